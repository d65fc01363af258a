/*
 * Stand-in for the notificationbanner library, which no registry here serves: a layout shown in a
 * popup window across the top of the screen, which hides itself once its duration has passed.
 */
package com.shasin.notificationbanner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class Banner {

    public static final int TOP = Gravity.TOP;

    private static Banner instance;

    private final View rootView;
    private final View bannerView;
    private final int position;
    private final PopupWindow popupWindow;
    private int duration;

    private Banner(View rootView, View bannerView, int position) {
        this.rootView = rootView;
        this.bannerView = bannerView;
        this.position = position;
        popupWindow = new PopupWindow(bannerView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Inflates layoutId into a new banner over rootView's window, which getInstance returns from
     * then on.
     */
    public static void make(View rootView, Activity activity, int position, int layoutId) {
        instance = new Banner(rootView, activity.getLayoutInflater().inflate(layoutId, null), position);
    }

    public static Banner getInstance() {
        return instance;
    }

    public View getBannerView() {
        return bannerView;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setCustomAnimationStyle(int style) {
        popupWindow.setAnimationStyle(style);
    }

    public void show() {
        popupWindow.showAtLocation(rootView, position, 0, 0);
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, duration);
    }
}

/*
 * The phone that the app starts on here, with Robolectric as its host; not a test. Run it with
 * mvn test -Dtest=Phone (-Dseconds=N, 30 by default). It launches the launcher activity, opens
 * each activity that the app starts, lets real time pass so that the app's timers play the story,
 * prints what each screen shows and the story as it appears, and saves target/screen.png.
 */
package com.valmelor.henry.coolhunter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

    /**
     * The top of the stack is the foreground activity; push, peek and pop all work on the head.
     */
    private final Deque<ActivityController<?>> activities = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        // The phone's media player knows the app's music and videos.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Context context = RuntimeEnvironment.getApplication();
        open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        String shown = "";
        // Runs for the "seconds" system property, or 30 seconds when it is not set.
        long end = System.currentTimeMillis() + 1000 * Long.getLong("seconds", 30);
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Activity top = activities.peek().get();
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null) {
                open(next);
            } else if (top.isFinishing()) {
                activities.pop().pause().stop().destroy();
                activities.peek().restart().resume();
            } else if (top instanceof MainActivity) {
                String text = ((MainActivity) top).storyView.getText().toString();
                if (!text.equals(shown)) {
                    // Prints only the added tail when the story grew. When the text was replaced,
                    // for example by start over, it prints the whole text on a new line.
                    System.out.print(text.startsWith(shown) ? text.substring(shown.length()) : "\n" + text);
                    shown = text;
                }
            }
        }
        // Drawing the decor view into a bitmap gives real pixels only because the class uses
        // native graphics mode.
        View screen = activities.peek().get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("\n[phone] saved target/screen.png");
    }

    /** Opens the activity that intent names, or brings back the one running when it reorders. */
    private void open(Intent intent) throws ClassNotFoundException {
        ActivityController<?> previous = activities.peek();
        if (previous != null) {
            // Pauses the old top before the new one opens and stops it afterwards, in the order
            // Android uses.
            previous.pause();
        }
        ActivityController<?> opened = null;
        // Iterates from the top down, so with several matches the last assignment picks the
        // deepest one. A running match is reused only when the intent has REORDER_TO_FRONT.
        for (ActivityController<?> running : activities) {
            if (running.get().getClass().getName().equals(intent.getComponent().getClassName())
                    && (intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
                opened = running;
            }
        }
        if (opened != null) {
            activities.remove(opened);
            opened.restart().resume();
        } else {
            opened = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup();
        }
        activities.push(opened);
        if (previous != null) {
            previous.stop();
            // Removes an activity that finished itself on starting another. For example, the
            // splash starts MainActivity and finishes, so it is stopped and destroyed here,
            // leaving MainActivity alone. On start over, the new splash's reorder intent brings
            // back the old MainActivity.
            if (previous.get().isFinishing()) {
                activities.remove(previous);
                previous.destroy();
            }
        }
        System.out.println("\n[phone] " + opened.get().getClass().getSimpleName() + " shows:"
                + texts(opened.get().getWindow().getDecorView()));
    }

    /**
     * Walks the view tree depth first and collects each shown, non-empty TextView, including
     * buttons, which are TextViews.
     */
    private static String texts(View view) {
        String texts = "";
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts = " \"" + ((TextView) view).getText() + "\"";
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }
}

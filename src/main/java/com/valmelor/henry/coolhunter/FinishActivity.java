/*
 * Shows the end screen that opens after the closing text is typed, letting the layout draw under
 * the system bars and fading the end label in from invisible over 2600 ms.
 */
package com.valmelor.henry.coolhunter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

public class FinishActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_finish);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Every view in this list gets the same fade; only the end label is added.
        ArrayList<View> allViews = new ArrayList<View>();

        allViews.add(findViewById(R.id.theEndLabel));

        for(View entity : allViews) {
            entity.setAlpha(0.0f);
        }


        for(View entity : allViews) {
            entity.animate()
                    .alpha(1.0f)
                    .setDuration(2600).start();
        }
    }
}

/*
 * Stand-in for the FloatingTextButton library, which no registry here serves: a button with a
 * word on it, which the platform's Button already shows, clicks, hides and animates.
 */
package ru.dimorinny.floatingtextbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FloatingTextButton extends Button {

    public FloatingTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * A touch listener that darkens the touched view's background with a multiply color filter on
 * press and removes the filter on release or cancel.
 */
package com.valvara.widget;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class ButtonHighlighterOnTouchListener implements View.OnTouchListener {

    final Button button;

    public ButtonHighlighterOnTouchListener(Button button) {
        this.button = button;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // darken the background while pressed
        	 v.getBackground().setColorFilter(Color.parseColor("#B7B2B0"), PorterDuff.Mode.MULTIPLY);
            v.invalidate();
            break;
        // Falls through to ACTION_CANCEL, so release and cancel both clear the filter.
        case MotionEvent.ACTION_UP:
            // clear the filter
        case MotionEvent.ACTION_CANCEL: {
            v.getBackground().clearColorFilter();
            v.invalidate();
            break;
        }
        }
        // Returning false leaves the event unconsumed, so the view's own press and click handling
        // still run.
        return false;
    }
}

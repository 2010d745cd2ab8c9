/*
 * Titles the test-start screen with its topic, adds a home button that finishes the activity, and
 * shows the notes button only when the topic has lessons.
 */
package com.valvara.base.layout;

import android.app.Activity;

import com.valvara.base.activity.BeginTestActivity;

public class BeginTestLayout extends BaseLayout{
    @Override
    public void setup(Activity baseActivity) {
        super.setup(baseActivity);

        setTitle(((BeginTestActivity)activity).getBaseBundle().getTopic().getTitle());
        setUpHomeButton();

        if(((BeginTestActivity)activity).getBaseBundle().getTopic().getHasLessons()){
            setUpNotesButton(((BeginTestActivity)activity).notesButtonListener);
        }

    }
}

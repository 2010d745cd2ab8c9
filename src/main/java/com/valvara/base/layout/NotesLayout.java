/*
 * Titles the notes screen with its topic's title and adds a home button that finishes the
 * activity.
 */
package com.valvara.base.layout;

import android.app.Activity;

import com.valvara.base.activity.NotesActivity;

public class NotesLayout extends BaseLayout {

    @Override
    public void setup(Activity baseActivity) {
        super.setup(baseActivity);
        setTitle(((NotesActivity)activity).getBaseBundle().getTopic().getTitle());
        setUpHomeButton();
    }

}

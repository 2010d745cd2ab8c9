/*
 * Titles the screen with the fixed PDF title and routes the home button to the
 * HighwayCodeActivity's own listener; no app icon is set.
 */
package com.valvara.base.layout;

import android.app.Activity;

import com.valvara.base.activity.HighwayCodeActivity;
import com.valvara.base.util.Constants;

public class HighwayCodeLayout extends BaseLayout{
    @Override
    public void setup(Activity baseActivity) {
        super.setup(baseActivity);

        setTitle(Constants.PDF_TITLE);
        setUpHomeButton(((HighwayCodeActivity) activity).homeButtonListener);

    }
}

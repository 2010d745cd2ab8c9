/*
 * Titles the mock test screen with its topic and routes the home button to the MockTestActivity's
 * own listener rather than just finishing.
 */
package com.valvara.base.layout;

import android.app.Activity;

import com.valvara.base.activity.MockTestActivity;

public class MockTestLayout extends BaseLayout{
    @Override
    public void setup(Activity baseActivity) {

        super.setup(baseActivity);

        setTitle(((MockTestActivity)activity).getBaseBundle().getTopic().getTitle());
        setUpHomeButton(((MockTestActivity) activity).homeButtonListener);
    }
}

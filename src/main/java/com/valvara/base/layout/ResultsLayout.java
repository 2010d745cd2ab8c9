/*
 * Only stores the activity and shows the clickable app icon; it sets no title or home button.
 */
package com.valvara.base.layout;

import android.app.Activity;

public class ResultsLayout extends BaseLayout{


    @Override
    public void setup(Activity baseActivity) {
        super.setup(baseActivity);
        setUpAppIcon();

    }
}

/*
 * Fills the about screen's navigation bar with the full app name as title, a home button that
 * finishes the activity, and the clickable app icon.
 */
package com.valvara.base.layout;

import android.app.Activity;

import com.valvara.base.vo.ApplicationDetails;

public class AboutLayout extends BaseLayout {

    @Override
    public void setup(Activity baseActivity) {
        super.setup(baseActivity);
        setTitle(ApplicationDetails.getAppFullName());
        setUpHomeButton();
        setUpAppIcon();
    }
}

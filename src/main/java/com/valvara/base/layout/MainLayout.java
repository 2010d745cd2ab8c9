/*
 * Fills the main screen's bar with the header text, app icon, Facebook icon and buy-full-version
 * button, which requires the activity to be a BaseActivity.
 */
package com.valvara.base.layout;

import android.app.Activity;

import com.valvara.base.vo.ApplicationDetails;

public class MainLayout extends BaseLayout{
    @Override
    public void setup(Activity baseActivity) {
        super.setup(baseActivity);
        setTitle(ApplicationDetails.getMainScreenHeaderText());
        setUpAppIcon();
        setUpFB();
        setUpFullVersion();
    }


}

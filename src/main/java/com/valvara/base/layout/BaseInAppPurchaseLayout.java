/*
 * Titles the purchase screen, wires the home button to the activity's own homeButtonListener and
 * shows the app icon; any activity other than a BaseInAppPurchaseActivity fails the cast.
 */
package com.valvara.base.layout;

import android.app.Activity;

import com.valvara.base.activity.BaseInAppPurchaseActivity;

public class BaseInAppPurchaseLayout extends BaseLayout{

    @Override
    public void setup(Activity baseActivity) {
        super.setup(baseActivity);
        setTitle("Get Full Version");
        setUpHomeButton(((BaseInAppPurchaseActivity) activity).homeButtonListener);
        setUpAppIcon();
    }
}

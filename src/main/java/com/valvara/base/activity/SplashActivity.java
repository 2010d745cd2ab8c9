/*
 * Shows a splash image on a layout built in code, then after three seconds chooses the next screen
 * from the build's market and whether it is the full version, starts that screen and closes
 * itself. The pending handler task is dropped in onDestroy, and a configuration change rebuilds
 * the layout.
 */
package com.valvara.base.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.Utils;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.license.GoogleLicenseCheck;

public class SplashActivity extends BaseActivity implements Constants {

	private final Handler handler = new Handler();

	@Override
	public void onCreation(Bundle savedInstanceState) {
		initUI();
	}

	private void initUI() {
		setDeviceDetailsAndSplashScreen();

		/* New Handler to start the target activity
		 * and close this Splash-Screen after some seconds.*/
		// Runs on the main thread 3000 ms (three seconds) after setup, unless the splash is
		// destroyed first. Finishing here keeps the splash off the back stack.
		handler.postDelayed(new Runnable(){ 
			@Override 
			public void run() { 
				Class<?> targetClass = null;

				// A Google build in full version goes through the license check first; any other
				// Google build, and every Amazon or Samsung build, goes to the screen chosen for
				// the application type. Any other market value ends the process.
				TypeOfMarket market = ApplicationDetails.getMarketName();
				if (market == TypeOfMarket.GOOGLE) {

					if (Utils.isFullVersion(SplashActivity.this)) {
						targetClass = GoogleLicenseCheck.class;
					}else {
						targetClass = UIUtils.chooseTargetActivityBasedOnApplicationType(SplashActivity.this);
					}
				} else if(market == TypeOfMarket.AMAZON) {
					targetClass = UIUtils.chooseTargetActivityBasedOnApplicationType(SplashActivity.this);
				} else if(market == TypeOfMarket.SAMSUNG) {
					targetClass = UIUtils.chooseTargetActivityBasedOnApplicationType(SplashActivity.this);
				} else {
					System.exit(0);
				}

				Intent intent = new Intent(SplashActivity.this, targetClass); 
				startActivity(intent); 

				SplashActivity.this.finish(); 
			} 
		}, 3000); 
	}

	public void setDeviceDetailsAndSplashScreen() {
		LinearLayout splashScreenLayout = new LinearLayout(this);
		splashScreenLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		splashScreenLayout.setOrientation(LinearLayout.VERTICAL);
		setContentView(splashScreenLayout);

		// The image is looked up by name at run time; if no drawable named splash_screen exists,
		// the id is 0 and getDrawable throws Resources.NotFoundException.
		int resID = getResources().getIdentifier("splash_screen", "drawable", getPackageName());
		Drawable splashScreenImage = getResources().getDrawable(resID);
		splashScreenLayout.setBackgroundDrawable(splashScreenImage);
	}

	@Override
	protected void onDestroy() {
		// A splash left before its delay ends starts no screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * When this callback runs, the layout and its background are rebuilt so the image fits the new
	 * configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setDeviceDetailsAndSplashScreen();
	}
}

/*
 * Common base for the app's activities. onCreate requests a window feature, may go fullscreen,
 * restores the BaseBundle, records the concrete class name and only then calls the subclass's
 * onCreation. The BaseBundle travels under BUNDLE_KEY in both intent extras and saved state, and
 * getBaseBundle falls back to the intent when none was restored. The back key finishes through an
 * overridable hook, and buyFullVersionListener opens the purchase activity chosen for the current
 * market.
 */
package com.valvara.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valvara.base.layout.BaseLayout;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.BaseBundle;

public abstract class BaseActivity extends Activity implements Constants{
	
	private BaseBundle baseBundle;
	protected String childClassName;
	private BaseLayout baseLayout;
	
	protected void restartApp(){
		Intent intent = new Intent(this, SplashActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * setup runs at once, so subclasses call this after setContentView, as AboutActivity does.
	 */
	protected void setLayout(BaseLayout baseLayout){
		this.baseLayout = baseLayout;
		baseLayout.setup(this);
	}
	
	protected abstract void onCreation(Bundle savedInstanceState);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		baseBundle = null;
		baseLayout = null;
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Written here and read back in onCreate before onCreation runs.
		savedInstanceState.putSerializable(BUNDLE_KEY, this.getBaseBundle());

		// Always call the superclass so it can save the view hierarchy state
		super.onSaveInstanceState(savedInstanceState);
	}
	
	private void restoreLastStateOfBaseBundle(final Bundle savedInstanceState){
		if (savedInstanceState != null) {
			baseBundle = (BaseBundle) savedInstanceState.getSerializable(BUNDLE_KEY);
		}
	}
	
	/**
	 * A bundle from saved state wins; otherwise the intent extras are read once. It returns null
	 * if neither has one.
	 */
	public BaseBundle getBaseBundle(){
		if(baseBundle == null){
			final Bundle b = getIntent().getExtras();
			if(b != null){
				baseBundle = (BaseBundle) b.getSerializable(BUNDLE_KEY);
			}
		}
		return baseBundle;
	}
	
	public Intent getIntentWithExtras(final Class<?> targetClass,final BaseBundle baseBundle){
		final Intent intent = new Intent(this,targetClass);
		final Bundle bundle = new Bundle();		
		bundle.putSerializable(BUNDLE_KEY, baseBundle);		
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtras(bundle);
		return intent;		
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is set, so onCreation, where subclasses
		// set content, is called after it.
		requestWindowFeature(getWindowFeatureId());
		// Goes fullscreen when the status bar is hidden, or when there is a custom question screen
		// and the screen is not big.
		if(!ApplicationDetails.isStatusBarVisible() || (ApplicationDetails.hasCustomQuestionScreen() && !UIUtils.isScreenLayoutSizeBig(this))){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		restoreLastStateOfBaseBundle(savedInstanceState);
		childClassName = this.getClass().getName();
		onCreation(savedInstanceState);
	}

	protected int getWindowFeatureId(){
		return Window.FEATURE_NO_TITLE;
	}
	
	/**
	 * Only the back key is handled and reported as consumed; other keys return false without
	 * calling super.
	 */
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean isEventHandled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			super.onKeyDown(keyCode, event);
			performFinishingOperation();
			isEventHandled = true;
		}
		return isEventHandled;
	}
	protected void performFinishingOperation(){
		finish();
	}
	
	public View.OnClickListener buyFullVersionListener = new View.OnClickListener()  {

		public void onClick(View v) {
			// A fresh bundle carries the calling activity's class name to the purchase activity,
			// then this activity finishes.
			BaseBundle baseBundle = new BaseBundle();
			baseBundle.setActivityName(childClassName);
			startActivity(getIntentWithExtras(UIUtils.chooseInAppPurchaseActivityAccordingtoMarket(BaseActivity.this), baseBundle));
			BaseActivity.this.finish();
		}
	};
}

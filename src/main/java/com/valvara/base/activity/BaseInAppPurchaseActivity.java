/*
 * Builds and drives the unlock-full-version screen: onCreation inflates the layout and colours its
 * texts and buttons from ApplicationDetails, and billing results arrive through
 * updateButtonWithPrice, updateUi and the two dialog helpers. A purchase button shows a 3D flip
 * from the first button to the second, which then carries the price. The static mIsPremium flag,
 * shared by every instance, gates that flip. Leaving the screen always goes through
 * performFinishingOperation, which returns to MainActivity or to a topic list depending on where
 * the user came from.
 */
package com.valvara.base.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.layout.BaseInAppPurchaseLayout;
import com.valvara.base.util.UIUtils;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.BaseBundle;
import com.valvara.base.vo.Topic;
import com.valvara.widget.DisplayNextView;
import com.valvara.widget.Flip3dAnimation;

public class BaseInAppPurchaseActivity extends BaseActivity{
	protected Button inAppPurchaseButton;	
	protected Button inAppPurchaseButtonTwo;
	protected boolean isFirstButtonVisible = true;
	protected Typeface appfont ;
	
	/**
	 * Static, so one value is shared by every instance of this screen; while it is true,
	 * updateButtonWithPrice does nothing.
	 */
	public static boolean mIsPremium = false;
	
	/**
	 * Finds and styles each view by id, so every id used here must exist in the
	 * lite_version_details layout or setContentView must come first.
	 */
	@Override
	protected void onCreation(Bundle savedInstanceState) {
		
		Typeface inAppPurchaseButtonFont = UIUtils.getFont(getAssets(), "fonts/Roboto-Bold.ttf");
		setContentView(R.layout.lite_version_details);
		setLayout(new BaseInAppPurchaseLayout());
		
		String liteVersionDetails = ApplicationDetails.getLiteVersionDetails();
		
		TextView liteVersionTextView = (TextView) findViewById(R.id.lite_version_description);
		liteVersionTextView.setTextColor(ApplicationDetails.getAboutViewTextColor());
		liteVersionTextView.setTypeface(UIUtils.getFont(getAssets(), "fonts/Roboto-Bold.ttf"));
		// The leading space is prepended to whatever description text ApplicationDetails returns.
		liteVersionTextView.setText(" "+liteVersionDetails);
		
		TextView inAppDescriptionTextView = (TextView) findViewById(R.id.in_app_description);
		inAppDescriptionTextView.setTextColor(ApplicationDetails.getAboutViewTextColor());
		inAppDescriptionTextView.setTypeface(appfont);
		
		inAppPurchaseButton = (Button) findViewById(R.id.in_app_purchase_button);
		inAppPurchaseButton.setTextColor(ApplicationDetails.getBeginTestButtonTextColor());
		inAppPurchaseButton.setShadowLayer(1, 0, 1, ApplicationDetails.getBeginTestButtonTextShadowColor());
		inAppPurchaseButton.setTypeface(inAppPurchaseButtonFont);
		
		inAppPurchaseButtonTwo = (Button) findViewById(R.id.in_app_purchase_button_two);
		inAppPurchaseButtonTwo.setTextColor(ApplicationDetails.getBeginTestButtonTextColor());
		inAppPurchaseButtonTwo.setShadowLayer(1, 0, 1, ApplicationDetails.getBeginTestButtonTextShadowColor());
		inAppPurchaseButtonTwo.setTypeface(inAppPurchaseButtonFont);
		
		TextView alreadyPurchasedTextView = (TextView) findViewById(R.id.already_purchased_description);
		alreadyPurchasedTextView.setTypeface(appfont);
		alreadyPurchasedTextView.setTextColor(ApplicationDetails.getAboutViewTextColor());
		Button alreadyPurchasedButton = (Button) findViewById(R.id.already_purchased_button);
		alreadyPurchasedButton.setTextColor(ApplicationDetails.getBeginTestButtonTextColor());
		alreadyPurchasedButton.setShadowLayer(1, 0, 1, ApplicationDetails.getBeginTestButtonTextShadowColor());
		alreadyPurchasedButton.setTypeface(inAppPurchaseButtonFont);
		
		
		TextView buyDifferntAppTextView = (TextView) findViewById(R.id.buy_differnt_app_description);
		buyDifferntAppTextView.setTextColor(ApplicationDetails.getAboutViewTextColor());
		buyDifferntAppTextView.setTypeface(appfont);
		Button buyDifferntAppButton = (Button) findViewById(R.id.buy_differnt_app_button);
		buyDifferntAppButton.setTextColor(ApplicationDetails.getBeginTestButtonTextColor());
		buyDifferntAppButton.setShadowLayer(1, 0, 1, ApplicationDetails.getBeginTestButtonTextShadowColor());
		buyDifferntAppButton.setTypeface(inAppPurchaseButtonFont);
		
	}

	private void applyRotation(float start, float end) {
        // Find the center of the container
        final float centerX = inAppPurchaseButton.getWidth() / 2.0f;
        // The pivot is the middle of the first button, so the flip turns it about its own centre;
        // the sizes are 0 until the button has been laid out.
        final float centerY = inAppPurchaseButton.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Flip3dAnimation rotation =
                new Flip3dAnimation(start, end, centerX, centerY);
        rotation.setDuration(300);
        // Keeps the button at its final 90-degree angle after the animation ends instead of
        // snapping back.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        // DisplayNextView gets the visibility flag as it stands before the caller toggles it,
        // along with both buttons.
        rotation.setAnimationListener(new DisplayNextView(isFirstButtonVisible, inAppPurchaseButton, inAppPurchaseButtonTwo));
        // The animation only runs while the first button is still the visible one, so a second
        // flip is never started.
        if (isFirstButtonVisible) {
        	inAppPurchaseButton.startAnimation(rotation);
        }
        
    }
	/**
	 * Flips to the second button at most once, because the flag is cleared right after the first
	 * rotation, but it sets the price text on every call. For example, price "$1.99" gives "Unlock
	 * Full Version $1.99".
	 */
	public void updateButtonWithPrice(String price) {
		if (!mIsPremium) {
			if (isFirstButtonVisible) {
				applyRotation(0, 90);
				isFirstButtonVisible = !isFirstButtonVisible;
			}
			
			inAppPurchaseButtonTwo.setText("Unlock Full Version " + price);
			
		}
	}
	
	/**
	 * The second button is hidden in both cases; only the description and the first button follow
	 * isPremium.
	 */
	public void updateUi(boolean isPremium){
		findViewById(R.id.in_app_description).setVisibility(isPremium?View.GONE:View.VISIBLE);
		inAppPurchaseButton.setVisibility(isPremium?View.GONE:View.VISIBLE);
		inAppPurchaseButtonTwo.setVisibility(View.GONE);
	}
	
	/**
	 * Both branches finish this activity after starting the next one, so the purchase screen never
	 * stays on the back stack.
	 */
	@Override
	protected void performFinishingOperation() {
        if (getBaseBundle().getActivityName().equals(
                MainActivity.class.getName())) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
        	
            // The bundle is read fresh from the launching intent under BUNDLE_KEY, so a missing
            // extra or key makes these calls fail.
            BaseBundle baseBundle = (BaseBundle) getIntent().getExtras()
                    .getSerializable(BUNDLE_KEY);
            // Keeps only the topic's main title and passes null as the second value, so
            // TopicListActivity opens at the top level of that topic.
            baseBundle.setTopic(new Topic(baseBundle.getTopic().getMainTitle(), null));
            startActivity(getIntentWithExtras(TopicListActivity.class,
                    baseBundle));
            finish();
        }
    }
	/**
	 * Public so layouts or other classes can attach it as the home button's click handler.
	 */
	public View.OnClickListener homeButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseInAppPurchaseActivity.this.performFinishingOperation();
        }
    };

	public void alert(String string) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(string);
		// A null listener means the OK button just dismisses the dialog.
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	/**
	 * Unlike alert, pressing OK here also leaves the screen through performFinishingOperation.
	 */
	void successAlert(String message){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton("OK",
		        new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int id) {
		    	performFinishingOperation() ;
		    }
		});
		builder.create().show();
	}
}

/*
 * Shared navigation-bar setup for every screen: a subclass's setup first stores the activity
 * through super.setup, then calls the helpers here, each of which finds a view by id in the
 * activity's current content view and styles it or attaches a listener. The icon listeners open
 * either the app's Facebook page or the company website.
 */
package com.valvara.base.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.activity.BaseActivity;
import com.valvara.base.util.UIUtils;
import com.valvara.base.vo.ApplicationDetails;

public abstract class BaseLayout {


    /**
     * Assigned only by setup and read by every helper, so calling any helper before setup throws a
     * NullPointerException.
     */
    protected Activity activity;

    protected Button btnNotes;
    protected Button btnHome;

    public void setup(Activity baseActivity){
        this.activity = baseActivity;
    }

    /**
     * Built together with the object, before any activity is stored; it reads the activity only
     * when clicked, so it must not fire before setup.
     */
    public View.OnClickListener fbIconListener = new View.OnClickListener() {
        public void onClick(View v) {
            gotoFB();
        }

    };

    protected void setUpNotesButton(View.OnClickListener onClickListener){
        btnNotes = (Button) activity.findViewById(R.id.btnNotes);
        btnNotes.setVisibility(View.VISIBLE);
        btnNotes.setOnClickListener(onClickListener);
    }

    protected void setUpHomeButton(View.OnClickListener onClickListener){
        btnHome = (Button) activity.findViewById(R.id.btnHome);
        btnHome.setVisibility(View.VISIBLE);
        btnHome.setOnClickListener(onClickListener);
    }

    /**
     * Package-private variant for screens without their own listener: the home button simply
     * finishes the current activity.
     */
    void setUpHomeButton(){
        btnHome = (Button) activity.findViewById(R.id.btnHome);
        btnHome.setVisibility(View.VISIBLE);

        btnHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * Needs the activity to be a BaseActivity, whose buyFullVersionListener handles the click;
     * TopicListLayout overrides this to take the listener from its own activity type.
     */
    void setUpFullVersion(){

        Button buyFullVersionButton = UIUtils.getBuyFullVersionButton(activity, activity.findViewById(R.id.buy_full_version_button));
        buyFullVersionButton.setOnClickListener(((BaseActivity) activity).buyFullVersionListener);
    }

    /**
     * Uses the bundled Roboto Bold asset font, the app's title and shadow colours, a shadow of
     * radius 1 shifted one pixel down, and 20sp text.
     */
    void setTitle(String title) {
        Typeface titlefont = UIUtils.getFont(activity.getAssets(), "fonts/Roboto-Bold.ttf");
        TextView txtTitle = (TextView) activity.findViewById(R.id.txtTitle);
        txtTitle.setTypeface(titlefont);
        txtTitle.setTextColor(ApplicationDetails.getNavigationBarTitleTextColor());
        txtTitle.setShadowLayer(1, 0, 1, ApplicationDetails.getNavigationBarTitleTextShadowColor());
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        txtTitle.setText(title);
    }

    public final View.OnClickListener appIconListener = new View.OnClickListener() {
        public void onClick(View v) {
            gotoWebsite();
        }
    };

    /**
     * The logo drawable is looked up by name in the activity's package; getIdentifier returns 0
     * when it is missing and getDrawable then throws Resources.NotFoundException, so each app must
     * ship it; setUpFB likewise needs fb_like.
     */
    public void setUpAppIcon() {
        ImageView appIcon = (ImageView) activity.findViewById(R.id.appIcon);
        int resIDForAppIcon = activity.getResources().getIdentifier("logo", "drawable",
                activity.getPackageName());
        Drawable appIconDrawable = activity.getResources().getDrawable(resIDForAppIcon);

        appIcon.setImageDrawable(appIconDrawable);
        appIcon.setOnClickListener(appIconListener);
    }

    public void setUpFB() {
        ImageView fbIcon = (ImageView) activity.findViewById(R.id.fbIcon);
        int resIDForFbIcon = activity.getResources().getIdentifier("fb_like", "drawable",
                activity.getPackageName());
        Drawable fbIconDrawable = activity.getResources().getDrawable(resIDForFbIcon);

        fbIcon.setImageDrawable(fbIconDrawable);
        fbIcon.setOnClickListener(fbIconListener);
    }

    public void gotoFB() {
        activity.startActivity(getOpenFacebookIntent(activity, ApplicationDetails.getFacebookProductID()));


    }

    public Intent getOpenFacebookIntent(Context context, String productID) {
        Intent intent;
        try {
            context.getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("fb://profile/" + productID)); //Trys to make intent with FB's URI
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://m.facebook.com/profile.php?id=" + productID));
        }

        return intent;
    }

    public void gotoWebsite() {
        String website = ApplicationDetails.getCompanyURL();
        String url = "http://" + website;

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        activity.startActivity(i);
    }

}

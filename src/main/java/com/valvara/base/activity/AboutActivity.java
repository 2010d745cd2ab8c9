/*
 * Shows an about screen with three tabs, chosen by a segmented radio group, by swapping the single
 * child of one FrameLayout. initUI inflates the layout, installs an AboutLayout and starts on the
 * about tab, and onCheckedChanged replaces the tab content on each selection. The other-apps tab
 * parses a plist into the otherApps field, and both the list adapter and the row click listener
 * then read that field by position. Touching the support or company text opens mail or a browser,
 * and a configuration change rebuilds the whole screen.
 */
package com.valvara.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvara.base.R;
import com.valvara.base.layout.AboutLayout;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.Utils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.OtherApp;
import com.valvara.widget.HelpTabView;
import com.valvara.widget.OtherAppsListViewWrapper;
import com.valvara.widget.SegmentedRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;

public class AboutActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,Constants {
	SegmentedRadioGroup segmentText;
    FrameLayout currentTab;
    /**
     * Filled by getOtherAppsView just before IconicAdapter is built; the adapter and the row click
     * listener both index it by list position, so its order must match the rows.
     */
    ArrayList<OtherApp> otherApps ;

    private final AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
            Intent i = new Intent(android.content.Intent.ACTION_VIEW);
            String marketNameSpace = "";
            if(ApplicationDetails.getMarketName() == Constants.TypeOfMarket.GOOGLE){
            	marketNameSpace = "market://details?id=";
            }else if(ApplicationDetails.getMarketName() == Constants.TypeOfMarket.AMAZON){
            	marketNameSpace = "amzn://apps/android?p=";
            }else if(ApplicationDetails.getMarketName() == Constants.TypeOfMarket.SAMSUNG){
            	marketNameSpace = "samsungapps://ProductDetail/";
            }
            i.setData(Uri.parse(marketNameSpace+otherApps.get(position).getLink()));
            // Any exception from startActivity, such as no app handling the scheme, is shown as a
            // short toast instead of ending the activity.
            try{
            	startActivity(i);
            }catch(Exception e){
            	Toast.makeText(AboutActivity.this, "Application not found", Toast.LENGTH_SHORT).show();
            }
        }
    };
    
    /**
     * onTouch runs for each touch event delivered to the view, not only for a finished tap;
     * returning false leaves the event unconsumed.
     */
    View.OnTouchListener supportURLListener = new View.OnTouchListener() {
        @Override public boolean onTouch(View v, MotionEvent event) {
        	UIUtils.sendMail(AboutActivity.this, ApplicationDetails.getAppFullName(), null);
            return false;
        }
        
    };
    
    View.OnTouchListener companyWebsiteListener = new View.OnTouchListener() {
        @Override public boolean onTouch(View v, MotionEvent event) {
        	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+ApplicationDetails.getCompanyURL()));
    		try{
    			startActivity(browserIntent);
    		}catch(Exception e){
    			Toast.makeText(AboutActivity.this, "Plese check URL", Toast.LENGTH_SHORT).show();
    		}
            return false;
        }
    };
    
    @Override
	protected void onCreation(Bundle savedInstanceState) {
        initUI();
    }
    
    /**
     * Called from onCreation and again from onConfigurationChanged; setContentView replaces the
     * whole view tree, so the listener is attached again and the frame starts over with the about
     * view.
     */
    public void initUI(){
        setContentView(R.layout.about_view);
        setLayout(new AboutLayout());
        segmentText = (SegmentedRadioGroup) findViewById(R.id.about_segment_text);
        segmentText.setOnCheckedChangeListener(this);
        currentTab = (FrameLayout) findViewById(R.id.current_tab);
        currentTab.addView(getAboutView());
    }

    /**
     * Each branch clears the frame before adding, so the frame holds at most one tab view. In the
     * other-apps branch the frame is cleared first, so if building the list throws, the frame
     * stays empty and the exception's handleMe deals with it.
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group == segmentText) {
            if (checkedId == R.id.about_button) {
                currentTab.removeAllViews();
                currentTab.addView(getAboutView());
            } else if (checkedId == R.id.help_button) {
            	currentTab.removeAllViews();
            	currentTab.addView(getHelpView());
            } else if (checkedId == R.id.otherApps_button) {
            	currentTab.removeAllViews();
				try {
					currentTab.addView(getOtherAppsView());
				} catch (ValvaraException exception) {
					exception.handleMe(this);
				}
            }
        }
    }
    
    
    private View getAboutView() {
    	LayoutInflater inflater = getLayoutInflater();
    	View aboutTabView = inflater.inflate(R.layout.about_tab_layout, null);
    	ImageView appIcon = (ImageView)aboutTabView.findViewById(R.id.about_app_icon);
    	TextView appName = (TextView)aboutTabView.findViewById(R.id.app_name);
    	TextView appVersion = (TextView)aboutTabView.findViewById(R.id.app_version);
    	TextView questionsSuggestion = (TextView)aboutTabView.findViewById(R.id.questions_suggestion);
    	TextView supportText = (TextView)aboutTabView.findViewById(R.id.support_text);
    	TextView moreInfoText = (TextView)aboutTabView.findViewById(R.id.more_info_text);
    	TextView companyURL = (TextView)aboutTabView.findViewById(R.id.company_url);
    	TextView copyRightText = (TextView)aboutTabView.findViewById(R.id.copy_right_text);
    	
    	
    	// The icon is looked up by name at run time, so the drawable "about_icon" is found in
    	// whatever package this runs as; if it is missing, getIdentifier returns 0 and getDrawable
    	// throws Resources.NotFoundException.
    	int iconResID = getResources().getIdentifier("about_icon", "drawable", getPackageName());
    	Drawable iconImage = getResources().getDrawable(iconResID);
    	appIcon.setBackgroundDrawable(iconImage);

    	// The font is loaded from assets again each time the about tab is built.
    	Typeface aboutfont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
    	appName.setTypeface(aboutfont);
    	appName.setTextColor(ApplicationDetails.getAboutViewTextColor());
    	appName.setShadowLayer(1.0f, 0.0f, 1.0f, ApplicationDetails.getAboutViewTextShadowColor());
    	appName.setText(ApplicationDetails.getAppFullName());

    	appVersion.setTypeface(aboutfont);
    	appVersion.setTextColor(ApplicationDetails.getAboutViewTextColor());
    	appVersion.setShadowLayer(1.0f, 0.0f, 1.0f, ApplicationDetails.getAboutViewTextShadowColor());
    	appVersion.setText("Version "+ApplicationDetails.getAppVersion());
    	
    	questionsSuggestion.setTypeface(aboutfont);
    	questionsSuggestion.setTextColor(ApplicationDetails.getAboutViewTextColor());
    	questionsSuggestion.setShadowLayer(1.0f, 0.0f, 1.0f, ApplicationDetails.getAboutViewTextShadowColor());
    	questionsSuggestion.setText("Questions and Suggestions:");
    	
    	// The support and company texts get the font but keep their layout color and shadow,
    	// unlike the label texts around them.
    	supportText.setTypeface(aboutfont);
    	supportText.setText(ApplicationDetails.getSupportURL());
    	
    	moreInfoText.setTypeface(aboutfont);
    	moreInfoText.setTextColor(ApplicationDetails.getAboutViewTextColor());
    	moreInfoText.setShadowLayer(1.0f, 0.0f, 1.0f, ApplicationDetails.getAboutViewTextShadowColor());
    	moreInfoText.setText("For more information visit:");
    	
    	companyURL.setTypeface(aboutfont);
    	companyURL.setText(ApplicationDetails.getCompanyURL());
    	
    	copyRightText.setTypeface(aboutfont);
    	copyRightText.setText(ApplicationDetails.getCopyRightText());
    	
    	// These find the same views as supportText and companyURL above and make them react to
    	// touch.
    	TextView supportUrl = (TextView)aboutTabView.findViewById(R.id.support_text);
    	supportUrl.setOnTouchListener(supportURLListener);
    	TextView companyWebsite = (TextView)aboutTabView.findViewById(R.id.company_url);
    	companyWebsite.setOnTouchListener(companyWebsiteListener);
    	return aboutTabView;
 	}
    
    /**
     * The help content is placed in a ScrollView so content taller than the frame can scroll.
     */
    private View getHelpView() {
    	HelpTabView helpTabView = new HelpTabView(this);
    	ScrollView sv = new ScrollView(this);
    	sv.addView(helpTabView);
    	return sv;
	}
       
    /**
     * Parses the plist into a map from app name to a map of string fields, then builds entries in
     * the order of ApplicationDetails.getOtherAppNames. "androidLink" is used unless the market is
     * AMAZON, which uses "amazonLink". A listed name absent from the plist gives null details, and
     * the next get throws NullPointerException.
     */
    private ArrayList<OtherApp> getOtherApps() throws ValvaraException{
    	@SuppressWarnings("unchecked")
		HashMap <String,HashMap<String,String>> otherAppsPlist = (HashMap<String, HashMap<String, String>>) Utils.parse(OTHER_APPS_PLIST,this,false);
    	ArrayList<OtherApp> otherApps = new ArrayList<OtherApp>();
    	for (String otherAppName : ApplicationDetails.getOtherAppNames()) {
			HashMap <String,String> details  = otherAppsPlist.get(otherAppName);
			String appLink = details.get("androidLink");
			if(ApplicationDetails.getMarketName() == Constants.TypeOfMarket.AMAZON){
				appLink = details.get("amazonLink");
			}
			// The ImageView only carries the decoded bitmap; the adapter later copies its drawable
			// into each row's icon.
			ImageView mImageView = new ImageView(this);
			mImageView.setImageBitmap(UIUtils.getAboutGraphics(details.get("buttonImage"),UIUtils.isScreenLayoutSizeBig(this)));
			otherApps.add(new OtherApp(details.get("appName"), mImageView, appLink));
		}
    	return otherApps;
	}
    
    
    /**
     * otherApps must be assigned before IconicAdapter is constructed, because its constructor
     * reads the field through getAllOtherAppNames. Each selection of the tab parses the plist and
     * builds the list again.
     */
    private ListView getOtherAppsView() throws ValvaraException{
        final ListView currentView = new ListView(this);
        otherApps = getOtherApps();
        currentView.setAdapter(new IconicAdapter(this));
        currentView.setClickable(true);
        currentView.setDivider(getResources().getDrawable(R.drawable.ad_background));
        currentView.setDividerHeight(1);
        currentView.setCacheColorHint(Color.TRANSPARENT);
        currentView.setOnItemClickListener(myItemClickListener);
        return currentView;
    }
	
    /**
     * The names array given to the superclass sets the item count; getView reads the name and icon
     * from otherApps at the same position.
     */
    class IconicAdapter extends ArrayAdapter<String> {
        Activity context;

        IconicAdapter(Activity context) {
            super(context, R.layout.other_apps_list_row, getAllOtherAppNames());
            this.context = context;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            OtherAppsListViewWrapper wrapper;
            // A new row is inflated and its wrapper stored as the tag; a recycled row reuses the
            // wrapper from its tag, so the tag must always hold an OtherAppsListViewWrapper.
            if (row == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                row = inflater.inflate(R.layout.other_apps_list_row, null);
                wrapper = new OtherAppsListViewWrapper(row);
                row.setTag(wrapper);
            }
            else {
                wrapper = (OtherAppsListViewWrapper) row.getTag();
            }
            //To set font
            wrapper.getLabel().setTypeface(UIUtils.getFont(getAssets(),"fonts/Roboto-Regular.ttf"));
            wrapper.getLabel().setTextColor(ApplicationDetails.getAboutViewTextColor());
            wrapper.getLabel().setShadowLayer(1.0f, 0.0f, 1.0f, ApplicationDetails.getAboutViewTextShadowColor());
            wrapper.getLabel().setText(otherApps.get(position).getName());
            wrapper.getIcon().setImageDrawable(otherApps.get(position).getImage().getDrawable());
            return(row);
        }
    }
    
    /**
     * The array has the same length and order as otherApps, so adapter positions line up with the
     * list entries.
     */
    private String[]  getAllOtherAppNames(){
    	String[] otherAppNames = new String[otherApps.size()];
    	int i = 0;
    	for (OtherApp otherApp : otherApps) {
			otherAppNames[i++] = otherApp.getName();
		}
    	return otherAppNames;
    }
	
	public int getScreenOrientation(){
		return getResources().getConfiguration().orientation;
	}
	
	/**
	 * Rebuilds the screen with initUI, so the visible tab goes back to the about view.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	   super.onConfigurationChanged(newConfig);
	   initUI();
	}
	
}

/*
 * Handles unlocking the full version through Amazon in-app purchasing. onStart registers a new
 * purchasing observer each time, and onResume asks for the user id each time. Purchase state is
 * read from a SharedPreferences file named after currentUser, under the key "hasUnlockButton". The
 * buy button starts a purchase request and records its request id against UNLOCK in requestIds;
 * setCurrentUser and requestIds are public, so code outside this class can set them.
 */
package com.valvara.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.valvara.base.R;
import com.valvara.base.layout.BaseInAppPurchaseLayout;
import com.valvara.base.provider.AmazonInAppPurchaseObserver;
import com.valvara.base.util.Constants;
import com.valvara.base.util.Utils;
import com.valvara.base.vo.ApplicationDetails;

import java.util.HashMap;
import java.util.Map;

public class AmazonInAppPurchaseActivity extends BaseInAppPurchaseActivity implements Constants{
	private String currentUser;
	/**
	 * Same text as the preference key the two button handlers read for the purchase flag.
	 */
	public static final String UNLOCK = "hasUnlockButton";
	public Map<String, String> requestIds;
	
	@Override
    protected void onCreation(Bundle savedInstanceState) {
       super.onCreation(savedInstanceState);
       setLayout(new BaseInAppPurchaseLayout());
       requestIds = new HashMap<String, String>();
	}
    
	public void onStart() {
	   super.onStart();
	   // A new observer is registered on every start of the activity.
	   final AmazonInAppPurchaseObserver amazonInAppPurchaseObserver = new AmazonInAppPurchaseObserver(this);
	   PurchasingManager.registerObserver(amazonInAppPurchaseObserver);
	}
	
    protected void onResume() {
	   super.onResume();
	   // currentUser stays null until setCurrentUser is called.
	   PurchasingManager.initiateGetUserIdRequest();
    }
    
    private void storeRequestId(final String requestId, final String sku) {
        requestIds.put(requestId, sku);                
    }
    
    private SharedPreferences getSharedPreferencesForCurrentUser() {
    	// The file name is the user id, so each Amazon user has a separate purchase flag.
    	final SharedPreferences settings = getSharedPreferences(currentUser, Activity.MODE_PRIVATE);
        return settings;
    }

    private SharedPreferences.Editor getSharedPreferencesEditor() {
    	final SharedPreferences sharedPreferencesForCurrentUser = getSharedPreferencesForCurrentUser();
    	final SharedPreferences.Editor editor = sharedPreferencesForCurrentUser.edit();
		return editor;
    }
    
    public String getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
    } 
    

    /**
     * Restore: if the flag is set, shows the restore message and calls
     * Utils.fullVersionPurchaseSuccess; otherwise only a toast is shown.
     */
    public  void onAlreadyPurchasedButtonClicked(View v){
        boolean isAlredayPurchased = getSharedPreferencesForCurrentUser().getBoolean("hasUnlockButton", false);
        if(!isAlredayPurchased){
        	Toast.makeText(this, "Application is not purchased.", Toast.LENGTH_SHORT).show();
        }else{
        	String message = getResources().getString(R.string.app_restore_successful_msg);
        	alert(message);
        	Utils.fullVersionPurchaseSuccess(this);
        }
    }
   
    
    public void onBuyDifferntAppClicked(View mView){
		try {
			Intent i = new Intent(android.content.Intent.ACTION_VIEW);
			String link = ApplicationDetails.getAmazonStoreFullVersionLink();
			// Opens the full version's page through the Amazon store scheme; any failure, such as
			// no store app, becomes a toast.
			i.setData(Uri.parse("amzn://apps/android?p="+link));
	    	startActivity(i);
    	} catch (Exception e) {
    		Toast.makeText(this, "Market application not found.", Toast.LENGTH_SHORT).show();
    	}
	}    

	/**
	 * If the flag is not set, starts a purchase and maps the returned request id to UNLOCK. Any
	 * exception, including one from a null currentUser, shows the item-not-found message.
	 */
	public  void onInAppPurchaseButtonClicked(View v){
		try{
	        boolean isAlredayPurchased = getSharedPreferencesForCurrentUser().getBoolean("hasUnlockButton", false);
	        if(!isAlredayPurchased){
	        	String requestId = PurchasingManager.initiatePurchaseRequest(ApplicationDetails.getInAppPurchaseProductID());
	        	storeRequestId(requestId, UNLOCK);
	        }else{
	        	alert("Already Purchased");
	        }			
		}catch(Exception e){
			String message = getResources().getString(R.string.item_not_found_msg);
        	alert(message);			
		}
	}
    
}

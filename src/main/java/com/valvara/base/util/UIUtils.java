package com.valvara.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvara.base.activity.AmazonInAppPurchaseActivity;
import com.valvara.base.activity.GoogleInAppPurchaseActivity;
import com.valvara.base.activity.MainActivity;
import com.valvara.base.activity.ObbExpanderActivity;
import com.valvara.base.activity.TopicListActivity;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.Question;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class UIUtils implements Constants {

	private static HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();

	/**
	 * Large and extra-large screens (tablets) use the big layout.
	 */
	public static boolean isScreenLayoutSizeBig(Context context) {
		int size = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static int convertDPToPixels(DisplayMetrics displayMetrics, int dp) {
		return Math.round(dp * displayMetrics.density);
	}

	/**
	 * Each font file is loaded once.
	 */
	public static Typeface getFont(AssetManager assetManager, String assetPath) {
		Typeface font = fonts.get(assetPath);
		if (font == null) {
			font = Typeface.createFromAsset(assetManager, assetPath);
			fonts.put(assetPath, font);
		}
		return font;
	}

	private static Bitmap decodeImage(String imageName, Context context) throws ValvaraException {
		InputStream in = Utils.getFile(Utils.getImagePath(imageName, context), context,
				ApplicationDetails.appSupportsExpansionFiles());
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		try {
			in.close();
		} catch (IOException e) {
			// the bitmap is already read
		}
		return bitmap;
	}

	/**
	 * A question, answer or explanation image, or one named in an <img> or <mathtype> tag
	 * (isQuestionGraphic is false only for answers). ValvaraException when it is missing.
	 */
	public static Bitmap getGraphics(String imageName, boolean isQuestionGraphic, Context context)
			throws ValvaraException {
		return decodeImage(imageName, context);
	}

	/**
	 * Every caller passes (true, false); the image is always read from the image folders.
	 */
	public static Bitmap getOriginalBitmap(Context context, String imageName, boolean flag1,
			boolean flag2) throws ValvaraException {
		return decodeImage(imageName, context);
	}

	public static Bitmap getAboutGraphics(String imageName, boolean isBigLayout)
			throws ValvaraException {
		return decodeImage(imageName, Utils.getApplicationContext());
	}

	/**
	 * The whole page for a WebView loaded with base URL file:///android_asset/. A question sits in
	 * a table cell at least minCellHeight px high.
	 */
	public static String getHtmlText(String text, int minCellHeight, boolean isQuestion,
			Context context) throws ValvaraException {
		boolean big = isScreenLayoutSizeBig(context);
		String body = Utils.replaceImageReferences(text, context);
		if (isQuestion) {
			return ((big ? HTML_QUESTION_PREFIX_IPAD : HTML_QUESTION_PREFIX_IPHONE) + body + HTML_QUESTION_SUFFIX)
					.replace("MIN-CELL-HEIGHT", String.valueOf(minCellHeight));
		}
		return (big ? HTML_PREFIX_IPAD : HTML_PREFIX_IPHONE) + body + HTML_SUFFIX;
	}

	/**
	 * Height in px of the text laid out across the screen width inside the given px paddings, and
	 * at least minHeight.
	 */
	public static int getPlainTextHeight(Context context, String text, int minHeight,
			int fontSizeInSP, Typeface typeface, int paddingLeft, int paddingTop,
			int paddingRight, int paddingBottom) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		paint.setTypeface(typeface);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSizeInSP,
				displayMetrics));
		StaticLayout layout = new StaticLayout(text, paint, displayMetrics.widthPixels
				- paddingLeft - paddingRight, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
		return Math.max(minHeight, layout.getHeight() + paddingTop + paddingBottom);
	}

	public static int getHtmlHeightWithoutTags(Context context, String html, int minHeight,
			int fontSizeInSP, Typeface typeface, int paddingLeft, int paddingTop,
			int paddingRight, int paddingBottom) {
		return getPlainTextHeight(context, html.replaceAll("<[^>]*>", ""), minHeight,
				fontSizeInSP, typeface, paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	/**
	 * The question's image over the whole screen; a tap closes it.
	 */
	public static void showFullScreen(Activity activity, Question question)
			throws ValvaraException {
		final Dialog dialog = new Dialog(activity,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ImageView imageView = new ImageView(activity);
		imageView.setImageBitmap(getGraphics(question.getGraphic(), true, activity));
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(imageView);
		dialog.show();
	}

	/**
	 * Hidden once the full version is bought, or when it cannot be bought in the app.
	 */
	public static Button getBuyFullVersionButton(Activity activity, View view) {
		Button button = (Button) view;
		boolean hide = Utils.isFullVersion(activity)
				|| !ApplicationDetails.isInAppPurchaseSupported();
		button.setVisibility(hide ? View.GONE : View.VISIBLE);
		return button;
	}

	public static Class<?> chooseInAppPurchaseActivityAccordingtoMarket(Activity activity) {
		if (ApplicationDetails.getMarketName() == TypeOfMarket.AMAZON) {
			return AmazonInAppPurchaseActivity.class;
		}
		return GoogleInAppPurchaseActivity.class;
	}

	/**
	 * An OBB still on external storage has not been expanded yet (it is deleted after a
	 * successful expansion). Only an app with a topic screen alone starts on the topic list; the
	 * other types start on the main screen, as every other screen needs a chosen topic.
	 */
	public static Class<?> chooseTargetActivityBasedOnApplicationType(Activity activity) {
		if (ApplicationDetails.appSupportsExpansionFiles()
				&& new File(Utils.getObbFilePathOnExternalStorage(activity)).exists()) {
			return ObbExpanderActivity.class;
		}
		if (ApplicationDetails.getApplicationType() == TypeOfApp.APP_WITH_TOPIC_SCREEN) {
			return TopicListActivity.class;
		}
		return MainActivity.class;
	}

	/**
	 * For fatal conditions: OK closes the activity.
	 */
	public static AlertDialog buildInfoAlertAndQuitDialog(String message, final Activity activity) {
		return new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).create();
	}

	/**
	 * A mail to the support address, for the user's mail app to send.
	 */
	public static void sendMail(Activity activity, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { ApplicationDetails.getSupportURL() });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		activity.startActivity(Intent.createChooser(intent, "Send mail"));
	}

	/**
	 * The chart frame takes half the current screen height.
	 */
	public static void setTopFrameHeightForChart(Activity activity, LinearLayout frame) {
		ViewGroup.LayoutParams params = frame.getLayoutParams();
		params.height = activity.getResources().getDisplayMetrics().heightPixels / 2;
		frame.setLayoutParams(params);
	}

	public static String getDeviceInfo() {
		return "Device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android "
				+ Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")";
	}

	public static String getDisplayInfo(Resources resources) {
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		return "Display: " + displayMetrics.widthPixels + "x" + displayMetrics.heightPixels
				+ " px, density " + displayMetrics.density + " (" + displayMetrics.densityDpi
				+ " dpi), screen size class "
				+ (resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
	}

	/**
	 * Applies the orientation only on the given kind of device (PHONE: not a big layout).
	 */
	public static void setOrientation(Activity activity, int requestedOrientation, Devices device) {
		boolean big = isScreenLayoutSizeBig(activity);
		if (device == Devices.ALL || (device == Devices.TABLET) == big) {
			activity.setRequestedOrientation(requestedOrientation);
		}
	}

	public static void lockCurrentOrientation(Activity activity) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
	}

	public static void unlockOrientation(Activity activity) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	private static Animation slide(float fromXDelta, float toXDelta) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromXDelta,
				Animation.RELATIVE_TO_PARENT, toXDelta, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(300);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}

	public static Animation inFromRightAnimation() {
		return slide(1.0f, 0.0f);
	}

	public static Animation outToLeftAnimation() {
		return slide(0.0f, -1.0f);
	}

	public static Animation inFromLeftAnimation() {
		return slide(-1.0f, 0.0f);
	}

	public static Animation outToRightAnimation() {
		return slide(0.0f, 1.0f);
	}
}

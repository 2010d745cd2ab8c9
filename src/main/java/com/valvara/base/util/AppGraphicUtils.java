/*
 * Loads named images, preferring an "@2x" version, and turns them into drawables for the quiz
 * screens. Every image goes through getBitmap, then is wrapped as a stretched BitmapDrawable by
 * getDrawable or a repeating one by getTiledDrawable. Chart borders and rounded edges add
 * stroke-only ShapeDrawables. The apply methods build StateListDrawables from pressed, focused or
 * selected images and set them as a view's background. Every apply method except
 * applyNavigationButtonStyle also makes the view focusable and clickable. If neither image version
 * loads, getBitmap reports the error through handleMe and returns null.
 */
package com.valvara.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.valvara.widget.ImageButtonAnimation;

public class AppGraphicUtils implements Constants{
	
	/**
	 * Wraps the image without tiling, so it is scaled to whatever bounds the view gives it.
	 */
	public static BitmapDrawable getDrawable(String fileName,Context context){
		Bitmap b=getBitmap(fileName, context);
		return convertBitmapToDrawable(b, context);		
	}
	
	/**
	 * Repeats the bitmap on both axes, so a small texture fills a large background instead of
	 * being stretched.
	 */
	private static BitmapDrawable getTiledDrawable(String fileName,Context context){
		Bitmap b=getBitmap(fileName, context);
		BitmapDrawable bd=convertBitmapToDrawable(b, context);
		bd.setTileModeX(Shader.TileMode.REPEAT);
		bd.setTileModeY(Shader.TileMode.REPEAT);
		return bd;		
	}
	
	private static BitmapDrawable convertBitmapToDrawable(Bitmap bitmap,Context context){
		return new BitmapDrawable(context.getResources(),bitmap);
	}
	
	public static BitmapDrawable getAppBackground(Context context){
		return getTiledDrawable("AppBackground", context);
	}
	
	public static BitmapDrawable getSplash(Context context){
		BitmapDrawable b;
		// Only ORIENTATION_LANDSCAPE selects the landscape splash image. Portrait and any other
		// reported orientation fall through to the portrait image.
		if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
			b=getDrawable("Default-Landscape", context);
		else//potrait
			b=getDrawable("Default-Portrait", context);
		return b;
	}
	
	public static Bitmap getBitmap(String fileName,Context context){
		Bitmap originalImage=null;
		// name of the @2x version of the file
		String twoxFileName=fileName+"@2x";
		try{
			// first check if the @2x file is present...
			originalImage=UIUtils.getOriginalBitmap(context, twoxFileName, true, false);
		}catch(ValvaraException twoxMissing){
			try{
				// fall back to the @1x version...
				originalImage=UIUtils.getOriginalBitmap(context, fileName, true, false);
			}catch(ValvaraException e){
				e.handleMe(context);
			}
		}
		return originalImage;
	}
	
	public static Drawable getBarChartBorder(Context context){
		// The bar chart reuses the tiled app background, while the pie chart uses its own image.
		// Both get the same border from getChartDrawable.
		return getChartDrawable("AppBackground", context);
	}
	
	public static Drawable getPieChartBorder(Context context){
		return getChartDrawable("PieBackground", context);
	}
	  
	/**
	 * LayerDrawable draws in array order, so the tiled image is layer 0 and the border is drawn
	 * over it. The border is a stroke-only rectangle, 2 pixels wide in #225786, with corners
	 * rounded by a CornerPathEffect of radius 10. Because only the stroke is drawn, the background
	 * stays visible inside it.
	 */
	private static Drawable getChartDrawable(String imageName,Context context){
			Drawable d[]=new Drawable[2];
			// add the background image to this
			d[0]=getTiledDrawable(imageName, context);
			// set the shapedrawable
			ShapeDrawable sd=new ShapeDrawable(new RectShape());
		    sd.getPaint().setColor(Color.parseColor("#225786"));
		    sd.getPaint().setStyle(Paint.Style.STROKE);
		    sd.getPaint().setStrokeWidth(2.0f);
		    sd.getPaint().setPathEffect(new CornerPathEffect( 10 ));
		    d[1]=sd;
		    return new LayerDrawable(d);		 
	}
	
	public static Drawable getAnsBack(Context context){
		return getDrawable("AnswerPanel", context);
	}
	
	public static Drawable getAnsBackSelected(Context context){
		return getDrawable("SelectedAnswer", context);
	}
	
	public static Drawable getTileImage(ResultType resultType,Activity context){
		String imageName="";
		// Only CORRECT, INCORRECT and SKIPPED map to a tile image name.
		switch (resultType) {
		case CORRECT:			
			imageName="CorrectTile";
			
			break;
			
		case INCORRECT:
			imageName="WrongTile";			
			break;

		case SKIPPED:			
			imageName="Skipped";
			
			break;
		}
		return getDrawable(imageName, context);
	
	}
	
	public static Drawable getAnsCorrectBack(Context context){
		return getDrawable("CorrectAnswer", context);
	}
	
	public static Drawable getAnsWrongBack(Context context){
		return getDrawable("WrongAnswer", context);
	}
	
	public static Drawable getNavigationBar(Context context){
		return getTiledDrawable("Navigation bar", context);
	}
		
	/**
	 * A StateListDrawable uses the first entry whose states match the view's current state. So
	 * pressed must come before focused, and the empty state set must come last as the fallback.
	 * Placed earlier, the empty set would match every state and hide the entries after it.
	 */
	public static  void applyBackButtonStyle(Context context,ImageButton b){
		StateListDrawable sd = new StateListDrawable();
		sd.addState(new int[] {android.R.attr.state_pressed}, getDrawable(
				"BackButtonPressed", context));
		sd.addState(new int[] { android.R.attr.state_focused },
				getDrawable("BackButton", context));
		sd.addState(new int[] {}, getDrawable("BackButton", context));
		b.setFocusable(true);
		b.setClickable(true);
		b.setBackgroundDrawable(sd);		
	}
	
	public static Drawable getLockIcon(Context context){
		return getDrawable("Lock", context);
	}
	
	/**
	 * Unlike the other apply methods, this one also returns the selector so the caller can keep
	 * using it.
	 */
	public static Drawable applyNotesButtonStyle(Context context,View b){
		StateListDrawable sd = new StateListDrawable();
		sd.addState(new int[] { android.R.attr.state_pressed }, getDrawable(
				"TakeLessonButtonPressed", context));
		sd.addState(new int[] {}, getDrawable("TakeLessonButton", context));
		b.setFocusable(true);
		b.setClickable(true);
		b.setBackgroundDrawable(sd);
		return sd;
	}
	
	public static void applyBeginTestButtonTextStyle(Context context,Button button){
		// ResultType.ALL matches no case in the switch below, so the default start-button images
		// are used.
		applyBeginTestButtonTextStyle(context, button, ResultType.ALL);
	}
	
	
	/**
	 * Entries are tried in the order they are added, as in applyBackButtonStyle. The last entry,
	 * with an empty state set, is the fallback image.
	 */
	public static void applySegmentButtonStyle(Context context,View b){
		
		StateListDrawable sd = new StateListDrawable();		
		sd.addState(new int[] { android.R.attr.state_pressed }, getDrawable(
				"SegmentBackgroundSelected", context));
		
		sd.addState(new int[] { android.R.attr.state_enabled }, getDrawable(
				"SegmentBackgroundSelected", context));
		
		sd.addState(new int[] { android.R.attr.state_pressed }, getDrawable(
				"SegmentBackgroundSelected", context));
		
		sd.addState(new int[] { android.R.attr.state_checked }, getDrawable(
				"SegmentBackgroundNormal", context));
		
		sd.addState(new int[] {}, getDrawable("SegmentBackgroundNormal", context));
		b.setFocusable(true);
		b.setClickable(true);
		b.setBackgroundDrawable(sd);
		
		
	}
	
	public static void applyHomeButtonStyle(Context context,Button b){
		StateListDrawable sd = new StateListDrawable();		
		sd.addState(new int[] { android.R.attr.state_pressed }, getDrawable(
				"HomePressed", context));
		sd.addState(new int[] { android.R.attr.state_focused },
				getDrawable("Home", context));
		sd.addState(new int[] {}, getDrawable("Home", context));
		b.setFocusable(true);
		b.setClickable(true);
		b.setBackgroundDrawable(sd);
	}
	
	public static BitmapDrawable getStartButtonBackground(Context context){
		return getDrawable("NewStartButton", context);
	}
	
	/**
	 * ALL, SKIPPED and any other value keep "NewStartButtonSelected" and "NewStartButton". CORRECT
	 * uses the green normal image with the red selected image, and INCORRECT uses red images for
	 * both. Pressed and focused share the selected image.
	 */
	public static void applyBeginTestButtonTextStyle(Context context,Button button,ResultType choosenQuestionsType){
		// set background for the button
		String selectedButtonName="NewStartButtonSelected";
		String simpleButtonName="NewStartButton";
		
		switch (choosenQuestionsType) {
		case CORRECT:
			selectedButtonName="NewStartButtonRedSelected";
			simpleButtonName="NewStartButtonGreen";
			break;
			
		case INCORRECT:
			selectedButtonName="NewStartButtonRedSelected";
			simpleButtonName="NewStartButtonRed";
			break;
		}
		StateListDrawable sd = new StateListDrawable();		
		sd.addState(new int[] { android.R.attr.state_pressed }, getDrawable(
				selectedButtonName, context));
		sd.addState(new int[] { android.R.attr.state_focused },
				getDrawable(selectedButtonName, context));
		sd.addState(new int[] {}, getDrawable(simpleButtonName, context));
		button.setTextColor(Color.BLACK);
		// Button.setTextSize with only a float is measured in scaled pixels, so 18 follows the
		// user's font scale.
		button.setTextSize(18f);
		button.setFocusable(true);
		button.setClickable(true);
		button.setBackgroundDrawable(sd);		
		
	}
	
	public static Drawable getExplanationBackground(Context context){
		return getDrawable("ExlanationBackground", context);		
	}
	
	public static Drawable getTimerBack(Context context){
		return getDrawable("ProgressLabelBack", context);
	}
	
	public static Drawable getQuestionNumberTextBackground(Context context){
		// Shares the "SectionHeaderBack" image with getPromptBack.
		return getDrawable("SectionHeaderBack", context);	
	}
	
	public static Drawable getProgressBack(Context context){		
		return getDrawable("ProgressBackground", context);	
	}
	
	public static Drawable getPromptBack(Context context){
		return getDrawable("SectionHeaderBack", context);
	}

	/**
	 * Any result type other than CORRECT, INCORRECT or SKIPPED keeps the "SmallAllIcon" image.
	 */
	public static Drawable getResultIcon(Context context,ResultType resultType){
		String imageName="SmallAllIcon";
		switch (resultType) {
		case CORRECT:
			imageName="SmallCorrectIcon";
			break;
			
		case INCORRECT:
			imageName="SmallWrongIcon";
			break;

		case SKIPPED:
			imageName="SmallSkipIcon";
			break;
		}
		return getDrawable(imageName, context);
	}

	public static Drawable getQuestionBack(Context context){
		// Image names are passed unchanged to getBitmap, spaces included, as with "Navigation
		// bar". They must match the stored file names exactly.
		return getDrawable("Question Panel", context);
	}

	public static Drawable getSegmentDivider(Context context){
		return getDrawable("SegmentDivider", context);
	}

	public static Drawable getSegmentBack(Context context){
		return getDrawable("SegmentBackgroundNormal", context);
	}
	
	public static Drawable getParentTileView(Context context){
		return getDrawable("Tiles", context);
	}
	
	public static  void applyNavigationButtonStyle(Context context,ImageButton b,Page page){
		// Only PREV switches the pressed, selected and default images to "Back"; every other page
		// uses "Forward".
		String pressedImage="Forward";
		String selectedImage="Forward";
		String defaultImage="Forward";

		switch (page) {
		case PREV:
			pressedImage="Back";
			selectedImage="Back";
			defaultImage="Back";
			break;
		}
		
		// Uses the selected state instead of focused, and leaves the button's focusable and
		// clickable flags unchanged.
		StateListDrawable sd = new StateListDrawable();		
		sd.addState(new int[] { android.R.attr.state_pressed }, getDrawable(
				pressedImage, context));
		sd.addState(new int[] { android.R.attr.state_selected }, getDrawable(
				selectedImage, context));
		sd.addState(new int[] {}, getDrawable(defaultImage, context));		
		b.setBackgroundDrawable(sd);	
		
	}
	
	public static Bitmap getProgressForeground(Context context){
		return getBitmap("ProgressForeground", context);
	}
	
	public static Drawable getGlowEffect(Context context){
		return getDrawable("GlowEffect", context);
	}
	
	public static Drawable getListItemSelector(Context context){
		return getDrawable("SelectedTopic", context);
	}
	
	/**
	 * Draws only a white 2-pixel outline with corners rounded at radius 15. No image is loaded, so
	 * the content underneath shows through.
	 */
	public static Drawable getRoundedEdges(Context context)
	 {
	    ShapeDrawable sd=new ShapeDrawable(new RectShape());
	    sd.getPaint().setColor(Color.parseColor("#FFFFFF"));
	    sd.getPaint().setStyle(Paint.Style.STROKE);
	    sd.getPaint().setStrokeWidth(2.0f);
	    sd.getPaint().setPathEffect(new CornerPathEffect( 15 ));
	    return sd;
	 }
	
	public static Drawable getStar(Context context){
		return getDrawable("Star", context);
	}
	
	public static Drawable getLicense(Context context){
		return getDrawable("CheckingLicense", context);
	}
	
	public static Drawable getLogo(Context context){
		return getDrawable("Logo", context);
	}
	
	public static Drawable getFB(Context context){
		return getDrawable("FBLike", context);
	}

	public static Drawable getAboutIcon(Context context){
		return getDrawable("Icon", context);
	}
	
	public static Drawable getCloseBlackButton(Context context){
		return getDrawable("QuitBlack", context);
	}
	
	/**
	 * Same pressed, focused and fallback order as the other button styles, applied to an
	 * ImageButtonAnimation.
	 */
	public static void applySkipButtonStyle(Context context, ImageButtonAnimation n) {
		StateListDrawable sd = new StateListDrawable();
		sd.addState(new int[] { android.R.attr.state_pressed }, getDrawable(
				"ForwardButtonPressed", context));
		sd.addState(new int[] { android.R.attr.state_focused },
				getDrawable("ForwardButton", context));
		sd.addState(new int[] {}, getDrawable("ForwardButton", context));
		n.setFocusable(true);
		n.setClickable(true);
		n.setBackgroundDrawable(sd);
	}
	
	public static void applyForwardStyle(Context context,View b){
		StateListDrawable sd = new StateListDrawable();		
		sd.addState(new int[] { android.R.attr.state_pressed }, getDrawable(
				"ForwardPressed", context));
		sd.addState(new int[] { android.R.attr.state_focused },
				getDrawable("Forward", context));
		sd.addState(new int[] {}, getDrawable("Forward", context));
		b.setFocusable(true);
		b.setClickable(true);
		b.setBackgroundDrawable(sd);
	}
	
	public static void applyBackStyle(Context context,View b){
		StateListDrawable sd = new StateListDrawable();		
		sd.addState(new int[] { android.R.attr.state_pressed }, getDrawable(
				"BackPressed", context));
		sd.addState(new int[] { android.R.attr.state_focused },
				getDrawable("Back", context));
		sd.addState(new int[] {}, getDrawable("Back", context));
		b.setFocusable(true);
		b.setClickable(true);
		b.setBackgroundDrawable(sd);
	}
	
	/**
	 * Pressed shows "StopQuizPressed". Focused and every other state fall back to "StopQuiz".
	 */
	public static void applyQuitButtonStyle(Context context,ImageButtonAnimation n) {
		StateListDrawable sd = new StateListDrawable();		
		sd.addState(new int[] { android.R.attr.state_pressed }, getDrawable(
				"StopQuizPressed", context));
		sd.addState(new int[] { android.R.attr.state_focused },
				getDrawable("StopQuiz", context));
		sd.addState(new int[] {}, getDrawable("StopQuiz", context));		
		n.setFocusable(true);
		n.setClickable(true);
		n.setBackgroundDrawable(sd);
	}
	
	public static Drawable getAdBackground(Context context){
		return getDrawable("AdBackground", context);
	}
	
	/**
	 * Same image as getAdBackground, but repeated across the bounds instead of stretched.
	 */
	public static Drawable getTiledAdBackground(Context context){
		return getTiledDrawable("AdBackground", context);
	}
	
	public static Drawable getStopWatchIcon(Context context){
		return getDrawable("stopwatch-icon", context);
	}
	
	public static Drawable getResetIcon(Context context){
		return getDrawable("ResetIcon", context);
	}
	
	public static Drawable getBugIcon(Context context){
		return getDrawable("ReportBug", context);
	}

}

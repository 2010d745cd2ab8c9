/*
 * Lists quiz topics, each with a progress meter, and sends a tap to a purchase screen, the mock
 * test or a regular test. onCreate loads the topics according to the application type, in two of
 * three cases after reading a BaseBundle from the intent, then sets the layout and the adapter.
 * While building each row, the adapter writes the activity's percent, width and height fields,
 * which its ProgressMeter view reads back. A topic with no questions shows a lock and is treated
 * as locked when tapped. onResume redraws the rows so the percentages match stored test
 * statistics.
 */
package com.valvara.base.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.layout.TopicListLayout;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.BaseBundle;
import com.valvara.base.vo.Topic;
import com.valvara.widget.TopicListViewWrapper;

import java.util.ArrayList;
import java.util.Iterator;

public class TopicListActivity extends ListActivity implements Constants {

	BaseAdapter adapter;
	ArrayList<Topic> topics;
	View percentView;
	ImageView appIcon;
	ImageView lockIcon;
	ImageView fbIcon;

	Typeface appfont;
	Typeface titlefont;
	/**
	 * Last computed percentage: getView writes it for each row, and ProgressMeter copies it into
	 * its sweep angle when constructed, so it must be set before the meter is created.
	 */
	int percent = 0;
	ArrayList<String> incorrectQuestionIDs;
	ArrayList<String> correctQuestionIDs;
	TopicListViewWrapper wrapper = null;
	public BaseBundle baseBundle = null;

	private TopicListLayout baseLayout;

	/**
	 * Pixel size of the progress meter, copied from its layout params in getView;
	 * ProgressMeter.onDraw reads these fields when it draws, not when it is created.
	 */
	private int width;
	private int height;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features and flags are requested before setContentView below, as
		// requestWindowFeature requires. Fullscreen is used when the status bar is configured
		// hidden, or for a custom-question-screen app on a screen that is not big.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (!ApplicationDetails.isStatusBarVisible() || (ApplicationDetails.hasCustomQuestionScreen() && !UIUtils.isScreenLayoutSizeBig(this))) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		try {
			// Only the topic-screen type leaves baseBundle null. The other two read it from the
			// intent extras under BUNDLE_KEY, and the last of them loads the topics filed under
			// the bundle topic's main title.
			if(ApplicationDetails.getApplicationType() == TypeOfApp.APP_WITH_TOPIC_SCREEN) {
				/* If application is app_topic_list type then get all topics.*/
				topics = DataHandler.getDataForAppWithTopicScreen(this);
			} else if (ApplicationDetails.getApplicationType() == TypeOfApp.APP_WITH_MAIN_SCREEN) {
				topics = DataHandler.getDataForAppWithTopicScreen(this);

				//Exclude Mock Topic from this Topic Screen
				for (Iterator<Topic> iterator = topics.iterator(); iterator.hasNext();) {
					Topic topic = iterator.next();
					if (topic.getTitle().equals(ApplicationDetails.getMockTestTopicName())) {
						// Removing through the iterator avoids the ConcurrentModificationException
						// that calling remove on the list inside this loop would raise.
						iterator.remove();
					}
				}
				Bundle extras  = getIntent().getExtras();
				baseBundle = (BaseBundle)extras.getSerializable(BUNDLE_KEY);
			}
			else {
				Bundle extras  = getIntent().getExtras();
				baseBundle = (BaseBundle)extras.getSerializable(BUNDLE_KEY);
				topics = DataHandler.getTopics(baseBundle.getTopic().getMainTitle(), this);
			}

			setContentView(R.layout.topic_list_layout);
			setLayout(new TopicListLayout());
			adapter = new IconicAdapter(this);

			if(adapter != null) {
				setListAdapter(adapter);
			}
		} catch (ValvaraException exception) {
			// If loading fails before the adapter is built, adapter stays null, which onResume
			// checks before notifying it.
			exception.handleMe(this);
		}
	}

	protected void setLayout(TopicListLayout baseLayout) {
		this.baseLayout = baseLayout;
		baseLayout.setup(this);
	}

	public View.OnClickListener buyFullVersionListener = new View.OnClickListener() {

		public void onClick(View view) {
			showBuyFullVersionScreen();
		}
	};

	/**
	 * Opens the main screen and finishes this one, so this list is not left under the main screen.
	 */
	public final View.OnClickListener homeButtonListener = new View.OnClickListener() {

		public void onClick(View view) {
			startActivity(new Intent(TopicListActivity.this, MainActivity.class));
			finish();
		}
	};

	/**
	 * Builds a fresh bundle holding this class name and the current bundle's main title, opens the
	 * purchase screen chosen for the market, and finishes this list. It reads baseBundle, which
	 * onCreate sets only for app types other than the topic-screen type.
	 */
	private void showBuyFullVersionScreen() {
		BaseBundle baseBundleForLiteVersion = new BaseBundle();
		baseBundleForLiteVersion.setActivityName(TopicListActivity.class.getName());
		baseBundleForLiteVersion.setTopic(new Topic(baseBundle.getTopic().getMainTitle(), null));
		Class<?> targetClass = UIUtils.chooseInAppPurchaseActivityAccordingtoMarket(this);
		startActivity(getIntentWithExtras(this, targetClass, baseBundleForLiteVersion));
		finish();
	}

	/**
	 * Puts the bundle under BUNDLE_KEY, the same key onCreate reads from its own intent.
	 */
	private Intent getIntentWithExtras(Activity sourceActivity, Class<?> targetClass, BaseBundle baseBundle) {
		Intent intent = new Intent(sourceActivity, targetClass);
		Bundle bundle = new Bundle();
		bundle.putSerializable(BUNDLE_KEY, baseBundle);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Notifying the adapter makes getView run again for visible rows and re-read correct
		// counts, so percentages earned in a test just taken show on return.
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Only the topic-screen type inflates the settings and info items; for other types the
		// menu gets no items here.
		if(ApplicationDetails.getApplicationType() == TypeOfApp.APP_WITH_TOPIC_SCREEN)	{
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu, menu);
		}

		return true;
	}

	// when menu button option selected
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.settings) {
			startActivity(new Intent(this, SettingsActivity.class));
		} else if (item.getItemId() == R.id.info) {
			startActivity(new Intent(this, AboutActivity.class));
		} else {
			// Items other than settings and info return false, so the framework can keep handling
			// them.
			return false;
		}

		return true;
	}

	/**
	 * Opens the purchase screen for a locked topic, otherwise starts
	 * the mock test or the regular test for the clicked topic.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		try {
			Topic topic = topics.get(position);
			// Zero question ids marks a locked topic, the same test getView uses to draw the lock
			// icon.
			int questionCountForCurrentTopic = topic.getAllQuestionIds().size();
			// Correct and incorrect ids are reloaded from stored test statistics on every tap and
			// copied into new lists before the topic is passed on in a bundle.
			topic.setIncorrectQuestionIds(new ArrayList<String>(DataHandler.getIncorrectQuestionIdsFromTestStatistics(this, topic)));
			topic.setCorrectQuestionIds(new ArrayList<String>(DataHandler.getCorrectQuestionIdsFromTestStatistics(this, topic)));

			if(questionCountForCurrentTopic == 0) {
				showBuyFullVersionScreen();
			} else if (topic.getTitle().equals(ApplicationDetails.getMockTestTopicName())) {
				BaseBundle baseBundle = new BaseBundle();
				baseBundle.setTopic(topic);
				startActivity(getIntentWithExtras(this, MockTestActivity.class, baseBundle));
			}
			else {
				BaseBundle baseBundle = new BaseBundle();
				baseBundle.setTopic(topic);
				startActivity(getIntentWithExtras(this, BeginTestActivity.class, baseBundle));
			}
		} catch (ValvaraException exception) {
			exception.handleMe(this);
		}
	}

	/**
	 * The OK listener does nothing; the dialog closes itself when any of its buttons is pressed.
	 */
	public void getAlert() {
		new AlertDialog.Builder(this)
		.setTitle("Attention")
		.setMessage("No Progress to show. Please take a quiz first!")
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		})
		.show();
	}

	public void getAlertMessage() {
		new AlertDialog.Builder(this)
		.setTitle("Attention")
		.setMessage("There are no incorrectly answered questions in this topic!")
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		})
		.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// Back key returns to the main screen for apps that have one.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is always consumed by returning true; for the two app types that have a main
			// screen it also reopens main and finishes this list. Keys other than back return
			// false without reaching super.
			super.onKeyDown(keyCode, event);
			if (ApplicationDetails.getApplicationType() == TypeOfApp.APP_WITH_MAIN_AND_TOPIC_SCREEN
					|| ApplicationDetails.getApplicationType() == TypeOfApp.APP_WITH_MAIN_SCREEN) {
				startActivity(new Intent(this, MainActivity.class));
				finish();
			}
			return true;
		}
		return false;
	}

	/**
	 * Builds one row per topic, reusing recycled rows through the view wrapper stored as each
	 * row's tag. The wrapper is held in the activity's shared field, which each call replaces.
	 */
	class IconicAdapter extends BaseAdapter {
		Activity context;

		IconicAdapter(Activity context) {
			this.context = context;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View row = convertView;

			if (row == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				// The description layout gets a minimum height of 100 dp only when there are no
				// topic icons to set the row height.
				if (ApplicationDetails.hasTopicScreenWithDescription()) {
					row = inflater.inflate(R.layout.topic_list_row_with_description, null);
					if (!ApplicationDetails.hasTopicScreenWithTopicIcons()) {
						row.setMinimumHeight(UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 100));
					}
				} else {
					row = inflater.inflate(R.layout.topic_list_row, null);
				}
				wrapper = new TopicListViewWrapper(row);
				row.setTag(wrapper);
			} else {
				wrapper = (TopicListViewWrapper) row.getTag();
			}

			// Font, colour and text are set on every call, so a recycled row never keeps the
			// values of the topic it showed before.
			wrapper.getLabel().setTypeface(appfont);
			wrapper.getLabel().setTextColor(ApplicationDetails.getTopicCellTextColor());

			Topic topic = topics.get(position);
			wrapper.getLabel().setText(topic.getTitle());

			if (ApplicationDetails.hasTopicScreenWithTopicIcons()) {
				wrapper.getIcon().setVisibility(View.VISIBLE);
				wrapper.getIcon().setImageResource(topic.getTopicIconId(context, topic.getTitle()));
				if (UIUtils.isScreenLayoutSizeBig(context)) {
					// Icon width and height both take the sub-topic list height, given in dp and
					// converted to pixels.
					wrapper.getIcon().getLayoutParams().height = UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), ApplicationDetails.getSubTopicsListHeight(context));
					wrapper.getIcon().getLayoutParams().width = UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), ApplicationDetails.getSubTopicsListHeight(context));
				} else {
					wrapper.getIcon().getLayoutParams().height = UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), ApplicationDetails.getSubTopicsListHeight(context));
					wrapper.getIcon().getLayoutParams().width = UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), ApplicationDetails.getSubTopicsListHeight(context));
				}
			}

			if (ApplicationDetails.hasTopicScreenWithDescription()) {
				wrapper.getDescription().setVisibility(View.VISIBLE);
				wrapper.getDescription().setText(topic.getDescription());
			}

			int questionCountForCurrentTopic = topic.getAllQuestionIds().size();

			if(questionCountForCurrentTopic == 0) {
				ViewGroup.LayoutParams lp = wrapper.getProgressMeter().getLayoutParams();
				// These assign the activity's shared width and height fields; the locals declared
				// below shadow them only for sizing the lock icon.
				width = lp.width;
				height = lp.height;

				ImageView lockIcon = new ImageView(context);
				int height;
				int width;
				// The lock is 50 dp square on big screens and 30 dp otherwise, while its margins
				// are raw pixels.
				if (UIUtils.isScreenLayoutSizeBig(context)) {
					height = UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 50);
					width = UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 50);
				} else {
					height = UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 30);
					width = UIUtils.convertDPToPixels(context.getResources().getDisplayMetrics(), 30);
				}
				// Children left from a recycled row, meter or text, and the progress background
				// are cleared before the lock is added.
				wrapper.getProgressMeter().removeAllViews();
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(height, width);
				layoutParams.setMargins(8, 4, 0, 0);
				lockIcon.setLayoutParams(layoutParams);
				lockIcon.setImageResource(R.drawable.lock);
				wrapper.getProgressMeter().setBackgroundDrawable(null);
				wrapper.getProgressMeter().addView(lockIcon);
			}
			else {
				try {
					int correctQuestionsCount = DataHandler.getCorrectQuestionsCountFromTestStatistics(context, topic);
					// Integer division truncates: 2 correct of 3 gives 200/3 = 66, and 45 of 60
					// gives 75. Zero questions never reach here, because of the lock branch above.
					percent = correctQuestionsCount*100/questionCountForCurrentTopic;
					
					wrapper.getProgressMeter().setBackgroundResource(R.drawable.progress_back);
					wrapper.getProgressMeter().removeAllViews();
					
					// The arc view is added only above zero; at 0% the meter shows just the text
					// over the progress background.
					if(percent > 0)
					{
						ViewGroup.LayoutParams lp = wrapper.getProgressMeter().getLayoutParams();
						width = lp.width;
						height = lp.height;
						// Here this is the adapter, so the adapter constructor runs and delegates
						// with the adapter's context. The meter captures percent at construction,
						// so it has to be created after the computation above.
						percentView = new ProgressMeter(this);
						
						wrapper.getProgressMeter().removeAllViews();
						wrapper.getProgressMeter().addView(percentView);
					}
					else {
						wrapper.getProgressMeter().removeAllViews();
					}
					
					// The text is added after the arc, so it is drawn on top of it, reading for
					// example 75%.
					TextView progressText = new TextView(context);
					progressText.setTypeface(appfont);
					progressText.setText(percent+"%");
					progressText.setTextColor(ApplicationDetails.getProgressTextColor());
					
					progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ApplicationDetails.getPercentageTextFontSizeInSP(context));
					progressText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
					progressText.setPadding(0, 2, 0, 0);
					progressText.setGravity(Gravity.CENTER);
					wrapper.getProgressMeter().addView(progressText);
				} catch (ValvaraException exception) {
					exception.handleMe(TopicListActivity.this);
				}
			}

			return row;
		}

		public int  getCount() {
			return topics.size();
		}

		public Object getItem(int position)	{
			return(position);
		}

		public long getItemId(int position)	{
			return(0);
		}

		@SuppressLint("DrawAllocation") 
		class ProgressMeter extends View 
		{
			/**
			 * Sweep angle in degrees, 3.6 per percent: 75% gives 270 degrees and 100% a full 360.
			 */
			float currentPercent = 3.6f*percent;


			public ProgressMeter( Context context ) {
				super( context );
			}

			public ProgressMeter( IconicAdapter iconicAdapter ) {
				this( IconicAdapter.this.context );
			}

			@Override
			protected void onDraw( Canvas canvas ) {
				// Draws a pie wedge from the 3 o'clock position, clockwise over currentPercent
				// degrees, filled with the foreground image scaled to width by height and clamped
				// at its edges. createScaledBitmap needs both sizes above zero, so the meter's
				// layout params must hold fixed pixel sizes.
				RectF rect = new RectF(0, 0, width, height);
				Paint paint = new Paint();

				paint.setAntiAlias(true);
				paint.setDither(true);
				paint.setStrokeJoin(Paint.Join.ROUND);
				paint.setStrokeCap(Paint.Cap.ROUND);


				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.progress_foreground);
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

				Shader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				paint.setShader( shader );

				if(currentPercent != 0) {
					canvas.drawArc (rect, 0, currentPercent, true, paint);
				}
			}
		}
	}
}

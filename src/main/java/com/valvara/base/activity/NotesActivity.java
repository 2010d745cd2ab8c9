package com.valvara.base.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valvara.base.R;
import com.valvara.base.layout.NotesLayout;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.widget.NavigationGestureListener;

import java.util.ArrayList;

/**
 * NotesActivity for a topic. Displays the notes for the corresponding topic.
 */
public class NotesActivity extends BaseActivity implements View.OnClickListener {

	WebView noteViewOne;

	WebView noteViewTwo;

	ViewFlipper viewFlipper;

	/**
	 * 1 while noteViewOne is the shown page, 0 while noteViewTwo is. The next note is always
	 * loaded into the hidden view before flipping.
	 */
	int toggleView = 1;

	Button backButton;

	private TextView titleTextView;

	/**
	 * Index into the merged topics list. The subtopic title in the bundle must be in that list,
	 * otherwise indexOf gives -1.
	 */
	int currentTopicNumber;

	private GestureDetector gestureDetector;

	TextView questionNumberText;

	ImageButton leftButton;

	ImageButton rightButton;

	private String currentTopicName;

	@Override
	protected void onCreation(Bundle savedInstanceState) {
		try {
			initView();
		} catch (ValvaraException e) {
			e.handleMe(this);
		}
		// Created after the layout is set up. Both touch overrides use it, so it must exist before
		// any touch arrives.
		gestureDetector = new GestureDetector(this, new NotesSwipeGestureListener());
	}

	private void initView() throws ValvaraException {

		// setting the note view
		setContentView(R.layout.note_view);
		// Both layouts live in note_view; only the one for the current mode is made visible.
		if (getBaseBundle().getMergedTopics() != null) {

			// If user came from merged topics
			handleMergedTopics();
		} else {
			// If user came from regular topics
			handleSingleNote();
		}
	}

	private void handleSingleNote() throws ValvaraException {
		// visibility of the linear layout for a normal note
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linear_layout_for_without_merged_topics);
		linearLayout.setVisibility(View.VISIBLE);

		noteViewOne = (WebView) findViewById(R.id.noteView);

		// Inflating and adding the title bar dynamically so that have added
		// there in only one place.
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent drops the root layout params from the XML, so a 44dp height
		// is set explicitly below.
		View titleBar = inflater.inflate(R.layout.navigation_bar, null);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				UIUtils.convertDPToPixels(
						this.getResources().getDisplayMetrics(),
						44));

		titleBar.setLayoutParams(params);

		// add to root layout
		linearLayout.addView(titleBar, 0);

		setLayout(new NotesLayout());

		String data = DataHandler.prepareNote(getBaseBundle().getTopic()
				.getTitle(), this);

		// bring in the data into web view
		showData(data, noteViewOne);

	}

	private void handleMergedTopics() {
		// setting the current topic number from the title that is set in the
		// bundle. For ex. to show the notes for merged topics intelligence
		// should be able to identify from what topic user wants to see the
		// notes to do that it uses title that is set in the bundle.
		currentTopicNumber = getBaseBundle().getMergedTopics().indexOf(
				getBaseBundle().getSubTopicTitleForMergedTopics());

		// visibility of the linearlayout for merged topics
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linear_layout_for_merged_topics);
		linearLayout.setVisibility(View.VISIBLE);

		// getting the references for all the variables
		viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
		noteViewOne = (WebView) findViewById(R.id.noteView_one);
		noteViewTwo = (WebView) findViewById(R.id.noteView_two);

		// Inflating and adding the title bar dynamically so that have added
		// there in only one place.
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View titleBar = inflater.inflate(
				R.layout.title_bar_for_merged_topics, null);

		// add to root layout
		linearLayout.addView(titleBar, 0);

		titleTextView = (TextView) findViewById(R.id.detail_viewTextTitle);

		Typeface titleFont = UIUtils.getFont(getAssets(), "fonts/Roboto-Bold.ttf");
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		titleTextView.setTypeface(titleFont);

		// added only if the user is being sent from the merged topics.
		backButton = (Button) findViewById(R.id.detail_viewButtonHome);
		backButton.setOnClickListener(this);

		// the line which will above the image buttons "1 of 47"
		questionNumberText = (TextView) findViewById(R.id.question_no_text_view);

		// left and right buttons for navigation through code
		leftButton = (ImageButton) findViewById(R.id.detail_view_left_button_id);
		leftButton.setOnClickListener(this);
		rightButton = (ImageButton) findViewById(R.id.detail_view_right_button_id);
		rightButton.setOnClickListener(this);

		// updating the navigation bar above showing which note it is and total
		// notes.
		updateNavigationBar();

		try {
			// bringing in the data in to web view
			showData(DataHandler.prepareNote(currentTopicName, this),
					noteViewOne);
		} catch (ValvaraException e) {
			e.handleMe(this);
		}

	}

	// methods to detect swipe
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children still receive every event; the value returned is the gesture detector's result.
		super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Updating the navigation bar above the notes for merged topics which will
	 * indicate which topic it is displaying its name and the total number of
	 * topics. for ex 1 of 9
	 */
	private void updateNavigationBar() {

		currentTopicName = getBaseBundle().getMergedTopics().get(
				currentTopicNumber);
		titleTextView.setText(currentTopicName);

		setLeftRightButtonVisibility();

		if (questionNumberText != null) {

			// Converts the 0-based index to a 1-based position, e.g. index 2 of 9 topics shows "3
			// of 9".
			questionNumberText.setText(new StringBuilder(String.valueOf(currentTopicNumber + 1))
					.append(" of ").append(
							getBaseBundle().getMergedTopics().size()).toString());

		}

	}

	/**
	 * Shows the current note in the given web view with a slide animation.
	 * 
	 * @param view
	 *            web view into which the note is loaded.
	 * @param page
	 *            this is for the next or the previous page.
	 */
	private void showPage(WebView view, Constants.Page page) throws ValvaraException {

		// if next then the out animation would be towards the left and in
		// animation if from the right
		if (page == Constants.Page.NEXT) {

			// Animations must be set before showNext/showPrevious to take effect on that flip.
			viewFlipper.setInAnimation(UIUtils.inFromRightAnimation());
			viewFlipper.setOutAnimation(UIUtils.outToLeftAnimation());

			// currentTopicNumber must already be moved; this refreshes currentTopicName used by
			// prepareNote.
			updateNavigationBar();

			// getting the data and loading it into webview
			showData(DataHandler.prepareNote(currentTopicName, this),
					view);

			viewFlipper.showNext();

		} else {

			// if previous then the slideout animation is towards right and slide in
			// animation is from left
			viewFlipper.setInAnimation(UIUtils.inFromLeftAnimation());
			viewFlipper.setOutAnimation(UIUtils.outToRightAnimation());

			updateNavigationBar();

			// getting the data and loading it into webview
			showData(DataHandler.prepareNote(currentTopicName, this),
					view);

			viewFlipper.showPrevious();

		}

	}

	/**
	 * This method will set all the property of the web view and load the data
	 * into web view for showing the notes
	 * 
	 * @param data
	 *            data that needs to be put in webview
	 * @param view
	 *            the webview to which data needs to put in
	 */
	private void showData(String data, WebView view) {
		WebSettings webSettings = view.getSettings();

		// setting some of the settings
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setSupportZoom(false);

		view.setBackgroundColor(Color.TRANSPARENT);

		// A value of 0 falls back to the tiled drawable background.
		if (ApplicationDetails.getNotesBackground() != 0)
			view.setBackgroundColor(ApplicationDetails.getNotesBackground());
		else
			view.setBackgroundResource(R.drawable.app_tile_background);

		// With a null base URL, relative links in the HTML have no base to resolve against.
		view.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);

		// touch listener that moves to the next or previous note on a tap
		view.setOnTouchListener(onTouchListener);

		view.setVerticalScrollBarEnabled(true);
	}

	/**
	 * Touch listener that moves right or left depending on which half of the
	 * screen was tapped. A lift away from where the finger went down ends a
	 * swipe, which the gesture detector handles, or a scroll of the note.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		float downX, downY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:

				downX = event.getRawX();
				downY = event.getRawY();
				break;

			case MotionEvent.ACTION_UP:

				int touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
				if (Math.abs(event.getRawX() - downX) >= touchSlop
						|| Math.abs(event.getRawY() - downY) >= touchSlop)
					break;


				// Raw x is in screen coordinates, so a tap on the right half of the screen moves
				// forward.
				if (event.getRawX() > getResources().getDisplayMetrics().widthPixels / 2) {

					goRight();

				} else {

					goLeft();

				}
				break;

			}

			// Returning false lets the web view still handle the event, e.g. for scrolling.
			return false;
		}
	};

	public void onClick(View view) {
		if (view == backButton) {
			finish();
		}

		// Separate checks: each view matches at most one button.
		if (view == leftButton) {
			goLeft();
		}

		if (view == rightButton) {
			goRight();
		}
	}

	/**
	 * Moves to the left note below the current note, updates the note topic
	 * name and the tile number
	 */
	private void goLeft() {
		try {

			ArrayList<String> mergedTopics = getBaseBundle().getMergedTopics();

			// The null check stops single-note screens from navigating; the arrow buttons only
			// exist in merged mode.
			if (mergedTopics != null && currentTopicNumber > 0) {

				// update the current serial number
				currentTopicNumber--;

				// if one view is active the other pose might be active, so
				// perform both the operations.
				if (toggleView == 1) {

					toggleView = 0;

					showPage(noteViewTwo, Constants.Page.PREV);

				} else {

					toggleView = 1;

					showPage(noteViewOne, Constants.Page.PREV);
				}

				// updating the left and right buttons and also the note title
				// and no
				setLeftRightButtonVisibility();

			}
		} catch (ValvaraException e) {
			e.handleMe(this);
		}
	}

	/**
	 * Moves to the right note below the current note, updates the note topic
	 * name and the tile number
	 */
	private void goRight() {
		try {
			ArrayList<String> mergedTopics = getBaseBundle().getMergedTopics();

			// Stops at the last topic, whose index is size - 1.
			if (mergedTopics != null
					&& currentTopicNumber < getBaseBundle().getMergedTopics()
							.size() - 1) {

				// update the current serial number
				currentTopicNumber++;

				// if one view is active the other pose might be active, so
				// perform both the operations.
				if (toggleView == 1) {

					toggleView = 0;

					showPage(noteViewTwo, Constants.Page.NEXT);

				} else {
					if (toggleView == 0) {

						toggleView = 1;

						showPage(noteViewOne, Constants.Page.NEXT);

					}
				}

				// updating the left and right buttons and also the note title
				// and number
				setLeftRightButtonVisibility();

			}

		} catch (ValvaraException e) {
			e.handleMe(this);
		}
	}

	/**
	 * Set the left and right buttons depending upon the current next and prev
	 * notes, if only one note then there is no left or right button
	 * respectively.
	 */
	private void setLeftRightButtonVisibility() {

		// Buttons are never hidden; at either end they are only deselected and made unclickable.
		if (currentTopicNumber > 0) {

			leftButton.setSelected(true);
			leftButton.setClickable(true);

		} else {

			leftButton.setSelected(false);
			leftButton.setClickable(false);

		}

		if (currentTopicNumber < getBaseBundle().getMergedTopics().size() - 1) {

			rightButton.setSelected(true);
			rightButton.setClickable(true);

		} else {

			rightButton.setSelected(false);
			rightButton.setClickable(false);

		}

	}

	/**
	 * GestureListener that listens to the left and right swipe on the page.
	 */
	private class NotesSwipeGestureListener extends NavigationGestureListener {

		/**
		 * Swipes share the same bounds checks as the buttons and taps.
		 */
		@Override
		protected void goLeft() {
			NotesActivity.this.goLeft();
		}

		@Override
		protected void goRight() {
			NotesActivity.this.goRight();

		}
	}
}

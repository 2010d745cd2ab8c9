/*
 * Builds the settings screen in code: a root RelativeLayout holding the navigation bar on top, the
 * footer at the bottom, and between them a scroll view with a timer row (stop-watch icon, label,
 * seek bar) and two button rows for resetting progress and reporting a bug. setup installs this
 * tree before styling the bar, because the inherited helpers find their views by id inside it. The
 * seek bar and label are handed to SettingsActivity fields, and both buttons send clicks to its
 * settingsButtonListener.
 */
package com.valvara.base.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.activity.SettingsActivity;
import com.valvara.base.util.AppGraphicUtils;
import com.valvara.base.util.UIUtils;
import com.valvara.widget.ButtonHighlighterOnTouchListener;

public class SettingsLayout extends BaseLayout {

    @Override
    public void setup(Activity baseActivity) {
        super.setup(baseActivity);
        // Must come first: setContentView inside it supplies the txtTitle, btnHome and appIcon
        // views that the next three calls look up, and before it findViewById has no navigation
        // bar to search.
        setupLayout();
        setTitle("Settings");
        setUpHomeButton();
        setUpAppIcon();

    }

    /**
     * The activity must be a SettingsActivity: its savedTimerValue seeds the seek bar, and the
     * casts here and in buttonLayoutWithIcon throw ClassCastException otherwise.
     */
    private void setupLayout() {

        final RelativeLayout PARENT_MOST_LAYOUT = new RelativeLayout(activity);
        LayoutParams pf = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        PARENT_MOST_LAYOUT.setLayoutParams(pf);
        PARENT_MOST_LAYOUT.setBackgroundDrawable(AppGraphicUtils.getAppBackground(activity));

        View navBar;
        // These small integer ids exist only so that RelativeLayout rules can name siblings; the
        // navigation bar and footer ids place the scroll view between them.
        final int ID_OF_NAV_BAR = 10;
        LayoutInflater inflaterNavigationBar = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the XML root's layout params, so the size comes from
        // the addView call further down.
        navBar = inflaterNavigationBar.inflate(R.layout.navigation_bar, null);
        navBar.setId(ID_OF_NAV_BAR);

        View footerBar;
        final int ID_OF_FOOTER = 20;
        LayoutInflater inflaterFooter = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerBar = inflaterFooter.inflate(R.layout.footer_layout, null);
        footerBar.setId(ID_OF_FOOTER);

        /**
         * Setting up the scroll view that holds the entire views in the screen.
         */
        ScrollView mainScrollView = new ScrollView(activity);
        // With BELOW and ABOVE, the fill-parent scroll view is squeezed into the space between the
        // 44dp navigation bar and the 44dp footer, which are siblings in the same root where these
        // ids resolve.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        params.addRule(RelativeLayout.BELOW, navBar.getId());
        params.addRule(RelativeLayout.ABOVE, footerBar.getId());
        // Stretches the scroll view's content to at least the view's own height when the content
        // is shorter.
        mainScrollView.setFillViewport(true);

        /**
         * Creating the initial stop watch image layout.
         */
        ImageView stopWatchImg = new ImageView(activity);
        final int ID_OF_TIMER_IMAGE = 1;
        stopWatchImg.setId(ID_OF_TIMER_IMAGE);
        // The 40dp height is converted to pixels for the screen density, while the padding and
        // margins set in this method are raw pixels.
        LayoutParams timerLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 40));
        timerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        timerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        stopWatchImg.setLayoutParams(timerLayoutParams);
        stopWatchImg.setImageDrawable(AppGraphicUtils.getStopWatchIcon(activity));
        stopWatchImg.setPadding(10, 0, 0, 0);

        /**
         * Creating the timer text.
         */
        final TextView timerTextTitle = new TextView(activity);
        // No text is set on the label here; it is only styled and positioned.
        final int ID_OF_TIMER_TEXT = 2;
        timerTextTitle.setId(ID_OF_TIMER_TEXT);
        timerTextTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        timerTextTitle.setPadding(22, 0, 0, 0);
        timerTextTitle.setTextColor(Color.parseColor("#000000"));
        timerTextTitle.setTypeface(Typeface.DEFAULT_BOLD);
        timerTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LayoutParams timerTextLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        timerTextLayout.setMargins(5, 5, 0, 0);
        timerTextTitle.setLayoutParams(timerTextLayout);

        /**
         * Creating and setting up the Seek bar.
         */
        SeekBar timerSeekBar = new SeekBar(activity);
        LayoutParams seekBarLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        seekBarLayoutParams.setMargins(30, 0, 40, 0);
        timerSeekBar.setLayoutParams(seekBarLayoutParams);
        // Progress runs 0 to 290 for 10 to 300 seconds; the saved value is in seconds.
        timerSeekBar.setMax(290);
        // Subtracts the 10-second minimum: a saved 60 gives progress 50 and 300 gives the maximum,
        // 290; SeekBar clamps anything outside 0 to 290.
        timerSeekBar.setProgress(((SettingsActivity) activity).savedTimerValue - 10);
        // These rules are added after setLayoutParams but still take effect, because the seek bar
        // keeps this same params object; they put it under the label and to the right of the icon.
        seekBarLayoutParams.addRule(
                RelativeLayout.BELOW, timerTextTitle.getId());
        seekBarLayoutParams.addRule(
                RelativeLayout.RIGHT_OF, stopWatchImg.getId());

        // A ScrollView takes only one direct child, so every row is stacked inside this single
        // layout.
        final RelativeLayout TIMER_REL_LAYOUT = new RelativeLayout(activity);
        LayoutParams rl = new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        TIMER_REL_LAYOUT.setLayoutParams(rl);

        /**
         * Button Layout for timer.
         */
        final int ID_OF_TIMER_LAYOUT = 100;
        // Row 100 anchors the chain: the reset row goes below it and the bug row below the reset
        // row.
        RelativeLayout parentLayoutOfTimer = new RelativeLayout(activity);
        parentLayoutOfTimer.setId(ID_OF_TIMER_LAYOUT);
        parentLayoutOfTimer.setBackgroundDrawable(AppGraphicUtils.getAnsBack(activity));

        /**
         * Button layout for resetting the user status.
         */
        final int ID_OF_RESET_TEST = 101;
        // Passes button id 1; the helper adds the row to TIMER_REL_LAYOUT itself and returns it so
        // the next row can be placed below it.
        RelativeLayout resetButtonLayout = buttonLayoutWithIcon(ID_OF_RESET_TEST, parentLayoutOfTimer, AppGraphicUtils.getResetIcon(activity), "Reset Progress", 1, TIMER_REL_LAYOUT);

        /**
         * Button layout for reporting a bug.
         */
        final int ID_OF_REPORT_A_BUG = 102;
        // Button id 2; the returned row is dropped because nothing is placed below it.
        buttonLayoutWithIcon(ID_OF_REPORT_A_BUG, resetButtonLayout, AppGraphicUtils.getBugIcon(activity), "Report A Bug", 2, TIMER_REL_LAYOUT);

        /**
         * Setting Layout Parameters.
         */

        LayoutParams footerParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 44));

        // Pins the footer to the bottom of the root, matching the ABOVE rule on the scroll view.
        footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        /**   ADD THE VIEW SUBVIEWS TO THE MAIN PARENT VIEW */

        /**
         * Adding the navigation bar into the main parent view.
         */


        PARENT_MOST_LAYOUT.addView(navBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 44)));


        // The icon, label and seek bar share this 80dp row, where the seek bar's BELOW and
        // RIGHT_OF rules resolve against ids 2 and 1.
        parentLayoutOfTimer.addView(stopWatchImg);
        parentLayoutOfTimer.addView(timerTextTitle);
        parentLayoutOfTimer.addView(timerSeekBar);

        /**
         * Adding the timer layout into the root layout.
         */

        TIMER_REL_LAYOUT.addView(parentLayoutOfTimer, new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 80)));

        // The timer row is added after the button rows that sit below it; RelativeLayout resolves
        // BELOW rules by id, not by the order in which children are added.
        mainScrollView.addView(TIMER_REL_LAYOUT);

        /**
         * Adding the scroll view into the main parent view.
         */

        PARENT_MOST_LAYOUT.addView(mainScrollView, params);


        /**
         * Adding the footer.
         */
        PARENT_MOST_LAYOUT.addView(footerBar, footerParams);

        /**
         * Finally show this view.
         */

        activity.setContentView(PARENT_MOST_LAYOUT);

        /**
         * Hand the seek bar and the timer text over to the activity.
         */

        ((SettingsActivity) activity).timerSeekBar     = timerSeekBar;
        ((SettingsActivity) activity).timerTextTitle   = timerTextTitle;

    }

    /**
     * Generates a layout with an icon on the left and a centered button, placed below the given layout.
     *
     * @param layoutId id of the generated layout
     * @param REL_LAYOUT_ABOVE layout the generated layout is placed below
     * @param BUTTON_ICON icon shown on the left
     * @param BUTTON_TEXT text of the button
     * @param ID_OF_BUTTON id of the button
     * @param TIMER_REL_LAYOUT layout the generated layout is added to
     * @return the generated layout
     */
    private RelativeLayout buttonLayoutWithIcon(int layoutId, RelativeLayout REL_LAYOUT_ABOVE, Drawable BUTTON_ICON, String BUTTON_TEXT, int ID_OF_BUTTON, RelativeLayout TIMER_REL_LAYOUT) {

        // Each row is 80dp tall, with the answer background, a 45dp icon on the left and a 150 by
        // 40dp button centred in it.
        RelativeLayout parentLayoutOfResetButton = new RelativeLayout(activity);
        parentLayoutOfResetButton.setId(layoutId);
        LayoutParams parentLayoutOfResetButtonParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 80));

        // REL_LAYOUT_ABOVE must carry an id and be a sibling inside TIMER_REL_LAYOUT by layout
        // time for this rule to resolve, as rows 100 and 101 are.
        parentLayoutOfResetButtonParams.addRule(
                RelativeLayout.BELOW, REL_LAYOUT_ABOVE.getId());

        parentLayoutOfResetButton.setBackgroundDrawable(AppGraphicUtils.getAnsBack(activity));

        ImageView resetIcon = new ImageView(activity);

        LayoutParams resetIconLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 45));
        resetIconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        resetIconLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        resetIcon.setImageDrawable(BUTTON_ICON);
        resetIcon.setPadding(10, 0, 0, 0);
        parentLayoutOfResetButton.addView(resetIcon, resetIconLayoutParams);

        Button button = new Button(activity);

        LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 150), UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 40));
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        buttonParams.setMargins(0, 15, 0, 10);
        button.setBackgroundDrawable(AppGraphicUtils.getStartButtonBackground(activity));
        button.setText(BUTTON_TEXT);

        // Both buttons share the activity's listener; the id set next, 1 for reset and 2 for bug,
        // travels with the View passed to onClick.
        button.setOnClickListener(((SettingsActivity) activity).settingsButtonListener);
        button.setId(ID_OF_BUTTON);
        button.setTextColor(Color.parseColor("#000000"));
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        button.setOnTouchListener(new ButtonHighlighterOnTouchListener(button));

        parentLayoutOfResetButton.addView(button, buttonParams);
        /** ADD THIS VIEW TO THE ROOT LAYOUT, BELOW THE GIVEN LAYOUT.  */
        TIMER_REL_LAYOUT.addView(parentLayoutOfResetButton, parentLayoutOfResetButtonParams);

        return parentLayoutOfResetButton;

    }
}

/*
 * Lays out quiz questions on screens that are forced to sensor landscape (locked to the current
 * orientation on big screens), with question text, picture and a horizontal bar of square answer
 * tiles. setUpLayout picks relative height weights from screen size, orientation and whether a
 * review is shown, then moves cellLayout into parentLayout and stacks the views inside it. The
 * answer tiles are sized once, on the bar's first layout pass, because their size comes from the
 * bar's measured height. Answers are sorted by text before they are shown, and view index, view id
 * and answer position all use the same number.
 */
package com.valvara.base.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.Answer;
import com.valvara.base.vo.ApplicationDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public abstract class BaseQuizActivityNVR extends BaseQuizActivity implements Constants {

    /**
     * Orders answers by String.compareTo on their text, so the sort is case-sensitive and
     * uppercase letters come before lowercase ones.
     */
    class AnswerComparator implements Comparator<Answer> {
        @Override
        public int compare(Answer a, Answer b) {
            return a.getText().compareTo(b.getText());
        }
    }

    /**
     * Relative height weights for the children of cellLayout; each view gets its weight divided by
     * the sum of all the weights.
     */
    int questionTextWeight;
    int questionImageWeight;
    int answerBarWeight;
    int explanationTextWeight;
    int explanationTitleWeight;
    int screenWidthInPixels;
    int screenHeightInPixels;
    int buttonSize;

    /**
     * One shared instance is reused for every sort in modifyCurrentQuestion.
     */
    AnswerComparator answerComparator = new AnswerComparator();
    LinearLayout answerBarLayout;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the orientation lock that setUpLayout applies on big screens.
        if(UIUtils.isScreenLayoutSizeBig(this)) {
            UIUtils.unlockOrientation(this);
        }
    }

    @Override
    protected void setUpLayout(Bundle savedInstanceState) {
        UIUtils.setOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, Constants.Devices.PHONE);
        // TO avoid change layout by Sensor on large screen devices
        if (UIUtils.isScreenLayoutSizeBig(this)) {
            UIUtils.lockCurrentOrientation(this);
        }

        // Overriding onLayout lets setChildViews run once the bar's real height is known; before
        // the first layout pass getHeight returns 0.
        answerBarLayout = new LinearLayout(this) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                setChildViews();
            }
        };
        answerBarLayout.setGravity(Gravity.CENTER);
        answerBarLayout.setOrientation(LinearLayout.HORIZONTAL);
        answerBarLayout.setBackgroundColor(Color.parseColor("#DCE1DC"));

        // -- If it's a QuizDetailsActivity i.e. reviewing quiz -----
        // -- then the explanation text view needs its own share of space.
        if (!thisInstanceOfQuizDetailsActivity()) {
            // Outside review the three weights add up to 100; for example, landscape on a big
            // screen gives the picture 70 of 100 parts.
            if (UIUtils.isScreenLayoutSizeBig(this)) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    questionTextWeight = 15;
                    questionImageWeight = 70;
                    answerBarWeight = 15;
                } else {
                    questionTextWeight = 12;
                    questionImageWeight = 78;
                    answerBarWeight = 10;
                }
            } else {
                questionTextWeight = 20;
                questionImageWeight = 60;
                answerBarWeight = 20;
            }
        } else {
            // Review mode adds an explanation share and takes space from the picture; on big
            // landscape screens 15+50+10+25 makes 100.
            if (UIUtils.isScreenLayoutSizeBig(this)) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    questionTextWeight = 15;
                    questionImageWeight = 50;
                    answerBarWeight = 10;
                    explanationTextWeight = 25;

                } else {
                    questionTextWeight = 12;
                    questionImageWeight = 53;
                    answerBarWeight = 10;
                    explanationTextWeight = 25;
                }
            } else {
                questionTextWeight = 15;
                questionImageWeight = 44;
                answerBarWeight = 13;
                explanationTextWeight = 29;

            }
        }
        // answerBarLayout is created before this call, because setQuestionAnswerPromptViews and
        // createAnswerViewIfNeeded add views to it.
        super.setUpLayout(savedInstanceState);
        ((ViewGroup) cellLayout.getParent()).removeView(cellLayout);
        // cellLayout is detached from its current parent before being re-added, since a view with
        // a parent cannot be added again.
        parentLayout.addView(cellLayout);
        scrollView.setPadding(0, 0, 0, 0);
        // A height of 0 with weight 100 makes cellLayout take its height from its weight rather
        // than from its content.
        cellLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0, 100f));
        cellLayout.addView(questionTextView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, 0, questionTextWeight));
        cellLayout.addView(questionImageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, 0, questionImageWeight));
        cellLayout.addView(answerBarLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, 0, answerBarWeight));

        setOnTouchListener(answerBarLayout);
        gestureDetector = null;

        // For small and normal screen non vertical review LinearLayout
        if (!UIUtils.isScreenLayoutSizeBig(this)
                && !thisInstanceOfQuizDetailsActivity()) {

            // Small and normal screens outside review get a 32 dp bottom bar holding 28 dp back,
            // skip and quit buttons and a 28×28 dp timer.
            questionBottomBar.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, UIUtils.convertDPToPixels(getResources()
                    .getDisplayMetrics(), 32)));
            int buttonSize = UIUtils.convertDPToPixels(getResources()
                    .getDisplayMetrics(), 28);
            questionBottomBar.getBackButton()
                    .getLayoutParams().height = buttonSize;

            questionBottomBar.getSkipButton()
                    .getLayoutParams().height = buttonSize;
            questionBottomBar.getQuitButton()
                    .getLayoutParams().height = buttonSize;

            questionBottomBar.getTimer().getLayoutParams().height = buttonSize;
            questionBottomBar.getTimer().getLayoutParams().width = buttonSize;
            questionBottomBar.getTimer().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
    }

    @Override
    protected void setQuestionNumberTextView() {
        // Only shrinks the text on smaller screens; big screens keep the number view's existing
        // size.
        if (!UIUtils.isScreenLayoutSizeBig(this)) {
            questionNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }

    /**
     * Review mode is detected only by the bundle holding review positions; any non-null list, even
     * an empty one, counts.
     */
    private boolean thisInstanceOfQuizDetailsActivity() {
        return getBaseBundle().getQuestionPositionsForReview() != null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void resetLayout() {

        // Drops the old bitmap and text so that nothing from the previous question shows while the
        // next one loads.
        questionImageView.setImageBitmap(null);
        clearImage(questionImageView);
        questionTextView.setText(null);

        // Restores the default background on every answer tile.
        for (TextView answerView : answerTextViews) {
            answerView.setBackgroundResource(R.drawable.ans_back);
        }

    }

    @Override
    protected void setQuestionAnswerPromptViews() {
        questionImageView = new ImageView(this);
        questionImageView.setAdjustViewBounds(true);
        questionImageView.setBackgroundColor(Color.WHITE);
        questionImageView.setPadding(5, 0, 5, 0);
        // A tap on the picture is handled by fullscreenImagelistener.
        questionImageView.setOnClickListener(fullscreenImagelistener);

        questionTextView = new TextView(this);
        questionTextView.setBackgroundResource(R.drawable.qback);
        questionTextView.setTextColor(ApplicationDetails
                .getQuestionTextColor());
        questionTextView.setGravity(Gravity.CENTER);
        questionTextView.setTypeface(appRegularFont);
        questionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                ApplicationDetails.getQuestionFontSizeInSP(this));

        answerTextViews = new ArrayList<TextView>();

        // Five answer tiles are created in advance; createAnswerViewIfNeeded adds more later if a
        // question has more answers.
        for (int i = 0; i < 5; i++) {
            createAnswerViewIfNeeded(i);
        }
        answerBarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected View addQuestionToLayout() throws ValvaraException {
        // The returned view is the text view, even though the picture is filled in here too.
        questionTextView.setText(currentQuestion.getText());
        questionImageView.setImageBitmap(UIUtils.getGraphics(currentQuestion.getGraphic(),true,this));
        return questionTextView;
    }

    @Override
    protected View addAnswerToLayout(Answer answer, int i) throws ValvaraException {
        TextView answerView = answerTextViews.get(i);
        answerView.setText(answer.getText());
        // The id equals the index, so a tile's id gives its answer's position in the sorted list.
        answerView.setId(i);
        answerView.setBackgroundResource(R.drawable.ans_back);
        return answerView;
    }

    @Override
    protected void addExplanationToLayout() throws ValvaraException {
        explanationTextView
                .setText(currentQuestion.getExplanation().getText());
    }

    @Override
    protected void setExplanationViews() {
        explanationTextView = new TextView(this);
        explanationTextView.setTextColor(ApplicationDetails
                .getAnswerCellTextColor());
        explanationTextView.setPadding(15, 0, 15, 18);

        explanationTextView.setGravity(ApplicationDetails
                .getExplanationTextAlignment());
        explanationTextView.setTextSize(
                ApplicationDetails.getQuestionFontSizeInSP(this));
        explanationTextView.setBackgroundResource(R.drawable.qback);
        explanationTextView.setTypeface(appRegularFont);

        // The explanation goes into cellLayout with its own weight, which is 0 unless the review
        // branch of setUpLayout set it.
        cellLayout.addView(explanationTextView,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0,
                        explanationTextWeight));
    }

    @Override
    protected void createAnswerViewIfNeeded(int i) {
        // create the answer view at this position if it does not exist yet
        if (i > answerTextViews.size() - 1) {
            // Runs only when i is past the last index, and it always appends one view at the end:
            // with 3 views and i = 5, one view is added at index 3.
            TextView answerView = new TextView(this);
            answerView.setBackgroundResource(R.drawable.ans_back);
            answerView.setTextColor(Color.WHITE);
            answerView.setGravity(Gravity.CENTER);
            answerView.setTypeface(appRegularFont);

            answerTextViews.add(answerView);
            answerBarLayout.addView(answerView);
        }
    }


    @Override
    protected void modifyCurrentQuestion() {
        // Sorts the question's answer list in place, so its stored order also changes; "B","A","C"
        // becomes "A","B","C".
        Collections.sort(currentQuestion.getAnswers(), answerComparator);
    }


    /**
     * Set on the first layout pass so the tiles are sized once; later height changes of the bar do
     * not resize them.
     */
    private boolean answersViewsLayoutParamsAlreadySet = false;


    /**
     * Sizes every answer as a square whose side is the bar height minus 10 px. For example, a 110
     * px bar gives 100×100 views and a text size of 110 / 3 = 36 px (integer division). All the
     * views share one LayoutParams object.
     */
    private void setChildViews() {
        // onLayout fires on every layout pass, so without this guard the tiles would be resized
        // each time.
        if (answersViewsLayoutParamsAlreadySet) {
            return;
        }
        answersViewsLayoutParamsAlreadySet = true;

        screenWidthInPixels = this.getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams answerTextViewLayoutParams;
        answerTextViewLayoutParams = new LinearLayout.LayoutParams(
                answerBarLayout.getHeight() - 10, answerBarLayout.getHeight() - 10);
        // Side margins are 30 dp for landscape on smaller screens, 50 dp for landscape on big
        // screens and 20 dp for portrait; any other orientation gets no margins.
        if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                && (!UIUtils.isScreenLayoutSizeBig(this))) {

            setAnswerTestViewLayoutParams(answerTextViewLayoutParams, 30);
        } else if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                && (UIUtils.isScreenLayoutSizeBig(this))) {
            setAnswerTestViewLayoutParams(answerTextViewLayoutParams, 50);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setAnswerTestViewLayoutParams(answerTextViewLayoutParams, 20);
        }

        // Every tile receives the same LayoutParams object, so they all share its size and
        // margins.
        for (int i = 0; i <= answerTextViews.size() - 1; i++) {
            TextView answerTextView = answerTextViews.get(i);
            answerTextView.setLayoutParams(answerTextViewLayoutParams);
            answerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (answerBarLayout.getHeight()) / 3);

        }
    }

    private void setAnswerTestViewLayoutParams(
            LinearLayout.LayoutParams answerTextViewLayoutParams, int dp) {
        // Changes the shared LayoutParams object itself, setting equal left and right margins with
        // zero top and bottom.
        answerTextViewLayoutParams
                .setMargins(
                        UIUtils.convertDPToPixels(
                                getResources().getDisplayMetrics(), dp),
                        0,
                        UIUtils.convertDPToPixels(
                                getResources().getDisplayMetrics(), dp),
                        0);
    }

}

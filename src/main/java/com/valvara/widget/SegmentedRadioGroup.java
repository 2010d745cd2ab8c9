package com.valvara.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.valvara.base.R;

/**
 * Horizontal radio group drawn as a segmented control: the first and last buttons get the
 * rounded end backgrounds, the others the middle one.
 */
public class SegmentedRadioGroup extends RadioGroup {

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			if (i == 0) {
				getChildAt(i).setBackgroundResource(R.drawable.segment_radio_left);
			} else if (i == count - 1) {
				getChildAt(i).setBackgroundResource(R.drawable.segment_radio_right);
			} else {
				getChildAt(i).setBackgroundResource(R.drawable.segment_radio_middle);
			}
		}
	}
}

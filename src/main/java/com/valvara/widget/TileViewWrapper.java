/*
 * Holds a tile row's root view and caches its child views, looking each one up with findViewById
 * only on first access.
 */
package com.valvara.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvara.base.R;

/**
 * Helper class for performance purpose
 *
 */
public class TileViewWrapper {
	View base;
	TextView qNumber = null;
	TextView timeText = null;
	ImageView icon = null;
	TextView progressText = null;

	public TileViewWrapper(View base) {
		this.base = base;
	}

	/**
	 * Fills the cache on first use; later calls return the same view without searching the tree
	 * again.
	 */
	public TextView getQuestionNumber() {
		if (qNumber == null) {
			qNumber = (TextView) base.findViewById(R.id.q_number_text);
		}
		return qNumber;
	}

	public ImageView getResultIcon() {
		if (icon == null) {
			icon = (ImageView) base.findViewById(R.id.result_iamge);
		}
		return icon;
	}

	public TextView getTimeText() {
		if (timeText == null) {
			timeText = (TextView) base.findViewById(R.id.time_text);
		}
		return timeText;
	}

}

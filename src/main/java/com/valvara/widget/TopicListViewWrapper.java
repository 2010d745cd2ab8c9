/*
 * Each getter finds its child view on the first call and reuses the cached field on later calls.
 */
package com.valvara.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvara.base.R;

/**
 * Holds the child views of a topic list row so they are looked up only once.
 */
public class TopicListViewWrapper {
	/**
	 * The fields start null. A null result from findViewById is not cached, so a row without that
	 * child is searched again on every call.
	 */
	View base;
	TextView label = null;
	ImageView icon = null;
	TextView description = null;
	ViewGroup progressMeter = null;

	public TopicListViewWrapper(View base) {
		this.base = base;
	}

	public TextView getLabel() {
		if (label == null) {
			label = (TextView) base.findViewById(R.id.label);
		}
		return label;
	}

	public ImageView getIcon() {
		if (icon == null) {
			icon = (ImageView) base.findViewById(R.id.icon);
		}
		return icon;
	}

	public TextView getDescription() {
		if (description == null) {
			description = (TextView) base.findViewById(R.id.description);
		}
		return description;
	}

	/**
	 * The child is cast to ViewGroup, so the row layout must use a ViewGroup for this id.
	 */
	public ViewGroup getProgressMeter() {
		if (progressMeter == null) {
			progressMeter = (ViewGroup) base.findViewById(R.id.progress_meter);
		}
		return progressMeter;
	}
}

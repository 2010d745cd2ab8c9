package com.valvara.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvara.base.R;

/**
 * Holds the child views of an other-apps list row so they are looked up only once.
 */
public class OtherAppsListViewWrapper {
	View base;
	TextView label = null;
	ImageView icon = null;

	public OtherAppsListViewWrapper(View base) {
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
}

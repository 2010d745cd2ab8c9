/*
 * A list adapter that joins named sections, each backed by its own Adapter, with a header row
 * before each section. A flat position is resolved by walking the sections in insertion order and
 * subtracting each section's size, which is its items plus one header. Headers come from an
 * ArrayAdapter of titles kept alongside the map. View type 0 is for headers, and each section's
 * types are offset after those of the sections before it.
 */
package com.valvara.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.util.UIUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class SeparatedListAdapter extends BaseAdapter {

	/**
	 * A LinkedHashMap keeps insertion order, which every position walk and the header indices rely
	 * on.
	 */
	public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
	public final ArrayAdapter<String> headers;
	public final static int TYPE_SECTION_HEADER = 0;
	private Typeface headerFont = null;
	private Typeface itemFont = null;
	private final boolean isTablet;

	public SeparatedListAdapter(Context context) {
		isTablet = UIUtils.isScreenLayoutSizeBig(context);
		headerFont = UIUtils.getFont(
				context.getAssets(), "fonts/Roboto-Bold.ttf");
		itemFont = UIUtils.getFont(
				context.getAssets(), "fonts/Roboto-Regular.ttf");
		headers = new ArrayAdapter<String>(context, R.layout.highwaycode_list_header);
	}

	/**
	 * A repeated title replaces its adapter in the map but appends another header title.
	 */
	public void addSection(String section, Adapter adapter) {
		headers.add(section);
		sections.put(section, adapter);
	}

	@Override
	public Object getItem(int position) {
		// Example with section A of 2 items and section B of 3: position 4 is not A's header and
		// not below A's size of 3, so it drops to 1, which in B is item 0.
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			// check if position inside this section
			if (position == 0)
				return section;
			if (position < size)
				return adapter.getItem(position - 1);

			// otherwise jump into next section
			position -= size;
		}
		return null;
	}

	@Override
	public int getCount() {
		// total together all sections, plus one for each section header
		int total = 0;
		for (Adapter adapter : this.sections.values())
			total += adapter.getCount() + 1;
		return total;
	}

	@Override
	public int getViewTypeCount() {
		// assume that headers count as one, then total all sections
		int total = 1;
		for (Adapter adapter : this.sections.values())
			total += adapter.getViewTypeCount();
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		// Types start at 1 because 0 is the header type; if A has 1 type, B's types start at 2.
		int type = 1;
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			// check if position inside this section
			if (position == 0)
				return TYPE_SECTION_HEADER;
			if (position < size)
				return type + adapter.getItemViewType(position - 1);

			// otherwise jump into next section
			position -= size;
			type += adapter.getViewTypeCount();
		}
		return -1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Headers are the only disabled rows, which is why areAllItemsEnabled returns false.
		return (getItemViewType(position) != TYPE_SECTION_HEADER);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionnum = 0;
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			// check if position inside this section
			if (position == 0) {
				// sectionnum counts the sections already passed, so it is this header's index in
				// headers.
				View view = headers.getView(sectionnum, convertView, parent);

				if (view != null) {
					TextView headerTitleText = (TextView) view.findViewById(R.id.list_header_title);
					if (headerTitleText != null) {
						headerTitleText.setTypeface(headerFont);
						// Header text is 18sp on smaller layouts and 22sp when UIUtils reports a
						// big screen; items use 14sp and 20sp in the same cases.
						if (!isTablet) {

							headerTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						} else {
							headerTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
						}
					}

				}
				return view;
			}
			if (position < size) {
				View view = adapter.getView(position - 1, convertView, parent);
				TextView itemTitletext = (TextView) view.findViewById(R.id.list_item_title);
				if (view != null && itemTitletext != null) {
					itemTitletext.setTypeface(itemFont);
					if (!isTablet) {
						itemTitletext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);	
					} else {
						itemTitletext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					}
					
				}
				
				return view;
			}

			// otherwise jump into next section
			position -= size;
			sectionnum++;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}

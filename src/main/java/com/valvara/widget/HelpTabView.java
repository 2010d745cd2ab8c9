/*
 * A table that builds one row per string in the "help_tab" array resource. Each row uses the
 * Roboto regular font and colors from ApplicationDetails and is followed by a one-pixel black
 * separator, so N strings give 2N children.
 */
package com.valvara.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.util.UIUtils;
import com.valvara.base.vo.ApplicationDetails;

public class HelpTabView extends TableLayout {

	

	public HelpTabView(Context c) {
		super(c);
		Typeface typeFace = UIUtils.getFont(
				c.getAssets(), "fonts/Roboto-Regular.ttf");
				
	// The array is looked up by name in the context's package; if it is missing, the ID is 0 and
	// getStringArray throws Resources.NotFoundException.
	int resID = getResources().getIdentifier("help_tab", "array",
			c.getPackageName());
		String[] helpText = getResources().getStringArray(resID);
		LayoutInflater inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (String helpString : helpText) {
			// The row is inflated with no parent, so the layout params on the row's XML root are
			// not applied.
			View currentRow = inflater.inflate(R.layout.help_list_row, null);
			currentRow.setPadding(5, 5, 5, 5);
			TextView currentTextView = (TextView) currentRow
					.findViewById(R.id.help_label);
			currentTextView.setTypeface(typeFace);
			currentTextView.setTextColor(ApplicationDetails
					.getAboutViewTextColor()); // text color
			currentTextView.setShadowLayer(1, 0, 1, ApplicationDetails
					.getAboutViewTextShadowColor());
			currentTextView.setText(helpString);

			View seprator = new View(c);
			seprator.setLayoutParams(new TableLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 1));
			seprator.setBackgroundColor(Color.BLACK);
			addView(currentRow);
			addView(seprator);

		}
	}



}

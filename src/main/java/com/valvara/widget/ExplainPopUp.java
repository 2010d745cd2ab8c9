/*
 * A linear layout that inflates the explain popup layout, exposes its text and scroll views for
 * callers to fill, and wires the caller's listener to its cancel button.
 */
package com.valvara.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvara.base.R;

public class ExplainPopUp extends LinearLayout {

	public TextView explainText;
	Button cancleButton;
	public ScrollView scrollView;


	public ExplainPopUp(Context context, OnClickListener onClickListenter) {
		super(context);
		setWeightSum(1.0f);

		LayoutInflater.from(context).inflate(R.layout.explain_popup, this,true);
		
		explainText = (TextView) findViewById(R.id.explain_textView);
		cancleButton = (Button) findViewById(R.id.cancel_button);
		scrollView = (ScrollView)findViewById(R.id.ex_scrollView);
		
		// The caller's listener is the only handler, so closing the popup is up to the caller.
		cancleButton.setOnClickListener(onClickListenter);

		// The popup fills its parent's width and wraps the height of its content.
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}
}

/*
 * Compound button that inflates image_bt2 into itself and forwards background and text calls to
 * the inner layout and label. setBackgroundResource is overridden so it paints the inner
 * dislog_button_layout, not this outer view.
 */
package com.ralsadex.phonenavi.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.phonenavi.R;

public class ImageBt2 extends LinearLayout {

	private TextView textView;
	private LinearLayout linearLayout;

	/**
	 * Caches the label text. setText fills it, and if setText was never called, the first getText
	 * copies it from the TextView.
	 */
	private String text;

	public ImageBt2(Context context) {
		// Delegates with null attrs, so both constructors inflate the layout and look up the child
		// views.
		this(context, null);
	}

	public ImageBt2(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.image_bt2, this, true);
		linearLayout = (LinearLayout) findViewById(R.id.dislog_button_layout);
		textView = (TextView) findViewById(R.id.lable);
	}

	@Override
	public void setBackgroundResource(int resid) {
		linearLayout.setBackgroundResource(resid);
	}

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}

	public void setText(String text) {
		textView.setText(text);
		this.text = text;
	}
	
	public String getText(){
		if(text==null){
			text = (String) textView.getText();
		}
		return text;
	}

}

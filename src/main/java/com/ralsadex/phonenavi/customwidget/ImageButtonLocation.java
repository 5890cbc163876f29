/*
 * An ImageBt2 whose setPressBackgroundResource only passes the resource id on to
 * setBackgroundResource of this same view.
 */
package com.ralsadex.phonenavi.customwidget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 定位按钮: 即 ImageBt2, 按下时换内层背景
 */
public class ImageButtonLocation extends ImageBt2 {

	public ImageButtonLocation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置按下状态的背景(内层布局)
	 */
	public void setPressBackgroundResource(int resid) {
		setBackgroundResource(resid);
	}
}

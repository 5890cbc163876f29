/*
 * Builds a dialog with the given style and content view, then overrides the window's width and
 * height, but only where a positive value is given.
 */
package com.ralsadex.phonenavi.customwidget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * 使用自定义布局的对话框
 */
public class MyDialog extends Dialog {

	/**
	 * @param width
	 *            宽度, 不大于0时按布局
	 * @param height
	 *            高度, 不大于0时按布局
	 * @param layout
	 *            对话框内容
	 * @param style
	 *            对话框样式
	 */
	public MyDialog(Context context, int width, int height, View layout, int style) {
		super(context, style);
		setContentView(layout);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// These are pixel sizes; MATCH_PARENT and WRAP_CONTENT are negative, so they can't be
		// passed in, and the style's size stays.
		if (width > 0) {
			params.width = width;
		}
		if (height > 0) {
			params.height = height;
		}
		getWindow().setAttributes(params);
	}
}

/*
 * Holds a car friend's nickname and head picture, both fixed at construction, and a checked flag,
 * the only field that can change afterwards.
 */
package com.ralsadex.phonenavi.entity;

import android.graphics.Bitmap;

/**
 * 车友
 */
public class CarFriend {

	private String name;// 昵称
	private Bitmap headIcon;// 头像
	private boolean checked;// 是否选中

	public CarFriend(String name, Bitmap headIcon, boolean checked) {
		this.name = name;
		this.headIcon = headIcon;
		this.checked = checked;
	}

	public String getName() {
		return name;
	}

	public Bitmap getHeadIcon() {
		return headIcon;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

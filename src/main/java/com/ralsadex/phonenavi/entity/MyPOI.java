/*
 * Carries one location point: coordinates, address parts, phone, car plate, id and an action type.
 * The String getters turn null into an empty string, while lat and lng are boxed Doubles that stay
 * null until set. toXml writes the point as a flat run of tags. It escapes the text fields after
 * String.valueOf, so an unset field is written as the text null, unlike what the getters return.
 */
package com.ralsadex.phonenavi.entity;

import android.text.TextUtils;
import android.util.Log;

/**
 * 位置信息解析实体，
 * poi信息
 */
public class MyPOI {

	private static final String TAG = "MyPOI";
	
	private int actionType;// 标注actionBranch实际是分支
	private Double lng;		//经度
	private Double lat;		//纬度
	private String adress;//地址详细信息
	private String adressarea;//区域名
	private String adressname;//poi点名称
	private String adresstel;//poi点电话
	private int id;
	private String carNum;//车牌号
	private String addressDescribe;

	public MyPOI() {
	}

	public MyPOI(int actionType) {
		this.actionType = actionType;
	}

	/**
	 * The primitive coordinates are autoboxed. The address goes into addressDescribe, which toXml
	 * never writes, so a point built only this way has null name, address, area and phone in its
	 * XML.
	 */
	public MyPOI(int actionType, double lat, double lng, String address) {
		this.actionType = actionType;
		this.lat = lat;
		this.lng = lng;
		this.addressDescribe = address;
	}

	public String getCarNum() {
		return carNum==null?"":carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	public String getAddressDescribe() {
		return addressDescribe==null?"":addressDescribe;
	}

	public void setAddressDescribe(String address) {
		this.addressDescribe = address;
	}
	
	public String getAdressname() {
		return adressname==null?"":adressname;
	}

	public void setAdressname(String adressname) {
		this.adressname = adressname;
	}

	public String getAdresstel() {
		return adresstel==null?"":adresstel;
	}

	public void setAdresstel(String adresstel) {
		this.adresstel = adresstel;
	}

	public String getAdress() {
		return adress==null?"":adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public String getAdressarea() {
		return adressarea==null?"":adressarea;
	}

	public void setAdressarea(String adressarea) {
		this.adressarea = adressarea;
	}

	/**
	 * 目标内容： 
	 *    <pname>地址信息</pname> 
	 *    <px>经度</px> 
	 *    <py>纬度</py> 
	 *    <pdesc>地址详细信息</pdesc> 
	 *    <parea>地区信息</parea> 
	 *    <phnum>地址的电话，固话</phnum> 
	 *    <fris>点的编号</fris> 
	 *    <res>0</res>
	 */
	public String toXml() {

		StringBuffer buff = new StringBuffer();
		buff.append("<pname>");
		// String.valueOf turns a null field into "null". htmlEncode escapes characters such as <
		// and &, so a value like "A&B" becomes "A&amp;B" and cannot break the tags.
		buff.append(TextUtils.htmlEncode(String.valueOf(adressname)));
		buff.append("</pname><px>");
		// A null Double is appended as "null". A set value uses Double's string form, for example
		// 121.5 becomes "121.5".
		buff.append(lng);
		buff.append("</px><py>");
		buff.append(lat);
		buff.append("</py><pdesc>");
		buff.append(TextUtils.htmlEncode(String.valueOf(adress)));
		buff.append("</pdesc><parea>");
		buff.append(TextUtils.htmlEncode(String.valueOf(adressarea)));
		buff.append("</parea><phnum>");
		buff.append(TextUtils.htmlEncode(String.valueOf(adresstel)));
		buff.append("</phnum><fris>");
		// id is 0 unless setId was called, and the res element always carries the constant 0.
		buff.append(id);
		buff.append("</fris><res>");
		buff.append(0);
		buff.append("</res>");
		
		// Logs the whole payload at debug level before returning it.
		Log.d(TAG, buff.toString());
		return buff.toString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}

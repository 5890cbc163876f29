/* Stand-in for the AMap SDK (its 2014 map, location and search jars are not served): only what the app calls. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.road.Crossroad;

import java.util.List;

/** The address of a reverse-geocoded point; the places file has no street numbers. */
public class RegeocodeAddress {

	private final String province;
	private final String city;
	private final String district;
	private final String township;
	private final String formatAddress;
	private final List<Crossroad> crossroads;
	private final List<PoiItem> pois;

	public RegeocodeAddress(String province, String city, String district, String township, String formatAddress,
			List<Crossroad> crossroads, List<PoiItem> pois) {
		this.province = province;
		this.city = city;
		this.district = district;
		this.township = township;
		this.formatAddress = formatAddress;
		this.crossroads = crossroads;
		this.pois = pois;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getTownship() {
		return township;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getStreetNumber() {
		return "";
	}

	public List<Crossroad> getCrossroads() {
		return crossroads;
	}

	public List<PoiItem> getPois() {
		return pois;
	}
}

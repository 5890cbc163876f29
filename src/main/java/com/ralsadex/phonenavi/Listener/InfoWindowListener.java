/*
 * Builds the map marker popup from one layout and handles taps on it. Both adapter callbacks
 * inflate info_window fresh and fill it through render. getInfoWindow also flips the window's
 * visibility using the stored marker id, which is the only state kept between calls.
 */
package com.ralsadex.phonenavi.Listener;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.ralsadex.phonenavi.R;
import com.ralsadex.phonenavi.utils.ToastUtil;

public class InfoWindowListener implements AMap.InfoWindowAdapter,
		AMap.OnInfoWindowClickListener {

	private Activity context;
	
	private String id;// 用此id值控制infowindow显示隐藏
	
	public InfoWindowListener(Activity context) {
		this.context = context;
	}
	
	@Override
	public View getInfoContents(Marker marker) {
		System.out.println("getInfoContents");
		View infoContent = context.getLayoutInflater().inflate(
				R.layout.info_window, null);
		render(marker, infoContent);
		return infoContent;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		System.out.println("getInfoWindow");
		View infoWindow = context.getLayoutInflater().inflate(
				R.layout.info_window, null);
		// Alpha 0 on the inflated layout's background drawable leaves only the text views visible
		// over the map.
		infoWindow.getBackground().setAlpha(0);
		render(marker, infoWindow);
		// A second request for the same marker returns the window invisible and resets id to
		// empty, so a third request shows it again. A different marker replaces the stored id and
		// is shown.
		if(marker.getId().equals(id)){
			infoWindow.setVisibility(View.INVISIBLE);
			id = "";
		}else {
			id = marker.getId();
			infoWindow.setVisibility(View.VISIBLE);
		}
			
		return infoWindow;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		ToastUtil.show(context, "infoWindow:" + marker.getTitle());
	}

	public void render(Marker marker, View view) {

		String title = marker.getTitle();

		if (view != null) {
			TextView titleUi = ((TextView) view
					.findViewById(R.id.location_title));
			TextView descrideUi = ((TextView) view
					.findViewById(R.id.location_descride));
			// A null title or snippet clears its text view, so no text from the layout file stays
			// visible.
			if (title != null) {
				SpannableString titleText = new SpannableString(title);
				// The span runs from 0 to the full length, so the whole string is drawn white.
				titleText.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
						titleText.length(), 0);
				titleUi.setText(titleText);

			} else {
				titleUi.setText("");
			}
			String snippet = marker.getSnippet();
			if(snippet!=null){
				SpannableString snippetText = new SpannableString(snippet);
				snippetText.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
						snippetText.length(), 0);
				descrideUi.setText(snippetText);
			}else{
				descrideUi.setText("");
			}

		}
	}
}

/*
 * Binds a list of CarFriend entries to carfriend_item rows, using the list and inflater inherited
 * from BaseListAdapter. getView follows the view-holder pattern. A new row has its three views
 * looked up once and stored in a ViewCache tag, and a recycled row reads them back from that tag.
 * Each call then fills the avatar, name and check mark from the item at position.
 */
package com.ralsadex.phonenavi.customAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.phonenavi.R;
import com.ralsadex.phonenavi.entity.CarFriend;

import java.util.List;

public class CarFriendAdapter extends BaseListAdapter<CarFriend> {

	public CarFriendAdapter(Context context,List<CarFriend> entitys) {
		super(context,entitys);
	}


	/**
	 * Stored as the row view's tag, so findViewById runs only when a row is first inflated, not
	 * each time it is recycled.
	 */
	private final class ViewCache{
		public ImageView headIcon;
		public ImageView selectored;
		public TextView nickname;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View view = null;
		ViewCache cache;
		final ImageView headIcon,selectored ;
		final TextView nickname;
		
		if(convertView==null){
			view = mInflater.inflate(R.layout.carfriend_item, null);
			headIcon = (ImageView) view.findViewById(R.id.head_icon);
			selectored = (ImageView) view.findViewById(R.id.selectored);
			nickname = (TextView) view.findViewById(R.id.nickname);
			cache = new ViewCache();
			cache.headIcon = headIcon;
			cache.selectored = selectored;
			cache.nickname = nickname;
			view.setTag(cache);
		}else{
			view = convertView;
			// The cast holds only because every row this adapter inflates gets a ViewCache tag in
			// the branch above.
			cache = (ViewCache) view.getTag();
			headIcon = cache.headIcon;
			selectored = cache.selectored;
			nickname = cache.nickname;
		}
		
		
		final CarFriend carFriend = mList.get(position);
		// Every field is set on every call, because a recycled row still shows the previous
		// item's values.
		headIcon.setImageBitmap(carFriend.getHeadIcon());
		nickname.setText(carFriend.getName());
		// Checked entries show the check drawable and unchecked ones the uncheck drawable, set as
		// the background of the selectored image.
		selectored.setBackgroundResource(carFriend.isChecked() ? R.drawable.check : R.drawable.uncheck);
		return view;
	}

	
}

/*
 * Shows a list of car friends, each with a name, avatar and checked flag, and lets the user toggle
 * each one by tapping its row. onCreate fills the list with fixed entries and binds it through
 * CarFriendAdapter. onItemClick flips the flag on the same list object the adapter holds and
 * updates the tapped row's marker directly.
 */
package com.ralsadex.phonenavi;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralsadex.phonenavi.customAdapter.CarFriendAdapter;
import com.ralsadex.phonenavi.entity.CarFriend;

import java.util.ArrayList;
import java.util.List;

public class ShareLocationActivity extends Activity implements AdapterView.OnItemClickListener{
	private ListView carFriends;
	private List<CarFriend> entitys;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView and its layout set only after
		// it; requesting the feature after the content view is set makes Android throw.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.share_location_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.custom_title);
		carFriends=(ListView)findViewById(R.id.carfriends);
		entitys=new ArrayList<CarFriend>();
		// Every entry decodes the head_icon resource separately, and the boolean is the entry's
		// starting checked state.
		entitys.add(new CarFriend("dfkjslk",BitmapFactory.decodeResource(getResources(),R.drawable.head_icon),true));
		entitys.add(new CarFriend("品",BitmapFactory.decodeResource(getResources(),R.drawable.head_icon),false));
		entitys.add(new CarFriend("吉吉另 百味",BitmapFactory.decodeResource(getResources(),R.drawable.head_icon),false));
		entitys.add(new CarFriend("加厚 大跃进 要",BitmapFactory.decodeResource(getResources(),R.drawable.head_icon),true));
		entitys.add(new CarFriend("\u5730\u60b2\u559c \u67af",BitmapFactory.decodeResource(getResources(),R.drawable.head_icon),false));
		entitys.add(new CarFriend("\u522b\u6837\uff1b\u8981\u538d\u5728",BitmapFactory.decodeResource(getResources(),R.drawable.head_icon),true));	
		entitys.add(new CarFriend("有国日在校园",BitmapFactory.decodeResource(getResources(),R.drawable.head_icon),true));
		entitys.add(new CarFriend("你好！",BitmapFactory.decodeResource(getResources(),R.drawable.head_icon),true));
		entitys.add(new CarFriend("你也好！",BitmapFactory.decodeResource(getResources(),R.drawable.head_icon),false));
		entitys.add(new CarFriend("吉吉另 百味",BitmapFactory.decodeResource(getResources(),R.drawable.head_icon),false));
		entitys.add(new CarFriend("加厚 大跃进 要",BitmapFactory.decodeResource(getResources(),R.drawable.head_icon),true));
		entitys.add(new CarFriend("\u5730\u60b2\u559c \u67af",BitmapFactory.decodeResource(getResources(),R.drawable.head_icon),false));
		entitys.add(new CarFriend("\u522b\u6837\uff1b\u8981\u538d\u5728",BitmapFactory.decodeResource(getResources(),R.drawable.head_icon),true));	
		entitys.add(new CarFriend("有国日在校园",BitmapFactory.decodeResource(getResources(),R.drawable.head_icon),true));
		entitys.add(new CarFriend("你好！",BitmapFactory.decodeResource(getResources(),R.drawable.head_icon),true));
		entitys.add(new CarFriend("你也好！",BitmapFactory.decodeResource(getResources(),R.drawable.head_icon),false));
		carFriends.setAdapter(new CarFriendAdapter(this.getApplicationContext(), entitys));
		carFriends.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent,View view,int position,long id){
		// position indexes entitys directly, which holds because the adapter was given this same
		// list in the same order.
		CarFriend carFriend=entitys.get(position);
		carFriend.setChecked(!carFriend.isChecked());
		if(carFriend.isChecked()){
			// Restyles only the tapped row view; the adapter is not notified of the change.
			view.findViewById(R.id.selectored).setBackgroundResource(R.drawable.check);
		}else{
			view.findViewById(R.id.selectored).setBackgroundResource(R.drawable.uncheck);
		}
	}
	/**
	 * Only the car_to_map id is handled, and it closes the activity; clicks from any other view do
	 * nothing.
	 */
	public void sendOrBack(View v){
		switch(v.getId()){
		case R.id.car_to_map:this.finish();break;
		}
	}
}

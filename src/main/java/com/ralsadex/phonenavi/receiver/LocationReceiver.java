/*
 * Relays a location broadcast to a map screen: when the action ends with this receiver's full
 * class name, it copies the latitude, longitude, address and phone extras into a new activity
 * intent and starts it.
 */
package com.ralsadex.phonenavi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralsadex.phonenavi.utils.AppTools;

/**
 * 接收位置广播，并打开地图
 *
 */
public class LocationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!AppTools.isEmpty(action)) {
            Bundle bundle = intent.getExtras();
            // endsWith rather than equals, so any action whose text ends with this class name is
            // accepted, whatever its prefix.
            if (action.endsWith("com.ralsadex.phonenavi.receiver.LocationReceiver")) {
                // getDouble yields 0.0 when the key is absent, so a broadcast without coordinates
                // still opens the map at 0,0.
                Double latitude = bundle.getDouble("Latitude");
                Double longitude = bundle.getDouble("Longitude");
                String adress = bundle.getString("adress", "");
                String adresstel = bundle.getString("adresstel", "");
                Intent mapIntent = new Intent("android.intent.action.TCL_MAP");
                // NEW_TASK is required because a receiver's context is not an Activity and cannot
                // otherwise start one.
                mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mapIntent.putExtra("Latitude", latitude);
                mapIntent.putExtra("Longitude", longitude);
                mapIntent.putExtra("adress", adress);
                mapIntent.putExtra("adresstel", adresstel);
                context.startActivity(mapIntent);
            }
        }
    }
}

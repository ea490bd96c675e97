/*
 * Logs a device in by its IMEI through a CarPoint request and saves the returned ssid and id into
 * shared preferences; the other methods return fixed values.
 */
package com.eltevel.util;

import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateUser {
	
	public void Client(String user,String password) {}
	
	public int getId() {
		return 1;
	}
		
	public String getSSID() {
		return "";
	}
	
	public boolean newGuestUser(String imei) {
		return true;
	}
	
	/**
	 * Returns true only when the reply is non-null and its first data element holds both ssid and
	 * id. If id is missing, ssid may already be staged in the editor, but commit runs only after
	 * both puts succeed.
	 */
	public boolean isImeiRegistered(String imei,String Url,CarPoint appController,SharedPreferences.Editor editor,SharedPreferences settings) throws MalformedURLException, JSONException, UnsupportedEncodingException {
		JSONObject jsonResponse = null;
		boolean ret = false;		
	    appController.clearParams();
	    appController.setParams("imei", imei);
	    jsonResponse = appController.doRequest("login","loginmonitor");
	    	
		if (jsonResponse != null) {
			try {
			    editor.putString("ssid", jsonResponse.getJSONArray("data").getJSONObject(0).getString("ssid"));
            	editor.putString("id", jsonResponse.getJSONArray("data").getJSONObject(0).getString("id"));
            	editor.commit();
				ret = true;
			} catch (JSONException e) {
				ret = false;
			}
		}

		return ret;	
	}
}

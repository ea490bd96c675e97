/*
 * Collects form parameters in insertion order, then doRequest encodes them into one POST body,
 * sends it and parses the whole reply as one JSON object. Parameters stay set across requests
 * until clearParams, so a later request resends earlier ones unless cleared. hasConnection only
 * checks the device's active network and is not called by doRequest.
 */
package com.eltevel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POSTs form parameters to the gps server at Url + controller + "/" + action and reads its JSON reply.
 */
public class httppostrequest {

	private final String Url;
	private final Context ctx;
	/**
	 * Insertion order sets the order of pairs in the body; a second setParams with the same name
	 * replaces the value in place.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public httppostrequest(String Url, Context ctx) {
		this.Url = Url;
		this.ctx = ctx;
	}

	public void clearParams() {
		params.clear();
	}

	public void setParams(String name, String value) {
		params.put(name, value);
	}

	/**
	 * Returns null when the server can't be reached or its reply is no JSON object.
	 */
	public JSONObject doRequest(String controller, String action) throws MalformedURLException, UnsupportedEncodingException {
		StringBuilder body = new StringBuilder();
		// Pairs are joined with '&' only between entries, so user "a b" and pass "x&y" become
		// user=a+b&pass=x%26y.
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (body.length() > 0)
				body.append('&');
			body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		// No slash is put between Url and controller, so Url must end with one, or the controller
		// runs into its last segment.
		URL url = new URL(Url + controller + "/" + action);
		try {
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			// The \A delimiter makes next() return the whole stream; an empty reply gives "",
			// which JSONObject rejects, so the method returns null.
			Scanner reply = new Scanner(in, "UTF-8").useDelimiter("\\A");
			String text = reply.hasNext() ? reply.next() : "";
			reply.close();
			return new JSONObject(text);
		} catch (IOException | JSONException e) {
			return null;
		}
	}

	public boolean hasConnection() {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Null when no network is active at all.
		return info != null && info.isConnected();
	}
}

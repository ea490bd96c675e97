/*
 * Turns JSON replies from the GPS server into plate lists and map marker objects, using the
 * inherited request helper. Each fetch method clears the inherited parameters, sets its own, calls
 * doRequest with a module and an action name, and stores the reply with setResponse. The index
 * getters then read fields from the reply's data array, so they only give useful values after a
 * fetch, and they all share the one stored response. Total, read from the reply's total field,
 * bounds the loops over the data array.
 */
package com.eltevel.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarPoint extends httppostrequest {

/**
 * Holds the latest server reply and is null until a fetch or setResponse stores one; until then
 * every getter except isSuccess throws NullPointerException.
 */
private JSONObject response;
/**
 * The same list is reused on every call: getIpMarkers clears it, refills it and returns it, so a
 * list handed out earlier changes on the next call.
 */
private ArrayList<InfoPoint> ipMarkers = new ArrayList<InfoPoint>();
private List<String> VehicleList = new ArrayList<String>();

	
	public CarPoint (String Url,Context ctx) {
		super(Url, ctx);

	} 
	
	public JSONObject getResponse() {
		return response;
	}

	public void setResponse(JSONObject response) {
		this.response = response;
	}	
	
    /**
     * A null reply counts as failure instead of throwing, so a fetch whose reply came back null
     * takes its failure path.
     */
    public Boolean isSuccess() throws JSONException {
		if(response != null)
			return this.response.getBoolean("success");
		else
			return false;
	};

	public String getMessage() throws JSONException {
		return this.response.getString("message");
	};
	
	/**
	 * ##########################################
	 * 		gps server specific
	 * #########################################
	 */
	
    public int Total() throws JSONException {
		return this.response.getInt("total");
	};
	
    public String getSsid() throws JSONException {
		return this.response.getJSONArray("data").getJSONObject(0).getString("ssid");
	};

	public String getId() throws JSONException {
		return this.response.getJSONArray("data").getJSONObject(0).getString("id");
	};
	
    public String getUsername() throws JSONException {
		return this.response.getJSONArray("data").getJSONObject(0).getString("username");
	};
	/**
	 * carro 
	 */

	public int getCount() throws JSONException {
		return this.response.getJSONArray("data").length();
	};

	public String getPlate(int i) throws JSONException {
		return this.response.getJSONArray("data").getJSONObject(i).getString("placa");
	};
	
	public String getvId(int i) throws JSONException {
		return this.response.getJSONArray("data").getJSONObject(i).getString("vid");
	};
	
	public Double getLat(int i) throws JSONException {
		return this.response.getJSONArray("data").getJSONObject(i).getDouble("lat");
	};

	public Double getLon(int i) throws JSONException {
		return this.response.getJSONArray("data").getJSONObject(i).getDouble("lon");
	};

	public Double getKm(int i) throws JSONException {
		return this.response.getJSONArray("data").getJSONObject(i).getDouble("km");
	};

	public String getDttm(int i) throws JSONException {
		return this.response.getJSONArray("data").getJSONObject(i).getString("dttm");
	};

	public String getMxvel(int i) throws JSONException {
		return this.response.getJSONArray("data").getJSONObject(i).getString("vel");
	};
	
	public String getId(int i) throws JSONException {
		return this.response.getJSONArray("data").getJSONObject(i).getString("id");
	};
	
	public  ArrayList<InfoPoint> getIpMarkers(String Id,String Plate) throws MalformedURLException, UnsupportedEncodingException {
		clearParams();
        setParams("id",Id);
        setParams("placa",Plate);
        ipMarkers.clear();
        
        if (Plate.equals("Ver Todos"))
        	setParams("placa","-1");
		
	    try { 
	    	// A JSONException at any index stops the loop, and the empty catch below lets the
	    	// markers built so far be returned.
	    	setResponse(doRequest("gps", "getlivepoint"));
	        if (isSuccess()) {
	        	for (int i = 0; i < Total() ; i++) {
	        		InfoPoint ipData = new InfoPoint();
		            // dttm is split by position: characters 0 to 9 become the date and everything
		            // from index 11 on becomes the time, so index 10 is skipped. A value shorter
		            // than 11 characters throws StringIndexOutOfBoundsException, which this method
		            // does not catch.
		            ipData.setDtDate(getDttm(i).substring(0, 10));
		            ipData.setTmTime(getDttm(i).substring(11));
		            ipData.setMxVel(getMxvel(i));
		            ipData.setKm(getKm(i).toString());
		            ipData.setvId(getvId(i));
		            ipData.setLat(getLat(i));
		            ipData.setLng(getLon(i));
		            ipData.setPlaca(getPlate(i));
		            ipMarkers.add(ipData);
				}
	          
	        }
	      } catch (JSONException e) {
	    }
	    return ipMarkers;
      }
	
	/**
	 * Returns true when no plates are held, whether no fetch has run yet or the last one cleared
	 * the list and added nothing.
	 */
	public boolean isVehicleList() {
		return VehicleList.isEmpty();
	}

	public CharSequence[] getVehicleList(String Id) {
	    clearParams();
        setParams("id",Id);
        VehicleList.clear();
        try {
			setResponse(doRequest("gps", "getcarlist"));
			if (isSuccess()) {
	        	for (int i = 0; i < Total() ; i++) { 
	            	VehicleList.add(getPlate(i));
				}
	        	return VehicleList.toArray(new CharSequence[VehicleList.size()]);
	        }
		} catch (JSONException | MalformedURLException | UnsupportedEncodingException e) {}
        // Reached when the reply is not successful or when any request or JSON error occurs, so
        // callers must handle null.
        return null; 
	}
}

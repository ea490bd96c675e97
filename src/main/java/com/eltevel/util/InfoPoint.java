/*
 * Holds one point's values through plain getters and setters with no checks or conversion. Dates,
 * time, speed, km, ids and plate stay strings, while Lat and Lng are boxed Doubles that stay null
 * until set.
 */
package com.eltevel.util;

/**
 * One live point of a car, as CarPoint reads it from the gps server; Id is the id of its marker.
 */
public class InfoPoint {

	/**
	 * Starts as an empty string, unlike every other field here, which starts null.
	 */
	private String Id = "";
	private String DtDate;
	private String TmTime;
	private String MxVel;
	private String Km;
	private String vId;
	/**
	 * Boxed, so a point never given coordinates yields null here, and unboxing that into a double
	 * throws.
	 */
	private Double Lat;
	private Double Lng;
	private String Placa;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getDtDate() {
		return DtDate;
	}

	public void setDtDate(String dtDate) {
		DtDate = dtDate;
	}

	public String getTmTime() {
		return TmTime;
	}

	public void setTmTime(String tmTime) {
		TmTime = tmTime;
	}

	public String getMxVel() {
		return MxVel;
	}

	public void setMxVel(String mxVel) {
		MxVel = mxVel;
	}

	public String getKm() {
		return Km;
	}

	public void setKm(String km) {
		Km = km;
	}

	public String getvId() {
		return vId;
	}

	public void setvId(String vId) {
		this.vId = vId;
	}

	public Double getLat() {
		return Lat;
	}

	public void setLat(Double lat) {
		Lat = lat;
	}

	public Double getLng() {
		return Lng;
	}

	public void setLng(Double lng) {
		Lng = lng;
	}

	public String getPlaca() {
		return Placa;
	}

	public void setPlaca(String placa) {
		Placa = placa;
	}
}

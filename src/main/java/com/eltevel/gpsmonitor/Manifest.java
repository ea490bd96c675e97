/*
 * Holds the maps receive permission name as a string constant.
 */
package com.eltevel.gpsmonitor;

public final class Manifest {
	/**
	 * Contains permissions definitions.
	 */
	public static final class permission {

		public static final String MAPS_RECEIVE = "com.eltevel.gpsmonitor.permission.MAPS_RECEIVE";
	}
}

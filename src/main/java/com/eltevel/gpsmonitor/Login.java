/*
 * Submits a login through the shared CarPoint, overwriting its params and response; callers read
 * the outcome from that CarPoint afterwards, since nothing is returned.
 */
package com.eltevel.gpsmonitor;

import com.eltevel.util.CarPoint;
import com.eltevel.util.md5;

public class Login {

	public void ValidUser(String User, String PassWord, CarPoint appController) {
		try {
			md5 MD5 = new md5();
			appController.clearParams();
			appController.setParams("user", MD5.getMD5(User));
			appController.setParams("pass", MD5.getMD5(PassWord));
			appController.setResponse(appController.doRequest("login", "loginmonitor"));
		} catch(Exception ex) {
			appController.setResponse(null);
		}
	}
}

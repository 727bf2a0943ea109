/*
 * Holds a decoded VIN, whether it passed validation, the VSRange of its starting asterisk and the
 * VSPoint corners, with a plain getter and setter for each. The constructor and setCorners keep
 * the caller's array itself, so later changes to that array show through getCorners.
 */
package com.oblato.vehicle.vinscanner;

public class VSResult {
	
	private String vin;
	private boolean isValid;
	private VSRange beginAsteriskRange;
	private VSPoint[] corners;
	
	public VSResult(String vin, boolean isValid, VSRange beginAsteriskRange, VSPoint[] corners){
		this.vin = vin;
		this.isValid = isValid;
		this.beginAsteriskRange = beginAsteriskRange;
		this.corners = corners;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public boolean isValid() {
		return isValid;
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}

	public VSRange getBeginAsteriskRange() {
		return beginAsteriskRange;
	}

	public void setBeginAsteriskRange(VSRange beginAsteriskRange) {
		this.beginAsteriskRange = beginAsteriskRange;
	}

	public VSPoint[] getCorners() {
		return corners;
	}

	public void setCorners(VSPoint[] corners) {
		this.corners = corners;
	}
	
}

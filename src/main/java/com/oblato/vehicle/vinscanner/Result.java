/*
 * Holds the outcome of one decode attempt: the reader's name, the row number and BarcodeRow it
 * came from, the decoded VIN with its certainty and validity flag, the two asterisk ranges, and a
 * string-keyed property map. Every field can be changed later through its setter except the row.
 * The three-argument constructor leaves vin null, certainty 0 and isValid false, and the
 * six-argument one chains to it before filling those in.
 */
package com.oblato.vehicle.vinscanner;

import com.oblato.vehicle.commons.Range;

import java.util.HashMap;

public class Result {

	private String reader = null;
	
	private boolean noBarcodeFound = false;

	private BarcodeRow row = null;
	
	/**
	 * Both ranges start as new default Range objects, so their getters return non-null unless a
	 * setter is given null.
	 */
	private Range beginAsteriskRange = new Range();
	private Range endAsteriskRange = new Range();
	
	/**
	 * A second setProperty with the same key replaces the earlier value, and getProperty returns
	 * null for a key never set.
	 */
	private HashMap<String, Object> propertyMap = new HashMap<String, Object>();
	
	private String vin;
	private int rowNumber;
	private boolean isValid;
	private int certainty;
	
	public Result(String reader, int rowNumber, BarcodeRow row) {
		this.reader = reader;
		this.rowNumber = rowNumber;
		this.row = row;
	}
	
	public Result(String reader, int rowNumber, BarcodeRow row, String vin, int certainty, boolean isValid){
		this(reader, rowNumber, row);
		this.vin = vin;
		this.isValid = isValid;
		this.certainty = certainty;
	}
	
	public String getReader() {
		return reader;
	}
	
	public void setReader(String reader){
		this.reader = reader;
    }
	
	public BarcodeRow getRow() {
		return row;
	}
	
	public boolean noBarcodeFound() {
		return noBarcodeFound;
	}
	
	public void setNoBarcodeFound(boolean noBarcodeFound) {
		this.noBarcodeFound = noBarcodeFound;
	} 

	/**
	 * Both detail methods return an empty string whatever idx is.
	 */
	public String getDetails() {
		return "";
	}
	
	public String getDetailsFor(int idx) {
		return "";
	}
	
	public String getVin(){
		return vin;
	}
	
	public void setVin(String vin){
		this.vin = vin;
	}
	
	public int getRowNumber() {
		return rowNumber;
	}
	
	public void setRowNumber(int rowNumber) {
		this.rowNumber = rowNumber;
	}
	
	public boolean isValid(){
		return isValid;
	}
	
	public void setValid(boolean isValid){
		this.isValid = isValid;
	}
	
	public int getCertainty(){
		return this.certainty;
	}

	public void setCertainty(int certainty){
		this.certainty = certainty;
	}

	public void setBeginAsteriskRange(Range beginAsteriskRange){
		this.beginAsteriskRange = beginAsteriskRange;
	}
	
	public Range getBeginAsteriskRange(){
		return this.beginAsteriskRange;
	}

	public void setEndAsteriskRange(Range endAsteriskRange){
		this.endAsteriskRange = endAsteriskRange;
	}
	
	public Range getEndAsteriskRange(){
		return this.endAsteriskRange;
	}

	public void setProperty(String key, Object value){
		this.propertyMap.put(key, value);
	}
	
	public Object getProperty(String key){
		return this.propertyMap.get(key);
	}

	/**
	 * Gives null instead of throwing when the result was built without a row.
	 */
	public int[] getData() {
		return row != null ? row.getData() : null;
	}
}

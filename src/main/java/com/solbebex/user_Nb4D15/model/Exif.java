/*
 * Plain holder for a file's EXIF tags, each kept as a String.
 */
package com.solbebex.user_Nb4D15.model;

/**
 * 文件exif信息
 * 
 */
public class Exif {

	public String dateTime;
	public String flash;
	public String make;
	public String model;
	public String orientation;
	public String whiteBalance;
	public String latitudeRef;
	public String latitude;
	public String longitude;
	public String longitudeRef;
	/**
	 * Lists all ten fields; the labels carry an "m" prefix that the field names lack.
	 */
	@Override
	public String toString() {
		return "Exif [mDateTime=" + dateTime + ", mFlash="
				+ flash + ", mMake=" + make + ", mModel="
				+ model + ", mOrientation=" + orientation
				+ ", mWhiteBalance=" + whiteBalance + ", mLatitudeRef="
				+ latitudeRef + ", mLatitude=" + latitude + ", mLongitude="
				+ longitude + ", mLongitudeRef=" + longitudeRef + "]";
	}

	

}

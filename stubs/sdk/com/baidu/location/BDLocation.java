// Stand-in for the Baidu location SDK: one position fix with its address, a plain value.
package com.baidu.location;

/**
 * One position fix with its address parts; only latitude and longitude change after construction.
 */
public class BDLocation {
	private double latitude;
	private double longitude;
	private final String city, district, street, streetNumber;

	BDLocation(double latitude, double longitude, String city, String district, String street, String streetNumber) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.district = district;
		this.street = street;
		this.streetNumber = streetNumber;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}
}

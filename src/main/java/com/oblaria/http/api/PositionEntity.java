/*
 * Holds one named point with float longitude and latitude.
 */
package com.oblaria.http.api;

public class PositionEntity {
	public float Longitude;
	public float Latitude;
	public String PostionName;
}

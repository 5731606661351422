/*
 * Holds one response type name, for comparison with the value returned by JSONParser.getJsonType.
 */
package com.oblaria.util.json;

public class JSONType {
	public static final String Login = "logintest";
}

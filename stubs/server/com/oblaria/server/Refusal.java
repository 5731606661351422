// Part of the server replacement (stubs/): stands in for the bus company's server, which can't be had.
package com.oblaria.server;

/** An application-level failure: answered with a MessageCode other than "100" and this message. */
public class Refusal extends Exception {
	public Refusal(String message) {
		super(message);
	}
}

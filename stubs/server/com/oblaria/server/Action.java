// Part of the server replacement (stubs/): stands in for the bus company's server, which can't be had.
package com.oblaria.server;

import org.json.JSONException;

/** One server action: answers the decrypted request with the response Body, or refuses with a message. */
public interface Action {
	Object handle(Request request) throws Refusal, JSONException;
}

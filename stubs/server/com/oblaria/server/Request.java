// Part of the server replacement (stubs/): stands in for the bus company's server, which can't be had.
package com.oblaria.server;

import org.json.JSONObject;

/** A decoded request: its decrypted Body, the raw upload bytes (user_uploadfile) and the server's state. */
public class Request {
	public final JSONObject body;
	public final byte[] upload;
	public final ServerState state;

	public Request(JSONObject body, byte[] upload, ServerState state) {
		this.body = body;
		this.upload = upload;
		this.state = state;
	}
}

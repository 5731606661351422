// Part of the server replacement (stubs/): stands in for the bus company's server, which can't be had.
package com.oblaria.server;

import java.util.HashMap;
import java.util.Map;

/**
 * The server replacement: a small HTTP server on a loopback port. It reads the app's envelope from the
 * "arg" query parameter, decrypts the Body, dispatches on Head.Action and answers in the same envelope.
 */
public class BusServer {
	public final ServerState state;
	private final Map<String, Action> actions = new HashMap<String, Action>();

	/** Registers the handler of one Head.Action. */
	public void on(String action, Action handler) {
		actions.put(action, handler);
	}

	BusServer(ServerState state) {
		this.state = state;
		AppActions.register(this);
		AccountActions.register(this);
		WalletActions.register(this);
		BookingActions.register(this);
		CharterActions.register(this);
		TripActions.register(this);
	}
	// TODO(issue 4): start(port) on 127.0.0.1, port(), stop(), main(args), the envelope (Base64, DES3, MD5 check), the data file
}

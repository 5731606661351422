// Part of the server replacement (stubs/): stands in for the bus company's server, which can't be had.
package com.oblaria.server;

/** The server's actions for this area of the app. */
final class WalletActions {
	static void register(BusServer server) {
	}
}

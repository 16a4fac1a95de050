package com.dalravio.event_buses;

import com.squareup.otto.Bus;

/**
 * The one event bus of the app; events are posted and received on the main thread.
 */
public final class BusProvider {

	private static final Bus BUS = new Bus();

	public static Bus getInstance() {
		return BUS;
	}
}

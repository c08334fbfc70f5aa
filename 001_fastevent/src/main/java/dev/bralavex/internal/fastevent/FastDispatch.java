/*
 * Calls the raw listener unless the event is cancellable, is already canceled, and the
 * subscription does not ask to receive canceled events.
 */
package dev.bralavex.internal.fastevent;

import java.util.function.Consumer;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.SubscribeEvent;

public final class FastDispatch {
	private FastDispatch() {
	}

	public static void invoke(
			final Consumer<Event> raw,
			final SubscribeEvent subInfo,
			final Event event) {
		if (subInfo.receiveCanceled() || !(event instanceof ICancellableEvent cancellable && cancellable.isCanceled())) {
			raw.accept(event);
		}
	}
}

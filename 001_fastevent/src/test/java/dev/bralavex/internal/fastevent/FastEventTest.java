/*
 * Checks which @SubscribeEvent handlers run through FastDispatch, using Ping's record of each
 * handler reached, in order. Public static and instance handlers are built fast and the private
 * one is not. BuiltinSettings.active counts both when a bus registers listeners and when it posts;
 * switchOn restores that shared static after each test.
 */
package dev.bralavex.internal.fastevent;

import static org.junit.jupiter.api.Assertions.*;
import static standin.Client.bus;

import dev.norrotix.BuiltinSettings;

import java.lang.reflect.Method;
import java.util.List;

import net.neoforged.bus.*;
import net.neoforged.bus.api.*;

import org.junit.jupiter.api.*;

import standin.Client.*;

public class FastEventTest {
	public static class Hidden {
		@SubscribeEvent
		private void onPing(Ping ping) {
			ping.reached("private handler");
		}
	}

	@AfterEach
	void switchOn() {
		BuiltinSettings.active = true;
	}

	/**
	 * Greeter is registered by class and Watcher by instance, so both a static and an instance
	 * handler are covered.
	 */
	@Test
	void publicHandlersAreBuiltAsConsumers() throws Exception {
		Method handler = Greeter.class.getMethod("onPing", Ping.class);
		assertInstanceOf(ConsumerEventHandler.class, new SubscribeEventListener(Greeter.class, handler).getWithoutCheck());
		handler = Watcher.class.getMethod("onPing", Ping.class);
		assertInstanceOf(ConsumerEventHandler.class, new SubscribeEventListener(new Watcher(), handler).getWithoutCheck());
	}

	@Test
	void eventsGoThroughFastDispatchWhereTheListenerWasBuiltSo() {
		IEventBus bus = bus();
		bus.register(new Hidden());
		// registeredOff builds its listeners with the switch off, so they stay ordinary even after
		// it is turned back on.
		BuiltinSettings.active = false;
		IEventBus registeredOff = bus();
		BuiltinSettings.active = true;
		Ping canceled = new Ping();
		canceled.setCanceled(true);
		// A canceled ping reaches only Watcher, whose handler sets receiveCanceled.
		assertEquals(List.of("instance handler through FastDispatch"), bus.post(canceled).got);
		assertEquals(List.of("static handler through FastDispatch", "instance handler through FastDispatch", "private handler"),
				bus.post(new Ping()).got);
		assertEquals(List.of("static handler", "instance handler"), registeredOff.post(new Ping()).got);
		// Turning the switch off after registration also bypasses FastDispatch for this bus, so
		// the switch is read at post time too.
		BuiltinSettings.active = false;
		assertEquals(List.of("static handler", "instance handler", "private handler"), bus.post(new Ping()).got);
	}
}

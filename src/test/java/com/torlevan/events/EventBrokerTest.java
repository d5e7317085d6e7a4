package com.torlevan.events;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.List;

import org.junit.jupiter.api.Test;

public class EventBrokerTest {

	interface Greeting extends EventListener {
	}

	interface Other extends EventListener {
	}

	public static class Greeter implements Greeting, Other {
		List<String> heard = new ArrayList<String>();
		String name;

		Greeter(String name) { this.name = name; }

		public void hello(EventObject event) {
			heard.add(name + " " + event.getSource());
		}
	}

	@Test
	public void dispatchCallsTheNamedMethodOfTheTypesListeners() {
		EventBroker broker = new EventBroker();
		Greeter first = new Greeter("first");
		Greeter second = new Greeter("second");
		Greeter other = new Greeter("other");
		broker.addListener(Greeting.class, first);
		broker.addListener(Greeting.class, second);
		broker.addListener(Other.class, other);

		broker.dispatch(Greeting.class, "hello", new EventObject("x"));
		assertEquals(List.of("first x"), first.heard);
		assertEquals(List.of("second x"), second.heard);
		assertTrue(other.heard.isEmpty());

		broker.removeListener(Greeting.class, first);
		broker.dispatch(Greeting.class, "hello", new EventObject("y"));
		assertEquals(List.of("first x"), first.heard);
		assertEquals(List.of("second x", "second y"), second.heard);
	}

	@Test
	public void listenerListAddsAndRemovesByType() {
		ListenerList list = new ListenerList();
		Greeter a = new Greeter("a");
		Greeter b = new Greeter("b");
		list.addListener(Greeting.class, a);
		list.addListener(Other.class, a);
		list.addListener(Greeting.class, b);
		list.addListener(Greeting.class, null);

		assertArrayEquals(new EventListener[] { b, a }, list.getListenersOfType(Greeting.class));
		assertEquals(3, list.getListenerCount());
		assertEquals(2, list.countListeners(Greeting.class));

		list.removeListener(Greeting.class, a);
		assertArrayEquals(new EventListener[] { b }, list.getListenersOfType(Greeting.class));
		assertArrayEquals(new EventListener[] { a }, list.getListenersOfType(Other.class));
		list.removeListener(Other.class, a);
		list.removeListener(Greeting.class, b);
		assertEquals(0, list.getListeners().length);
	}
}

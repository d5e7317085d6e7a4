package com.torlevan.events;

import com.torlevan.logging.LogManager;
import com.torlevan.logging.Logger;

import java.util.EventListener;
import java.util.EventObject;

public class EventBroker {
	private ListenerList listeners = new ListenerList();
	private Logger log;

	public EventBroker() {
		LogManager logFactory = LogManager.getInstance();
		// Registers the logger name "EventBroker", so a second EventBroker throws
		// IllegalArgumentException here.
		log = logFactory.createDefaultLogger("EventBroker");
		log.addAppender(logFactory.createConsoleAppender());
		log.addAppender(logFactory.createFileAppender("eventbroker.log"));
	}

	public void addListener(Class listenerType, EventListener l) {
		listeners.addListener(listenerType, l);
	}

	public void removeListener(Class listenerType, EventListener l) {
		listeners.removeListener(listenerType, l);
	}

	// Reflectively invokes the named method, with the event as argument, on every listener
	// registered for the given type.
	public void dispatch(Class listenerType, String methodName, EventObject event) {
		// getMethod matches parameter types exactly, so a listener method declared with a
		// supertype of the event's runtime class is not found.
		Class[] argTypes = new Class[] { event.getClass() };
		Object[] args = new Object[] { event };
		Object[] myListeners = listeners.getListeners();
		// Walks pairs newest-first over a snapshot taken before the loop. A listener that throws
		// is logged, and the remaining listeners still get the event.
		for (int i = myListeners.length - 2; i >= 0; i -= 2) {
			if (myListeners[i] == listenerType) {
				try {
					myListeners[i + 1].getClass().getMethod(methodName, argTypes).invoke(myListeners[i + 1], args);
				}
				catch (Throwable t) {
					log.error(listenerType.getName() + "." + methodName + " (" + event + "): " + t.getMessage(), t);
				}
			}
		}
	}
}

/*
 * Stores listeners as a flat array of pairs: each even slot holds the registration type and the
 * next slot holds its listener. Synchronized adds and removes always install a new array, so
 * readers that copy the field to a local walk a fixed snapshot without locking.
 */
package com.torlevan.events;

import java.lang.reflect.Array;
import java.util.EventListener;

public class ListenerList {
	private final static Object[] EMPTY = new Object[0];
	protected transient Object[] listeners = EMPTY;

	public Object[] getListeners() {
		return listeners;
	}

	public EventListener[] getListenersOfType(Class type) {
		Object[] myListeners = listeners;

		int n = countMatching(myListeners, type);

		// Types match by ==, so only pairs registered with exactly this Class are counted, not
		// subclasses, and they are returned newest first.
		final EventListener result[] = (EventListener[]) Array.newInstance(type, n);
		int j = 0;
		for (int i = myListeners.length - 2; i >= 0; i -= 2) {
			if (myListeners[i] == type) {
				result[j++] = (EventListener) myListeners[i + 1];
			}
		}
		return result;
	}

	public int getListenerCount() {
		// Each pair takes two slots, so six slots mean three listeners.
		return listeners.length / 2;
	}

	public int countListeners(Class type) {
		return countMatching(listeners, type);
	}

	private int countMatching(Object[] myListeners, Class type) {
		int count = 0;
		for (int i = 0; i < myListeners.length; i += 2) {
			if (type == myListeners[i]) {
				count++;
			}
		}
		return count;
	}

	public synchronized void addListener(Class type, EventListener l) {
		if (l == null) {
			return;
		}

		if (listeners == EMPTY) {
			listeners = new Object[] { type, l };
		}
		else {
			// Grow and copy array
			int oldLength = listeners.length;
			Object[] newListeners = new Object[oldLength + 2];
			System.arraycopy(listeners, 0, newListeners, 0, oldLength);
			newListeners[oldLength] = type;
			newListeners[oldLength + 1] = l;
			listeners = newListeners;
		}
	}

	public synchronized void removeListener(Class type, EventListener l) {
		if (l == null) {
			return;
		}

		int index = -1;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			// The scan runs from the end, so when the same pair was added twice, the most recent
			// copy is removed.
			if ((listeners[i] == type) && listeners[i + 1].equals(l)) {
				index = i;
				break;
			}
		}

		if (index != -1) {
			Object[] newListeners = new Object[listeners.length - 2];
			System.arraycopy(listeners, 0, newListeners, 0, index);
			if (index < newListeners.length) {
				// For example, slots [A,a,B,b,C,c] with index 2 keep slots 0-1 and shift slots 4-5
				// down to 2-3, giving [A,a,C,c].
				System.arraycopy(listeners, index + 2, newListeners, index, newListeners.length - index);
			}
			listeners = (newListeners.length == 0 ? EMPTY : newListeners);
		}
	}
}

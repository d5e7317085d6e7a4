package com.torlevan.addon.net;

import com.torlevan.logging.Logger;
import com.torlevan.runtime.Task;
import com.torlevan.runtime.Worker;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * One selector on its own worker. Other threads only queue registrations and wake the selector;
 * registering and dispatching happen on the loop thread.
 */
class SelectorLoop implements Task {

	private Worker runner;
	private Logger logger;
	private LinkedList pendingRegistrations;
	private Selector selector;

	public SelectorLoop(Worker runner, Logger logger) throws IOException {
		this.runner = runner;
		this.logger = logger;
		pendingRegistrations = new LinkedList();
		selector = Selector.open();
		runner.start(this);
	}

	/**
	 * The channels registered with this loop, those still queued for registration included, so
	 * SelectorPool opens another loop once this one reaches its limit.
	 */
	public int getLoad() {
		synchronized( pendingRegistrations ) {
			return selector.keys().size() + pendingRegistrations.size();
		}
	}

	public void addRegistration(Selectable selectable) {
		synchronized( pendingRegistrations ) {
			pendingRegistrations.add(selectable);
		}

		// Wakes the selector after queuing so a blocked select returns and the registration is
		// applied.
		selector.wakeup();
	}

	public void destruct() {
		try {
			selector.close();
		} catch(IOException ioe) {
			// Error while closing selector... do nothing.
		}
	}

	public void stop() {
		runner.stop();
	}

	public void run() {
		while( runner.isRunning() ) {
			try {
				int selCount = 0;
				boolean block = true;

				// With registrations pending, selectNow is used so they are applied without first
				// blocking.
				synchronized( pendingRegistrations ) {
					block = pendingRegistrations.isEmpty();
				}

				// Fetch all events from the selector at once - may block for
				// a long time, if there are no ready channels. Otherwise it
				// will return immediately.
				selCount = block ? selector.select() : selector.selectNow();

				// Apply any pending registrations on the selector, if there
				// are any...
				processRegistrations();

				// Check, if there are any events to take care of than...
				if( selCount > 0 ) {
					// Get all selection keys, that have ready channels...
					Iterator iter = selector.selectedKeys().iterator();

					while( iter.hasNext() ) {
						SelectionKey key = (SelectionKey) iter.next();
						// Selected keys must be removed by hand; the selector never clears this
						// set itself.
						iter.remove();

						// Check if the key is still valid - if not, the channel
						// was already closed... we should close our session than.
						Selectable selectable = (Selectable) key.attachment();

						if( !key.isValid() )
							selectable.close();
						else
							dispatch(selectable, key);
					}
				}
			}
			catch( Throwable e ) {
				logger.error(e.getMessage(), e);
			}
		}
	}

	private void dispatch(Selectable selectable, SelectionKey key) {
		try {
			// Only one ready operation is handled per key each round, in this order; the others
			// wait for the next select.
			if( key.isReadable() )
				((IoHandler) selectable).onRead();
			else if( key.isWritable() )
				((IoHandler) selectable).onWrite();
			else if( key.isAcceptable() )
				((AcceptHandler) selectable).onAccept();
			else if( key.isConnectable() )
				((IoHandler) selectable).onConnect();
		}
		catch( IOException ioe ) {
			// Any failure closes the selectable; IOExceptions are closed without logging.
			selectable.close();
		}
		catch( Throwable t ) {
			logger.warn(t.getMessage(), t);
			selectable.close();
		}
	}

	/**
	 * Runs on the loop thread, because registering a channel from another thread would wait while
	 * select is blocked.
	 */
	private void processRegistrations() {
		synchronized( pendingRegistrations ) {
			for( Selectable reg : (LinkedList<Selectable>) pendingRegistrations ) {
				try {
					reg.register(selector);
				}
				catch( IOException ioe ) {
					// A failed registration is logged and dropped; the list is cleared either way.
					logger.error("Unable to register session: " + ioe.getMessage(), ioe);
				}
			}

			pendingRegistrations.clear();
		}
	}
}

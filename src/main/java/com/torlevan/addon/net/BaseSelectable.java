/*
 * Base for selectables, keeping the session whose config, pool and dispatch thread they use.
 */
package com.torlevan.addon.net;

public abstract class BaseSelectable implements Selectable {

	protected AbstractSession session;

	public BaseSelectable(AbstractSession session) {
		this.session = session;
	}

	public AbstractSession getSession() {
		return session;
	}
}

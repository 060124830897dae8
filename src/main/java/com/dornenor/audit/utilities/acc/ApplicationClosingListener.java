package com.dornenor.audit.utilities.acc;

/**
 * Notified when the application is closing, before its widgets are disposed.
 */
public interface ApplicationClosingListener {

	void applicationClosing();
}

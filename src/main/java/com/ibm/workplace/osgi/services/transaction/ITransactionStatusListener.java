/*
 * A single callback that receives each transaction event of the native client.
 */
package com.ibm.workplace.osgi.services.transaction;

/**
 * Told of the native client's transaction events.
 */
public interface ITransactionStatusListener {
	void handleEvent(ITransactionEvent event);
}

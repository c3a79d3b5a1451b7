/*
 * Listeners register and unregister here, status changes are pushed out to them, and callers can
 * release a blocked client.
 */
package com.ibm.workplace.osgi.services.transaction;

/**
 * The service that tells other plug-ins when the native client is busy and lets them unblock it.
 */
public interface ITransactionStatusService {
	void addListener(ITransactionStatusListener l);

	boolean removeListener(ITransactionStatusListener l);

	void notifyTransactionStatus(int transactionStatus);

	void unBlockClient(boolean isBusy);
}

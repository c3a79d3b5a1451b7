/*
 * Kept apart from the TransportType that ICandidate reports.
 */
package com.ibm.ice.api;

/**
 * The transport of a remote candidate given through the API
 */
public enum ProtocolType {
	UDP, TCP
}

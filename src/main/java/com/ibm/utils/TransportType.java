/*
 * Lists the two transport protocols, UDP and TCP, as enum constants.
 */
package com.ibm.utils;

public enum TransportType {
	UDP, TCP
}

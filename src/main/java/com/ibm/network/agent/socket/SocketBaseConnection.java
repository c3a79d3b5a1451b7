/*
 * Empty abstract base shared by the socket client and server connection classes.
 */
package com.ibm.network.agent.socket;

public abstract class SocketBaseConnection {
}

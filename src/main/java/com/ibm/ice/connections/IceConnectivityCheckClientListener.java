package com.ibm.ice.connections;

import java.net.InetSocketAddress;

/// <summary>
/// Callback interface to be notified when the result of an outgoing connectivity check is obtained
/// </summary>
public interface IceConnectivityCheckClientListener
{
	/**
	 * isNominated is the useCandidate flag the check was sent with. mappedAddress may be null.
	 */
	void onConnectivityCheckSucceded(IceConnection iceConnection, InetSocketAddress mappedAddress, boolean isNominated);
	/**
	 * errorCode is 0 when there was no response or the error response had no error code.
	 */
	void onConnectivityCheckFailed(IceConnection iceConnection, short errorCode);
	void onConnectivityCheckRoleConflict(IceConnection iceConnection);
}

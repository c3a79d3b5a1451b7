// Stands in for the client toolkit's handler of the connection to the community server.
package com.lotus.sametime.community.kernel.connhandler;

import com.lotus.sametime.core.util.connection.Connection;

public class ConnectionHandler {

	private final Connection connection;

	public ConnectionHandler(Connection connection) {
		this.connection = connection;
	}

	public Connection getConnection() {
		return connection;
	}
}

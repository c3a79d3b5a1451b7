// Stand-in for the platform web container's socket service: bundles hand it server sockets to serve on.
package com.ibm.pvc.webcontainer.service;

import java.net.ServerSocket;

public interface SocketConfigService {
	void startTransport(ServerSocket serverSocket) throws SocketConfigException;

	void stopTransport(ServerSocket serverSocket);

	void stopTransport(int port);

	void shutdown();
}

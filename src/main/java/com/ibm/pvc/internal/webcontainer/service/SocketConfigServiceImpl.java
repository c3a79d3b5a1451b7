package com.ibm.pvc.internal.webcontainer.service;

import com.ibm.pvc.internal.webcontainer.WebContainer;
import com.ibm.pvc.webcontainer.service.SocketConfigException;
import com.ibm.pvc.webcontainer.service.SocketConfigService;
import com.ibm.ws.http.HttpServer;
import com.ibm.ws.http.HttpTransport;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * <P>Implements SocketConfigService without building a dependency on the HttpService
 * interface in the OSGi API package.
 *  
 */
public class SocketConfigServiceImpl implements SocketConfigService{
	private HttpServer httpServer;
	private Properties httpProperties;
	/**
	 * Keyed by the server socket's local port, which stopTransport uses to find the transport.
	 */
	private Map<Integer,HttpTransport> transports = new HashMap<Integer,HttpTransport>();

	/**
	 * Instantiates a new SocketConfigServiceImpl object.
	 * @param server the HttpServer the new transports are initialized with.
	 * @param properties the properties for new {@link com.ibm.ws.http.HttpTransport HttpTransports} 
	 * to be started.
	 */
	public SocketConfigServiceImpl(com.ibm.ws.webcontainer.http.HttpServer server, Properties properties) {
		httpServer = server;
		httpProperties = properties;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.pvc.webcontainer.service.SocketConfigService#shutdown()
	 */
	public synchronized void shutdown() {
		// Shuts down each transport and removes it through the iterator, leaving the map empty;
		// the context mapping ports are not rewritten here.
		Iterator<HttpTransport> iter = transports.values().iterator();
		while(iter.hasNext()) {
			HttpTransport transport = iter.next();
			transport.shutdown(true);
			iter.remove();
		}
	}

    /* (non-Javadoc)
     * @see com.ibm.pvc.webcontainer.service.SocketConfigService#startTransport(java.net.ServerSocket)
     */
	public synchronized void startTransport(ServerSocket serverSocket) throws SocketConfigException {
		try {
			// A null socket is ignored without error.
			if(serverSocket != null) {
				int port = serverSocket.getLocalPort();
				HttpTransport transport = new HttpTransport();
				transport.setPort(String.valueOf(port));
				Properties mappings = WebContainer.getContextMappings();
				if(mappings != null) {
					String mapping = (String)mappings.get("/*");
					// Only a mapping with a "*:" host part has a port list to extend.
					if(mapping != null && mapping.contains("*:")) {
						mappings.setProperty("/*", addPort(mapping, String.valueOf(port)));
						WebContainer.setContextMappings(mappings);
					}
				}
				// A failure in the mapping update or in initialization is wrapped in
				// SocketConfigException.
				transport.initialize(httpServer, httpProperties, null, serverSocket);
				transports.put(port,transport);
			}
		} catch(Throwable t) {
			throw new SocketConfigException(t);
		}
	}

	/**
	 * Example: "*:-1" with port 8080 gives "*:8080", and "*:[80,443]" with 9080 gives
	 * "*:[80,443,9080]". A port part of just "*" is returned unchanged; otherwise the "-1" and "*"
	 * placeholders are dropped before the new port is added.
	 */
	private String addPort(String mapping, String port) {
		String htts = mapping.substring(mapping.indexOf(":") + 1).trim();
		
		if("*".equals(htts))
			return mapping;
		
		List<String> parsed = parse(htts);
		Iterator<String> iter = parsed.iterator();
		String current;
		
		while(iter.hasNext()) {
			current = iter.next();
			if(current.equals("-1") || current.equals("*"))
				iter.remove();
		}
		
		if(!parsed.contains(port))
			parsed.add(port);
		
		return buildPortString(parsed);
	}
	
	/**
	 * Removing the last port leaves an empty list, which buildPortString renders as "*:-1"; a port
	 * that is not listed leaves the list as it was, apart from normalization.
	 */
	private String removePort(String mapping, String port) {
		List<String> parsed = parse(mapping.substring(mapping.indexOf(":") + 1));
		parsed.remove(port);
		return buildPortString(parsed);
	}
	
	/**
	 * Always prefixes "*:"; zero ports give "-1", one port stands alone, and two or more are
	 * bracketed and comma separated.
	 */
	private String buildPortString(List<String> portList) {
		StringBuilder buffer = new StringBuilder(200);
		int size = portList.size();
		
		buffer.append("*:");
		
		if(size == 0) {
			buffer.append("-1");
		} else if(size == 1) {
			buffer.append(portList.get(0));
		} else {
			buffer.append('[');
			buffer.append(portList.get(0));
			for(int i = 1; i < size; i++) {
				buffer.append(',');
				buffer.append(portList.get(i));
			}
			buffer.append(']');
		}
		return buffer.toString();
	}
	
	private List<String> parse(String portsExpression) {
		// Brackets and commas are all delimiters, so "[80, 443,80]" yields [80, 443]: tokens are
		// trimmed and each is kept once, in first-seen order.
		StringTokenizer tokenizer = new StringTokenizer(portsExpression,"[,]");
		List<String> ports = new ArrayList<String>();
		while(tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken().trim();
			if(!ports.contains(token))
				ports.add(token);
		}
		return ports;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.pvc.webcontainer.service.SocketConfigService#stopTransport(int)
	 */
	public synchronized void stopTransport(int port) {
		Integer portInt = Integer.valueOf(port);
		HttpTransport removed = transports.remove(portInt);
		if(removed != null) {
			Properties mappings = WebContainer.getContextMappings();
			if(mappings != null) {
				String mapping = (String)mappings.get("/*");
				if(mapping != null && mapping.contains("*:")) {
					mappings.setProperty("/*", removePort(mapping, portInt.toString()));
					WebContainer.setContextMappings(mappings);
				}
			}
			removed.shutdown(true);
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.pvc.webcontainer.service.SocketConfigService#stopTransport(java.net.ServerSocket)
	 */
	public void stopTransport(ServerSocket serverSocket) {
		// Delegates to the synchronized port variant; a null socket is ignored.
		if(serverSocket != null)
			stopTransport(serverSocket.getLocalPort());
	}
}

/*
 * Holds process-wide ICE and network settings drawn from one Properties object, shared through a
 * single eagerly built instance. Calling setup installs the properties and caches send and receive
 * buffer sizes, the socket factory class name and the agent count. The message handler count, key
 * callback, outbound chain and the two boolean flags are read from the properties on every call
 * instead. Until setup runs, the cached getters return their defaults and the string getters
 * return null.
 */
package com.ibm.utils;

import com.ibm.network.agent.nio.NioAgent;

import java.net.InetSocketAddress;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Configuration {
	private static final Logger _logger = Logger.getLogger(Configuration.class.getName());

	/**
	 * Created during class initialisation; the private constructor means every caller shares this
	 * one instance and its state.
	 */
	private static Configuration s_configuration = new Configuration();

	private static final String STOP_WHEN_SUCCESS = "ice.stopWhenSuccess";
    private static final String IPV6_AFFECTS_ON_ALLOCATION = "ice.localIpv6AffectsOnAllocation"; 
    
	public static final String SEND_BUFFER_SIZE = "ibm.ice.send.buffer.size";
	public static final String MESSAGE_HANDLERS_NUM = "ice.messageHandlers.num";
	public static final String NIO_AGENTS_NUM = "ice.nioAgents.num";
	public static final String RECEIVE_BUFFER_SIZE = "ibm.ice.receive.buffer.size";
	public static final String SOCKET_FACTORY = "ice.socketFactory";
	public static final String MESSAGE_HANDLER_KEY_CALLBACK = "ice.handlerKeyCallback";
	public static final String CF_OUTBOUD_CHAIN = "ice.cfOutbound";
	public static final String TURN_SERVER_UDP_HOST = "av.TurnServerUdpHost";
	public static final String TURN_SERVER_UDP_PORT = "av.TurnServerUdpPort";
	public static final String TURN_SERVER_TCP_HOST = "av.TurnServerTcpHost";
	public static final String TURN_SERVER_TCP_PORT = "av.TurnServerTcpPort";
	public static final String TURN_SERVER_SEND_ALLOCATE = "av.TurnSendAllocate";
	public static final String LOCAL_OUTBOUND_IP = "av.local.outbound.ip";
	/**
	 * Fallbacks used when no properties are installed, the key is absent, or its value fails to
	 * parse as an int.
	 */
	public static final int s_sendBufferSizeDefault = 33;
	public static final int s_receiveBufferSizeDefault = 33;
	private static final int s_numberAgentsDefault = 32;

	public static final Configuration getInstance() {
		return s_configuration;
	}

	public Properties get_properties() {
		return _properties;
	}

	private int sendBufferSize = s_sendBufferSizeDefault;
	/**
	 * Starts as the NioAgent class name and keeps its current value when later properties lack
	 * SOCKET_FACTORY or setup is passed null.
	 */
	private String socketFractory = NioAgent.class.getName().trim();
	private int receiveBufferSize = s_receiveBufferSizeDefault;
	private int m_numberAgents = s_numberAgentsDefault;
	private Properties _properties = null;
	private InetSocketAddress _deprecatedTurnServerArg;
	
	private Configuration() {
	}

	/**
	 * Returns defaultValue when no properties are installed or the key is absent; a non-numeric
	 * value such as "abc" prints a stack trace and also yields defaultValue.
	 */
	public int getIntProperty(String propertyName, int defaultValue) {
		int result = defaultValue;

		if (_properties == null) {
			return result;
		}

		String prop = null;

		prop = _properties.getProperty(propertyName);

		if (prop == null) {
			return result;
		}

		try {
			result = Integer.parseInt(prop);
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		}

		return result;
	}

	public boolean getBoolProperty(String propertyName, boolean defaultValue) {
		if (_properties == null) {
			return defaultValue;
		}

		String prop = null;

		prop = _properties.getProperty(propertyName);

		if (prop == null) {
			return defaultValue;
		}

		return Boolean.parseBoolean(prop);
	}

	/**
	 * Compares by reference, so passing the same Properties object again after editing it does not
	 * refresh the cached values; only a different object, or null, triggers a reload.
	 */
	public void setup(Properties p) {
		if (this._properties != p) {
			if (this._logger.isLoggable(Level.INFO)) {
				this._logger.info("Replays properties file.");
			}
			this._properties = p;
			loadProperties();
		}
	}

	/**
	 * With null properties the sizes and agent count fall back to defaults while the socket
	 * factory keeps its previous value.
	 */
	private void loadProperties() {
		this.sendBufferSize = getIntProperty(SEND_BUFFER_SIZE, s_sendBufferSizeDefault);
		this.receiveBufferSize = getIntProperty(RECEIVE_BUFFER_SIZE, s_receiveBufferSizeDefault);
		if (_properties != null) {
			this.socketFractory = this._properties.getProperty(SOCKET_FACTORY, this.socketFractory);
		}
		this.m_numberAgents = getIntProperty(NIO_AGENTS_NUM, s_numberAgentsDefault);
	}

	public int getSendBufferSize() {
		return sendBufferSize;
	}

	/**
	 * Read live on each call rather than cached, with 0 when unset.
	 */
	public int getNumberOfMessageHandelrs() {
		return getIntProperty(MESSAGE_HANDLERS_NUM, 0);
	}

	public String getSocketFactory() {
		return socketFractory;
	}

	public int getNumAgents() {
		return m_numberAgents;
	}

	public String getMessageHandlerKeyCallback() {
		if (_properties != null) {
			return _properties.getProperty(MESSAGE_HANDLER_KEY_CALLBACK, null);
		}

		if (_logger.isLoggable(Level.INFO)) {
			_logger.info("getMessageHandlerKeyCallback: Properties is NULL");
		}

		return null;
	}

	public String getCFOutboundChain() {
		if (_properties != null) {
			return _properties.getProperty(CF_OUTBOUD_CHAIN);
		}

		if (_logger.isLoggable(Level.INFO)) {
			_logger.info("getCFOutboundChain: Properties is NULL");
		}

		return null;
	}

	public int getReceiveBufferSize() {
		return receiveBufferSize;
	}
	
    /**
     * Defaults to true; Boolean.parseBoolean makes any value other than a case-insensitive "true",
     * such as "no", return false.
     */
    public boolean localIpv6FlagAffectsOnAllocatio(){
        boolean val = getBoolProperty(IPV6_AFFECTS_ON_ALLOCATION, true);
        if (val == false){
            return false;
        }

        return true;
    }
    
    /**
     * Inverts the stop-when-success flag: absent gives true, so this returns false; "false" or
     * "no" returns true.
     */
    public boolean checkAllPairs(){
        boolean val = getBoolProperty(STOP_WHEN_SUCCESS, true);
        if (val == false){
            return true;
        }

        return false;
    }
    
    /**
     * Unlike the other readers, this dereferences _properties without a null check, so setup must
     * first have installed a non-null Properties.
     */
    public String getProperty(String name){
        return this._properties.getProperty(name);
    }
    
    public InetSocketAddress getDeprecatedTurnServerArg() {
        return _deprecatedTurnServerArg;
    }
 
    public void setDeprecatedTurnServerArg(InetSocketAddress deprecatedTurnServerArg) {
        this._deprecatedTurnServerArg = deprecatedTurnServerArg;
    }
    

}

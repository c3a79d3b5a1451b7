package com.ibm.collaboration.realtime.telephony.internal.device;

import com.ibm.collaboration.realtime.telephony.device.DeviceFactory;
import com.ibm.collaboration.realtime.telephony.impl.device.DeviceFactoryImpl;

/**
 *	This is a base class for all factory classes that implement functionality related to telephony service controller device abstractions.
 */
public abstract class DeviceFactoryInternal extends DeviceFactory
{
	/**
	 * The single shared factory, created when the class loads; every call to getInstanceInternal
	 * returns this same DeviceFactoryImpl.
	 */
	private static DeviceFactoryInternal _factory = new DeviceFactoryImpl();
	
	/**
	 * Returns the internal factory type, giving callers access to createVideoResolution.
	 */
	public static DeviceFactoryInternal getInstanceInternal()
	{
		return _factory;
	}
		
	
	
	/**
	 * This method creates an instance of the default <code>VideoResolution</code> implementation.
	 * @return VideoResolution
	 */
	public abstract VideoResolution createVideoResolution();
}

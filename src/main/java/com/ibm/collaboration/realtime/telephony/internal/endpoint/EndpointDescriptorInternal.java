package com.ibm.collaboration.realtime.telephony.internal.endpoint;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.util.XmlGenerator;

import org.w3c.dom.Node;

public interface EndpointDescriptorInternal extends EndpointDescriptor
{
   /** 
    * Append a call on this endpoint to the internal list of calls on the endpoint. 
    */
   public boolean addCall( Call call );
   
	/** Remove a call from the internal list of calls on the endpoint. */
	public boolean removeCall( Call call );
	
	/**
	 * Flags describing the endpoint's SUT role; setIsNonSutEndpoint and setIsSutSoftphone set
	 * them, and getSUTComputerEndpoint looks up the SUT softphone flag.
	 */
	public boolean isNonSutEndpoint();
	
	public String getSutAddressUri();
	
	public void setSutAddressUri( String addressUri );
	
	public void setIsNonSutEndpoint( boolean nonSutEndpoint );
	
	public void setIsSutSoftphone( boolean sutSoftphone );
	
	/**
	 * Drops every tracked call at once, where removeCall removes one.
	 */
	public void clearCalls();
	
	public void setIsAvailable( boolean isAvailable );
	
	public boolean isHidden();
	
	/**
	 * toXml and updateFromXml read and write the same endpoint state in XML.
	 */
	public void toXml(XmlGenerator xml);
    public void updateFromXml(Node node);	

}

package com.ibm.ws.sip.stack.dns;

import com.ibm.ws.javax.sip.address.HopImpl;

import java.util.List;

/**
 * Interface used to indicate the intention that a sorted list of hosts and ports is returned by the DNS management.
 * This introduction is not really necessary; it is just a shortcut since otherwise in all places
 * the List&lt;HopImpl&gt; would need to be used. On the other hand, if for some reason it
 * will be desirable to other value to the end application, other than the hop itself,
 * a simple way of achieving this would be to add this value to the HopImpl class, and then
 * it would be returned to the user without API changes on the DNS manager.  
 * 
 */
public interface Hops extends List<HopImpl> {

}

package com.ibm.ice.candidates;

import java.net.Inet6Address;
import java.util.Hashtable;

/**
 * The Class PrecedenceIPV6Table calculates Precedence of IP addresses.
 * (This implementation does not support IPV6 local preference calculation)
 */
public class PrecedenceIPV6Table {
	
	/** Address String:::1*/
	private static final String PREFIX_1 = "::1/128" ;
	
	/** Address String:: */
	private static final String PREFIX_2 = "::/0" ;
	
	/** Address String:2002:: */
	private static final String PREFIX_3 = "2002::/16" ;
	
	/** Address String:::*/
	private static final String PREFIX_4 = "::/96" ;

	/** Address String:::FFFF:0:0*/
	private static final String PREFIX_5 = "::ffff:0:0/96" ;

	/** Precedence 50 */
	private static final int PRECEDENCE_1 = 50 ;	
	
	/** Precedence 40 */
	private static final int PRECEDENCE_2 = 40 ;	

	/** Precedence 30 */
	private static final int PRECEDENCE_3 = 30 ;	

	/** Precedence 20 */
	private static final int PRECEDENCE_4 = 20 ;	

	/** Precedence 10 */
	private static final int PRECEDENCE_5 = 10 ;	

	/** This are the key=IP6 address String
	 *  value = Precedence.*/
	private Hashtable<String,Integer> _precedenceTbl = new Hashtable<String,Integer>();
	
	/**
	 * This is a static instance for Singleton implementation.
	 */
	private static PrecedenceIPV6Table _instance = null ;
	
	/**
	 * Instantiates a new precedence IPV6 table.
	 */
	private PrecedenceIPV6Table(){
		// Maps each prefix string to a precedence from 50 down to 10. The keys are plain text and
		// are not parsed as addresses.
		_precedenceTbl.put(PREFIX_1,PRECEDENCE_1);
		_precedenceTbl.put(PREFIX_2,PRECEDENCE_2);
		_precedenceTbl.put(PREFIX_3,PRECEDENCE_3);
		_precedenceTbl.put(PREFIX_4,PRECEDENCE_4);
		_precedenceTbl.put(PREFIX_5,PRECEDENCE_5);
	}
	
	/**
	 * This method returns a reference to this class instance.
	 *
	 * @return  a reference to this class instance.
	 */
	public static PrecedenceIPV6Table getInstance(){
		// The instance is created on the first call.
		if(_instance == null) _instance = new PrecedenceIPV6Table();
		return _instance;
	}
	
	/**
	 * This method returns IPV6 address Precedence.
	 *
	 * @param address the address
	 * @return always -1, as the calculation is not supported
	 */
	public int getPrecedence(Inet6Address address){
		// TODO - implement preference calculation of IPV6 addresses
		return -1 ;
	}
}

package com.ibm.ice.candidates;

import com.ibm.ice.api.CandidateType;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PriorityCalculator {
    
    private static final Logger fLogger = Logger
            .getLogger(PriorityCalculator.class.getName());

    private static PriorityCalculator c_priorityCalculator = new PriorityCalculator();

    /**
     * Local preference is 65535 minus the interface index, so the first listed interface gets
     * 65535.
     */
    private final int MAX_LOCAL_PREFERENCE = 65535;

    private PriorityCalculator() {

    }

    public static final PriorityCalculator getInstance() {
        return c_priorityCalculator;
    }

    /**
     * Calculate the priority for the specified candidate for ICE scheme priority 
     * @param lc
     * @param interfaces
     * @param fullIceMode
     */
    public void calculatePriority(LocalCandidate lc , InterfacesHolder interfaces, boolean fullIceMode){
        try{
      	// If the address lookup throws IllegalArgumentException, the candidate's priority is left
      	// unchanged and only a warning is logged.
      	int priority = -1;
        if(fullIceMode){
	    	// ICE Mode
	        priority = calculatePriority(lc.getCandidateType(),
	        		lc.getObtainedAddress(), interfaces, lc.getComponentId());
        }else{
	        priority = calculatePriority(lc.getObtainedAddress(), interfaces,
	                lc.getComponentId());
        }
		lc.setPriority(priority);
        }catch (IllegalArgumentException e) {
			if(fLogger.isLoggable(Level.WARNING)) fLogger.warning("Failed to set priority for candidate = "+ lc);
		}
    }

    /**
     * This method calculates the priority of the candidate by the following rules (IPV6)
     * <ul>
     * <li>&nbsp;&nbsp;&nbsp;by the <I>Precedence</I> of the address (and the IP version)</li>
     * <li>&nbsp;&nbsp;&nbsp;Choose the address that is used to initiate the outgoing connection(<I>LocalPreference</I>)</li>
     * <li>&nbsp;&nbsp;&nbsp;ID of the local component (<I>COMPONENT_ID_RTP</I> = 1 ,<I>COMPONENT_ID_RTCP</I> = 2).</li>
     * </ul>
     * 	*	 * <P>& nbsp;&nbsp;&nbsp; <I> Priority = (2^24)*(<B>SelectTypePreference</B>) + (2^8)*(<B>LocalPreference</B>) + (2^0)*(256 - Component ID) </I></br>
     *	 * <B>SelectTypePreference</B>  and <B>LocalPreference</B>  are defined above <BR>
     *	 * <I>Component ID</I>  is 1 for RTP and 2 for RTCP.
     * @param obtainedAddress
     * @param interfaces
     * @param componentId
     * @return
     */
    private int calculatePriority(InetAddress obtainedAddress,
            InterfacesHolder interfaces, int componentId) {
        // 126 << 24. For IPv4 with component 1 the result is 2113929216 | (65535 << 8) | 255 =
        // 2130706431.
        int priority = 2113929216; // (2^24)*126
        int ipprecedence = 65535;
        if (obtainedAddress instanceof Inet6Address) {
            ipprecedence = PrecedenceIPV6Table.getInstance().getPrecedence(
                    (Inet6Address) obtainedAddress);
        }
        // For IPv6 getPrecedence may return -1, so the value is kept to the 16 bits of the local
        // preference field and cannot reach the type preference or sign bits.
        priority |= (ipprecedence & 0xFFFF) << 8;
        priority |= 256 - componentId;
        return priority;
    }

    /**
     * This method calculates the priority of the candidate by the following rules
     * <ul>
     * <I>Type Preface</I></br>
     * <li>&nbsp;&nbsp;&nbsp;126 for the Host Candidate</li>	
     * <li>&nbsp;&nbsp;&nbsp;110 for the Peer Reflexive Candidate</li>	
     * <li>&nbsp;&nbsp;&nbsp;100 for the Reflexive Candidate</li>	
     * <li>&nbsp;&nbsp;&nbsp;0 for the Relayed Candidate</li>	
     * <li>&nbsp;&nbsp;&nbsp;Choose the address that is used to initiate the outgoing connection(<I>LocalPreference</I>)</li>
     * <li>&nbsp;&nbsp;&nbsp;ID of the local component (<I>COMPONENT_ID_RTP</I> = 1 ,<I>COMPONENT_ID_RTCP</I> = 2).</li>
     * </ul>
     * 	*	 * <P>& nbsp;&nbsp;&nbsp; <I> Priority = (2^24)*(<B>SelectTypePreference</B>) + (2^8)*(<B>LocalPreference</B>) + (2^0)*(256 - Component ID) </I></br>
     *	 * <B>SelectTypePreference</B>  and <B>LocalPreference</B>  are defined above <BR>
     *	 * <I>Component ID</I>  is 1 for RTP and 2 for RTCP.
     * @param candidateType
     * @param obtainedAddress
     * @param interfaces
     * @param componentId
     * @return
     */
    public int calculatePriority(CandidateType candidateType ,InetAddress obtainedAddress,
            InterfacesHolder interfaces, int componentId) {
    	int typePreference = -1;
    	// A type not listed keeps -1, and -1 << 24 sets the whole top byte.
    	switch (candidateType) {
		case host:
			typePreference = 126 ;
			break;
		case relay:
			typePreference = 0 ;
			break;
		case prflx://TODO check prflx type preference = 110
			typePreference = 110 ;
			break;
		case srflx:
			typePreference = 100 ;
			break;
		default:
			break;
		}
    	
        // Example: a relay candidate at index 2 with component 2 gives 0 | (65533 << 8) | 254 =
        // 16776702.
        int priority = typePreference << 24;
        int index = interfaces.getInterfaceIndex(obtainedAddress);
        if (index != -1) {
            int localPreference = MAX_LOCAL_PREFERENCE - index;
            priority |= localPreference << 8;
            // Component ids from 1 to 255 keep this term in the low byte. A component id of 0
            // would give 256 and spill into the local preference bits.
            priority |= 256 - componentId;
            return priority;
        } else {
            if (fLogger.isLoggable(Level.SEVERE)) {
                fLogger.severe("!!!! FAILED to calculate local preference obtainedAddress =  "
                                + obtainedAddress);
            }
            // This exception is caught only by calculatePriority(LocalCandidate, ...). Direct
            // callers receive it.
            throw new IllegalArgumentException("No address in the interface list");
        }
    }

}

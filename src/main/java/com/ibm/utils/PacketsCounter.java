/*
 * Counts received packets and incoming data packets for the whole process through a single shared
 * instance. Callers bump the counters, and a java.util.Timer created in the constructor runs this
 * task immediately and then every 20000 ms. Each run logs both totals with the current time at
 * FINEST level. The counters are never reset.
 */
package com.ibm.utils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * this class count and print (time to time) amount of incoming packets.
 */
public class PacketsCounter extends TimerTask {

    private long        _receivedPackets = 0;
    private long        _incomingDataPackets = 0;
    /**
     * Period in milliseconds; it is passed to the timer only once in the constructor, so the
     * schedule is fixed from then on.
     */
    private int         _periodOfPrintOut = 20000;
    
	private static final Logger _logger = Logger.getLogger(PacketsCounter.class.getName());
	private static PacketsCounter s_counter = new PacketsCounter();

	public static final PacketsCounter getInstance() {
		return s_counter;
	}

	private PacketsCounter() {

	    Timer _t = new Timer();
	    
	    // Runs while s_counter is built during class initialisation, so the timer starts on first
	    // use of the class.
	    _t.schedule(this, 0, _periodOfPrintOut);
	}
	
	@Override
    public void run() {
	    
	    // The level check skips building the message when FINEST is off.
	    if (_logger.isLoggable(Level.FINEST)){
            StringBuffer buff = new StringBuffer();
            buff.append("\n Incoming packets statistics: \n\tTime = ");
            buff.append(System.currentTimeMillis());
            
            buff.append("\n\t_receivedPackets = ");
            buff.append(_receivedPackets);
            
            buff.append("\n\t_incomingDataPackets = ");
            buff.append(_incomingDataPackets);
            
            _logger.finest(buff.toString());
        }
	    
    }

    public void addReceivedPackets(){
	    _receivedPackets++;
	}

	public void addIncomingDataPackets(){
        _incomingDataPackets++;
    }
}

package com.ibm.collaboration.realtime.multimedia.video.gips;

/**
 * Plain holder that GIPSVideo_GetVideoStatistics passes to native code. The package-private field
 * names and types form the native contract, so renaming or retyping them needs matching native
 * changes.
 */
public class GIPSVideoCallStatistics {
    int bytesReceived;
    long inCumulativeLost;
    long extMax;
    int fractionLost;
    /**
     * Loss and jitter counters that may exceed int range are held as long.
     */
    long jitter;
    int packetsReceived;
    int packetsSent;
    int RTT;
    int bytesSent;
    long outCumulativeLost;
    
    /**
     * Gets the bytes received.
     * 
     * @return the bytes received
     */
    public int getBytesReceived() {
		return bytesReceived;
	}
    
    /**
     * Sets the bytes received.
     * 
     * @param bytesReceived
     *            the bytes received to set
     */
	public void setBytesReceived(int bytesReceived) {
		this.bytesReceived = bytesReceived;
	}
    
	/**
     * Gets the bytes sent.
     * 
     * @return the bytes sent
     */
    public int getBytesSent() {
		return bytesSent;
	}
	
    /**
     * Sets the bytes sent.
     * 
     * @param bytesSent
     *            the bytes sent to set
     */
	public void setBytesSent(int bytesSent) {
		this.bytesSent = bytesSent;
	}

	/**
     * Gets the out cumulative lost.
     * 
     * @return the out cumulative lost
     */
    public long getOutCumulativeLost() {
		return outCumulativeLost;
	}

    /**
     * Sets the out cumulative lost.
     * 
     * @param outCumulativeLost
     *            the out cumulative lost to set
     */
	public void setOutCumulativeLost(long outCumulativeLost) {
		this.outCumulativeLost = outCumulativeLost;
	}

	/**
     * Gets the in cumulative lost.
     * 
     * @return the in cumulative lost
     */
	public long getInCumulativeLost() {
		return inCumulativeLost;
	}

	/**
     * Sets the in cumulative lost.
     * 
     * @param inCumulativeLost
     *            the in cumulative lost to set
     */
	public void setInCumulativeLost(long inCumulativeLost) {
		this.inCumulativeLost = inCumulativeLost;
	}

	/**
     * Gets the ext max.
     * 
     * @return the extMax
     */
	public long getExtMax() {
		return extMax;
	}

	/**
     * Sets the ext max.
     * 
     * @param extMax the extMax to set
     */
	public void setExtMax(long extMax) {
		this.extMax = extMax;
	}

	/**
     * Gets the fraction lost.
     * 
     * @return the fraction lost
     */
	public int getFractionLost() {
		return fractionLost;
	}

	/**
     * Sets the fraction lost.
     * 
     * @param fractionLost
     *            the fraction lost to set
     */
	public void setFractionLost(int fractionLost) {
		this.fractionLost = fractionLost;
	}

	/**
     * Gets the jitter.
     * 
     * @return the jitter
     */
	public long getJitter() {
		return jitter;
	}

	/**
     * Sets the jitter.
     * 
     * @param jitter
     *            the jitter to set
     */
	public void setJitter(long jitter) {
		this.jitter = jitter;
	}

	/**
     * Gets the packets received.
     * 
     * @return the packets received
     */
	public int getPacketsReceived() {
		return packetsReceived;
	}

	/**
     * Sets the packets received.
     * 
     * @param packetsReceived
     *            the packets received to set
     */
	public void setPacketsReceived(int packetsReceived) {
		this.packetsReceived = packetsReceived;
	}

	/**
     * Gets the packets sent.
     * 
     * @return the packets sent
     */
	public int getPacketsSent() {
		return packetsSent;
	}

	/**
     * Sets the packets sent.
     * 
     * @param packetsSent
     *            the packets sent to set
     */
	public void setPacketsSent(int packetsSent) {
		this.packetsSent = packetsSent;
	}

	public int getRTT() {
		return RTT;
	}

	public void setRTT(int rtt) {
		RTT = rtt;
	}

	/**
	 * Builds one "name=value" line per counter, each ending in a newline, for logging.
	 */
	public String toString() {
        StringBuffer sb = new StringBuffer();
        
        sb.append("Packets Received="); //$NON-NLS-1$
        sb.append(packetsReceived);
        sb.append('\n');
        sb.append("Packets Sent="); //$NON-NLS-1$
        sb.append(packetsSent);
        sb.append('\n');
        sb.append("OutCumLost="); //$NON-NLS-1$
        sb.append(outCumulativeLost);
        sb.append('\n');
        sb.append("InCumLost="); //$NON-NLS-1$
        sb.append(inCumulativeLost);
        sb.append('\n');
        sb.append("%Lost="); //$NON-NLS-1$
        sb.append(fractionLost);
        sb.append('\n');
        sb.append("Jitter="); //$NON-NLS-1$
        sb.append(jitter);
        sb.append('\n');
        sb.append("RTT="); //$NON-NLS-1$
        sb.append(RTT);
        sb.append('\n');
        sb.append("Bytes Sent="); //$NON-NLS-1$
        sb.append(bytesSent);
        sb.append('\n');
        sb.append("Bytes Received="); //$NON-NLS-1$
        sb.append(bytesReceived);
        sb.append('\n');
        sb.append("extMax="); //$NON-NLS-1$
        sb.append(extMax);
        sb.append('\n');

        return sb.toString();
    }
}

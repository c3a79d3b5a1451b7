/*
 * Holds the shared state of one candidate: socket address, component id, candidate type,
 * transport, priority and foundation. `init` fills this state and the `ICandidate` getters read
 * it. `cleanCandidate` resets the address, IP-family flag, foundation and priority so the object
 * can be initialised again, but it keeps the component id, type and protocol. Subclasses supply
 * the SDP text and may report a related address.
 */
package com.ibm.ice.candidates;

import com.ibm.ice.api.CandidateType;
import com.ibm.ice.api.ICandidate;
import com.ibm.utils.TransportType;

import java.net.Inet6Address;
import java.net.InetSocketAddress;

/**
 * Base class for candidate
 * 
 */
public abstract class Candidate implements ICandidate {

    private InetSocketAddress _address;
    private boolean _isIpv4Address = true; // Default value is IPV4 address

    private int _componentId;

    private CandidateType _candidateType;

    private TransportType _protocol;

    /**
     * A value of -1 means no foundation has been assigned yet; `cleanCandidate` sets it back to
     * -1.
     */
    private int _foundation = -1;

    private long _priority = -1;

    public void init(InetSocketAddress address, TransportType protocol, int componentId, long priority, int foundation,
            CandidateType candidateType) {
        setAddress(address);

        _componentId = componentId;
        _candidateType = candidateType;
        _protocol = protocol;
        _priority = priority;
        _foundation = foundation;

        // Only an IPv6 address clears the flag. If the object is re-initialised after an IPv6
        // `init` without calling `cleanCandidate`, the flag stays false even for an IPv4 address.
        if (_address.getAddress() instanceof Inet6Address) {
            _isIpv4Address = false;
        }
    }

    public void cleanCandidate() {
        _address = null;
        _isIpv4Address = true;
        _foundation = -1;
        _priority = -1;
    }

    public abstract void toSDP(StringBuffer strBuff);

    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer(200);
        buff.append("Address = ");
        buff.append(_address);
        buff.append(" Type = ");
        buff.append(_candidateType);
        buff.append(" ComponentId = ");
        buff.append(String.valueOf(_componentId));
        buff.append(" Foundation = ");
        buff.append(getFoundation());
        buff.append(" Priority = ");
        buff.append(getPriority());
        buff.append(" Related Address = ");
        buff.append(getRelatedAddress());
        buff.append(" isIpv4Address = ");
        buff.append(_isIpv4Address);

        return buff.toString();
    }

    @Override
    public int getComponentId() {
        return _componentId;
    }

    @Override
    public InetSocketAddress getAddress() {
        return _address;
    }

    @Override
    public CandidateType getCandidateType() {
        return _candidateType;
    }

    @Override
    public TransportType getProtocol() {
        return _protocol;
    }

    /**
     * This class has no related address, so `toString` prints null here unless a subclass
     * overrides this method.
     */
    public InetSocketAddress getRelatedAddress() {
        return null;
    }

    @Override
    public long getPriority() {
        return _priority;
    }

    public void setPriority(long priority) {
        this._priority = priority;
    }

    @Override
    public int getFoundation() {
        return _foundation;
    }

    public void setFoundation(int foundationIndex) {
        _foundation = foundationIndex;
    }

    public boolean isIpv4Address() {
        return _isIpv4Address;
    }

    public void setAddress(InetSocketAddress address) {
        this._address = address;
    }
}

package com.ibm.ice.candidates;

import com.ibm.ice.api.CandidateType;
import com.ibm.ice.connections.TurnServerConnection;
import com.ibm.ice.impl.AllocationObject;
import com.ibm.ice.impl.ConnectionsObject;
import com.ibm.ice.impl.MediaSessionImpl;
import com.ibm.ice.pairs.Pair;
import com.ibm.network.agent.connectivity.ServerConnection;
import com.ibm.utils.TransportType;

import java.io.Serializable;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Only the first component is allocated on each interface at first. Its result supplies the TURN
 * server details that the remaining components and the IPv6 allocations then reuse.
 */
public class CandidatesCreatorFull extends CandidatesCreator {

    private static final Logger fLogger = Logger.getLogger(CandidatesCreatorFull.class.getName());

    // List of redundant local candidates
    private List<LocalCandidate> _redundantLocalCandidatesList = new Vector<LocalCandidate>(4);

    // Flag for allocation IPv6 address on TURN server
    private boolean _allocateIpv6OnTurn;

    // Number of components to gather
    private int _numberOfComponentsToGather;

    /**
     * Constructor
     * 
     * @param ms
     */
    public CandidatesCreatorFull(MediaSessionImpl ms) {
        super(ms);
    }

    /**
     * This method will start the candidates collection for current logical
     * media This will trigger allocation on all of the local network adapters
     * to all of the components
     * 
     * @param enableLocalIPV6Candidates
     *            flag for enabling local IPV6 candidates
     * @param allocateIpv6OnTurn
     *            flag for allocation IPv6 address on TURN server
     * @throws IllegalStateException
     */
    public void gatherCandidates(boolean enableLocalIPV6Candidates, boolean allocateIpv6OnTurn,
            int numberOfComponentsToGather) {

        if (fLogger.isLoggable(Level.FINER)) {
            fLogger.finer("gatherCandidates");
        }

        ArrayList<InetAddress> interfaces = _interfaces.getInterfaces();

        this._allocateIpv6OnTurn = allocateIpv6OnTurn;
        this._numberOfComponentsToGather = numberOfComponentsToGather;

        if (interfaces == null || interfaces.size() == 0) {
            // Stop
            if (fLogger.isLoggable(Level.FINER)) {
                fLogger.finer("No interfaces were found.");
            }
            throw new IllegalStateException("No network interfaces found");
        }

        // The expected count covers every component on every available interface, including IPv6
        // interfaces when enabled. For example, 2 components on 3 interfaces give 6 allocations,
        // or 12 with IPv6 on TURN. allocationDone reduces the count when a first allocation fails.
        this._allocationObjects = this._numberOfComponentsToGather
                * this._interfaces.getNumberOfAvailableInterfaces(enableLocalIPV6Candidates);

        if (this._allocateIpv6OnTurn) {
            // for IPv6 we can run in parallel
            this._allocationObjects *= 2;
            if (fLogger.isLoggable(Level.FINE)) {
                fLogger.fine("Allocate IPV4 and IPV6 addresses on TURN server. Number of allocations is = "
                        + this._allocationObjects);
            }
        } else {
            if (fLogger.isLoggable(Level.FINE)) {
                fLogger.fine("Allocate IPV4 address on TURN server. Number of allocations is = " + this._allocationObjects);
            }
        }

        for (InetAddress ia : interfaces) {
            if ((ia instanceof Inet6Address) && !enableLocalIPV6Candidates) {
                // Skip IPv6 addresses only if IPv6 not enabled
                if (fLogger.isLoggable(Level.FINE)) {
                    fLogger.fine("Skip this IPV6 interface" + ia);
                }
                continue;
            }

            // Only component 0 is started here; the others are started from allocationDone once it
            // succeeds.
            this.createFirstAllocationObject(ia);
        }
    }

    /**
     * Create first allocation object for current address
     * 
     * @param ia
     *            interface address
     */
    protected void createFirstAllocationObject(InetAddress ia) {

        if (fLogger.isLoggable(Level.FINER)) {
            fLogger.finer("Gather candidates on interface = " + ia);
        }

        int[] components = this._mediaSession.getComponentIds();
        int[] ports = this._mediaSession.getPorts();

        // Slot 0 of the component and port arrays is used, and the IPv6 flag is always false for
        // this first allocation.
        new AllocationObject(this, ia, components[0], ports == null ? 0 : ports[0], false, this._mediaSession,
                true, null, null);
    }

    /**
     * Create allocation objects for current address
     * 
     * @param ia
     *            interface address
     */
    private void createRestOfAllocationObjects(InetAddress ia, InetSocketAddress turnServerAddress,
            TransportType turnServerTransport) {

        int[] components = this._mediaSession.getComponentIds();
        int[] ports = this._mediaSession.getPorts();
        int port = 0;

        // The IPv6 allocation for component 0 is only started here, because the IPv4 one for it
        // has already finished.
        if (this._allocateIpv6OnTurn) {
            new AllocationObject(this, ia, components[0], ports == null ? 0 : ports[0], true, this._mediaSession,
                    turnServerAddress != null, turnServerAddress, turnServerTransport);
        }

        // Starting from 1 skips the first component, which has already been allocated.
        for (int i = 1; i < this._numberOfComponentsToGather; i++) {
            if (ports != null) {
                port = ports[i];
            }
            new AllocationObject(this, ia, components[i], port, false, this._mediaSession,
                    turnServerAddress != null, turnServerAddress, turnServerTransport);
            // for IPV6 we can run in parallel. IPV4 should be done as first and
            // the first candidates will be set as default
            if (this._allocateIpv6OnTurn) {
                new AllocationObject(this, ia, components[i], port, true, this._mediaSession,
                        turnServerAddress != null, turnServerAddress, turnServerTransport);
            }
        }
    }

    @Override
    public void addLocalCandidate(LocalCandidate newCandidate, boolean isRedundentCandidate) {
        // Foundation assignment
        this._fCalculator.assignFoundation(newCandidate);
        // Priority calculation
        PriorityCalculator.getInstance().calculatePriority(newCandidate, this._interfaces, true);

        if (fLogger.isLoggable(Level.FINER)) {
            fLogger.finer("Adding a new local candidate = " + newCandidate);
        }
        // A redundant candidate is stored as a backup only and never becomes the default.
        // allocationDone passes the IPv6 flag here, so IPv6 host and relay candidates always go
        // this way.
        if (isRedundentCandidate) {
            // Keep this candidate as backup
            this._redundantLocalCandidatesList.add(newCandidate);
            return;
        }

        if (newCandidate.getCandidateType() != CandidateType.prflx) {
            // Remove redundant candidates in case that it exists
            // according it priority only once candidate could be
            // in the list
            for (LocalCandidate existingCandidate : this._localCandidatesList) {
                // Only a candidate with the same address can be redundant
                if (!existingCandidate.getAddress().equals(newCandidate.getAddress())) {
                    continue;
                }
                // Bases are compared by reference, so only candidates built from the same base
                // object count as duplicates.
                if (existingCandidate.getBase() == newCandidate.getBase()) {
                    // The candidate is redundant: address and base match.
                    // But we need to check its priority.
                    // If existing candidate's priority is greater or equals
                    // to new candidate, then we need to release new one here.
                    // If less, then remove exist redundant one from local list
                    // and add it to redundant list
                    if (existingCandidate.getPriority() >= newCandidate
                            .getPriority()) {

                        if (fLogger.isLoggable(Level.FINER)) {
                            fLogger.finer("The new candidate is redundant due to: "
                                    + existingCandidate);
                        }
                        this._redundantLocalCandidatesList.add(newCandidate);
                        return;
                    } else {
                        if (fLogger.isLoggable(Level.FINER)) {
                            fLogger.finer("The new candidate replaces an existing, redundant candidate: "
                                    + existingCandidate);
                        }
                        // Removing during the for-each loop is safe only because the loop breaks
                        // straight after.
                        this._localCandidatesList.remove(existingCandidate);
                        this._redundantLocalCandidatesList.add(existingCandidate);
                        break;
                    }
                }
            }
        } else {
            // Peer reflexive candidates are added without default handling
            this.addCandidate(newCandidate);
            return;
        }
        this._localCandidatesList.add(newCandidate);

        // Check for default
        LocalCandidate defaultLC = (LocalCandidate) this._mediaSession.getDefaultCandidateList().get(newCandidate.getComponentId());
        boolean replaceDefault = false;
        if (fLogger.isLoggable(Level.FINER)) {
            fLogger.finer("Default is  = " + defaultLC);
        }
        // Order of precedence: an empty slot takes any candidate; srflx replaces only host; relay
        // always replaces; host and prflx never replace.
        if (defaultLC != null) {
            // Here we need to check if we can replace default
                switch (newCandidate.getCandidateType()) {
                case host:
                    // This candidate could not replace default - host should be
                    // first
                    break;
                case srflx:
                    if (defaultLC.getCandidateType() == CandidateType.host) {
                        replaceDefault = true;
                    }
                    break;
                case relay:
                    replaceDefault = true;
                    break;
                case prflx:
                    break;
                }
        } else {
            replaceDefault = true;
        }

        if (replaceDefault) {
            if (fLogger.isLoggable(Level.FINER)) {
                fLogger.finer("New default is added = " + newCandidate);
            }
            this._mediaSession.replaceDefault(newCandidate);
        }
    }

    @Override
    public List<LocalCandidate> getRedundantLocalCandidateList() {
        return this._redundantLocalCandidatesList;
    }

    @Override
    public void allocationDone(boolean success, int componentId, ConnectionsObject connections,
            AllocationObject allocationObj) {

        if (fLogger.isLoggable(Level.FINER)) {
            fLogger.finer("Finished allocation for allocation object = " + connections);
        }
        if (this._mediaSession == null) {
            return;
        }
        if (success) {
            if (fLogger.isLoggable(Level.FINER)) {
                fLogger.finer("Create local Candidates = " + connections);
            }

            ServerConnection connection = connections.getServerConnection();
            String adapter = this._interfaces.getAdapter(connection.getServerAddress().getAddress());

            // Create host candidate
            LocalCandidate hostCandidate = new LocalCandidate(connection.getServerAddress(), TransportType.UDP,
                    componentId, 0, 0, CandidateType.host, connections, adapter);

            this.addLocalCandidate(hostCandidate, allocationObj.isIpv6Allocation());

            // Create reflexive candidate from host if existed
            if (!allocationObj.isIpv6Allocation() && (connections.getReflexiveAddress() != null)) {
                LocalServerReflexiveCandidate reflexiveCandidate = new LocalServerReflexiveCandidate(hostCandidate,
                        connections);
                // We need to call add, to be sure that foundation assigned
                this.addLocalCandidate(reflexiveCandidate, false);
            }
            /*
             * In case a relay address was allocated, create relayed candidates
             * (up to 2) and add them to list of local candidates
             */
            if (connections.getRelayAddress() != null) {
                LocalRelayedCandidate relayedCandidate = new LocalRelayedCandidate(hostCandidate,
                        connections.getRelayAddress(), connections);
                // We need to call add, to be sure that foundation assigned
                this.addLocalCandidate(relayedCandidate, allocationObj.isIpv6Allocation());
                if (connections.getAdditionalRelayAddress() != null) {
                    relayedCandidate = new LocalRelayedCandidate(hostCandidate, 
                            connections.getAdditionalRelayAddress(), connections);
                    // We need to call add, to be sure that foundation assigned
                    this.addLocalCandidate(relayedCandidate, allocationObj.isIpv6Allocation());
                }
            }

            // Only the successful first component triggers allocation of the other components, on
            // the same local address and through the same TURN server.
            if (componentId == this._mediaSession.getComponentIds()[0] && !allocationObj.isIpv6Allocation()) {
                // Need to gather rest components
                TurnServerConnection turnServerConnection = connections.getTurnConnection();
                InetSocketAddress turnServerAddress = null;
                TransportType turnServerTransport = null;
                if (turnServerConnection != null) {
                    turnServerAddress = turnServerConnection.getTurnServerAddress();
                    turnServerTransport = turnServerConnection.getTurnServerTransport();
                    // The transport flags are only set by successful first-component allocations
                    // that go through TURN.
                    if (turnServerTransport == TransportType.TCP) {
                        _isAtLeastOneTcpAllocation = true;
                    } else {
                        _isAtLeastOneUdpAllocation = true;
                    }
                } 
                this.createRestOfAllocationObjects(connections.getServerConnection().getServerAddress().getAddress(), turnServerAddress, turnServerTransport);
            }

        } else {
            // A failed first component means its siblings are never created, so their expected
            // callbacks are removed from the count. For example, with 3 components and IPv6 on
            // TURN, 2 + 3 = 5 are removed, and the final decrement covers this callback.
            if (componentId == this._mediaSession.getComponentIds()[0] && !allocationObj.isIpv6Allocation()) {
                // The rest of the components will not be allocated
                this._allocationObjects -= (this._numberOfComponentsToGather - 1);
                if (this._allocateIpv6OnTurn) {
                    // Reduce number of IPv6 allocations as well
                    this._allocationObjects -= this._numberOfComponentsToGather;
                }

            }

        }

        // Notify once all allocation objects are done

        if (--this._allocationObjects == 0) {
            if (fLogger.isLoggable(Level.FINER)) {
                fLogger.finer("All allocations done ...");
            }
            this.allCandidatesCollected();
        }
    }

    @Override
    public LocalPeerReflexiveCandidate createPeerReflexiveCandidate(Pair pair,
            InetSocketAddress mappedAddress) {
        // Peer reflexive candidates are added with the redundancy flag false, so they always go
        // into the local list, with no duplicate check and no default handling.
        LocalPeerReflexiveCandidate candidate = new LocalPeerReflexiveCandidate(pair.getLocalCandidate(),
                mappedAddress, this._interfaces.getAdapter(mappedAddress.getAddress()));
        if (fLogger.isLoggable(Level.FINER)) {
            fLogger.finer("New PeerReflexiveCandidate created = " + candidate);
        }
        // Add peer reflexive to local candidates
        this.addLocalCandidate(candidate, false);

        return candidate;
    }

    /**
     * Comparator for sequence of candidates by priority
     * 
     */
    public static class CandidateCompare implements Comparator<LocalCandidate>, Serializable {

        private static final long serialVersionUID = 1;

        @Override
        public int compare(LocalCandidate o1, LocalCandidate o2) {
            // Higher priority sorts first. Equal priorities compare as equal, so a stable sort
            // keeps their insertion order.
            if (o2.getPriority() > o1.getPriority()) {
                return 1;
            } else if (o2.getPriority() == o1.getPriority()) {
                return 0;
            }
            return -1;
        }
    }

}

/*
 * Forms the nodes of an org-chart tree, each holding a directory record, child nodes, a parent
 * link and one change listener. Building a node from a record with an email looks up the matching
 * people entry and registers the pair with BluePages. addPerson links a child, hands it this
 * node's listener and fires an add event; a manager child also gets a marker child built from its
 * own fetched record. The node serves as a PersonSelection, exposing the looked-up person as its
 * live name.
 */
package com.ibm.collaboration.realtime.directory.bluepages.orgchart;

import com.ibm.collaboration.realtime.directory.bluepages.BluePages;
import com.ibm.collaboration.realtime.directory.bluepages.BluepagesData;
import com.ibm.collaboration.realtime.directory.bluepages.RecordAndPerson;
import com.ibm.collaboration.realtime.livenames.PersonSelection;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.internal.livenames.LiveNameServiceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PersonModel implements PersonSelection
{
    /**
     * Marker nodes are shown as '...' by the label provider and sorted after ordinary people.
     */
    private boolean isMarker;
    private List children;
    private PersonModel parent;
    private BluepagesData record;
    private com.ibm.collaboration.realtime.people.Person iperson = null;
    /**
     * The null-object default lets the fire methods run before any real listener is attached.
     */
    private com.ibm.collaboration.realtime.directory.bluepages.orgchart.IDeltaListener listener =
    NullDeltaListener.getSoleInstance();

    protected void fireAdd(Object receiver) {
        listener.add(new DeltaEvent(receiver));
    }

    protected void fireRemove(Object receiver) {
        listener.remove(new DeltaEvent(receiver));
    }

    public PersonModel getParent() {
        return parent;
    }

    public String getName() {
        return record.getName();
    }

    /**
     * Replaces rather than adds: a node reports to one listener at a time.
     */
    public void addListener(IDeltaListener listener) {
        this.listener = listener;
    }

    public void removeListener(IDeltaListener listener) {
        // Only the listener currently held is cleared; passing any other listener has no effect.
        if (this.listener.equals(listener))
            this.listener = NullDeltaListener.getSoleInstance();
    }

    public PersonModel() {
        children = new ArrayList();
    }

    Vector tempVec = new Vector();


    public PersonModel(BluepagesData r) {
        this();
        this.record = r;

        // Without an email no lookup is made, and getPerson and getLiveName return null. The
        // shared tempVec carries the single pair to addPersonResults and is cleared afterwards.
        if (r.getEmail() != null) {
            iperson = PeopleUtil.getPerson(r.getEmail(), RecordAndPerson.getCommunity(), false, false);
            tempVec.add(new RecordAndPerson(r, iperson));
            BluePages.addPersonResults(tempVec);
            tempVec.clear();
        }
    }

    public List getChildren() {
        return children;
    }

    protected PersonModel findPerson(PersonModel p) {
        for (int i = 0; i < children.size(); i++) {
            PersonModel p2 = (PersonModel) children.get(i);
            // Already a child, or the same person as this node
            if (p2.getRecord().getUID().compareTo(p.getRecord().getUID()) == 0)
                return p2;
            else {
                // The self check sits inside the loop, so a node with no children never matches p
                // against itself.
                if (this.record.getUID().compareTo(p.getRecord().getUID()) == 0)
                    return this;
            }
        }
        return null;
    }

    protected void addPerson(PersonModel p) {
        if (findPerson(p) != null) {
            return;
        }
        children.add(p);

        // The child gets this node's listener so events from its own additions reach the same
        // viewer; fireAdd then reports it with the child as receiver.
        p.parent = this;
        p.addListener(listener);
        fireAdd(p);

        // determine if it has children
        if (p.getRecord().isManager()) {
            String id = p.getRecord().getUID();
            BluepagesData managerData = BluePages.bpGUI.bpsp.getAction().getAction().getBluepageData(id, p.getRecord().getCountryCode());

            PersonModel pm = new PersonModel(managerData);
            pm.setIsMarker(true);

            p.addPerson(pm);
        }
    }

    protected void removePerson(PersonModel p) {
        children.remove(p);
        // The removed node is cut off from the listener first, while its parent link is kept so
        // the content provider can still find the node to refresh.
        p.addListener(NullDeltaListener.getSoleInstance());
        fireRemove(p);
    }

    public int size() {
        return getChildren().size();
    }

    public boolean isMarker() {
        return isMarker;
    }

    public void setIsMarker(boolean b) {
        isMarker = b;
    }

    public BluepagesData getRecord() {
        return record;
    }

    public com.ibm.collaboration.realtime.people.Person getPerson() {
        return iperson;
    }

    public com.ibm.rcp.realtime.livenames.LiveName getLiveName() {
        return iperson;
    }

    public java.lang.Object getAdapter(java.lang.Class adapter) {
        com.ibm.rcp.realtime.livenames.LiveNameActionFilter filter = null;
        // Only an IActionFilter request gets a value, the live-name filter for BluePages; every
        // other adapter type gets null.
        if (adapter.equals (org.eclipse.ui.IActionFilter.class))
        {
            filter =
            LiveNameServiceUtil.getLiveNameService ().getLiveNameActionFilter("BluePages");
        }
        return filter;
    }

}

/*
 * Pairs a directory record with a live-name Person so that a result table row can show presence.
 * The record-based constructors register this object as a property listener on the Person. Status
 * changes are passed to the SWT display thread, where each table row holding an equal Person is
 * refreshed. removeListener undoes the registration.
 */
package com.ibm.collaboration.realtime.directory.bluepages;

import com.ibm.collaboration.realtime.directory.bluepages.lookup.BluePagesRecord;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.livenames.PersonSelection;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.internal.livenames.LiveNameServiceUtil;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameActionFilter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IActionFilter;

public class RecordAndPerson implements PropertyChangeListener, PersonSelection 
{
	private BluePagesRecord record;
	private Person person;
	private BluepagesData bpData;
	private boolean hasPerson = false;

	/**
	 * Cached for the whole process after the first getCommunity call.
	 */
	private static String communityID = null;
	
	public static String getCommunity() {
		if(communityID == null) {
			// Element 0 is read without a check, so the host must yield at least one community.
			communityID = CommunityUtil.getCommunityMgr().getCommunitiesByHost("messaging.example")[0].getId();
		}
		return communityID;
	}
	
	/**
	 * Searches by mail for the contact id and keeps only the first hit. With no hit, bpData stays
	 * null. This constructor registers no listener and leaves hasPerson false.
	 */
	public RecordAndPerson(Person p)
	{
		this.person = p;
		Vector vector  = com.ibm.collaboration.realtime.directory.bluepages.lookup.BluePagesLookup.doShortSearch
		("(&(objectClass=ibmPerson)(mail="+escapeFilterValue(p.getContactId())+"))",BluePagesPlugin.getDefault().ALL_ATTRIBUTES);
		
		if (vector != null && !(vector.size() == 0)) {
			Hashtable attributHash = (Hashtable)vector.elementAt(0);
			BluepagesData bpData = new  BluePagesRecord();
			bpData.setHashtable(attributHash);
			this.bpData = bpData;
		}
	}
	
	/**
	 * Escapes the characters that have a special meaning in an LDAP search filter.
	 */
	private static String escapeFilterValue(String value)
	{
		if (value == null) return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (int i=0; i<value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\0': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public RecordAndPerson(BluepagesData data, Person p)
	{
		this.bpData = data;
		this.person = p;
	}
	
	public RecordAndPerson(BluePagesRecord rec)
	{
		this.record = rec;
		bpData = rec;
		
		// A Person is made, and the listener added, only when there is an email; otherwise person
		// stays null and hasPerson stays false.
		if ( rec.getEmail() != null )
		{
			person = createPerson(rec);
			person.addPropertyChangeListener(this);
			hasPerson = true;
		}
	}
	
	public RecordAndPerson(BluepagesData data)
	{
		this.bpData = data;
		if ( data.getEmail() != null )
		{
			person = createPerson(data);
			person.addPropertyChangeListener(this);
			hasPerson = true;
		}
	}

	private Person createPerson(BluepagesData data)
	{
		return PeopleUtil.getPerson( data.getEmail(), getCommunity(),  false, false);
	}

	public BluepagesData getBpData()
	{
		return bpData;
	}
	
	/**
	 * Events may arrive off the UI thread, and SWT widgets can only be touched on the display
	 * thread, so the work is queued there with asyncExec.
	 */
	public void propertyChange(final PropertyChangeEvent evt)
	{
		Display.getDefault().asyncExec( new Runnable(){
			public void run()
			{
				doPropertyChange(evt);				
			}		
		});
	}
	
	/**
	 * Called when the person changes.
	 * @param evt
	 */
	private void doPropertyChange(PropertyChangeEvent evt)
	{
		String propName = evt.getPropertyName();
		Person p = (Person)evt.getSource();
		// Only "status" changes cause a refresh. The GUI, result table or widget may be absent or
		// disposed, and then nothing happens.
		if ((propName != null) && (propName.compareTo("status") == 0))
		{
			if ((BluePages.getBluePagesGUI() == null) ||
				(BluePages.getBluePagesGUI().getResultTable() == null) ||
				(BluePages.getBluePagesGUI().getResultTable().getResultTable() == null) ) return;
			Table tbl = BluePages.getBluePagesGUI().getResultTable().getResultTable();
			if ((tbl == null) || tbl.isDisposed()) return;
			TableItem[] tableItems = tbl.getItems();
			for (int i=0; i<tableItems.length; i++)
			{
				RecordAndPerson rnp = (RecordAndPerson)tableItems[i].getData();
				// hasPerson guards rows whose person is null. Every row holding a Person equal to
				// the event source is refreshed, not only this one.
				if( (rnp != null) && (rnp.getHasPerson()) && ((rnp.person).equals(p)) )
				{
					BluePages.getBluePagesGUI().getResultTable().getViewer().refresh(rnp);
				}
			}			
		}
	}

	/**
	 * Must be called when the row is dropped, or the Person keeps a reference to this object.
	 */
	public void removeListener()
	{
		if (person != null)
		{
			person.removePropertyChangeListener(this);
		}
	}

	public Person getPerson()
	{
		return person;
	}

	/**
	 * @param person person
	 */
	public void setPerson(Person person)
	{
		this.person = person;
	}

	/**
	 * @return returns record
	 */
	public BluePagesRecord getRecord()
	{
		return record;
	}

	/**
	 * @param record record
	 */
	public void setRecord(BluePagesRecord record)
	{
		this.record = record;
	}

	/**
	 * @return returns the has person flag.
	 */
	public boolean getHasPerson()
	{
		return hasPerson;
	}

	/**
	 * @param hasLx hasLx
	 */
	public void setHasPerson(boolean hasLx)
	{
		this.hasPerson = hasLx;
	}

	/**
	 * @see com.ibm.collaboration.realtime.livenames.PersonSelection#getLiveName()
	 */
	public LiveName getLiveName() 
	{
		// The Person itself is returned as the LiveName.
		return person;
	}
	
    public Object getAdapter(Class adapter) 
    {
		LiveNameActionFilter laf = null; 
       	// Only IActionFilter yields a filter; any other adapter type returns null.
       	if (adapter.equals(IActionFilter.class)) 
       	{
        	laf = LiveNameServiceUtil.getLiveNameService().getLiveNameActionFilter("BluePages");
       	}
       	
       	return laf;
    }
}

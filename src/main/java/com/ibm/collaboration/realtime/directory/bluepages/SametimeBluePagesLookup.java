/*
 * Extends the directory lookup with a lazily built ST name resolver whose results are turned into
 * LookupEvents. onlyUnique and exhaustive are stored for the resolver and also passed to the
 * superclass. User lookups are delegated to the superclass. ResolveAdapter turns resolved,
 * conflicting and failed names into events sent through notifyListeners.
 */
package com.ibm.collaboration.realtime.directory.bluepages;

import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.contacts.search.ContactInfo;
import com.ibm.collaboration.realtime.contacts.search.DirectoryContactsFactory;
import com.ibm.collaboration.realtime.contacts.search.LookupEvent;
import com.ibm.collaboration.realtime.directory.ldap.LdapConnection;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STObject;
import com.lotus.sametime.core.types.STUser;
import com.lotus.sametime.lookup.LookupService;
import com.lotus.sametime.lookup.ResolveEvent;
import com.lotus.sametime.lookup.ResolveListener;
import com.lotus.sametime.lookup.Resolver;

import java.util.ArrayList;

public class SametimeBluePagesLookup extends BluePagesLookup{
	//Private fields
	private boolean onlyUnique, exhaustive;
	private Resolver resolver;
	
	private static final boolean useLdapForSingleNameLookup=true;
	private static final boolean useLdapForBulkNameLookup=true;
	
	
	/**
	 * Constructor for SametimeBluePagesLookup
	 * @param isGroupLookup
	 * @param rtcs
	 * @param conn
	 * @param onlyUnique
	 * @param exhaustive
	 */
	protected SametimeBluePagesLookup(boolean isGroupLookup, RtcSession rtcs,LdapConnection conn,boolean onlyUnique, boolean exhaustive ) {
		// The superclass takes the arguments in a different order: group flag, onlyUnique,
		// session, then connection.
		super( isGroupLookup,onlyUnique,rtcs, conn );		
		this.onlyUnique = onlyUnique;
		this.exhaustive = exhaustive;
	}
	
	protected SametimeBluePagesLookup(boolean isGroupLookup,RtcSession rtcs,LdapConnection conn )
	{
		super( isGroupLookup,false,rtcs, conn );
		this.onlyUnique = false;
		this.exhaustive = false;
	}

	/**
	 * This constructor leaves onlyUnique and exhaustive at false.
	 */
	protected SametimeBluePagesLookup(RtcSession rtcs, LdapConnection conn ) {
		super( rtcs, conn );
	}
	
	/**
	 * Built once on first use, with the flag values current at that time; the adapter is added
	 * once, so each resolve event is reported once.
	 */
	protected Resolver getResolver() {
		if ( resolver == null ) {
			LookupService lservice = (LookupService) (((STSession) rtcSession.getProtocolSession() ).getCompApi( "com.lotus.sametime.lookup.LookupComp"));
			resolver = lservice.createResolver( 
					onlyUnique,
					exhaustive,
					true, false);	
			resolver.addResolveListener( new ResolveAdapter() );
		}
		return resolver;
	}
	
	
	public void lookupUser(String query){
		super.lookupUser( query );			
	}
	
	
	protected void lookupUsers(String[] names){
		super.lookupUsers( names );
	}	
	
	/**
	 * Turns each resolve callback into one LookupEvent, with type 1 for a single user or an
	 * ordinary conflict, 2 for failures, and 3 for conflicts under onlyUnique. The event source is
	 * this adapter, not the lookup.
	 */
	private class ResolveAdapter implements ResolveListener {
	
		public void resolved(ResolveEvent event) {
			// handle the resolve result
			STObject resolvedObj = event.getResolved();
			// A result that is not an STUser, such as a group, is reported with type 2 and the
			// queried name, not as a match.
			if (resolvedObj instanceof STUser) {
				ContactInfo info = DirectoryContactsFactory.createContactInfo( (STUser) resolvedObj, null );
				LookupEvent evt = new LookupEvent( this, 1, event.getName(), new ContactInfo[]{info}, null );
				notifyListeners( evt );
			} else {
				LookupEvent evt = new LookupEvent( this, 2,
						new String[] { event.getName() }
					);
				notifyListeners( evt );
			}
		}
	
		public void resolveConflict(ResolveEvent event) {
			// handle the resolve result if multiple names match
			if ( onlyUnique ) {
				handleOnlyUniqueConflict(event);
			} else {
				handleConflict(event);
			}
		}
	
		/**
		 * Keeps only the STUser entries, so the array may be shorter than the resolved list, or
		 * empty.
		 */
		private void handleOnlyUniqueConflict(ResolveEvent event) {
			ArrayList l = new ArrayList( event.getResolvedList().length );
			STObject[] list = event.getResolvedList();
			for ( int i=0; i<list.length; i++ ) {
				STObject resolvedObj = list[i];
				if (resolvedObj instanceof STUser) {
					l.add( DirectoryContactsFactory.createContactInfo( (STUser) resolvedObj, null ) );
				}
			}
			
			ContactInfo[] cis = (ContactInfo[]) l.toArray( new ContactInfo[ l.size() ] );
			LookupEvent evt = new LookupEvent( this, 3, event.getName(), cis, null );
			notifyListeners( evt );
		}
	
		/**
		 * Same filtering as handleOnlyUniqueConflict; only the event type differs.
		 */
		private void handleConflict(ResolveEvent event) {
			ArrayList l = new ArrayList( event.getResolvedList().length );
			STObject[] list = event.getResolvedList();
			for ( int i=0; i<list.length; i++ ) {
				STObject resolvedObj = list[i];
				if (resolvedObj instanceof STUser) {
					l.add( DirectoryContactsFactory.createContactInfo( (STUser) resolvedObj, null ) );
				}
			}
			
			ContactInfo[] cis = (ContactInfo[]) l.toArray( new ContactInfo[ l.size() ] );
			LookupEvent evt = new LookupEvent( this, 1, event.getName(), cis, null );
			notifyListeners( evt );
		}
		
		/**
		 * All failed names go into one type 2 event.
		 */
		public void resolveFailed(ResolveEvent event) {
			LookupEvent evt = new LookupEvent( this, 2,
				event.getFailedNames()
			);
			notifyListeners( evt );
		}
	}

}

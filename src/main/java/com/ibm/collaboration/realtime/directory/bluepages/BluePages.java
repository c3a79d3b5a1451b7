/*
 * Runs directory person searches for one shared window kept in bpGUI. Constructors open or focus
 * that window. Static methods build LDAP filters with escaped values and start background threads
 * or the selected action's search service. Results are wrapped as RecordAndPerson entries and
 * handed to the window on the SWT UI thread through asyncExec. Lookup runs one filter search and
 * reports empty or over-limit results in message boxes. GetOrgList either walks the manager chain
 * upward or finds the colleagues who share a manager. Person objects from results can be gathered
 * with addPersonResults and later released from the people service by a background job.
 */
package com.ibm.collaboration.realtime.directory.bluepages;

import com.ibm.collaboration.realtime.directory.bluepages.gui.BluePagesGUI;
import com.ibm.collaboration.realtime.directory.bluepages.gui.SearchAction;
import com.ibm.collaboration.realtime.directory.bluepages.lookup.BluePagesLookup;
import com.ibm.collaboration.realtime.directory.bluepages.lookup.BluePagesRecord;
import com.ibm.collaboration.realtime.directory.bluepages.orgchart.BluePagesOrgTree;
import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This is the main BluePages appliction. It presents the user with the GUI and
 * performs steps in accordance with the user's preference.
 */

public class BluePages {

    public static final String LIVENAMES_CTX = "BluePages"; //$NON-NLS-1$
    /**
     * Set by the constructors only when the plugin reports the window is not open. It is read by
     * the search methods and worker threads, so these fail if called before a constructor has run.
     */
    public static BluePagesGUI bpGUI = null;
    /**
     * Background thread with two modes chosen by the constructor. When isReportToChain is true it
     * walks managers upward from a start person; otherwise it finds the colleagues who share
     * rootUid's manager. Results reach the window only through asyncExec.
     */
    protected static class GetOrgList extends Thread {
        private String rootUid = null;
        private Hashtable tempHash = null;
        private boolean isReportToChain = false;
        Vector hierarchy = null;
        private BluePagesRecord startRecord = null;
        private String startUID = null;
        private boolean fromUID = false;
        Hashtable managerShortRecord = null;

        /**
         * Chain mode starting from a mail address: getReportsTo matches startUID against the mail
         * attribute, not against uid.
         */
        public GetOrgList(Table table, String uidToSearch) {
            super("GetOrgList Thread"); //$NON-NLS-1$
            this.rootUid = uidToSearch;
            this.startUID = uidToSearch;
            this.fromUID = true;
            isReportToChain = true;
        }

        /**
         * Colleague mode: rootUid is looked up as a uid, and that person's manager's reports are
         * listed.
         */
        public GetOrgList(String uidToSearch) {
            this.rootUid = uidToSearch;
        }

        /**
         * Chain mode starting from a record that is already loaded, so getReportsTo makes no
         * initial search.
         */
        public GetOrgList(BluePagesRecord br, boolean fromUID) {
            isReportToChain = true;
            startRecord = br;
            this.fromUID = false;
        }

        public void run() {
            if (isReportToChain == true)
                getReportsTo();
            else {
                // The uid is escaped before it goes into the filter; for example ab)c gives
                // (uid=ab\29c).
                String filter = "(uid=" + escapeFilterValue(rootUid) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
                getSameManager(filter);
            }
        }
        
        public void getSameManager(String filter) {
            if (logger.isLoggable(Level.INFO))
                logger.log(Level.INFO, "string to search on is: " + filter);
            // A null result ends the method without a colleague search or a label change.
            tempHash = BluePagesLookup.getReportsToChain(filter,
                    REPORTS_TO_ATTRIBUTES);

            // Get the results
            if (tempHash != null) {
                String mgrSerial = (String) tempHash.get("managerserialnumber"); //$NON-NLS-1$
                String mgrCC = (String) tempHash.get("managercountrycode"); //$NON-NLS-1$
                // Both manager keys are needed to form the colleague filter; if either is missing,
                // nothing is searched.
                if ((mgrSerial != null) && (mgrCC != null)) {
                    filter = "(&(objectClass=ibmPerson)(managerserialnumber=" //$NON-NLS-1$
                            + escapeFilterValue(mgrSerial) + ")(managercountrycode=" + escapeFilterValue(mgrCC) + "))"; //$NON-NLS-1$ //$NON-NLS-2$
                    // The colleague search runs on its own Lookup thread, which shows its results
                    // itself, while this thread goes on to fetch the manager's name for the label.
                    Lookup l = new Lookup(filter, null, true);
                    l.start();
                    // Fetches only callupname for the entry named by the manager attribute, to
                    // build the "X manages:" label.
                    managerShortRecord = BluePagesLookup.doShortLookup(
                            (String) tempHash.get("manager"),
                            new String[] { "callupname" });
                    if (logger.isLoggable(Level.INFO))
                        logger.log(Level.INFO, "manager callupname is "
                                + (String) managerShortRecord
                                        .get("callupname"));
                    // The label must be set on the UI thread. managerShortRecord is a field so
                    // that the Runnable can still read it after this method returns.
                    bpGUI.getDisplay().asyncExec(new Runnable() {
                        public void run() {
                            bpGUI.bpResultTable
                                    .setManagerLabel(BluePagesRecord
                                            .getCorrectedCallupName((String) managerShortRecord
                                                    .get("callupname"))
                                            + " manages: ");
                        }
                    });
                }

            }
        }

        /**
         * Get the reportsTo chain for the start record
         */
        public void getReportsTo() {
            BluePagesRecord br = null;
            Hashtable current = null;
            Vector found = null;
            Hashtable next = null;
            String filter = null;
            boolean alreadyInThere = false;
            BluePagesRecord addRecord = null;

            // When starting from a mail address, the first match of a short search becomes the
            // start record; no match ends the thread with nothing shown.
            if (fromUID) {
                found = BluePagesLookup
                        .doShortSearch(
                                "(&(objectClass=ibmPerson)(mail=" + escapeFilterValue(startUID) + "))", BluePagesOrgTree.neededAttrs); //$NON-NLS-1$ //$NON-NLS-2$
                if ((found == null) || (found.size() == 0))
                    return;
                current = (Hashtable) found.elementAt(0);
                br = new BluePagesRecord(current);
            } else {
                br = startRecord;
                current = br.getAttributes();
            }

            hierarchy = new Vector();

            // Each manager found is inserted at index 0, so the list ends top-down. Start A,
            // manager B and B's manager C give [C, B, A].
            hierarchy.add(0, br);

            // Climbs one level per pass. It stops when a search finds nothing, when a manager
            // already appears in the chain, or when a person is their own manager.
            while (current != null) {
                filter = "(&(objectClass=ibmPerson)"; //$NON-NLS-1$
                // The manager's uid is built by joining managerserialnumber and
                // managercountrycode, each escaped, with nothing between them. For example, serial
                // 123 and code 456 give (uid=123456).
                filter += "(uid=" //$NON-NLS-1$
                        + escapeFilterValue(current.get("managerserialnumber")); //$NON-NLS-1$
                filter += escapeFilterValue(current.get("managercountrycode")) + "))"; //$NON-NLS-1$ //$NON-NLS-2$

                found = BluePagesLookup.doShortSearch(filter,
                        BluePagesOrgTree.neededAttrs);
                // If the filter yielded no results, exit.
                if ((found == null) || (found.size() == 0)) {
                    break; // break out of the while loop
                } else {
                    next = (Hashtable) found.elementAt(0);
                }

                // Check to make sure we are not caught in a loop

                String firstUid = (String) current.get("uid"); //$NON-NLS-1$
                String secondUid = (String) next.get("uid"); //$NON-NLS-1$

                alreadyInThere = false;

                // Check to see if this record is already in the hierarchy.
                Enumeration hEnum = hierarchy.elements();
                // Scans every record already in the chain. A repeat of the manager's uid sets
                // current to null, and the continue below then ends the while loop, which stops
                // cycles such as A→B→A.
                while (hEnum.hasMoreElements()) {
                    BluePagesRecord bpr = (BluePagesRecord) hEnum.nextElement();
                    if (bpr.getUID().compareTo(secondUid) == 0) {
                        current = null; // will cause loop to exit
                        alreadyInThere = true;
                    }
                }
                if (alreadyInThere == true)
                    continue;
                // A person listed as their own manager is not added again. Setting next to null
                // makes current null and ends the loop.
                if (firstUid.compareTo(secondUid) == 0) {
                    // The person reports to themselves, so stop here.
                    next = null;
                } else {
                    addRecord = new BluePagesRecord(next);
                    hierarchy.add(0, addRecord);
                }
                current = next;
            }

            // Saves each record in the plugin and replaces it in place with a RecordAndPerson
            // wrapper, keeping the top-down order for display.
            for (int i = 0; i < hierarchy.size(); i++) {
                BluePagesPlugin.getDefault().saveRecord(
                        (BluePagesRecord) hierarchy.get(i));
                RecordAndPerson rAp = new RecordAndPerson(
                        (BluePagesRecord) hierarchy.get(i));

                hierarchy.setElementAt(rAp, i);
            }

            // The results must be shown on the UI thread
            bpGUI.getDisplay().asyncExec(new Runnable() {
                public void run() {
                    // Passes false as the second showResults argument, where plain filter searches
                    // pass true.
                    bpGUI.showResults(hierarchy, false);
                    hierarchy.clear();
                    hierarchy = null;
                }
            });
        }
    };
    
    
    /**
     * Attributes fetched for the colleague lookup. The manager serial and country code let
     * getSameManager build the filter of people under the same manager.
     */
    public static final String[] REPORTS_TO_ATTRIBUTES = { "mail", //$NON-NLS-1$
            "callupname", "givenname", "sn", "tieline", "telephonenumber", //$NON-NLS-1$
            "jobresponsibilities", "uid", "manager", "ismanager", //$NON-NLS-1$
            "managerserialnumber", "managercountrycode" //$NON-NLS-1$
    };

    // Person objects returned by searches, kept so that they can be removed
    // from the people service later.
    private static ArrayList personResults = new ArrayList();

    private static final Logger logger = Logger.getLogger(BluePages.class
            .getPackage().getName());

    /**
     * Encodes a value for use inside an LDAP search filter (RFC 4515).
     */
    private static String escapeFilterValue(Object value) {
        // String.valueOf turns a null value into the text null, so a missing attribute still
        // yields a filter rather than an exception.
        String s = String.valueOf(value);
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Escapes the five filter metacharacters as a backslash plus two hex digits; for
            // example a*(b) becomes a\2a\28b\29. All other characters pass through unchanged.
            switch (c) {
            case '\\': sb.append("\\5c"); break; //$NON-NLS-1$
            case '*': sb.append("\\2a"); break; //$NON-NLS-1$
            case '(': sb.append("\\28"); break; //$NON-NLS-1$
            case ')': sb.append("\\29"); break; //$NON-NLS-1$
            case '\0': sb.append("\\00"); break; //$NON-NLS-1$
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the BluePagesGUI window.
     * 
     * @return BluePagesGUI
     */
    public static BluePagesGUI getBluePagesGUI() {
        return bpGUI;
    }

    /**
     * Thread that runs one short directory search. When showInterface is true, it saves each hit,
     * wraps it as RecordAndPerson and shows the list in the window.
     */
    public static class Lookup extends Thread {
        Vector resultVector = null;
        private final String filter;
        private boolean isShort = false;
        private String[] attrToReturn = null;
        private boolean showInterface = true;
        public boolean showDetail = false;
        protected boolean stopMe = false;
        private final Vector v = new Vector();

        public Lookup(String filter, String[] attrToReturn,
                boolean showInterface) {
            super("Lookup Thread"); //$NON-NLS-1$
            this.filter = filter;
            this.showInterface = showInterface;
            this.attrToReturn = attrToReturn;
            isShort = true;
        }

        public Lookup(String filter) {
            super("Lookup Thread"); //$NON-NLS-1$
            this.filter = filter;
            // Uses the plugin's short attribute list for the search.
            this.attrToReturn = BluePagesPlugin.getDefault().SHORT_ATTRIBUTES;
            isShort = true;
        }

        public void setIdentifier(Object o) {
        }

        public Lookup(String filter, boolean showPeople) {
            super("Lookup Thread"); //$NON-NLS-1$
            this.filter = filter;
            this.showInterface = showPeople;
        }

        public Lookup(String filter, String[] attrToReturn,
                boolean showInterface, BluePagesRecord br) {
            super("Lookup Thread"); //$NON-NLS-1$
            this.filter = filter;
            this.showInterface = showInterface;
            this.attrToReturn = attrToReturn;
            isShort = true;

        }

        public void setDrillDown(boolean in) {
        }

        public void setAddToNAB(boolean in) {
        }

        public void setNABPass(String pass) {
        }

        public void run() {
            // stopMe is checked once, before searching; setting it later does not interrupt a
            // search already running.
            if (stopMe) {
                return;
            }
            if (isShort) {
                resultVector = BluePagesLookup.doShortSearch(filter,
                        attrToReturn);
                // A null or empty result resets the cursor and queues a message box. Execution
                // goes on: a null vector skips display, while an empty one is still shown as an
                // empty list.
                if ((resultVector == null) || (resultVector.size() == 0)) {
                    BluePages.bpGUI.setCursor(SWT.CURSOR_ARROW);

                    bpGUI.getDisplay().asyncExec(new Runnable() {
                        public void run() {
                            MessageBox noresults = new MessageBox(
                                    Display.getDefault().getActiveShell(),
                                    SWT.ICON_ERROR | SWT.OK);
                            noresults.setText("No results found");
                            noresults.setMessage("Your search yielded no results. \nPlease try again.");
                            noresults.open();
                        }
                    });
                }

                if (showInterface) {
                    if (resultVector != null) {
                        for (int x = 0; x < resultVector.size(); x++) {
                            // A String element marks a search over BluePagesLookup.searchLimit.
                            // The user is told to narrow it, the vector is discarded and nothing
                            // is shown, even if earlier elements were already wrapped.
                            if (resultVector.elementAt(x) instanceof String) {
                                BluePages.bpGUI.setCursor(SWT.CURSOR_ARROW);

                                bpGUI.getDisplay().asyncExec(new Runnable() {
                                    public void run() {
                                        MessageBox toomany = new MessageBox(
                                                Display.getDefault()
                                                        .getActiveShell(),
                                                SWT.ICON_ERROR | SWT.OK);
                                        toomany.setText("Too many results");
                                        toomany.setMessage("Search results yielded more than "
                                                + BluePagesLookup.searchLimit
                                                + " entries. \nPlease narrow your search and try again.");
                                        toomany.open();
                                    }
                                });
                                resultVector.clear();
                                resultVector = null;
                                return;
                            } else {
                                Hashtable hash = (Hashtable) resultVector
                                        .elementAt(x);
                                // Each hit is saved in the plugin before it is wrapped, replacing
                                // the raw Hashtable in the same slot.
                                BluePagesRecord rec = new BluePagesRecord();
                                rec.setHashtable(hash);
                                BluePagesPlugin.getDefault().saveRecord(rec);

                                RecordAndPerson rAp = new RecordAndPerson(rec);
                                resultVector.setElementAt(rAp, x);
                            }
                        }
                        // Display and cursor reset happen together on the UI thread. The vector is
                        // then emptied and dropped.
                        BluePages.bpGUI.getDisplay().asyncExec(new Runnable() {
                            public void run() {
                                BluePages.bpGUI.setCursor(SWT.CURSOR_ARROW);
                                BluePages.bpGUI.showResults(resultVector, true);
                                resultVector.clear();
                                resultVector = null;
                            }
                        });
                    }
                }
            }
        }

    };

	/**
	 * Detaches listeners from the current rows before a new search replaces them. It then starts
	 * the search thread and clears the manager label.
	 */
	public static void search(String filter) {
		TableItem items[] = BluePages.getBluePagesGUI().getResultTable()
				.getResultTable().getItems();
		for (int y = 0; y < items.length; y++) {
			RecordAndPerson rAp;
			rAp = (RecordAndPerson) items[y].getData();
			// Only rows that carry a Person have a listener to remove. Each row's data must be a
			// RecordAndPerson, or the cast fails.
			if (rAp.getHasPerson()) {
				rAp.removeListener();
			}
		}

		Lookup l = new Lookup(filter, null, true);
		l.start();
		BluePages.bpGUI.bpResultTable.setManagerLabel("");
	}

	private static void removeTableItemListeners() {
		TableItem items[] = BluePages.getBluePagesGUI().getResultTable()
				.getResultTable().getItems();
		for (int y = 0; y < items.length; y++) {
			RecordAndPerson rAp;
			rAp = (RecordAndPerson) items[y].getData();
			if (rAp.getHasPerson()) {
				rAp.removeListener();
			}
		}
	}

	/**
	 * Lists everyone whose managerserialnumber and managercountrycode match the given pair, that
	 * is, the manager's direct reports.
	 */
	public static void getManages(String serialNumber, String countryCode,
			String managerName) {
		// Get rid of any table bits to prevent unnecessary events from firing.
		removeTableItemListeners();

		// Do lookup
		String filter = "(&(objectClass=ibmPerson)(managerserialnumber="
				+ escapeFilterValue(serialNumber) + ")(managercountrycode="
				+ escapeFilterValue(countryCode) + "))";
		Lookup l = new Lookup(filter, null, true);
		l.start();
	}

	/**
	 * Runs a search for colleagues and adds the results to the table
	 */
	public static void getSameManager(BluepagesData br) {
		// Uses the search service of the window's current action. The result vector is handed to
		// the window as returned, without RecordAndPerson wrapping.
		IBluepagesSearch bpService = bpGUI.bpsp.getAction().getAction();
		Vector result = bpService.getCollegues(br);
		bpGUI.showResults(result, true);
	}

	/**
	 * Runs a search for reports to and adds the results to the table
	 * 
	 * @param r
	 *            the current record to get the reportsTo chain on
	 */
	public static void getReportsTo(BluepagesData r) {

		// Get any stuff off the table before we continue
		removeTableItemListeners();

		if (logger.isLoggable(Level.INFO))
			logger.log(Level.INFO, "Get reports to method called");

		IBluepagesSearch bpService = BluePages.bpGUI.bpsp.getAction()
				.getAction();

		// The chain is looked up by email. Each entry is wrapped as RecordAndPerson in the same
		// order and shown with false, as in GetOrgList's chain display.
		Vector reportsTo = bpService.getReportsTo(r.getEmail());
		Vector rAps = new Vector();
		for (int i = 0; i < reportsTo.size(); i++) {
			BluepagesData rec = (BluepagesData) reportsTo.get(i);
			rAps.add(i, new RecordAndPerson(rec));
		}
		bpGUI.showResults(rAps, false);
	}

    /**
     * Collects Person objects from results for later disposal. It skips null entries and entries
     * without a person, and a person already in the list is not added twice.
     */
    public static void addPersonResults(Vector personResults) {
        for (Iterator it = personResults.iterator(); it.hasNext();) {
            RecordAndPerson rAp = (RecordAndPerson) it.next();
            if ((rAp != null) && rAp.getHasPerson()
                    && !(BluePages.personResults.contains(rAp.getPerson()))) {
                BluePages.personResults.add(rAp.getPerson());
            }
        }
    }

    public static void disposePersonResults() {
        // Removes every collected Person from the people service in a background job of SHORT
        // priority, so the caller is not blocked.
        Job job = new Job("dispose bluepages person results") {
            protected IStatus run(IProgressMonitor monitor) {
                Person[] persons = (Person[]) BluePages.personResults
                        .toArray(new Person[BluePages.personResults.size()]);
                PeopleUtil.getPeopleService().remove(persons, true);
                return Status.OK_STATUS;
            }
        };
        job.setPriority(org.eclipse.core.runtime.jobs.Job.SHORT);
        job.schedule();
    }

    /**
     * Creates the main BluePages app.
     */
    public BluePages() {
        /*
         * Only call this once, to get up and running.
         */
        if (!BluePagesPlugin.getDefault().getIsOpen()) {
            bpGUI = new BluePagesGUI(this);
        } else {
            // If the window is already open, only its shell is focused; no second window is
            // created.
            BluePages.bpGUI.getShell().setFocus();
        }

    }

    /**
     * Opens the window and searches for the given name.
     * 
     * @param name
     *            the 'to search on'
     */
    public BluePages(String name) {
        // A new window is built only when none is open; otherwise the existing bpGUI is reused for
        // the search.
        if (!BluePagesPlugin.getDefault().getIsOpen()) {
            bpGUI = new BluePagesGUI(this);
        }
        SearchAction action = null;

        List actions = SearchAction.getSearchActionSets();
        // The fallback applies only when the community for the host is not logged in and at least
        // two action sets exist. Otherwise the default results action is used.
        if (!BluePages.isHostReachable() && actions.size() > 1) {
            action = (SearchAction) actions.get(1); // fall back to the second search action
        } else {
            action = SearchAction.getDefaultResultsAction();
        }

        BluePages.bpGUI.bpsp.setAction(action);
        // Searches by Internet Address, with the given name as the value.
        runResultsAction(action, name);
        // Restores the window if minimized and raises it, so the results are visible.
        if (BluePages.bpGUI.getShell().getMinimized()) {
            BluePages.bpGUI.getShell().setMinimized(false);
        }
        BluePages.bpGUI.getShell().forceActive();
    }

    /**
     * True only when a community is registered for that host and the first one reports it is
     * logged in. No community gives false.
     */
    public static boolean isHostReachable() {
        CommunityInternal[] ci_array = CommunityUtil.getCommunityMgr()
                .getCommunitiesByHost("messaging.example");
        boolean result = false;
        if ((ci_array != null) && (ci_array.length > 0))
            result = ci_array[0].isLoggedIn();

        return result;
    }

    /**
     * Opens the window and searches for the given person, optionally showing
     * the detail of that person.
     * 
     * @param p
     *            a person object
     */
    public BluePages(Person p, boolean detailShow) {

        boolean showDetail = detailShow;
        if (!BluePagesPlugin.getDefault().getIsOpen()) {
            bpGUI = new BluePagesGUI(this);
        }
        SearchAction action = null;

        List actions = SearchAction.getSearchActionSets();
        if (!BluePages.isHostReachable() && actions.size() > 1) {
            action = (SearchAction) actions.get(1); // fall back to the second search action
        } else {
            action = SearchAction.getDefaultResultsAction();
        }

        BluePages.bpGUI.bpsp.setAction(action);
        // The person's contact id is the search value.
        runResultsAction(action, p.getContactId());

        // For detail mode, the window is resized and this person's detail is shown from the Person
        // itself, not from a search result.
        if (showDetail) {
            bpGUI.resize();
            RecordAndPerson rAp = new RecordAndPerson(p);
            BluePagesPlugin.getDefault().setDetailAndShow(rAp);
        }
        if (BluePages.bpGUI.getShell().getMinimized()) {
            BluePages.bpGUI.getShell().setMinimized(false);
        }
        BluePages.bpGUI.getShell().forceActive();
    }

    /**
     * Does nothing if the action is null, disabled, or has no search service.
     */
    private void runResultsAction(SearchAction action, String filter) {
        if ((action != null) && action.isEnabled()) {
            IBluepagesSearch bp = action.getAction();
            if (bp != null) {
                bp.searchBluepages("Internet Address", filter);
            }
        }

    }

    public static Vector getStyleSheetLocalURLs() {
        String fileURL = "";
        Vector retVal = new Vector();
        URL skinURL = BluePagesPlugin.getDefault().getBundle().getEntry("/");
        try {
            URL bluepages = new URL(skinURL, "css/bluepages.css");
            URL bluepagesLocal = Platform.asLocalURL(bluepages);
            fileURL = "file://" + bluepagesLocal.getFile();
            retVal.add(fileURL);

            URL icon = new URL(skinURL, "css/icons.css");
            URL iconLocal = Platform.asLocalURL(icon);
            fileURL = "file://" + iconLocal.getFile();
            retVal.add(fileURL);

            URL interior1Col = new URL(skinURL, "css/interior-1-col.css");
            URL interior1ColLocal = Platform.asLocalURL(interior1Col);
            fileURL = "file://" + interior1ColLocal.getFile();
            retVal.add(fileURL);

            URL interior = new URL(skinURL, "css/interior.css");
            URL interiorLocal = Platform.asLocalURL(interior);
            fileURL = "file://" + interiorLocal.getFile();
            retVal.add(fileURL);

            URL screen = new URL(skinURL, "css/screen.css");
            URL screenLocal = Platform.asLocalURL(screen);
            fileURL = "file://" + screenLocal.getFile();
            retVal.add(fileURL);

            URL v4screen = new URL(skinURL, "css/v4-screen.css");
            URL v4screenLocal = Platform.asLocalURL(v4screen);
            fileURL = "file://" + v4screenLocal.getFile();
            retVal.add(fileURL);

        } catch (MalformedURLException e1) {
            if (logger.isLoggable(Level.WARNING))
                logger.log(Level.WARNING, e1.getMessage(), e1);
        } catch (IOException e1) {
            if (logger.isLoggable(Level.WARNING))
                logger.log(Level.WARNING, e1.getMessage(), e1);
        }
        return retVal;
    }

    /**
     * Returns an image descriptor for the image file at the given plug-in
     * relative path
     * 
     * @param path
     *            the path
     * @return the image descriptor
     */
    public static ImageDescriptor getImageDescriptor(String path) {
        // Looks the image up inside the plugin with this id, relative to the plugin root.
        return AbstractUIPlugin.imageDescriptorFromPlugin(
                "com.ibm.collaboration.realtime.directory.bluepages", path); //$NON-NLS-1$
    }
}

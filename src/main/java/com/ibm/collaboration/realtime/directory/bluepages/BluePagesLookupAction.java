/*
 * Person action that opens a browser on a lookup page. The plugin property bluepages_url is a
 * message pattern whose {0} is filled with the first selected person's contact id.
 */
package com.ibm.collaboration.realtime.directory.bluepages;

import com.ibm.collaboration.realtime.people.actions.PersonAction;
import com.ibm.collaboration.realtime.ui.ExplorerWindow;

import org.eclipse.osgi.util.NLS;

public class BluePagesLookupAction extends PersonAction {

    private static final String URL = "bluepages_url"; //$NON-NLS-1$

    public BluePagesLookupAction() {

    }

    /**
     * Requires at least one selected person; only the first one is used.
     */
    public void run() {
        ExplorerWindow.launchBrowser("Bluepages lookup",
                NLS.bind(BluePagesPlugin.getDefault().getPluginProperty(URL),
                        getPersons()[0].getContactId()));
    }
}

/*
 * Implements the IEMLCommunication service by passing the EML save call and the EML-or-URL dialog
 * call straight to NotesNativeCalls, returning their int results unchanged.
 */
package com.ibm.workplace.noteswc;

import com.ibm.workplace.osgi.services.ui.IEMLCommunication;

public class NotesEMLCommunication implements IEMLCommunication {

    private static NotesEMLCommunication s_instance;

    /**
     * Synchronized so that concurrent first calls create only one shared instance. The public
     * constructor still allows separate instances.
     */
    public static synchronized NotesEMLCommunication getInstance() {
        if (s_instance == null) {
            s_instance = new NotesEMLCommunication();
        }
        return s_instance;
    }

    public NotesEMLCommunication() {
        super();
    }

    public int saveAsEmlFile(String fullFileName, int quickMode, String Subject, Class _caller, String hintText, String formatParam) {
    	return NotesNativeCalls.saveasEMLfile(fullFileName, quickMode, Subject, _caller, hintText, formatParam);
    }

	public int popupEmlOrUrlDialog(Class origClass) {
		return NotesNativeCalls.popupEMLorURLDlg(origClass);
	}

}

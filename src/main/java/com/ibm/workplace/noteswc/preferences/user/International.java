/*
 * Keeps the launcher's locale and text direction in step with desktop-settings preferences by
 * registering a shared listener on the managed settings node each time this preference page is
 * initialized.
 */
package com.ibm.workplace.noteswc.preferences.user;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.workplace.noteswc.preferences.NotesPreferencePage;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.ui.IWorkbench;

public class International extends NotesPreferencePage {

    public void init(IWorkbench workbench) {
        ManagedSettingsScope mangScope = new ManagedSettingsScope();
        IEclipsePreferences node = mangScope.getNode("com.ibm.notes.desktopsets");
        node.addPreferenceChangeListener(InternationalPrefChangeListener.INSTANCE);
        super.init(workbench);
    }

}

/*
 * Placeholder preference page with no settings: init hides Restore Defaults and Apply, and
 * createContents returns a single label showing the localized
 * str.notes.preferencepage.underconstruction string.
 */
package com.ibm.workplace.noteswc.preferences;

import com.ibm.workplace.noteswc.NotesWcLogger;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class UnderConstructionPreferencePage extends PreferencePage implements IWorkbenchPreferencePage
{
  public void init(IWorkbench workbench)
  {
    this.noDefaultAndApplyButton();
  }

  protected Control createContents(Composite parent)
  {
    Label label = new Label(parent, SWT.NONE);
    // The label itself is the page's whole content, returned to the dialog as-is.
    label.setText(NotesWcLogger.getResourceString("str.notes.preferencepage.underconstruction"));
    return label;
  }
}

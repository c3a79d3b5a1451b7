// Stand-in for the scripting UI: gives a script editor the editor of the page it is embedded in.
package com.ibm.commons.script;

import org.eclipse.ui.IWorkbenchPart;

public interface IHostWorkbenchPartProvider {
	IWorkbenchPart getHostWorkbenchPart();
}

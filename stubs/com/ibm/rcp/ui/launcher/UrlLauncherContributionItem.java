// Stand-in for the platform's launcher and tab switcher (com.ibm.rcp.ui.launcher).
package com.ibm.rcp.ui.launcher;

import org.eclipse.swt.program.Program;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * A launcher item that opens a URL; listeners may take the launch over before it runs.
 */
public class UrlLauncherContributionItem extends LauncherContributionItem {
	private final String url;

	public UrlLauncherContributionItem(String id, String url) {
		super(id);
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void launch(IWorkbenchWindow window) {
		LauncherEvent event = new LauncherEvent(this);
		LauncherManager manager = LauncherManager.getInstance();
		manager.firePre(event, false);
		if (event.doIt)
			Program.launch(url);
		manager.firePost(event, false);
	}
}

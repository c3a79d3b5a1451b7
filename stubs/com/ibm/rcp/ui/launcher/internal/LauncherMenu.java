// Stand-in for the platform's launcher and tab switcher (com.ibm.rcp.ui.launcher).
package com.ibm.rcp.ui.launcher.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CompoundContributionItem;

import com.ibm.rcp.ui.launcher.LauncherContributionItem;
import com.ibm.rcp.ui.launcher.LauncherManager;
import com.ibm.rcp.ui.launcher.PerspectiveLauncherContributionItem;

/**
 * The launcher's menu: the items of the window's launcher and the shared one; choosing one launches
 * it in the window.
 */
public class LauncherMenu extends CompoundContributionItem {
	protected IContributionItem[] getContributionItems() {
		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		List<IContributionItem> result = new ArrayList<IContributionItem>();
		List<IContributionItem> items = new ArrayList<IContributionItem>(LauncherManager.getInstance().getItems());
		if (window != null)
			items.addAll(LauncherManager.getInstance(window).getItems());
		for (IContributionItem i : items) {
			if (!(i instanceof LauncherContributionItem))
				continue;
			final LauncherContributionItem item = (LauncherContributionItem) i;
			PerspectiveLauncherContributionItem perspective = item instanceof PerspectiveLauncherContributionItem ? (PerspectiveLauncherContributionItem) item : null;
			Action action = new Action(perspective != null && perspective.getLabel() != null ? perspective.getLabel() : item.getId()) {
				public void run() {
					item.launch(window);
				}
			};
			action.setId(item.getId());
			if (perspective != null)
				action.setImageDescriptor(perspective.getImageDescriptor());
			result.add(new ActionContributionItem(action));
		}
		return result.toArray(new IContributionItem[0]);
	}
}

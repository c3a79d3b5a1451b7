// Stand-in for the platform's shutdown handshake (com.ibm.rcp.platform).
package com.ibm.rcp.platform;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

/**
 * Keeps the shutdown listeners and asks them, before the workbench shuts down, whether it may.
 */
public class RcpPlatform {
	private static final List<IShutdownListener2> LISTENERS = new CopyOnWriteArrayList<IShutdownListener2>();
	private static boolean hooked;

	public static synchronized void addShutdownListener(IShutdownListener2 l) {
		LISTENERS.add(l);
		if (!hooked && PlatformUI.isWorkbenchRunning()) {
			hooked = true;
			PlatformUI.getWorkbench().addWorkbenchListener(new IWorkbenchListener() {
				public boolean preShutdown(IWorkbench workbench, boolean forced) {
					return canShutdown() || forced;
				}

				public void postShutdown(IWorkbench workbench) {
				}
			});
		}
	}

	public static void removeShutdownListener(IShutdownListener2 l) {
		LISTENERS.remove(l);
	}

	/** @return whether every listener agrees to the shutdown */
	public static boolean canShutdown() {
		for (IShutdownListener2 l : LISTENERS)
			if (!l.handleShutdown())
				return false;
		return true;
	}
}

/*
 * Decides on first start whether older data should be imported, and runs importers contributed
 * through the "migrator" extension point of the main plugin. The importer list is built in a field
 * initializer, before the constructor resolves two target files under the workspace's
 * .metadata/.plugins directory and creates the plugin directories as needed. shouldInvokeMigrators
 * is true only when both target files are known and neither exists yet. invokeMigrators then
 * offers both files to each importer in turn until one reports success.
 */
package com.ibm.collaboration.realtime.application;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

public class MigrationManager {

	private File sametimeDataFile;
	private File buddyListDataFile;
	
	//A list of plugins that implement the IMigrator interface.
	private final List migratorList = getMigrators();
	
	private static final Logger logger = Logger.getLogger(MigrationManager.class.getName());
	
	MigrationManager() {
		if (migratorList != null) {
			// Only a file: instance location is handled; for any other protocol the data files
			// stay null and both later checks return false.
			URL url = Platform.getInstanceLocation().getURL();
			if (url.getProtocol().equals("file")) {
				String path = url.getPath();
				// A trailing separator is removed so the ".metadata" part is joined with exactly
				// one separator; for example "/home/u/ws/" becomes "/home/u/ws/.metadata/.plugins"
				// on Unix.
				if (path.endsWith(File.separator)) {
					path = path.substring(0,path.length()-1);
				}
				if (System.getProperty("os.name").toLowerCase().startsWith("win")) {
					// Strip the leading separator from paths like /C:/...
					if (path.length() > 3 && path.charAt(2) == ':') {
						char c = path.charAt(0);
						if (c == '/' || c == '\\') {
							path = path.substring(1);
						}
					}
				}
				String pluginStateLocation = path+File.separator+".metadata"+File.separator+".plugins";
				File pluginsDir = new File(pluginStateLocation);
				// Each directory is created if absent and then checked again; if any of the three
				// is missing or not writable, both data files stay null.
				if (!pluginsDir.exists()) {
					pluginsDir.mkdirs();
					pluginsDir = new File(pluginStateLocation);
				}
				if (pluginsDir.exists() && pluginsDir.canWrite()) {
					String sametimeDir = pluginStateLocation+File.separator+"com.ibm.collaboration.realtime.community.sametime";
					File csDir = new File(sametimeDir);
					if (!csDir.exists()) {
						csDir.mkdir();
						csDir = new File(sametimeDir);
					}
					if (csDir.exists() && csDir.canWrite()) {
						String realtimeDir = pluginStateLocation+File.separator+"com.ibm.collaboration.realtime.imhub";
						File bDir = new File(realtimeDir);
						if (!bDir.exists()) {
							bDir.mkdir();
							bDir = new File(realtimeDir);
						}
						if (bDir.exists() && bDir.canWrite()) {
							// The files are set only inside the migratorList != null branch, so
							// non-null files also mean the migrator list exists, which
							// invokeMigrators relies on.
							sametimeDataFile = new File(csDir.getAbsolutePath()+File.separator+"community-config.xml");
							buddyListDataFile = new File(bDir.getAbsolutePath()+File.separator+"buddylist.xml");
						}
					}
				}
			}
		}
	}
	
	boolean shouldInvokeMigrators() {
		boolean shouldMigrate = false;
		if (migratorList != null && sametimeDataFile != null && buddyListDataFile != null) {
			shouldMigrate = !sametimeDataFile.exists() && !buddyListDataFile.exists();
		}
		return shouldMigrate;
	}
 
	boolean invokeMigrators() {
		
		boolean migrated = false;
		if (sametimeDataFile != null && buddyListDataFile != null) {
			int ii = 0;
			// Migrators run in registry order and the loop stops at the first whose migrate
			// returns true; the result is false when none succeeds.
			while (!migrated && ii < migratorList.size()) {
				IMigrator migrator = (IMigrator) migratorList.get(ii);
				migrator.setSametimeDataFile(sametimeDataFile);
				migrator.setBuddyListDataFile(buddyListDataFile);
				migrated = migrator.migrate();
				ii++;
			}
		}			
		return migrated;
	}
	
	List getMigrators() {
		
		// Returns null, not an empty list, when no migrator is found, and the constructor and
		// shouldInvokeMigrators test for that null.
		List migrators = null;
		IMigrator migrator = null;		
		String pluginId = RTCMainPlugin.getDefault().getBundle().getSymbolicName();
		IExtensionPoint extPoint = Platform.getExtensionRegistry().getExtensionPoint(pluginId, "migrator");
		if (extPoint != null) {
			IExtension[] extensions = extPoint.getExtensions();
			int ii = 0;
			// Every extension is walked, and each "migrator" element is instantiated from its
			// migratorClass attribute and kept only if it implements IMigrator.
			while (migrator == null && ii < extensions.length) {
				IConfigurationElement elements[] = extensions[ii].getConfigurationElements();
				for (int jj = 0; jj < elements.length; jj++) {
					try {
						if ("migrator".equals(elements[jj].getName())) {
							Object object = elements[jj].createExecutableExtension("migratorClass");
							if (object instanceof IMigrator) {
								if (migrators == null) {
									migrators = new ArrayList();
								}
								migrators.add(object);
							}
						}
					} catch (Throwable t) {
						// A failing element is logged and skipped; the remaining elements and
						// extensions are still tried.
						if (logger.isLoggable(Level.WARNING)) {
							logger.log(Level.WARNING,t.getMessage(),t);
						}						
					}
				}
				ii++;
			}
		}
		return migrators;
	}	
}

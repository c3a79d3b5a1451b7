/*
 * The two setters give a migrator the files it is to write, and migrate then does the work and
 * reports through its boolean whether it took the job.
 */
package com.ibm.collaboration.realtime.application;

import java.io.File;

/**
 * A "migrator" extension: on a first start it creates the client's data files (community
 * configuration, buddy list) from data it finds elsewhere.
 */
public interface IMigrator {

	void setSametimeDataFile(File file);

	void setBuddyListDataFile(File file);

	/**
	 * @return true if it migrated the data, so that no other migrator runs
	 */
	boolean migrate();
}

package com.ibm.collaboration.realtime.instantshare.utility;

import java.util.regex.Pattern;

/**
 * Compares dotted or comma-separated numeric levels; every level must parse as an int or compareTo
 * throws NumberFormatException.
 */
public class Version implements Comparable {

    /**
	 * Version string.
	 */
    private String _version=null;

    /**
	 * A string that is used to separate the levels of version. Allowable values
	 * include . and , Default value is .
	 */
    private String _separator=null;

    /**
	 * Constructor. Default seperator is '.'
	 * 
	 * @param version
	 *            String
	 */
    public Version(String version) {
        super();
        _version = version;
        _separator=".";
    }

    /**
	 * Constructor.
	 * 
	 * @param version
	 *            String. Use the _separator string to indicate how levels and
	 *            sublevels are separated (e.g. v6.2.1.0 use string "6.2.1.0" v6,2,1,0
	 *            use string "6,2,1,0"
	 */
    public Version(String version, String separator) {
        super();
        _version = version;
        _separator = separator;
    }

    /**
	 * Method for version string assignment.
	 * 
	 * @param version
	 *            String
	 */
    public void setVersion(String version) {
        _version = version;

    }

    /**
	 * Method for version string retrieval.
	 * 
	 * @return String
	 */
    public String getVersion() {
        return _version;
    }

    /**
	 * Compare current version with another version.
	 * 
	 * @param otherVersion
	 *            String
	 * @return int 0 if the other version is the same as the current version <0 if the other
	 *         version is newer than the current version >0 if the current
	 *         version is newer than the other version
	 */
    public int compareTo(Object otherVersion) {
        int returnValue = 0;
        String testVersion = null;

        if (otherVersion instanceof Version) {
            testVersion = ((Version) otherVersion).getVersion();
        } else if (otherVersion instanceof String) {
            testVersion = (String) otherVersion;
        }

        // The text "true" is treated as version 7,0,0.
        if ("true".equals(testVersion)) {
            // R70 not being properly reported, assume 7.0
            testVersion = "7,0,0";
        }
        // replace takes literal text, so only the separator characters change.
        if (testVersion.indexOf(".") < 0) {
            // replace ',' with the separator for backward compatibility
            testVersion = testVersion.replace(",", _separator);
        }

        // create the levels from the strings
        String[] currentLevels = _version.split(Pattern.quote(_separator));
        String[] testLevels = testVersion.split(Pattern.quote(_separator));

        // determine the number of levels to be compared
        int maxLength = Math.max(currentLevels.length, testLevels.length);

        // The strings are compared level-by-level.
        // If one version runs out of levels before a difference is found,
        // the version with more levels is treated as the newer one.

        // iterate upto the maximum number of levels found in either string
        for (int i = 0; i < maxLength; i++) {
            // A version that runs out of levels first is older, so "6.2" sorts below "6.2.0".
            if (currentLevels.length == i) {
                returnValue = -1;
                break;
            }
            if (testLevels.length == i) {
                returnValue = 1;
                break;
            }
            // Levels compare numerically, so "6.10" is newer than "6.9".
            int currentInt = Integer.parseInt(currentLevels[i]);
            int testInt = Integer.parseInt(testLevels[i]);
            if (currentInt > testInt) {
                returnValue = 1;
                break;
            }
            if (currentInt < testInt) {
                returnValue = -1;
                break;
            }
        }
        return returnValue;
    }
}

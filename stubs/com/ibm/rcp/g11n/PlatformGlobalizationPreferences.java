// Stand-in for com.ibm.rcp.g11n.PlatformGlobalizationPreferences of the host platform (written from its callers in this tree).
package com.ibm.rcp.g11n;

public class PlatformGlobalizationPreferences {
}

// Stand-in for com.ibm.rcp.platform.personality.IPlatformPersonality2 of the host platform (written from its callers in this tree).
package com.ibm.rcp.platform.personality;

public interface IPlatformPersonality2 {
}

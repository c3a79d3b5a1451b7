// Stand-in for com.ibm.wkplc.helpadvisor.HelpAdvisor of the host platform (written from its callers in this tree).
package com.ibm.wkplc.helpadvisor;

public interface HelpAdvisor {
}

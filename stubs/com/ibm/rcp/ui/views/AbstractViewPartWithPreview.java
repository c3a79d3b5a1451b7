// Stand-in for com.ibm.rcp.ui.views.AbstractViewPartWithPreview of the host platform (written from its callers in this tree).
package com.ibm.rcp.ui.views;

public class AbstractViewPartWithPreview {
}

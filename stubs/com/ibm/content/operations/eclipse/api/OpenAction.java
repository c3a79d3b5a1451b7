// Stand-in for com.ibm.content.operations.eclipse.api.OpenAction of the host platform (written from its callers in this tree).
package com.ibm.content.operations.eclipse.api;

public class OpenAction {
}

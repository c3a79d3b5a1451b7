// Stand-in for com.ibm.content.operations.registry.api.COR of the host platform (written from its callers in this tree).
package com.ibm.content.operations.registry.api;

public class COR {
}

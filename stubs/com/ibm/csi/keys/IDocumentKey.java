// Stand-in for com.ibm.csi.keys.IDocumentKey of the host platform (written from its callers in this tree).
package com.ibm.csi.keys;

public interface IDocumentKey {
}

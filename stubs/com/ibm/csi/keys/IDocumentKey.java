// Stand-in for the content services API (com.ibm.csi): document summaries other plug-ins share.
package com.ibm.csi.keys;

/**
 * The key that identifies a document across plug-ins.
 */
public interface IDocumentKey {
}

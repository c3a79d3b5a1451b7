// Stand-in for com.ibm.notes.images.IImageProviderService of the host platform (written from its callers in this tree).
package com.ibm.notes.images;

public interface IImageProviderService {
}

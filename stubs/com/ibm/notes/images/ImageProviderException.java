// Stand-in for com.ibm.notes.images.ImageProviderException of the host platform (written from its callers in this tree).
package com.ibm.notes.images;

public class ImageProviderException {
}

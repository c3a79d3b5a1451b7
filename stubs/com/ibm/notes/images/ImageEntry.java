// Stand-in for com.ibm.notes.images.ImageEntry of the host platform (written from its callers in this tree).
package com.ibm.notes.images;

public class ImageEntry {
}

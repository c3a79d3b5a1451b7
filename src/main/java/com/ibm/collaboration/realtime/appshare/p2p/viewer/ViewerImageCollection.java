/*
 * Packs a list of positioned images into one byte block and unpacks it again. Senders fill
 * imageList and call toBytes. Receivers pass the block to the constructor that takes bytes.
 */
package com.ibm.collaboration.realtime.appshare.p2p.viewer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Several positioned images carried in one image update: a count, then for each its x, y, length
 * and bytes.
 */
public class ViewerImageCollection {
	public final List<ViewerImage> imageList = new ArrayList<ViewerImage>();

	public ViewerImageCollection() {
	}

	/** Reads the images of an update's data; what cannot be read is left out. */
	public ViewerImageCollection(byte[] data) {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		try {
			int count = in.readInt();
			// Each entry has 12 header bytes plus its image. Example: two 100-byte images give 4 +
			// 2 × 112 = 228 bytes.
			for (int i = 0; i < count; i++) {
				int x = in.readInt();
				int y = in.readInt();
				// A negative length throws NegativeArraySizeException, which is not an
				// IOException, so the catch below does not handle it.
				byte[] image = new byte[in.readInt()];
				in.readFully(image);
				imageList.add(new ViewerImage(x, y, image));
			}
		} catch (IOException e) {
			// a short collection keeps the images read so far
		}
	}

	public byte[] toBytes() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeInt(imageList.size());
			for (ViewerImage image : imageList) {
				out.writeInt(image.xPos);
				out.writeInt(image.yPos);
				out.writeInt(image.data.length);
				out.write(image.data);
			}
		} catch (IOException e) {
			// Writing to an in-memory stream has no I/O to fail, so this only wraps a case that is
			// not expected to occur.
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}
}

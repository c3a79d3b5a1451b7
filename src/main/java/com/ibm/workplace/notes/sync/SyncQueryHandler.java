package com.ibm.workplace.notes.sync;

import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.exporter.XMLExporter;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.osgi.framework.Bundle;

public class SyncQueryHandler implements IpcListener {

	private static final String EXTENSION_ID = "com.ibm.notes.client.notesSync";

	public void handleEvent(IpcEvent event) {

		sendExtensionPointsToNotes();

	}

	private void sendExtensionPointsToNotes() {
		IConfigurationElement[] configurations = Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_ID);
		StringBuffer XML = new StringBuffer("<request><syncExtensionPointsUpdate>");

		// With no registered extensions an empty update element is still posted, which clears the
		// list on the receiving side.
		if (configurations.length > 0) {

			for (int i = 0; i < configurations.length; i++) {
				// Attribute values are written escaped between single quotes, so a label, path
				// or id containing a quote or angle bracket keeps the message well formed.
				XML.append("<unit label='");
				XML.append(escapeAttribute(configurations[i].getAttribute("label")));
				XML.append("' ");

				XML.append("image='");
				XML.append(escapeAttribute(getImageFileNameFromName(configurations[i].getContributor().getName(), configurations[i]
						.getAttribute("image"))));
				XML.append("' ");

				XML.append("id='");
				XML.append(escapeAttribute(configurations[i].getAttribute("id")));
				XML.append("' ");

				XML.append(">");
				XML.append("</unit>");
			}
		}

		XML.append("</syncExtensionPointsUpdate></request>");

		NotesDispatcherService.getInstance().postMessage(XML.toString());

	}

	private static String escapeAttribute(String value) {
		return value == null ? null : XMLExporter.encodeXML(value);
	}

	/** returns the absolute file name */
	private String getImageFileNameFromName(String extensionname, String filename) {
		// get the image data
		Bundle bundle = Platform.getBundle(extensionname);
		ImageDescriptor imageInfo = null;
		URL absoluteImageURL = FileLocator.find(bundle, Path.fromPortableString(filename), null);
		if (absoluteImageURL != null)
			imageInfo = ImageDescriptor.createFromURL(absoluteImageURL);

		// Falls back to the missing-image descriptor when the image path is not found in the
		// contributing bundle.
		if (imageInfo == null)
			imageInfo = ImageDescriptor.getMissingImageDescriptor();

		// create a file
		if (imageInfo != null) {
			// set the image file to be in the plugins state location
			File targetFile = new File(Platform.getStateLocation(bundle).toFile(), filename);

			ImageLoader imageLoader = new ImageLoader();
			imageLoader.data = new ImageData[] { imageInfo.getImageData() };

			// If the file does not exist, create it
			if (!targetFile.exists()) {
				try {
					File imageDirectory = new File(targetFile.getParent());
					imageDirectory.mkdirs();
					targetFile.createNewFile();
				} catch (IOException ioe) {
					// can't write to the state location, return the original
					// name
					return filename;
				}
			}

			// Store the Image to the specified image file
			ByteArrayOutputStream byteOutputData = new ByteArrayOutputStream();
			// Always saved as GIF whatever the source format, but the file keeps the name it was
			// declared with.
			try {
				imageLoader.save(byteOutputData, SWT.IMAGE_GIF);
			} catch (SWTException e) {
				// The image cannot be written as GIF, return the original name
				return filename;
			}
			try (FileOutputStream fileOutput = new FileOutputStream(targetFile)) {
				byteOutputData.writeTo(fileOutput);
			} catch (FileNotFoundException e) {
				// On any write failure the relative name is returned as is.
				return filename;
			} catch (IOException e) {
				return filename;
			}
			// An existing file is overwritten on every query, so image changes in the bundle are
			// picked up.
			return targetFile.getAbsolutePath();
		}
		return filename;
	}
}

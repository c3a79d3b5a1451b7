// Stand-in for the meeting room framework: the room's document library.
package com.ibm.rtc.meetings.documents;

import com.ibm.rtc.meetings.core.AbstractController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AttachmentController extends AbstractController {
	private final List<File> documents = new ArrayList<File>();

	public AttachmentController() {
		super("com.ibm.rtc.spaces.extensions.documents");
	}

	public synchronized void uploadDocuments(File[] files) {
		documents.addAll(Arrays.asList(files));
	}
}

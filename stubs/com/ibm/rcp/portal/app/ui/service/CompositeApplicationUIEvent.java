// Stand-in for the platform's composite application runtime (com.ibm.rcp.portal.app, com.ibm.rcp.topology): no applications are deployed here.
package com.ibm.rcp.portal.app.ui.service;

import java.net.URL;

import com.ibm.wps.app.cai.guid.GUID;

/**
 * An event of the composite application UI: its type (PageOpenRequested, ApplicationClosed,
 * ApplicationFailedToOpen, ...), the application and page concerned.
 */
public class CompositeApplicationUIEvent {
	private final String type;
	private final GUID guid;
	private final URL url;
	private final String pageId;
	private final String perspectiveId;

	public CompositeApplicationUIEvent(String type, GUID guid, URL url, String pageId, String perspectiveId) {
		this.type = type;
		this.guid = guid;
		this.url = url;
		this.pageId = pageId;
		this.perspectiveId = perspectiveId;
	}

	public String getType() { return type; }
	public GUID getGuid() { return guid; }
	public URL getUrl() { return url; }
	public String getPageId() { return pageId; }
	public String getPerspectiveId() { return perspectiveId; }
}

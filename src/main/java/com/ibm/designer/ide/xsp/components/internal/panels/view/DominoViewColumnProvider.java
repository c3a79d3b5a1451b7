/*
 * Supplies, in a background job, the column data of a Domino view named by an XSP element, so that
 * a combo can list the column names. doWork receives the element. getViewCols works out the
 * server, database and view from the element's attributes and the project. doWork passes the
 * result to the deferred element holder only when it has exactly two rows. getJobDisplayName
 * builds the progress text from the same element.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.view;

import com.ibm.commons.swt.viewers.AbstractDeferredContentProvider;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.xsp.data.XSPDataUtil;
import com.ibm.designer.domino.xsp.dominoutils.DominoImportException;
import com.ibm.designer.domino.xsp.dominoutils.DominoUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Element;

public class DominoViewColumnProvider extends AbstractDeferredContentProvider {
	private IDominoDesignerProject _project;

	/**
	 * A project is required because later lookups fall back to its database and server names.
	 */
	public DominoViewColumnProvider(IDominoDesignerProject p) {
		if (p == null) {
			throw new NullPointerException();
		}
		_project = p;
	}

	/**
	 * Works out the server, database and view, then asks DominoUtil for the columns. A missing
	 * piece or a DominoImportException gives an empty array, never null. For example, databaseName
	 * "srv!!apps/db.nsf" gives server "srv" and database "apps/db.nsf". A name without "!!" uses
	 * the project's server, or "Local" if the project has none.
	 */
	private String[][] getViewCols(Element xspElement) {
		if (xspElement == null) {
			return new String[0][];
		}
		String dbName = xspElement.getAttribute("databaseName"); // $NON-NLS-1$
		// use the current database
		if (StringUtil.isEmpty(dbName) && (_project != null)) {
			dbName = _project.getDatabaseName();
		}
		if (StringUtil.isEmpty(dbName)) {
			return new String[0][];
		}
		String serverName = "Local"; // $NON-NLS-1$
		// split into a server and databasename
		int ix = dbName.indexOf("!!"); // $NON-NLS-1$
		if (ix == -1) {
			// use the current server, if possible
			if ((_project != null) && StringUtil.isNotEmpty(_project.getServerName())) {
				serverName = _project.getServerName();
			}
		} else {
			// pull out the server name
			serverName = dbName.substring(0, ix);
			// Adding 2 to ix skips both separator characters.
			dbName = dbName.substring(ix + 2, dbName.length());
		}
		String viewName = xspElement.getAttribute("viewName"); // $NON-NLS-1$
		if (StringUtil.isEmpty(viewName)) {
			return new String[0][];
		}
		try {
			return DominoUtil.getViewColumns(serverName, dbName, viewName);
		} catch (DominoImportException e) {
			// Domino access error: no columns are available
		}
		return new String[0][];
	}

	public IStatus doWork(Object element, DeferredElements elements) {
		if (!(element instanceof Element)) {
			throw new IllegalArgumentException();
		}
		// this will automatically populate the combo with column names
		Element xspElement = (Element) element;
		String[][] vals = getViewCols(xspElement);
		// Only a two-row result is passed on. Any other result leaves elements untouched, and the
		// job still reports OK.
		if ((vals != null) && (vals.length == 2)) {
			elements.setElements(vals);
		}
		return Status.OK_STATUS;
	}

	public String getJobDisplayName(Object element) {
		if (!(element instanceof Element)) {
			return "";
		}
		Element xspElement = (Element) element;
		return StringUtil.format(ResourceHandler.getString("DominoViewColumnProvider.FetchingcolumnsofDominoview0from1"), XSPDataUtil.getDominoViewName(xspElement), //$NON-NLS-1$
				StringUtil.isEmpty(XSPDataUtil.getDominoDatabaseName(xspElement)) ? ResourceHandler.getString("DominoViewColumnProvider.Local") //$NON-NLS-1$
						: XSPDataUtil.getDominoDatabaseName(xspElement));
	}
}

// Stand-in for the page designer's page tools: the content types a value is shown as.
package com.ibm.designer.domino.xsp.api.util;

import com.ibm.commons.iloader.node.lookups.api.StringLookup;

public class ContentTypeLookup extends StringLookup {
	public ContentTypeLookup() {
		super(new String[] { "text", "html" }, new String[] { "Text", "HTML" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}

// Stand-in for the page designer's page tools: the content types a computed field shows its value as.
package com.ibm.designer.domino.xsp.api.util;

import com.ibm.commons.iloader.node.lookups.api.StringLookup;

public class ComputedFieldContentTypeLookup extends StringLookup {
	public ComputedFieldContentTypeLookup() {
		super(new String[] { "text", "html" }, new String[] { "Text", "HTML" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}

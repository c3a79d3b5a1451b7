/*
 * Lookup appender that adds nothing: it reports zero extra entries, null codes, and a dashed
 * separator line as every extra label.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.page;

import com.ibm.designer.domino.xsp.util.IDesElLookupAppender;

public abstract class AbstractDataSourceDEAppender implements IDesElLookupAppender {

	public int getSize() {
		return 0;
	}

	public String getCodeForLabel(String label){
		return null;
	}

	public String getExtraCode(int idx){
		return null;
	}
	/**
	 * Returns the same separator for any idx, including indexes at or past getSize().
	 */
	public String getExtraLabel(int idx){
		return "------------------"; //$NON-NLS-1$
	}
}

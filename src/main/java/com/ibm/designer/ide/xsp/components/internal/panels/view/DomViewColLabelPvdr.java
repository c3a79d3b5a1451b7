package com.ibm.designer.ide.xsp.components.internal.panels.view;

import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.data.viewers.IDeferredViewerLabelProvider;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider to bind with view column combo lists
 * 
 */
public class DomViewColLabelPvdr implements IDeferredViewerLabelProvider {

	private Object	elements	= null;

	/**
	 * Expects a two-row array of values and titles with equal lengths; any other shape returns
	 * null and leaves the stored elements as they were.
	 */
	public StringLookup getControlLookup(Object input) {
		if (input instanceof String[][]) {
			if (((String[][]) input).length == 2) {
				String[] iloaderValues = ((String[][]) input)[0];
				String[] displayValues = ((String[][]) input)[1];
				
				if ((iloaderValues != null) && (displayValues != null) && (iloaderValues.length == displayValues.length)){
					String[] finalIloaderValues = new String[iloaderValues.length];
					String[] finalDisplayValues = new String[displayValues.length];
					// The stored elements keep the raw values in row 0 and plain labels in row 1,
					// unlike the combined display strings used for the lookup.
					elements = new String[2][];
					((String[][]) elements)[1] = new String[finalDisplayValues.length];
					String[] iValues = null;
					for (int i = 0; i < displayValues.length; i++) {
						String cName = displayValues[i];
						finalIloaderValues[i] = iloaderValues[i];

						// A column with a title is shown as "title (value)" and its label stays
						// the title; an untitled column uses the no-title text and its label falls
						// back to the value.
						if (StringUtil.isNotEmpty(cName)) {
							finalDisplayValues[i] = StringUtil.format("{0} ({1})", new Object[] { displayValues[i],iloaderValues[i]}); //$NON-NLS-1$
							((String[][]) elements)[1][i] = displayValues[i];
						} else {
							finalDisplayValues[i] = StringUtil.format(ResourceHandler.getString("DomViewColLabelPvdr.0Notitle"), new Object [] {iloaderValues[i]});
							((String[][]) elements)[1][i] = iloaderValues[i];
						}
					}
					((String[][]) elements)[0] = finalIloaderValues;
					return new StringLookup(finalIloaderValues, finalDisplayValues);
				}
			}

		}
		return null;
	}

	public Image getImage(Object element) {
		return null;
	}

	public String getText(Object element) {
		return null;
	}

	
	public void addListener(ILabelProviderListener listener) {
	}

	
	public void dispose() {
	}

	
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	
	public void removeListener(ILabelProviderListener listener) {
	}
	
	/**
	 * @return String[][] 
	 * 		   - first dimension array must be of size 2.
	 * 		   - the first element in first dimension array is the array of string values
	 * 		   - the second element in first dimension array is the array of string labels
	 * 		   - the string values and the string labels should be of the same size
	 */
	public Object getElements() {		
		return elements;
	}
	
}

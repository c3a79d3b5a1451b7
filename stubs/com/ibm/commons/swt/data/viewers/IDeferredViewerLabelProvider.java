// Stand-in for the panel toolkit's deferred viewers: IDeferredViewerLabelProvider, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.viewers;

public interface IDeferredViewerLabelProvider extends org.eclipse.jface.viewers.ILabelProvider {
}

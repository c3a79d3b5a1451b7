// Stand-in for the platform's launcher and tab switcher (com.ibm.rcp.ui.launcher).
package com.ibm.rcp.ui.launcher;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.WorkbenchException;

/**
 * A launcher item that shows a perspective.
 */
public class PerspectiveLauncherContributionItem extends LauncherContributionItem {
	private String perspectiveId;
	private String label;
	private String autoStart;
	private ImageDescriptor image;
	private ImageDescriptor imageLarge;

	public void setId(String id) { super.setId(id); }
	public void setPerspectiveId(String perspectiveId) { this.perspectiveId = perspectiveId; }
	public String getPerspectiveId() { return perspectiveId; }
	public void setLabel(String label) { this.label = label; }
	public String getLabel() { return label; }
	public void setAutoStart(String autoStart) { this.autoStart = autoStart; }
	public String getAutoStart() { return autoStart; }
	public void setImageDescriptor(ImageDescriptor image) { this.image = image; }
	public ImageDescriptor getImageDescriptor() { return image; }
	public void setImageDescriptorLarge(ImageDescriptor image) { this.imageLarge = image; }
	public ImageDescriptor getImageDescriptorLarge() { return imageLarge; }

	public void launch(IWorkbenchWindow window) {
		try {
			window.getWorkbench().showPerspective(perspectiveId, window);
		} catch (WorkbenchException e) {
			// the perspective is not registered: nothing opens
		}
	}
}

// Stand-in for the platform's skinnable action items (com.ibm.rcp.jface.action).
package com.ibm.rcp.jface.action;

import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;

/**
 * An action item of the skinnable tool bars; its icons are drawn at iconSize pixels.
 */
public class SActionContributionItem extends ActionContributionItem {
	public static int iconSize = 16;

	private SToolItem item;
	private Image image;
	private final IPropertyChangeListener actionListener = new IPropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent event) {
			update(event.getProperty());
		}
	};

	public SActionContributionItem(IAction action) {
		super(action);
	}

	/** On a skinnable tool bar the item is a skinnable tool item. */
	public void fill(ToolBar parent, int index) {
		if (!(parent instanceof SToolBar)) {
			super.fill(parent, index);
			return;
		}
		if (item != null || parent.isDisposed()) {
			return;
		}
		IAction action = getAction();
		int style = action.getStyle() == IAction.AS_CHECK_BOX ? SWT.CHECK
				: action.getStyle() == IAction.AS_RADIO_BUTTON ? SWT.RADIO
				: action.getStyle() == IAction.AS_DROP_DOWN_MENU ? SWT.DROP_DOWN : SWT.PUSH;
		item = index >= 0 ? new SToolItem((SToolBar) parent, style, index) : new SToolItem((SToolBar) parent, style);
		item.setData(this);
		item.addListener(SWT.Selection, this::selected);
		item.addListener(SWT.Dispose, e -> {
			action.removePropertyChangeListener(actionListener);
			if (image != null) {
				image.dispose();
				image = null;
			}
			item = null;
		});
		action.addPropertyChangeListener(actionListener);
		update(null);
	}

	private void selected(Event e) {
		IAction action = getAction();
		if (e.detail == SWT.ARROW && action.getMenuCreator() != null) {
			IMenuCreator creator = action.getMenuCreator();
			Menu menu = creator.getMenu(item.getParent());
			if (menu != null) {
				Rectangle b = item.getBounds();
				Point p = item.getParent().toDisplay(b.x, b.y + b.height);
				menu.setLocation(p.x, p.y);
				menu.setVisible(true);
			}
			return;
		}
		if (action.getStyle() == IAction.AS_CHECK_BOX || action.getStyle() == IAction.AS_RADIO_BUTTON) {
			action.setChecked(item.getSelection());
		}
		action.runWithEvent(e);
	}

	public void update(String property) {
		if (item == null || item.isDisposed()) {
			super.update(property);
			return;
		}
		IAction action = getAction();
		if (property == null || IAction.TEXT.equals(property) || IAction.IMAGE.equals(property)) {
			ImageDescriptor d = action.getImageDescriptor();
			Image old = image;
			image = d == null ? null : d.createImage(false);
			item.setImage(image);
			if (old != null) {
				old.dispose();
			}
			item.setText(image == null && action.getText() != null ? action.getText() : ""); //$NON-NLS-1$
		}
		if (property == null || IAction.TOOL_TIP_TEXT.equals(property) || IAction.TEXT.equals(property)) {
			item.setToolTipText(action.getToolTipText() != null ? action.getToolTipText() : action.getText());
		}
		if (property == null || IAction.ENABLED.equals(property)) {
			item.setEnabled(action.isEnabled());
		}
		if (property == null || IAction.CHECKED.equals(property)) {
			item.setSelection(action.isChecked());
		}
	}

	public void dispose() {
		if (item != null && !item.isDisposed()) {
			item.dispose();
		}
		super.dispose();
	}

	/** @return the image scaled to the given size, or null for a null image */
	public static ImageDescriptor scale(ImageDescriptor image, int width, int height) {
		if (image == null)
			return null;
		ImageData data = image.getImageData(100);
		if (data == null || (data.width == width && data.height == height))
			return image;
		return ImageDescriptor.createFromImageDataProvider(zoom -> zoom == 100 ? data.scaledTo(width, height) : null);
	}
}

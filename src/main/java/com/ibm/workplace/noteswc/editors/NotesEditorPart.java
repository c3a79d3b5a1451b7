/*
 * NotesEditorPart runs a NotesView as an Eclipse editor. init stores the editor site and input and
 * points a NotesEditorInput back at this part, so the input can find its tooltip through the
 * platform adapter manager using the part's context. getSite prefers the site stored here over the
 * inherited one. A dirty-state change is passed to the context and announced as PROP_DIRTY from a
 * UI job. Closing activates a dirty editor first, and dispose removes the part's "?OpenDesign" key
 * from the shared secondary-id map.
 */
package com.ibm.workplace.noteswc.editors;

import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.listeners.INotesLogoutListener;
import com.ibm.workplace.noteswc.menus.NotesMenus;
import com.ibm.workplace.noteswc.views.NotesView;

import java.net.URL;
import java.util.logging.Level;

import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.WorkbenchPart;
import org.eclipse.ui.progress.UIJob;

public class NotesEditorPart extends NotesView implements IEditorPart,
		INotesLogoutListener {

	/**
	 * Set by init and setInput; until init runs it is null, so getEditorInput returns null and
	 * getTitleToolTip falls back to the inherited tooltip.
	 */
	private IEditorInput _editorInput;

	/**
	 * Kept apart from the base class site; getEditorSite casts it, so with the no-argument
	 * constructor and before init both getEditorSite and getActionBars return null.
	 */
	private IWorkbenchPartSite _site;

	// Custom Notes Control Events
	public static final short NOTES_CONTROL_INIT = (short) 0x0080;
	public static final int WELCOME_PAGE_CONSTANT = 0xFFEB;

	private Image image;
	private String secondaryId;

	public NotesEditorPart() {
		super();
	}

	/**
	 * Stores only this field and does not register the site with the base class; getSite still
	 * returns it because it prefers _site.
	 */
	public NotesEditorPart(IEditorSite iEditorSite) {
		_site = iEditorSite;
	}

	@Override
	public IWorkbenchPartSite getSite() {
		if (_site != null) {
			return _site;
		} else {
			return super.getSite();
		}
	}

	@Override
	public void dispose() {
		// The key is built the same way the map entry is named, the context URL plus
		// "?OpenDesign", so "db.nsf/v" removes "db.nsf/v?OpenDesign". Nothing is removed when
		// there is no Notes control or no URL.
		if (getNotesControl() != null) {
			if (getContext().getUrlWithPath() != null) {
				String key = getContext().getUrlWithPath() + "?OpenDesign";
				if (NotesView.getSecondaryIdMap().containsKey(key)) {
					if (_logger.isLoggable(Level.FINEST)) {
						_logger.finest("Removing from secondaryId map the url: "
								+ key + " and the map: "
								+ NotesView.getSecondaryIdMap());
					}
					NotesView.getSecondaryIdMap().remove(key);
				}
			}
		}
		super.dispose();
	};

	@Override
	public void init(IEditorSite iEditorSite, IEditorInput iEditorInput)
			throws PartInitException {
		// setSite registers the site with the base part, while _site feeds getSite and
		// getEditorSite; the back-link lets NotesEditorInput.getToolTipText adapt this part to
		// NotesPartTooltip.
		setSite(iEditorSite);
		_site = iEditorSite;
		_editorInput = iEditorInput;
		if (_editorInput instanceof NotesEditorInput) {
			((NotesEditorInput) _editorInput).part = this;
		}
		setInput(iEditorInput);
	}

	@Override
	public String getTitleToolTip() {
		// A null or empty input tooltip falls through to the inherited tooltip.
		if (getEditorInput() != null) {
			String tooltip = getEditorInput().getToolTipText();
			if (tooltip != null && tooltip.length() > 0) {
				return tooltip;
			}
		}
		return super.getTitleToolTip();
	}

	/**
	 * Replaces only the field; it sets no back-link on a NotesEditorInput and fires no property
	 * change.
	 */
	public void setInput(IEditorInput iEditorInput) {
		_editorInput = iEditorInput;

	}

	public IEditorInput getEditorInput() {
		return _editorInput;
	}

	public IEditorSite getEditorSite() {
		return (IEditorSite) _site;
	}

	/**
	 * Editor input used to report our tooltip in eclipse.
	 * 
	 */
	static class NotesEditorInput implements IEditorInput {

		/**
		 * Back-link set by init; while null, getToolTipText skips the adapter lookup and uses the
		 * title.
		 */
		NotesEditorPart part;
		String id, title;
		private Image image;
		/**
		 * Cache filled on the first getToolTipText call, with the adapter's text or else the title
		 * or "", and returned from then on, so a later setTitle does not change the tooltip.
		 */
		private String toolTip = null;

		public NotesEditorInput(String id, Image image) {
			this.id = id;
			this.image = image;
		}

		public NotesEditorInput(String id) {
			this.id = id;
		}

		/**
		 * An input counts as existing only when it has an id.
		 */
		public boolean exists() {
			if (id != null) {
				return true;
			} else {
				return false;
			}
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public ImageDescriptor getImageDescriptor() {
			// Always the plugin's icons/sample.gif, whatever image was passed in; null when the
			// bundle has no such entry.
			URL url = NoteswcPlugin.getDefault().getBundle()
					.getEntry("icons/sample.gif");
			if (url == null) {
				return null;
			}
			return ImageDescriptor.createFromURL(url);
		}

		public String getName() {
			return title == null ? "" : title;
		}

		public IPersistableElement getPersistable() {
			return null;
		}

		/**
		 * The lookup order is the cache, then a NotesPartTooltip adapter for the part, then the
		 * title, then "".
		 */
		public String getToolTipText() {
			if (toolTip != null) {
				return toolTip;
			}
			// look up the tooltip
			if (part != null) {
				IAdapterManager manager = Platform.getAdapterManager();
				NotesPartTooltip tooltip = manager
						.getAdapter(part, NotesPartTooltip.class);
				NotesViewContext context = part.getContext();
				if (tooltip != null) {
					toolTip = tooltip.getToolTip(context);
					if (toolTip != null && toolTip.length() > 0) {
						return toolTip;
					}
				}
			}
			if (title == null) {
				toolTip = "";
			} else {
				toolTip = title;
			}
			return toolTip;
		}

		public Object getAdapter(Class iClass) {
			return null;
		}

		/**
		 * This compares ids with equals, so two inputs whose ids are equal strings are considered
		 * equal even when the strings are different objects.
		 */
		public boolean equals(Object obj) {
			if (obj instanceof NotesEditorInput) {
				String otherId = ((NotesEditorInput) obj).id;
				if (this.id == null ? otherId == null : this.id.equals(otherId)) {
					return true;
				}
			}
			return false;
		}

		public int hashCode() {
			// Hashes the same id that equals compares, with 0 for a null id, so equal inputs hash
			// alike.
			return id == null ? 0 : id.hashCode();
		}

		public String toString() {
			// Returns null when the input was built without an id.
			return id;
		}

		public Image getImage() {
			return image;
		}
	};

	/**
	 * Interface used to adapt our notes editor to a tooltip
	 */
	public interface NotesPartTooltip {
		public String getToolTip(NotesViewContext context);
	}

	public IActionBars getActionBars() {
		if (getEditorSite() != null) {
			return getEditorSite().getActionBars();
		}
		return null;
	}

	@Override
	public String getSecondaryId() {
		// Computed once from EditorContextHelper and cached for the life of the part.
		if (secondaryId == null) {
			secondaryId = EditorContextHelper.getInstance().getKey(this);
		}
		return secondaryId;
	}

	@Override
	public void hookupTabMenus() {
		// do nothing for editor.
	}

	@Override
	public void handleClose() {
		IWorkbenchPage page = getSite().getPage();

		// Closing with save=true makes the workbench ask to save a dirty editor, so a dirty editor
		// that is not active is brought forward first.
		if (isDirty && page.getActivePart() != this) {
			page.activate(this);
		}

		page.closeEditor(this, true);
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		// The monitor is ignored; saving is handed to the Save menu command, and isDirty is not
		// cleared here.
		NotesMenus.executeMenuCommand(NotesMenus.SAVE_CMD_ID);
	}

	protected void setTitleImage(Image image) {
		super.setTitleImage(image);
	}

	public void setDirty(boolean dirty) {
		// Only a real change is applied, so calling setDirty(true) twice schedules a single job;
		// PROP_DIRTY is fired later on the UI thread, which lets this be called from any thread.
		if (isDirty != dirty) {
			isDirty = dirty;
			getContext().setDirty(dirty);
			UIJob updateJob = new UIJob("SetDirtyState") {
				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
					firePropertyChange(IEditorPart.PROP_DIRTY);
					return Status.OK_STATUS;
				}
			};
			updateJob.schedule();
		}
	}

	@Override
	protected void setTabIcon() {
		ImageDescriptor idesc = null;

		// Design type codes with no case here leave idesc null. The home icon is then used only
		// when hasLocation(LOCATION_WELCOME) is true; otherwise no title image is set.
		if ((getContext() != null) && (getContext().getDesignType() != null)) {
			// design type codes map to their design element icons
			switch (new Integer(getContext().getDesignType())) {
			// For example, design type 3 yields form.png and type 20 yields folder16.png.
			case 2: {
				idesc = NoteswcPlugin.getDefault().getImageDescriptor(
						"/ddeIcons/view.png");
				break;
			}
			case 3: {
				idesc = NoteswcPlugin.getDefault().getImageDescriptor(
						"/ddeIcons/form.png");
				break;
			}
			case 4: {
				idesc = NoteswcPlugin.getDefault().getImageDescriptor(
						"/ddeIcons/navigator.png");
				break;
			}
			case 6: {
				idesc = NoteswcPlugin.getDefault().getImageDescriptor(
						"/ddeIcons/fset.png");
				break;
			}
			case 7: {
				idesc = NoteswcPlugin.getDefault().getImageDescriptor(
						"/ddeIcons/page.png");
				break;
			}
			case 10: {
				idesc = NoteswcPlugin.getDefault().getImageDescriptor(
						"/ddeIcons/aboutdocument.png");
				break;
			}
			case 11: {
				idesc = NoteswcPlugin.getDefault().getImageDescriptor(
						"/ddeIcons/usingdocument.png");
				break;
			}
			case 15: {
				idesc = NoteswcPlugin.getDefault().getImageDescriptor(
						"/ddeIcons/events.png");
				break;
			}
			case 20: {
				idesc = NoteswcPlugin.getDefault().getImageDescriptor(
						"/ddeIcons/folder16.png");
				break;
			}
			case 22: {
				idesc = NoteswcPlugin.getDefault().getImageDescriptor(
						"/ddeIcons/outline.png");
				break;
			}
			case 24: {
				idesc = NoteswcPlugin.getDefault().getImageDescriptor(
						"/ddeIcons/subform.png");
				break;
			}
			case 25: {
				idesc = NoteswcPlugin.getDefault().getImageDescriptor(
						"/ddeIcons/Fields.png");
				break;
			}
			case 26: {
				idesc = NoteswcPlugin.getDefault().getImageDescriptor(
						"/ddeIcons/scripts.png");
				break;
			}
			case 27: {
				idesc = NoteswcPlugin.getDefault().getImageDescriptor(
						"/ddeIcons/dbscripts.png");
				break;
			}
			case 28: {
				idesc = NoteswcPlugin.getDefault().getImageDescriptor(
						"/ddeIcons/sharedaction.png");
				break;
			}
			case 29: {
				idesc = NoteswcPlugin.getDefault().getImageDescriptor(
						"/ddeIcons/wsProvider.png");
				break;
			}
			case 30: {
				idesc = NoteswcPlugin.getDefault().getImageDescriptor(
						"/ddeIcons/dataconnections.png");
				break;
			}
			case 33: {
				idesc = NoteswcPlugin.getDefault().getImageDescriptor(
						"/ddeIcons/styleSheet.png");
				break;
			}
			case 36: {
				idesc = NoteswcPlugin.getDefault().getImageDescriptor(
						"/ddeIcons/Columns.png");
				break;
			}
			case 37: {
				idesc = NoteswcPlugin.getDefault().getImageDescriptor(
						"/ddeIcons/dav.png");
				break;
			}
			}

			// createImage builds a new Image every time setTabIcon finds a descriptor.
			if (idesc != null) {
				setTitleImage(idesc.createImage());
			} else {
				// The home icon is set only when the plugin returns a descriptor for its path;
				// otherwise the title image is left as it was.
				if (getContext().hasLocation(NotesViewContext.LOCATION_WELCOME)) {
					idesc = NoteswcPlugin.getDefault().getImageDescriptor(
							"/ddeIcons/home_16.png");
					if (idesc != null) {
						setTitleImage(idesc.createImage());
					}
				}

			}
		}
	}
}

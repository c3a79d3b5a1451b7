package com.ibm.workplace.noteswc.selection;

import com.ibm.notes.java.api.data.NotesDatabaseData;
import com.ibm.notes.java.api.data.NotesDocumentData;
import com.ibm.notes.java.api.data.NotesViewData;
import com.ibm.notes.java.ui.adapters.NotesBackgroundElement;
import com.ibm.notes.java.ui.documents.NotesBEDocument;
import com.ibm.notes.java.ui.documents.NotesUIDocument;
import com.ibm.notes.java.ui.documents.NotesUIField;
import com.ibm.notes.java.ui.events.DocumentFieldChangeEvent;
import com.ibm.notes.java.ui.listeners.DocumentFieldListener;
import com.ibm.rcp.ui.launcher.IMultiURIProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.notes.ipc.common.requests.ExecuteCommandRequest;
import com.ibm.workplace.noteswc.NotesListener;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.content.IDocumentTextExtractor;
import com.ibm.workplace.noteswc.content.internal.NotesTextExtractor;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.javaui.NotesBackendDocument;
import com.ibm.workplace.noteswc.javaui.NotesOpenDocUtil;
import com.ibm.workplace.noteswc.javaui.NotesOpenDocumentField;
import com.ibm.workplace.noteswc.selection.api.INotesAttachment;
import com.ibm.workplace.noteswc.selection.api.INotesOpenDocument;
import com.ibm.workplace.noteswc.swt.AbstractNotesControl;
import com.ibm.workplace.noteswc.views.NotesView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lotus.domino.NotesException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.Perspective;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.progress.UIJob;

/**
 * This defines the superclass class for all open Notes Document related
 * Selections.
 * 
 * Applications can use this class information to control the document
 * and get information about it.
 */
public class NotesOpenDocumentSummary extends	NotesDocumentSummary implements INotesOpenDocument, NotesUIDocument 
{

	// LIFECYCLE

	private int hNote = 0;

	public void setNoteHandle(int hNote) {
		this.hNote = hNote;
	}

	public int getNoteHandle() {
		return hNote;
	}

	private int handle = 0;

	public void setHandle(int handle) {
		this.handle = handle;
	}

	public int getHandle() {
		return handle;
	}

	private int focusHandle = 0;

	public void setFocusHandle(int focusHandle) {
		this.focusHandle = focusHandle;
	}

	/**
	 * Return the focus handle for the NotesSelection
	 * 
	 * @return int focusHandle for the command to be run against, usually
	 *         setFocusHandle.
	 */
	public int getFocusHandle() {
		return focusHandle;
	}

	private boolean readwrite = false;

	public void setReadWrite(boolean readwrite) {
		this.readwrite = readwrite;
	}

	// PROPERTIES

	public boolean isReadWrite() {
		return readwrite;
	}

	private boolean denyedit = false;
	
	public void setDenyEdit(boolean denyedit) {
		this.denyedit = denyedit;
	}
	
	/**
	 * return true if editing of the NotesDoc is denied.
	 */
	public boolean isDenyEdit() {
		return denyedit;
	}
	
	private boolean annotate = false;
	
	public void setAnnotation(boolean annotate) {
		this.annotate = annotate;
	}
	
	/**
	 * return boolean on whether the doc is in annotation/collaboration mode
	 */
	public boolean isAnnotation() {
		return annotate;
	}
	
	private boolean preview = false;

	public void setPreview(boolean preview) {
		this.preview = preview;
	}

	public boolean isPreview() {
		return preview;
	}

	private String form;

	public void setForm(String form) {
		this.form = form;
	}

	public String getForm() {
		return form;
	}

	// The UNID should only be accessed using setUnid and getUnidInt.
	private String unid = null;

	public void setUnid(String unid) {
		this.unid = unid;
	}

	public String getUnidInt() {
		return unid;
	}

	/**
	 * Copies desired data from the given summary into this one.
	 * @param other
	 */
	public void copyData(NotesDocumentSummary other) {
		if (other instanceof NotesOpenDocumentSummary) {
			NotesOpenDocumentSummary opener = (NotesOpenDocumentSummary)other;
			annotate = opener.annotate;
			denyedit = opener.denyedit;
			focusHandle = opener.focusHandle;
			form = opener.form;
			handle = opener.handle;
			hNote = opener.hNote;
			preview = opener.preview;
			readwrite = opener.readwrite;
			unid = opener.unid;
		}
		
		super.copyData(other);
	}
	
	// COMPARISON

	protected void addPropertiesToMap(Map map) {
		super.addPropertiesToMap(map);

		// Add the open doc specific properties
		String value = "false";
		if (isReadWrite()) {
			value = "true";
		}
		map.put("notesdoc.readwrite", value);

		value = "false";
		if (isEditable()) {
			value = "true";
		}
		map.put("notesdoc.editable", value);

		value = "false";
		if (isNewDoc()) {
			value = "true";
		}
		map.put("notesdoc.newdoc", value);

		value = "false";
		if (isPreview()) {
			value = "true";
		}
		map.put("notesdoc.preview", value);

		String form = getForm();
		if (form != null) {
			map.put("notesdoc.form", form);
		}
		
		// This is something that distinguishes an open doc from a doc in a view
		map.put("notesdoc.open", "true");
	}

	/**
	 * <p>Checks whether this Open Notes Document is of the correct open/edit mode
	 * to have the given attribute. The allowed attributes include all properties for
	 * Notes Documents and:
	 * <ul>
	 * <li>notesdoc.readwrite (boolean)
	 * <li>notesdoc.editable (boolean)
	 * <li>notesdoc.newdoc (boolean)
	 * <li>notesdoc.form (String)
	 * <li>notesdoc.preview (boolean)
	 * <li>notesdoc.open (always set to true)
	 * </ul></p>
	 * @param currentdata
	 * @param attribute
	 * @param value
	 * @return true if the current document contains the attribute and the attribute
	 * has the specified String value. The String representation of the attribute
	 * follows standard Java conventions.
	 */
	public boolean testAttribute(Object currentdata, String attribute, String value) {
		// Compares ignoring case, so "TRUE" matches. An attribute that is missing, or data that is
		// not an open document, gives false.
		if (currentdata instanceof NotesOpenDocumentSummary) {
			Map map = new HashMap();
			NotesOpenDocumentSummary openDocument = (NotesOpenDocumentSummary) currentdata;
			openDocument.addPropertiesToMap(map);
			Object mapValue = map.get(attribute);
			if (mapValue != null) {
				if (mapValue.toString().equalsIgnoreCase(value)) {
					return true;
				}
			}
		}
		return false;
	}

	// PROXY CALLS

	protected IMultiURIProvider buildMultiURIProvider() {
	  // if the document is not opened in preview pane, then it's active URI is valid
	  // so a URIProvider is not needed.
	  if(isPreview()) {
	    return super.buildMultiURIProvider();
	  } else {
	    return null;
	  }
	}
	
  public Object getAdapter(Class adapter) {
    if(adapter.equals(IDocumentTextExtractor.class)) {
      return new NotesTextExtractor();
    }
    if(adapter.equals(NotesUIDocument.class)) {
      // Documents shown in the Notes Homepage view are not exposed as UI documents
      IWorkbenchPart part = this.getWorkbenchPart();
      if(part != null) {
        if(part.getSite().getId().equals("com.ibm.workplace.noteswc.views.NotesHomepage")) {
          return null;
        }
      }
      
      return this;
    }
    if(adapter.equals(NotesBackgroundElement.class)) {
      return new NotesBackgroundElement() {
        public void setBackgroundJob(boolean background) {
          NotesOpenDocumentSummary.this.setBackgroundCommand(background);
        }
      };
    }
    if(adapter.equals(NotesDatabaseData.class)) {
      NotesDocumentData doc = getDocumentData();
      if(doc != null) {
        NotesViewData view = doc.getViewData();
        if(view != null) {
          return view.getDatabaseData();
        }
      }
      return null;
    }
    if(adapter.equals(NotesViewData.class)) {
      NotesDocumentData doc = getDocumentData();
      return doc != null ? doc.getViewData() : null;
    }
    if (adapter.equals(NotesDocumentData.class)) {
      return getDocumentData();
    }
    return super.getAdapter(adapter);
  }
  
  public String getUnid() {
    return getCurrent().getUnidInt();
  }
  
  public void clearSelectedText() {
    insertText("");
  }
  
	/**
	 * return boolean if the NotesDoc can be edited.
	 */
	public boolean isEditable() {
		return !getCurrent().isDenyEdit();
	}

	/**
	 * Uses the cached ReadWrite flag until the mode has been toggled through setEditMode. After
	 * that, the open document is asked directly. If that query returns null, the cached value is
	 * used.
	 */
	public boolean isEditMode() {
		NotesOpenDocumentSummary current = getCurrent();
		
		// Get the current open value from the ReadWrite property 
		// of the open doc
		boolean rwMode = current.isReadWrite();
		
		// After the edit mode was toggled the cached value may be stale,
		// so ask the open document instead
		if (current.editToggled) {
			Boolean isRW = NotesOpenDocUtil.getDocumentInfo(this, "ReadWrite",
					backgroundCommand);
			if (isRW != null) {
				rwMode = isRW.booleanValue();
			}
		}
    
		return rwMode;
	}
  
  private boolean editToggled = false;
  
	// LISTENER SUPPORT

  private static final short TYPE_READWRITE = 1;
	private static final short TYPE_MODIFIED = 2;
	private static final short TYPE_CLOSED = 3;
  private static final short TYPE_FIELD = 4;
	
	/**
	 * The toggle command runs synchronously so the mode has switched before this returns. The flag
	 * makes later isEditMode calls query the live state.
	 */
	public void setEditMode(boolean editMode) {
		NotesOpenDocumentSummary current = getCurrent();

		if (current.isEditMode() != editMode) {
			current.editToggled = true;
			runCommand(COMMON_CMD_OPEN_EDIT, true, false);
		}
	}

	public boolean isInPreviewPane() {
		return getCurrent().isPreview();
	}
	
	/**
	 * A document with no URL (null or empty) counts as new, because it has not been saved yet.
	 */
	public boolean isNewDoc() {
		String url = getCurrent().getUrl();
		return (url == null) || (url.length() <= 0);
	}
  
  public String getUrl() {
    return getCurrent().getUrlValue();
  }
  
  public IWorkbenchWindow getWindow() {
    IWorkbenchPart part = getWorkbenchPart();
    if(part != null) {
      return part.getSite().getWorkbenchWindow();
    }
    return null;
  }
  
  /**
   * Closes the document. "Close" is defined to mean either removing the
   * document view part (if the document is not a Notes Preview Pane document)
   * or collapsing the Preview Pane (if the document is one in the Notes Preview
   * Pane). If there are multiple Notes Preview Panes associated with this
   * document, results are undefined. You should therefore either 1) avoid this
   * method in that case, or 2) set up your own Preview Panes such that only one
   * Preview Pane is ever associated with a particular document.
   */
  public void close() {
    IWorkbenchPart part = getWorkbenchPart();
    if(part instanceof NotesView) {
      boolean closePreviewDone = false;
      if(isPreview()) {
        NotesViewContext context = ((NotesView)part).getContext();
        if(context == null || context.getPrimaryLocation() == NotesViewContext.LOCATION_DOCUMENT) {
          // This is from a Notes Tab Bean
        } else {
          // This is from a Notes View
          closePreviewDone = true;
          runWindowCommand(getHandle(), WM_DBSUB_CLOSEPREVIEW);
        }
      }
      if(!closePreviewDone) {
        ((NotesView)part).closeSelf();
      }
    } else if(isPreview() && part instanceof AbstractViewPartWithPreview) {
      ((AbstractViewPartWithPreview)part).setPreviewCollapsed(true);
    }
  }
  
  public String getTitle() {
    return getCurrent().getTitleInternal();
  }
  
  /**
   * Falls back to the view context's title at location 3 only when the summary has no title of its
   * own.
   */
  private String getTitleInternal() {
    // The title is not always accurate - if an open doc is brought
    // up from a view, the correct title is not retrieved. In this case
    // get the title from the view context instead.
    String title = super.getTitle();
    if(title == null) {
      NotesViewContext context = getViewContext();
      if(context != null && context.hasLocation(NotesViewContext.LOCATION_DOCUMENT)) {
        title = context.getTitle(NotesViewContext.LOCATION_DOCUMENT);
      }
    }
    return title;
  }
  

  /*
   * Call this method to return all attachments from all fields.
   * @see com.ibm.workplace.noteswc.selection.api.INotesOpenDocument#getAllAttachments()
   */
  public INotesAttachment [] getAllAttachments() {
    NotesFileSelection allSelection = NotesFileSelection.buildAll(this);
    INotesAttachment [] allAttachments = allSelection.getAttachments();
    return allAttachments;
  }
  
  public String getSelectedText() {
    return NotesTextSelection.requestTextSelection(getCurrent(), backgroundCommand);
  }

  /**
   * Inserts only in read-write mode; otherwise the call is silently ignored. clearSelectedText
   * relies on this by inserting an empty string.
   */
  public void insertText(String text) {
    NotesOpenDocumentSummary current = getCurrent();
    if (current.isReadWrite()) {
      NotesCaretSelection.insertPlainText(current.getHandle(), text);
    }
  }
  
  public void insertHtml(String text) {
    NotesOpenDocumentSummary current = getCurrent();
    if(current.isReadWrite()) {
      NotesCaretSelection.insertText(current.getHandle(), text);
    }
  }
 
  /**
   * Returns the first sorted perspective that contains the view. If none contains it, the first
   * perspective is used. Returns null when the page is not a WorkbenchPage or has no perspectives.
   */
  private String findPerspectiveId(IViewPart part) {
    IWorkbenchPage theDefaultPage = part.getSite().getPage();
    if(theDefaultPage instanceof WorkbenchPage) {
      WorkbenchPage wbPage = (WorkbenchPage)theDefaultPage;
      IPerspectiveDescriptor[] perspectives = wbPage.getSortedPerspectives();
      EModelService modelService = part.getSite().getService(EModelService.class);
      MPart model = wbPage.findPart(part);
      for(int i=0; i < perspectives.length; ++i) {
        // The workbench shares views among perspectives; pick the first one that shows the part.
        MUIElement perspective = modelService.find(perspectives[i].getId(), wbPage.getCurrentPerspective().getParent());
        MUIElement holder = perspective == null || model == null ? null : modelService.find(model.getElementId(), perspective);
        if(holder != null && holder.isToBeRendered()) {
          return perspectives[i].getId();
        }
      }
      // No perspective contains the view - fall back to the first one
      if(perspectives.length > 0) {
        return perspectives[0].getId();
      }
    }
    return null;
  }
  
  public void save() {
    runCommand(COMMON_CMD_SAVE, true, false);
  }
  
  /**
   * Focuses the document window first, then switches perspective only for parts that are not a
   * NotesView.
   */
  public void activate() {
    // Activate by focus-ing on this doc/window
    runCommand(0, false, true);
    
    // Switch to Notes perspective
    IWorkbenchPart part = getWorkbenchPart();
    if(part != null && !(part instanceof NotesView)) {
      String perspectiveId = null;
      if(part instanceof IViewPart) {
        // Find the correct perspective to switch to if there is more than one based on this view.
        perspectiveId = findPerspectiveId((IViewPart)part);
      }
      NotesListener.showPerspective(part, perspectiveId);
    }
  }
  
  public void print() {
    runCommand(COMMON_CMD_FILE_PRINT, false, false);
  }
  
  public void copy() {
    runCommand(COMMON_CMD_COPY, false, false);
  }
  
  public void cut() {
    runCommand(COMMON_CMD_CUT, false, false);
  }
  
  public void paste() {
    runCommand(COMMON_CMD_PASTE, false, false);
  }
  
  public void deselectAll() {
    runCommand(COMMON_CMD_EDIT_DESELECT_ALL, false, false);
  }
  
  public void selectAll() {
    runCommand(COMMON_CMD_EDIT_SELECT_ALL, false, false);
  }
  
  public void refresh() {
    if (isEditMode()) {
      runCommand(COMMON_CMD_REFRESH, false, false);
    }
  }
  
  /**
   * The document is synced to the backend before the form reload, so pending edits are not lost by
   * the reload.
   */
  public void refreshHideFormulas() {
    // First sync the document
    NotesBackendDocument.syncDocument(this, backgroundCommand);
    
    // Now reload the form from the NSF ("Reload Hide Formulas")
    runCommand(COMMON_CMD_REFRESH_HIDE, false, false);
  }
  
  public void reload() {
    if(isEditMode()) {
      // Use WM_NEM_UPDATEHNOTE command to reload/update document
      runWindowCommand(getHandle(), WM_NEM_UPDATEHNOTE);
    }
  }
  
  // LISTENER SUPPORT
  
  private Map listeners = new HashMap(3);
  
  /**
   * The first listener of any type registers the document with its Notes control. This happens
   * when the map gains a new type key, but registerDocument ignores repeat calls.
   */
  private void addTypeListener(short type, Object listener) {
    synchronized (listeners) {
      // Get the list for the specified type
      List list = (List) listeners.get(new Short(type));
      if(list == null) {
        // Register this document so that we get notified of changes
        registerDocument();
        
        // Create the array for this type's listeners
        list = new ArrayList(2);
        listeners.put(new Short(type), list);
      }
      list.add(listener);
    }
  }
  
  /**
   * Removing the last listener of the last type unregisters the document. Removing an unknown
   * listener does nothing.
   */
  private void removeTypeListener(short type, Object listener) {
    synchronized (listeners) {
      // Get the list for the specified type
      List list = (List) listeners.get(new Short(type));
      if(list != null) {
        list.remove(listener);
        if(list.size() == 0) {
          listeners.remove(new Short(type));
          if(listeners.size() == 0) {
            // Unregister the document - last listener is gone
            unregisterDocument();
          }
        }
      }
    }
  }
  
  /**
   * Delivery is deferred to a system UIJob, so listeners always run on the UI thread and after
   * makeCurrent has released its lock. Every open document of the same control is notified, not
   * just this one. The control's document set is copied because listeners may change it.
   */
  private void notifyAllListeners(final short type, final int swtType, final Object fieldEvent) {
    AbstractNotesControl nc = getNotesControl();
    Display dpy = null;
    
    UIJob uiJob = new UIJob("NotesUIDocument Notification") {
      public IStatus runInUIThread(IProgressMonitor monitor) {
        Object data = fieldEvent;
        // Non-field events get a synthetic SWT Event. Field events are passed through as their
        // DocumentFieldChangeEvent.
        if(data == null) {
          Event event = new Event();
          event.type = swtType; 
          event.display = dpy;
          event.widget = nc;
          event.data = NotesOpenDocumentSummary.this;
          data = event;
        }
        
        // If we have a Notes Control, get all of its associated open docs, then
        // handle the notifications on each doc
        if(nc != null) {
          Iterator it = new HashSet(nc.getDocuments()).iterator();
          while(it.hasNext()) {
            NotesOpenDocumentSummary doc = (NotesOpenDocumentSummary)it.next();
            doc.notifyTypeListeners(type, data);
          }
        }
        else {
          // We have no Notes Control - in this case this must be a newly opened document
          notifyTypeListeners(type, data);
        }
        return Status.OK_STATUS;
      }};
      
      uiJob.setSystem(true);
      uiJob.schedule();
  }
  
  /**
   * The listener list is copied before iterating, so a listener can remove itself without a
   * concurrent-modification failure. The lock is still held while listeners run.
   */
  private void notifyTypeListeners(short type, final Object fieldEvent) {
    synchronized (listeners) {
      List list = (List) listeners.get(new Short(type));
      if(list != null) {
        Iterator it = new ArrayList(list).iterator();
        while(it.hasNext()) {
          if(type == TYPE_FIELD) {
            DocumentFieldChangeEvent event = (DocumentFieldChangeEvent)fieldEvent;
            ((DocumentFieldListener)it.next()).fieldChanged(event);
          }
          else {
            Event event = (Event)fieldEvent;
            // We never stop the event from being processed otherwise
            event.doit = true;
            ((Listener)it.next()).handleEvent(event);
          }
        }
      }
      // After a close, no further events can arrive, so all listeners are dropped even if they
      // never removed themselves.
      if(type == TYPE_CLOSED) {
        // Document closed - no more notifications necessary/possible
        listeners.clear();
        unregisterDocument();
      }
    }
  }
  
  public void addCloseListener(Listener listener) {
    addTypeListener(TYPE_CLOSED, listener);
  }
  
  public void removeCloseListener(Listener listener) {
    removeTypeListener(TYPE_CLOSED, listener);
  }
  
  public void addEditListener(Listener listener) {
    addTypeListener(TYPE_READWRITE, listener);
  }
  
  public void removeEditListener(Listener listener) {
    removeTypeListener(TYPE_READWRITE, listener);
  }
  
  public void removeModifiedListener(Listener listener) {
    removeTypeListener(TYPE_MODIFIED, listener);
  }
  
  public void addModifiedListener(Listener listener) {
    addTypeListener(TYPE_MODIFIED, listener);
  }
  
  public void addFieldListener(DocumentFieldListener listener) {
    addTypeListener(TYPE_FIELD, listener);
  }
  
  public void removeFieldListener(DocumentFieldListener listener) {
    removeTypeListener(TYPE_FIELD, listener);
  }
  
  // NOTIFICATION INTERFACE
  
  private boolean registered = false;
  
  /**
   * Registration is skipped when no control can be found yet. The flag then stays false, so a
   * later listener addition retries.
   */
  private void registerDocument() {
    if(registered) return;
    AbstractNotesControl nc = getNotesControl();
    if(nc != null) {
      nc.registerDocument(this);
      registered = true;
    }
  }

  private void unregisterDocument() {
    if(!registered) return;
    AbstractNotesControl nc = getNotesControl();
    if(nc != null) {
      nc.unregisterDocument(this);
      registered = false;
    }
  }
  
  /**
   * The view's control is preferred. A document not shown in a NotesView, for example a newly
   * created one, is looked up by its window handle.
   */
  private AbstractNotesControl getNotesControl() {
    AbstractNotesControl nc = null;
    IWorkbenchPart part = this.getWorkbenchPart();
    if(part instanceof NotesView) {
      nc = ((NotesView)part).getNotesControl();
    }
    // Get the notes control using the handle if it is a new document
    if(nc == null) {
      nc = NotesView.getNotesControl(getHandle());
    }
    
    return nc;
  }
  
  private static final Object lifeMutex = new Object();
  
  private static final int COMMON_CMD_CUT = 0x60000001;
  private static final int COMMON_CMD_COPY = 0x60000002;
  private static final int COMMON_CMD_PASTE = 0x60000003;
  private static final int COMMON_CMD_SAVE = 0x6000000B;
  private static final int COMMON_CMD_FILE_PRINT = 0x60000017;
  private static final int COMMON_CMD_REFRESH = 0x60000033;
  
  private static final int COMMON_CMD_REFRESH_HIDE = 0x60020022;
  
  private static final int COMMON_CMD_OPEN_EDIT = 0x6000006A;
  
  private static final int COMMON_CMD_EDIT_SELECT_ALL = 0x60000006;
  private static final int COMMON_CMD_EDIT_DESELECT_ALL = 0x60000007;
  
  private static final int RWDOC_CMD_GOTO_PREV_FIELD = 0x400A0045;
  private static final int RWDOC_CMD_GOTO_NEXT_FIELD = 0x400A0046;
  
  public void makeCurrent(String type) {
    makeCurrent(getNotesControl(), type);
  }
  
  /**
   * Serialized on a static lock, so all instances and controls take turns. The previous document
   * is read before replacing it, because the events below are derived by comparing old and new
   * state. A "closed" type never becomes the control's document.
   */
  public void makeCurrent(AbstractNotesControl notesControl, String type) {
    synchronized (lifeMutex) {
      // Register this document as the current one
      
      NotesOpenDocumentSummary oldDoc = null;
      boolean closed = false;
      if (notesControl != null) {
        oldDoc = notesControl.getDocument();
        if(type != null && !type.equalsIgnoreCase("closed")) {
          notesControl.setDocument(this);
        }
      }
  
      if(type != null && type.length() > 0) {
        if(type.equalsIgnoreCase("modified")) {
          notifyAllListeners(TYPE_MODIFIED, SWT.Modify, null);
        }
        else if(type.equalsIgnoreCase("closed")) {
          closed = true;
        }
      }
      
      // Events were already fired if oldDoc is from a different NotesControl
      if(oldDoc != null && getNoteHandle() == oldDoc.getNoteHandle()) {
        // Calculate relevant events
        boolean fireModified = false;
        // Closing a read-write document counts as leaving its current field, so a field-change
        // event with no new field can fire.
        if(closed) {
          if(isReadWrite()) {
            fireModified = true;
          }
        }
        else if(oldDoc.isReadWrite() != isReadWrite()) {
          notifyAllListeners(TYPE_READWRITE, SWT.Modify, null);
          if(!isReadWrite()) {
            fireModified = true;
          }
        }
        
        // Field names equal to "$body" (ignoring case) are treated as null. Only moves to or from
        // named non-body fields produce an event. For example, moving from "Subject" to "$body"
        // gives old=Subject and new=null.
        if(fireModified || isReadWrite()) {
          // Calculate $body field/not first
          String oldField = null;
          String currentField = null;
          if(oldDoc instanceof NotesFieldSelection && oldDoc.isReadWrite()) {
            oldField = (((NotesFieldSelection)oldDoc).getName());
            if(oldField != null && oldField.equalsIgnoreCase("$body")) {
              oldField = null;
            }
          }
          // When fireModified is set, the document is leaving edit mode or closing, so there is no
          // current field to report.
          if(!fireModified && this instanceof NotesFieldSelection) {
            currentField = (((NotesFieldSelection)this).getName());
            if(currentField != null && currentField.equalsIgnoreCase("$body")) {
              currentField = null;
            }
          }
  
          // If changed to/from $body field, fire event to say that.
          if(currentField != null || oldField != null) {
            // Changed to or from a body field
            NotesUIField oldFieldObj = null;
            NotesUIField newFieldObj = null;
            boolean doEvent = false;
            if(currentField == null && oldField != null) {
              // From non-body to body
              doEvent = true;
              oldFieldObj = getField(oldField);
            }
            else if(currentField != null && oldField == null) {
              // From body to non-body
              doEvent = true;
              newFieldObj = getField(currentField);
            }
            else if(!oldField.equalsIgnoreCase(currentField)) {
              // From non-body to non-body
              doEvent = true;
              newFieldObj = getField(currentField);
              oldFieldObj = getField(oldField);
            }
            if(doEvent) {
              notifyAllListeners(TYPE_FIELD, 0, new DocumentFieldChangeEvent(oldFieldObj, newFieldObj));
            }
          }
        }
      }
      
      // The close event fires last, after any field event. Its handling clears all listeners and
      // unregisters the document.
      if(closed) {
        notifyAllListeners(TYPE_CLOSED, SWT.Close, null);
      }
    }
  }
  
  /**
   * Returns the control's current document only when it has the same note handle as this one;
   * otherwise returns this. A current document for a different note never leaks into this
   * summary's answers.
   */
  private NotesOpenDocumentSummary getCurrent() {
    NotesOpenDocumentSummary current = null;
    AbstractNotesControl notesControl = getNotesControl();
    if (notesControl != null) {
      current = notesControl.getDocument();
    }
    // Comparing note handles keeps a control that has moved on to another note from answering for
    // this one.
    if (current != null && getNoteHandle() != current.getNoteHandle()) {
      current = null;
    }
    if (current == null) {
      current = this;
    }
    
    return current;
  }
  
  // COMMAND EXECUTION
  
  private boolean backgroundCommand = false;

  private static final int WM_NEM_UPDATEHNOTE = 1080;

  private static final int WM_DBSUB_CLOSEPREVIEW = 1524;
  
  protected void setBackgroundCommand(boolean backgroundCommand) {
    this.backgroundCommand = backgroundCommand;
  }
  
  protected boolean getBackgroundCommand() {
    return backgroundCommand;
  }
  
  /**
   * The command goes to the focus handle when one is set, otherwise to the window handle.
   * Asynchronous commands are posted and never wait. Synchronous ones choose a send path by
   * thread: off the UI thread, on the UI thread, or forwarded to the background thread when a
   * proxy requested that.
   */
  public void runCommand(int commandId, boolean synchronous, boolean requireSelection) {
    int focus = getFocusHandle();
    if (focus == 0) {
      focus = getHandle();
    }

    ExecuteCommandRequest cmd = new ExecuteCommandRequest(commandId);
    cmd.setTargetHandle(focus, requireSelection);

    if (!synchronous) {
      NotesDispatcherService.getInstance().postMessage(cmd.toXmlString());
    } else {
      // Two-slot buffer passed to the send calls to receive the reply.
      byte[][] data = new byte [2][];

      if (Display.getCurrent() == null) {
        NotesDispatcherService.getInstance().sendMessage(
            cmd.toXmlString(), data);
      } else {
        // individual proxies may override command so that it occurs
        // on the background thread
        if (getBackgroundCommand()) {
          NotesDispatcherService.getInstance().sendMessageToBackgroundThread(
              cmd.toXmlString(), data);
        } else {
          NotesDispatcherService.getInstance().sendMessageFromUIThread(
              cmd.toXmlString(), data);
        }
      }
    }
  }

  /**
   * The "keepfocus" parameter leaves focus on the field that was navigated to. Posting is
   * asynchronous, so the new field must be queried later, which is why getCurrentField checks
   * fieldNavigated.
   */
  public void runFieldCommand(int commandId) {
    // The focus must be set to the designated field to navigate the field
    int focus = getFocusHandle();
    if (focus == 0) {
      focus = getHandle();
    }

    ExecuteCommandRequest cmd = new ExecuteCommandRequest(commandId);
    cmd.addParameter("keepfocus", "true");
    cmd.setTargetHandle(focus, false);

    NotesDispatcherService.getInstance().postMessage(cmd.toXmlString());
  }

  /**
   * Sends a window message rather than a command to the given handle. It is always posted, so it
   * never waits.
   */
  public void runWindowCommand(int handle, int commandId) {
    ExecuteCommandRequest cmd = new ExecuteCommandRequest(commandId);
    cmd.addParameter("windowmsg", "true");
    cmd.setTargetHandle(handle, false);

    String xmlCmd = cmd.toXmlString();
      
    NotesDispatcherService dispatcher = NotesDispatcherService.getInstance();
    dispatcher.postMessage(xmlCmd);
  }
  
  /**
   * Identity equality, so two summaries of the same note are separate keys in the control's
   * document set and in listener registration.
   */
  public boolean equals(Object obj) {
    // Only identical instances are equal
    if (this == obj)
      return true;
    return false;
  }
  
  /**
   * Summaries of the same note share a hash, and equality stays identity-based. A zero note handle
   * falls back to the default hash.
   */
  public int hashCode() {
    int hash = getNoteHandle();
    if (hash != 0) {
      return hash;
    } else {
      return super.hashCode();
    }
  }
  
  // FIELD NAVIGATION

  private boolean fieldNavigated;
  
  /**
   * Once gotoNext or gotoPrevious field has run, the focused field is queried live. Otherwise the
   * field comes from the selection itself. An empty or missing field name gives null.
   */
  public NotesUIField getCurrentField() {
    NotesOpenDocumentSummary current = getCurrent();

    if (current.fieldNavigated) {
      // The field was changed by navigation, so query the focused field
      return NotesOpenDocumentField.getCurrent(this, getBackgroundCommand());
    } else {
      // If we have a NotesFieldSelection, return its field
      if (current instanceof NotesFieldSelection) {
        String fieldName = ((NotesFieldSelection) current).getFieldName();
        if (fieldName != null && fieldName.length() > 0) {
          return new NotesOpenDocumentField(current, fieldName);
        }
      }
    }

    return null;
  }

  public NotesUIField getField(String name) {
    NotesOpenDocumentSummary current = getCurrent();
    return new NotesOpenDocumentField(current, name);
  }
  
  public NotesUIField [] getFields() {
    return NotesOpenDocUtil.getFields(this, getBackgroundCommand());
  }
  
  public void gotoNextField() {
    getCurrent().fieldNavigated = true;
    runFieldCommand(RWDOC_CMD_GOTO_NEXT_FIELD);
  }

  public void gotoPreviousField() {
    getCurrent().fieldNavigated = true;
    runFieldCommand(RWDOC_CMD_GOTO_PREV_FIELD);
  }
  
  public NotesBEDocument getBEDocument() {
    NotesOpenDocumentSummary current = getCurrent();
    return new NotesBackendDocument(current);
  }
  
  /**
   * Returns null if the document data cannot be built from the URL; the exception is printed.
   */
  public NotesDocumentData getDocumentData() {
    try {
      return new NotesDocumentData(getUrl());
    } catch (NotesException e) {
      e.printStackTrace();
    }
    return null;
  }
  
  public NotesDatabaseData getDatabaseData() {
    try {
      return new NotesDatabaseData(getServer(), getFilePath(), getReplicaID(), null);
    } catch (NotesException e) {
      e.printStackTrace();
    }
    return null;
  }
}

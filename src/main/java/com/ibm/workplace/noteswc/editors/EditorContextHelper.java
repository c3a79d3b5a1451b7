package com.ibm.workplace.noteswc.editors;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;

/**
 * Helper class allowing to retrieve the context of a displayed editor from the
 * secondaryid or the uniqueId of the editor input.
 * <p>
 * It is responsible to store context of an editor with the help of its secondaryid
 * and uniqueId of the editor input.
 * It is also responsible to retrieve the view from the secondaryid and uniqueId of
 * the editor input.
 * 
 * 
 */
public class EditorContextHelper {
	/**
	 * EditorContextHelper instance pointer
	 */
	private static EditorContextHelper instance;

	/**
	 * Key : String (secondaryid:inputId)
	 * Value : Object (context)
	 */
	private static Map partContextTable;
	
	/**
	 * String used in the concatenation of key.
	 */
	public static final String ID_SEP = ":";
	
	/**
	 * Default constructor
	 */
	private EditorContextHelper() {
		partContextTable = new Hashtable();
	}
	
	/**
	 * Retrieves an instance of EditorContextHelper
	 * 
	 * @return instance of EditorContextHelper.
	 */
	public static EditorContextHelper getInstance() {
		// Not synchronized. The constructor also resets the static table, so a second instance
		// would drop every stored context.
		if ( instance == null ) {
			instance = new EditorContextHelper();
		}
		return instance;
	}
	
	/**
	 * Method to open an editor in the page with the configured secondaryId, editor input and context.
	 * The context is associated with the secondaryId, so using this helper, we can retrieve the context
	 * of each editor created using showEditor.
	 * activate : true - the editor receives focus,
	 * 			  false - the editor part becomes the active part in the workbench, but does not have focus.
	 * 
	 * @param page workbench page in which the editor will be opened.
	 * @param editorId id of the editor which will be opened.
	 * @param uniqueId string used to identify the editor input.
	 * @param context object associated to the configured secondaryid for this editor.
	 * @param activate true if the editor should be activated, false otherwise.
	 * @return the opened editor.
	 * @throws PartInitException thrown by openEditor method.
	 */
	public IEditorPart showEditor(
			final IWorkbenchPage page,
			final String editorId,
			String uniqueId,
			Object context,
			boolean activate) throws PartInitException {
		String tKey = editorId;
		if (uniqueId != null) {
			// Key format is "editorId:uniqueId", for example "ed:42", or just editorId when
			// uniqueId is null. It must match getKey so lookups find this entry.
			tKey =  editorId + ID_SEP + uniqueId;
		}
		final String key = tKey;
		
		// Stores the context in the hash table
		putContext(key, context);

		IPartListener listener = null;
		try {
			final IEditorPart viewPart = page.openEditor(new NotesEditorPart.NotesEditorInput(uniqueId), editorId, activate);
			
			/*
			 * remove context and listener when editor part is closed.
			 */
			listener = new IPartListener() {

				public void partOpened(IWorkbenchPart part) {}
				public void partDeactivated(IWorkbenchPart part) {}
				public void partBroughtToTop(IWorkbenchPart part) {}
				public void partActivated(IWorkbenchPart part) {}
				
				// Only the part opened here clears its own key and removes its listener, so the
				// context lives exactly as long as the editor.
				public void partClosed(IWorkbenchPart part) {
					if (part == viewPart) {
						removeContext(key);
						if (page != null) {
							page.removePartListener(this);
						}
					}
				}
			};
			page.addPartListener(listener);
			
			return viewPart;
		} catch (PartInitException e) {
			/*
			 * In case the catch is triggered, contexts created during
			 * the method have to be removed to avoid memory leaks.
			 * The same for the listener.
			 */
			removeContext(key);
			// listener is assigned only after openEditor succeeds, so when openEditor throws it is
			// still null and only the context is removed.
			if (page != null && listener != null) {
				page.removePartListener(listener);
			}
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Stores the given context for future retrieve.
	 * 
	 * @param key for the context.
	 * @param context object to store.
	 */
	private void putContext(String key, Object context) {
		partContextTable.put(key, context);
	}
	
	/**
	 * Remove the context from the storing table when it's no longer used.
	 * 
	 * @param key for the context.
	 */
	private void removeContext(String key) {
		partContextTable.remove(key);
	}

	/**
	 * Retrieves the context associated to the secondaryId and inputId given.
	 * 
	 * @param key identifier for the context.
	 * @return the context stored for the key.
	 */
	public Object getContext(String key){
		return partContextTable.get(key);
	}
	
	/**
	 * Method returning the editor part that showEditor opened with the given context.
	 * 
	 * @param page workbench page in which find the editor part.
	 * @param context object pointing to view that will be returned.
	 * @return the editor part associated to the context given.
	 */
	public IEditorPart findView (IWorkbenchPage page, Object context) {
		IEditorPart viewPart = null;
		for (Iterator it = partContextTable.entrySet().iterator(); it.hasNext();) {
			Map.Entry curEntry = (Map.Entry) it.next();
			Object curContext = curEntry.getValue();
			// Throws NullPointerException if a null context was stored for some key.
			if (curContext.equals(context)) {
				String curKey = (String) curEntry.getKey();
				IEditorReference[] editorRefs;
				// The key is split on the first ":" into the editorId and the uniqueId of the
				// editor input, as showEditor joined them.
				int sep = curKey.indexOf(ID_SEP);
				if (sep != -1) {
					String editorId = curKey.substring(0, sep);
					String uniqueId = curKey.substring(sep + 1);
					editorRefs = page.findEditors(new NotesEditorPart.NotesEditorInput(uniqueId), editorId,
							IWorkbenchPage.MATCH_ID | IWorkbenchPage.MATCH_INPUT);
				} else {
					editorRefs = page.findEditors(null, curKey, IWorkbenchPage.MATCH_ID);
				}
				if (editorRefs.length > 0) {
					// If several entries match, the last match visited wins, and the order is the
					// Hashtable's iteration order. getEditor(false) does not restore the part.
					viewPart = editorRefs[0].getEditor(false);
				}
			}
		}
		return viewPart;
	}
	
	/**
	 * Retrieve the key of the given editor part.
	 * 
	 * @param editorPart to create the key.
	 * @return The corresponding key for the given editor part.
	 */
	public String getKey(NotesEditorPart editorPart) {
		// Uses the input's toString() as the id, so it matches showEditor keys only when that
		// returns the uniqueId.
		return getKey(editorPart.getEditorSite().getId(),
				editorPart.getEditorInput().toString());
	}
	
	/**
	 * Method used to build the table's key of an editor from the editor site id and the editor input id.
	 * 
	 * @param siteId identifier for the editor.
	 * @param inputId identifier for the editor input.
	 * @return Concatenation of siteId and inputId or siteId if inputId is null.
	 */
	private String getKey(String siteId, String inputId) {
		String key = siteId;
		if (inputId != null) {
			key = siteId + ID_SEP + inputId;
		}
		return key;
	}

}

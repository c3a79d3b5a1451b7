/*
 * Supplies both the list of selectable character set names and their display labels for a JFace
 * viewer, from two static tables filled once when the class loads. getElements hands the viewer
 * the names in the fixed order of ORDERED, and getText turns each name into a label using the
 * CHARSETS map. The two tables must hold the same names: a name in ORDERED without a map entry is
 * shown bare, and a map entry missing from ORDERED is never offered.
 */
package com.ibm.designer.ide.xsp.components.internal.dialogs;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

/**
 * One instance can serve as both content and label provider of the same viewer, because it keeps
 * no per-instance state.
 */
public class CharsetProvider implements IStructuredContentProvider, ILabelProvider {

	/**
	 * Maps each character set name to its display label; a HashMap gives no order, which is why
	 * ORDERED exists. Both collections are public and mutable, so any change made elsewhere shows
	 * up in every viewer that uses this class.
	 */
	public static final Map<String,String> CHARSETS = new HashMap<String, String>();
	/**
	 * Fixes the order in which names reach the viewer; getElements copies it on each call.
	 */
	public static final List<String> ORDERED = new ArrayList<String>();

	static {
		// Labels come from ResourceHandler keys, so they are resolved once, when the class is
		// first loaded.
		CHARSETS.put("ISO-8859-1", ResourceHandler.getString("CharsetProvider.Latinalphabetpart1")); //$NON-NLS-1$ //$NON-NLS-2$
		CHARSETS.put("ISO-8859-2", ResourceHandler.getString("CharsetProvider.Latinalphabetpart2")); //$NON-NLS-1$ //$NON-NLS-2$
		CHARSETS.put("ISO-8859-3", ResourceHandler.getString("CharsetProvider.Latinalphabetpart3")); //$NON-NLS-1$ //$NON-NLS-2$
		CHARSETS.put("ISO-8859-4", ResourceHandler.getString("CharsetProvider.Latinalphabetpart4")); //$NON-NLS-1$ //$NON-NLS-2$
		CHARSETS.put("ISO-8859-5", ResourceHandler.getString("CharsetProvider.LatinCyrillicpart5")); //$NON-NLS-1$ //$NON-NLS-2$
		CHARSETS.put("ISO-8859-6", ResourceHandler.getString("CharsetProvider.LatinArabicpart6")); //$NON-NLS-1$ //$NON-NLS-2$
		CHARSETS.put("ISO-8859-7", ResourceHandler.getString("CharsetProvider.LatinGreekpart7")); //$NON-NLS-1$ //$NON-NLS-2$
		CHARSETS.put("ISO-8859-8", ResourceHandler.getString("CharsetProvider.LatinHebrewpart8")); //$NON-NLS-1$ //$NON-NLS-2$
		CHARSETS.put("ISO-8859-9", ResourceHandler.getString("CharsetProvider.LatinTurkishpart5")); //$NON-NLS-1$ //$NON-NLS-2$
		CHARSETS.put("ISO-8859-10", ResourceHandler.getString("CharsetProvider.Latin6LappishNordicEskimo")); //$NON-NLS-1$ //$NON-NLS-2$
		CHARSETS.put("ISO-8859-11", ResourceHandler.getString("CharsetProvider.LatinThai")); //$NON-NLS-1$ //$NON-NLS-2$
		CHARSETS.put("ISO-8859-13", ResourceHandler.getString("CharsetProvider.LatinBaltic")); //$NON-NLS-1$ //$NON-NLS-2$
		CHARSETS.put("ISO-8859-14", ResourceHandler.getString("CharsetProvider.LatinCeltic")); //$NON-NLS-1$ //$NON-NLS-2$
		CHARSETS.put("ISO-8859-15", ResourceHandler.getString("CharsetProvider.Latin9")); //$NON-NLS-1$ //$NON-NLS-2$
		CHARSETS.put("ISO-2022-JP", ResourceHandler.getString("CharsetProvider.LatinJapanesepart1")); //$NON-NLS-1$ //$NON-NLS-2$
		CHARSETS.put("ISO-2022-JP-2", ResourceHandler.getString("CharsetProvider.LatinJapanesepart2")); //$NON-NLS-1$ //$NON-NLS-2$
		CHARSETS.put("ISO-2022-KR", ResourceHandler.getString("CharsetProvider.LatinKoreanpart1")); //$NON-NLS-1$ //$NON-NLS-2$
		// The UTF entries map to their own names, which getText detects so these rows show the
		// name once rather than twice.
		CHARSETS.put("UTF-8", "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
		CHARSETS.put("UTF-16", "UTF-16"); //$NON-NLS-1$ //$NON-NLS-2$
		
		// Same names as the map above, in the order the list should show them.
		ORDERED.add("ISO-8859-1"); //$NON-NLS-1$
		ORDERED.add("ISO-8859-2"); //$NON-NLS-1$
		ORDERED.add("ISO-8859-3"); //$NON-NLS-1$
		ORDERED.add("ISO-8859-4"); //$NON-NLS-1$
		ORDERED.add("ISO-8859-5"); //$NON-NLS-1$
		ORDERED.add("ISO-8859-6"); //$NON-NLS-1$
		ORDERED.add("ISO-8859-7"); //$NON-NLS-1$
		ORDERED.add("ISO-8859-8"); //$NON-NLS-1$
		ORDERED.add("ISO-8859-9"); //$NON-NLS-1$
		ORDERED.add("ISO-8859-10"); //$NON-NLS-1$
		ORDERED.add("ISO-8859-11"); //$NON-NLS-1$
		ORDERED.add("ISO-8859-13"); //$NON-NLS-1$
		ORDERED.add("ISO-8859-14"); //$NON-NLS-1$
		ORDERED.add("ISO-8859-15"); //$NON-NLS-1$
		ORDERED.add("ISO-2022-JP"); //$NON-NLS-1$
		ORDERED.add("ISO-2022-JP-2"); //$NON-NLS-1$
		ORDERED.add("ISO-2022-KR"); //$NON-NLS-1$
		ORDERED.add("UTF-8"); //$NON-NLS-1$
		ORDERED.add("UTF-16"); //$NON-NLS-1$
	}
	
	/**
	 * Nothing is held per viewer, so there is nothing to release or reset.
	 */
	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/**
	 * Rows have no icon.
	 */
	public Image getImage(Object element) {
		return null;
	}

	/**
	 * Builds the label in three cases. A name mapped to itself ("UTF-8") returns that name; a name
	 * with no or an empty label returns the element unchanged; otherwise the result is "label
	 * (name)", so ISO-8859-1 shows as its looked-up label followed by "(ISO-8859-1)".
	 */
	public String getText(Object element) {
		// The element is used directly as the map key, so only the exact, case-sensitive String
		// names match.
		String charset = CHARSETS.get(element);
		if(StringUtil.equals(charset, element)) {
			return charset;
		}
		if(StringUtil.isEmpty(charset)) {
			// The cast needs the element to be a String; any other object with no label throws
			// ClassCastException.
			return (String)element;
		}
		return StringUtil.format("{0} ({1})",charset,element); //$NON-NLS-1$
	}

	public void addListener(ILabelProviderListener listener) {
	}

	/**
	 * Labels depend only on the name, so no property change calls for a relabel.
	 */
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
	}

	/**
	 * Ignores the viewer input and returns a new array each time, in ORDERED order.
	 */
	public Object[] getElements(Object inputElement) {
		return ORDERED.toArray(new String[0]);
	}

}

/*
 * Forwards two preferences of the instance-scope com.ibm.rcp.ui node to Notes as XML request
 * messages. The constructor schedules a background job that, after 50 ms, resolves the node and
 * attaches the listener, and dispose() detaches it from the same cached node. A theme change is
 * mapped to a Notes theme name, posted, and followed by a reset of the plugin's theme parameters.
 * A font size change is posted as its raw value.
 */
package com.ibm.workplace.noteswc;

import com.ibm.workplace.notes.ipc.IDispatcherService;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;

public class ThemePreferenceChangeListener {

	private static final String WED_THEME_PREFERENCE = "WED_THEME_PREFERENCE";
	private static final String FONT_THEME_PREFERENCE = "FONT_SIZE";
	
	private static final String RCP_UI_NODE = "com.ibm.rcp.ui";
	/**
	 * Filled lazily by getRCPUIPreferenceNode and shared by the registration job and dispose().
	 */
	private IEclipsePreferences _rcpUINode;

	
	/**
	 * Constructor
	 */
	public ThemePreferenceChangeListener() {
		// schedule a job that registers the listener once RCP is up
		NotesWcDefaultJob rewireTrackingJob = 
			new NotesWcDefaultJob("Add preference change listener") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				if ( getRCPUIPreferenceNode() != null ) {
					_rcpUINode.addPreferenceChangeListener(prefListener);
				}
				return Status.OK_STATUS;
			}
		};					
		rewireTrackingJob.schedule(50); // 50 milliseconds
	}
	
	/**
	 * the preference listener
	 */
	private final IEclipsePreferences.IPreferenceChangeListener prefListener = 
		new IEclipsePreferences.IPreferenceChangeListener() {
		public void preferenceChange(
				IEclipsePreferences.PreferenceChangeEvent event) {
						
			String key = event.getKey();
			
			if ( WED_THEME_PREFERENCE.equals(key) ) {
				Object newValue = event.getNewValue();
				// if newValue is null, that means the default value is applied
				if ( newValue == null ) {
					IPreferencesService preferencesService =Platform.getPreferencesService();
					newValue = preferencesService.getString(RCP_UI_NODE, WED_THEME_PREFERENCE, "", null);
				}
				// update the new theme
				if ( newValue != null ) {
					updateNotesTheme( newValue.toString() );
					// re-initialize the theme parameters
					NoteswcPlugin.initThemeParameter();
				}
			} 
			else if ( FONT_THEME_PREFERENCE.equals(key) ) {
				Object newValue = event.getNewValue();
				if ( newValue == null ) {
					IPreferencesService preferencesService =Platform.getPreferencesService();
					newValue = preferencesService.getString(RCP_UI_NODE, FONT_THEME_PREFERENCE, "", null);
				}
				if ( newValue != null ) {
					// The message is a request element with a FontPrefChange child carrying the
					// size in its fontsize attribute.
					final XMLText sb = new XMLText("request");
					sb.addChild("FontPrefChange").addAttr("fontsize", newValue.toString());
					String msg = sb.toString();
					NotesDispatcherService.getInstance().postMessage(msg);					
				}
			}
			
		}
	};
	
	/**
	 * get rid of the listener at the end
	 */
	public void dispose() {
		if ( getRCPUIPreferenceNode() != null ) {
			_rcpUINode.removePreferenceChangeListener(prefListener);
		}		
	}
	
	/**
	 * Resolves the node once through the root node's "instance" scope and caches it; a missing
	 * service or root leaves it null, and a later call tries again.
	 */
	private IEclipsePreferences getRCPUIPreferenceNode() {
		if ( _rcpUINode != null ) {
			return _rcpUINode;
		}
		
		IPreferencesService preferencesService =Platform.getPreferencesService();
		if ( preferencesService != null ) {
			IEclipsePreferences rootNode = preferencesService.getRootNode();
			if ( rootNode != null ) {
				IEclipsePreferences node = (IEclipsePreferences) rootNode.node("instance");
				// get the rcp.ui preferences node
				_rcpUINode =  (IEclipsePreferences) node.node(RCP_UI_NODE);
			}
		}

		return _rcpUINode;
	}
	
	/**
	 * Posts a theme change request to Notes.
	 * The themename parameter can be 
	 * 		Notes8
	 * 		OSTheme
	 * 		OSThemeLowVision
	 * 		Expeditor
	 * @param themeId
	 */
	private void updateNotesTheme(String themeId) {
		// Theme ids are compared case-insensitively; an unrecognized id, including an empty one,
		// maps to the Notes8 default.
		String matchingNotesThemeName = "Notes8";
		
		if ( themeId.equalsIgnoreCase("com.ibm.notes.branding.theme.lowvis") ) {
			matchingNotesThemeName = "OSThemeLowVision";
		} else if ( themeId.equalsIgnoreCase("com.ibm.notes.branding.theme.native") || themeId.equalsIgnoreCase("com.ibm.rcp.ui.themes.native") ) {
			matchingNotesThemeName = "OSTheme";
		} else if ( themeId.equalsIgnoreCase("com.ibm.rcp.ui.themes.wed61") ) {
			matchingNotesThemeName = "Expeditor";
		}
		
		final String themeName = matchingNotesThemeName;
		
		final XMLText sb = new XMLText("request");
		sb.addChild("ThemePrefChange").addAttr("themename", themeName);
		String msg = sb.toString();
		// Posting is skipped when no dispatcher instance is available.
		IDispatcherService messenger =NotesDispatcherService.getInstance();
		if(messenger != null){
			messenger.postMessage(msg);
		}
	}
}

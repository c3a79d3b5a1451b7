/*
 * Localized strings for the application, filled by NLS from the "messages" bundle when the class
 * first loads. Each public static String field gets the value of the bundle key with the same
 * name. ExitAppAction reads ibmLotusSametimeConnect, exit_popup_title, are_you_sure_you_want and
 * do_not_show_again, and HelpContentsAction reads Help.
 */
package com.ibm.collaboration.realtime.application.strings;

import org.eclipse.osgi.util.NLS;

public final class Messages extends NLS
{
	private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.application.strings.messages"; //$NON-NLS-1$

	public static String ibmLotusSametimeConnectVersion;

	public static String ibmLotusSametimeConnect;

	public static String Help;
	public static String Feedback;
	public static String Tools;
	
	public static String log_directory_not_valid;
	public static String no_log_directory;
	public static String no_vm_executable;
	public static String will_restart;
	public static String restarting_with_command;
	public static String starting_parameters_ok;
	public static String no_notes_directory;
	public static String no_plugins_directory;
	public static String bad_java;
	public static String lotus_sametime;
	public static String are_you_sure_you_want;
	public static String do_not_show_again;
	public static String exit_popup_title;
	public static String no_mozilla_path;
	public static String about_sametime;
	public static String about_sametime_dots;
	public static String no_embedded_browser_linux;
	public static String no_embedded_browser_windows;

	public static String i_am_available;
	public static String i_am_away;
	public static String i_am_in_mtg;
	public static String do_not_disturb_me;

	public static String setAllToAvailable;
	public static String setAllToAway;
	public static String setAllToInMtg;
	public static String setAllToDND;

	public static String privacyLists;

	public static String editStatusMessage;
	public static String editStatusMessageNoDots;

	public static String available;
	public static String away;
	public static String inMtg;
	public static String dnd;
	
	public static String about_sametime_tooltip;
	public static String about_sametime_mac;
	public static String build;
	
	public static String preferenceMessage;
	
	/**
	 * The private constructor keeps the class from being instantiated; only its static fields are
	 * used.
	 */
	private Messages()
	{
	}

	/**
	 * Field names must match bundle keys exactly, so renaming a field means renaming its key too;
	 * for example, the field Help is set from the key "Help".
	 */
	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}

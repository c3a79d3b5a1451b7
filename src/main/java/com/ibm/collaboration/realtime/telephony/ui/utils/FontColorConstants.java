/*
 * Names the keys under which FontColorUtils stores fonts in FontCache and colors in ColorCache, so
 * the code that fills the caches and the code that reads them agree on one string per visual
 * element. Thirteen keys name fonts and the rest name colors.
 */
package com.ibm.collaboration.realtime.telephony.ui.utils;

/**
 * Holds only constants; FontColorUtils implements it so it can use the keys unqualified.
 */
public interface FontColorConstants {
	public static final String CALL_UI_BACKGROUND = "CALL_UI_BACKGROUND";
	public static final String PARTICIPANT_VIEW_BACKGROUND = "PARTICIPANT_VIEW_BACKGROUND";
	/**
	 * Its normal-contrast color follows the dark video switch in FontColorUtils, paired with
	 * PARTICIPANT_VIDEO_NAME_FONT_COLOR.
	 */
	public static final String PARTICIPANT_VIDEO_VIEW_BACKGROUND = "PARTICIPANT_VIDEO_VIEW_BACKGROUND";
	public static final String PARTICIPANT_CANVAS_BACKGROUND = "PARTICIPANT_CANVAS_BACKGROUND";
	/**
	 * Keys ending in TOP and BOTTOM are the two ends of a gradient; under high contrast both ends
	 * of each pair get the same system color.
	 */
	public static final String TITLE_GRADIENT_TOP = "TITLE_GRADIENT_TOP";
	public static final String TITLE_GRADIENT_BOTTOM = "TITLE_GRADIENT_BOTTOM";
	public static final String PARTICIPANT_GRADIENT_TOP = "PARTICIPANT_GRADIENT_TOP";
	public static final String PARTICIPANT_GRADIENT_BOTTOM = "PARTICIPANT_GRADIENT_BOTTOM";
	public static final String BORDER ="BORDER";
	public static final String FONT_COLOR ="FONT_COLOR";
	/**
	 * The stored string has a doubled underscore and differs from the field name, so a literal
	 * spelled like the field name is a different key; use this constant.
	 */
	public static final String HOVER_GRADIENT_TOP = "HOVER__GRADIENT_TOP";
	public static final String HOVER_GRADIENT_BOTTOM = "HOVER_GRADIENT_BOTTOM";
	public static final String PARTICIPANT_INCALL_GRADIENT_TOP = "PARTICIPANT_INCALL_GRADIENT_TOP";
	public static final String PARTICIPANT_INCALL_GRADIENT_BOTTOM = "PARTICIPANT_INCALL_GRADIENT_BOTTOM";
	/**
	 * A third in-call shade apart from the TOP/BOTTOM pair: a darker fixed gray normally, the
	 * system background under high contrast.
	 */
	public static final String PARTICIPANT_INCALL_GRADIENT1_TOP = "PARTICIPANT_INCALL_GRADIENT1_TOP";
	public static final String PARTICIPANT_INCALL_FONT_COLOR = "PARTICIPANT_INCALL_FONT_COLOR";
	public static final String ACTION_BAR_GRADIENT_TOP = "ACTION_BAR_GRADIENT_TOP";
	public static final String ACTION_BAR_GRADIENT_BOTTOM = "ACTION_BAR_GRADIENT_BOTTOM";
	public static final String ACTION_BAR_BACKGROUND = "ACTION_BAR_BACKGROUND";
	/**
	 * These nine keys, plus the four at CONF_INCOMING_NAME_FONT through
	 * TABLE_VIEW_MODERATOR_NAME_FONT, are the only ones FontColorUtils puts in FontCache.
	 */
	public static final String TITLE_CALLER_NAME_FONT = "TITLE_CALLER_NAME_FONT";
	public static final String TITLE_TOPIC_FONT = "TITLE_TOPIC_FONT";
	public static final String PARTICIPANT_FONT = "PARTICIPANT_FONT";
	public static final String BOLD_FONT = "BOLD_FONT";	
	public static final String PARTICIPANT_NAME_FONT = "PARTICIPANT_NAME_FONT";
	public static final String PARTICIPANT_STATUS_FONT = "PARTICIPANT_STATUS_FONT";
	public static final String PARTICIPANT_NAME_FONT_SINGLE = "PARTICIPANT_NAME_FONT_SINGLE";
	public static final String PARTICIPANT_STATUS_FONT_SINGLE = "PARTICIPANT_STATUS_FONT_SINGLE";
	public static final String PARTICIPANT_NAME_FONT_SINGLE_VIDEO = "PARTICIPANT_NAME_FONT_SINGLE_VIDEO";
	public static final String PARTICIPANT_NAME_FONT_COLOR = "PARTICIPANT_NAME_FONT_COLOR";
	public static final String PARTICIPANT_VIDEO_NAME_FONT_COLOR = "PARTICIPANT_VIDEO_NAME_FONT_COLOR";
	public static final String PARTICIPANT_NAME_FONT_COLOR_ACCEPTED = "PARTICIPANT_NAME_FONT_COLOR_ACCEPTED";
	public static final String PARTICIPANT_NAME_FONT_COLOR_INVITED = "PARTICIPANT_NAME_FONT_COLOR_INVITED";	
	public static final String PARTICIPANT_STATUS_FONT_COLOR = "PARTICIPANT_STATUS_FONT_COLOR";	
	/**
	 * Three of these four reuse other fonts: CONF_INCOMING_NAME_FONT gets
	 * PARTICIPANT_STATUS_FONT_SINGLE's data, TABLE_VIEW_MODERATOR_NAME_FONT gets
	 * PARTICIPANT_STATUS_FONT's, and TABLE_VIEW_PARTICIPANTS_NUMBER_FONT gets BOLD_FONT's.
	 */
	public static final String CONF_INCOMING_NAME_FONT = "CONF_INCOMING_NAME_FONT";	
	public static final String CONF_INCOMING_NUMBER_PARTICIPANTS_FONT = "CONF_INCOMING_NUMBER_PARTICIPANTS_FONT";	
	public static final String TABLE_VIEW_PARTICIPANTS_NUMBER_FONT = "TABLE_VIEW_PARTICIPANTS_NUMBER_FONT";	
	public static final String TABLE_VIEW_MODERATOR_NAME_FONT = "TABLE_VIEW_MODERATOR_NAME_FONT";	
	public static final String TABLE_VIEW_PARTICIPANTS_NUMBER_COLOR = "TABLE_VIEW_PARTICIPANTS_NUMBER_COLOR";	
	public static final String TABLE_VIEW_MODERATOR_NAME_COLOR = "TABLE_VIEW_MODERATOR_NAME_COLOR";	
	public static final String TABLE_VIEW_NAME_NUMBER_SEPERATOR_COLOR_TOP = "TABLE_VIEW_NAME_NUMBER_SEPERATOR_COLOR_TOP";
	public static final String TABLE_VIEW_NAME_NUMBER_SEPERATOR_COLOR_BOTTOM = "TABLE_VIEW_NAME_NUMBER_SEPERATOR_COLOR_BOTTOM";
	/**
	 * Three distinct fixed colors normally, but all three take the system border color under high
	 * contrast.
	 */
	public static final String PARTICIPANT_ACTIVE_IMAGE_BORDER = "PARTICIPANT_ACTIVE_IMAGE_BORDER";
	public static final String PARTICIPANT_INACTIVE_IMAGE_BORDER = "PARTICIPANT_INACTIVE_IMAGE_BORDER";
	public static final String PARTICIPANT_ACTIVE_SPEAKING_IMAGE_BORDER = "PARTICIPANT_ACTIVE_SPEAKING_IMAGE_BORDER";
	/**
	 * Under high contrast each hover key gets the same system color as its non-hover partner, so
	 * the cached values do not differ between states.
	 */
	public static final String BUTTON_BORDER = "BUTTON_BORDER";
	public static final String BUTTON_HOVER_BORDER = "BUTTON_HOVER_BORDER";
	public static final String BUTTON_HOVER_GRADIANT_TOP = "BUTTON_HOVER_GRADIANT_TOP";
	public static final String BUTTON_HOVER_GRADIANT_BOTTOM = "BUTTON_HOVER_GRADIANT_BOTTOM";
	public static final String BUTTON_FONT_COLOR = "BUTTON_FONT_COLOR";
	public static final String BUTTON_FONT_HOVER_COLOR = "BUTTON_FONT_HOVER_COLOR";
	public static final String BUTTON_PHONE_BORDER = "BUTTON_PHONE_BORDER";
	public static final String BUTTON_PHONE_HOVER_BORDER = "BUTTON_PHONE_HOVER_BORDER";
	public static final String BUTTON_PHONE_FILL = "BUTTON_PHONE_FILL";
	public static final String BUTTON_PHONE_HOVER_FILL = "BUTTON_PHONE_HOVER_FILL";
	public static final String BUTTON_PHONE_FONT_COLOR = "BUTTON_PHONE_FONT_COLOR";
	public static final String BUTTON_PHONE_HOVER_FONT_COLOR = "BUTTON_PHONE_HOVER_FONT_COLOR";
	/**
	 * Despite its name, this key holds the system foreground under high contrast, not white.
	 */
	public static final String IMAGEBORDERFOREGROUNDWHITE ="IMAGEBORDERFOREGROUNDWHITE";
	
}

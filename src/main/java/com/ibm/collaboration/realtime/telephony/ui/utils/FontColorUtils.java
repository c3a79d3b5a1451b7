/*
 * Fills the shared FontCache and ColorCache under the FontColorConstants keys: fonts are sized
 * from the system font, and colors are either a fixed RGB palette or, under high contrast, the
 * system widget foreground, background and border colors. populateAllCaches runs both fillers
 * behind a combined flag and registers a Settings listener on the display. That listener only
 * clears the flags; nothing is rebuilt until a populate method is called again. Each filler also
 * has its own flag, so it can be called alone and skipped later by populateAllCaches. The code
 * reads Display.getCurrent(), so calls must run on the SWT UI thread, where it is not null.
 */
package com.ibm.collaboration.realtime.telephony.ui.utils;

import com.ibm.collaboration.realtime.ui.util.ColorCache;
import com.ibm.collaboration.realtime.ui.util.FontCache;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class FontColorUtils implements FontColorConstants {

	/**
	 * Used only for the FINE-level logging of the high-contrast system colors.
	 */
	private static final Logger _logger = Logger.getLogger(FontColorUtils.class.getPackage().getName());
	/**
	 * True once populateAllCaches has run both fillers; cleared by the Settings listener.
	 */
	private static boolean _loaded = false;
	private static boolean _loaded_color = false;
	private static boolean _loaded_font = false;
	/**
	 * Created lazily by the first populateAllCaches call and reused afterwards.
	 */
	private static Listener _settingsListener;

	public static void populateAllCaches() {

		// The per-cache flags still guard each filler, so a cache already filled by a direct call
		// is not rebuilt here.
		if (!_loaded) {
			populateFontCache();
			populateColorCache();
			// Set only after both fillers return; if either throws, the flag stays false and the
			// next call tries again.
			_loaded = true;
		}

		if (_settingsListener == null) {
			_settingsListener = new Listener() {

				@Override
				public void handleEvent(Event event) {
					// System settings changed; caches must be reloaded
					_loaded = false;
					// The per-cache flags must be cleared too, otherwise the fillers would skip
					// their work even after _loaded is reset.
					_loaded_color = false;
					_loaded_font = false;
				}
			};
		}
		Display display = SwtUtils.getDisplay();
		// SWT.Settings is sent when the operating system's settings change, such as a switch into
		// or out of high contrast; the next populate call then rebuilds from the new settings.
		display.addListener(SWT.Settings, _settingsListener);

	}

	/**
	 * Builds one FontData per font key from the system font's family, with fixed starting sizes,
	 * then adjusts heights against the system font height before caching them.
	 */
	public static void populateFontCache() {

		if (!_loaded_font) {

			// get system default font
			String defaultFontFamily = Display.getDefault().getSystemFont().getFontData()[0].getName();

			FontData tempFont;

			FontData titleTopicFont = new FontData(defaultFontFamily, 10, SWT.NORMAL);
			FontData titleCallerNameFont = new FontData(defaultFontFamily, 14, SWT.BOLD);
			FontData partFont = new FontData(defaultFontFamily, 8, 65);
			FontData partFontBold = new FontData(defaultFontFamily, 8, SWT.BOLD);
			FontData partNameFont = new FontData(defaultFontFamily, 12, SWT.BOLD);
			FontData partNameFontSingle = new FontData(defaultFontFamily, 13, SWT.BOLD);
			FontData partStatusFontSingle = new FontData(defaultFontFamily, 9, SWT.BOLD);
			FontData confNumberParticipantsFont = new FontData(defaultFontFamily, 9, SWT.NORMAL);
			FontData partNameFontSingleVideo = new FontData(defaultFontFamily, 11, SWT.BOLD);
			FontData partStatusFont = new FontData(defaultFontFamily, 8, SWT.NORMAL);

			// The system font height is the floor for the small fonts below, and under high
			// contrast the exact height of every font.
			int _swtFontHeight = Display.getCurrent().getSystemFont().getFontData()[0].getHeight();
			// Under high contrast every font, including the large title and name fonts, takes
			// exactly the system height; with a system height of 9 the caller name drops from 14
			// to 9.
			if (SwtUtils.usingHighContrast()) {
				titleTopicFont.setHeight(_swtFontHeight);
				titleCallerNameFont.setHeight(_swtFontHeight);
				partFont.setHeight(_swtFontHeight);
				partFontBold.setHeight(_swtFontHeight);
				partNameFont.setHeight(_swtFontHeight);
				partNameFontSingle.setHeight(_swtFontHeight);
				partStatusFontSingle.setHeight(_swtFontHeight);
				confNumberParticipantsFont.setHeight(_swtFontHeight);
				partNameFontSingleVideo.setHeight(_swtFontHeight);
				partStatusFont.setHeight(_swtFontHeight);
			}

			// Raise the smaller fonts to at least the system font height.

			tempFont = partFontBold;
			// Only partFontBold is tested, but four fonts are raised together. With a system
			// height of 9, partFontBold's 8 triggers it, and all four become 9. The 11 to 14 point
			// fonts are never raised: with a system height of 16, the caller name stays 14 outside
			// high contrast.
			if (tempFont.getHeight() < _swtFontHeight) {
				partFontBold.setHeight(_swtFontHeight);
				partStatusFontSingle.setHeight(_swtFontHeight);
				confNumberParticipantsFont.setHeight(_swtFontHeight);
				partStatusFont.setHeight(_swtFontHeight);
			}

			// Raised separately because its starting 10 may already exceed the system height when
			// partFontBold's 8 did not.
			tempFont = titleTopicFont;
			if (_swtFontHeight > tempFont.getHeight()) {
				titleTopicFont.setHeight(_swtFontHeight);
			}

			tempFont = partFont;
			if (_swtFontHeight > tempFont.getHeight()) {
				partFont.setHeight(_swtFontHeight);
			}

			// Some keys share one FontData: CONF_INCOMING_NAME_FONT with the single-status font,
			// TABLE_VIEW_MODERATOR_NAME_FONT with partStatusFont, and
			// TABLE_VIEW_PARTICIPANTS_NUMBER_FONT with partFontBold.
			FontCache.cacheFont(TITLE_CALLER_NAME_FONT, new FontData[] { titleCallerNameFont });
			FontCache.cacheFont(TITLE_TOPIC_FONT, new FontData[] { titleTopicFont });
			FontCache.cacheFont(PARTICIPANT_FONT, new FontData[] { partFont });
			FontCache.cacheFont(BOLD_FONT, new FontData[] { partFontBold });
			FontCache.cacheFont(PARTICIPANT_NAME_FONT, new FontData[] { partNameFont });
			FontCache.cacheFont(PARTICIPANT_NAME_FONT_SINGLE, new FontData[] { partNameFontSingle });
			FontCache.cacheFont(PARTICIPANT_NAME_FONT_SINGLE_VIDEO, new FontData[] { partNameFontSingleVideo });
			FontCache.cacheFont(PARTICIPANT_STATUS_FONT, new FontData[] { partStatusFont });
			FontCache.cacheFont(PARTICIPANT_STATUS_FONT_SINGLE, new FontData[] { partStatusFontSingle });
			FontCache.cacheFont(CONF_INCOMING_NAME_FONT, new FontData[] { partStatusFontSingle });
			FontCache.cacheFont(CONF_INCOMING_NUMBER_PARTICIPANTS_FONT, new FontData[] { confNumberParticipantsFont });
			FontCache.cacheFont(TABLE_VIEW_MODERATOR_NAME_FONT, new FontData[] { partStatusFont });
			FontCache.cacheFont(TABLE_VIEW_PARTICIPANTS_NUMBER_FONT, new FontData[] { partFontBold });
			// Set only after every key is cached, so a failure part-way leaves the flag false and
			// the next call redoes all of it.
			_loaded_font = true;
		}

	}

	/**
	 * Caches a color for each color key from one of two palettes, chosen by whether high contrast
	 * is on at the time of the call. The choice is fixed until the Settings listener clears the
	 * flag and this method runs again.
	 */
	public static void populateColorCache() {

		if (!_loaded_color) {
			// Normal contrast gets a fixed RGB palette; the named RGB locals below are reused
			// across several keys.
			if (!SwtUtils.usingHighContrast()) {
				// non-zero selects the dark video view
				int darkVideoMode = 1;

				RGB ibmLightBlue = new RGB(223, 228, 236);
				RGB ibmLightToolbarTop = new RGB(230, 233, 240);
				RGB ibmButtonLabelBlue = new RGB(57, 87, 122);
				RGB ibmWhite = new RGB(255, 255, 255);
				RGB ibmWhiteGray = new RGB(70, 79, 94);
				RGB ibmBlack = new RGB(0, 0, 0);

				ColorCache.cacheColor(CALL_UI_BACKGROUND, new RGB(206, 219, 231));
				ColorCache.cacheColor(PARTICIPANT_VIEW_BACKGROUND, ibmWhite);
				// With darkVideoMode at 1, the video background is (70, 79, 94), and the video
				// name color chosen at PARTICIPANT_VIDEO_NAME_FONT_COLOR below is white rather
				// than black.
				ColorCache.cacheColor(PARTICIPANT_VIDEO_VIEW_BACKGROUND, darkVideoMode != 0 ? ibmWhiteGray : ibmWhite);
				ColorCache.cacheColor(PARTICIPANT_CANVAS_BACKGROUND, ibmWhite);
				ColorCache.cacheColor(TITLE_GRADIENT_TOP, ibmLightToolbarTop);
				ColorCache.cacheColor(TITLE_GRADIENT_BOTTOM, ibmLightBlue);
				ColorCache.cacheColor(PARTICIPANT_GRADIENT_BOTTOM, ibmLightBlue);
				ColorCache.cacheColor(PARTICIPANT_GRADIENT_TOP, ibmLightToolbarTop);
				// The same RGB is used again for TABLE_VIEW_NAME_NUMBER_SEPERATOR_COLOR_TOP, so
				// the separator's top matches the border.
				ColorCache.cacheColor(BORDER, new RGB(172, 185, 205));
				ColorCache.cacheColor(HOVER_GRADIENT_TOP, new RGB(248, 224, 168));
				ColorCache.cacheColor(HOVER_GRADIENT_BOTTOM, new RGB(248, 192, 72));
				ColorCache.cacheColor(FONT_COLOR, new RGB(57, 87, 122));
				ColorCache.cacheColor(PARTICIPANT_INCALL_GRADIENT1_TOP, new RGB(72, 72, 72));
				ColorCache.cacheColor(PARTICIPANT_INCALL_GRADIENT_TOP, new RGB(117, 117, 117));
				ColorCache.cacheColor(PARTICIPANT_INCALL_GRADIENT_BOTTOM, new RGB(203, 203, 203));
				ColorCache.cacheColor(PARTICIPANT_INCALL_FONT_COLOR, ibmWhite);
				ColorCache.cacheColor(ACTION_BAR_GRADIENT_TOP, ibmLightToolbarTop);
				ColorCache.cacheColor(ACTION_BAR_GRADIENT_BOTTOM, ibmLightBlue);
				// Same values as ibmLightToolbarTop, given as a separate RGB.
				ColorCache.cacheColor(ACTION_BAR_BACKGROUND, new RGB(230, 233, 240));
				ColorCache.cacheColor(PARTICIPANT_NAME_FONT_COLOR, ibmButtonLabelBlue);
				ColorCache.cacheColor(PARTICIPANT_VIDEO_NAME_FONT_COLOR, darkVideoMode != 0 ? ibmWhite : ibmBlack);
				ColorCache.cacheColor(PARTICIPANT_NAME_FONT_COLOR_ACCEPTED, ibmButtonLabelBlue);
				ColorCache.cacheColor(PARTICIPANT_NAME_FONT_COLOR_INVITED, ibmButtonLabelBlue);
				ColorCache.cacheColor(PARTICIPANT_STATUS_FONT_COLOR, ibmButtonLabelBlue);
				ColorCache.cacheColor(IMAGEBORDERFOREGROUNDWHITE, ibmWhite);

				ColorCache.cacheColor(PARTICIPANT_ACTIVE_IMAGE_BORDER, new RGB(196, 196, 196));
				ColorCache.cacheColor(PARTICIPANT_INACTIVE_IMAGE_BORDER, new RGB(228, 228, 228));
				ColorCache.cacheColor(PARTICIPANT_ACTIVE_SPEAKING_IMAGE_BORDER, new RGB(255, 154, 0));
				ColorCache.cacheColor(TABLE_VIEW_MODERATOR_NAME_COLOR, ibmButtonLabelBlue);
				ColorCache.cacheColor(TABLE_VIEW_PARTICIPANTS_NUMBER_COLOR, ibmButtonLabelBlue);
				ColorCache.cacheColor(TABLE_VIEW_NAME_NUMBER_SEPERATOR_COLOR_TOP, new RGB(172, 185, 205));
				ColorCache.cacheColor(TABLE_VIEW_NAME_NUMBER_SEPERATOR_COLOR_BOTTOM, new RGB(233, 236, 242));

				/* Button colors */
				ColorCache.cacheColor(BUTTON_BORDER, new RGB(189, 131, 25));
				// Each BUTTON key has a hover partner with its own fixed color; the phone buttons
				// use a separate border, fill and font set.
				ColorCache.cacheColor(BUTTON_HOVER_BORDER, new RGB(183, 125, 69));
				ColorCache.cacheColor(BUTTON_HOVER_GRADIANT_TOP, new RGB(241, 165, 46));
				ColorCache.cacheColor(BUTTON_HOVER_GRADIANT_BOTTOM, new RGB(252, 224, 121));
				ColorCache.cacheColor(BUTTON_FONT_COLOR, new RGB(103, 58, 25));
				ColorCache.cacheColor(BUTTON_FONT_HOVER_COLOR, new RGB(135, 92, 60));
				ColorCache.cacheColor(BUTTON_PHONE_BORDER, new RGB(119, 187, 66));
				ColorCache.cacheColor(BUTTON_PHONE_HOVER_BORDER, new RGB(183, 125, 69));
				ColorCache.cacheColor(BUTTON_PHONE_FILL, new RGB(222, 243, 206));
				ColorCache.cacheColor(BUTTON_PHONE_HOVER_FILL, new RGB(252, 225, 122));
				ColorCache.cacheColor(BUTTON_PHONE_FONT_COLOR, new RGB(80, 142, 19));
				ColorCache.cacheColor(BUTTON_PHONE_HOVER_FONT_COLOR, new RGB(135, 92, 60));
			} else {
				/*get the foreground, background and border color*/
				RGB tempColorFg = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND).getRGB();
				// Every color key in this branch takes one of these three system colors.
				RGB tempColorBg = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND).getRGB();
				RGB tempColorBr = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BORDER).getRGB();

				// The guard skips building the log strings when FINE is off.
				if (_logger.isLoggable(Level.FINE)) {
					_logger.fine("foreground color - " + tempColorFg.toString());
					_logger.fine("background color - " + tempColorBg.toString());
					_logger.fine("border color - " + tempColorBr.toString());
				}

				// Background, gradient, fill and hover-gradient keys take the background color, so
				// both ends of every gradient are equal here.
				ColorCache.cacheColor(CALL_UI_BACKGROUND, tempColorBg);
				ColorCache.cacheColor(PARTICIPANT_VIEW_BACKGROUND, tempColorBg);
				ColorCache.cacheColor(PARTICIPANT_CANVAS_BACKGROUND, tempColorBg);
				ColorCache.cacheColor(TITLE_GRADIENT_TOP, tempColorBg);
				ColorCache.cacheColor(TITLE_GRADIENT_BOTTOM, tempColorBg);
				ColorCache.cacheColor(PARTICIPANT_GRADIENT_BOTTOM, tempColorBg);
				ColorCache.cacheColor(PARTICIPANT_GRADIENT_TOP, tempColorBg);
				ColorCache.cacheColor(BORDER, tempColorBr);
				ColorCache.cacheColor(HOVER_GRADIENT_TOP, tempColorBg);
				ColorCache.cacheColor(HOVER_GRADIENT_BOTTOM, tempColorBg);
				ColorCache.cacheColor(FONT_COLOR, tempColorFg);
				ColorCache.cacheColor(PARTICIPANT_INCALL_GRADIENT1_TOP, tempColorBg);
				ColorCache.cacheColor(PARTICIPANT_INCALL_GRADIENT_TOP, tempColorBg);
				ColorCache.cacheColor(PARTICIPANT_INCALL_GRADIENT_BOTTOM, tempColorBg);
				ColorCache.cacheColor(PARTICIPANT_INCALL_FONT_COLOR, tempColorFg);
				ColorCache.cacheColor(ACTION_BAR_GRADIENT_TOP, tempColorBg);
				ColorCache.cacheColor(ACTION_BAR_GRADIENT_BOTTOM, tempColorBg);
				ColorCache.cacheColor(ACTION_BAR_BACKGROUND, tempColorBg);
				ColorCache.cacheColor(PARTICIPANT_NAME_FONT_COLOR, tempColorFg);
				ColorCache.cacheColor(PARTICIPANT_NAME_FONT_COLOR_ACCEPTED, tempColorFg);
				ColorCache.cacheColor(PARTICIPANT_NAME_FONT_COLOR_INVITED, tempColorFg);
				ColorCache.cacheColor(PARTICIPANT_STATUS_FONT_COLOR, tempColorFg);
				ColorCache.cacheColor(IMAGEBORDERFOREGROUNDWHITE, tempColorFg);

				// Active, inactive and speaking image borders all take the border color.
				ColorCache.cacheColor(PARTICIPANT_ACTIVE_IMAGE_BORDER, tempColorBr);
				ColorCache.cacheColor(PARTICIPANT_INACTIVE_IMAGE_BORDER, tempColorBr);
				ColorCache.cacheColor(PARTICIPANT_ACTIVE_SPEAKING_IMAGE_BORDER, tempColorBr);

				ColorCache.cacheColor(TABLE_VIEW_MODERATOR_NAME_COLOR, tempColorFg);				// moderator name text color
				ColorCache.cacheColor(TABLE_VIEW_PARTICIPANTS_NUMBER_COLOR, tempColorFg);	// # of Participants text color
				ColorCache.cacheColor(TABLE_VIEW_NAME_NUMBER_SEPERATOR_COLOR_TOP, tempColorBr);
				ColorCache.cacheColor(TABLE_VIEW_NAME_NUMBER_SEPERATOR_COLOR_BOTTOM, tempColorBr);

				ColorCache.cacheColor(BUTTON_BORDER, tempColorBr);
				ColorCache.cacheColor(BUTTON_HOVER_BORDER, tempColorBr);
				ColorCache.cacheColor(BUTTON_HOVER_GRADIANT_TOP, tempColorBg);
				ColorCache.cacheColor(BUTTON_HOVER_GRADIANT_BOTTOM, tempColorBg);
				ColorCache.cacheColor(BUTTON_FONT_COLOR, tempColorFg);
				ColorCache.cacheColor(BUTTON_FONT_HOVER_COLOR, tempColorFg);
				ColorCache.cacheColor(BUTTON_PHONE_BORDER, tempColorBr);
				ColorCache.cacheColor(BUTTON_PHONE_HOVER_BORDER, tempColorBr);
				ColorCache.cacheColor(BUTTON_PHONE_FILL, tempColorBg);
				ColorCache.cacheColor(BUTTON_PHONE_HOVER_FILL, tempColorBg);
				ColorCache.cacheColor(BUTTON_PHONE_FONT_COLOR, tempColorFg);
				ColorCache.cacheColor(BUTTON_PHONE_HOVER_FONT_COLOR, tempColorFg);

				// Set last but still before the flag, so every color key in this branch is cached
				// before _loaded_color becomes true.
				ColorCache.cacheColor(PARTICIPANT_VIDEO_NAME_FONT_COLOR, tempColorFg);
			}

			// Set after either branch, so a later switch into or out of high contrast only takes
			// effect once the Settings listener clears this flag.
			_loaded_color = true;
		}

	}// end of method

}

/*
 * Reads an XML description of an embedded email browser pane through SAXReader callbacks and keeps
 * what it finds in fields that callers read through getters. startElement fills display settings
 * from an "emailbrowser" element and a border and height from a "frame" element. When embedded
 * experiences are not disabled, the "embed" attribute names a file whose contents become the data
 * model. That model is kept only if its JSON or XML form names a url or gadget that EEEnablement
 * accepts. shouldRenderEE later combines the kept model with the online state, and merge copies
 * selected values from another instance.
 */
package com.ibm.workplace.noteswc.browser;

import com.ibm.commons.util.io.json.JsonException;
import com.ibm.commons.util.io.json.JsonJavaFactory;
import com.ibm.commons.util.io.json.JsonJavaObject;
import com.ibm.commons.util.io.json.JsonParser;
import com.ibm.commons.util.io.json.parser.TokenMgrError;
import com.ibm.rcp.offline.api.manager.IOfflineManager;
import com.ibm.rcp.offline.api.manager.IOfflineManagerFactory;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.ee.EEDataModelParser;
import com.ibm.workplace.noteswc.ee.EEEnablement;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NotesEmailBrowserURL extends SAXReader {
	public static final String ACTION_HEADERHEIGHT = "height"; //$NON-NLS-1$

	public static final String EMBED = "embed"; //$NON-NLS-1$
	private static final String HNOTE = "hnote"; //$NON-NLS-1$
	private static final String UNID = "unid"; //$NON-NLS-1$
	private static final String DELAYED_IMAGES = "delayedimages"; //$NON-NLS-1$
	private static final String XML_EXTENSION = ".xml"; //$NON-NLS-1$
	private static final String JSON_EXTENSION = ".json"; //$NON-NLS-1$
	private static final String APPLICATION_EMBED_XML = "application/embed+xml"; //$NON-NLS-1$
	private static final String APPLICATION_EMBED_JSON = "application/embed+json"; //$NON-NLS-1$

	private static final String GADGET = "gadget"; //$NON-NLS-1$
	private static final String URL = "url"; //$NON-NLS-1$
	private static final String STR_EMAILBROWSER_EE_JSON = "str.emailbrowser.ee.json"; //$NON-NLS-1$
	private static final String STR_EMAILBROWSER_EE_XML = "str.emailbrowser.ee.xml"; //$NON-NLS-1$
	private static final String STR_EMAILBROWSER_EE_READFROMFILE = "str.emailbrowser.ee.readFromFile"; //$NON-NLS-1$

	private static Logger logger = NotesWcLogger.get();

	String url;
	/**
	 * Stays 0 when the hWnd attribute is missing or not a number.
	 */
	int hWnd = 0;
	String action;
	boolean focus = false;
	boolean tabmove = false;
	boolean textsel = false;
	boolean rDblClk = false;
	/**
	 * -1 means no frame element was seen; a frame element with a missing or non-numeric value
	 * stores 0 instead, and merge copies only positive values.
	 */
	int border = -1;
	int height = -1;
	/**
	 * Integer.MAX_VALUE acts as "no limit" and is restored when extwindowwidth cannot be parsed.
	 */
	int maxWinWidth = Integer.MAX_VALUE;
	Color bkColor = null;
	private String eeDataModel;
	private String eeDataModelFilePath;
	/**
	 * Set only when embedded experiences are enabled and the delayedimages attribute parses;
	 * otherwise -1.
	 */
	private int delayedImages = -1;
	private int hNote = 0;
	private String unid;
	/**
	 * Created per instance and consulted only by shouldRenderEE.
	 */
	private IOfflineManager offlineManager = IOfflineManagerFactory.INSTANCE.create();

	public NotesEmailBrowserURL(InputStream inputStream) throws ParserException {
		super(inputStream);
	}

	public String getURL() {
		return url;
	}

	public void setURL(String string) {
		url = string;
	}

	public int getWinHandle() {
		return hWnd;
	}

	public void setWinHandle(int i) {
		hWnd = i;
	}

	public String getAction() {
		return action;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getMaxWinWidth() {
		return maxWinWidth;
	}

	public void setMaxWinWidth(int maxWinWidth) {
		this.maxWinWidth = maxWinWidth;
	}

	public Color getBackgroundColor() {
		return bkColor;
	}

	/**
	 * Builds a new Color from the argument's RGB on the calling thread's display; a null argument
	 * leaves the current color in place.
	 */
	public void setBackgroundColor(Color bkColor) {
		if (bkColor != null) {
			this.bkColor = new Color(
					Display.getCurrent(),
					bkColor.getRGB());
		}
	}

	public int getBorder() {
		return border;
	}

	/**
	 * Only reports the focus flag and changes nothing; it is true only when the focus attribute
	 * equals "true", ignoring case.
	 */
	public boolean setFocus() {
		return focus;
	}

	public boolean isTabMove() {
		return tabmove;
	}

	public boolean isRightDoubleClickEnabled() {
		return rDblClk;
	}

	public boolean isTextSelection() {
		return textsel;
	}

	public String getEEDataModel() {
		return this.eeDataModel;
	}

	public void setEEDataModel(String eeDataModel) {
		this.eeDataModel = eeDataModel;
	}

	public String getEEDataModelFilePath() {
		return this.eeDataModelFilePath;
	}

	public void setEEDataModelFilePath(String embedURL) {
		this.eeDataModelFilePath = embedURL;
	}

	public int getDelayedImages() {
		return delayedImages;
	}

	public int getNoteHandle() {
		return hNote;
	}

	public String getUNID() {
		return unid;
	}

	/**
	 * Merge self with new NotesEmailBrowserURL instance.
	 * 
	 * @param url the instance to merge with
	 */
	public void merge(NotesEmailBrowserURL url) {
		// A null URL or a non-positive height or border in the other instance leaves this
		// instance's value unchanged, so -1 and 0 never overwrite.
		if (url.getURL() != null) {
			this.url = url.getURL();
		}
		if (url.getHeight() > 0) {
			this.height = url.getHeight();
		}
		if (url.getBorder() > 0) {
			this.border = url.getBorder();
		}
		// The action is kept only when no URL remains after merging; for example, if both URLs are
		// null, this instance takes the other's action.
		if (this.url != null) {
			this.action = null;
		} else {
			this.action = url.getAction();
		}
	}

	/**
	 * Chooses a parser by mime type; a null mime type or any type other than the two embed types
	 * gives false without reading the model.
	 */
	private boolean canRenderEmbeddedExperience(String mimeType, String embedDataModel) {
		boolean canRender = false;

		if (mimeType != null) {
			if (mimeType.equalsIgnoreCase(APPLICATION_EMBED_JSON))
				canRender = canAccessEEFromJson(embedDataModel);
			else if (mimeType.equalsIgnoreCase(APPLICATION_EMBED_XML))
				canRender = canAccessEEFromXML(embedDataModel);
		}

		return canRender;
	}

	/**
	 * Get the object resulted from parsing.
	 * 
	 * @return the result object
	 */
	@Override
	public Object getResultObject() {
		// Nothing is built as a single result; everything parsed is exposed through the getters.
		return null;
	}

	/*
	 * Start of element callback - retrieves the data from the generated XML.
	 * namespaceURI, localName, qname - self explanatory. attrs - attribute information
	 */
	@SuppressWarnings("nls")
	public void startElement(String namespaceURI, String localName, String qname, Attributes attrs)
			throws SAXException {
		String tag;
		String val;

		// Pick whichever name is populated between localName and qname and
		// initialise tag name to that
		tag = qname.length() > 0 ? qname : localName;

		// Names are compared ignoring case, so "EmailBrowser" also matches.
		if (tag.compareToIgnoreCase("emailbrowser") == 0) //$NON-NLS-1$
		{
			action = attrs.getValue("action"); //$NON-NLS-1$
			url = attrs.getValue("url"); //$NON-NLS-1$
			try {
				hWnd = Integer.parseInt(attrs.getValue("hWnd")); //$NON-NLS-1$
			} catch (NumberFormatException nfex) {
				hWnd = 0;
			} catch (NullPointerException npex) {
				hWnd = 0;
			}

			val = attrs.getValue("focus");//$NON-NLS-1$
			// Each flag can only be switched on, so a later element with the attribute set to
			// "false" does not clear it.
			if (val != null && val.equalsIgnoreCase("true")) { //$NON-NLS-1$
				focus = true;
			}

			val = attrs.getValue("tabcmd");//$NON-NLS-1$
			if (val != null && val.equalsIgnoreCase("move")) { //$NON-NLS-1$
				tabmove = true;
			}

			val = attrs.getValue("textsel"); //$NON-NLS-1$
			if (val != null && val.equalsIgnoreCase("true")) { //$NON-NLS-1$
				textsel = true;
			}

			val = attrs.getValue("rightdoubleclick"); //$NON-NLS-1$
			if (val != null && val.equalsIgnoreCase("true")) { //$NON-NLS-1$
				rDblClk = true;
			}

			val = attrs.getValue("extwindowwidth"); //$NON-NLS-1$
			if (val != null) {
				try {
					// A non-numeric width resets the limit rather than keeping a previous value.
					maxWinWidth = Integer.parseInt(val);
				} catch (NumberFormatException nfex) {
					maxWinWidth = Integer.MAX_VALUE;
				}
			}

			val = attrs.getValue("backgroundcolor"); //$NON-NLS-1$
			if (val != null) {
				try {
					// Exactly three comma-separated integers are needed, e.g. "255,128,0"; a value
					// like "255, 128, 0" fails to parse because of the spaces, and a list of any
					// other length is ignored, so the previous color stays.
					String[] colorValues = val.split(","); //$NON-NLS-1$
					if (colorValues.length == 3) {
						bkColor = new Color(
								Display.getCurrent(),
								Integer.parseInt(colorValues[0]),
								Integer.parseInt(colorValues[1]),
								Integer.parseInt(colorValues[2]));
					}
				} catch (NumberFormatException nfex) {
				}
			}

			val = attrs.getValue(NotesEmailBrowserURL.HNOTE);
			if (val != null) {
				try {
					// A bad value is only logged at FINE, and hNote keeps its earlier value.
					hNote = Integer.parseInt(val);
				} catch (NumberFormatException nfex) {
					logger.logp(
							Level.FINE,
							NotesEmailBrowserURL.class.getName(),
							"startElement",
							"Could not parse hNote int from String: {0}",
							new Object[] { val });
				}
			}

			val = attrs.getValue(NotesEmailBrowserURL.UNID);
			if (val != null) {
				unid = val;
			}

			// When embedded experiences are disabled, both embed and delayedimages are ignored, so
			// the model fields stay null and delayedImages stays -1.
			if (!EEEnablement.isEEDisabled()) {
				val = attrs.getValue(NotesEmailBrowserURL.EMBED);
				if (val != null) {
					// read the embed temp file contents to create data model string.
					String embedDataModel = readEEDataModelFromFile(val);
					if (embedDataModel != null) {
						// Taken from the file's extension, not its contents.
						String mimeType = getMimeType(val);

						if (logger.isLoggable(Level.FINEST)) {
							logger.log(
									Level.FINEST,
									new StringBuilder(
											"The temp file containing the embedded experiences data model: ").append(val) //$NON-NLS-1$
											.toString());
							logger.log(Level.FINEST, new StringBuilder("The embedded experiences data model\n").append(
									embedDataModel).toString());
							logger.log(
									Level.FINEST,
									new StringBuilder("The mime type for the data model: ").append(mimeType)
											.toString());
						}

						// Both fields are set together, so shouldRenderEE sees either both or
						// neither from this element.
						if (canRenderEmbeddedExperience(mimeType, embedDataModel)) {
							eeDataModel = embedDataModel;
							eeDataModelFilePath = val;
						} else {
							if (logger.isLoggable(Level.FINEST)) {
								logger.log(
										Level.FINEST,
										"Did not set the data model and file path because we have determined we cannot render the embedded experience."); //$NON-NLS-1$
							}
						}
					}
				}
				val = attrs.getValue(NotesEmailBrowserURL.DELAYED_IMAGES);
				if (val != null) {
					try {
						delayedImages = Integer.parseInt(val);
					} catch (NumberFormatException nfex) {
						logger.logp(
								Level.FINE,
								NotesEmailBrowserURL.class.getName(),
								"startElement",
								"Could not parse delayed images int from String: {0}",
								new Object[] { val });
					}
					// Logged even after a failed parse, in which case it shows the unchanged
					// value, such as -1.
					logger.logp(
							Level.FINEST,
							NotesEmailBrowserURL.class.getName(),
							"startElement",
							"Notes core said there were {0} delayed images.",
							new Object[] { delayedImages });
				}
			}
		}

		// Checked separately from emailbrowser; since a tag has one name, at most one branch runs
		// for an element.
		if (tag.compareToIgnoreCase("frame") == 0) //$NON-NLS-1$
		{
			try {
				// A missing attribute gives null, and parsing falls to the catch clauses, storing
				// 0.
				border = Integer.parseInt(attrs.getValue("border")); //$NON-NLS-1$
			} catch (NumberFormatException nfex) {
				border = 0;
			} catch (NullPointerException npex) {
				border = 0;
			}

			try {
				// Reads the "height" attribute through the shared ACTION_HEADERHEIGHT name.
				height = Integer.parseInt(attrs.getValue(NotesEmailBrowserURL.ACTION_HEADERHEIGHT));
			} catch (NumberFormatException nfex) {
				height = 0;
			} catch (NullPointerException npex) {
				height = 0;
			}
		}
	}

	public String getEEMimeType() {
		// Derived again from the stored path, so it is null until a renderable model has been
		// kept.
		return getMimeType(eeDataModelFilePath);
	}

	/**
	 * Trims and lowercases before testing, so " C:\tmp\ee.JSON " gives application/embed+json; any
	 * other ending gives null.
	 */
	private String getMimeType(String embedURL) {
		String mimeType = null;
		if (embedURL != null) {
			String embedURLLowercase = embedURL.trim().toLowerCase();
			if (embedURLLowercase.endsWith(XML_EXTENSION)) {
				mimeType = APPLICATION_EMBED_XML;
			} else if (embedURLLowercase.endsWith(JSON_EXTENSION)) {
				mimeType = APPLICATION_EMBED_JSON;
			}
		}
		return mimeType;
	}

	@SuppressWarnings("nls")
	private boolean canAccessEEFromJson(String embedDataModel) {
		try {
			// TokenMgrError is an Error rather than an exception, so it needs its own catch to
			// turn bad input into false.
			Object json = JsonParser.fromJson(
					JsonJavaFactory.instanceEx,
					embedDataModel);
			// A top-level array or scalar cannot carry gadget and url keys, so it is rejected.
			if (json instanceof JsonJavaObject) {
				JsonJavaObject obj = (JsonJavaObject) json;
				String gadget = obj.getString(GADGET);
				String url = obj.getString(URL);
				return checkEEEnablement(url, gadget);
			} else {
				return false;
			}
		} catch (JsonException e) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(
						Level.WARNING,
						NoteswcPlugin.getResourceString(STR_EMAILBROWSER_EE_JSON),
						e);
			}
			return false;
		} catch (TokenMgrError t) {

			if (logger.isLoggable(Level.WARNING)) {
				logger.log(
						Level.WARNING,
						NoteswcPlugin.getResourceString(STR_EMAILBROWSER_EE_JSON),
						t);
			}
			return false;
		}
	}

	private boolean checkEEEnablement(String url, String gadget) {
		// Rendering is allowed when EEEnablement accepts either the url or the gadget value; both
		// must be rejected to refuse.
		if (!EEEnablement.isEnabled(url) && !EEEnablement.isEnabled(gadget)) {
			return false;
		}
		return true;
	}

	private boolean canAccessEEFromXML(String embedDataModel) {
		try {
			// getBytes uses the platform default charset, matching how readEEDataModelFromFile
			// decoded the file.
			ByteArrayInputStream bis = new ByteArrayInputStream(
					embedDataModel.getBytes());
			EEDataModelParser eeDataModelParser = new EEDataModelParser(bis);
			// Parse must run before the getters are read.
			eeDataModelParser.Parse();

			String gadget = eeDataModelParser.getGadgetUrl();
			String url = eeDataModelParser.getUrl();
			return checkEEEnablement(url, gadget);
		} catch (IOException e) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(
						Level.WARNING,
						NoteswcPlugin.getResourceString(STR_EMAILBROWSER_EE_XML),
						e);
			}
			return false;
		}
	}

	/**
	 * Joins lines with no separators, so a file with lines "a" and "b" yields "ab"; returns null
	 * on any IOException.
	 */
	private String readEEDataModelFromFile(String filePath) {
		FileInputStream fstream = null;
		DataInputStream dstream = null;
		BufferedReader dbuf = null;
		try {
			fstream = new FileInputStream(filePath);
			dstream = new DataInputStream(fstream);
			dbuf = new BufferedReader(new InputStreamReader(dstream));
			String sline;
			StringBuffer eeDataModelBuff = new StringBuffer();
			while ((sline = dbuf.readLine()) != null) {
				eeDataModelBuff.append(sline);
			}

			dstream.close();
			fstream.close();
			dbuf.close();
			return eeDataModelBuff.toString();
		} catch (IOException ex) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(
						Level.WARNING,
						NoteswcPlugin.getResourceString(STR_EMAILBROWSER_EE_READFROMFILE),
						ex);
			}
			return null;
		} finally {
			// Runs after both success and failure, so the streams are closed even when reading
			// stops early.
			try {
				if (fstream != null) {
					fstream.close();
				}

				if (dstream != null) {
					dstream.close();
				}

				if (dbuf != null) {
					dbuf.close();
				}
			} catch (IOException ex) {
				if (logger.isLoggable(Level.WARNING)) {
					logger.log(
							Level.WARNING,
							NoteswcPlugin.getResourceString(STR_EMAILBROWSER_EE_READFROMFILE),
							ex);
				}
			}
		}
	}

	@SuppressWarnings("nls")
	public boolean shouldRenderEE() {
		// Queried on each call, so the answer follows the current connection state.
		boolean isOnline = offlineManager.isOnline();
		if (logger.isLoggable(Level.INFO)) {
			logger.logp(
					Level.INFO,
					NotesEmailBrowserURL.class.getName(),
					"shouldRenderEE",
					"Is the client online: {0}",
					new Object[] { isOnline });
		}

		// Requires a kept model and path from startElement and an online client; otherwise false.
		if (eeDataModelFilePath != null
				&& eeDataModel != null
				&& isOnline) {
			return true;
		}

		return false;
	}
}

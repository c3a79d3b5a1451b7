/*
 * Builds searchbar XML requests for the dispatcher service and, when a reply is wanted, parses the
 * reply into an instance of this class. The static methods setFocus, setVisible, search and
 * getSearchBarWindow turn their arguments into a command code and call sendMessage. sendMessage
 * posts the request without waiting, except for the window query, which is sent and answered. For
 * an answered request, sendMessage first stores the command and text on the new reader. Parse then
 * runs startElement on the searchbar element, which replaces the command, text and height, and
 * updates the container and focus side when those attributes are present.
 */
package com.ibm.workplace.noteswc.search;

import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.workplace.notes.ipc.xml.exporter.XMLExporter;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class SearchBarResponse extends SAXReader
{
	// commands
	public static final int	CMD_UNKNOWN				= 0;
	public static final int	CMD_OPEN				= 1;
	public static final int	CMD_CLOSE				= 2;
	public static final int	CMD_HWND				= 3;
	public static final int	CMD_SEARCH				= 4;
	public static final int CMD_FOCUS               = 5;
	public static final int	CMD_SEARCH_FROM_JAVA	= 6;

	// types (of container)
	public static final int	TYPE_UNKNOWN	= 0;
	public static final int	TYPE_BAR		= 1;
	public static final int	TYPE_VIEW		= 2;

	// fields
	// parsed from xml
	private int				m_hwndNative	= 0;

	// set by client
	private int				m_cmd			= CMD_UNKNOWN;
	private int				m_type			= TYPE_UNKNOWN;
	private boolean			m_view;
	private String			m_text			= null;
	private int				m_height		= -1;

	/**
	 * Holds 0 until a searchbar element with an hWnd attribute has been parsed.
	 */
	public int gethwndNative()
	{
	    return m_hwndNative;
	}
	
	// constructor
	public SearchBarResponse(InputStream input) throws ParserException
	{
	    super(input);
	    m_hwndNative = 0;
		m_view = true;		// view has focus, not search topic
	}

	/**
	 * Always returns null, so callers read the parsed values through the getters.
	 */
	public Object getResultObject()
	{
	    return null;
	}

	public void startElement(String namespaceUri, String localName, String name, Attributes atts)
			throws SAXException
	{
		// When the qualified name is empty, the local name is used, so the element is matched
		// however the parser reports names.
		if(name.length() > 0) {
			// nothing
		}
		else {
			name = localName;
		}

		if(name.equalsIgnoreCase("searchbar")) {
			// The hWnd value is parsed as decimal first and as hex if that fails: "1A2B" fails as
			// decimal and becomes 0x1A2B = 6699. A missing value or one that is not hex makes the
			// second parse throw NumberFormatException out of this method.
			try {
				m_hwndNative = Integer.parseInt(atts.getValue("hWnd"));
			}
			catch(NumberFormatException e) {
				m_hwndNative = Integer.parseInt(atts.getValue("hWnd"), 16);
			}
			m_text = atts.getValue("text");
			// The command is reset before matching. A missing or unrecognised command value,
			// including "searchfromjava", therefore leaves CMD_UNKNOWN in place of whatever
			// sendMessage set.
			m_cmd = CMD_UNKNOWN;
			String cmd = atts.getValue("command");
			if(cmd!=null) {
				if(cmd.equalsIgnoreCase("close")) {
					m_cmd = CMD_CLOSE;
				}
				else if(cmd.equalsIgnoreCase("open")) {
					m_cmd = CMD_OPEN;
				}
				else if(cmd.equalsIgnoreCase("search")) {
					m_cmd = CMD_SEARCH;
				}
				else if(cmd.equalsIgnoreCase("window")) {
					m_cmd = CMD_HWND;
				}
				else if(cmd.equalsIgnoreCase("focus")) {
					m_cmd = CMD_FOCUS;
				}
			}
			// The container keeps its previous value when the attribute is absent or is neither
			// "view" nor "bar".
			String type = atts.getValue("container");
			if(type!=null) {
				if(type.equalsIgnoreCase("view")) {
					m_type = TYPE_VIEW;
				}
				else if(type.equalsIgnoreCase("bar")) {
					m_type = TYPE_BAR;
				}
			}
			// Parsing only ever sets this to false. Without where="up" it keeps the constructor's
			// true.
			String where = atts.getValue("where");
			if(where!=null) {
				if(where.equalsIgnoreCase("up")) {
					m_view = false;		// search topic has focus
				}
			}
			// -1 means no height was given. A height that is not numeric throws
			// NumberFormatException.
			m_height = -1;
			String heightStr = atts.getValue("height");
			if(heightStr!=null) {
				m_height = Integer.parseInt(heightStr);
			}
		}
	}

	public void setCommand(int cmd)
	{
		m_cmd = cmd;
	}

	public int getCommand()
	{
		return m_cmd;
	}

	public void setText(String text)
	{
		m_text = text;
	}

	public String getText()
	{
		return m_text;
	}

	public void setHeight(int height)
	{
		m_height = height;
	}

	public int getHeight()
	{
		return m_height;
	}

	public int getContainer()
	{
		return m_type;
	}

	public void setContainer(int type)
	{
		m_type = type;
	}

	public boolean isViewFocus()
	{
		return m_view;
	}

	//
	// send command method
	//
	public static void setFocus(String dbPath)
	{
		sendMessage(dbPath, CMD_FOCUS, null, false);
	}

	public static void setVisible(String dbPath, boolean visible)
	{
		// true maps to the open command and false to the close command. Both are posted without a
		// reply.
		int cmd = CMD_OPEN;
		if(!visible) {
			cmd = CMD_CLOSE;
		}
		sendMessage(dbPath, cmd, null, false);
	}

	public static int getSearchBarWindow(String dbPath)
	{
		SearchBarResponse resp;

		// A null path returns 0 without sending anything. Otherwise the result is the hWnd parsed
		// from the reply, or 0 if none was parsed.
		if(null != dbPath) {
			resp = sendMessage(dbPath, CMD_HWND, null, true);
		} else {
			return (0);
		}

		int hwndNative = resp.gethwndNative();

		return hwndNative;
	}

	public static void search(String dbPath, SearchQuery query)
	{
		String text = query.getText();
		// A null text returns before the query ID is checked, so even a "searchfromjava" query
		// needs non-null text.
		if(text==null) {
			return;		// nothing to search for
		}

		// test if search is just to bring up search topic
		if ("searchfromjava".equals(query.getQueryID())) {
			sendMessage(dbPath, CMD_SEARCH_FROM_JAVA, null, false);
		} else
			sendMessage(dbPath, CMD_SEARCH, text, false);
	}

	private static SearchBarResponse sendMessage(String dbHId, int cmd, String text,
			boolean reply)
	{
		SearchBarResponse resp = null;

		// The dispatcher fills this array, and only slot 0 is read, as the reply XML.
		byte[][] respArr = new byte[2][];

		// For path "db1" and the focus command the request is <request
		// headlessdbid="db1"><searchbar command="focus"></searchbar></request>.
		StringBuffer xml = new StringBuffer( "<request");
		if(dbHId != null) {
			xml.append( " headlessdbid=\"" + XMLExporter.encodeXML(dbHId) + "\"");
		}
		xml.append( "><searchbar");
		if(cmd == CMD_CLOSE) {
			xml.append( " command=\"close\"");
		} else if (cmd == CMD_OPEN) {
			xml.append( " command=\"open\"");
		} else if (cmd == CMD_FOCUS) {
			xml.append( " command=\"focus\"");
		} else if (cmd == CMD_SEARCH) {
			// A search with null text sends nothing and returns null.
			if (text==null)
				return null;
			xml.append( " command=\"search\"");
		} else if (cmd == CMD_SEARCH_FROM_JAVA) {
			xml.append( " command=\"searchfromjava\"");
		} else {
			// Any other code, including CMD_HWND and CMD_UNKNOWN, becomes the window command, and
			// the reply reader records CMD_HWND.
			cmd = CMD_HWND;
			xml.append( " command=\"window\"");
		}
		// Text is added for any command that has it; the static callers pass text only for the
		// search command.
		if(text!=null) {
			xml.append(" text=\"" + XMLExporter.encodeXML(text) + "\"");
		}
		xml.append( "></searchbar></request>");

		if(reply) {
			NotesDispatcherService.getInstance().sendMessage(xml.toString(), respArr);
			try
			{
				ByteArrayInputStream respStream = new ByteArrayInputStream(respArr[0]);
				resp = new SearchBarResponse(respStream);
				// These values are only defaults, because Parse overwrites them from the reply's
				// searchbar element.
				resp.setCommand(cmd);
				resp.setText(text);
				resp.Parse();
			}
			catch(ParserException e)
			{
				// The exception is printed only. If the constructor succeeded, the reader is still
				// returned with whatever parsing set before the failure.
				e.printStackTrace();
			}
		}
		else {
			// This posted path leaves resp null, so callers that do not ask for a reply get null.
			NotesDispatcherService.getInstance().postMessage(xml.toString());
		}

		return resp;
	}

}

/*
 * Parses view-context XML through SAX callbacks into one NotesViewContext, which getResultObject
 * returns after parsing. A viewcontext element creates the context and fills it from its own
 * attributes. Later tab, view, database, document, notesinternal and designType elements only add
 * to that context, and only once contextCreated shows it exists. Column data builds up across
 * calls: a columns element opens a fresh list, column and columnheader elements fill the shared
 * column object, and endElement appends each finished column with a running index and stores the
 * whole list on the context when columns closes.
 */
package com.ibm.workplace.noteswc.views;

import com.ibm.notes.java.ui.views.NotesUIViewColumn;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.javaui.views.NotesColumnSummary;

import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Implements a SAX reader that parses the XML string into a viewcontext.
 */
public class NotesContextReader extends SAXReader {

    // Location names as they appear in the XML
    private static final String VIEW = "VIEW";
    private static final String DATABASE = "DATABASE";
    private static final String DOCUMENT = "DOCUMENT";
    /**
     * getLocationFromString ignores case, so both "_home" and "_HOME" give the welcome location.
     */
    private static final String WELCOME = "_HOME";
    private static final String WORKSPACE = "DESK";
    private static final String REPLICATION = "_BCASE";

    // These values are used just for parsing
    private static final String ALIAS = "alias";

    /**
     * Attribute names read from view, database and document elements by setCommonAttributes.
     */
    private static final String VIEW_NAME = "name";

    /**
     * Attribute names on a column element, read by parseColumn.
     */
    private static final String HIDDEN = "hidden";

    private static final String RESPONSE = "responsesonly";

    private static final String CATEGORIZED = "categorized";

    /**
     * Element names that drive column collection in startElement and endElement.
     */
    private static final String COLUMN = "column";

    private static final String COLUMN_HEADER = "columnheader";

    private static final String COLUMNS = "columns";

    /**
     * Attribute of a columnheader element whose value becomes the column's name.
     */
    private static final String TITLE = "title";

    /**
     * Local method that converts the String location into the location id
     * 
     * @param src Location as a String
     * 
     * @return the location as an int, 0 if unknown
     */
    private static int getLocationFromString(String src) {
        // A null or unrecognised location gives 0; the ids returned here match the values
        // passed to setCommonAttributes and setLocation in startElement.
        if (src == null) {
            return NotesViewContext.LOCATION_UNKNOWN;
        }
        if (src.equalsIgnoreCase(VIEW)) {
            return NotesViewContext.LOCATION_VIEW;
        }
        if (src.equalsIgnoreCase(DATABASE)) {
            return NotesViewContext.LOCATION_DATABASE;
        }
        if (src.equalsIgnoreCase(DOCUMENT)) {
            return NotesViewContext.LOCATION_DOCUMENT;
        }
        if (src.equalsIgnoreCase(WELCOME)) {
            return NotesViewContext.LOCATION_WELCOME;
        }
        if (src.equalsIgnoreCase(WORKSPACE)) {
            return NotesViewContext.LOCATION_WORKSPACE;
        }
        if (src.equalsIgnoreCase(REPLICATION)) {
            return NotesViewContext.LOCATION_REPLICATION;
        }
        return NotesViewContext.LOCATION_UNKNOWN;
    }

    /**
     * Member variable that holds the initial viewcontext.
     */
    private NotesViewContext context = null;
    /**
     * Set once a viewcontext element has been read; the tab, view, database, document,
     * notesinternal and designType handlers are skipped until then because they write into
     * context.
     */
    private boolean contextCreated = false;
    /**
     * Column under construction, shared by the column and columnheader handlers and cleared when a
     * column element closes.
     */
    private NotesColumnSummary column;
    /**
     * Columns collected since the last columns start tag; null before any columns element and
     * again after one closes.
     */
    private List<NotesUIViewColumn> columns;
    /**
     * Index given to the next column; reset to 0 when a columns element opens or closes, so each
     * list numbers from 0.
     */
    private int columnCount = 0;

    /**
     * Construct with an input stream.
     * 
     * @param in Input stream to the raw XML
     */
    public NotesContextReader(InputStream in) throws ParserException {
        super(in);
    }

    /**
     * Construct with a reader.
     * 
     * @param in Reader attached to the raw XML.
     */
    public NotesContextReader(Reader in) throws ParserException {
        super(in);
    }

    /**
     * Method to get the parsed object
     * 
     * @return Object that holds the parsed view context.
     */
    public Object getResultObject() {
        // Null until a viewcontext element has been parsed; a second viewcontext element replaces
        // the earlier context.
        return this.context;
    }

    /**
     * Method called by the SAX parser for each start element.
     */
    @Override
    public void startElement(String namespaceURI, String localName, String qualifiedName,
            Attributes atts) throws SAXException {

        // The qualified name is preferred; the local name is used when the parser reports an empty
        // qualified name.
        String matchString;
        if (qualifiedName.length() > 0)
            matchString = qualifiedName;
        else
            matchString = localName;

        // viewcontext
        if (matchString.equalsIgnoreCase("viewcontext")) {
            this.context = new NotesViewContext();
            contextCreated = true;

            // hwnd, location, notesurl, focuswindow, replicaid, hashid
            for (int i = 0; i < atts.getLength(); i++) {
                String attname = atts.getQName(i);

                if (attname.equalsIgnoreCase("hwnd")) {
                    String hwndString = atts.getValue(i);
                    try {
                        // An hwnd value that is not an integer is logged at FINE and skipped, so
                        // this attribute sets no handle.
                        this.context.setHandleNotesNative(Integer.parseInt(hwndString));
                    } catch (NumberFormatException e) {
                        if (NotesWcLogger.get().isLoggable(Level.FINE)) {
                            NotesWcLogger.get().log(Level.FINE,
                                    "Exception in parsing the hwnd of xml:", e);
                        }
                    }
                }
                else if (attname.equalsIgnoreCase("location")) {
                    String location = atts.getValue(i);
                    int locationId = getLocationFromString(location);
                    // An unrecognised location string maps to LOCATION_UNKNOWN; this explicit
                    // attribute is the one place in the file that passes true as the second
                    // argument.
                    this.context.setLocation(locationId, true);
                }
                else if (attname.equalsIgnoreCase("notesurl")) {
                    String url = atts.getValue(i);
                    this.context.setUrl(url);
                }
                else if (attname.equalsIgnoreCase("notesurlWithPath")) {
                    String url = atts.getValue(i);
                    this.context.setUrlWithPath(url);
                }
                else if (attname.equalsIgnoreCase("homepage")) {
                    // welcome location
                    this.context.setLocation(NotesViewContext.LOCATION_WELCOME, false);
                }
                else if (attname.equalsIgnoreCase("externalurl")) {
                    String externalURL = atts.getValue(i);
                    this.context.setExternalUrl(externalURL);
                }
                else if (attname.equalsIgnoreCase("focuswindow")) {
                    // Only the presence of the attribute is checked; its value is never read, so
                    // any value sets focus.
                    this.context.setFocusWindow(true);
                }
                else if (attname.equalsIgnoreCase("replicaid")) {
                    String replicaid = atts.getValue(i);
                    this.context.setReplicaId(replicaid);
                }
                else if (attname.equalsIgnoreCase("hashid")) {
                    String hashid = atts.getValue(i);
                    this.context.setHashId(hashid);
                }
                else if (attname.equalsIgnoreCase("server")) {
                    String servername = atts.getValue(i);
                    this.context.setServerName(servername);
                }
                else if (attname.equalsIgnoreCase("clientType")) {
                    String clientType = atts.getValue(i);
                    this.context.setClientType(clientType);
                }
            }
            return;
        }

        // tab
        if (matchString.equalsIgnoreCase("tab") && contextCreated) {

            for (int i = 0; i < atts.getLength(); i++) {
                String attname = atts.getQName(i);

                if (attname.equalsIgnoreCase("title")) {
                    this.context.setTitle(atts.getValue(i));
                }
                else if (attname.equalsIgnoreCase("imageref")) {
                    this.context.setImageRef(atts.getValue(i));
                }
                else if (attname.equalsIgnoreCase("pageid")) {
                    this.context.setPageId(atts.getValue(i));
                }
                else if (attname.equalsIgnoreCase("alias")) {
                    this.context.setDesignAlias(atts.getValue(i));
                }
                else if (attname.equalsIgnoreCase("wctwndrefid")) {
                    this.context.setWindowReference(atts.getValue(i));
                }
                else if (attname.equalsIgnoreCase("opennewwnd")) {
                    // Only the value "true", in any case, sets the flag; any other value leaves it
                    // as it was, so it is never cleared here.
                    if ("true".equalsIgnoreCase(atts.getValue(i))) {
                        this.context.setOpenInNewWindow(true);
                    }
                }
                else if (attname.equalsIgnoreCase("openindesigner")) {
                    if ("true".equalsIgnoreCase(atts.getValue(i))) {
                        this.context.setCanOpenInDesigner(true);
                    }
                }
            }
            return; // return immediately
        }

        // view
        if (matchString.equalsIgnoreCase("view") && contextCreated) {
            // Each of these three elements sets the context's location and then reads the shared
            // attribute set; the same location id goes to the title and URL setters in
            // setCommonAttributes.
            setCommonAttributes(atts, this.context, NotesViewContext.LOCATION_VIEW);
        }
        // database
        else if (matchString.equalsIgnoreCase("database") && contextCreated) {
            setCommonAttributes(atts, this.context, NotesViewContext.LOCATION_DATABASE);
        }
        // document
        else if (matchString.equalsIgnoreCase("document") && contextCreated) {
            setCommonAttributes(atts, this.context, NotesViewContext.LOCATION_DOCUMENT);
        }
        // notesinternal
        else if (matchString.equalsIgnoreCase("notesinternal") && contextCreated) {
            for (int i = 0; i < atts.getLength(); i++) {
                String attname = atts.getQName(i);

                // Unlike the other attribute checks, the id name is matched with case; a null
                // value gives -1.
                if (attname.equals("id")) {
                    String iconIdString = atts.getValue(i);
                    if (iconIdString != null) {
                        this.context.setNotesInternal(Integer.parseInt(iconIdString));
                    } else {
                        this.context.setNotesInternal(-1);
                    }
                }
            }
        }
        // designType
        else if (matchString.equalsIgnoreCase("designType") && contextCreated) {
            for (int i = 0; i < atts.getLength(); i++) {
                String attname = atts.getQName(i);

                if (attname.equalsIgnoreCase("value")) {
                    this.context.setDesignType(atts.getValue(i));
                }

            }
        }
        else if (qualifiedName.equalsIgnoreCase(COLUMNS)) {
            // A new columns element discards any list in progress and restarts numbering at 0.
            this.columns = new ArrayList<>();
            this.columnCount = 0;
        }
        else if (qualifiedName.equalsIgnoreCase(COLUMN)) {
            // For example, three column elements inside one columns element get indexes 0, 1 and
            // 2, with the counter advanced in endElement.
            parseColumn(atts);
        }
        // COLUMN_HEADER
        else if (qualifiedName.equals(COLUMN_HEADER)) {
            // A columnheader fills the column already open, or creates one if none is open yet.
            parseColumnHeader(atts);
        }
    }

    @Override
    public void endElement(String nsURI, String lName, String qName) throws SAXException {
        super.endElement(nsURI, lName, qName);

        // Closing columns stores the collected list on the context and resets the list and the
        // counter for the next columns element.
        if (qName.equals(COLUMNS)) {
            this.context.setColumns(this.columns);
            this.columnCount = 0;
            this.columns = null;
        }
        if (qName.equalsIgnoreCase(COLUMN)) {
            // Each closing column appends the shared column object and clears it, so the next
            // column or columnheader starts a fresh NotesColumnSummary; the counter then supplies
            // the next index.
            this.columns.add(this.column);
            this.column = null;
            this.columnCount++;
        }

    }

    // <column hidden=... responsesonly=... categorized=...>
    private void parseColumn(Attributes atts) {
        // createColumn keeps any column object already open, so values set on it earlier stay.
        createColumn();
        this.column.setIndex(this.columnCount);

        for (int i = 0; i < atts.getLength(); i++) {
            String attname = atts.getQName(i);

            if (attname.equalsIgnoreCase(HIDDEN)) {
                String hiddenString = atts.getValue(i);
                // Boolean.valueOf gives true only for "true" in any case; any other text, or a
                // null value, gives false.
                this.column.setHidden(Boolean.valueOf(hiddenString));
            }
            if (attname.equalsIgnoreCase(RESPONSE)) {
                String response = atts.getValue(i);
                this.column.setResponse(Boolean.valueOf(response));
            }
            if (attname.equalsIgnoreCase(CATEGORIZED)) {
                String category = atts.getValue(i);
                this.column.setCategory(Boolean.valueOf(category));
            }

        }
    }

    /**
     * Creates the column object only when none is open; it stays shared until a column element
     * closes.
     */
    private void createColumn() {
        if (this.column == null) {
            this.column = new NotesColumnSummary();
        }
    }

    // <columnheader title=...>
    private void parseColumnHeader(Attributes atts) {

        createColumn();

        for (int i = 0; i < atts.getLength(); i++) {
            String attname = atts.getQName(i);

            if (attname.equalsIgnoreCase(TITLE)) {
                String title = atts.getValue(i);
                this.column.setName(title);
            }

        }
    }

    private void setCommonAttributes(Attributes atts, NotesViewContext context, int location) {

        // The location is set before the attributes are read, and false is passed as the second
        // argument, as for homepage.
        context.setLocation(location, false);

        for (int i = 0; i < atts.getLength(); i++) {
            String attname = atts.getQName(i);
            if (attname.equalsIgnoreCase("title")) {
                // The title and URL setters take the location, which ties each value to the
                // element being read.
                context.setTitle(location, atts.getValue(i));
            }
            else if (attname.equalsIgnoreCase("search")) {
                String title = atts.getValue(i);
                // A search value becomes the URL only when it starts with "notes:" in any case, so
                // "Notes:..." is stored and "http:..." is not, yet the search flag is set for
                // every search value.
                if (title.toLowerCase().startsWith("notes:")) {
                    context.setUrl(location, title);
                }
                context.setHasSearchUrl(location);
            }
            else if (attname.equalsIgnoreCase("url")) {
                context.setUrl(location, atts.getValue(i));
            }
            else if (attname.equalsIgnoreCase("searchbar")) {
                // Only "open", in any case, makes the search bar visible; other values leave the
                // flag unchanged.
                if (atts.getValue(i).equalsIgnoreCase("open")) {
                    context.setIsSearchBarVisible(true);
                }
            }
            else if (attname.equalsIgnoreCase("hasqueryclose")) {
                if ("true".equalsIgnoreCase(atts.getValue(i))) {
                    context.setQueryClose(true);
                }
            }
            else if (attname.equalsIgnoreCase(VIEW_NAME)) {
                context.setViewName(atts.getValue(i));
            }
            else if (attname.equalsIgnoreCase(ALIAS)) {
                String alias = atts.getValue(i);
                // The single alias is wrapped in a new one-element list because setAlias takes a
                // list.
                List list = new ArrayList();
                list.add(alias);
                context.setAlias(list);
            }

        }

    }
}

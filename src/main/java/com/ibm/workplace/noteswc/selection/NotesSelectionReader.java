package com.ibm.workplace.noteswc.selection;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.browser.EmailBrowser;
import com.ibm.workplace.noteswc.browser.NotesEmailBrowserText;
import com.ibm.workplace.noteswc.content.internal.NotesLifecycleNotifier;
import com.ibm.workplace.noteswc.swt.AbstractNotesControl;
import com.ibm.workplace.noteswc.swt.NotesSashControl;
import com.ibm.workplace.noteswc.util.LiveNameAccess;
import com.ibm.workplace.noteswc.views.NotesView;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class implements an Xml parser which knows the syntax used
 * for a Notes Selection. For example, the open document selection
 * will have a document URL, title, preview flag, deny edit flag, 
 * view URL and handles to identify the Notes view, the notes document, etc.
 * 
 * For attachments(file selection), the parsed attachments are available.
 * Other attributes include title, view URL, and URL.
 * 
 * NotesSelectionReader supports the following XML elements:
 * 
 * NotesSelection 		- document set selected by user
 * 	ViewNoteSelection 	- one document in doc set
 * 	DocTextSelection	- set if a document (or subset) is selected
 * 		File			- one file element (one attachment) of multiple selection
 * 	livename			- live name(s) selected by user
 */
public class NotesSelectionReader
        extends FileAttachmentSaxReader {

    private final static String FILE = "file";
    private boolean _gotViewApp = false;
    private boolean _gotOpenDoc = false;
    private boolean _gotAttach = false;
    private String _liveName;
    private Vector _docSummary;
    private NotesDocumentSummary _currDoc;
    private int _winHandle = 0;
    private int _focusHandle = 0;
    private String _viewUrl = null;
    private int _noteHandle = 0;
    private String _repId = null;
    private String _dbPath = null;
    private String _dbServer = null;
    private boolean _preview = false;
    /**
     * Defaults to true, so the document counts as focused unless focus="false" arrives.
     */
    private boolean _focus = true;
    private String _url = null;
    private boolean _readwrite = false;
    private String _title = null;
    private boolean _browser = false;
    private String _unid = null;
    private boolean _annotate = false;
    private String _form = null;
    /**
     * Starts as true, and only a selection="true" attribute on DocTextSelection clears it.
     */
    private boolean _empty = true;
    private boolean _caret = false;
    private boolean _text = false;
    private boolean _caninsert = false;
    private boolean _editdenied = false;
    private boolean _complex = false;
    private String _fieldName = "";
    private String _fieldType = "";
    /**
     * Kept as "" rather than null so that hasLifecyle() and getSelection() can call length()
     * safely.
     */
    private String _lifecycle = "";
    private int _offset = 0;
    private int _length = 0;

    /**
     * Add the fields we gather up to a NotesDocumentSummary or subclass
     *
     * @param summary
     *            NotesDocumentSummary
     */
    private void addCommonFields( NotesDocumentSummary summary ) {
        // The URL is built in a local so that adding the note handle never changes _url. That
        // matters because addCommonFields runs once per live name.
        String url = null;
        if ( _url != null ) {
            url = new String( _url );
        }
        if ( summary instanceof NotesOpenDocumentSummary ) {
            NotesOpenDocumentSummary ods = (NotesOpenDocumentSummary) summary;
            ods.setHandle( _winHandle );
            ods.setFocusHandle( _focusHandle );
            ods.setNoteHandle( _noteHandle );
            ods.setReadWrite( _readwrite );
            ods.setAnnotation( _annotate );
            ods.setPreview( _preview );
            ods.setUnid( _unid );
            ods.setForm( _form );
            ods.setDenyEdit( _editdenied );

            if ( url != null && _noteHandle > 0 ) {
                // to use the note handle in the URL we append it here:
                if ( url.indexOf( '?' ) < 0 ) {
                    url = url + "?";
                } else {
                    url = url + "&";
                }

                url = url + "h=" + _noteHandle;
                // "p=1" is added after an "&", so a preview URL ends in "h=42&p=1".
                if ( _preview ) {
                    url += "&p=1";
                }

            }

        }

        if ( summary instanceof NotesFieldSelection ) {
            NotesFieldSelection sel = (NotesFieldSelection) summary;
            sel.setFieldName( _fieldName );
            sel.setFieldType( _fieldType );
            sel.setEmpty( _empty );
            sel.setOffset( _offset );
            sel.setLength( _length );
            sel.setComplex( _complex );
        }

        summary.setTitle( _title );
        summary.setReplicaID( _repId );
        summary.setFilePath( _dbPath );
        summary.setServer( _dbServer );
        // The URL goes through setDocumentUrl so that the document key always matches the final
        // URL.
        NotesSelectionReader.setDocumentUrl( summary, url );

    }

    /**
     * Returns null unless a File element was seen. A file selection that can take inserts requires
     * editable="true" and no denyedit="true".
     */
    private NotesFileSelection getAttachments() {
        if ( _gotAttach == false ) {
            return null;
        }
        NotesFileSelection fileSel;
        if ( this._caninsert && !this._editdenied ) {
            // the field is editable, hence we return a caret selection.
            fileSel = new NotesFileCaretSelection();
        } else {
            fileSel = new NotesFileSelection();
        }
        // Every attachment points back to the new selection as both its document and its
        // container.
        List files = getParsedAttachments();
        for ( Iterator iter = files.iterator(); iter.hasNext(); ) {
            NotesFileAttachment element = (NotesFileAttachment) iter.next();
            // set the selection
            element.setDocument( fileSel );
            element.setContainer( fileSel );
        }

        fileSel.setFiles( files );
        // add the content fields
        addCommonFields( fileSel );
        return fileSel;
    }

    /**
     * Sets the url of a document and creates a NotesDocumentKey for it.
     *
     * @param docSummary
     * @param url
     */
    protected static void setDocumentUrl( NotesDocumentSummary docSummary, String url ) {

        // The key is derived from the URL, and a null URL clears the key so an old key cannot stay
        // behind.
        docSummary.setUrl( url );
        if ( url == null ) {
            docSummary.setDocumentKey( null );
        } else {
            docSummary.setDocumentKey( new NotesDocumentKey( url ) );
        }

    }

    /**
     * Returns null unless a DocTextSelection was seen. The concrete type depends, in order, on
     * caret, then text, then browser, then whether the field is editable and edit is not denied.
     */
    private NotesOpenDocumentSummary getOpenDocument() {
        if ( _gotOpenDoc == false ) {
            return null;
        }
        NotesOpenDocumentSummary ods = null;
        if ( !_caret ) {
            // the topmost document (the one with input focus)
            // was active but nothing was selected:
            ods = new NotesOpenDocumentSummary();
        } else {
            // the user highlighted some text inside the topmost document:
            if ( _text ) {
                // the user selected text in the doc body (rich text field)
                if ( _browser ) {
                    ods = new NotesEmailBrowserText();
                } else if ( this._caninsert && !this._editdenied ) {
                    ods = new NotesTextCaretSelection();
                } else {
                    ods = new NotesTextSelection();
                }
            } else {
                // not in a rich text area - could be a dialog or text field etc.
                if ( this._caninsert && !this._editdenied ) {
                    // inside some text field, caret style
                    ods = new NotesCaretSelection();
                } else {
                    // some field but not text
                    ods = new NotesFieldSelection();
                }
            }
        }

        // add the content fields we read
        addCommonFields( ods );
        return ods;
    }

    /**
     * Stays null unless NotesSelection had class CViewNoteSelection or noclass, because only those
     * create the vector.
     */
    private Vector getDocuments() {
        // could return null if no selection was made
        return _docSummary;
    }

    /**
     * Returns null when no live name was read. A comma only counts as a list separator when it is
     * not the first character.
     */
    private Vector getLiveNames() {
        if ( _liveName == null ) {
            return null;
        }
        Vector v = new Vector();
        String listOfNames = new String( _liveName );
        // determine if it is a list of names (separated by comma)
        if ( listOfNames.indexOf( ',' ) > 0 ) {
            StringTokenizer st = new StringTokenizer( listOfNames, "," );
            // Empty tokens between commas are skipped by StringTokenizer, so "a,,b" gives two
            // names.
            while ( st != null && st.hasMoreElements() ) {
                String name = st.nextToken()
                        .trim();
                // strip an '@' suffix that contains no '.'
                int pos = name.indexOf( '@' );
                if ( pos > 0 ) {
                    String tail = name.substring( pos );
                    if ( tail.indexOf( '.' ) == -1 ) {
                        name = name.substring( 0, name
                                .indexOf( '@' ) );
                    }
                }
                NotesDocumentSummary dso = LiveNameAccess
                        .newLiveNameSelection();
                dso.setDisplayName( name );
                addCommonFields( dso );
                v.add( dso );
            }
        } else {
            // a single name
            NotesDocumentSummary dso = LiveNameAccess.newLiveNameSelection();
            // strip an '@' suffix that contains no '.'
            int pos = listOfNames.indexOf( '@' );
            if ( pos > 0 ) {
                String tail = listOfNames.substring( pos );
                if ( tail.indexOf( '.' ) == -1 ) {
                    listOfNames = listOfNames.substring( 0, listOfNames
                            .indexOf( '@' ) );
                }
            }
            dso.setDisplayName( listOfNames );
            addCommonFields( dso );
            v.add( dso );
        }
        return v;
    }

    /**
     * Gets the top-level Notes window handle
     *
     * @return int, the handle, zero if not set
     */
    public int getWinHandle() {
        return _winHandle;
    }

    public boolean isPreview() {
        return _preview;
    }

    /**
     * An explicit focus="false" is only overridden when the selection is in a browser and that
     * window's sash control reports that its email browser has document focus.
     */
    public boolean hasDocFocus() {
        if ( _focus ) {
            return true;
        }
        if ( !_browser ) {
            // no other cases we're aware of
            return false;
        }
        // see if this notes window has a browser with doc focus
        AbstractNotesControl control = NotesView
                .getNotesControl( this._winHandle );
        if ( control instanceof NotesSashControl ) {
            EmailBrowser emailBrowser = ( (NotesSashControl) control )
                    .getBrowser();
            if ( emailBrowser != null ) {
                return emailBrowser.hasDocFocus();
            }
        }
        return false;

    }

    public boolean hasLifecyle() {
        if ( _lifecycle.length() > 0 ) {
            return true;
        }
        return false;
    }

    private void clearLifecycle() {
        _lifecycle = "";
    }
    /**
     * Constructs a NotesSelectionReader instance and scans the specified input
     * buffer. An exception is thrown for any problems.
     */
    public NotesSelectionReader( final InputStream inStream )
            throws ParserException {
        // hand off to super class
        super( inStream );
    }

    /**
     * Return the parsed object for this response
     *
     * @return null
     */
    public Object getResultObject() {
        // not used
        return null;
    }

    /*Javadoc copied from interface: DefaultHandler */
    public void endElement( final String uri, final String localName,
            final String qName ) throws SAXException {
        // The superclass sees the end tag first, which keeps its attachment parsing consistent.
        super.endElement( uri, localName, qName );
        // determine the true Element name
        String eltname;
        // An empty qName means the parser is not namespace-qualifying names, so the local name is
        // used instead.
        if ( qName.length() > 0 ) {
            eltname = qName;
        } else {
            eltname = localName;
        }
        if ( eltname.compareToIgnoreCase( "ViewNoteSelection" ) == 0 ) {
            // A finished ViewNoteSelection is added only when NotesSelection created _docSummary
            // before it. Otherwise add() throws a NullPointerException.
            if ( _currDoc != null ) {
                _docSummary.add( _currDoc );
                _currDoc = null;
            }
            return;
        }

    }

    /**
     * Receive notification of the beginning of an element.
     *
     * @param uri
     *            String representing the element's Namespace.
     * @param localName
     *            String representing the element's local name.
     * @param qName
     *            String representing the element's qualified name.
     * @param attrs
     *            Attributes The specified or defaulted attributes.
     * @exception SAXException
     *                any SAX exception, possibly wrapping another exception
     */
    public void startElement( final String uri, final String localName,
            final String qName, final Attributes attrs ) throws SAXException {
        // allow superclass to perform base functionality
        super.startElement( uri, localName, qName, attrs );

        String eltname;
        if ( qName.length() > 0 ) {
            eltname = qName;
        } else {
            eltname = localName;
        }
        if ( eltname.compareToIgnoreCase( "livename" ) == 0 ) {
            for ( int i = 0; i < attrs.getLength(); i++ ) {
                String qn = attrs.getQName( i );
                if ( qn.equalsIgnoreCase( "name" ) ) {
                    // When several attributes are named "name", the last one wins. The livename
                    // value is not trimmed, unlike DocTextSelection's "names".
                    _liveName = attrs.getValue( i );
                }

            }
            return;
        }
        if ( eltname.compareToIgnoreCase( "ViewNoteSelection" ) == 0 ) {
            // A nested ViewNoteSelection reuses the document that is already open instead of
            // starting a new one.
            if ( _currDoc == null ) {
                _currDoc = new NotesDocumentSummary();
            }
            for ( int i = 0; i < attrs.getLength(); i++ ) {
                String qn = attrs.getQName( i );

                if ( qn.equalsIgnoreCase( "url" ) ) {
                    NotesSelectionReader.setDocumentUrl( _currDoc, attrs
                            .getValue( i ) );
                }

                if ( qn.equalsIgnoreCase( "imuserid" ) ) {
                    _currDoc.setDisplayName( attrs.getValue( i ) );
                }
            }
            return;
        }

        // Note: the top-level elements could contain a viewurl. In case of
        // an open document, we pull it out when we see attribute "viewurl"
        // of the DocTextSelection element.
        if ( eltname.compareToIgnoreCase( "NotesSelection" ) == 0 ) {

            for ( int i = 0; i < attrs.getLength(); i++ ) {

                String qn = attrs.getQName( i );

                if ( qn.equalsIgnoreCase( "class" ) ) {
                    String clsValue = attrs.getValue( i );
                    if ( ( clsValue.compareToIgnoreCase( "CViewNoteSelection" ) == 0 )
                            || ( clsValue.compareToIgnoreCase( "noclass" ) == 0 ) ) {
                        _docSummary = new Vector();
                    } else if ( clsValue.compareToIgnoreCase( "CViewSelection" ) == 0 ) {
                        // got view only, we will synthesize an application selection
                        // wrapping the view
                        _gotViewApp = true;
                    }
                } // end class

                if ( qn.equalsIgnoreCase( "handle" ) ) {
                    String xHandle = attrs.getValue( i );
                    if ( ( xHandle != null ) && !xHandle.equalsIgnoreCase( "" ) ) {
                        // A handle that is not numeric throws NumberFormatException out of the SAX
                        // callback, and the same applies to every Integer.parseInt below.
                        _winHandle = Integer.parseInt( xHandle );

                    } // end if
                    continue;
                }
                if ( qn.equalsIgnoreCase( "viewurl" ) ) {
                    _viewUrl = attrs.getValue( i );
                    if ( _viewUrl != null ) {
                        _viewUrl = _viewUrl.trim();
                        if ( _viewUrl.length() == 0 ) {
                            _viewUrl = null;
                        }
                    }
                    continue;
                }

            } // end loop thru attrs

            return;
        }

        // Open editable document selection
        if ( eltname.compareToIgnoreCase( "DocTextSelection" ) == 0 ) {
            // This is set before the attributes are read, so even an element with no attributes
            // produces an open-document summary.
            _gotOpenDoc = true;

            for ( int i = 0; i < attrs.getLength(); i++ ) {
                String qn = attrs.getQName( i );

                if ( qn.equalsIgnoreCase( "handle" ) ) {
                    String xHandle = attrs.getValue( i );
                    if ( ( xHandle != null ) && !xHandle.equalsIgnoreCase( "" ) ) {
                        _winHandle = Integer.parseInt( xHandle );

                    } // end if
                    continue;
                }
                // Get the URL of the document if present.
                if ( qn.equalsIgnoreCase( "url" ) ) {
                    _url = attrs.getValue( i );
                    if ( _url != null ) {
                        _url = _url.trim();
                        if ( _url.length() == 0 ) {
                            _url = null;
                        }
                    }
                    continue;
                }
                if ( qn.equalsIgnoreCase( "viewurl" ) ) {
                    _viewUrl = attrs.getValue( i );
                    if ( _viewUrl != null ) {
                        _viewUrl = _viewUrl.trim();
                        if ( _viewUrl.length() == 0 ) {
                            _viewUrl = null;
                        }
                    }
                    continue;
                }
                // Get the document title if available
                if ( qn.equalsIgnoreCase( "title" ) ) {
                    _title = attrs.getValue( i );
                    if ( _title != null ) {
                        _title = _title.trim();
                        if ( _title.length() == 0 ) {
                            _title = null;
                        }
                    }
                    continue;
                }
                if ( qn.equalsIgnoreCase( "names" ) ) {
                    _liveName = attrs.getValue( i );
                    if ( _liveName != null ) {
                        _liveName = _liveName.trim();
                        if ( _liveName.length() == 0 ) {
                            _liveName = null;
                        }
                    }
                    continue;
                }
                // default: title is null, not provided
                if ( qn.equalsIgnoreCase( "selection" ) ) {
                    // nonempty field selection is true, could be complex selection
                    String xSel = attrs.getValue( i );
                    // Boolean attributes only ever turn a flag on, or for focus, off. A repeated
                    // element cannot reset a flag that is already set.
                    if ( ( xSel != null ) && xSel.equalsIgnoreCase( "true" ) ) {
                        _empty = false;

                    }
                    continue;
                }
                // caret selection separately, text or just field
                if ( qn.equalsIgnoreCase( "caret" ) ) {
                    String xCaret = attrs.getValue( i );
                    if ( ( xCaret != null ) && xCaret.equalsIgnoreCase( "true" ) ) {
                        _caret = true;
                    }
                    continue;
                }
                // can we insert text into the current field?
                if ( qn.equalsIgnoreCase( "editable" ) ) {
                    String xedit = attrs.getValue( i );
                    if ( ( xedit != null ) && xedit.equalsIgnoreCase( "true" ) ) {
                        _caninsert = true;
                    }
                    continue;
                }
                // was edit denied (for some reason)?
                if ( qn.equalsIgnoreCase( "denyedit" ) ) {
                    String xedit = attrs.getValue( i );
                    if ( ( xedit != null ) && xedit.equalsIgnoreCase( "true" ) ) {
                        _editdenied = true;
                    }
                    continue;
                }
                // complex selection means that two or more fields are selected
                if ( qn.equalsIgnoreCase( "complexsel" ) ) {
                    String xComplex = attrs.getValue( i );
                    if ( ( xComplex != null )
                            && xComplex.equalsIgnoreCase( "true" ) ) {
                        _complex = true;
                    }
                    continue;
                }
                // browser selection
                if ( qn.equalsIgnoreCase( "browser" ) ) {
                    String xText = attrs.getValue( i );
                    if ( ( xText != null ) && xText.equalsIgnoreCase( "true" ) ) {
                        _browser = true;
                    }
                    continue;
                }
                // either text selection or just field selection
                if ( qn.equalsIgnoreCase( "text" ) ) {
                    String xText = attrs.getValue( i );
                    if ( ( xText != null ) && xText.equalsIgnoreCase( "true" ) ) {
                        _text = true;
                    }
                    continue;
                }
                if ( qn.equalsIgnoreCase( "preview" ) ) {
                    String xPrev = attrs.getValue( i );
                    if ( ( xPrev != null ) && xPrev.equalsIgnoreCase( "true" ) ) {
                        _preview = true;
                    }
                    continue;
                }
                if ( qn.equalsIgnoreCase( "focus" ) ) {
                    String xFoc = attrs.getValue( i );
                    if ( ( xFoc != null ) && xFoc.equalsIgnoreCase( "false" ) ) {
                        _focus = false;
                    }
                    continue;
                }
                if ( qn.equalsIgnoreCase( "focuswnd" ) ) {
                    // window handle with focus
                    String xFoc = attrs.getValue( i );
                    if ( ( xFoc != null ) && !xFoc.equalsIgnoreCase( "" ) ) {
                        _focusHandle = Integer.parseInt( xFoc );
                    }
                    continue;
                }
                if ( qn.equalsIgnoreCase( "offset" ) ) {
                    String str = attrs.getValue( i );
                    if ( ( str != null ) && !str.equalsIgnoreCase( "" ) ) {
                        _offset = Integer.parseInt( str );
                    }
                    continue;
                }
                if ( qn.equalsIgnoreCase( "length" ) ) {
                    String str = attrs.getValue( i );
                    if ( ( str != null ) && !str.equalsIgnoreCase( "" ) ) {
                        _length = Integer.parseInt( str );
                    }
                    continue;
                }
                if ( qn.equalsIgnoreCase( "fieldname" ) ) {
                    String str = attrs.getValue( i );
                    if ( ( str != null ) && !str.equalsIgnoreCase( "" ) ) {
                        _fieldName = str;
                    }
                    continue;
                }
                // field type
                if ( qn.equalsIgnoreCase( "fieldtype" ) ) {
                    String str = attrs.getValue( i );
                    if ( ( str != null ) && !str.equalsIgnoreCase( "" ) ) {
                        _fieldType = str;
                    }
                    continue;
                }
                if ( qn.equalsIgnoreCase( "repid" ) ) {
                    String str = attrs.getValue( i );
                    if ( ( str != null ) && !str.equalsIgnoreCase( "" ) ) {
                        _repId = str;
                    }
                    continue;
                }
                if ( qn.equalsIgnoreCase( "dbserver" ) ) {
                    // This is stored even when null or empty, unlike the other database fields.
                    String str = attrs.getValue( i );
                    // can be null when working locally
                    _dbServer = str;
                    continue;
                }
                if ( qn.equalsIgnoreCase( "dbpath" ) ) {
                    String str = attrs.getValue( i );
                    if ( ( str != null ) && !str.equalsIgnoreCase( "" ) ) {
                        _dbPath = str;
                    }
                    continue;
                }
                if ( qn.equalsIgnoreCase( "readwrite" ) ) {
                    String str = attrs.getValue( i );
                    if ( ( str != null ) && str.equalsIgnoreCase( "true" ) ) {
                        _readwrite = true;
                    }
                    continue;
                }
                if ( qn.equalsIgnoreCase( "annotate" ) ) {
                    String str = attrs.getValue( i );
                    if ( ( str != null ) && str.equalsIgnoreCase( "true" ) ) {
                        _annotate = true;
                    }
                    continue;
                }
                if ( qn.equalsIgnoreCase( "hnote" ) ) {
                    String xHnote = attrs.getValue( i );
                    if ( ( xHnote != null ) && !xHnote.equalsIgnoreCase( "" ) ) {
                        _noteHandle = Integer.parseInt( xHnote );

                    } // end if
                    continue;
                }
                if ( qn.equalsIgnoreCase( "unid" ) ) {
                    _unid = attrs.getValue( i );
                    if ( _unid != null ) {
                        _unid = _unid.trim();
                        if ( _unid.length() == 0 ) {
                            _unid = null;
                        }
                    }
                    continue;
                }
                // default: unid is null, not provided
                if ( qn.equalsIgnoreCase( "formname" ) ) {
                    _form = attrs.getValue( i );
                    if ( _form != null ) {
                        _form = _form.trim();
                        if ( _form.length() == 0 ) {
                            _form = null;
                        }
                    }
                    continue;
                }
                // default: form name is null, not provided
                if ( qn.equalsIgnoreCase( "lifecycle" ) ) {
                    _lifecycle = attrs.getValue( i );
                    if ( _lifecycle == null ) {
                        _lifecycle = "";
                    }
                    continue;
                }
                // default: lifecycle is "", not provided

            } // end loop thru attrs
            return;
        } // end open document selection

        // File selection
        if ( eltname.compareToIgnoreCase( NotesSelectionReader.FILE ) == 0 ) {
            _gotAttach = true;
            return;
        }

    }

    /**
     * @return NotesDocumentSummary
     */
    private NotesDocumentSummary getDocumentSummary() {
        // Attachments take priority over an open document when both are present.
        NotesOpenDocumentSummary summary = null;
        if ( _gotAttach ) {
            summary = getAttachments();
        } else if ( _gotOpenDoc ) {
            summary = getOpenDocument();
        }
        return summary;
    }

    /**
     * Get a structured selection for the workbench part given. The selection could
     * be for view(s), document(s), or live name(s) elements.
     *
     * @param part
     *            IWorkbenchPart
     * @return ISelection.
     */
    public ISelection getSelection( IWorkbenchPart part ) {
        Vector documents = this.getDocuments();
        Vector liveNames = this.getLiveNames();
        NotesDocumentSummary docSummary = this.getDocumentSummary();
        NotesViewContext context = null;

        boolean gotOpenDoc = false;
        // Get the view context if the source is a NotesView
        if ( part instanceof NotesView ) {
            NotesView view = (NotesView) part;
            context = view.getContext();
        }

        // The order matters. View documents win over everything else. Next come live names, which
        // can follow an open document that has already been made current and whose events have
        // fired. Next is the document summary, and last is the application info.
        if ( ( documents != null ) && ( documents.size() > 0 ) ) {
            for ( Iterator iter = documents.iterator(); iter.hasNext(); ) {
                NotesDocumentSummary element = (NotesDocumentSummary) iter
                        .next();
                setDocumentContext( element, part, context );
            }
            // return view selection
            return new StructuredSelection( documents );
        }

        if ( ( docSummary != null )
                && ( docSummary instanceof NotesOpenDocumentSummary ) ) {
            gotOpenDoc = true;
            NotesOpenDocumentSummary openDocSummary = (NotesOpenDocumentSummary) docSummary;

            setDocumentContext( openDocSummary, part, context );

            // Since an open document is surely a "current" document, we
            // assign it to the current doc selection.
            openDocSummary.makeCurrent( this._lifecycle );

            // lifecycle event
            if ( this._lifecycle.length() > 0 ) {
                // fire callbacks:
                if ( this._lifecycle.equalsIgnoreCase( "opened" ) ) {
                    NotesLifecycleNotifier.getInstance()
                            .notifyOpened( openDocSummary );
                } else if ( this._lifecycle.equalsIgnoreCase( "modified" ) ) {
                    NotesLifecycleNotifier.getInstance()
                            .notifyModified( openDocSummary );
                } else if ( this._lifecycle.equalsIgnoreCase( "closed" ) ) {
                    NotesLifecycleNotifier.getInstance()
                            .notifyClosed( openDocSummary );
                }
                // Clearing the lifecycle keeps a repeated getSelection call on this reader from
                // firing the same event twice.
                this.clearLifecycle();
            }

        }

        if ( ( liveNames != null ) && ( liveNames.size() > 0 ) ) {

            for ( Iterator iterator = liveNames.iterator(); iterator.hasNext(); ) {
                Object liveName = iterator.next();
                setDocumentContext( LiveNameAccess.setDocContext( liveName ),
                        part, context );
            }
            // return live name(s) selection
            return new StructuredSelection( liveNames );
        }

        if ( docSummary == null ) {
            // if we don't have a URL of the application we return empty
            NotesApplicationInfo info = this.getAppInfo( part, context );
            if ( info != null ) {
                return new StructuredSelection( info );
            }
            return new StructuredSelection();
        }

        // set document context
        if ( !gotOpenDoc ) {
            setDocumentContext( docSummary, part, context );
        }
        // Some summaries implement IStructuredSelection themselves, so they are returned as they
        // are instead of being wrapped.
        if ( docSummary instanceof IStructuredSelection ) {
            return (IStructuredSelection) docSummary;
        }
        return new StructuredSelection( docSummary );
    }

    /**
     * @param part
     * @return NotesApplicationInfo or null
     */
    private NotesApplicationInfo getAppInfo( IWorkbenchPart part,
            NotesViewContext context ) {
        String title = "";
        String url = null;
        if ( _gotViewApp ) {
            // The view URL is only used when the message said CViewSelection.
            url = _viewUrl;
        }
        if ( context != null ) {
            // Only primary locations 1 and 2 add a title or a fallback URL. Any other value leaves
            // title as "".
            switch ( context.getPrimaryLocation() ) {
            case 1:
            case 2: {
                // If view url not available use view context's url
                if ( url == null ) {
                    url = context.getUrl();
                }
                title = context.getTitle();
                break;
            }
            }
        }
        if ( url == null ) {
            return null;
        }
        NotesApplicationInfo info = new NotesApplicationInfo( title, url );
        info.setViewContext( context );
        info.setWorkbenchPart( part );
        return info;
    }

    /**
     * @param docSummary
     * @param part
     */
    private void setDocumentContext( NotesDocumentSummary docSummary,
            IWorkbenchPart part, NotesViewContext context ) {
        docSummary.setViewContext( context );
        docSummary.setWorkbenchPart( part );
        docSummary.setViewUrl( _viewUrl );

        // set url to docSummary if it has none.
        String docSummaryUrl = docSummary.getUrlValue();
        // A URL is only filled in when the summary has none and the context's primary location is
        // 3. The notes control's URL is tried first, then the context's URL.
        if ( ( ( context != null ) && ( docSummaryUrl == null || docSummaryUrl
                .length() == 0 ) ) ) {
            switch ( context.getPrimaryLocation() ) {
            case 3: {
                // use the notes control's url, else the view context's url
                if ( part instanceof NotesView ) {
                    AbstractNotesControl notesControl = ( (NotesView) part )
                            .getNotesControl();
                    if ( notesControl != null ) {
                        docSummaryUrl = notesControl.getUrl();
                    }
                }
                if ( docSummaryUrl == null && context != null ) {
                    docSummaryUrl = context.getUrl();
                }
                NotesSelectionReader.setDocumentUrl( docSummary,
                        docSummaryUrl );
                break;
            }
            }
        }
    }

}

/*
 * SAX handler that builds Notes menu items from the global menus XML. Each topmenu element creates
 * a NotesTopMenuItem, appends it to the result list and makes it the current top menu. Each
 * childmenu element creates a NotesMenuItem and pushes it on a stack. When that element ends, the
 * item is popped and attached either to the nearest stacked item flagged as having a submenu or to
 * the current top menu. Parse, inherited from SAXReader, must run before getResultObject.
 */
package com.ibm.workplace.noteswc.menus;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;
import com.ibm.workplace.notes.ipc.xml.util.Util;

import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <code>NotesGlobalMenusReader</code> class reads and obtains 
 * the menus from Notes
 */

public class NotesGlobalMenusReader extends SAXReader {
    
    /**
     * Top menus in document order; this list is the parse result.
     */
    private List _topMenuList = new ArrayList(2);
    
    /**
     * The most recent topmenu; every childmenu item not nested under a submenu item is attached
     * here.
     */
    private NotesTopMenuItem _topMenuItem;
    /**
     * Stack of childmenu elements that are still open; the last element is the innermost.
     */
    private List _childMenuList = new ArrayList(5);
    
    public static final String NAME_ATTRIBUTE = "name";
    public static final String ID_ATTRIBUTE = "id";
    
    public static final String TOP_MENU_ELEMENT = "topmenu";
    public static final String CHILD_MENU_ELEMENT = "childmenu";
    
    /**
     * The attribute's presence alone sets the flag; its value is not read.
     */
    public static final String SUBMENU_ATTRIBUTE = "hassubmenu";
    public static final String ACCELERATOR_ATTRIBUTE = "accelerator";
    
    public NotesGlobalMenusReader(InputStream inputStream) throws ParserException {
        super(inputStream); //accept just the inputStream
    }
    
    public NotesGlobalMenusReader(Reader reader) throws ParserException {
        super(reader);
    }
    
    public void startElement(String namespaceURI, String localName, String qName, Attributes attrs)
                        throws SAXException {
        String name = null;
        // The qualified name is used when the parser supplies one, otherwise the local name.
        if(qName.length() > 0) {
            name = qName;
        }
        else
        {
            name = localName;
        }
        
        if(name.equalsIgnoreCase(TOP_MENU_ELEMENT)) {
	    String topMenuName = null;
	    String topMenuIdStr = null;
	    
	    for(int i = 0; i < attrs.getLength(); ++i) {
		String aName = attrs.getQName(i);
		
		if(aName.equalsIgnoreCase(NAME_ATTRIBUTE)) {
		    topMenuName = attrs.getValue(i);
		} else if(aName.equalsIgnoreCase(ID_ATTRIBUTE)) {
                    topMenuIdStr = attrs.getValue(i);
		}
	    }// end of for
	    
	    // A missing or non-numeric id makes Integer.parseInt throw NumberFormatException.
	    _topMenuItem =
		new NotesTopMenuItem(topMenuName, Integer.parseInt(topMenuIdStr));
	    _topMenuList.add(_topMenuItem);
	    
        } else if(name.equalsIgnoreCase(CHILD_MENU_ELEMENT)) {
            NotesMenuItem item = new NotesMenuItem();
            String accelString = null;
	    
            for(int i = 0; i < attrs.getLength(); ++i) {
                String aName = attrs.getQName(i);
                if(aName.equalsIgnoreCase(NAME_ATTRIBUTE)) {
                    // Names are XML-decoded before the '@' check, so escaped characters count as
                    // decoded.
                    String menuItemName = Util.XMLDecode(attrs.getValue(i));
                    /**
                     * Get Name of menu item and if it contain @ symbol in its name, then append one more @
                     * to that particular menu name
                     */
                    //Checking if string menuItemName contain @ symbol or not
                    if(menuItemName != null && menuItemName.indexOf("@") != -1) {
                        /**
                         * Checking if any tab is avialable in menuItemName or not
                         */
                        if(menuItemName.indexOf("\t") == -1) {
                            // JFace treats text after the last '@' as an accelerator when there is
                            // no tab, so a trailing '@' leaves that part empty and the name
                            // intact. For example "Mail@Home" becomes "Mail@Home@".
                            menuItemName = menuItemName.concat("@");
                        }
                    }
                    item.setName(menuItemName);
                } else if(aName.equalsIgnoreCase(ID_ATTRIBUTE)) {
                    item.setId(Integer.parseInt(attrs.getValue(i)));
                } else if(aName.equalsIgnoreCase(SUBMENU_ATTRIBUTE) ) {
                    // Once set by the attribute, the flag stays true for this item.
                    item.setHasSubMenu(true);
                } else if(aName.equalsIgnoreCase(ACCELERATOR_ATTRIBUTE)) {
                  accelString = attrs.getValue(i);
                }
            }
            //merge the accel string into the menu item string.
            if(accelString != null) {
                // The accelerator is merged after all attributes are read, so attribute order does
                // not matter. For example "Open" with "Ctrl+O" becomes "Open", a tab, then
                // "Ctrl+O".
                StringBuffer newMenuItemNameBuf = 
                    new StringBuffer(item.getName());
                newMenuItemNameBuf.append('\t');
                newMenuItemNameBuf.append(accelString);
                item.setName(newMenuItemNameBuf.toString());
                newMenuItemNameBuf = null;
            }            
	    // Pushed even without an id or name, so that it pairs with its end tag.
	    _childMenuList.add(item);
        } else {
	    return;
        }
    }
    
    public void endElement(String namespaceURI, String localName, String qName)
        throws SAXException {
        
        String name = null;
        if(qName.length() > 0) {
            name = qName;
        } else {
            name = localName;
        }
        
        if(name.equalsIgnoreCase(CHILD_MENU_ELEMENT)) {
            if(!_childMenuList.isEmpty()) {
                // The popped item is always the one whose end tag this is, since elements nest.
                NotesMenuItem aItem =
                    (NotesMenuItem)_childMenuList.remove(_childMenuList.size() -1);
                
                //A plain item goes to the nearest enclosing item with a submenu, if there is one.
                if(!aItem.hasSubMenu()) {
                    NotesMenuItem dummyItem = null;
                    // The search runs from the innermost open item outward and stops at the first
                    // one with a submenu.
                    for(int i = _childMenuList.size() - 1; i >= 0; --i) {
                        dummyItem = (NotesMenuItem)_childMenuList.get(i);
                        if(dummyItem.hasSubMenu()) {
                            dummyItem.addSubMenuItem(aItem);
                            return;
                        }
                    }
                }
                // Items with a submenu, and plain items with no enclosing submenu item, become
                // direct children of the current top menu.
                _topMenuItem.addChildMenuItem(aItem);
                aItem = null;
            }
        } else {
	    return;
        }
    }    
    
    public void characters(char[] ch, int start, int len) throws SAXException {
        super.characters(ch, start, len);
    }
    
    /**
     * Returns the list held by this reader.
     */
    public Object getResultObject() {
        return _topMenuList;
    }
}

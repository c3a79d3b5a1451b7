/*
 * Fetches the text of an open Notes document over the dispatcher message channel. extract and
 * getText take the document's outline handle, note handle and unid, and requestText sends them as
 * a docannotation XML request. TextRequestResponse parses the reply and takes the text either from
 * an attribute or from a file named in the reply, which readPath reads and then deletes.
 */
package com.ibm.workplace.noteswc.content.internal;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.content.IDocumentTextExtractor;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.selection.NotesFileAttachment;
import com.ibm.workplace.noteswc.selection.NotesOpenDocumentSummary;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NotesTextExtractor implements IDocumentTextExtractor {
    protected static Logger _logger = NotesWcLogger.get();
    
    /**
     * Accepts a document summary as is, or the open document of a file attachment; null and any
     * other type give null.
     */
    public static NotesOpenDocumentSummary getDocument(Object target) {
        if (target == null) {
        	return null;
        } else if (target instanceof NotesOpenDocumentSummary) {
        	return (NotesOpenDocumentSummary) target;
        } else if (target instanceof NotesFileAttachment) {
        	return ((NotesFileAttachment) target).getOpenDocument();
        } else {
        	return null;
        }
    }
    
    /**
     * Returns null when the node maps to no document.
     */
    public String extract(Object node) {
    	NotesOpenDocumentSummary doc = getDocument(node);
    	if (doc != null) {
    		return getText(doc);
    	} else {
    		return null;
    	}
    }

    public static String getText(NotesOpenDocumentSummary target) {
        int houtline = target.getHandle();
        int hnote = target.getNoteHandle();
        String unid = target.getUnid();
        return requestText(houtline, hnote, unid);
   }
    
    /**
     * Returns "" without sending when the handle is 0, and "" when the send returns non-zero or
     * the first reply slot is empty. Returns null when the reply fails to parse, and otherwise the
     * parsed text.
     */
    private static String requestText(int houtline, int hnote, String unid) {
        if (houtline == 0)
            return "";
        String text = "";

        byte[][] replyData = new byte[2][];
        // For handle 5, hnote 7 and no unid the message is <request><docannotation handle="5"
        // hnote="7"></docannotation></request>.
        StringBuffer buff = new StringBuffer("<request>");
        buff.append("<docannotation");
        buff.append(" handle=\"" + houtline + "\"");
        buff.append(" hnote=\"" + hnote + "\"");
        if (unid != null) {
            buff.append(" unid=\"" + unid + "\"");
        }
        buff.append("></docannotation></request>");
        int rc = NotesDispatcherService.getInstance().sendMessage(buff.toString(), replyData);
        
        if (rc == 0) {
            // process return XML
            try {
                // Only the first reply slot is read; it carries the reply XML.
                if (replyData[0] != null) {// text request
                    ByteArrayInputStream bais = new ByteArrayInputStream(replyData[0]);
                    TextRequestResponse doEventResponse = new TextRequestResponse(bais);
                    doEventResponse.Parse();
                    text = doEventResponse.getText();
                }
            } catch (ParserException e) {
                e.printStackTrace();
                text = null;
            }
    
        } else { // logging
            if(_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, "NotesTextExtractor requestText returned errorcode: " + rc);
            }
        }
    

         return text;
    }

    static class TextRequestResponse extends SAXReader {
        private String text = "";
        
        public TextRequestResponse(InputStream istream) throws ParserException {
            super(istream);
        }

        public Object getResultObject() {
            return text;
        }

        /**
         * Only docannotation elements count, and a later one overwrites an earlier one's text. A
         * non-empty path attribute wins over the text attribute, which may be absent and then
         * leaves the text null.
         */
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
        {
            String name = (qName.length() > 0) ? qName : localName;
            if (name.equalsIgnoreCase("docannotation")) {
                String path = attributes.getValue("path");
                if (path != null && path.length() > 0){
                    text = readPath(path);
                } else {
                    text = attributes.getValue("text");
                }
            }
        }

        public String getText(){
            return text;
        }
    }
    
    /**
     * Reads as many bytes as the file's length, decodes them as UTF-8 and deletes the file
     * afterwards; a missing or empty file gives "". Exceptions are printed and the value held so
     * far is returned.
     */
    private static String readPath(String path){
    	String ret = "";
    	try {
	    	File f = new File(path);
	        long cnt = f.length();
	        if (cnt > 0) {
	            // Clamping keeps the int cast positive, since a length of 2^31 or more would turn
	            // negative when cast.
	            if (cnt >= Integer.MAX_VALUE)
	            cnt = Integer.MAX_VALUE - 1;
	            byte[] buffer = new byte[(int) cnt];
	            FileInputStream in = new FileInputStream(f);
	            in.read(buffer, 0, (int) cnt);
	            ret = new String(buffer, "UTF8");
	            in.close();
	            f.delete();
	        }
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return ret;
    }
    
}

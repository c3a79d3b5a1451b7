/*
 * Keeps an ordered list of header name and value fields in a growable array of MimeHeaderField
 * objects, of which only the first count are live. The append methods add a field even when the
 * name already exists. The put methods first remove every field with that name, so the name ends
 * up with one field at the end of the list. Removal and clear reset fields in place and leave them
 * past count, so later appends and puts reuse those objects instead of allocating. Lookups scan
 * the live prefix in order and return the first match, while getAll and write emit every live
 * field in order.
 */
package com.ibm.ws.webcontainer.transport;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletOutputStream;

/**
 * Repository of headers used in message parsing for MIME/RFC822 standard.
 * Provides a support for collecting/emitting a collection of {@link
 * MimeHeaderField} objects.
 */
public class MimeHeaders {
    // List of MimeHeaderField objects.   Only headers[i], for only those
    // objects that have (i < count) are considered for search and output.
    private MimeHeaderField[] headers;
    /**
     * Number of live fields; slots from headers[count] onward hold reset, reusable fields or null.
     */
    private int count;

    /**
     * Every tracing call below checks isEntryEnabled first, so entry and exit records cost only
     * that check when tracing is off.
     */
    private static TraceComponent tc
	= Tr.register(MimeHeaders.class, "Webcontainer", "com.ibm.ws.webcontainer.resources.Messages");
  
    /**
     * Constructor.
     */
    public MimeHeaders() {
    	this(512);
    }
  
    public MimeHeaders(int size) {
	// The size argument is only traced; the array starts with eight slots.
	this.headers = new MimeHeaderField[8];
    	if (tc.isEntryEnabled())
	    Tr.entry(tc, "Constructor", String.valueOf(size));

	if (tc.isEntryEnabled())
	    Tr.exit(tc, "Constructor");
    }

    protected MimeHeaderField appendHeader() {
    	if (tc.isEntryEnabled())
	    Tr.entry(tc, "appendHeader");
	MimeHeaderField result;
	int length = headers.length;
	// Doubles capacity when full: with count and length both 8, a 16-slot array is made and the 8
	// existing fields are copied across.
	if (count >= length) {
	    MimeHeaderField[] array = new MimeHeaderField[count * 2];
	    System.arraycopy(headers, 0, array, 0, length);
	    headers = array;
	}
	// Reuses a reset field left in this slot by removeHeader or clear, creating one only when the
	// slot is null.
	if ((result = headers[count]) == null) {
	    headers[count] = result = new MimeHeaderField();
	}
        count++;
	if (tc.isEntryEnabled())
	    Tr.exit(tc, "appendHeader");

	return result;
    }

    void appendHeader(String name, String value) {
	if (tc.isEntryEnabled())
	    Tr.entry(tc, "appendHeader", name);
	MimeHeaderField header = appendHeader();
	header.setName(name);
	header.setValue(value);
	if (tc.isEntryEnabled())
	    Tr.exit(tc, "appendHeader");
    }
    
    void appendIntHeader(String name, int intValue) {
	if (tc.isEntryEnabled())
	    Tr.entry(tc, "appendHeader", name);
	MimeHeaderField header = appendHeader();
	header.setName(name);
	header.setIntValue(intValue);
	if (tc.isEntryEnabled())
	    Tr.exit(tc, "appendHeader");
    }
    
    void appendDateHeader(String name, long dateValue) {
	if (tc.isEntryEnabled())
	    Tr.entry(tc, "appendHeader", name);
	MimeHeaderField header = appendHeader();
	header.setName(name);
	header.setDateValue(dateValue);
	if (tc.isEntryEnabled())
	    Tr.exit(tc, "appendHeader");
    }
    
    public void clear() {
        if (tc.isEntryEnabled())
	    Tr.entry(tc, "clear");
	for (int i = 0; i < count; i++) {
	    // Fields are reset rather than dropped, so the objects stay in the array for reuse.
	    headers[i].reset();
	}
	count = 0;
	if (tc.isEntryEnabled())
	    Tr.exit(tc, "clear");
    } 

    public boolean containsHeader(String key) {
	if (find(key) != null) {
	    return true;
	} 
	return false;	
    }

    public void dump(PrintStream printstream) {
        if (tc.isEntryEnabled())
	    Tr.entry(tc, "dump");
	// Prints every slot in the array, including those past count.
	for (int i = 0; i < headers.length; i++) {
	    printstream.println(headers[i]);
	}
	if (tc.isEntryEnabled())
	    Tr.exit(tc, "dump");

    }  

    protected MimeHeaderField find(String key) {
        if (tc.isEntryEnabled())
	    Tr.entry(tc, "find", key);

	// Only the live prefix is searched, and the first matching field wins even if the name appears
	// again later.
	for (int i=0; i<count; i++) {
	    if (headers[i].nameEquals(key)) {
	    	if (tc.isEntryEnabled())
	    	    Tr.exit(tc, "find");
		return headers[i];
	    }
	}

    	if (tc.isEntryEnabled())
	    Tr.exit(tc, "find - null");

	return null;
    }

    /**
     * Write the bytes for all of the header fields into the buffer
     * at the given offset and return the number of bytes written.
     * */
    public int getAll(byte[] outbuf, int offset) {
        if (tc.isEntryEnabled())
	    Tr.entry(tc, "getAll");
	int start = offset;
	for (int i=0; i<count; i++) {
	    // Each field writes at the running offset and returns its byte count, so the total is the
	    // final offset minus the start; outbuf must have room for every field.
	    offset += headers[i].getBytes(outbuf, offset);
	}
	if (tc.isEntryEnabled())
	    Tr.exit(tc, "getAll");

	return offset - start;
    }

    public long getDateHeader(String key) throws IllegalArgumentException {
        MimeHeaderField header = find(key);
        // Returns -1 when no field has this name.
        return (header != null ? header.getDateValue() : -1);
    }
    
    protected MimeHeaderField getField(int i) {
	return (i >= 0 && i < count) ? headers[i] : null;
    }

    /**
     * Retrieve the number of occurences of named valued. 
     */
    public int getFieldCount(String name) {
        if (tc.isEntryEnabled())
	    Tr.entry(tc, "getFieldCount", name);
	// This local count shadows the field; the loop bound uses this.count.
	int count = 0;
	for (int i=0; i<this.count; i++) {
	    if (headers[i].nameEquals(name)) {
		count++;
	    }
	}
    	if (tc.isEntryEnabled())
	    Tr.exit(tc, "getFieldCount");
	return count;
    }

    /**
     * Retrieve the value of the field at the given field number.
     */
    public String getHeader(int n) {
	return (n >= 0 && n < count) ? headers[n].getValue() : null;
    }

    public String getHeader(String key) {
	MimeHeaderField header = find(key);
	return (header != null ? header.getValue() : null);
    }

    /**
     * Retrieve header name at given field number
     */
    public String getHeaderName(int n) {
	return (n >= 0 && n < count) ? headers[n].getName() : null;
    }

    /**
     * Collects the trimmed value of each matching field in list order; returns null, not an empty
     * array, when none match.
     */
    public String[] getHeaders(String name) {
    	if (tc.isEntryEnabled())
	    Tr.entry(tc, "getHeaders", name);
        Vector list = new Vector();
        String[] stringArr = (String[]) null;

        for (int i=0; i<count; i++) {
	    if (headers[i].nameEquals(name)) {
	        list.addElement(headers[i].getValue().trim());
	    }
        }
        if (list.size() > 0) {
	    stringArr = new String[list.size()];

	    for (int i=0; i<stringArr.length; i++) {
	        stringArr[i] = (String) list.elementAt(i);
	    }
        }
    	if (tc.isEntryEnabled())
	    Tr.exit(tc, "getHeaders");
        return stringArr;
    }

    public int getIntHeader(String key) throws NumberFormatException {
	MimeHeaderField header = find(key);
	return (header != null ? header.getIntValue() : -1);
    }

    public Enumeration names() {
	return new MimeHeadersEnumerator(this);
    }

    public void putDateHeader(String key) {
    	if (tc.isEntryEnabled())
	    Tr.entry(tc, "putDateHeader", key);
        putHeader(key).setDateValue();
    	if (tc.isEntryEnabled())
	    Tr.exit(tc, "putDateHeader");
    }
    
    public void putDateHeader(String key, long value) {
    	if (tc.isEntryEnabled())
	    Tr.entry(tc, "putDateHeader", key);
        putHeader(key).setDateValue(value);
    	if (tc.isEntryEnabled())
	    Tr.exit(tc, "putDateHeader");
    }

    /**
     * Grows and reuses slots exactly as appendHeader() does; putHeader(String) relies on that
     * reuse after its removal step.
     */
    protected MimeHeaderField putHeader() {
    	if (tc.isEntryEnabled())
	    Tr.entry(tc, "putHeader");
	MimeHeaderField result;
	int length = headers.length;
	if (count >= length) {
	    MimeHeaderField[] array = new MimeHeaderField[count * 2];
	    System.arraycopy(headers, 0, array, 0, length);
	    headers = array;
	}
	if ((result = headers[count]) == null) {
	    headers[count] = result = new MimeHeaderField();
	}
        count++;
	if (tc.isEntryEnabled())
	    Tr.exit(tc, "putHeader");

	return result;
    }

    protected MimeHeaderField putHeader(String key) {
	if (tc.isEntryEnabled())
	    Tr.entry(tc, "putHeader", key);
	// A null key is rejected before any field is removed.
	if (key == null) {
	    throw new IllegalArgumentException("Cannot set header with null name");
	}

       	// Removing every field with this key first makes the put replace all earlier values, and
       	// the reset slot left at the end is the one putHeader() then reuses.
       	removeHeader(key);	// This nulls the headers[] entry
	
	MimeHeaderField result = putHeader();
	result.setName(key);		// Fill in the nulled entry
	
	if (tc.isEntryEnabled())
	    Tr.exit(tc, "putHeader");
	return result;
    }

    public void putHeader(String key, String value) {
        if (tc.isEntryEnabled())
	    Tr.entry(tc, "putHeader", key);
        putHeader(key).setValue(value);
        if (tc.isEntryEnabled())
	    Tr.exit(tc, "putHeader");
    }    

    public void putIntHeader(String key, int value) {
        if (tc.isEntryEnabled())
	    Tr.entry(tc, "putIntHeader", key);
        putHeader(key).setIntValue(value);
        if (tc.isEntryEnabled())
	    Tr.exit(tc, "putIntHeader");
    }    

    /**
     * Example: live names [A, B, A], removing A. At i=0, A is reset and swapped with index 2,
     * count drops to 2, and i steps back. At i=0, the moved A matches and is swapped with index 1,
     * giving [B] with count 1.
     */
    public void removeHeader(String key) {
    	for (int i=0; i<count; i++) {
	    if (headers[i].nameEquals(key)) {
		// Remove headers[i] by setting it reset(nulled out)
		// and then swapping it with the last used entry in the array.  
		// This maintains the nulled array entry in the array 
		// (just in the last field) so it can be reused (to avoid 
		// creating a new MimeHeaderField object later), and 
		// decrements the headers entry count.

		MimeHeaderField temp = headers[i];
	    	temp.reset();
	    	headers[i] = headers[count-1];
	    	headers[count-1] = temp;	    	          	    
	    	count--;
	    	// Stepping back makes the loop re-check index i, which now holds the field moved from
	    	// the end.
	    	--i;		// To see what's now in headers[i]
	   }
	}
    	
    }

    public int size() {
	return count;
    }

    /**
     * Retrieve a readable string for debugging purposes.
     */
    public String toString() {
	// Produces "{" plus each live field wrapped in braces and separated by commas, then "}", for
	// example "{{f1},{f2}}".
	StringBuffer sb = new StringBuffer();
       
	sb.append("{"); //$NON-NLS-1$
	for (int i = 0; i < count; i++) {
	    sb.append("{"); //$NON-NLS-1$
	    sb.append(headers[i].toString());
	    sb.append("}"); //$NON-NLS-1$
	    if (i < count - 1)
		sb.append(","); //$NON-NLS-1$
	}
	
	sb.append("}"); //$NON-NLS-1$
	return sb.toString();
    }

    public void write(ServletOutputStream servletstream)
        throws IOException {

        if (tc.isEntryEnabled())
            Tr.entry(tc, "write");

        for (int i = 0; i < count; i++) {
            headers[i].write(servletstream);
        }
        // The empty line after the last field ends the header block.
        servletstream.println();

        if (tc.isEntryEnabled())
            Tr.exit(tc, "write");
    }

}

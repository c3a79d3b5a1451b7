/*
 * Reads and writes items of an open Notes document by sending small XML requests through
 * NotesDispatcherService and parsing the XML replies. Each item method funnels into sendXml, which
 * wraps a get, text, set, append, delete or exists element inside an edithnote element that
 * carries the document's handle, note handle and unid. Values to write are serialized by
 * getItemXML and getListXML. Replies are read from the first response slot, either by ItemValue,
 * which turns text, number and datetime elements into Strings, Integers or Doubles and Calendars,
 * or by ItemExists. The backgroundCommand flag, set through the adapter returned by getAdapter,
 * picks the dispatch route for later calls made on a UI thread.
 */
package com.ibm.workplace.noteswc.javaui;

import com.ibm.notes.java.api.util.NotesDocumentUtil;
import com.ibm.notes.java.ui.adapters.NotesBackgroundElement;
import com.ibm.notes.java.ui.documents.NotesBEDocument;
import com.ibm.workplace.notes.ipc.xml.exporter.XMLExporter;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.selection.NotesOpenDocumentSummary;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.widgets.Display;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NotesBackendDocument implements NotesBEDocument, IAdaptable
{
	/**
	 * Offset substituted by parseTimeFull when a reply carries fewer than three offset characters.
	 */
	private static final String		TIME_ZONE_GMT 				= "+0000";
	private static final String		RFC_822_TIME_ZONE_FORMAT	= "Z";
	private static final String		GENERAL_TIME_ZONE_FORMAT	= "z";
	/**
	 * Parse pattern for the 15-character local date-time followed by a normalized five-character
	 * offset such as +0100.
	 */
	private static final String		DATE_TIME_ZONE_FORMAT 		= "yyyyMMdd'T'HHmmssZ";
	private static final String		DATE_TIME_FORMAT 			= "yyyyMMdd'T'HHmmss";
	private static final String		TIME_FORMAT 				= "'T'HHmmss";
	private static final String		DATE_FORMAT 				= "yyyyMMdd";
	/**
	 * Request element names; getItemString uses text while the typed getters use get.
	 */
	private static final String		METHOD_TEXT 				= "text";
	private static final String 	METHOD_GET					= "get";
	private static final String 	METHOD_APPEND				= "append";
	private static final String 	METHOD_SET					= "set";
	private static final String 	METHOD_DELETE				= "delete";
	private static final String 	METHOD_EXISTS				= "exists";
	/**
	 * Value element names shared by the request writer and the ItemValue reader; the list forms
	 * wrap a run of single-value elements.
	 */
	private static final String 	TEXT				= "text";
	private static final String 	NUMBER				= "number";
	private static final String 	DATE_TIME			= "datetime";
	private static final String 	TEXT_LIST			= "textlist";
	private static final String 	NUMBER_LIST			= "numberlist";
	private static final String 	DATE_TIME_LIST		= "timedatelist";
	

	private NotesOpenDocumentSummary		document;
	/**
	 * Dispatch route for requests made on a thread that has an SWT Display. Only the adapter from
	 * getAdapter changes it, and every request reads it.
	 */
	private boolean							backgroundCommand = false;

	public NotesBackendDocument(NotesOpenDocumentSummary document)
	{
		this.document = document;
	}

	/**
	 * Returns every value of the item in reply order. Returns null when the request is skipped,
	 * the item has no values or the reply fails to parse.
	 */
	public List getItemList(String fldname)
	{
		return getItem(fldname, false);
	}

	public Calendar getItemCalendar(String name)
	{
		Object			value;
		
		// Only the first value matters. A datetime reply already arrives as a Calendar; anything
		// else is handed to the lenient Date(String) parser.
		value = getFirstItem(name, false);
		if(value == null) return(null);
		if(value instanceof Calendar) return((Calendar)value);
		// Unparseable text prints the stack trace and yields null rather than throwing.
		try {
			Date date = new Date(value.toString());
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			return(c);
		}
		catch(Throwable t) {
			t.printStackTrace();
		}
		return(null);
	}

	public double getItemDouble(String name)
	{
		Object			value;
		
		value = getFirstItem(name, false);
		// A missing item gives 0.0 and unparseable text gives 0, so a caller can't tell either
		// from a stored zero.
		if(value == null) return(0.0);
		if(value instanceof Number) return(((Number)value).doubleValue());
		try {
			return(Double.parseDouble(value.toString()));
		}
		catch(Throwable t) {
			t.printStackTrace();
		}
		return(0);
	}

	public int getItemInteger(String name)
	{
		Object			value;
		
		value = getFirstItem(name, false);
		if(value == null) return(0);
		// Doubles are truncated, so a stored 2.7 returns 2. Text such as "2.7" fails parseInt and
		// yields 0.
		if(value instanceof Number) return(((Number)value).intValue());
		try {
			return(Integer.parseInt(value.toString()));
		}
		catch(Throwable t) {
			t.printStackTrace();
		}
		return(0);
	}

	public String getItemString(String name)
	{
		Object			value;
		
		// Uses the text request, so the reply's first text value is returned as is; null when the
		// item is absent.
		value = getFirstItem(name, true);
		if(value == null) return(null);
		return(value.toString());
	}

	public boolean hasItem(String name)
	{
		ItemExists		itemExists;
		
		// A null reply means the request was never sent, which is reported as absent.
		byte[][] response = sendXml(METHOD_EXISTS, name, null, document, backgroundCommand);
		if(response == null) return(false);
		try {
			ByteArrayInputStream bytes = new ByteArrayInputStream(response[0]);
			// ItemExists sets its flag only when an item element's text reads true.
			itemExists = new ItemExists( bytes );
			itemExists.Parse();
			return(itemExists.exists());
		} catch(ParserException pe) {
			pe.printStackTrace();
		}
		return(false);
	}

	public void removeItem(String name)
	{
		// The reply is ignored, so a failed delete is silent.
		sendXml(METHOD_DELETE, name, null, document, backgroundCommand);
	}


	public void setItemValue(String name, Object value)
	{
		// Sends a set request. A Collection becomes a list element, and a null value sends the set
		// element with nothing inside.
		setItem(false, name, value);
	}
	
	/**
	 * Returns null when the document has no handle or the name is null or blank; callers that
	 * read response[0] check for null first.
	 */
	private static byte[][] sendXml(String method, String name, Object value, NotesOpenDocumentSummary doc, boolean isBackground)
	{
		byte[][]				response;
		int						docHandle;
		
		// A zero handle means there is no document to address, so nothing is sent.
		docHandle = doc.getHandle();
		if(docHandle == 0) return(null);
		if(name == null || name.trim().length() == 0) return(null);
		
		int		edithnoteHandle;
		String 	unid;
		
		edithnoteHandle = doc.getNoteHandle();
		unid = doc.getUnid();
		
		// Request shape: <request><edithnote handle=.. hnote=.. unid=..><method
		// name=..>value</method></edithnote></request>. hnote and unid appear only when known.
		StringBuffer b = new StringBuffer("<request>");
		b.append("<edithnote");
		b.append(" handle=\""+docHandle+"\"");
		if(edithnoteHandle != 0)
			b.append(" hnote=\""+edithnoteHandle+"\"");
		if(unid != null)
			b.append(" unid=\""+unid+"\"");
		b.append(">");

		b.append("<"+method);
		b.append(" name=\"");
		// Only the item name is XML-encoded here; text values are encoded in getXMLItem(String).
		b.append(XMLExporter.encodeXML(name));
		b.append("\">");
		if(value != null) {
			if(value instanceof Collection)
				b.append(getListXML((Collection)value));
			else
				b.append(getItemXML(value));
		}
		b.append("</"+method+">");

		b.append("</edithnote>");
		b.append("</request>");

		// Two reply slots are allocated for the dispatcher to fill; the readers in this class
		// parse only the first.
		response = new byte[2][];
		// With no current Display the thread is not a UI thread, so the request is sent directly.
		// On a UI thread the background flag picks between the background-thread and UI-thread
		// routes.
		if(Display.getCurrent() == null) {
			NotesDispatcherService.getInstance().sendMessage(b.toString(), response);
		}
		else {
			if(isBackground)
				NotesDispatcherService.getInstance().sendMessageToBackgroundThread(b.toString(), response);
			else
				NotesDispatcherService.getInstance().sendMessageFromUIThread(b.toString(), response);
		}

		return(response);
	} 
	/**
	 * isAppend selects the append element instead of set; the reply is discarded.
	 */
	private void setItem(boolean isAppend, String name, Object value)
	{	
		String method = METHOD_SET;
		if(isAppend) method = METHOD_APPEND;
		sendXml(method, name, value, document, backgroundCommand);
	} 	
	/**
	 * Returns the first value of the item, or null when there is none; shared by the single-value
	 * getters.
	 */
	private Object getFirstItem(String fldname, boolean isText)
	{
		List list = getItem(fldname, isText);
		if(list == null) return(null);
		if(list.size() == 0) return(null);
		return(list.get(0));
	}

	/**
	 * isText picks the text request over get. An empty list is turned into null so callers see a
	 * single absent state.
	 */
	private List getItem(String fldname, boolean isText)
	{
		List					value;
		ItemValue				reader;
		
		value = null;
		String method = METHOD_GET;
		if(isText) method = METHOD_TEXT;
		
		byte[][] response = sendXml(method, fldname, null, document, backgroundCommand);
		if(response == null) return(null);
		try {
			ByteArrayInputStream bytes = new ByteArrayInputStream(response[0]);
			reader = new ItemValue(bytes);
			reader.Parse();
			value = reader.getList();
			if(value.size() == 0) value = null;
		} catch(ParserException pe) {
			// A parse failure leaves value null after printing the trace.
			pe.printStackTrace();
		}
		return(value);
		
	} 
	
 
	/**
	 * Dispatches on runtime type. Anything that isn't a Date, Calendar or Number is sent as its
	 * toString() text, so a Boolean goes as the text "true".
	 */
	private static String getItemXML(Object value)
	{
		if(value instanceof Date) return(getXMLItem((Date)value));
		if(value instanceof Calendar) return(getXMLItem((Calendar)value));
		if(value instanceof Number) return(getXMLItem((Number)value));	
		return(getXMLItem(value.toString()));
	}
	
	private static String getXMLItem(Date value)
	{
		StringBuffer b;
		SimpleDateFormat format;
		
		b = new StringBuffer();
		// The general time-zone name decides DST: a name like EDT has D as its second-to-last
		// character, while EST does not.
		format = new SimpleDateFormat(GENERAL_TIME_ZONE_FORMAT);
		String tz = format.format(value);
		if(tz.length() >= 3 && tz.charAt(tz.length()-2) == 'D')
			b.append("<"+DATE_TIME+" dst=\"true\">");
		else
			b.append("<"+DATE_TIME+">");
		// A Date is written with hundredths fixed at 00, so its milliseconds are dropped.
		b.append(writeTimeFull(value, "00"));
		b.append("</"+DATE_TIME+">");
		
		return(b.toString());
	}
	private static String getXMLItem(Calendar value)
	{
		StringBuffer b;
		boolean hasDate;
		boolean hasTime;
		
		b = new StringBuffer();
		
		// Date-and-time values get the full form with offset, date-only values get yyyyMMdd and
		// time-only values get THHmmss,hh. A Calendar with neither sends an empty datetime
		// element.
		hasDate = NotesDocumentUtil.hasDate(value);
		hasTime = NotesDocumentUtil.hasTime(value);
		// dst is flagged only for full date-time values whose Calendar reports a positive DST
		// offset.
		if(hasDate && hasTime && value.get(Calendar.DST_OFFSET) > 0)
			b.append("<"+DATE_TIME+" dst=\"true\">");	
		else
			b.append("<"+DATE_TIME+">");	
		if(hasTime && hasDate) {
			b.append(writeTimeFull(value));
		}
		else {
			if(hasDate)
				b.append(writeDayOnly(value));
			else {
				if (hasTime)
					b.append(writeTimeOnly(value));
			}
		}
		b.append("</"+DATE_TIME+">");
		
		return(b.toString());
	}
	private static String getXMLItem(Number value)
	{
		StringBuffer b;
		
		b = new StringBuffer();
		b.append("<"+NUMBER+">");
		b.append(value.toString());
		b.append("</"+NUMBER+">");
		
		return(b.toString());
	}
	private static String getXMLItem(String value)
	{
		StringBuffer b;
		
		b = new StringBuffer();
		b.append("<"+TEXT+">");
		b.append(XMLExporter.encodeXML(value));
		b.append("</"+TEXT+">");
		
		return(b.toString());
	}
	
	/**
	 * The list tag comes from the first element alone, while each element is still written by its
	 * own type, so [1, 2] becomes <numberlist><number>1</number><number>2</number></numberlist>.
	 */
	private static String getListXML(Collection collection)
	{
		StringBuffer b;
		String tag;
		
		b = new StringBuffer();
		// An empty collection is sent as a single empty text element rather than an empty list
		// element.
		if(collection.size() == 0) {
			b.append("<"+TEXT+"></"+TEXT+">");
		}
		else {
			tag = null;
			for (Iterator iter = collection.iterator(); iter.hasNext();) {
				Object element = iter.next();
				if(tag == null) {
					if(element instanceof Date) tag = DATE_TIME_LIST;
					else if(element instanceof Calendar) tag = DATE_TIME_LIST;
					else {
						if (element instanceof Number)
							tag = NUMBER_LIST;
						else
							tag = TEXT_LIST;
					}
					b.append("<"+tag+">");
				}
				b.append(getItemXML(element));
			}
			if (tag != null)
				b.append("</"+tag+">");
		}
		return(b.toString());
	}
	
	private static String writeDayOnly(Calendar c){
		return(new SimpleDateFormat(DATE_FORMAT).format(c.getTime()));
	}
	
	/**
	 * Expects exactly yyyyMMdd. The month is reduced by one for Calendar's zero-based months, so
	 * 03 becomes 2.
	 */
	private static Calendar parseDayOnly(String value)
	{
		int year, month, date;
		
		year = Integer.parseInt(value.substring(0, 4));
		month = Integer.parseInt(value.substring(4, 6)) - 1;
		date = Integer.parseInt(value.substring(6, 8));
		
		return(NotesDocumentUtil.getCalendarDate(year, month, date));
	}
	
	/**
	 * Produces THHmmss,hh, ten characters, which is the length parseDate uses to recognize a
	 * time-only value.
	 */
	private static String writeTimeOnly(Calendar c){
		String retval = (new SimpleDateFormat(TIME_FORMAT).format(c.getTime()));
		retval += ",";
		retval += getHundreths(c);
		return retval;
	}

	/**
	 * Return the hundreths of a second for the time as two digits.
	 * @param ctime the time
	 * @return the two-digit hundreths
	 */
	private static String getHundreths(Calendar ctime) {
	    String result = "";
	    // Milliseconds are cut to hundredths: 456 ms gives 45, and 50 ms gives 5, padded to 05.
	    int hundreths = ctime.get(Calendar.MILLISECOND) / 10;
	    if (hundreths < 10)
	        result += "0";
	    else if (hundreths >= 100) {
	        result += "0";
	        hundreths = 0;
	    }
	    result += hundreths;
	            
	    return result;
	}
	
	private static Calendar parseTimeOnly(String value)
	{
		int hour, minute, tenths, second;
		
		// Positions follow THHmmss,hh: T at 0, hours 1-2, minutes 3-4, seconds 5-6, comma 7,
		// hundredths 8-9. The hundredths are scaled to milliseconds, so 42 becomes 420.
		hour = Integer.parseInt(value.substring(1, 3));
		minute = Integer.parseInt(value.substring(3, 5));
		second = Integer.parseInt(value.substring(5, 7));
		tenths = Integer.parseInt(value.substring(8, 10))*10;
		
		return(NotesDocumentUtil.getCalendarTime(hour, minute, second, tenths));
	}
	private static String writeTimeFull(Calendar c)
	{
	    return writeTimeFull(c.getTime(), getHundreths(c));
	}

	private static String writeTimeFull(Date d, String hundreths)
	{
	    // Output is yyyyMMddTHHmmss, a comma, two hundredths digits and an RFC 822 offset, ending
	    // for example in ,42+0100.
	    String retval = new SimpleDateFormat(DATE_TIME_FORMAT).format(d);
        // hundreths of a second follow the seconds after a comma
        retval += "," + hundreths;
		String gmtoffset;
		gmtoffset = new SimpleDateFormat(RFC_822_TIME_ZONE_FORMAT).format(d);
        retval += gmtoffset;
		return(retval);
	}
	
	private static Calendar parseTimeFull(String value) throws ParseException
	{
		String datetime, gmtoffset;
		int tenths;

		// Layout is 15 date-time characters, a comma at 15, hundredths at 16-17 and the offset
		// from 18; hundredths 42 become 420 ms.
		tenths = Integer.parseInt(value.substring(16, 18))*10;
		
		// Note: the "," is skipped
		datetime = value.substring(0, 15);
		gmtoffset = value.substring(18);
		// The offset is forced into five characters. Under three becomes +0000. Three or four keep
		// the sign and hours with 00 minutes, so +01 or +010 becomes +0100. More than five are cut
		// to five.
		if(gmtoffset.length() < 3) {
			gmtoffset = TIME_ZONE_GMT;
		}
		else {
			if(gmtoffset.length() < 5) {
				gmtoffset = gmtoffset.substring(0, 3)+"00";
			}
			else {
				if(gmtoffset.length() > 5) {
					gmtoffset = gmtoffset.substring(0, 5);

				}
			}
			
		}
		datetime += gmtoffset;

		Date date;
		Calendar c;
		date = new SimpleDateFormat(DATE_TIME_ZONE_FORMAT).parse(datetime);
		c = Calendar.getInstance();
		c.setTime(date);
		
		// Milliseconds are applied after setTime because the parse pattern has no fraction field.
		c.set(Calendar.MILLISECOND, tenths);
		
		return(c);
	}

	private static Calendar parseDate(String value)
	{
		try {
			
			// Length selects the format: 8 is date only, 10 is time only, and anything else is
			// taken as a full date-time. Any failure is printed and returns null.
			if(value.length() == 8)
			{
				return(parseDayOnly(value));
			}
			if(value.length() == 10) {
				return(parseTimeOnly(value));
			}
			return(parseTimeFull(value));
			
		} catch(Exception pe) {
			pe.printStackTrace();
		}
		return(null);
	}

	/**
	 * SAX handler that turns a get or text reply into a list. Text and unknown elements become
	 * Strings, datetime elements Calendars, and number elements Integer or Double. Wrapper
	 * elements such as textlist add nothing.
	 */
	private static class	ItemValue extends SAXReader
	{
		private static final String 	UNKNOWN = "unknown";
		private static final int TYPE_NONE 			= 0;
		private static final int TYPE_TEXT 			= 1;
		private static final int TYPE_DATETIME		= 2;
		private static final int TYPE_NUMBER 		= 3;
		private static final int TYPE_UNKNOWN		= 4;
		
		private List 			list;
		/**
		 * Type of the element being read, reset to TYPE_NONE at every start and end tag.
		 */
		private int	current;
		private StringBuffer 	buff;
		
		public ItemValue(InputStream input) throws ParserException
		{
			super(input);
			list = new ArrayList();
			buff = new StringBuffer();
		}
		
		public Object getResultObject()
		{
			return(null);
		}
		/* (non-Javadoc)
		 * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
		 */
		public void startElement(String nsURI, String localName,
				String rawName, Attributes attributes) throws SAXException {
			String qname;
			
			if(rawName.length() > 0)
				qname = rawName;
			else
				qname = localName;

			
			// Every start tag resets the type first, so only content directly inside a recognized
			// value element is captured.
			current = TYPE_NONE;
			if(qname.equalsIgnoreCase(TEXT))
			{
				current = TYPE_TEXT;
				return;
			}
			if(qname.equalsIgnoreCase(UNKNOWN))
			{
				current = TYPE_TEXT;
				return;
			}
			if(qname.equalsIgnoreCase(DATE_TIME))
			{
				current = TYPE_DATETIME;
				return;
			}
			if(qname.equalsIgnoreCase(NUMBER))
			{
				current = TYPE_NUMBER;
				return;
			}
			
		}

		/* (non-Javadoc)
		 * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
		 */
		public void endElement(String nsURI, String localName, String rawName)
				throws SAXException {
			switch (current)
			{
				
				case TYPE_UNKNOWN: // fall through
				case TYPE_TEXT:
					// Text is added at the end tag so that character chunks split by the parser
					// are joined. An empty text element still adds an empty string.
					list.add(buff.toString());
					break;
			}
			buff = new StringBuffer();
			// The reset keeps the end tag of a wrapper like textlist from adding anything.
			current = TYPE_NONE;
		}

		/* (non-Javadoc)
		 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
		 */
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			String value;
			Calendar calendar;
			Double dbl;
			
			value = new String(ch, start, length);
			
			switch (current)
			{
				case TYPE_UNKNOWN: // fall through
				case TYPE_TEXT:
					buff.append(value);
					break;
				// Datetime and number content is converted as soon as it arrives; an unparseable
				// datetime is dropped rather than added.
				case TYPE_DATETIME:
					calendar = NotesBackendDocument.parseDate(value);
					if(calendar != null) list.add(calendar);
					break;
				case TYPE_NUMBER:
					dbl = new Double(value);
					// "3" becomes Integer 3, while "3.0" or "2.5" stays a Double because of the
					// dot or a fractional part.
					if(value.indexOf(".") >= 0 || dbl.doubleValue() != (double)dbl.intValue()) {
						list.add(dbl);
					}
					else {
						list.add(new Integer(dbl.intValue()));
					}
			}
		}
		public List getList() { return(list); } 
	}
	
	/**
	 * Handler for an exists reply. It tracks the most recent start tag's name and sets the flag
	 * when text under an item element reads true, ignoring case.
	 */
	static class ItemExists extends SAXReader
	{
		private boolean exists;
		private String currElement;
	
		public ItemExists(InputStream input) throws ParserException
		{
			super(input);
			exists = false;
			currElement = null;
		}
		
		public Object getResultObject()
		{
			return(null);
		}
		/* (non-Javadoc)
		 * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
		 */
		public void startElement(String nsURI, String localName,
				String rawName, Attributes attributes) throws SAXException
		{
			if(rawName.length() > 0)
				currElement = rawName;
			else
				currElement = localName;
		}

		/* (non-Javadoc)
		 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
		 */
		public void characters(char[] ch, int start, int length)
				throws SAXException
		{
			String value;
			
			value = new String(ch, start, length);
			if(currElement.equalsIgnoreCase("item")) {
				if(value.equalsIgnoreCase("true"))
					exists = true;
			}
		}
		public boolean exists() { return(exists); }
	}
	
	/**
	 * Sends a text request for a fixed placeholder item name and discards the reply. It is built
	 * and routed like any other request, but uses the given thread choice instead of an instance
	 * flag.
	 */
	public static void syncDocument( NotesOpenDocumentSummary doc, boolean isBackground ) {
		sendXml(METHOD_TEXT, "$$$$INVALID$$$$", null, doc, isBackground);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class adapter)
	{
		// Only NotesBackgroundElement is supported. The returned object writes straight into this
		// document's backgroundCommand, so setting it changes the route of all later requests from
		// this instance.
		if(adapter.equals(NotesBackgroundElement.class)) {
			NotesBackgroundElement rv;
			
			rv = new NotesBackgroundElement()
			{
				public void setBackgroundJob(boolean flag) {
					backgroundCommand = flag;
				}
			};
			return(rv);
		}
		return(null);
		
	}
}

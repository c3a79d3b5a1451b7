/*
 * A SAX handler that reads a failover or failback request document into public fields for callers
 * to read after parsing. getResultObject returns null, so those fields are the only output.
 * Element names are matched without regard to case, and a "request" element must come first. Until
 * it has been seen, failover, failback, reload and updatepageid elements are ignored. Each of
 * those elements copies its recognised attributes into fields, and all but failover also raise a
 * flag. Unknown elements and attributes are skipped silently.
 */
package com.ibm.workplace.noteswc.transaction;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class  NotesFalioverReader extends SAXReader{	
		/**
		 * Set to true when an updatepageid element is parsed after the request root.
		 */
		public boolean _isUpdatePageID ;	
		/**
		 * Starts as an empty string; filled from the request root or a failback element, and
		 * whichever comes later in the document wins.
		 */
		public String 	_headlessDbId= "";
		/**
		 * startElement never assigns this field; the hwnd attribute is stored in _hwnd.
		 */
		public int hwnd ;
		/**
		 * Gate that opens on the request element; child elements parsed before it leave every
		 * field unchanged.
		 */
		private boolean _parsedRoot  ;
		/**
		 * _pageID takes pageid from a reload element or oldpageid from an updatepageid element, so
		 * the later of the two overwrites the earlier; _serverName and _transactionID are shared
		 * in the same way by failover and failback.
		 */
		public String _serverName , _transactionID , _pageID , _newNrpcUrl , _newHashId , _replicaId , _frameSet ;
		public boolean _isFailBack ;
		public boolean _isReload ;
		/**
		 * Kept at 1 unless a failover element carries a showdialog attribute.
		 */
		public int		_showDialog = 1; // default show dialog
		public String	_desktopEntry;
		public int		_hwnd;
		/**
		 * Stays -1 when no failback element carries a hold attribute.
		 */
		public int 		_holdFailback= -1;
		public NotesFalioverReader(InputStream stream) throws ParserException
		{
			super(stream);
		}
		/**
		 * Always returns null; parsed data is read from the public fields.
		 */
		public Object getResultObject()
		{
			return null;
		}
	
		/**
		 * Element and attribute names, all compared with equalsIgnoreCase, so for example
		 * "HeadlessDbId" matches too.
		 */
		private final static String REQUEST =  "request" ;
		private final static String HEADLESSDBID =  "headlessdbid" ;
		private final static String PAGEID =  "pageid" ;
		private final static String OLD_PAGEID =  "oldpageid" ;
		private final static String NEW_HASHID =	"newhashid" ;
		private final static String NEW_NRPC_URL = "newurl" ;
		private final static String REPLICAID = "replicaid" ;
		private final static String FAILOVER = "failover" ;
		private final static String FAILBACK = "failback" ;
		private final static String HWND = "hwnd" ;
		private final static String SERVER = "server" ;
		private final static String TRANSACTIONID = "transactionid" ;
		private final static String FRAMESET = "frameset" ;
		private final static String UPDATEPAGEID = "updatepageid" ;
		private final static String DESKTOP_ENTRY = "de" ;
		private final static String RELOAD = "reload" ;
		private final static String HOLD_FAILBACK = "hold" ;
		
		private final static String SHOW_DIALOG = "showdialog" ;
		
		
		 /**
		  * Called once per start tag; each branch handles one element name and returns, so an
		  * element is never processed twice.
		  */
		 public void startElement(final String namespaceURI , final String localName , final String rawName , final Attributes attributes)
	     throws SAXException{

	         // The qualified raw name is used when the parser supplies one; otherwise the local
	         // name is used.
	         final String name = rawName.length() > 0 ? rawName : localName;
	         String attrib;
	         if(name.equalsIgnoreCase(REQUEST)){
	              _parsedRoot = true ;
	             // Only headlessdbid is read from the root element; any other attribute on it is
	             // ignored.
	             for(int ii=0; ii<attributes.getLength(); ii++){
	                         attrib = attributes.getQName(ii);
	                          if(attrib.equalsIgnoreCase( HEADLESSDBID )){
	                             _headlessDbId = attributes.getValue(ii);                
	                        }
	             }   
	             return;
	         }
	         if(name.equalsIgnoreCase(FAILOVER) && _parsedRoot){
	             for(int ii=0; ii<attributes.getLength(); ii++){
	                 attrib = attributes.getQName(ii);
	                 if(attrib.equalsIgnoreCase( HWND )){
		                 String value = attributes.getValue(ii);
		                 // Integer.parseInt throws an unchecked NumberFormatException on
		                 // non-numeric text such as "0x1A", and that exception leaves startElement
		                 // uncaught; the same holds for showdialog and hold.
		                 if (value != null)
		                	 _hwnd = Integer.parseInt(value);
	                 }
	                 else if(attrib.equalsIgnoreCase( SERVER )){
	                     _serverName = attributes.getValue(ii);                
	                 }
	                 else if(attrib.equalsIgnoreCase( TRANSACTIONID )){
	                     _transactionID = attributes.getValue(ii);                   
	                 }
	                 else if (attrib.equalsIgnoreCase( SHOW_DIALOG )){
			             String value = attributes.getValue(ii);
			             if (value != null){
			            	 _showDialog = Integer.parseInt(value);
			             }
	                 }
	             }
	             return;
	         }
	         // The failback flag is set as soon as the element is seen, even when it has no
	         // attributes.
	         if(name.equalsIgnoreCase(FAILBACK) && _parsedRoot){
	             _isFailBack = true ;
	             for(int ii=0; ii<attributes.getLength(); ii++){
	                         attrib = attributes.getQName(ii);                       
	                         if(attrib.equalsIgnoreCase( SERVER )){
	                             _serverName = attributes.getValue(ii);                  
	                        }
	                         else if(attrib.equalsIgnoreCase( TRANSACTIONID )){
	                             _transactionID = attributes.getValue(ii);
	                        }
	                         else if(attrib.equalsIgnoreCase( HEADLESSDBID )){
	                             _headlessDbId = attributes.getValue(ii);                   
	                        }
	                         else if(attrib.equalsIgnoreCase( HOLD_FAILBACK )){
			                 String value = attributes.getValue(ii);
			                 if (value != null)
			                	 _holdFailback = Integer.parseInt(value);
	                         }                         
	             }
	             return;
	         }
	         // reload reads only pageid and de; any other attribute on it leaves the fields
	         // untouched.
	         if(name.equalsIgnoreCase(RELOAD) && _parsedRoot){
	             _isReload = true ;
	             for(int ii=0; ii<attributes.getLength(); ii++){
	                 attrib = attributes.getQName(ii);                       
	                 if(attrib.equalsIgnoreCase( PAGEID )){
	                     _pageID = attributes.getValue(ii);                  
	                 }
	                 else if(attrib.equalsIgnoreCase( DESKTOP_ENTRY )){
	                    _desktopEntry = attributes.getValue(ii);                  
	                 }
	             }
	             return;
	         }
	         // updatepageid stores oldpageid in _pageID, the same field that reload uses for
	         // pageid, along with the new hash id, URL, replica id and frameset.
	         if(name.equalsIgnoreCase(UPDATEPAGEID) && _parsedRoot){
	             _isUpdatePageID = true ;
	             for(int ii=0; ii<attributes.getLength(); ii++){
	                 attrib = attributes.getQName(ii);                       
	                 if(attrib.equalsIgnoreCase( OLD_PAGEID )){
	                     _pageID = attributes.getValue(ii);                  
	                 }
	                 else if(attrib.equalsIgnoreCase( DESKTOP_ENTRY )){
	                    _desktopEntry = attributes.getValue(ii);                  
	                 }
		             else if(attrib.equalsIgnoreCase( NEW_HASHID )){
		                 _newHashId = attributes.getValue(ii);                  
		             }
		             else if(attrib.equalsIgnoreCase( NEW_NRPC_URL )){
		                  _newNrpcUrl = attributes.getValue(ii);                  
		             }
		             else if(attrib.equalsIgnoreCase( REPLICAID )){
		                 _replicaId = attributes.getValue(ii);                  
		             }
		             else if(attrib.equalsIgnoreCase( FRAMESET )){
		                 _frameSet = attributes.getValue(ii);                  
		             }
	             }
	             return;
	         }

	     }
}

/*
 * Reads "openca" elements, with the tag matched in any case, through SAX and copies their
 * attributes into fields read by the getters. Parsing also derives values: hashId and page are
 * split from the page attribute, and a replica id is cut from the url. getUrl combines url,
 * launchUrl and hashId into one launch address, adding the encoded launch URL as a query parameter
 * through appendProperty.
 */
package com.ibm.workplace.notes.cahandler;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;
import com.ibm.workplace.notes.ipc.xml.util.Util;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OpenCARequest extends SAXReader
{
    /**
     * The flag is static, so it is shared by every instance; while true, getUrl leaves hashId out
     * of the launch URL.
     */
    static boolean s_noHashId					= false;
    private String url 							= null;
    private String repId                        = null;
    private String externalUrl                  = null;
	private String page							= null;
	private String hashId 						= null;
	private String frameset						= null;
	private String launchUrl					= null;
    private String defaultFrame                 = null;
    private boolean openInNewWnd;
    private String wctWndRefId                  = null;
    private String desktopEntry                 = null;
    private boolean isHomePage 					= false;
    private boolean isSpecificReplica			= false;
    
	public String getPage()
	{
		return page;
	}
	
	public String getUrl()
	{
		if( url==null )
		{
			return null;
		}
		if( launchUrl==null )
		{
			return url;
		}
		String fullURL = new String(url);
		// An empty url is returned unchanged, so no launchUrl parameter is added.
		if( fullURL.length()==0 )
		{
			return url;
		}
		String sLnch;
		try
		{
			sLnch = new String(launchUrl);
			if( hashId!=null && hashId.trim() != null && s_noHashId==false) 
				 if(hashId.trim().length() > 0 ){
					 sLnch = appendProperty(sLnch,"hashId",hashId.trim());
				 }				
			sLnch = URLEncoder.encode(sLnch,"UTF-8");
		}
		catch( UnsupportedEncodingException e )
		{
			// If UTF-8 encoding fails, the bare url is returned without the launch part.
			return url;
		}
		fullURL = appendProperty(fullURL,"launchUrl",sLnch);
		return fullURL;
	}
	
    public OpenCARequest(InputStream inputStream) throws ParserException
    {
        super( inputStream );
    }

    
    public Object getResultObject() {
        return null;
    }


    public void startElement(String namespaceURI, 
    						 String localName, 
    						 String qName, 
    						 Attributes atts)  throws SAXException
    {
    	String tag; 
        // The qualified name is used when present; otherwise the local name is used, since either
        // may be empty depending on namespace handling.
        if ( qName.length() > 0 ) {
            tag = qName;
        } else {
            tag = localName;
        }
        if(tag.compareToIgnoreCase("openca")!=0) {
            // do nothing - this wasn't targeted at us
            return;
        } 
    	// process the elements
    	int len = atts.getLength();
    	// Attribute names are compared ignoring case, and a later element's values overwrite
    	// earlier ones.
    	for( int i=0; i<len; i++ ) {
    		String attName = atts.getQName(i);

        	if (attName.equalsIgnoreCase("page")) {
    			page = atts.getValue(i);
    			// the page is a combination of hashId and page.
				if(null != page)
				{
					page = page.trim();
					// Only the first underscore splits the value: "abc_Home" gives hashId "abc"
					// and page "Home", and "a_b_c" gives hashId "a" and page "b_c".
					if(page.indexOf("_")!= -1 )
					{
						hashId = page.substring(0,page.indexOf("_"));
						page = page.substring(page.indexOf("_")+1);
					}
				}
    		}
    		
			if (attName.equalsIgnoreCase("url")) {
    			url = atts.getValue(i);   
                if (url != null && url.indexOf("__") != -1) {
                    try {
                        repId = url.substring(url.indexOf("__") + 2);
                        repId = repId.substring(0, repId.indexOf("/"));
                    } catch (Throwable t) {
                        repId = "";
                    }
                }
    		} 
            else if (attName.equalsIgnoreCase("externalurl")) {
    			externalUrl = atts.getValue(i);
    		} 
    		else if( attName.equalsIgnoreCase("frameset") ) {
    			frameset = atts.getValue(i);
    			// The value is XML-decoded before the comparison, and "Contacts" in any case
    			// becomes "Contacts&Groups".
    			frameset = Util.XMLDecode(frameset);

    			// rename the frameset named "Contacts"

    			if (frameset.equalsIgnoreCase("Contacts")) {
    			 frameset="Contacts&Groups";
    			}
    		}
    		else if (attName.equalsIgnoreCase("launchurl")) {
    			launchUrl = atts.getValue(i);
    			// A blank launch URL becomes null, so getUrl then returns url unchanged.
    			if(launchUrl!=null) {
    				launchUrl=launchUrl.trim();
    				if(launchUrl.length()==0) {
						launchUrl = null;
    				}
    			}
    		}
            else if (attName.equalsIgnoreCase("defaultframe")) {
                defaultFrame = atts.getValue(i);
                defaultFrame = Util.XMLDecode(defaultFrame);
            } 
            else if (attName.equalsIgnoreCase("opennewwnd")) {
                // This is true only for the text "true", ignoring case; any other value, including
                // null, gives false.
                openInNewWnd = new Boolean(atts.getValue(i)).booleanValue();
            } 
            else if (attName.equalsIgnoreCase("wctwndrefid")) {
                wctWndRefId = atts.getValue(i);
            } else if (attName.equalsIgnoreCase("homepage")) {
            	// The attribute's presence alone sets the flag; its value is not read.
            	isHomePage = true;
            } else if (attName.equalsIgnoreCase("specificreplica")) {
            	isSpecificReplica = true;
            } else if (attName.equalsIgnoreCase("de")) {
            	desktopEntry = atts.getValue(i);

        	  // A blank desktop entry is stored as null.
        	  if(null != desktopEntry)
        		{
        		  desktopEntry = desktopEntry.trim();
        		  if (desktopEntry.length() == 0) {
        			  desktopEntry = null;
        		  }
        		}
            }
	    }
	}
	
	public String getHashId(){
		return this.hashId;
	}
	
	public String getRepId(){
		return this.repId;
	}
	
	public String getExternalUrl(){
		return this.externalUrl;
	}
	
	public String getFrameset(){
		return this.frameset;
	}
	
	public String getDefaultFrame(){
		return this.defaultFrame;
	}
	
	public boolean getIsOpenInNewWindow() {
		return this.openInNewWnd;
	}
	
	public String getWindowReferenceId() {
		return this.wctWndRefId;
	}
	
	public boolean isHomePage() {
		return isHomePage;
	}


	/**
	 * Trailing slashes and backslashes are stripped first. The property is joined with "&" when a
	 * "?" appears past the first character, and with "?" otherwise. For example, "a/b?x=1/" with
	 * p=v becomes "a/b?x=1&p=v". An empty url comes back empty, with no property added.
	 */
	private String appendProperty( String url, String propName, String propVal )
	{
		String sUrl = new String(url);
		int cutIdx = sUrl.length();

		if( cutIdx==0 )
		{
			return sUrl;
		}

		while( sUrl.endsWith("/") || sUrl.endsWith("\\") )
		{
			// cutIdx follows the shrinking length, so each pass removes exactly one trailing
			// separator.
			sUrl = sUrl.substring(0,--cutIdx );
		}

		if (sUrl.indexOf("?") > 0){
			sUrl = sUrl+"&";
		
		}
		else{
			sUrl = sUrl +"?";
			
		}

		sUrl += propName + "=" + propVal;
		return sUrl;
	}	
		/**
	     * @return the isSpecificReplica
	     */
	    public boolean isSpecificReplica() {
		    return isSpecificReplica;
	    }


	/**
	     * @param isSpecificReplica the isSpecificReplica to set
	     */
	    public void setSpecificReplica(boolean isSpecificReplica) {
		    this.isSpecificReplica = isSpecificReplica;
	    }


    /** return the desktopEntry specified for the portlet to be opened
     * 
     * @return the desktopEntry specified in the openCA method
     */
    public String getDesktopEntry()
    {
      return this.desktopEntry;
    }


}

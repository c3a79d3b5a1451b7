/*
 * SAX handler that parses a registration message for a database-backed component and keeps its
 * fields for later reading through the getters. Each start tag is matched by name, ignoring case,
 * and routed to private helpers that scan its attributes: register, unregister, publish and
 * activate set database identity, window handle and flags, while each pbproperty or pbaction tag
 * appends one PropertyElement or ActionElement. Fields are only overwritten, never cleared, so
 * when several tags set one field the last parsed wins. Callers construct the reader, call Parse,
 * then read the getters.
 */
package com.ibm.workplace.notes.pb;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

import java.io.InputStream;
import java.util.List;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NotesPBReader extends SAXReader {
	
	/**
	 * Set by the first unregister tag and never reset.
	 */
	private boolean unregister = false;
	private boolean _isHeadlessDB;
	private boolean _isOutline;
	private boolean _isViewContainer;
	private String serverUrl;
	private String OwnerID;
	private String repID;
	private List props;
	private List actions;
	private String wsdlUrl;
	private String baseUrl;
	private String dbName;

	
	public String getServerUrl() {
		return serverUrl;
	}

	public boolean isUnregister() {
		return unregister;
	}

	public String getWsdlUrl() {
		return wsdlUrl;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getDBName() {
		return dbName;
	}

	public boolean getActiveState() {
		return activeState;
	}

	/**
	 * False until an activate tag carries an active attribute.
	 */
	private boolean activeState = false;
	private int winHandle;
	
	public String getRepID() {
		return repID;
	}

	public int getWinHandle() {
		return winHandle;
	}

	public List getActions() {
		return actions;
	}

	public String getOwnerID() {
		return OwnerID;
	}

	public List getProperties() {
		return props;
	}

	public NotesPBReader(InputStream is) throws ParserException 
    {
        super(is);
        // The getters hand out these lists themselves, not copies, so callers see and can change
        // the reader's own lists.
        props = new Vector();
        actions = new Vector();
    }

	public NotesPBReader(String src) throws ParserException 
    {
        super(src);
        props = new Vector();
        actions = new Vector();
    }

    public Object getResultObject()
    {
		return null;
	}

    public boolean isHeadlessDB() {
		return _isHeadlessDB;
	}
    
    public boolean isOutline() {
		return _isOutline;
	}
    
    public boolean isViewContainer() {
		return _isViewContainer;
	}

    public void startElement(String uri, String localName, String qName, Attributes attr)
    throws SAXException
	{
		String name = null;
		
		// Falls back to the local name when the parser leaves qName empty.
		if(qName.length() > 0)
			name = qName;
		else
			name = localName;

		// setNSFInfo runs before setWSDL, so an explicit baseurl attribute wins over one derived
		// from wsdlurl.
		if(name.compareToIgnoreCase("register") == 0) {
			setNSFInfo(attr);
			setWindowHandle(attr);
			setHeadLessDbId(attr);
			setWSDL(attr);
			setOutline(attr);
			setViewContainer(attr);
		}
		
		if(name.compareToIgnoreCase("unregister") == 0) {
			setNSFInfo(attr);
			unregister = true;
		}
		
		if(name.compareToIgnoreCase("publish") == 0) {
			setWindowHandle(attr);	
			setHeadLessDbId(attr);
		}
		
		if(name.compareToIgnoreCase("activate") == 0 ) {
			setActiveState(attr);
			setNSFInfo(attr);
		}
	
		if(name.compareToIgnoreCase("pbproperty") == 0 ) {
			setProperty(attr);
		}
	
		if(name.compareToIgnoreCase("pbaction") == 0 ) {
			setAction(attr);
		}

		if(name.compareToIgnoreCase("addinstancetoowner") == 0 ) {
			setReplicaIDs(attr);
		}
		
    }

	private void setWSDL(Attributes attr) {
		for(int i = 0; i < attr.getLength(); i++) {
			String nm = attr.getQName(i);
			if(nm.equalsIgnoreCase("wsdlurl")) {
				wsdlUrl = attr.getValue(i);
				if (baseUrl == null) {
					// The base is the wsdlurl text before the first "/wsdl", e.g.
					// "/apps/db.nsf/wsdl/x" gives "/apps/db.nsf"; the match is case-sensitive, so
					// "/WSDL" derives nothing.
					int contextLoc = wsdlUrl.indexOf("/wsdl");
					if (contextLoc >= 0)
						baseUrl = wsdlUrl.substring(0, contextLoc);
				}
				
			}
		}
		
	}

	private void setHeadLessDbId(Attributes attr) {
		for(int i = 0; i < attr.getLength(); i++) {
			String nm = attr.getQName(i);
			if(nm.equalsIgnoreCase("headless")) {
				String atrVal = attr.getValue(i);
				// Boolean.valueOf yields true only for "true" in any case, so any other non-empty
				// value sets false, while an empty or absent attribute keeps the earlier value.
				if (atrVal != null && atrVal.length() > 0)
					_isHeadlessDB = Boolean.valueOf(atrVal).booleanValue();
			}
		}
		
	}
	
	private void setOutline(Attributes attr) {
		for(int i = 0; i < attr.getLength(); i++) {
			String nm = attr.getQName(i);
			if(nm.equalsIgnoreCase("outlineview")) {
				String atrVal = attr.getValue(i);
				if (atrVal != null && atrVal.length() > 0)
					_isOutline = Boolean.valueOf(atrVal).booleanValue();
			}
		}
		
	}

	private void setViewContainer(Attributes attr) {
		for(int i = 0; i < attr.getLength(); i++) {
			String nm = attr.getQName(i);
			if(nm.equalsIgnoreCase("isViewContainer")) {
				String atrVal = attr.getValue(i);
				if (atrVal != null && atrVal.length() > 0)
					_isViewContainer = Boolean.valueOf(atrVal).booleanValue();
			}
		}
		
	}

	private void setReplicaIDs(Attributes attr) {
		for(int i = 0; i < attr.getLength(); i++) {
			String nm = attr.getQName(i);
			if(nm.equalsIgnoreCase("repid")) 
				repID = attr.getValue(i);
			
			if(nm.equalsIgnoreCase("hwnd")) 
				winHandle = Integer.parseInt(attr.getValue(i));
		}
	}
	
	private void setWindowHandle(Attributes attr) {
	
		for(int i = 0; i < attr.getLength(); i++) {
			String nm = attr.getQName(i);
			if(nm.equalsIgnoreCase("viewID")) {
				String atrVal = attr.getValue(i);
				// An empty viewID is skipped, keeping any earlier handle; a non-empty one must
				// parse as an int.
				if (atrVal != null && atrVal.length() > 0)
					winHandle = Integer.parseInt(attr.getValue(i));
			}
		}
	}

	/**
	 * Both replicaID here and repid in setReplicaIDs write repID, whichever comes last wins.
	 */
	private void setNSFInfo(Attributes attr) {
		
		for(int i = 0; i < attr.getLength(); i++) {
			String nm = attr.getQName(i);
			if(nm.equalsIgnoreCase("OwnerID")) 
				OwnerID = attr.getValue(i);
			
			if(nm.equalsIgnoreCase("server")) 
				serverUrl = attr.getValue(i);
			
			if(nm.equalsIgnoreCase("baseurl")) 
				baseUrl = attr.getValue(i);
			
			if (nm.equalsIgnoreCase("replicaID"))
				repID = attr.getValue(i);
			
			if (nm.equalsIgnoreCase("nsffileName"))
				dbName = attr.getValue(i);
		}
	}

	private void setProperty(Attributes attr) {
		
		// One element is appended for every pbproperty tag, even one with no recognised attribute,
		// so list order follows document order.
		PropertyElement pe = new PropertyElement();
		for(int i = 0; i < attr.getLength(); i++) {
			String nm = attr.getQName(i);
			if(nm.equalsIgnoreCase("name"))
				pe.setName(attr.getValue(i));
			else if (nm.equalsIgnoreCase("typename"))
				pe.setType(attr.getValue(i));
			else if (nm.equalsIgnoreCase("namespace"))
				pe.setNamespace(attr.getValue(i));
			else if (nm.equalsIgnoreCase("desc"))
				pe.setDesc(attr.getValue(i));
			else if (nm.equalsIgnoreCase("caption"))
				pe.setCaption(attr.getValue(i));
			else if (nm.equalsIgnoreCase("value"))
				pe.setValue(attr.getValue(i));
		}
		props.add(pe);
	}

	private void setActiveState(Attributes attr) {
		for(int i = 0; i < attr.getLength(); i++) {
			String nm = attr.getQName(i);
			if(nm.equalsIgnoreCase("active"))
				activeState = (attr.getValue(i)).equalsIgnoreCase("true");
		}
	}

	private void setAction(Attributes attr) {
		ActionElement ae = new ActionElement();
		for(int i = 0; i < attr.getLength(); i++) {
			String nm = attr.getQName(i);
			if(nm.equalsIgnoreCase("name"))
				ae.setName(attr.getValue(i));
			else if (nm.equalsIgnoreCase("desc"))
				ae.setDesc(attr.getValue(i));
			else if (nm.equalsIgnoreCase("caption"))
				ae.setCaption(attr.getValue(i));
			else if (nm.equalsIgnoreCase("ipname"))
				ae.setIpname(attr.getValue(i));
			else if (nm.equalsIgnoreCase("ipnamespace"))
				ae.setIpnamespace(attr.getValue(i));
			else if (nm.equalsIgnoreCase("iptype"))
				ae.setIptype(attr.getValue(i));
			else if (nm.equalsIgnoreCase("ipdesc"))
				ae.setIpdesc(attr.getValue(i));
			else if (nm.equalsIgnoreCase("ipcaption"))
				ae.setIpcaption(attr.getValue(i));
		}
		actions.add(ae);
	}

	/**
	 * Manual check that parses a fixed local file and prints each property name and each action's
	 * ipname; a parse error is only printed.
	 */
	public static void main(String[] args) {

		try {
			NotesPBReader cr = new NotesPBReader("c:\\sample.xml");
			cr.Parse();
			List p = cr.getProperties(); 
			for(int i = 0; i < p.size(); i++) {
				String n = ((PropertyElement)p.get(i)).getName();
				System.out.println(n);
			}
			List a = cr.getActions(); 
			for(int i = 0; i < a.size(); i++) {
				String n = ((ActionElement)a.get(i)).getIpname();
				System.out.println(n);
			}
		} catch (ParserException e) {
			e.printStackTrace();
		}
	}
	

}

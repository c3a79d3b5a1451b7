package com.ibm.collaboration.realtime.persistentchat;

import java.io.StringReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This class is used to parse the XML of chat alerts
 *
 */
public class ChatAlertParser {
	private static Logger _logger = 
		Logger.getLogger(ChatAlertParser.class.getName());
	private String _XML = null;
	private Document _document =null;
	
	/**
	 * Constructor
	 * @param xml XML data to be parsed
	 */
	public ChatAlertParser(String xml){
		// Stores the string without parsing it; parseXML must run before any getter can return a
		// value other than "".
		this._XML = xml;
	}
	
	/**
	 * Parses the xml string
	 * @return true if the xml was parsed, false otherwise
	 */
	public boolean parseXML(){
		// Starts true and is cleared only by the catch, so any exception from factory setup or
		// from parsing yields false.
		boolean result = true;
		
		InputSource inputSource = new InputSource(new StringReader(this._XML));
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder dBuilder = factory.newDocumentBuilder();			
			// On failure the previous _document is kept, so after a failed second parse the
			// getters still read the earlier document.
			_document = dBuilder.parse(inputSource);
		} catch (Exception e) {
			if (_logger.isLoggable(Level.INFO)){
				_logger.log(Level.INFO, "ChatAlertParser parse exception", e);
			}
			// A null constructor argument also ends here, because the reader or the parse call
			// throws and the exception is caught.
			result = false;
		}

		return result;
	}
	
	/**
	 * Returns the text of the first child node of the first matching element anywhere under the
	 * root. Returns "" if nothing was parsed, the tag is absent or the element is empty.
	 */
	private String getValueByTagName(String name){
		String value = "";
		try {
			NodeList nl = this._document.getDocumentElement().getElementsByTagName(name);
			// Only the first child node is read, so text broken up by a comment or CDATA section
			// returns just its first piece.
			value = nl.item(0).getChildNodes().item(0).getNodeValue();
		} catch (Exception ee) {
		}
		return value;
	}
	
	/**
	 * Retrieves the Action tag value
	 * @return String with the tag value
	 */
	public String getAction(){
		return this.getValueByTagName("action");
	}
	
	/**
	 * Retrieves the data tag value
	 * @return String with the tag value
	 */
	public String getData(){
		return this.getValueByTagName("data");
	}
	
	/**
	 * Retrieves the chatid tag value
	 * @return String with the tag value
	 */
	public String getChatId(){
		return this.getValueByTagName("chatid");
	}

	/**
	 * Retrieves the key tag value
	 * @return String with the tag value
	 */
	public String getKey(){
		return this.getValueByTagName("key");
	}		
}

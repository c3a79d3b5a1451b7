/*
 * Parses a conference document XML string once, in the constructor, into a name-to-Property map
 * and an ordered list of feature names; the getters only read these.
 */
package com.ibm.collaboration.realtime.telephony.tcspi;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A conference document (see Conference.template): the conference's properties and the features
 * its conferencing service supports.
 */
public class ConferenceDocument {
	private final Map<String, Property> properties = new HashMap<String, Property>();
	private final List<String> features = new ArrayList<String>();

	public ConferenceDocument(String xml) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			// Document type declarations are refused, so a document carrying one fails with
			// IllegalArgumentException instead of being expanded.
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element root = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
			// getElementsByTagName finds property elements at any depth under the root; a repeated
			// name keeps the last one, and an empty or missing type becomes the application public
			// type.
			NodeList nodes = root.getElementsByTagName("property");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				String type = e.getAttribute("type");
				String name = e.getAttribute("name");
				properties.put(name, new Property(type.length() > 0 ? type : Property.APPLICATION_PUBLIC_PROPERTY_TYPE,
						name, e.getTextContent()));
			}
			nodes = root.getElementsByTagName("feature");
			for (int i = 0; i < nodes.getLength(); i++) {
				features.add(((Element) nodes.item(i)).getAttribute("name"));
			}
		} catch (Exception e) {
			// Any failure, a null or malformed string included, is reported as
			// IllegalArgumentException with the cause kept.
			throw new IllegalArgumentException("invalid conference document", e);
		}
	}

	/** Returns the named property, or null. */
	public Property getProperty(String name) {
		return properties.get(name);
	}

	/** Returns the names of the supported features. */
	public List getSupportedFeatures() {
		// A copy, so callers cannot change the parsed list; duplicates and document order are
		// kept.
		return new ArrayList<String>(features);
	}
}

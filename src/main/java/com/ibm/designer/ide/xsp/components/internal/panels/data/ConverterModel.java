/*
 * Keeps a fixed table of three built-in converter types, mask, number and date-time. Each is keyed
 * by an int constant and described by a localized name, a namespace-and-tag pair and a panel
 * context id. The table is filled once in a static initializer. Callers read it through
 * getConverterTypes or map a namespace-and-tag pair back to its constant, getting
 * CONVERTER_TYPE_UNKNOWN when none matches.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.data;

import com.ibm.designer.ide.xsp.components.ResourceHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ConverterModel {
	public static final int CONVERTER_TYPE_MASK = 0;
	public static final int CONVERTER_TYPE_NUMBER = 1;
	public static final int CONVERTER_TYPE_DATETIME = 2;
	public static final int CONVERTER_TYPE_UNKNOWN = 99;
		
	/**
	 * Describes one converter type; definition holds the namespace URI at index 0 and the tag name
	 * at index 1.
	 */
	public static class ConverterFormatKey {
	int key;
		String name;
		String[] definition;
		String panelContextId;
		public String[] getDefinition() {
			return definition;
		}
		public void setDefinition(String[] definition) {
			this.definition = definition;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public int getKey() {
			return key;
		}
		public void setKey(int key) {
			this.key = key;
		}
		
		public ConverterFormatKey(int key, String name, String[] definition, String panelContextId) {
			this.key = key;
			this.name = name;
			this.definition = definition;
			this.panelContextId = panelContextId;
		}
		/**
		 * Matches only a two-element array that is equal at both positions; for example, the core
		 * namespace with convertNumber matches the number entry, and any other length returns
		 * false.
		 */
		public boolean isSameDefinition(String[] def ) {
			if (def.length != 2)
				return false;
			if (def[0].equals(definition[0]) && def[1].equals(definition[1]))
				return true;
			return false;
				
		}
		public String getPanelContextId() {
			return panelContextId;
		}
		public void setPanelContextId(String panelContextId) {
			this.panelContextId = panelContextId;
		}	
	}
	
	/**
	 * getConverterTypes returns this HashMap itself, so every caller shares the same instance.
	 */
	static Map<Integer,ConverterFormatKey> _converterTypes = new HashMap<Integer,ConverterFormatKey>();	
	static {
		_converterTypes.put(
				new Integer(CONVERTER_TYPE_MASK) , 
				new ConverterFormatKey(CONVERTER_TYPE_MASK,  
						ResourceHandler.getString("ConverterModel.Mask"),
						new String[] { "http://www.ibm.com/xsp/core", "convertMask" } , "convertMask" ));

		_converterTypes.put(
				new Integer(CONVERTER_TYPE_NUMBER), 
				new ConverterFormatKey( CONVERTER_TYPE_NUMBER, 
						ResourceHandler.getString("ConverterModel.Number"), 
						new String[] { "http://www.ibm.com/xsp/core", "convertNumber" } , "convertNumber" ));
		
		_converterTypes.put(
				new Integer(CONVERTER_TYPE_DATETIME), 
		new ConverterFormatKey( CONVERTER_TYPE_DATETIME,
				ResourceHandler.getString("ConverterModel.DateTime"), 
				new String[] { "http://www.ibm.com/xsp/core", "convertDateTime" } ,
				"convertDateTime"));

	}
	
	public static Map getConverterTypes() { 
		return _converterTypes;
	}
	
	/**
	 * Returns the key of the first entry whose definition matches; the three entries have distinct
	 * tags, so at most one can match.
	 */
	public static int getConverterKeyByXspDefinition(String[] xspDefinition)
	{
		for (Iterator i = _converterTypes.values().iterator(); i.hasNext();) {
			ConverterFormatKey cfk = (ConverterFormatKey) i.next();
			if ( cfk.isSameDefinition( xspDefinition) ) {
				return cfk.getKey();				
			}
		}
		return CONVERTER_TYPE_UNKNOWN;
	}
	
}

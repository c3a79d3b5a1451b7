/*
 * Edits the XSP DOM of a view panel that a DataNode points at: it adds, removes or clears
 * viewColumn elements in the core XSP namespace and strips empty attributes from an element tree.
 * The column methods take the panel from contextdn.getCurrentObject() and match columns by their
 * columnName attribute against a column name or a field name. New column and header elements are
 * built through the XFacesDOMLoader class definitions, so the returned DataNode wraps the element
 * with the loader's class information. Removals reformat the panel through
 * FormModelUtil.formatNode afterwards.
 */
package com.ibm.designer.ide.xsp.components.palette.view;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.collections.SingleCollection;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.internal.loaders.XFacesDOMLoader;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Helper methods that can be used across various panels.
 */
public class ViewPanelUtil{
	/**
	 * Type codes that callers pass as converterType to addColumnToView;
	 * AbstractViewDropUIContributor passes 0, which is STRING.
	 */
	public static int STRING=0;
	public static int DATE_TIME=1;
	public static int INTEGER=2;
	public static int FLOAT=3;
	/**
	 * Add column to the view panel 
	 * 
	 * @param colName
	 * @param index 
	 */
	static public DataNode addColumnToView(DataNode contextdn,String colName,String field,int index, int converterType){
		// An empty colName or null context gives null with no DOM change, so the branches below
		// can rely on colName being non-empty.
		if(null!=contextdn && StringUtil.isNotEmpty(colName)){
			XFacesDOMLoader loader = (XFacesDOMLoader)contextdn.getLoader();
			Object parent=contextdn.getCurrentObject();

			Object currentElement=null,colHeaderElem=null;
			NodeList exisitingViewCols=null;
			
			if(parent instanceof Element){
				// getElementsByTagNameNS matches viewColumn descendants at any depth, in document
				// order, and the list is kept for the insertion step below.
				exisitingViewCols=((Element)parent).getElementsByTagNameNS("http://www.ibm.com/xsp/core", "viewColumn"); //$NON-NLS-1$ //$NON-NLS-2$
				if(null!=exisitingViewCols && exisitingViewCols.getLength()>0){
					Object viewColElem=null;
					for(int i=0;i<exisitingViewCols.getLength();i++){
						viewColElem=(Element)exisitingViewCols.item(i);
						if(null!=viewColElem){
							String columnName=FormModelUtil.getAttribute((Element)viewColElem, "columnName"); //$NON-NLS-1$
							// A column counts as already present when its columnName equals either
							// the requested name or the field, so adding the same column twice
							// returns the existing one instead of a duplicate.
							if(StringUtil.equals(columnName, colName) || StringUtil.equals(columnName, field)){
								// For an existing column the node wraps the viewColumn element
								// itself, whereas a new column returns its header node below.
								DataNode colNode = new DataNode();
								try {
									colNode.setClassDef(loader.getClassOf(viewColElem));
									colNode.setDataProvider(new SingleCollection(viewColElem));
									return colNode;

								} catch (NodeException e) {
									e.printStackTrace();
									return null;
								}
							}
						}
					}
				}
			}
			try{
				IClassDef colDef=loader.loadClass("http://www.ibm.com/xsp/core", "viewColumn"); //$NON-NLS-1$ //$NON-NLS-2$
				// newInstance receives the panel as parent, but the element is only placed in the
				// tree by the insertBefore or appendChild step below.
				currentElement = colDef.newInstance(parent);
				DataNode colNode = new DataNode();
				colNode.setClassDef(loader.getClassOf(currentElement));
				colNode.setDataProvider(new SingleCollection(currentElement));
				IMember member=colNode.getMember("columnName"); //$NON-NLS-1$
				if(member instanceof IAttribute){
					if(StringUtil.isNotEmpty(colName))colNode.setValue((IAttribute)member,colName,null);
					else if(StringUtil.isNotEmpty(field))colNode.setValue((IAttribute)member,field,null);
				}
				if(parent instanceof Element && currentElement instanceof Element){
					// index is the position among existing columns: with 3 columns and index 1 the
					// new column goes before the current second one and becomes the second; with
					// index 3 or more it is appended at the end.
					if(null!=exisitingViewCols && exisitingViewCols.getLength()>index){
						Element nextSibling=(Element)exisitingViewCols.item(index);
						if(null!=nextSibling){
							((Element)parent).insertBefore((Element)currentElement, nextSibling);
						}
					}else{
						((Element)parent).appendChild((Element)currentElement);
					}
				}
				Element view_Col_Elem=(Element)currentElement; 
				IClassDef colHeaderDef=loader.loadClass("http://www.ibm.com/xsp/core", "viewColumnHeader"); //$NON-NLS-1$ //$NON-NLS-2$
				// The header is created from the panel's loader and then appended inside the new
				// column element, not the panel.
				colHeaderElem = colHeaderDef.newInstance(parent);
				DataNode colHeaderNode = new DataNode();

				colHeaderNode.setClassDef(loader.getClassOf(colHeaderElem));
				colHeaderNode.setDataProvider(new SingleCollection(colHeaderElem));
				
				if(parent instanceof Element && colHeaderElem instanceof Element){
					view_Col_Elem.appendChild((Element)colHeaderElem);
				}
				member=colHeaderNode.getMember("value"); //$NON-NLS-1$
				if(member instanceof IAttribute){
					// The header text prefers the field name, whereas columnName above prefers
					// colName; with colName "Subject" and field "subj" the column is named
					// "Subject" and its header shows "subj".
					if(StringUtil.isNotEmpty(field))colHeaderNode.setValue((IAttribute)member,field,null);
					else colHeaderNode.setValue((IAttribute)member,colName,null);
				}
				addConverterToColumn(colNode,converterType);
				// Any NodeException from loading or instantiating the classes is printed and the
				// method falls through to return null.
				return colHeaderNode;
			}catch (NodeException e) {
				e.printStackTrace();
			}
			
		}
		return null;
	}
	static public DataNode addConverterToColumn(DataNode contextColumnDN, int converterType) {
		return null;
	}
	/**
	 * Remove the mentioned column from view.
	 * 
	 * @param colName
	 */
	static public void removeColumn(DataNode contextdn, String colName, String field){
		// Removes at most one column: each match removes it, reformats the panel and returns at
		// once.
		if(null!=contextdn){
			Object parent=contextdn.getCurrentObject();
			Object currentElement=null;
			
			NodeList exisitingViewCols=null;
			if(parent instanceof Element){
				exisitingViewCols=((Element)parent).getElementsByTagNameNS("http://www.ibm.com/xsp/core", "viewColumn"); //$NON-NLS-1$ //$NON-NLS-2$
				if(null!=exisitingViewCols && exisitingViewCols.getLength()>0){
					Element viewColElem;
					String columnName="";  //$NON-NLS-1$
					for(int i=0;i<exisitingViewCols.getLength();i++){
						viewColElem=(Element)exisitingViewCols.item(i);
						columnName=FormModelUtil.getAttribute(viewColElem,"columnName"); //$NON-NLS-1$
						// Name matching runs only for a non-empty colName and is tried across all
						// columns before any field match.
						if(StringUtil.isNotEmpty(colName) && StringUtil.equals(columnName,colName)){
							((Element)parent).removeChild(viewColElem);
							FormModelUtil.formatNode((Element)parent,null);
							return;
						}
					}
					/**
					 * In case the column is not found using the name, then find it using the field.
					 */
					for(int i=0;i<exisitingViewCols.getLength();i++){
						currentElement=exisitingViewCols.item(i);
						if(StringUtil.equals(FormModelUtil.getAttribute((Element)currentElement,"columnName"),field)){ //$NON-NLS-1$
							((Element)parent).removeChild((Element)currentElement);
							FormModelUtil.formatNode((Element)parent,null);
							return;
						}
					}
				}
			}

		}
	}
	/**
	 * Removes all existing columns from View panel
	 * 
	 * @param contextdn
	 */
	static public void removeAllColumns(DataNode contextdn){
		// Column headers are cleared as well as columns, and the panel is reformatted once after
		// both passes.
		if(null!=contextdn){
			Object parent=contextdn.getCurrentObject();
			NodeList exisitingViewCols=null;
			if(parent instanceof Element){
				exisitingViewCols=((Element)parent).getElementsByTagNameNS("http://www.ibm.com/xsp/core", "viewColumn"); //$NON-NLS-1$ //$NON-NLS-2$
				if(null!=exisitingViewCols && exisitingViewCols.getLength()>0){
					Element viewColElem;
					// the node list is live, so remove from the end
					for(int i=exisitingViewCols.getLength()-1;i>=0;i--){
						viewColElem=(Element)exisitingViewCols.item(i);
						((Element)parent).removeChild(viewColElem);
					}
				}
				// Headers nested in removed columns are already gone, so this pass only finds
				// headers still under the panel.
				exisitingViewCols=((Element)parent).getElementsByTagNameNS("http://www.ibm.com/xsp/core", "viewColumnHeader"); //$NON-NLS-1$ //$NON-NLS-2$
				if(null!=exisitingViewCols && exisitingViewCols.getLength()>0){
					Element viewColElem;
					for(int i=exisitingViewCols.getLength()-1;i>=0;i--){
						viewColElem=(Element)exisitingViewCols.item(i);
						((Element)parent).removeChild(viewColElem);
					}
				}
				FormModelUtil.formatNode((Element)parent,null);
			}
		}
	}
	static public DataNode findColumnDataNode(DataNode contextdn, String columnName){
		return null;
	}
	/**
	 * removing all the blank attributes from the elements in the specified element tree.
	 * @param contextElement
	 * @return
	 */
	public static Element removeEmptyAttributes(Element contextElement) {
		// Returns the same element it was given, after changes in place, or null for a null
		// argument.
		if (null != contextElement) {

			NamedNodeMap attributes = contextElement.getAttributes();
			int length = attributes.getLength();
			// The null check comes after attributes.getLength(), so it cannot stop a
			// NullPointerException.
			if (null != attributes && length > 0) {
				Node type;
				// The attribute map is live, so removing an attribute shifts later ones down; j is
				// stepped back after each removal so the next item is not skipped. With a="" and
				// b="x", item(0) is a, which is removed and j returns to 0, then item(0) is b,
				// which is kept.
				for (int i = 0, j = 0; i < length; i++) {
					type = attributes.item(j);
					if (null != type
							&& StringUtil.isEmpty(type.getNodeValue())) {
						contextElement.removeAttribute(type.getNodeName());
						j--;
					}
					j++;
				}
			}
			NodeList childNodes = null;
			if (contextElement.getChildNodes() != null
					&& (childNodes = contextElement.getChildNodes())
							.getLength() > 0) {
				Node node;
				// Recursion visits only Element children; text and other nodes are left unchanged.
				for (int i = 0; i < childNodes.getLength(); i++) {
					node = childNodes.item(i);
					if (node instanceof Element)
						ViewPanelUtil.removeEmptyAttributes((Element)node);
				}
			}
			return contextElement;
		}
		return null;
	}
	
}

/*
 * Draws a clickable diagram of a view whose regions edit style-class attributes, and maps the
 * first four rows onto positions in the comma-separated rowClasses attribute. The superclass
 * constructor builds the figure and calls back into createDataTableContents and the attribute
 * getters defined here. initComputedFields registers one ComputedRowStyleClass per row plus the
 * header and footer fields, and it keeps the DataNode. Each row field reads and rewrites its own
 * slot of rowClasses, and the small Tokenizer does the splitting.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.format;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.w3c.dom.Element;

public class ViewStyleClassContainerFigure extends ViewStyleContainerFigure {

	/**
	 * Computed field names for the four row slots; createDataTableContents and initComputedFields
	 * must use the same names so that each drawn row is tied to its field.
	 */
	private static final String ROW_4_COMPUTED_ATTR = "row4"; //$NON-NLS-1$
	private static final String ROW_3_COMPUTED_ATTR = "row3"; //$NON-NLS-1$
	private static final String ROW_2_COMPUTED_ATTR = "row2"; //$NON-NLS-1$
	private static final String ROW_1_COMPUTED_ATTR = "row1"; //$NON-NLS-1$
	private static final String FOOTER_CLASS_COMPUTED_ATTR = "viewFooterComputedStyleClass"; //$NON-NLS-1$
	private static final String HEADER_CLASS_COMPUTED_ATTR = "viewHeaderComputedStyleClass"; //$NON-NLS-1$
	
	/**
	 * Set by initComputedFields and used by ComputedRowStyleClass.setValue to write rowClasses, so
	 * it must be set before any row value is edited.
	 */
	private DataNode dn; 
	
	public ViewStyleClassContainerFigure() {
		super("viewStyleClass"); //$NON-NLS-1$
	}

	/**
	 * Runs from the superclass constructor, before this class's own field initializers. The data
	 * table has a one-column grid, so each add becomes one stacked row.
	 */
	protected void createDataTableContents(Figure dataTable){
		GridLayout layout = (GridLayout) dataTable.getLayoutManager();
		layout.verticalSpacing = 0;
		// An empty label takes up the first grid row, above the row figures.
		dataTable.add(new Label());
		dataTable.add(createInnerFigure(ResourceHandler.getString("ViewStyleClassContainerFigure.Row1"), ROW_1_COMPUTED_ATTR, false), createFillData()); //$NON-NLS-1$
		dataTable.add(createInnerFigure(ResourceHandler.getString("ViewStyleClassContainerFigure.Row2"), ROW_2_COMPUTED_ATTR, false), createFillData()); //$NON-NLS-1$
		dataTable.add(createInnerFigure(ResourceHandler.getString("ViewStyleClassContainerFigure.Row3"), ROW_3_COMPUTED_ATTR, false), createFillData()); //$NON-NLS-1$
		// Only row 4 passes true and gets a full LineBorder; rows 1 to 3 get a
		// BottomlessLineBorder.
		dataTable.add(createInnerFigure(ResourceHandler.getString("ViewStyleClassContainerFigure.Row4"), ROW_4_COMPUTED_ATTR, true), createFillData()); //$NON-NLS-1$
	}
	
	protected boolean createCaption(){
		return true;
	}

	/**
	 * Exposes slot index (0 to 3) of the comma-separated rowClasses value as a standalone editable
	 * field.
	 */
	class ComputedRowStyleClass extends DataNode.ComputedField {
		
		private int index;
		private IAttribute attribute;
		
		/**
		 * @param fieldName
		 */
		public ComputedRowStyleClass(String fieldName, int index, IAttribute attribute) {
			super(fieldName, 0);
			this.index=index;
			this.attribute = attribute;
		}

		/* (non-Javadoc)
		 * @see com.ibm.commons.iloader.node.DataNode.ComputedField#shouldRecompute(java.lang.Object, java.lang.Object, int, com.ibm.commons.iloader.node.IMember, int)
		 */
		public boolean shouldRecompute(Object node, Object memberObject, int actionType,
			IMember member, int index) {
			return false;
		}

		/* (non-Javadoc)
		 * @see com.ibm.commons.iloader.node.DataNode.ComputedField#getValue(java.lang.Object)
		 */
		public String getValue(Object node) throws NodeException {
			// Walks the tokens until the counter matches index. For "odd,even", index 1 returns
			// "even" and index 2 returns null, as it also does when rowClasses is empty.
			String rowClassValue = FormModelUtil.getAttribute((Element)node, "rowClasses"); //$NON-NLS-1$
			if (StringUtil.isNotEmpty(rowClassValue)){
				int i = 0;
				Tokenizer tokens = new Tokenizer(rowClassValue,","); //$NON-NLS-1$
				while (tokens.hasMoreTokens()){
					String currentToken = tokens.nextToken(); 
					if (i++ == index) return currentToken;
				}
			}
			return null;
		}

		/* (non-Javadoc)
		 * @see com.ibm.commons.iloader.node.DataNode.ComputedField#isReadOnly()
		 */
		public boolean isReadOnly() {
			return false;
		}

		/* (non-Javadoc)
		 * @see com.ibm.commons.iloader.node.DataNode.ComputedField#setValue(java.lang.Object, java.lang.String, com.ibm.commons.iloader.node.DataChangeNotifier)
		 */
		public void setValue(Object node, String value,
				DataChangeNotifier notifier) throws NodeException {
				
			
			// Rebuilds rowClasses token by token, replacing slot index with value and padding with
			// empty slots when the list is shorter than index.
			int i = 0;
			String rowClasses = FormModelUtil.getAttribute((Element)node, "rowClasses"); //$NON-NLS-1$
			StringBuffer buffer = new StringBuffer();
			Tokenizer tokens = null;
			if (StringUtil.isNotEmpty(rowClasses)){
				tokens = new Tokenizer(rowClasses,","); //$NON-NLS-1$
			}
			// The loop continues through slot index even after the tokens run out, then copies any
			// remaining tokens. With no rowClasses, index 2 and value "x", the result is ",,x";
			// with no rowClasses and an empty value, it is "".
			while (i <= index || (tokens != null && tokens.hasMoreTokens())){
				String currentToken = null;
				if ((tokens != null) && (tokens.hasMoreTokens())){
					currentToken = tokens.nextToken();
				}else{
					currentToken =""; //$NON-NLS-1$
				}
				// with no existing classes, the separators are only needed when a value is set
				if ((i != 0) && (((tokens == null) && StringUtil.isNotEmpty(value)) ||
					((tokens != null) && ((tokens.hasMoreTokens()) || (!(i == index)) ||
					(StringUtil.isNotEmpty(value)))))){	
					buffer.append(","); //$NON-NLS-1$
				}
				// Clearing the last existing slot trims trailing commas. "a,b" cleared at index 1
				// gives "a", and "a" cleared at index 2 also gives "a", because the padding comma
				// added at slot 1 is removed.
				if (i == index){
					if (StringUtil.isNotEmpty(value)){
						buffer.append(value);
					}else{
						if ((tokens != null) && (!tokens.hasMoreTokens())){
							for (int j = buffer.length() - 1; j > -1 && buffer.charAt(j) == ',';j = buffer.length() - 1){
								buffer.deleteCharAt(j);
							}
						}
					}
				}else{
					buffer.append(currentToken);
				}
				i++;
			}

			String newValue = buffer.toString();
			try {
				// Writes the combined string to the rowClasses member through the DataNode kept by
				// initComputedFields; failures are printed and not rethrown.
				dn.setValue(attribute, newValue, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected String getDataTableAttr() {
		return "dataTableStyleClass"; //$NON-NLS-1$
	}

	/**
	 * The header and footer getters return computed field names registered in initComputedFields,
	 * not raw attribute names.
	 */
	@Override
	protected String getFooterAttr() {
		return FOOTER_CLASS_COMPUTED_ATTR;
	}

	@Override
	protected String getHeaderAttr() {
		return HEADER_CLASS_COMPUTED_ATTR;
	}

	@Override
	protected String getViewAttr() {
		return "viewStyleClass"; //$NON-NLS-1$
	}
	
	/**
	 * Splits on each delimiter occurrence. "a,,b" yields "a", "", "b", while "a," yields only "a",
	 * because hasMoreTokens is false once pos reaches the string's end.
	 */
	class Tokenizer {
		
		private int pos;
		private String delim,string;
		
		public Tokenizer(String string,String delim){
			this.string=string;
			this.delim=delim;
		}
		public boolean hasMoreTokens(){
			if (pos >= this.string.length())return false;
			return true;
		}
		public String nextToken(){
			int nextIndex = string.indexOf(delim,pos);
			String token = null;
			if (nextIndex == -1){
				token = string.substring(pos);
				pos = string.length();
			}else{
				token = string.substring(pos,nextIndex);
				pos = nextIndex + 1;
			}
			return token;
		}
	}
	
	/**
	 * All four row fields share the single rowClasses attribute, and each differs only by its slot
	 * index.
	 */
	@Override
	protected void initComputedFields(DataNode dn) {
		this.dn = dn;
		IAttribute rowClasses = (IAttribute)dn.getMember("rowClasses"); //$NON-NLS-1$
		dn.addComputedField(new ComputedRowStyleClass(ROW_1_COMPUTED_ATTR,0,rowClasses));
		dn.addComputedField(new ComputedRowStyleClass(ROW_2_COMPUTED_ATTR,1,rowClasses));
		dn.addComputedField(new ComputedRowStyleClass(ROW_3_COMPUTED_ATTR,2,rowClasses));
		dn.addComputedField(new ComputedRowStyleClass(ROW_4_COMPUTED_ATTR,3,rowClasses));
		dn.addComputedField(new HTMLStyleComputedField(HEADER_CLASS_COMPUTED_ATTR,"captionStyleClass")); //$NON-NLS-1$
		dn.addComputedField(new HTMLStyleComputedField(FOOTER_CLASS_COMPUTED_ATTR, "footerStyleClass")); //$NON-NLS-1$
	}
}

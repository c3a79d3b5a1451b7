/*
 * Supplies the pager's child-style format panel with its attribute names: four style-class
 * attributes and one inline style attribute. One shared static provider is handed both to the
 * superclass constructor and to populateStyleAttributeNames.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.pager;

import com.ibm.designer.ide.xsp.components.internal.panels.format.AbstractMultiStylePanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * Pager Format panel
 */
public class PagerChildStylePanel extends AbstractMultiStylePanel {
	/**
	 * The style-class attributes edited for the pager's children, including the current, first and
	 * last item variants.
	 */
	private static final List<String> styleClassAttrs = new ArrayList<String>(Arrays.asList("styleClass", "currentStyleClass", "firstStyleClass", "lastStyleClass"));
	
	private static final List<String> styleAttrs = new ArrayList<String>(Arrays.asList("style"));
	
	/**
	 * Shared by every instance. It returns the same list objects on each call, so any change a
	 * caller made to them would affect every panel.
	 */
	private final static StyleAttributeProvider provider = new StyleAttributeProvider() {
		@Override
		public List<String> getStyleClassAttributes() {
			return styleClassAttrs;
		}

		@Override
		public List<String> getStyleAttributes() {
			return styleAttrs;
		}
	};
	
	public PagerChildStylePanel(Composite parent, int style) {
		super(parent, style, provider);
	}

	/**
	 * Returns the same provider given to the superclass constructor, so both paths see the same
	 * attribute names.
	 */
	@Override
	protected StyleAttributeProvider populateStyleAttributeNames() {
		return provider;
	}
}

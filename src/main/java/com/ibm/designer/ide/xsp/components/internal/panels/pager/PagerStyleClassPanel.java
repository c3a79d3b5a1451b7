/*
 * Supplies the pager's outer format panel with its attribute names: the style class, the outer
 * style class and one inline style attribute. A single static provider is passed to the superclass
 * constructor and also returned by populateStyleAttributeNames.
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
public class PagerStyleClassPanel extends AbstractMultiStylePanel {
	/**
	 * Unlike the child-style panel, this one covers the pager's own class and its outer wrapper
	 * class.
	 */
	private static final List<String> styleClassAttrs = new ArrayList<String>(Arrays.asList("styleClass", "outerStyleClass"));
	
	private static final List<String> styleAttrs = new ArrayList<String>(Arrays.asList("style"));
	
	/**
	 * One instance shared by all panels, returning the same list objects on every call.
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

	public PagerStyleClassPanel(Composite parent, int style) {
		super(parent, style, provider);
	}

	/**
	 * Gives back the provider that was passed to the constructor, so both ways of getting it
	 * agree.
	 */
	@Override
	protected StyleAttributeProvider populateStyleAttributeNames() {
		return provider;
	}
}

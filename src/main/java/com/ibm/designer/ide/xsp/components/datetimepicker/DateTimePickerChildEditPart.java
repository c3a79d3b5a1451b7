/*
 * Edit part for one child of the date time picker. It holds the style class that the picker's
 * style class provider later returns for it, and it reads its styling from the styleClass and
 * style attributes.
 */
package com.ibm.designer.ide.xsp.components.datetimepicker;

import com.ibm.designer.ide.xsp.components.viewpanel.EditPartNodeWrapper;

public class DateTimePickerChildEditPart extends EditPartNodeWrapper
{
	/**
	 * The factory sets this right after construction. Until then it is null, and the provider
	 * passes that null on unchanged.
	 */
	private Class styleClassForStyleProvider;
	
	public DateTimePickerChildEditPart() {
		super(0);
	}
	
	public Class getStyleClassForStyleClassProvider() {
		return styleClassForStyleProvider;
	}
	public void setStyleClassForStyleClassProvider(Class styleClassForStyleProvider) {
		this.styleClassForStyleProvider = styleClassForStyleProvider;
	}
	@Override
	public String getStyleClassAttrName() {
		return "styleClass"; //$NON-NLS-1$
	}
	@Override
	protected String getStyleAttrName() {
		return "style"; //$NON-NLS-1$
	}
	
}

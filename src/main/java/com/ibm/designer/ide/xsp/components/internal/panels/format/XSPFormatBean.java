/*
 * Wraps FormatBean so that the spinners and units combo show nothing while the underlying value is
 * computed. Each of the three getters checks the whole value with ComputedValueUtils before it
 * delegates to FormatBean.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.format;

import com.ibm.commons.css.FormatBean;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.swt.util.ComputedValueUtils;

public class XSPFormatBean extends FormatBean {
    
    public XSPFormatBean(DataNode dn) {
       super(dn);
    }
    
    public XSPFormatBean(DataNode dn, String attributePrefix) {
       super(dn, attributePrefix);
    }
    
    /**
     * Tests the bean's complete value, not the single attribute being asked for, so one computed
     * value blanks every attribute getter.
     */
    private boolean isComputed() {
       String s= this.getValue();
       return ComputedValueUtils.isStringComputed(s);
    }


    @Override
    public String getAttribute(String attribute) {
    	// don't display computed values in the spinners
    	if (isComputed()) {
    	   return null;
    	}
    	
    	return super.getAttribute(attribute);
    }
    
    @Override
    public String getUnitsOnly(String attribute) {
    	// don't display computed values in the units combo
    	if (isComputed()) {
    	   return null;
    	}
    	
    	return super.getUnitsOnly(attribute);
    }

    @Override
    public String getValueOnly(String attribute) {
    	// don't display computed values in the spinners
    	if (isComputed()) {
    	   return null;
    	}
    	
    	return super.getValueOnly(attribute);
    }
}

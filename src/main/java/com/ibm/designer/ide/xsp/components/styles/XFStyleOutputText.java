/*
 * Makes an output text label count as computed whenever its value text is empty, and otherwise
 * applies the inherited label rule.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.style.XFStyleLabel;

public class XFStyleOutputText extends XFStyleLabel {

    @Override
    protected boolean isComputed() {
       String text = getValueText();
       if(StringUtil.isEmpty(text)) {
           return true;
       }
       return super.isComputed();
    }
}

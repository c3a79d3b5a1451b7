/*
 * Carries the component number a compiled page did not have. It can also wrap itself as the cause
 * of a broader error that names the number being built.
 */
package com.ibm.xsp.page.compiled;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.core.ResourceHandler;
import com.ibm.xsp.page.FacesPageException;

/**
 * A compiled page was asked for a component number it does not have.
 */
public class NoSuchComponentException extends FacesPageException {

    private static final long serialVersionUID = 1L;

    private final int _index;

    public NoSuchComponentException(int index) {
        super(StringUtil.format(ResourceHandler.getString("NoSuchComponentException.Nocomponentnumber0"), new Object[] {index})); //$NON-NLS-1$
        this._index = index;
    }

    public int getIndex() {
        return _index;
    }

    /** The error to report when building from the component number failed because of this one. */
    public FacesPageException createInvalidComponentNumberEx(int componentNumber) {
        String msg = StringUtil.format(ResourceHandler.getString("NoSuchComponentException.Invalidcomponentnumber0"), new Object[] {componentNumber}); //$NON-NLS-1$
        // This exception becomes the cause, so both the missing number and the number being built
        // appear in the chain.
        return new FacesPageException(msg, this);
    }
}

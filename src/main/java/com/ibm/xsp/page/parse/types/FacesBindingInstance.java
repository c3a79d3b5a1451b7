/*
 * Holds one value-binding expression from parsed page source, trimmed, along with the source
 * reference id it came from. The constructor rejects text that ValueBindingUtil does not accept as
 * a binding expression. For load-time expressions it converts once and keeps the runtime form, so
 * getRuntimeExpression returns it without converting again.
 */
package com.ibm.xsp.page.parse.types;

import com.ibm.xsp.core.ResourceHandler;
import com.ibm.xsp.util.ValueBindingUtil;

public class FacesBindingInstance implements PersistenceTreeContent, FacesItemInstance {
    private String _binding;
    private boolean _loadTime;
    private String _runtimeConverted;
    private String _sourceId;

    public FacesBindingInstance(String value, String sourceId) {
        // Trimming first means the stored expression and the load-time test both see the text
        // without surrounding whitespace; a null value throws NullPointerException here.
        String s = value.trim();
        if (!isBindingString(s)) {
            throw new IllegalArgumentException(ResourceHandler
                    .getString("FacesBindingInstance.Thestringargumentisnotabindingstr")); //$NON-NLS-1$
        }
        this._binding = s;
        this._sourceId = sourceId;
        this._loadTime = ValueBindingUtil.isLoadtimeExpression(this._binding);
        if (_loadTime) {
            _runtimeConverted = ValueBindingUtil.convertLoadtimeExpression(_binding);
        }
    }

    public String getExpression() {
        return this._binding;
    }

    public boolean isLoadTime() {
        return this._loadTime;
    }

    public String getSourceReferenceId() {
        return this._sourceId;
    }

    @Override
    public String toString() {
        return this._binding;
    }

    public static boolean isBindingString(String string) {
        return ValueBindingUtil.isValueBindingExpression(string.trim());
    }

    public String getRuntimeExpression() {
        if (this._loadTime) {
            return this._runtimeConverted;
        } else {
            return this._binding;
        }
    }

}

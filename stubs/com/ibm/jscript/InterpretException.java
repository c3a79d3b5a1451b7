// Stand-in for the script engine's error of a running script.
package com.ibm.jscript;

import com.ibm.commons.util.StringUtil;
import com.ibm.jscript.std.ErrorObject;

public class InterpretException extends Exception {

    private static final long serialVersionUID = 1L;

    private final transient ErrorObject error;

    public InterpretException() {
        this(null, (String) null);
    }

    public InterpretException(Throwable cause, String message, Object... params) {
        super(StringUtil.format(message, params), cause);
        this.error = null;
    }

    public InterpretException(Throwable cause, ErrorObject error) {
        super(error != null ? error.stringValue() : null, cause);
        this.error = error;
    }

    /** The script error object, or null for an error of the engine. */
    public ErrorObject getErrorObject() {
        return error;
    }
}

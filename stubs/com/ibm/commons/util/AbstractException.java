// Stand-in for the vendor commons' base checked exception (message with {n} parameters and a cause).
package com.ibm.commons.util;

public class AbstractException extends Exception {

    private static final long serialVersionUID = 1L;

    public AbstractException(Throwable cause) {
        super(cause != null ? cause.getMessage() : null, cause);
    }

    public AbstractException(Throwable cause, String msg, Object... params) {
        super(StringUtil.format(msg, params), cause);
    }
}

// Stand-in for the vendor commons' "not implemented" runtime exception.
package com.ibm.commons.util;

public class NotImplementedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NotImplementedException(String msg) {
        super(msg);
    }
}

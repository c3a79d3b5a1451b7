// Stand-in for the vendor commons' XML exception.
package com.ibm.commons.xml;

import com.ibm.commons.util.AbstractException;

public class XMLException extends AbstractException {

    private static final long serialVersionUID = 1L;

    public XMLException(Throwable cause, String msg, Object... params) {
        super(cause, msg, params);
    }
}

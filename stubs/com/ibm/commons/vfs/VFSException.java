// Stand-in for the vendor commons' virtual file system exception.
package com.ibm.commons.vfs;

import com.ibm.commons.util.AbstractException;

public class VFSException extends AbstractException {

    private static final long serialVersionUID = 1L;

    public VFSException(Throwable cause, String msg, Object... params) {
        super(cause, msg, params);
    }
}

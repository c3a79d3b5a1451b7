// Stand-in for the script engine's error objects.
package com.ibm.jscript.std;

import com.ibm.commons.util.StringUtil;
import com.ibm.jscript.JSContext;
import com.ibm.jscript.types.FBSObject;

public class ErrorObject extends FBSObject {

    private final String type;
    private final String message;

    protected ErrorObject(JSContext context, String type, String message) {
        super(context);
        this.type = type;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getTypeAsString() {
        return type;
    }

    public String stringValue() {
        return type + ": " + message;
    }

    /** A TypeError: a value of the wrong type, or a call no method matches. */
    public static class TypeErrorObject extends ErrorObject {
        private TypeErrorObject(JSContext context, String message) {
            super(context, "TypeError", message);
        }

        public static TypeErrorObject create(JSContext context, String message, Object[] params) {
            return new TypeErrorObject(context, StringUtil.format(message, params));
        }
    }
}

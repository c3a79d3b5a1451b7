// Stand-in for the script engine's argument list.
package com.ibm.jscript.types;

import java.util.ArrayList;
import java.util.List;

public class FBSValueVector {

    private final List<FBSValue> values = new ArrayList<FBSValue>();

    public void add(FBSValue v) {
        values.add(v);
    }

    public int size() {
        return values.size();
    }

    public FBSValue getFBSValue(int i) {
        return i < values.size() ? values.get(i) : FBSUndefined.undefinedValue;
    }
}

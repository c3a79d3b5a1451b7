/*
 * Holds the two identifiers of a data container and writes them to an Externalizable stream ahead
 * of the data written by serialize. It reads them back in the same order before deserialize runs,
 * and it offers helpers for strings that may be absent.
 */
package com.ibm.xsp.model;

import com.ibm.commons.util.StringUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public abstract class AbstractDataContainer implements DataContainer, Externalizable {

	private String _beanId;
	private String _id;
	
	protected AbstractDataContainer(String beanId, String id){
		this._beanId = beanId;
		this._id = id;
	}
	
	protected AbstractDataContainer(){
	}
    
    /**
     * Reads what writeUTF wrote: a presence flag, then the string only when the flag is true.
     */
    protected String readUTF(ObjectInput input) throws IOException {
        if(input.readBoolean()) {
            return input.readUTF();
        } else {
            return null;
        }
    }
    
    /**
     * A null or empty value is written as an absent flag, so readUTF returns it as null, not as an
     * empty string.
     */
    protected void writeUTF(ObjectOutput output, String value) throws IOException {
        boolean b = StringUtil.isNotEmpty(value);
        output.writeBoolean(b);
        if(b) {
            output.writeUTF(value);
        }
    }
	
	public String getBeanId() {
		return this._beanId ;
	}

	public String getId() {
		return _id;
	}

	public void destroy() {
		// default, no-op
	}

    public void writeExternal(ObjectOutput output) throws IOException {
        output.writeUTF(_id);
        output.writeUTF(_beanId);
        serialize(output);
    }
    
    public void readExternal(ObjectInput input) throws IOException,	ClassNotFoundException {
        _id = input.readUTF();
        _beanId = input.readUTF();
        deserialize(input);
    }
}

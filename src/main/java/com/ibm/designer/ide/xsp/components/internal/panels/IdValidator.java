/*
 * Checks a proposed control id. isValid rejects a non-empty value that matches, ignoring case, any
 * id FormModelUtil reports for the node's document, and adds a message when it does. isBeingValid
 * instead defers to an optional wrapped validator and then bans only a dot.
 */
package com.ibm.designer.ide.xsp.components.internal.panels;

import com.ibm.commons.iloader.node.validators.IValidator;
import com.ibm.commons.iloader.node.validators.support.Message;
import com.ibm.commons.iloader.node.validators.support.Messages;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.w3c.dom.Node;

public class IdValidator implements IValidator {

    /**
     * The node whose id is being edited; its owner document supplies the ids to compare against.
     */
    private Node node;
    private IValidator superValidator;
    
    public IdValidator(Node node) {
        this(null, node);
    }
    public IdValidator(IValidator superVal, Node node) {
        this.superValidator = superVal;
        this.node = node;
    }
    /**
     * With a wrapped validator, uniqueness is not checked on this path; without one, only
     * uniqueness is checked.
     */
    public boolean isBeingValid(String value) {
        if(this.superValidator!=null) {
            if(this.superValidator.isBeingValid(value)) {
                return checkForOtherInvalidCharacters(value);
            }
            else {
                return false;
            }
        }
        else {
            return privateIsValid(value);
        }
    }
    
    /**
     * Null or empty values pass. Example: "Button1" fails when the page already holds "button1".
     */
    private boolean privateIsValid(String value) {
        if (StringUtil.isNotEmpty(value)){
            String[] ids = FormModelUtil.getIds(node.getOwnerDocument(), this.node);
            for (int i = 0; i < ids.length; i++) {
                if (value.equalsIgnoreCase(ids[i])) return false;
            }
            return true;
        }
        return true;
    }

    public boolean isValid(String value,Messages messages) {
        boolean valid = privateIsValid(value);
        if (!valid) {
            messages.add(new Message(2,StringUtil.format(ResourceHandler.getString("IdValidator.Pagealreadycontainscontrolwithnam"), new Object[]{value}))); //$NON-NLS-1$
        }
        return valid;
    }
    
    /**
     * A dot anywhere fails, so "a.b" is rejected; null and empty values pass.
     */
    public boolean checkForOtherInvalidCharacters(String value) {
        char invalidChars[] = {'.'};
        for(int i=0; i<invalidChars.length; i++) {
            if(!StringUtil.isEmpty(value)) {
                if (value.indexOf(invalidChars[i]) != -1 )
                    return false;
            }
        }
        return true;
    }
}

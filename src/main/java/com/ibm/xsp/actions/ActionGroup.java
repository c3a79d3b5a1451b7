/*
 * A method binding made of other bindings. invoke calls each one with the same context and params,
 * getType reports the type of the last one, and the list is saved and restored together with the
 * component state.
 */
package com.ibm.xsp.actions;

import java.util.ArrayList;
import java.util.List;

import javax.faces.component.StateHolder;
import javax.faces.context.FacesContext;
import javax.faces.el.EvaluationException;
import javax.faces.el.MethodBinding;
import javax.faces.el.MethodNotFoundException;

import com.ibm.xsp.binding.MethodBindingEx;
import com.ibm.xsp.util.StateHolderUtil;

/**
 * Actions run one after the other, in the order they were added; the result is the last one's.
 */
public class ActionGroup extends MethodBindingEx implements StateHolder {

    private List<MethodBinding> _actions = new ArrayList<MethodBinding>();
    /**
     * The transient flag is only stored and read back; saveState does not include it.
     */
    private boolean _transient;

    public void addAction(MethodBinding action) {
        _actions.add(action);
    }

    public Object invoke(FacesContext context, Object[] params) throws EvaluationException, MethodNotFoundException {
        Object result = null;
        for (MethodBinding action : _actions) {
            // Each result overwrites the one before; an exception from one action stops those
            // after it. An empty group returns null.
            result = action.invoke(context, params);
        }
        return result;
    }

    public Class getType(FacesContext context) throws MethodNotFoundException {
        // Gives Object.class for an empty group, consistent with the null that invoke returns in
        // that case.
        return _actions.isEmpty() ? Object.class : _actions.get(_actions.size() - 1).getType(context);
    }

    public Object saveState(FacesContext context) {
        return StateHolderUtil.saveList(context, _actions);
    }

    @SuppressWarnings("unchecked")
    public void restoreState(FacesContext context, Object state) {
        // Restores the list against the component this binding belongs to, as given by
        // MethodBindingEx.
        List<MethodBinding> l = StateHolderUtil.restoreList(context, getComponent(), state);
        // A null restore result leaves an empty list instead of null, so addAction and invoke keep
        // working.
        _actions = l != null ? l : new ArrayList<MethodBinding>();
    }

    public boolean isTransient() {
        return _transient;
    }

    public void setTransient(boolean newTransientValue) {
        _transient = newTransientValue;
    }
}

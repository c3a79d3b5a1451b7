/*
 * Checks that ActionListenerImpl and ValueChangeListenerImpl create a listener from the class name
 * given to setType and pass their events to it. Each event is recorded in the static list heard,
 * which the test empties first. A class that implements neither listener interface must be refused
 * with its name in the message.
 */
package com.ibm.xsp.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import javax.faces.component.UICommand;
import javax.faces.component.UIInput;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;
import javax.faces.event.ValueChangeEvent;
import javax.faces.event.ValueChangeListener;

import org.junit.Test;

import com.ibm.xsp.FacesExceptionEx;

public class ActionListenerImplTest {

    /**
     * The list is static because the listener objects are created by the implementations from a
     * class name and the test never holds them. It is cleared at the start of the test so entries
     * from an earlier run cannot be counted.
     */
    static final List<Object> heard = new ArrayList<Object>();

    /** The listener class a page names by its type. */
    public static class Heard implements ActionListener, ValueChangeListener {
        public void processAction(ActionEvent event) {
            heard.add(event.getComponent().getId());
        }

        public void processValueChange(ValueChangeEvent event) {
            heard.add(event.getNewValue());
        }
    }

    @Test
    public void listenersNamedByTheirTypeHearTheEvents() {
        heard.clear();
        UICommand button = new UICommand();
        button.setId("button1");
        ActionListenerImpl action = new ActionListenerImpl();
        action.setType(Heard.class.getName());
        action.processAction(new ActionEvent(button));

        ValueChangeListenerImpl change = new ValueChangeListenerImpl();
        change.setType(Heard.class.getName());
        change.processValueChange(new ValueChangeEvent(new UIInput(), "old", "new"));
        // The action event records the component's id and the value change records its new value,
        // in the order the calls were made.
        assertEquals(List.of("button1", "new"), heard);

        // a class of another kind is refused with its name
        action.setType(String.class.getName());
        // String implements neither listener interface, so processing must throw a
        // FacesExceptionEx whose message names "java.lang.String".
        try {
            action.processAction(new ActionEvent(button));
            fail();
        } catch (FacesExceptionEx e) {
            assertTrue(e.getMessage(), e.getMessage().contains("java.lang.String"));
        }
    }
}

/*
 * Forwards a property-broker wire change to a Notes component as an XML request posted through the
 * Notes dispatcher service. execute hands each PropertyChangeEvent to a background thread. That
 * thread picks the action's matching target parameter, converts the value into a Notes string and
 * numeric type code, and builds a request/PBaction element. It looks for the wire's target view
 * first among open NotesView handles, then among Java view parts known to NotesMenuHandler, and a
 * part that is itself an IHandler can claim the event. If no such view exists yet, a
 * ViewCreationNotifier listener finishes the publish once a view with that id is created.
 */
package com.ibm.workplace.notes.pb;

import com.ibm.rcp.propertybroker.event.PropertyChangeEvent;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.swt.SWTHelper;
import com.ibm.rcp.propertybroker.wire.Wire;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.menus.NotesMenuHandler;
import com.ibm.workplace.noteswc.util.ViewCreationNotifier;
import com.ibm.workplace.noteswc.views.NotesView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.logging.Level;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IViewPart;

/**
 * Provisioning for handling Publishing parameters to Notes Components
 */
public class NotesPropertyBrokerHandler extends AbstractHandler {

    /**
     * Always returns null. Triggers other than a PropertyChangeEvent, or a failed Notes version
     * check, are dropped without starting a thread; otherwise the view lookup and dispatch run on
     * the new thread after execute has returned.
     */
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // Kept in a final local so both the thread and the deferred listener can pass the same
        // event on to target parts that implement IHandler.
        final ExecutionEvent fExecutionEvent = event;
        Object triggeredEvent = event.getTrigger();
        if (triggeredEvent instanceof PropertyChangeEvent) {
            final PropertyChangeEvent changeEvent = (PropertyChangeEvent) triggeredEvent;
            if (!NotesNativeCalls.isCorrectNotesVersion())
                return null;
            // Use a different thread to publish the parameters.
            Thread publishToNotesThread = new Thread(NotesWcLogger
                    .getResourceString("str.notes.propertybroker.publishtonotes")) {
                public void run() {
                    try {
                        // Cleared when the target part has no control id or handles the event
                        // itself; checked just before the request is posted.
                        boolean publish = true;
                        PropertyValue propValue = changeEvent.getPropertyValue();
                        Action actionDefinition = changeEvent.getActionDefinition();
                        Wire wireDefinition = changeEvent.getWireDefinition();
                        Property targetProperty = null;
                        String targetParam = wireDefinition.getTargetParam();
                        // Only a parameter whose property direction equals 41 and whose name
                        // equals the wire's target parameter is taken, and the first such match
                        // wins. If none matches, targetProperty stays null and the dereference
                        // below throws, which the outer catch logs before ending the publish.
                        if (null != actionDefinition.getParameters()) {
                            for (int index = 0; index < actionDefinition.getParameters().length; ++index) {
                                Property property = actionDefinition.getParameters()[index].getProperty();
                                if (property.getDirection() == 41
                                        && property.getName().equals(targetParam)) {
                                    targetProperty = property;
                                    break;
                                }
                            }
                        }
                        // Namespace, name and type come from the matched parameter's property; the
                        // type string selects the value conversion below.
                        String nameSpace = targetProperty.getNamespace();
                        String ipName = targetProperty.getName();
                        String dataType = targetProperty.getType();
                        String actionName = actionDefinition.getName();
                        String value = null;
                        Object delegatedValue = propValue.getValue();
                        // Defaults are the raw value's toString with type code 3; a null value is
                        // sent as a null value attribute with code 3.
                        int valueDataType = 3; // Text Data Type
                        if (delegatedValue != null) {
                            value = delegatedValue.toString();
                            // The two independent ifs and the following else-if chain match at
                            // most one type name. For example, type "time" gives the formatTime
                            // string and code 9, while an unknown type keeps the toString text and
                            // code 3. A non-Date value for a date type throws ClassCastException
                            // before any assignment; it is swallowed, so the toString text and
                            // code 3 remain.
                            try {
                                if ("date".equalsIgnoreCase(dataType)) {
                                    value = formatDate((Date) delegatedValue);
                                    valueDataType = 8;
                                }
                                if ("time".equalsIgnoreCase(dataType)) {
                                    value = formatTime((Date) delegatedValue);
                                    valueDataType = 9; // TIME Data Type
                                }
                                if ("datetime".equalsIgnoreCase(dataType)) {
                                    value = formatDate((Date) delegatedValue);
                                    valueDataType = 5; // DATETIME Data Type
                                } else if ("integer".equalsIgnoreCase(dataType)) {
                                    value = delegatedValue.toString();
                                    valueDataType = 1;
                                } else if ("double".equalsIgnoreCase(dataType)) {
                                    value = delegatedValue.toString();
                                    valueDataType = 2;
                                }
                            } catch (Exception e) {
                                // Ignore the error and continue with publish as-is value
                            }
                        }
                        // The wire's target entity id; both view lookups and the deferred listener
                        // compare against it.
                        String viewID = wireDefinition.getTargetEntityId();
                        IViewPart targetPart = null;

                        // Built once and shared with the deferred listener below, which may add
                        // headless and nativeHwnd attributes to this same PBaction element before
                        // serialising it.
                        final XMLText finalRequest = new XMLText("request"); //$NON-NLS-1$
                        final XMLElement finalPBaction = finalRequest.addChild("PBaction"); //$NON-NLS-1$
                        finalPBaction.addAttr("name", actionName); //$NON-NLS-1$
                        finalPBaction.addAttr("ipname", ipName); //$NON-NLS-1$
                        finalPBaction.addAttr("namespace", nameSpace); //$NON-NLS-1$
                        finalPBaction.addAttr("value", value); //$NON-NLS-1$
                        finalPBaction.addAttr("datatype", valueDataType + ""); //$NON-NLS-1$ //$NON-NLS-2$

                        // Look for an open Notes view with the target view id
                        Enumeration handleKeys = NotesView.getHandleTableCopy().keys();
                        Integer hdl = null;
                        // Each key is a native handle. A match needs the NotesView for it to be an
                        // IViewPart whose full view id equals the wire's target entity id,
                        // compared ignoring case.
                        while (handleKeys.hasMoreElements()) {
                            hdl = (Integer) handleKeys.nextElement();
                            Object notesView = NotesView.getNotesView(hdl.intValue());

                            if (notesView instanceof IViewPart) {
                                targetPart = (IViewPart) notesView;
                                if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
                                    NotesWcLogger
                                            .get()
                                            .finest(
                                                    "Got a NotesView with viewID from the wire. viewID : " //$NON-NLS-1$
                                                            + viewID
                                                            + " nativeHwnd : " //$NON-NLS-1$
                                                            + hdl.intValue());
                                }
				                String thisViewId = SWTHelper.getFullViewID( targetPart );

                                // On a match the loop breaks with targetPart and hdl both set, and
                                // hdl later becomes the nativeHwnd attribute.
                                if (thisViewId.equalsIgnoreCase(viewID)) {
                                    break;
                                }
                            }

                            // Reached for a non-view entry or a view with another id, so after the
                            // loop both targetPart and hdl are null unless a match broke out
                            // early.
                            targetPart = null;
                            hdl = null;
                        }

                        if (targetPart == null) {
                            String sessionid = null;

                            // Second lookup: the first Java view part whose full view id matches,
                            // ignoring case, supplies the session id from its control id.
                            Object[] javaViewParts = NotesMenuHandler.getInstance().getAllJavaViewParts();

                            if (javaViewParts != null) {
                                for (int i = 0; i < javaViewParts.length; i++) {
                                    if (SWTHelper.getFullViewID((IViewPart) javaViewParts[i]).equalsIgnoreCase(viewID)) {
                                        int runtimeID = NotesMenuHandler.getInstance().getControlIdForPart(
                                                (IViewPart) javaViewParts[i]);
                                        // A control id of -1 still selects the part, so the
                                        // deferred-listener path is not taken, but publish is
                                        // cleared and nothing is posted.
                                        if (runtimeID == -1) // No control id: we don't publish.
                                            publish = false;

                                        sessionid = runtimeID + ""; //$NON-NLS-1$
                                        targetPart = (IViewPart) javaViewParts[i];
                                        if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
                                            NotesWcLogger
                                                    .get()
                                                    .finest(
                                                            "Got a CSIViewPart with viewID from the PB wire. viewID : " //$NON-NLS-1$
                                                                    + viewID
                                                                    + " runtimeID : " //$NON-NLS-1$
                                                                    + sessionid);
                                        }
                                        break;
                                    }
                                }
                            }

                            // A Java view part is addressed by its control id instead of a native
                            // window handle and marked headless; e.g. control id 42 later yields
                            // nativeHwnd "42".
                            if (sessionid != null && targetPart != null) {
                                hdl = new Integer(sessionid);
                                finalPBaction.addAttr("headless", "true"); //$NON-NLS-1$ //$NON-NLS-2$
                                // A part that is also an IHandler gets the original ExecutionEvent
                                // first. A Boolean TRUE result means it handled the change and
                                // clears publish; null or FALSE leaves publish as it was.
                                if (targetPart instanceof IHandler) {
                                    Boolean hdlPublish = (Boolean) ((IHandler) targetPart).execute(fExecutionEvent);
                                    if (hdlPublish != null && hdlPublish.booleanValue()) {
                                        // The View handled this. So we ignore this.
                                        publish = false;
                                    }
                                }
                            }
                        }

                        // No matching view exists yet, so instead of posting, a listener is
                        // registered under the wire's view id and this run ends. The request is
                        // completed when a view with that id is created.
                        if (targetPart == null) {
                            /**
                             * Publish once the target view has been created.
                             */
                            Listener listener = new Listener() {
                                public void handleEvent(Event evt) {
                                    // Acts only on events with doit set and an IViewPart in data.
                                    // evt.detail carries the native handle and evt.text may mark
                                    // the view as headless.
                                    if (evt.doit) {
                                        if (evt.data != null) {
                                            Object part = evt.data;
                                            Integer ihdl = new Integer(evt.detail);
                                            if (part instanceof IViewPart) {
                                                if ("headless".equals(evt.text)) {
                                                    finalPBaction.addAttr("headless", "true");
                                                }
                                                boolean publishAction = true;
                                                // Same claim rule as the immediate path: a TRUE
                                                // result from the part's execute suppresses the
                                                // post. An ExecutionException is logged at FINE and
                                                // the post still goes ahead.
                                                if (part instanceof IHandler) {
                                                    try {
                                                        Boolean hdlPublish = (Boolean) ((IHandler) part)
                                                                .execute(fExecutionEvent);
                                                        if (hdlPublish != null && true == hdlPublish.booleanValue()) {
                                                            // The View handled this. So we ignore this.
                                                            publishAction = false;
                                                        }
                                                    } catch (ExecutionException e) {
                                                        if (NotesWcLogger.get().isLoggable((Level.FINE))) {
                                                            NotesWcLogger
                                                                    .get()
                                                                    .fine(
                                                                            "Error occurred while trying to execute action to a PIM Component : " + e);
                                                        }
                                                    }
                                                }
                                                // A detail of 0 gives no native handle, so nothing
                                                // is posted, and the Notes version check is repeated
                                                // before posting.
                                                if (evt.detail != 0 && publishAction) {
                                                    finalPBaction.addAttr("nativeHwnd", ihdl.toString());
                                                    String finalStr = finalRequest.toString();
                                                    if (NotesNativeCalls.isCorrectNotesVersion())
                                                        NotesDispatcherService.getInstance().postMessage(finalStr);
                                                }
                                                // Unregistered by the created part's own full view
                                                // id after any IViewPart event, whether or not
                                                // anything was posted.
                                                ViewCreationNotifier.getInstance().unregisterListener(
                                                        SWTHelper.getFullViewID((IViewPart) evt.data), this);
                                            }
                                        }
                                    }
                                }
                            };
                            ViewCreationNotifier.getInstance().registerListener(viewID, listener);
                            return;
                        }

                        // Reached only with a target part found; nothing is sent when no handle
                        // was obtained or a rule above cleared publish.
                        if (hdl == null || !publish)
                            return;
                        // For a NotesView this is its native window handle, for a Java view part
                        // the control id.
                        finalPBaction.addAttr("nativeHwnd", hdl.toString());
                        String finalString = finalRequest.toString();

                        if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
                            NotesWcLogger.get().finest("Invoking Action : " + actionName + " Property : " + ipName //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                    + " and Value : " + value + " on View : " + viewID); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                        if (NotesNativeCalls.isCorrectNotesVersion())
                            NotesDispatcherService.getInstance().postMessage(finalString);
                    } catch (Throwable t) {
                        // Any failure in the thread, such as a missing target property or a failed
                        // cast, is logged at FINE and the change is dropped; nothing reaches the
                        // caller of execute.
                        if (NotesWcLogger.get().isLoggable((Level.FINE))) {
                            NotesWcLogger
                                    .get()
                                    .fine(
                                            "Error occurred while trying to Publish properties to a Notes Component : " + t); //$NON-NLS-1$
                        }
                    }

                }
            };
            publishToNotesThread.start();
        }
        return null;
    }

    /**
     * Formats only the time of day in GMT as T plus HHmmss followed by the literal ",00-00"; e.g.
     * 18:00:00 GMT gives "T180000,00-00".
     */
    private static String formatTime(Date protoDate) {
        TimeZone tz = TimeZone.getTimeZone("GMT"); //$NON-NLS-1$
        SimpleDateFormat sdf = new SimpleDateFormat("'T'HHmmss',00-00'"); //$NON-NLS-1$
        sdf.setTimeZone(tz);
        return sdf.format(protoDate);
    }

    /**
     * Same as formatTime with yyyyMMdd in front, so a GMT moment becomes an eight-digit date
     * followed by a string such as "T180000,00-00". It is used for both date and datetime
     * properties.
     */
    private static String formatDate(Date protoDate) {
        TimeZone tz = TimeZone.getTimeZone("GMT"); //$NON-NLS-1$
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss',00-00'"); //$NON-NLS-1$
        sdf.setTimeZone(tz);
        return sdf.format(protoDate);
    }

}

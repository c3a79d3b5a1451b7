/*
 * Receives Notes IPC events and republishes the properties they carry on the property broker.
 * handleEvent accepts only event type 12 with a byte-array payload, parses it with NotesPBReader,
 * and passes the property list, window handle and headless flag to publishProperties. That method
 * resolves each property on the broker, waiting briefly while the window handle is not yet
 * registered, and converts each text value to the property's declared type. It then finds the view
 * id for the window handle. If no view exists yet, a ViewCreationNotifier listener publishes the
 * prepared values once the NotesView for that handle is created.
 */
package com.ibm.workplace.notes.pb;

import com.ibm.notes.runtimemap.RuntimeMap;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.property.PropertyFactory;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.propertybroker.swt.SWTHelper;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.util.ViewCreationNotifier;
import com.ibm.workplace.noteswc.views.NotesView;

import java.io.ByteArrayInputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IViewPart;

public class PublishingHandler implements IpcListener {
    /**
     * Other event types and non-byte-array payloads are ignored; a parse error is logged at FINEST
     * and nothing is published.
     */
    public void handleEvent(IpcEvent ev) {
        Object o = ev.data;
        switch (ev.type) {
        case 12: {
            if (o instanceof byte[]) {
                byte[] data = (byte[]) o;
                NotesPBReader r = null;
                try {
                    r = new NotesPBReader(new ByteArrayInputStream(data));
                    r.Parse();
                    List<PropertyElement> propertiesList = r.getProperties();
                    int windowhandle = r.getWinHandle();
                    boolean headless = r.isHeadlessDB();
                    publishProperties(propertiesList,windowhandle,headless);
                } catch (ParserException e) {
                    if (NotesWcLogger.get().isLoggable((Level.FINEST))) {
                        NotesWcLogger.get().finest(
                                "Exception during parsing of PB_PUBLISH response XML: " //$NON-NLS-1$
                                        + e.getMessage());
                    }
                }
            }
            break;
        }
        default:
            break;
        }
    }

    private void publishProperties(List<PropertyElement> properties, int windowhandle, boolean headless) {

        PropertyBroker broker = null;
        // Sized to the list so pvArray[i] holds the value for properties.get(i); the whole array
        // is sent to the broker as one batch.
        PropertyValue[] pvArray = new PropertyValue[properties.size()];
        broker = PropertyBrokerFactory.getBroker();
        try {
            for (int i = 0; i < properties.size(); i++) {
                PropertyElement element = properties.get(i);
                Property prop = null;
                
                // wait for property to become available
                // or until publishing thread times out
                boolean waitForProperties = true;
                // Polls every 250 ms only while the window handle is absent from
                // RegistrationHandler's handle set and the property is unknown, for at most 20
                // retries, about five seconds. Once the handle is registered, the loop exits after
                // one lookup even if the property is still missing.
                int retries = 0;
                do {
                	// check if mapping between hwnd and view id exists
                	waitForProperties = !RegistrationHandler.getHandleSet().contains( new Integer( windowhandle ) );
                	// check if property exists
                	prop = broker.getProperty(element.getNamespace(), element.getName());
	            	if (waitForProperties && (prop == null)) {
	            		retries++;
	            		try {
	            			// An interrupt is swallowed and still counts as a retry, so it cannot
	            			// extend the wait.
	            			Thread.sleep(250);
						} catch (InterruptedException e) { }
	            	}
                } while ((waitForProperties && (prop == null)) && (retries < 20));
                // One unresolved property ends the whole call with return, so nothing in the batch
                // is published, including properties already converted.
                if (prop == null) {
                    if (NotesWcLogger.get().isLoggable((Level.FINEST))) {
                        NotesWcLogger
                                .get()
                                .finest(
                                        "changedProperties() did not find Property Name: " //$NON-NLS-1$
                                                + element.getName()
                                                + " Namespace: " + element.getNamespace()); //$NON-NLS-1$
                    }
                    return;
                }

                Object value = null;
                // A null value stays null; otherwise the string is converted by the broker
                // property's type, compared ignoring case. parseTime and parseDate return null
                // instead of throwing, so a bad date becomes a null value, while a bad number such
                // as "12x" throws and falls back to the original string.
                if (null != element.getValue()) {
                    String dataType = prop.getType();
                    try {
                        if ("time".equalsIgnoreCase(dataType)) {
                            value = parseTime(element.getValue());
                        } else if ("date".equalsIgnoreCase(dataType)
                                || "datetime".equalsIgnoreCase(dataType)) {
                            value = parseDate(element.getValue());
                        } else if ("integer".equalsIgnoreCase(dataType)) {
                            value = new Integer(element.getValue());
                        } else if ("double".equalsIgnoreCase(dataType)) {
                            value = new Double(element.getValue());
                        } else
                            value = element.getValue(); //Text Data type
                    } catch (Exception e) {
                        // Ignore the error for now and continue with value as is
                        value = element.getValue();
                    }
                }
                PropertyValue pv = PropertyFactory.createPropertyValue(prop, value);
                pvArray[i] = pv;
                if (NotesWcLogger.get().isLoggable((Level.FINEST))) {
                    NotesWcLogger.get().finest(
                            "Publish Property Name: " + element.getName() //$NON-NLS-1$
                                    + " Value: " + element.getValue()); //$NON-NLS-1$
                }
            }

			/*
			 * Find the correct control at runtime and then get the viewid to
			 * publish the data.
			 */
            String viewID = null;
            IViewPart findControl = null;
            // A handle of 0 skips both lookups, leaving findControl null, so the deferred listener
            // is registered under handle 0.
            if( windowhandle != 0 ) {
            	NotesView view = NotesView.getNotesView( windowhandle );
            	// An open NotesView for the handle is used directly. Only when there is none and
            	// the database is headless is the RuntimeMap consulted, keyed by the handle's
            	// decimal string, e.g. 1234 becomes "1234".
            	if( view!=null && view instanceof IViewPart ) {
            		findControl = (IViewPart) view;
            		viewID = SWTHelper.getFullViewID( findControl );
            	} else if ( headless ) {
                	findControl = (IViewPart) RuntimeMap.getInstance().getValue( String.valueOf(windowhandle) );
            		if( null != findControl ) {
                		viewID = SWTHelper.getFullViewID( findControl );
                        if ( NotesWcLogger.get().isLoggable( ( Level.FINEST ) ) )   
                            NotesWcLogger.get().finest(
                                "publishProperties:Got CSIViewPart from CSIRuntimeMap. viewID : " //$NON-NLS-1$
                                           + viewID );
            		}
            	}
            }
            
            if( findControl == null ) {
            	// we have the situation that a view has not been created yet
            	final PropertyValue [] finalarray = pvArray;
            	// Publishes the already-built batch to the created NotesView's full view id, then
            	// in the finally block unregisters the listener by that view's native control
            	// handle. Nothing is published or unregistered when the event carries no NotesView
            	// or its view id is null.
            	Listener listener = new Listener() {
            		public void handleEvent( Event evt ) {
            			if( evt.doit && evt.data!=null && evt.data instanceof NotesView ) {
            				Object part = ( NotesView )evt.data;
            				if( part instanceof IViewPart ) {
            					String fullViewID = SWTHelper.getFullViewID((IViewPart) part );
            					if( null != fullViewID ) {
        		            		try {
        		        		        PropertyBrokerFactory.getBroker().changedProperties(finalarray, fullViewID);
        		        		        if (NotesWcLogger.get().isLoggable((Level.FINEST)))
        		        		            NotesWcLogger.get().finest("Published "+finalarray.length+" Properties in handleEvent.");
        		    		        } catch (PropertyBrokerException e) {
        		        		        if (NotesWcLogger.get().isLoggable((Level.FINEST))) {
        		        		           NotesWcLogger.get().finest("Exception in changedProperties() in handleEvent: "+e.getMessage());
        		        		        }
        		    		        } finally {
        		    		            Integer hdl = new Integer( ((NotesView)part).getNotesControl().getHandleNative() );
        		    		            ViewCreationNotifier.getInstance().unregisterListener( hdl, this );
        		    		        }
            					}
            				}
            			}
            		}
            	};
        		// publish once the view for this window handle is created
        		ViewCreationNotifier.getInstance().registerListener( new Integer(windowhandle), listener);
            }

            // viewID is null when no view was found, leaving only the listener path above;
            // otherwise the batch is sent at once.
            if (NotesWcLogger.get().isLoggable((Level.FINEST)))
                NotesWcLogger.get().finest("ViewID  "+viewID); //$NON-NLS-1$
            if (null != viewID) {
                broker.changedProperties(pvArray, viewID);
                if (NotesWcLogger.get().isLoggable((Level.FINEST)))
                    NotesWcLogger.get().finest("Published "+properties.size()+" Properties."); //$NON-NLS-1$ //$NON-NLS-2$
            }
        } catch (PropertyBrokerException pbe) {
            // Broker failures from the immediate publish are logged at FINE without a level check,
            // and the batch is not retried.
            NotesWcLogger.get().fine("Exception in changedProperties(): "+pbe.getMessage());
        }
    }

    /**
     * Only ten-character values get a pattern: literal T, six time digits and a comma, so
     * "T123456,00" parses to 12:34:56 in the JVM's default time zone and the trailing digits are
     * ignored. Parse failures are logged at FINEST and give null.
     */
    private Date parseTime(String value) {
        Date date = null;
        if (value != null) {
            SimpleDateFormat sdf = null;
            String aValue = ""; //$NON-NLS-1$
            try {
                if (value.length() == 10) {
                    aValue = "'T'HHmmss','"; //$NON-NLS-1$
                }
                sdf = new SimpleDateFormat(aValue);
                date = sdf.parse(value);
            } catch (Exception e) {
                NotesWcLogger
                        .get()
                        .finest(
                                "Exception while trying to parseTime passed through PropertyBroker : " //$NON-NLS-1$
                                        + e.getMessage());
            }
        }
        return date;
    }

    /**
     * Chooses the pattern by length: 8 is date only, 12 and 14 are digits with minutes or seconds,
     * and 13 and 15 are the same with a T separator. Other lengths with T at index 8 are read as
     * date-time with an optional fraction and zone.
     */
    private Date parseDate(String value) {
        Date date = null;
        if (value != null) {
            String aValue = ""; //$NON-NLS-1$
            if (value.length() == 8) {
                aValue = "yyyyMMdd"; //$NON-NLS-1$
            } else if (value.length() == 12) {
                aValue = "yyyyMMddHHmm"; //$NON-NLS-1$
            } else if (value.length() == 13) {
                aValue = "yyyyMMdd'T'HHmm"; //$NON-NLS-1$
            } else if (value.length() == 14) {
                aValue = "yyyyMMddHHmmss"; //$NON-NLS-1$
            } else if (value.length() == 15) {
                aValue = "yyyyMMdd'T'HHmmss"; //$NON-NLS-1$
            } else {
                if (value.length() > 8 && value.charAt(8) == 'T') {
                    // 20030602T180000,00-07
                    if (value.length() > 18 && value.charAt(15) == ',' && (value.charAt(18) == '-' || value.charAt(18) == '+')) {
                        // Used when index 15 holds a comma and index 18 a sign: two fraction
                        // digits, read by SS as milliseconds, then a zone offset.
                        aValue = "yyyyMMdd'T'HHmmss','SSZ"; //$NON-NLS-1$
                        // timezone offset given in hours only: append minutes
                        if (value.length() == 21) {
                            // E.g. a trailing "-07" becomes "-0700", the four-digit offset the Z
                            // letter parses.
                            value = value + "00"; //$NON-NLS-1$
                        }
                    } else {
                        aValue = "yyyyMMdd'T'HHmmss"; //$NON-NLS-1$
                    }
                } else {
                    // Anything else without T at index 8 is tried as digits through seconds
                    // followed by a zone name.
                    aValue = "yyyyMMddHHmmssz"; //$NON-NLS-1$
                }
            }

            SimpleDateFormat sdf = new SimpleDateFormat(aValue);
            // Lenient parsing lets out-of-range fields roll over. The ParsePosition overload
            // returns null on failure rather than throwing ParseException, so unparsable input
            // yields null.
            sdf.setLenient(true);
            try {
                date = sdf.parse(value, new ParsePosition(0));
            } catch (Exception e) {
                NotesWcLogger
                        .get()
                        .finest(
                                "Exception while trying to parseDate passed through PropertyBroker : " //$NON-NLS-1$
                                        + e.getMessage());
            }
        }
        return date;
    }
}

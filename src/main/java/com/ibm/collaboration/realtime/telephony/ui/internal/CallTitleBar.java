package com.ibm.collaboration.realtime.telephony.ui.internal;

import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent;
import com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointManagerInternal;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.ui.CallWindowHandler;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointManager;
import com.ibm.collaboration.realtime.telephony.ui.utils.FontColorUtils;
import com.ibm.collaboration.realtime.ui.util.ColorCache;
import com.ibm.collaboration.realtime.ui.util.FontCache;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * The call title bar
 */
public class CallTitleBar extends Canvas {

	/**
	 * Null when the title bar was built without an event; every use in paint checks for that
	 * first.
	 */
	private final IncomingCallEvent _event;
	private final boolean _isVoiceChat;
	private final boolean _isVideo;
	private String _callersName;
	private boolean _resized = false;
	private EndpointDescriptor _deviceInUse = null;
	/**
	 * Endpoints for every called address after the first, in order; stays null unless the event
	 * carried two or more addresses, and entries may be null.
	 */
	private List<EndpointDescriptor> _alternateAlertingDevices = null;

	/**
	 * @param parent
	 *            parent composite
	 * @param style
	 *            style
	 * @param callersName
	 *            name of person who initiated the call
	 */
	public CallTitleBar(Composite parent, int style, String callersName, IncomingCallEvent event) {
		super(parent, style);

		// make sure all fonts and colors are initialized
		FontColorUtils.populateAllCaches();

		_callersName = callersName;
		_event = event;
		if (event != null) {
			_isVoiceChat = !event.isTelephoneCall();
			_isVideo = event.isVideoCall();
			// Taken from the event here, but setDeviceInUse can replace it later; paint reads
			// whatever is current.
			_deviceInUse = EndpointManager.getFirstEndpoint(event);

			List<String> calledAddresses = _event.getCalledAddressUris();

			if (calledAddresses != null && calledAddresses.size() > 1) {

				// we will create list of alernate devices that were sent along
				// with event
				List<String> alternateAddresses = calledAddresses.subList(1, calledAddresses.size());

				_alternateAlertingDevices = new ArrayList<EndpointDescriptor>();

				for (String addressUri : alternateAddresses) {
					_alternateAlertingDevices.add(EndpointManagerInternal.getEndpointForAddressUri(addressUri));
				}
			}
		} else {
			// Fields are final, so both branches must assign them; with no event the bar paints as
			// a plain phone call.
			_isVoiceChat = false;
			_isVideo = false;
		}
		createContents(this);
	}

	/**
	 * Set device in use (so it display in the property area)
	 * 
	 * @param device
	 *            EndpointDescriptor object for device being used, null to clear
	 */
	public void setDeviceInUse(EndpointDescriptor device) {
		_deviceInUse = device;
	}

	/**
	 * create the GUI
	 * 
	 * @param shell
	 */
	protected void createContents(Composite shell) {
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				paint(e.gc);
			}
		});
	}

	/**
	 * paint the component
	 * 
	 * @param gc
	 *            the graphics context
	 */
	private void paint(GC gc) {
		// Saved so they can be put back at the end, since this GC belongs to the paint event.
		Color ofg = gc.getForeground();
		Color obg = gc.getBackground();

		final Rectangle clientArea = getClientArea();
		Color colora = ColorCache.getCachedColor("TITLE_GRADIENT_TOP");
		gc.setForeground(colora);
		Color colorb = ColorCache.getCachedColor("TITLE_GRADIENT_BOTTOM");
		gc.setBackground(colorb);
		gc.fillGradientRectangle(0, 0, clientArea.width, clientArea.height, true);

		String format = Messages.is_calling_your_param;
		String deviceName = null;

		String alternateDevice = null;

		// Name lookup order is description, then label; if neither is set, the plainer format is
		// used with the display value or the raw address URI.
		if (_deviceInUse != null) {

			deviceName = _deviceInUse.getDescription();
			if (deviceName == null) {
				deviceName = _deviceInUse.getLabel();
			}

			if (deviceName == null) {
				format = Messages.is_calling_param;
				deviceName = _deviceInUse.getDisplayValue();
				if (deviceName == null) {
					deviceName = _deviceInUse.getAddressUri();
				}
			} else if (_deviceInUse.isComputer()) {
				// computer device

				if (_alternateAlertingDevices != null && _alternateAlertingDevices.size() > 0) {
					format = Messages.is_calling_your_params;

					// get first alternate device and use its name

					EndpointDescriptor ed = _alternateAlertingDevices.get(0);

					if (ed != null) {
						alternateDevice = ed.getDescription();
						if (alternateDevice == null) {
							alternateDevice = ed.getLabel();
						}
					}

				} else {
					format = Messages.is_calling_your_param;
				}

			}

		} else {
			format = Messages.is_calling_param;
			// With no device the format still gets bound, so an empty string keeps NLS.bind from
			// printing a literal null.
			deviceName = "";
		}

		// if address uri let's just show the phone number part
		if (deviceName != null && deviceName.startsWith("tel:")) {
			deviceName = TelephonyCoreUtil.formatPhoneNumber(deviceName.substring(4));
		}

		// Horizontal margin kept free of text; Mac and Linux use a smaller one.
		int offset = 100;

		if (TelephonyCoreUtil.isMac() || TelephonyCoreUtil.isLinux()) {
			offset = 30;
		}

		String topic = null;
		if (alternateDevice != null && alternateDevice.length() > 0) {
			topic = getDeviceName(gc, NLS.bind(format, alternateDevice), deviceName, clientArea.width - offset);
		} else {
			topic = getDeviceName(gc, NLS.bind(format, deviceName), deviceName, clientArea.width - offset);
		}

		boolean needResize = false;
		Point p = null;

		// The width is measured on the possibly shortened topic, so it can still overflow after
		// getDeviceName cuts it.
		if (clientArea.width - offset < gc.textExtent(NLS.bind(format, topic)).x) {
			needResize = true;
		}

		// The grandparent window is widened at most once per title bar, so repeated paints cannot
		// keep growing it.
		if (needResize && !_resized) {
			// need to resize the window
			p = getParent().getParent().getSize();

			// Only the width changes; the height stays as returned by getSize.
			p.x = gc.textExtent(NLS.bind(format, topic)).x + offset;
			getParent().getParent().setSize(p);
			_resized = true;
		}

		gc.setForeground(ColorCache.getCachedColor("FONT_COLOR"));
		gc.setFont(FontCache.getCachedFont("TITLE_CALLER_NAME_FONT"));
		gc.drawText(getDisplayName(gc, clientArea.width - 8), 8, 8, true);
		gc.setFont(FontCache.getCachedFont("TITLE_TOPIC_FONT"));

		// The order of checks sets priority: missed call, then video, then device text, then voice
		// chat, then a generic line.
		if (_event != null && CallWindowHandler.getCallWindow(_event.getCallId()) != null
				&& CallWindowHandler.getCallWindow(_event.getCallId()).isMissedCall()) {
			gc.drawText(Messages.called, 8, 30, true);
		} else if (_isVideo) {
			gc.drawText(Messages.InvitationRecievedDialog_Header_Single_Video, 8, 30, true);
		} else if (topic != null) {
			if (alternateDevice != null && alternateDevice.length() > 0) {
				gc.drawText(NLS.bind(format, alternateDevice), 8, 30, true);
			} else {
				gc.drawText(NLS.bind(format, topic), 8, 30, true);
			}

		} else if (_isVoiceChat) { // not a phone call
			gc.drawText(NLS.bind(Messages.is_calling_your_param, Messages.computer), 8, 30, true);
		} else {
			gc.drawText(Messages.is_calling, 8, 30, true);
		}

		// These restore the control's colours rather than the GC's, so the GC keeps the colours
		// last set above.
		setForeground(ofg);
		setBackground(obg);
	}

	/**
	 * return the display name of the caller. If it too long, truncate it
	 * 
	 * @param gc
	 *            gc
	 * @param width
	 *            width of available space
	 * @return a display version of the name
	 */
	protected String getDisplayName(GC gc, int width) {
		// Assumes a non-null caller name; textExtent needs a string to measure.
		String name = _callersName;

		// if name is too long, truncate it
		if (gc.textExtent(name).x > width) {
			int i = name.length();
			int w = 0;
			// Drops one character per pass and re-measures with the ellipsis until it fits or
			// nothing is left; at worst it returns just "...".
			do {
				i = i - 1;
				w = gc.textExtent(name.substring(0, i) + "...").x;
			} // trim until fit in the space
					// (off by 1 should be ok)
			while (w > 0 && // in case font is bogus and returns 0
					w > width && i > 0);
			return name.substring(0, i) + "...";
		}

		return name;
	}

	/**
	 * Cuts at a fixed 10 characters, not by measured width; for example "Office desk phone"
	 * becomes "Office des...". Names of 10 characters or fewer are never cut, and text null means
	 * no cut.
	 */
	private String getDeviceName(GC gc, String text, String deviceName, int width) {
		String name = deviceName;

		// if name is too long, truncate it
		if (text != null && gc.textExtent(text).x > width && name.length() > 10) {
			return name.substring(0, 10) + "...";

		}

		return name;
	}

	/**
	 * get caller's name
	 * 
	 * @return the name of the caller
	 */
	public String getCallerName() {
		return _callersName;
	}

	/**
	 * Set caller name
	 * 
	 * @param callersName
	 *            name of the caller
	 */
	public void setCallerName(String callersName) {
		_callersName = callersName;
	}

	/**
	 * @return EndpointDescriptor for the device being used to play media or null
	 *         if none set.
	 */
	public EndpointDescriptor getDeviceInUse() {
		return _deviceInUse;
	}
}

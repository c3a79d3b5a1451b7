/*
 * Renders a date/time picker element in the visual editor. doUpdateAttr reads the element's type
 * attribute to decide whether a calendar icon is offered, and getImageFromElement loads that icon
 * from the components plugin for image object 14. doIgnoreStyle forces a fixed 19-pixel size. The
 * icon is created once, cached in calendar and released in dispose, so dispose must run before the
 * style is dropped to free the SWT image.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ComponentsPlugin;
import com.ibm.etools.xve.renderer.style.Length;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Element;

public class XFStyleDateTimePicker extends HTMLStyleImpl {
	private static final String CALENDAR_IMAGE_PATH = "icons/dateTimeCalendar.bmp"; //$NON-NLS-1$
	/**
	 * Created by getCalendarImage on first request; dispose resets it to null so a later request
	 * builds a fresh image.
	 */
	private Image calendar = null;
	/**
	 * Starts true, so before the first attribute update the calendar icon is offered.
	 */
	private boolean usesCalendar = true;

	public XFStyleDateTimePicker() {
		super();
	}


	public void dispose() {
		super.dispose();
		if (calendar != null) {
			// The isDisposed check avoids disposing an image that SWT has already released.
			if (!calendar.isDisposed())
				calendar.dispose();
			calendar = null;
		}
	}

	private Image createImage(String filename) {
		return ComponentsPlugin.imageDescriptorFromPlugin(
				"com.ibm.designer.domino.xsp.components", filename).createImage(); //$NON-NLS-1$
	}

	protected Image getImageFromElement(int imageObject) {
		switch(imageObject) {
		case 14:
			// When the type hides the calendar, control falls through to the inherited image
			// lookup.
			if(usesCalendar)       return getCalendarImage();
			break;
		}

		return super.getImageFromElement(imageObject);
	}

	protected int doUpdateAttr(boolean isReRender) {
		int changed = 0;
		
		Element ownerNode = getDomElement();
		if (ownerNode == null) {
			return changed;
		}
		
		// Remembered so that only a real flip of the flag reports COMPUTED_CHANGES. For example,
		// type changing from "date" to "time" turns true into false and sets the bit. Going from
		// "date" to no type keeps true and adds nothing.
		boolean prevUseCalendar = usesCalendar;
		
		String type = FormModelUtil.getAttribute(ownerNode, "type"); //$NON-NLS-1$

		// "both" and "time" are the only types that don't require a calendar
		if ("both".equalsIgnoreCase(type) || "time".equalsIgnoreCase(type)) { //$NON-NLS-1$ //$NON-NLS-2$
			usesCalendar = false;
		} else {
			usesCalendar = true;
		}
		
		if (prevUseCalendar != usesCalendar)
			changed |= StyleUtils.COMPUTED_CHANGES;
		
		// The flag's change bit is merged with whatever the inherited update reports.
		return super.doUpdateAttr(isReRender) | changed;
	}

	private Image getCalendarImage(){
		if (calendar == null){
			calendar = createImage(CALENDAR_IMAGE_PATH);
		}
		return calendar;
	}

	/**
	 * One 19-pixel length, applied to both sizes in doIgnoreStyle.
	 */
	private final Length WIDTH = new Length(19, Length.PIXELS);

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.etools.xve.renderer.style.html.internal.HTMLStyleBase#doIgnoreStyle()
	 */
	protected void doIgnoreStyle() {
		super.doIgnoreStyle();

		// Read before the composite styles are ignored. Only a null value here is replaced with 19
		// pixels, whereas length 31 is set unconditionally.
		Length width = (Length) cssStyle.getLength(32);
		StyleUtils.ignoreInsideCompositeStyles(cssStyle);
		if (width == null) {
			cssStyle.setLength(32, WIDTH);
		}
		cssStyle.setLength(31, WIDTH);
		cssStyle.setAlign(70, 11);
	}

}

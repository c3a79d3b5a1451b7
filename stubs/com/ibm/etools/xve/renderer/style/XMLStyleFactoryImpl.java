// Stand-in for the visual editor renderer's CSS styles: the renderer's own factory: the HTML style of the element's tag.
package com.ibm.etools.xve.renderer.style;

import com.ibm.etools.xve.renderer.style.html.*;

public class XMLStyleFactoryImpl implements XMLStyleFactory {
	public XMLStyle createStyle(StyleOwner owner) {
		org.w3c.dom.Element e = owner == null ? null : owner.getElement();
		String tag = e == null ? "" : String.valueOf(e.getLocalName() != null ? e.getLocalName() : e.getTagName()).toLowerCase(); //$NON-NLS-1$
		switch (tag) {
		case "table": return new HTMLStyleTABLE(); //$NON-NLS-1$
		case "tr": return new HTMLStyleTABLEROW(); //$NON-NLS-1$
		case "td": case "th": return new HTMLStyleTABLECELL(); //$NON-NLS-1$ //$NON-NLS-2$
		case "div": return new HTMLStyleDIV(); //$NON-NLS-1$
		case "img": return new HTMLStyleIMG(); //$NON-NLS-1$
		case "a": return new HTMLStyleA(); //$NON-NLS-1$
		case "select": return new HTMLStyleSELECT(); //$NON-NLS-1$
		case "textarea": return new HTMLStyleTEXTAREA(); //$NON-NLS-1$
		case "input": return new HTMLStyleINPUT(); //$NON-NLS-1$
		case "button": return new HTMLStyleBUTTON(); //$NON-NLS-1$
		case "li": return new HTMLStyleLI(); //$NON-NLS-1$
		case "ul": case "ol": return new HTMLStyleLIST(); //$NON-NLS-1$ //$NON-NLS-2$
		default: return new HTMLStyleImpl();
		}
	}
}

package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.etools.xve.renderer.style.html.HTMLStyleBUTTON;

/**
 * <p>
 * Class for styling the button as it is in xpages.
 * </p>
 * 
 */
public class XFStyleButton extends HTMLStyleBUTTON
{

}

// Stand-in for the visual editor renderer's CSS styles: a div.
package com.ibm.etools.xve.renderer.style.html;

public class HTMLStyleDIV extends HTMLStyleBLOCK {
}

// Stand-in for the visual editor renderer's CSS styles: a text area.
package com.ibm.etools.xve.renderer.style.html;

public class HTMLStyleTEXTAREA extends HTMLStyleImpl {
}

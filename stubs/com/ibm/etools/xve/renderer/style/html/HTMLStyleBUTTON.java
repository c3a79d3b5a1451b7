// Stand-in for the visual editor renderer's CSS styles: a button.
package com.ibm.etools.xve.renderer.style.html;

public class HTMLStyleBUTTON extends HTMLStyleImpl {
}

// Stand-in for the visual editor renderer's CSS styles: an input field.
package com.ibm.etools.xve.renderer.style.html;

public class HTMLStyleINPUT extends HTMLStyleImpl {
}

// Stand-in for the visual editor renderer's CSS styles: a list, with the type of its item markers.
package com.ibm.etools.xve.renderer.style.html;

public class HTMLStyleLIST extends HTMLStyleImpl {
	protected int listType;
}

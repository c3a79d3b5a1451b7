// Stand-in for the visual editor renderer's CSS styles: a list item.
package com.ibm.etools.xve.renderer.style.html;

public class HTMLStyleLI extends HTMLStyleImpl {
}

// Stand-in for the visual editor renderer's CSS styles: a list.
package com.ibm.etools.xve.renderer.style.html;

public class HTMLStyleLIST extends HTMLStyleImpl {
}

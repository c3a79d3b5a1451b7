/*
 * Tracks an image URL held in one attribute of an element and turns it into an SWT image for the
 * editor. update reads the attribute, classifies the URL as computed, remote or local, and reports
 * whether it changed. getImage loads and caches a reference-counted image only for local paths;
 * otherwise it returns one of the shared placeholders from StyleUtils. dispose gives back the
 * cached reference.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.etools.xve.renderer.internal.style.ImageObjectUtil;
import com.ibm.etools.xve.renderer.style.ImageObject;
import com.ibm.etools.xve.renderer.style.ImageObjectFactory;
import com.ibm.etools.xve.renderer.style.StyleOwner;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Element;

public class StyleImageHelper {
	private String url;
	private ImageObject image;
	/**
	 * Name of the attribute that update reads from the element.
	 */
	private String _attr;
	private boolean isRemote;
	private boolean isComputed;
	private boolean showNoImg;

	public StyleImageHelper(String attr) {
		_attr = attr;
		// By default a missing image shows the no-image icon rather than the spacer.
		showNoImg = true;
	}

	public void setShowNoImg(boolean showNoImg) {
		this.showNoImg = showNoImg;
	}

	public void dispose() {
		if (image != null) {
			image.releaseRef();
			image = null;
		}
	}

	/**
	 * Return if there was an image defined
	 * @return true if there was an image, false otherwise
	 */
	public boolean hasImage() {
		// True for any non-empty URL, including computed and remote ones that getImage never
		// loads.
		return (!StringUtil.isEmpty(url));
	}

	/**
	 * Update the image model, in case it has changed
	 * @param el the dom element
	 * @param force forces the cached image to be released even if the url is unchanged
	 * @return the change mask
	 */
	public int update(Element el, boolean force) {
		int mask = 0;
		String oldUrl = url;
		String newUrl = FormModelUtil.getAttribute(el, _attr);
		isComputed = false;
		isRemote = false;
		if (newUrl != null && newUrl.length() > 0) {
			url = newUrl;
			if (ComputedValueUtils.isStringComputed(url)) {
				isComputed = true;
			}
			else {
				if (url.length() > 5) {
					if (url.substring(0, 5).equalsIgnoreCase("http:")) { //$NON-NLS-1$
						isRemote = true;
					} 
					else if (url.length() > 6 && url.substring(0, 6).equalsIgnoreCase("https:")) { //$NON-NLS-1$
						isRemote = true;
					}
				}
			}
		} 
		else {
			url = null;
		}

		// The first URL sets bit 1. After that, force or a changed URL releases the cached image
		// and sets bit 1; a removed URL counts as changed because oldUrl.equals(null) is false. If
		// both the old and the new URL are null, nothing is reported.
		if (oldUrl == null) {
			if (url != null) {
				mask |= 1;
			}
		} 
		else {
			if (force || !oldUrl.equals(url)) {
				if (image != null) {
					image.releaseRef();
					image = null;
				}
				mask |= 1;
			}
		}
		return mask;
	}

	public Image getImage(Element el, StyleOwner owner, ImageObjectFactory imageFactory) {

		Image img = null;
		if (isComputed) {
			img = StyleUtils.getComputedImg();
		} 
		else if (!isRemote) {
			if (image == null) {
				if (!StringUtil.isEmpty(url)) {
					try {
						// Turns percent escapes such as %20 into characters before the lookup, and
						// the decoded text replaces url. If decoding fails, the error is logged,
						// url keeps its old text and the lookup still runs.
						url = URLDecoder.decode(url, "UTF-8"); //$NON-NLS-1$
					} catch (UnsupportedEncodingException e) {
			 			if (DesignerLoggerAdapter.XPAGES_LOG.isErrorEnabled()) {
							DesignerLoggerAdapter.XPAGES_LOG.errorp(this, "getImage", e, //$NON-NLS-1$
								ResourceHandler.getLoggingString("err.StyleImageHelper.Failedtodecodeimagepath0"), new Object[] { url }); //$NON-NLS-1$
						}						
					}
				}

				image = ImageObjectUtil.getImageObject(imageFactory, owner, url, "image", "src"); //$NON-NLS-1$ //$NON-NLS-2$
				if (image != null) {
					// This addRef is paired with the releaseRef in update and dispose.
					image.addRef();
				}
			}

			if (image != null) {
				try {
					img = image.getStaticImage();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Remote URLs, empty URLs and failed loads all reach this point, so a missing image still
		// shows a placeholder, either the no-image icon or the spacer.
		if (img == null) {
			if (showNoImg) {
				img = StyleUtils.getNoImg();
			} 
			else {
				img = StyleUtils.getSpacerImg();
			}
		}
		return img;
	}

}

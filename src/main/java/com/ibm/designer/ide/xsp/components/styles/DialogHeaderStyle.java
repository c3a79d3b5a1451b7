package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ComponentsPlugin;
import com.ibm.etools.xve.renderer.style.XMLStyle;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleDIV;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * Title bar of a dialog: bold text, type 130 set to 2, alignment 71 set to 3, white foreground on
 * a fixed blue background. A lazily built second-header child reads the element's title attribute,
 * serves it as property 110, and loads the close-button image once for property 12. update
 * refreshes the header and then the child, and dispose releases both colours, the child and,
 * through it, the image.
 */
public class DialogHeaderStyle extends HTMLStyleDIV {

	/**
	 * Plugin-relative path of the image served for property 12 by the second header.
	 */
	private static final String DIALOG_CLOSE_LOC = "icons/dialog_title_closebtn.gif"; //$NON-NLS-1$

	/**
	 * Built by getSecondHeaderStyle on first call and discarded in dispose.
	 */
	private XMLStyle secondHeaderStyle;

	private Color backgroundColor;
	private Color fgColor;

	@Override
	public void dispose() {
		super.dispose();
		StyleUtils.disposeColor(backgroundColor);
		StyleUtils.disposeColor(fgColor);
		// Nulling the field after disposal lets the getter build a new child if it is asked for
		// again.
		if (secondHeaderStyle != null) {
			secondHeaderStyle.dispose();
			secondHeaderStyle = null;
		}
	}

	@Override
	protected void doIgnoreStyle() {
		super.doIgnoreStyle();
		cssStyle.setFontWeight("bold"); //$NON-NLS-1$
		cssStyle.setType(130, 2);
		cssStyle.setAlign(71, 3);
		// Each refresh passes the old Color in, and the result replaces the field that dispose
		// later releases.
		fgColor = StyleUtils.getColor("#FFFFFF", fgColor); //$NON-NLS-1$
		cssStyle.setColor(10, fgColor);
		backgroundColor = StyleUtils.getColor("#1177cc", backgroundColor); //$NON-NLS-1$
		cssStyle.setColor(12, backgroundColor);
	}

	public XMLStyle getSecondHeaderStyle() {
		if (this.secondHeaderStyle == null) {
			this.secondHeaderStyle = new HTMLStyleDIV() {
				private Image bgImg;
				private String title;
				@Override
				protected int doUpdateAttr( boolean triggersUpdateInChildren ){
					// Starts from the superclass hint and adds bit 1 only when the title text
					// changed; StringUtil.equals also handles a null old or new title.
					int hint = super.doUpdateAttr(triggersUpdateInChildren);
					String newTitle = FormModelUtil.getAttribute( getDomElement(), "title" );
					if( !StringUtil.equals(newTitle,title) ){
						title = newTitle;
						hint |= 1;
					}
					return hint ;
				}

				@Override
				protected String getTextFromElement(int propID){
					switch( propID ){
					// Returns the cached title as-is, so doUpdateAttr must run before this text is
					// current.
					case 110: return title;
					}
					return super.getTextFromElement(propID);
				}				
				@Override
				public void dispose() {
					super.dispose();
					// The image is created lazily, so it may never exist; the isDisposed check
					// avoids releasing it twice.
					if (bgImg != null && !bgImg.isDisposed()) {
						bgImg.dispose();
					}
				}

				@Override
				protected void doIgnoreStyle() {
					super.doIgnoreStyle();
					cssStyle.setLength(27, StyleUtils.getPixelLength(1));
					cssStyle.setLength(29, StyleUtils.getPixelLength(15));
					cssStyle.setLength(28, StyleUtils.TWO_PIXELS);
					cssStyle.setLength(30, StyleUtils.getPixelLength(20));
					cssStyle.setLength(21, StyleUtils.FULL_WIDTH);
					cssStyle.setLength(22, StyleUtils.EMPTY_LENGTH);
					cssStyle.setType(130, 4);
				}

				@Override
				protected Image getImageFromElement(int propID) {
					switch (propID) {
					case 12:
						// Image created once from the plugin descriptor and reused until this
						// child is disposed.
						if (bgImg == null) {
							bgImg = ComponentsPlugin.getImageDescriptor(DIALOG_CLOSE_LOC).createImage();
						}
						return bgImg;
					}
					return super.getImageFromElement(propID);
				}
			};

			this.secondHeaderStyle.init(getStyleOwner());
		}
		return this.secondHeaderStyle;
	}

	@Override
	public void update(boolean modelChanged) {
		super.update(modelChanged);
		// The getter creates the child if needed, so the first update builds it.
		getSecondHeaderStyle().update(modelChanged);
	}

}

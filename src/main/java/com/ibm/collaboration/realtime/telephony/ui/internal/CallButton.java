/*
 * A custom-drawn SWT composite that acts as a button with an optional image, one or two text lines
 * and an optional drop-down menu zone. Every paint, hover, focus change and size query goes
 * through computeWidthHeight, which recomputes the size, resizes the widget and rebuilds
 * _menuRect. That rectangle is then used by the mouse, hover and keyboard handlers to choose
 * between opening the menu and running the action. The constants NO_MODE, PHONE_MODE and
 * IMAGE_MODE select the layout, the colors and where the menu pops up. The setters only store
 * values, which show up at the next paint or size query.
 */
package com.ibm.collaboration.realtime.telephony.ui.internal;

import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.ui.CListener;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.ui.util.ColorCache;
import com.ibm.collaboration.realtime.ui.util.FontCache;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;

/**
 * Call control button.
 *
 */
public class CallButton extends Composite {

    /**
     * Popup shown when the menu zone is clicked or activated from the keyboard; a non-null menu is
     * what makes computeWidthHeight reserve and record a menu zone.
     */
    Menu _menu;
    Image _image;
    /**
     * Replaces _image while hovering, but only in IMAGE_MODE.
     */
    Image _hoverImage;
    String _textLn1;
    String _textLn2;
    /**
     * Kept so that getText can return it in IMAGE_MODE.
     */
    String _toolTipText;
    /**
     * Hit zone in widget-local coordinates, rebuilt by computeWidthHeight. It is a 20 px strip at
     * the right edge, or in PHONE_MODE the whole button.
     */
    Rectangle _menuRect;
    Font font;
    Composite _parent;
    Action _action;
    /**
     * Always this; the dispose listener uses it to detach the listeners.
     */
    CallButton _instance;
    boolean _useParentWidth;
    /**
     * Keeps paintFocus from adding its accessibility listeners more than once.
     */
    private boolean _accessibleListenersAdded;
    /**
     * One of NO_MODE, PHONE_MODE or IMAGE_MODE; it is fixed at construction because there is no
     * setter.
     */
    int _mode;
    /**
     * Takes effect only while _useParentWidth is true.
     */
    int _width;
    /**
     * Shares the logger named after the package of CListener.
     */
    static final Logger logger = Logger.getLogger(CListener.class.getPackage()
            .getName());

    public final static String IMAGE_ARROW = "images/arrow.png"; //$NON-NLS-1$
    public final static String IMAGE_HOVER_ARROW = "images/HoverArrow.png"; //$NON-NLS-1$

    public final static int NO_MODE = 0;
    public final static int PHONE_MODE = 1;
    public final static int IMAGE_MODE = 2;

    /**
     * Stores the arguments, then registers the listeners and does an initial paint so that the
     * size and menu zone exist before any input arrives.
     */
    public CallButton(Composite parent, Image img, String textLn1,
            String textLn2, Menu menu, Action action, int mode) {
        super(parent, SWT.NONE);
        this._parent = parent;
        this._image = img;
        this._textLn1 = textLn1;
        this._textLn2 = textLn2;
        this._menu = menu;
        this._action = action;
        this._instance = this;
        this._mode = mode;

        // The detail message is built only when FINE logging is enabled; for the action, its id is
        // logged rather than the object.
        if (logger.isLoggable(Level.FINE)) {
            StringBuffer message = new StringBuffer();
            message.append(getClass().getSimpleName());
            message.append("(parent=" + parent); //$NON-NLS-1$
            message.append(",img=" + img); //$NON-NLS-1$
            message.append(",textLn1=" + textLn1); //$NON-NLS-1$
            message.append(",textLn2=" + textLn2); //$NON-NLS-1$
            message.append(",menu=" + menu); //$NON-NLS-1$
            message.append(",action=" //$NON-NLS-1$
                    + ((action == null) ? "null" : action.getId())); //$NON-NLS-1$
            message.append(",mode=" + mode); //$NON-NLS-1$
            message.append(")"); //$NON-NLS-1$
            logger.fine(message.toString());
        }

        // Must be set before the first paint, because computeWidthHeight measures the text with
        // it.
        this.font = FontCache.getCachedFont("PARTICIPANT_FONT"); //$NON-NLS-1$

        // Create the contents
        this.createContents(this);

        // The temporary GC gives the widget its size and _menuRect right away; the GC is disposed
        // at once because it only wraps the widget.
        GC gc = new GC(this);
        this.paint(gc);
        gc.dispose();

    }

    public void setHoverImage(Image img) {
        this._hoverImage = img;
    }

    /**
     * Stored as well as passed to the superclass, because getText reads it back in IMAGE_MODE.
     */
    public void setToolTipText(String text) {
        this._toolTipText = text;
        super.setToolTipText(text);

    }

    /**
     * Registers the listeners of the button.
     * 
     * @param parent
     */
    protected void createContents(Composite parent) {
        /**
         * Add paint listener
         */
        PaintListener myPaintListener = new PaintListener() {
            public void paintControl(PaintEvent e) {
                // Each system repaint recomputes the size, so text or image changes take effect
                // here.
                paint(e.gc);
            }
        };
        this.addPaintListener(myPaintListener);

        /**
         * Add mouse listener
         */
        MouseListener myMouseListener = new MouseListener() {

            public void mouseDoubleClick(MouseEvent e) {
            }

            public void mouseDown(MouseEvent e) {
            }

            /**
             * Shows the menu or runs the action on release of the primary
             * button.
             */
            public void mouseUp(MouseEvent e) {
                // ignore anything but the primary button
                if (e.button != 1) {
                    return;
                }

                // Event coordinates are widget-local, the same space as _menuRect.
                Point myPoint = new Point(e.x, e.y);
                if (_menuRect != null && _menuRect.contains(myPoint)) {
                    // The menu zone origin is converted through the parent, so the position still
                    // needs the button's own offset in the non-NO_MODE branch below.
                    Point xy = _parent.toDisplay(new Point(_menuRect.x,
                            _menuRect.y));

                    if (_mode == NO_MODE) {
                        // In NO_MODE the popup is placed at half the parent's size plus 8 px down
                        // from the converted zone origin; the button's own location is not added.
                        _menu.setLocation(xy.x + _parent.getBounds().width / 2
                                - 0, xy.y + 8 + _parent.getBounds().height / 2);
                    } else {
                        // move menu to the bottom of the source location
                        CallButton source = (CallButton) e.getSource();

                        // Adding the button's location inside the parent and its height puts the
                        // popup just under the button's bottom edge. Example: zone origin (0,0)
                        // converted to (300,200) and button at (40,10) with height 50 give
                        // (340,260).
                        Point sourceXY = source.getLocation();
                        xy.x = xy.x + sourceXY.x;
                        xy.y = xy.y + sourceXY.y + source.getBounds().height;

                        _menu.setLocation(xy);
                    }
                    _menu.setVisible(true);
                } else {
                    // A click outside the menu zone runs the action if one is set; without an
                    // action it does nothing.
                    if (_action != null) {
                        _action.run();
                    }
                }
            }
        };
        this.addMouseListener(myMouseListener);

        /**
         * Add mouse track listener
         */
        MouseTrackListener myMouseTrackListener = new MouseTrackListener() {

            public void mouseEnter(MouseEvent e) {
            }

            public void mouseExit(MouseEvent e) {
                // Hover drawing uses a temporary GC outside the paint cycle, so a redraw is needed
                // to restore the normal look when the pointer leaves.
                redraw();
            }

            public void mouseHover(MouseEvent e) {
                // In PHONE_MODE the menu zone is the whole button, so the condition below always
                // picks paintHover there.
                if (_menu == null) {
                    paintHover();
                } else {
                    Point myPoint = new Point(e.x, e.y);
                    if (_mode != PHONE_MODE && _menuRect != null
                            && _menuRect.contains(myPoint)) {
                        paintHoverArrow();
                    } else {
                        paintHover();
                    }

                }
            }
        };
        this.addMouseTrackListener(myMouseTrackListener);

        /**
         * Add focus listener
         */
        FocusListener myFocusListener = new FocusListener() {
            public void focusGained(FocusEvent event) {
                // Both focus events use the same routine, which also registers the accessibility
                // listeners the first time.
                paintFocus();
            }

            public void focusLost(FocusEvent event) {
                paintFocus();
            }
        };
        this.addFocusListener(myFocusListener);

        // Detaches the four listeners and drops references once the widget is gone; every later
        // call that reads these fields would find them null.
        this.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent event) {
                _instance.removePaintListener(myPaintListener);
                _instance.removeMouseListener(myMouseListener);
                _instance.removeMouseTrackListener(myMouseTrackListener);
                _instance.removeFocusListener(myFocusListener);
                _instance = null;
                _textLn1 = null;
                _action = null;
                _image = null;
                _menu = null;
                _parent = null;
                _menuRect = null;
                font = null;
            }

        });
    }

    private static final int HEIGHT_OFFSET = 2;
    private static final int WIDTH_OFFSET = 2;

    /**
     * Computes width and height
     * 
     * @param gc
     * @return the width and height of the button
     */
    private Point computeWidthHeight(GC gc) {
        // The base padding is larger in high contrast mode, 80 by 35 instead of 20 by 8.
        int width = SwtUtils.usingHighContrast() ? 80 : 20;
        int height = SwtUtils.usingHighContrast() ? 35 : 8;
        Point widthHeight = new Point(0, 0);

        // Normal background
        if (_mode == NO_MODE) {

            // Example in NO_MODE without high contrast: image 16 wide, text 60 by 15 and a menu
            // give width 20+16+60+20=116 and height 8+15=23, with the menu zone at (96,0,20,23).
            if (_image != null)
                width += _image.getBounds().width;

            if (_textLn1 != null) {
                gc.setFont(font);

                Point textExtent = gc.stringExtent(_textLn1);
                width += (textExtent.x);

                // If Vista and Arabic, need more room.
                if (TelephonyCoreUtil.isVista() && TelephonyUtil.isArabic())
                    width += 15;
                height += (textExtent.y);
            }

            if (_menu != null) {
                int arrowSpace = 20;
                width += arrowSpace;
                // The zone sits at the right end, so it must be built after all other widths are
                // added.
                this._menuRect = new Rectangle(width - arrowSpace, 0,
                        arrowSpace, height);
            }
        }
        // PHONE mode and IMAGE MODE draws text on two lines
        else {

            if (_image != null) {
                // In the two-line modes an image adds 16 px of height as well as its width.
                height += 16;
                width += _image.getBounds().width;
            }

            if (_textLn1 != null) {
                gc.setFont(font);
                int arrowRoom = 25;
                Point textExtent = gc.stringExtent(_textLn1);
                width = width + textExtent.x + arrowRoom;
                height = height + textExtent.y;
            }

            if (_textLn2 != null) {
                gc.setFont(font);

                Point textExtent = gc.stringExtent(_textLn2);

                // Line 2 is wider -> so make button wider
                if (textExtent.x + 30 > width) {
                    width = width + textExtent.x - width + 30;
                }

                // Linux and Win7 get less extra height
                if (TelephonyCoreUtil.isLinux() || TelephonyCoreUtil.isWin7()) {
                    height = height + textExtent.y + 10;
                }
                // Anything else: Mac gets one more px than the rest
                else {
                    if (TelephonyCoreUtil.isMac()) {
                        height = height + textExtent.y + 13;
                    } else {
                        height = height + textExtent.y + 12;
                    }
                }

            }

            if (_menu != null) {
                int arrowSpace = 20;

                if (_mode == IMAGE_MODE) {
                    this._menuRect = new Rectangle(width - arrowSpace, 0,
                            arrowSpace, height);
                } else {
                    // In PHONE_MODE any click on the button opens the menu.
                    this._menuRect = new Rectangle(0, 0, width, height);
                }

            } else if (_mode == IMAGE_MODE) {
                // Without a menu, IMAGE_MODE gives back the 20 px of base padding.
                width = width - 20;
            }
        }

        // A width set with setWidth overrides every computed width, but only when
        // useParentWidth(true) is on; in normal mode the menu zone follows the overridden width.
        if (_useParentWidth) {
            width = _width;
            if (_mode == NO_MODE && _menu != null) {
                // Rebuilt so the zone stays at the right edge of the forced width; in the other
                // modes it keeps the zone computed above.
                this._menuRect = new Rectangle(width - 20, 0, 20, height);
            }
        }

        // The widget is made 2 px larger each way than the returned size, so the rectangle
        // outlines drawn at the returned size fit inside it.
        setSize(width + WIDTH_OFFSET, height + HEIGHT_OFFSET);

        // The returned size excludes WIDTH_OFFSET and HEIGHT_OFFSET; callers draw with it.
        widthHeight.x = width;
        widthHeight.y = height;
        return widthHeight;
    }

    /**
     * Paint method
     * 
     * @param gc
     */
    private void paint(GC gc) {
        // Set Background image
        Point widthHeight = computeWidthHeight(gc);

        if (_mode == NO_MODE) {
            // draw top down gradiant
            gc.setForeground(ColorCache
                    .getCachedColor("ACTION_BAR_GRADIENT_TOP")); //$NON-NLS-1$
            gc.setBackground(ColorCache
                    .getCachedColor("ACTION_BAR_GRADIENT_BOTTOM")); //$NON-NLS-1$
            gc.fillGradientRectangle(0, 0, widthHeight.x, widthHeight.y, true);

            // draw outer rectangle
            gc.setForeground(ColorCache.getCachedColor("BORDER")); //$NON-NLS-1$
            gc.drawRectangle(0, 0, widthHeight.x, widthHeight.y);
        }
        // PHONE mode - filled with a few pen colors
        else if (_mode == PHONE_MODE) {
            // draw fill rectangle
            gc.setBackground(ColorCache
                    .getCachedColor("BUTTON_PHONE_FILL")); //$NON-NLS-1$
            gc.fillRectangle(0, 0, widthHeight.x, widthHeight.y);

            // draw outer rectangle
            gc.setForeground(ColorCache
                    .getCachedColor("BUTTON_PHONE_BORDER")); //$NON-NLS-1$
            gc.drawRectangle(0, 0, widthHeight.x, widthHeight.y);
        } else {
            // draw top down gradiant
            gc.setForeground(ColorCache
                    .getCachedColor("ACTION_BAR_GRADIENT_TOP")); //$NON-NLS-1$
            gc.setBackground(ColorCache
                    .getCachedColor("ACTION_BAR_GRADIENT_BOTTOM")); //$NON-NLS-1$
            // IMAGE_MODE gets the gradient with no border.
            gc.fillGradientRectangle(0, 0, widthHeight.x, widthHeight.y, true);
        }

        // The contents are drawn over the background, so this call must come last.
        paintButtonContents(gc, widthHeight.x, widthHeight.y, false);
    }

    /**
     * Paints hovers
     */
    private void paintHover() {
        GC gc = new GC(this);

        // The GC is created on the widget outside a paint event, so this drawing lasts only until
        // the next redraw.
        Point widthHeight = computeWidthHeight(gc);

        // Draw width less arrow if it exists
        int offset = 0;
        if (_menu != null) {
            // In NO_MODE the hover fill stops short of the 20 px arrow strip so the menu zone
            // keeps its normal look; the other modes ignore this offset.
            offset = 20;
        }

        if (_mode == NO_MODE) {
            // draw top down gradiant
            gc.setForeground(ColorCache
                    .getCachedColor("BUTTON_HOVER_GRADIANT_TOP")); //$NON-NLS-1$
            gc.setBackground(ColorCache
                    .getCachedColor("BUTTON_HOVER_GRADIANT_BOTTOM")); //$NON-NLS-1$
            // The gradient is one pixel shorter than the border drawn next.
            gc.fillGradientRectangle(0, 0, widthHeight.x - offset,
                    widthHeight.y - 1, true);

            // draw outer rectangle
            gc.setForeground(ColorCache
                    .getCachedColor("BUTTON_HOVER_BORDER")); //$NON-NLS-1$
            gc.drawRectangle(0, 0, widthHeight.x - offset, widthHeight.y);
        } else if (_mode == PHONE_MODE) {
            // draw fill rectangle
            gc.setBackground(ColorCache
                    .getCachedColor("BUTTON_PHONE_HOVER_FILL")); //$NON-NLS-1$
            gc.fillRectangle(0, 0, widthHeight.x, widthHeight.y);

            // draw outer rectangle
            gc.setForeground(ColorCache
                    .getCachedColor("BUTTON_PHONE_HOVER_BORDER")); //$NON-NLS-1$
            gc.drawRectangle(0, 0, widthHeight.x, widthHeight.y);
        } else {
            // draw top down gradiant
            gc.setForeground(ColorCache
                    .getCachedColor("ACTION_BAR_GRADIENT_TOP")); //$NON-NLS-1$
            gc.setBackground(ColorCache
                    .getCachedColor("ACTION_BAR_GRADIENT_BOTTOM")); //$NON-NLS-1$
            gc.fillGradientRectangle(0, 0, widthHeight.x, widthHeight.y, true);
            

        }
        // Passing true selects the hover text colors and, in IMAGE_MODE, the hover image.
        paintButtonContents(gc, widthHeight.x, widthHeight.y, true);

        gc.dispose();
    }

    /**
     * Paints arrow
     * 
     */
    private void paintHoverArrow() {
        GC gc = new GC(this);
        // The whole button is repainted in its normal state first, so a previous hover on the main
        // area is cleared before the arrow strip is highlighted.
        this.paint(gc);
        Point widthHeight = computeWidthHeight(gc);
        // IMAGE_MODE gets no strip fill, only the hover arrow image.
        if (_mode != IMAGE_MODE) {
            // draw top down gradiant
            gc.setForeground(ColorCache
                    .getCachedColor("BUTTON_HOVER_GRADIANT_TOP")); //$NON-NLS-1$
            gc.setBackground(ColorCache
                    .getCachedColor("BUTTON_HOVER_GRADIANT_BOTTOM")); //$NON-NLS-1$
            gc.fillGradientRectangle(widthHeight.x - 20, 0, 20, widthHeight.y,
                    true);
            // draw outer rectangle
            gc.setForeground(ColorCache
                    .getCachedColor("BUTTON_HOVER_BORDER")); //$NON-NLS-1$
            gc.drawRectangle(widthHeight.x - 20, 0, 20, widthHeight.y);
        }

        // The hover arrow is drawn 2 px further left than the normal one, at width minus 15.
        paintArrow(gc, widthHeight.x, widthHeight.y, true);

        gc.dispose();
    }

    /**
     * Paint button
     * 
     * @param gc
     * @param width
     * @param height
     */
    private void paintButtonContents(GC gc, int width, int height, boolean mouseOver) {
        if (_mode != NO_MODE && _mode != IMAGE_MODE) {
            // Draw text
            if (_textLn1 != null) {

                if (mouseOver) {
                    gc.setForeground(ColorCache
                            .getCachedColor("BUTTON_PHONE_HOVER_FONT_COLOR")); //$NON-NLS-1$
                } else {
                    gc.setForeground(ColorCache
                            .getCachedColor("BUTTON_PHONE_FONT_COLOR")); //$NON-NLS-1$
                }

                gc.setFont(font);
                gc.stringExtent(_textLn1);
                int xpos1 = 10;
                int ypos = 5;

                if (_image != null)
                    xpos1 = ypos + _image.getBounds().width + 5;

                gc.drawText(_textLn1, xpos1, ypos, true);
                int xpos2 = 10;

                gc.setFont(FontCache.getCachedFont("PARTICIPANT_STATUS_FONT")); //$NON-NLS-1$
                // Line 2 is measured in the status font. A missing line 2 is treated as empty.
                String textLn2 = (_textLn2 != null) ? _textLn2 : ""; //$NON-NLS-1$
                Point xtent2 = gc.textExtent(textLn2);
                int ypos2 = height - xtent2.y - 5;
                int arrowX = xtent2.x + 15;

                if (TelephonyCoreUtil.isMac()) {
                    gc.drawImage(TelephonyUIPlugin.getDefault().getImage(
                            CallButton.IMAGE_ARROW), arrowX, ypos2 + 3);
                    gc.drawString(textLn2, xpos2, ypos2, true);
                } else {
                    gc.drawImage(TelephonyUIPlugin.getDefault().getImage(
                            CallButton.IMAGE_ARROW), arrowX, ypos2 + 8);
                    gc.drawString(textLn2, xpos2, ypos2, true);
                }
            }
        } else { // Normal mode and image mode

            // Draw button
            if (_image != null) {
                Image localImage = _image;
                // The image is centered vertically; it sits at x 0 in IMAGE_MODE and at x 5 in
                // NO_MODE.
                int imageY = (height - _image.getBounds().height) / 2;

                if (_mode == IMAGE_MODE) {
                    if (mouseOver && _hoverImage != null) {
                        localImage = _hoverImage;
                    }

                    gc.drawImage(localImage, 0, imageY);
                } else {
                    gc.drawImage(localImage, 5, imageY);
                }
            }

            // Draw text
            if (_textLn1 != null) {
                gc.setFont(font);
                Point extent = gc.stringExtent(_textLn1);

                // The text is centered vertically. Its x position is 10, or 11 on Mac, moved right
                // of the image when one is shown.
                int textY = (height - extent.y) / 2;
                int textX = 10;

                if (TelephonyCoreUtil.isMac()) {
                    textX = 11;
                }

                if (_image != null) {
                    if (TelephonyCoreUtil.isMac()) {
                        textX = _image.getBounds().width + 7;
                    } else {
                        textX = _image.getBounds().width + 10;
                    }
                }
                // Without an image, text is centered when using the parent
                // width
                else if (_useParentWidth) {
                    // Centering applies only when useParentWidth is on and there is no image.
                    // Example: width 200 and text 60 wide give x 70.
                    textX = (width - extent.x) / 2;
                }

                if (mouseOver) {
                    gc.setForeground(ColorCache
                            .getCachedColor("BUTTON_FONT_HOVER_COLOR")); //$NON-NLS-1$
                } else {
                    gc.setForeground(ColorCache
                            .getCachedColor("FONT_COLOR")); //$NON-NLS-1$
                }

                gc.drawText(this._textLn1, textX, textY, true);
            }

            // Draw menu
            if (_menu != null) {
                if (mouseOver) {
                    gc.setForeground(ColorCache
                            .getCachedColor("BUTTON_HOVER_BORDER")); //$NON-NLS-1$
                } else {
                    gc.setForeground(ColorCache
                            .getCachedColor("BORDER")); //$NON-NLS-1$
                }

                // The divider marks the left edge of the 20 px menu zone, matching _menuRect in
                // NO_MODE.
                if (_mode != IMAGE_MODE)
                    gc.drawLine(width - 20, 0, width - 20, height);

                paintArrow(gc, width, height, false);
            }
        }
    }

    /**
     * Paints arrow
     * 
     * @param gc
     * @param width
     * @param height
     * @param mouseOver
     */
    private void paintArrow(GC gc, int width, int height, boolean mouseOver) {

        // Draw small arrow for menu
        Image arrowImg = TelephonyUIPlugin.getDefault().getImage(
                CallButton.IMAGE_ARROW);
        // The image is looked up through the plugin on every call; the hover variant replaces the
        // normal one.
        if (mouseOver) {
            arrowImg = TelephonyUIPlugin.getDefault().getImage(
                    CallButton.IMAGE_HOVER_ARROW);
        }

        // The arrow is centered vertically and then drawn 2 px lower; its x is measured back from
        // the right edge.
        int arrowY = (height - arrowImg.getBounds().height) / 2;
        int arrowX = width - 13;

        if (mouseOver) {
            arrowX = width - 15;
        }

        gc.drawImage(arrowImg, arrowX, arrowY + 2);
    }

    /**
     * paints focus and applies accessible listeners
     */
    private void paintFocus() {

        GC gc = new GC(this);
        Point widthHeight = computeWidthHeight(gc);

        // The focus frame uses the computed size, not the widget size that is 2 px larger.
        gc.drawFocus(0, 0, widthHeight.x, widthHeight.y);

        // The first focus change adds a pair of accessibility listeners. Both return the first
        // text line, or "More actions" when it is null or empty.
        AccessibleAdapter accessibleAdapter = new AccessibleAdapter() {

            // The adapters are created on every focus change but attached only once, guarded by
            // the flag below.
            public void getName(AccessibleEvent e) {

                if (_textLn1 == null || _textLn1.length() == 0) {
                    e.result = "More actions"; //$NON-NLS-1$
                } else {
                    e.result = _textLn1;
                }
            }
        };
        AccessibleControlAdapter controlAdapter = new AccessibleControlAdapter() {
            /*
             * Return value as accessibleAdapter does not work for HighContrast
             * mode
             */
            public void getValue(AccessibleControlEvent e) {
                if (_textLn1 == null || _textLn1.length() == 0) {
                    e.result = "More actions"; //$NON-NLS-1$
                } else {
                    e.result = _textLn1;
                }
            }

            public void getRole(AccessibleControlEvent e) {
                // Reports the control as a push button to assistive technology.
                e.detail = ACC.ROLE_PUSHBUTTON;
            }
        };
        if (!_accessibleListenersAdded) {
            _accessibleListenersAdded = true;
            CallButton.this.getAccessible().addAccessibleControlListener(
                    controlAdapter);
            CallButton.this.getAccessible().addAccessibleListener(accessibleAdapter);
        }
        // The accessibility focus is set on both focus gain and focus loss.
        CallButton.this.getAccessible().setFocus(ACC.CHILDID_SELF);
        gc.dispose();
    }

    /**
     * Like the other setters here, this does not redraw; the change appears at the next paint or
     * size query.
     */
    public void setImage(Image img) {
        this._image = img;
    }

    public void setMenu(Menu menu) {
        this._menu = menu;
    }

    public void setText(String text) {
        this._textLn1 = text;
    }

    public String getText() {
        // In IMAGE_MODE the tooltip text, when set, takes precedence over the first text line.
        if (_mode == IMAGE_MODE && _toolTipText != null) {
            return _toolTipText;
        }
        return this._textLn1;
    }

    /**
     * When on, computeWidthHeight uses the value from setWidth instead of the computed width.
     */
    public void useParentWidth(boolean useParentWidth) {
        this._useParentWidth = useParentWidth;
    }

    public void setWidth(int width) {
        this._width = width;
    }

    /**
     * Keyboard listener for the {@link CallButton}.
     * 
     * @param key
     */
    public void performKeyboardAction(int key) {
        // Key code 16777222, or enter without an action, opens the menu
        if ((_menuRect != null && key == SWT.PAGE_DOWN)
                || (key == SWT.CR && _action == null && _menuRect != null)) {
            // The condition requires _menuRect, which exists only after a size computation with a
            // menu present.
            Point xy = _parent.toDisplay(new Point(_menuRect.x, _menuRect.y));

            if (_mode == NO_MODE) {
                _menu.setLocation(xy.x + _parent.getBounds().width / 2, xy.y
                        + 8 + _parent.getBounds().height / 2);
            } else if (_mode == IMAGE_MODE) {
                // In IMAGE_MODE the popup is placed below the parent's height, offset right by
                // half the parent's width minus the zone width plus 20 px.
                _menu
                        .setLocation(
                                xy.x + 20
                                        + (_parent.getBounds().width / 2 - _menuRect.width),
                                xy.y + _parent.getBounds().height);
            } else {
                // In PHONE_MODE the zone is the whole button, so the popup goes past its
                // bottom-right corner with a 10 px gap.
                _menu.setLocation(xy.x + _menuRect.width, xy.y + _menuRect.height + 10);
            }

            _menu.setVisible(true);

            // If the enter key is pressed
        } else {
            // Enter runs the action only when one exists; any other key that did not open the menu
            // is ignored.
            if (key == SWT.CR && _action != null) {
                _action.run();
            }
        }
    }

    /**
     * Overrides the inherited getSize to remeasure each time. It also resizes the widget and
     * rebuilds _menuRect, and the value it returns is 2 px smaller each way than the size it sets.
     */
    public Point getSize() {
        GC gc = new GC(this);
        Point widthHeight = computeWidthHeight(gc);
        gc.dispose();
        return widthHeight;
    }
}

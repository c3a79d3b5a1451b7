/*
 * Shows a remotely shared screen in an SWT canvas. Image tiles passed to drawImage are drawn onto
 * an offscreen image whose size comes from resizeContainer, and paint copies the visible part of
 * that image, plus the host's cursor image, to the window. The scroll offset _scrollShift is
 * changed by the parent's scroll bars, by mouse drags and by resizes, and each clamps it to the
 * range 0.._maxShift. Images are created and drawn on the display thread through asyncExec, and
 * widgetDisposed releases the images, cursors and scroll bars.
 */
package com.ibm.collaboration.realtime.instantshare.pages;

import com.ibm.collaboration.realtime.appshare.ViewerDataListener;
import com.ibm.collaboration.realtime.appshare85tk.Viewer85;
import com.ibm.collaboration.realtime.appshare85tk.peertopeer.RemoteControlHandler;
import com.ibm.collaboration.realtime.instantshare.strings.Messages;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;
import com.ibm.collaboration.realtime.util.OSUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;

public class SharingCanvas extends Canvas implements ViewerDataListener,
		MouseListener, MouseMoveListener, DisposeListener {
	/**
	 * Host cursor position in shared-image coordinates, set by moveCursor; paint subtracts
	 * _scrollShift from it.
	 */
	private Point _hostCursorPosition = null;
	/**
	 * Width and height of the shared screen. Both stay zero until resizeContainer is called, and
	 * drawImage ignores tiles while either one is zero.
	 */
	private Point _sharedImageSize = null;
	/**
	 * Pointer position at the last mouseDown or mouseMove; mouseMove turns the difference from it
	 * into a scroll change.
	 */
	private Point _lastMousePoint = null;
	/**
	 * Top-left corner of the visible area within the shared image. Every writer clamps it to
	 * 0.._maxShift, and it is passed to the remote control handler after scroll-bar changes.
	 */
	private Point _scrollShift = null;
	/**
	 * Largest allowed scroll offset per axis, which is the shared size minus the client area,
	 * floored at 0 in resized.
	 */
	private Point _maxShift = null;
	private Image _cursorImage = null;
	/**
	 * Full-size copy of the shared screen that tiles are drawn onto. getOffscreenImage creates it
	 * when needed, and resizeContainer discards it when the size changes.
	 */
	private Image _offscreenImage = null;
	/**
	 * Data behind _cursorImage, kept so setCursor can skip rebuilding the image for equal data.
	 */
	private ImageData _cursorImageData = null;
	private Cursor _allArrowsCursor = null;
	private Cursor _regularCursor = null;

	public static final int CURSOR_REGULAR = 1;
	public static final int CURSOR_ARROWS = 2;

	private ScrollBar horizontalScroll = null;
	private ScrollBar verticalScroll = null;
	/**
	 * Scroll-bar selection last seen on each axis; the selection listeners add only the change
	 * since this value to _scrollShift.
	 */
	private Point _lastScrollPoint = null;
	private RemoteControlHandler _remoteControlHandler = null;
	/**
	 * Viewer asked for a remote control handler when a scroll happens before one has been set.
	 */
	private Viewer85 _remoteControlViewer = null;

	/**
	 * Constructor
	 * 
	 * @param parent
	 *            Parent of this canvas
	 */
	public SharingCanvas(Composite parent) {
		super(parent, SWT.NO_BACKGROUND | SWT.DOUBLE_BUFFERED);

		_hostCursorPosition = new Point(0, 0);

		_sharedImageSize = new Point(0, 0);

		_scrollShift = new Point(0, 0);
		_maxShift = new Point(0, 0);

		// Both cursors are operating-system resources, released in widgetDisposed.
		_allArrowsCursor = new Cursor(getDisplay(), SWT.CURSOR_SIZEALL);
		_regularCursor = new Cursor(getDisplay(), SWT.CURSOR_ARROW);

		// If we resize our container, we should redraw the canvas.
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				paint(e.gc);
			}
		});

		addControlListener(new ControlListener() {
			public void controlMoved(ControlEvent e) {
			}

			public void controlResized(ControlEvent e) {
				resized(e);
			}
		});

		getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = Messages.viewerwindow_sharedscreenviewer_alt;
			}
		});

		// The tooltip uses the same text as the accessible name.
		showTooltips();

		addMouseListener(this);
		addDisposeListener(this);

		_lastScrollPoint = new Point(0, 0);
		// Uses the parent's scroll bars, so the parent needs SWT.H_SCROLL and SWT.V_SCROLL;
		// otherwise getHorizontalBar returns null and the next call throws.
		horizontalScroll = parent.getHorizontalBar();
		horizontalScroll.setMaximum(_maxShift.x);
		// Stays hidden until resized finds the image wider than the client area.
		horizontalScroll.setVisible(false);
		horizontalScroll.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				int nPos = horizontalScroll.getSelection();
				if (_lastScrollPoint.x != nPos) {
					// Applies only the change in selection. For example, a last value of 40 and a
					// new value of 65 add 25 to the shift, which is then clamped.
					_scrollShift.x += nPos - _lastScrollPoint.x;
					if (_scrollShift.x < 0) {
						_scrollShift.x = 0;
					}
					if (_scrollShift.x > _maxShift.x) {
						_scrollShift.x = _maxShift.x;
					}
					_lastScrollPoint.x = nPos;
					// Sends the new offset to the handler. If no handler is set yet, it tries to
					// take one from the viewer, and setRemoteControlHandler also sends the offset.
					if (_remoteControlHandler != null) {
						_remoteControlHandler.setShift(_scrollShift);
					} else if ((_remoteControlViewer != null)
							&& (_remoteControlViewer
									.getRemoteControlHandler() != null)) {
						setRemoteControlHandler(_remoteControlViewer
								.getRemoteControlHandler());
					}
					redraw();
				}
			}
		});
		// Mirrors the horizontal setup for the y axis.
		verticalScroll = parent.getVerticalBar();
		verticalScroll.setMaximum(_maxShift.y);
		verticalScroll.setVisible(false);
		verticalScroll.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				int nPos = verticalScroll.getSelection();
				if (_lastScrollPoint.y != nPos) {
					_scrollShift.y += nPos - _lastScrollPoint.y;
					if (_scrollShift.y < 0) {
						_scrollShift.y = 0;
					}
					if (_scrollShift.y > _maxShift.y) {
						_scrollShift.y = _maxShift.y;
					}
					_lastScrollPoint.y = nPos;
					if (_remoteControlHandler != null) {
						_remoteControlHandler.setShift(_scrollShift);
					} else if ((_remoteControlViewer != null)
							&& (_remoteControlViewer
									.getRemoteControlHandler() != null)) {
						setRemoteControlHandler(_remoteControlViewer
								.getRemoteControlHandler());
					}
					redraw();
				}
			}
		});
	}

	/**
	 * The null checks cover images that were never created; the cursors are always created in the
	 * constructor.
	 */
	public void widgetDisposed(DisposeEvent e) {
		if (_offscreenImage != null) {
			_offscreenImage.dispose();
			_offscreenImage = null;
		}

		if (_cursorImage != null) {
			_cursorImage.dispose();
			_cursorImage = null;
		}

		if (horizontalScroll != null) {
			horizontalScroll.dispose();
			horizontalScroll = null;
		}

		if (verticalScroll != null) {
			verticalScroll.dispose();
			verticalScroll = null;
		}

		_allArrowsCursor.dispose();
		_allArrowsCursor = null;

		_regularCursor.dispose();
		_regularCursor = null;
	}

	/**
	 * Called when the window needs to be redrawn. This includes the offscreen
	 * image and the cursor image
	 */
	private void paint(GC gc) {
		// Copies the source rectangle starting at the scroll offset. For example, a 1280x1024
		// image in an 800x600 area with shift (480,0) gives min(800, 1280-480) = 800 by min(600,
		// 1024) = 600.
		if (_offscreenImage != null) {
			// Draw the offscreen image to the window, correcting for any
			// scrolling
			Rectangle clientArea = getClientArea();
			int destWidth = Math.min(clientArea.width, _sharedImageSize.x
					- _scrollShift.x);
			int destHeight = Math.min(clientArea.height, _sharedImageSize.y
					- _scrollShift.y);
			int sourceWidth = destWidth;
			int sourceHeight = destHeight;

			// On the Mac the source is one pixel smaller on each side and is stretched into the
			// full destination.
			if (OSUtils.isMac()) {
				// On the mac the source area is one pixel smaller
				sourceWidth--;
				sourceHeight--;
			}

			gc.drawImage(_offscreenImage, _scrollShift.x, _scrollShift.y,
					sourceWidth, sourceHeight, 0, 0, destWidth, destHeight);
		}

		if (_cursorImage != null) {
			// Draw the cursor, correcting for scrolling
			Point drawPoint = new Point(_hostCursorPosition.x,
					_hostCursorPosition.y);

			// If we're in a bi-di window/locale, we must reverse the cursor
			// position too
			if (SwtUtils.isRunningBidiUI()) {
				// In a mirrored bidi UI, x is measured from the right edge. For example, an image
				// width of 1000, host x 100, shift 0 and a cursor width of 32 give 1000-100-32 =
				// 868.
				drawPoint.x = _sharedImageSize.x
						- (_hostCursorPosition.x + _scrollShift.x)
						- _cursorImage.getBounds().width;
			} else {
				drawPoint.x = _hostCursorPosition.x - _scrollShift.x;
			}
			drawPoint.y = _hostCursorPosition.y - _scrollShift.y;
			gc.drawImage(_cursorImage, drawPoint.x, drawPoint.y);
		}
	}

	/**
	 * Called when the window is resized. This will calculate the maximum
	 * scrolling shift, and then move the shift so the image is always in view
	 * of the window.
	 */
	private void resized(ControlEvent e) {
		// Example: a 1280-wide image in an 800-wide area gives a max shift of 480; a 1400-wide
		// area gives -120, floored to 0, which hides the bar.
		Rectangle clientArea = getClientArea();
		_maxShift.x = _sharedImageSize.x - clientArea.width;
		_maxShift.y = _sharedImageSize.y - clientArea.height;

		if (_maxShift.x < 0) {
			_maxShift.x = 0;
		}

		if (_maxShift.y < 0) {
			_maxShift.y = 0;
		}

		// Pulls the offset back when the area grows, so no empty region is scrolled into view.
		if (_scrollShift.x >= _maxShift.x) {
			_scrollShift.x = _maxShift.x;
		}

		if (_scrollShift.y >= _maxShift.y) {
			_scrollShift.y = _maxShift.y;
		}
		if ((horizontalScroll != null) && (verticalScroll != null)) {
			// With maximum set to the image size and thumb set to the client size, the selection
			// spans 0 to size minus client, which matches _maxShift.
			horizontalScroll.setMaximum(_sharedImageSize.x);
			verticalScroll.setMaximum(_sharedImageSize.y);
			horizontalScroll.setThumb(clientArea.width);
			verticalScroll.setThumb(clientArea.height);
			horizontalScroll.setVisible(_maxShift.x != 0);
			verticalScroll.setVisible(_maxShift.y != 0);
		}

		redraw();
	}

	private void evaluateCursors() {
	}

	/**
	 * On the display thread it creates the image right away. From other threads it only schedules
	 * creation and returns the current value, which may be null, so callers must check.
	 */
	private Image getOffscreenImage() {
		if (_offscreenImage == null || _offscreenImage.isDisposed()) {
			if (!isDisposed()) {
				if (getDisplay().getThread() == Thread.currentThread()) {
					_offscreenImage = new Image(getDisplay(),
							_sharedImageSize.x, _sharedImageSize.y);
				} else {
					getDisplay().asyncExec(new Runnable() {
						public void run() {
							_offscreenImage = new Image(getDisplay(),
									_sharedImageSize.x, _sharedImageSize.y);
						}
					});
				}
			}
		}

		return _offscreenImage;
	}

	/**
	 * Asynchronously call the window redraw method.
	 */
	private void asyncRedraw() {
		getDisplay().asyncExec(new Runnable() {
			public void run() {
				// The canvas may be disposed between scheduling and running, so the check avoids
				// redrawing a disposed widget.
				if (!SharingCanvas.this.isDisposed()) {
					SharingCanvas.this.redraw();
				}
			}
		});
	}

	/**
	 * Draw the given image data onto the offscreen image
	 */
	public void drawImage(final Object data, final int xPosition,
			final int yPosition, final int width, final int height,
			byte[] drawCommand) {
		// Tiles are ignored until resizeContainer has set a non-zero size. data must be an
		// ImageData, or the cast throws.
		if ((data != null) && (_sharedImageSize.x > 0)
				&& (_sharedImageSize.y > 0)) {

			final Image toBeDrawn = new Image(getDisplay(), (ImageData) data);

			// The tile image is built on the calling thread but drawn and disposed on the display
			// thread. It is disposed even when no offscreen image exists, and then the tile is
			// dropped.
			getDisplay().asyncExec(new Runnable() {
				public void run() {
					Image imageOffScreen = getOffscreenImage();
					if (imageOffScreen != null) {
						GC gc = new GC(imageOffScreen);
						gc.drawImage(toBeDrawn, xPosition, yPosition);
						gc.dispose();
						asyncRedraw();
					}
					toBeDrawn.dispose();
				}
			});
		}

	}

	/**
	 * Move the cursor's position and redraw the window
	 */
	public void moveCursor(int x, int y) {
		_hostCursorPosition.x = x;
		_hostCursorPosition.y = y;
		asyncRedraw();
	}

	/**
	 * Just redraw the appshare window
	 */
	public void repaintImages() {
		asyncRedraw();
	}

	/**
	 * Change the size of the screen
	 */
	public void resizeContainer(final int sizeX, final int sizeY) {

		// Only a real size change resets the scroll to the origin and discards the offscreen
		// image. The next tile then recreates it at the new size. _maxShift and the scroll bars
		// are recomputed only by resized.
		if (_sharedImageSize.x != sizeX || _sharedImageSize.y != sizeY) {

			_sharedImageSize.x = sizeX;
			_sharedImageSize.y = sizeY;
			_scrollShift.x = 0;
			_scrollShift.y = 0;

			if (getDisplay().getThread() == Thread.currentThread()) {
				if (_offscreenImage != null) {
					_offscreenImage.dispose();
					_offscreenImage = null;
				}
			} else {
				getDisplay().asyncExec(new Runnable() {
					public void run() {

						if (_offscreenImage != null) {
							_offscreenImage.dispose();
							_offscreenImage = null;
						}
					}
				});
			}
		}
	}

	/**
	 * Copy the cursor image data
	 */
	public void setCursor(Object data) {
		ImageData imageData = (ImageData) data;

		// Null data removes the cursor and returns without a redraw.
		if (imageData == null) {
			if (_cursorImage != null) {
				_cursorImage.dispose();
				_cursorImage = null;
			}
			return;
		} else if (_cursorImage == null) {
			_cursorImage = new Image(getDisplay(), imageData);
			_cursorImageData = imageData;
		} else if (!_cursorImageData.equals(imageData)) {
			_cursorImage.dispose();

			_cursorImage = new Image(getDisplay(), imageData);
			_cursorImageData = imageData;
		}

		asyncRedraw();
	}

	/**
	 * Host changed, do nothing
	 */
	public void hostChanged(String hostId) {
		// Do nothing
	}

	public void hostJoined(String hostId) {
		// Do nothing
	}

	/**
	 * Host left, do nothing
	 */
	public void hostLeft() {
	}

	/**
	 * Empty method to satisfy the MouseListener interface
	 */
	public void mouseDoubleClick(MouseEvent e) {
		// Do nothing
	}

	/**
	 * Save off the location of the clicked mouse... must remember it for when
	 * the mouse is moved
	 */
	public void mouseDown(MouseEvent e) {
		// Reuses the existing Point instead of allocating one on every click.
		if (_lastMousePoint != null) {
			_lastMousePoint.x = e.x;
			_lastMousePoint.y = e.y;
		} else {
			_lastMousePoint = new Point(e.x, e.y);
		}
	}

	/**
	 * Empty method to satisfy the MouseListener interface
	 */
	public void mouseUp(MouseEvent e) {
		// Do nothing
	}

	/**
	 * If the mouse was dragged, we must evaluate the locations and move the
	 * scrolling accordingly. We should perform bounds checking on the scrolling
	 */
	public void mouseMove(MouseEvent e) {
		boolean redraw = false;

		if (_lastMousePoint.x != e.x) {
			// Moves the image with the pointer: dragging right by 10 reduces the x shift by 10
			// before clamping.
			_scrollShift.x += _lastMousePoint.x - e.x;
			redraw = true;

			if (_scrollShift.x < 0) {
				_scrollShift.x = 0;
			}

			if (_scrollShift.x > _maxShift.x) {
				_scrollShift.x = _maxShift.x;
			}
		}

		if (_lastMousePoint.y != e.y) {
			// This is the same rule as for x. For example, going from last y 100 to 130 subtracts
			// 30, and the result is clamped at 0.
			_scrollShift.y += -(e.y - _lastMousePoint.y);
			redraw = true;

			if (_scrollShift.y < 0) {
				_scrollShift.y = 0;
			}

			if (_scrollShift.y > _maxShift.y) {
				_scrollShift.y = _maxShift.y;
			}
		}

		_lastMousePoint.x = e.x;
		_lastMousePoint.y = e.y;

		if (redraw) {
			redraw();
		}
	}

	/**
	 * Returns null until an offscreen image exists; otherwise returns the pixel data from
	 * getImageData.
	 */
	public ImageData getCurrentImage() {
		ImageData imageData = null;
		if ((_offscreenImage != null) && !_offscreenImage.isDisposed()) {

			imageData = _offscreenImage.getImageData();
		}
		return imageData;
	}

	public int getXShift() {
		return _scrollShift.x;
	}

	public int getYShift() {
		return _scrollShift.y;
	}

	public void forceCursor(boolean force) {
	}

	/**
	 * rcHandler must be non-null, because the current offset is sent to it immediately.
	 */
	public void setRemoteControlHandler(RemoteControlHandler rcHandler) {
		this._remoteControlHandler = rcHandler;
		this._remoteControlHandler.setShift(this._scrollShift);
	}

	/**
	 * Sets the Viewer85 and picks up its remote control handler if present
	 */
	public void setViewer(Viewer85 viewer) {
		_remoteControlViewer = viewer;

		// The handler is taken only when the viewer already has one; otherwise the scroll
		// listeners try again later.
		if ((null != _remoteControlViewer)
				&& (null != _remoteControlViewer.getRemoteControlHandler())) {
			setRemoteControlHandler(_remoteControlViewer
					.getRemoteControlHandler());
		}
	}

	/**
	 * Disable tooltips for control
	 */
	public void hideTooltips() {
		setToolTipText("");
	}

	/**
	 * Enable tooltips for control
	 */
	public void showTooltips() {
		setToolTipText(Messages.viewerwindow_sharedscreenviewer_alt);
	}

}

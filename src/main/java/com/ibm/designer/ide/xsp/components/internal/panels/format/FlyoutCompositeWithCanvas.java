/*
 * A composite that shows a push-button tab at its bottom and, when the button or the composite is
 * clicked, animates its own height open or shut. It moves in steps of PIXELS_TO_MOVE pixels every
 * MS_PER_TICK milliseconds. While open, a draw2d canvas shows the StyleContainerFigure inside a
 * scroll pane above the button. The canvas is disposed when the composite is fully collapsed.
 * Parent resizes recompute the button size, the canvas height and the open height, capped at the
 * parent's client height. setFigure must be called before the canvas is first created, and the
 * parent must use a GridLayout.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.format;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public class FlyoutCompositeWithCanvas extends Composite {
	/**
	 * Steps already taken in the current animation; ticks is the number of steps for a full open
	 * or close.
	 */
	private int count;
	private boolean needsResize;
	private boolean isDown;
	/**
	 * Set by a parent resize so pending timer steps stop; setBounds then pins an open composite at
	 * expandedHeight.
	 */
	private boolean canceled;
	private Canvas canvas;
	private LightweightSystem lws;
	private Button button;
	private Dimension canvasSize;
	/**
	 * Full open height: the button height plus the canvas height.
	 */
	private int expandedHeight;
	/**
	 * The button's preferred size, which is also the collapsed size. computeSize returns it.
	 */
	private Point size = new Point(0, 0);
	private int ticks;
	private StyleContainerFigure contents;

	private final static int PIXELS_TO_MOVE = 5;
	private final static int MS_PER_TICK = 10;

	public FlyoutCompositeWithCanvas(Composite parent, int style) {
		super(parent, SWT.NONE);
		Layout layout = parent.getLayout();
		if (layout instanceof GridLayout) {
			GridLayout layout2 = (GridLayout) layout;
			// Spans every column of the parent grid and takes no extra space.
			setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false,
					layout2.numColumns, 1));
		} else {
			throw new SWTException("Can only use flyout composite with a grid layout."); //$NON-NLS-1$
		}
		getParent().addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				// Once this composite is disposed, the listener removes itself from the parent
				// instead of resizing.
				if (isDisposed()) {
					((Control) e.widget).removeControlListener(this);
					return;
				}
				handleParentResize();
			}
		});
		addMouseListener(mouseListener);
		button = new Button(this, SWT.PUSH);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				flyout();
			}
		});
	}

	/**
	 * Reports only the button's size, recomputed when changed is true. The returned Point is the
	 * shared size field.
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		if (changed)
			updateSize(wHint, hHint);
		return size;
	}

	private void createCanvas() {
		// Built once per open state. The tab order is set to canvas first, then button.
		if (canvas == null) {
			canvas = new Canvas(this, SWT.NONE);
			canvas.setBackground(getBackground());
			lws = new LightweightSystem(canvas);
			ScrollPane scrollpane = new ScrollPane();
			lws.setContents(scrollpane);
			scrollpane.setContents(getFigure());
			setTabList(new Control[] {canvas, button});
		}
	}

	private MouseListener mouseListener = new MouseAdapter() {
		@Override
		public synchronized void mouseDown(MouseEvent e) {
			flyout();
		}
	};

	private void disposeCanvas() {
		if (canvas != null) {
			if (!canvas.isDisposed()) {
				canvas.dispose();
			}
			canvas = null;
		}
	}

	private void flyout() {
		canceled = false;
		// ticks is expandedHeight/5 rounded up. For example, a height of 103 gives 20 with a
		// remainder, so 21 ticks.
		ticks = expandedHeight / PIXELS_TO_MOVE;
		if (expandedHeight % PIXELS_TO_MOVE > 0) {
			ticks++;
		}
		// Reversing mid-animation keeps the steps already travelled. With 21 ticks and 8 done,
		// count becomes 13, so 8 steps move back. After a finished run count equals ticks, so it
		// becomes 0.
		if (count > 0) {
			count = ticks - count;
		} else {
			count = 0;
		}
		if (isDown) {
			isDown = false;
			moveDisplay(-PIXELS_TO_MOVE);
		} else {
			isDown = true;
			moveDisplay(PIXELS_TO_MOVE);
		}
	}

	public StyleContainerFigure getFigure() {
		return contents;
	}

	private synchronized void handleParentResize() {
		updateSize(SWT.DEFAULT, SWT.DEFAULT);
		canceled = true;
		Rectangle compositeBounds = getBounds();
		if (compositeBounds.width <= 0) {
			needsResize = true;
		} else {
			needsResize = false;
			Rectangle parentBounds = getParent().getClientArea();
			// The canvas may be created just to measure the figure's preferred height at the
			// current width, then disposed again if it did not exist before.
			boolean wasDisposed = canvas == null;
			createCanvas();
			canvasSize = lws.getRootFigure().getPreferredSize(
					compositeBounds.width, -1);
			if (wasDisposed) {
				disposeCanvas();
			}
			// Caps the canvas at the room above the button. A parent 300 high, a button 25 high
			// and a canvas wanting 400 give a 275 canvas and an expandedHeight of 300.
			int max = parentBounds.height - size.y;
			if (canvasSize.height > max) {
				canvasSize.height = max;
				expandedHeight = parentBounds.height;
			} else {
				expandedHeight = size.y + canvasSize.height;
			}
			canvasSize.width = compositeBounds.width;
			if (isDown) {
				createCanvas();
				canvas.setBounds(0, 0, canvasSize.width, canvasSize.height);
			}
		}
	}

	private synchronized void moveDisplay(final int amt) {
		getDisplay().timerExec(MS_PER_TICK, new Runnable() {
			public void run() {
				// Ends this chain if it was canceled or if a later click reversed the direction,
				// so a stale chain stops stepping.
				if (canceled
						|| (!(isDown && amt > 0) && !(!isDown && amt < 0)))
					return;
				Rectangle r = getBounds();
				int newHeight = r.height + amt;
				if (newHeight > expandedHeight) {
					newHeight = expandedHeight;
					// Need to advance the counter so we know we're done.
					count = ticks;
				}
				if (newHeight < size.y) {
					newHeight = size.y;
					// Need to advance the counter so we know we're done.
					count = ticks;
				}
				// Fully collapsed disposes the canvas. Otherwise the canvas sits at newHeight -
				// expandedHeight, which keeps its bottom against the button top as the height
				// changes.
				if (newHeight == size.y) {
					disposeCanvas();
				} else {
					createCanvas();
					canvas.setBounds(0, newHeight - expandedHeight,
							canvasSize.width, canvasSize.height);
				}
				setBounds(r.x, r.y, r.width, newHeight);
				count++;
				// Schedules the next step until count reaches ticks; the clamps above set count to
				// ticks to end it.
				if (count < ticks) {
					moveDisplay(amt);
				}
			}
		});
	}

	public void setBounds(int x, int y, int width, int height) {
		// The width never drops below the figure's bounds, and the canvas width follows it.
		if (canvasSize != null) {
			Figure figure = getFigure();
			if (figure != null) {
				org.eclipse.draw2d.geometry.Rectangle bounds = figure.getBounds();
				if (bounds != null) {
					if (width < bounds.width) {
						width = bounds.width;
					}
				}
			}
			canvasSize.width = width;
		}
		// While open after a canceled animation, the height is forced to expandedHeight. The
		// button always fills the bottom size.y pixels.
		if (isDown && canceled) {
			super.setBounds(x, y, width, expandedHeight);
			button.setBounds(0, expandedHeight - size.y, width, size.y);
		} else {
			super.setBounds(x, y, width, height);
			button.setBounds(0, height - size.y, width, size.y);
		}
		// Runs a resize that was deferred because the width was still zero.
		if (needsResize) {
			handleParentResize();
		}
	}

	public void setFigure(StyleContainerFigure r) {
		contents = r;
	}

	public void setTabText(String text) {
		button.setText(text);
		// New text changes the button size, so the heights are recomputed.
		handleParentResize();
	}

	private void updateSize(int wHint, int hHint) {
		size = button.computeSize(wHint, hHint);
	}
}

/*
 * Builds a borderless pop-up keypad shell tied to a parent shell, used either to type and dial a
 * phone number or to send DTMF tones on an existing call. Construction loads the button images,
 * layout creates every widget and leaves the shell hidden, and toggle then positions and shows it,
 * so layout must run before toggle, close or any widget access. The number field's enabled state
 * is the mode flag read throughout: enabled means the typed text is sent whole by handleDail,
 * disabled means each pressed key goes out at once through sendDTMFEvent on the call looked up by
 * placeId. The pad registers itself for the parent's Move events so it follows the parent, and the
 * shell's dispose listener runs onDispose, which frees the colours, the Mac field font, the parent
 * listener and, in high contrast or local mode, the button images.
 */
package com.ibm.collaboration.realtime.telephony.ui.dialogs;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.CallManager;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.ui.CallHandler;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyCallHandler;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.telephony.ui.utils.ImageUtils;
import com.ibm.collaboration.realtime.ui.DisplayLoop;
import com.ibm.collaboration.realtime.ui.util.ImageCache;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;
import com.ibm.collaboration.realtime.util.OSUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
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
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Implementing Listener lets layout register the instance itself for the parent's SWT.Move events,
 * which handleEvent answers by re-placing the pad.
 */
public class DialPad implements Listener {

	Shell shell;
	String placeId;
	/**
	 * Set only by main; when true, getImage loads each image from a file instead of the shared
	 * cache, and onDispose then disposes the button images.
	 */
	private static boolean local = false;

	/**
	 * These three image arrays and buttons share one index scheme: 0 to 9 are the digits, 10 is
	 * star and 11 is pound, holding the normal, pressed and hover looks filled in by loadImages.
	 */
	Image[] image = new Image[12];
	Image[] imageDown = new Image[12];
	Image[] imageHover = new Image[12];
	/**
	 * Filled by setupButton during layout, so every entry is null until layout has run.
	 */
	Canvas[] buttons = new Canvas[12];
	private Image backgroundImage;

	private final Shell parent;
	private static final int PAD = 6;
	/**
	 * Offset of the pad from the parent's location, written by toggle and reused by handleEvent so
	 * the pad keeps the same place relative to a moving parent.
	 */
	private volatile int xLoc;
	private volatile int yLoc;

	/**
	 * Base shell size in pixels; layout adds locale, platform and large-font adjustments to it.
	 */
	static final int DEFAULT_HEIGHT = 270;
	static final int DEFAULT_WIDTH = 181;

	/**
	 * Reports true both before layout has created the shell and after it has been disposed.
	 */
	public boolean isDisposed()
	{
		if (shell == null)
		{
			return true;
		}
		return shell.isDisposed();
	}
	
	/**
	 * Re-applies the stored offset after the parent moves: a parent at (100, 50) with xLoc 20 and
	 * yLoc 30 puts the pad at (120, 80). Events arriving before layout or after disposal are
	 * ignored.
	 */
	@Override
	public void handleEvent(Event event) {
		if( (shell == null) || shell.isDisposed())
		{
			return;
		}
		shell.setLocation(parent.getLocation().x + xLoc, parent.getLocation().y + yLoc);
	}

	/**
	 * Images are loaded here but no widgets exist until layout; a non-null placeId ties the pad to
	 * that call, which changes the header text and may disable the number field.
	 */
	public DialPad(Shell parent, String placeId) {
		loadImages();
		this.placeId = placeId;
		this.parent = parent;
	}

	/**
	 * placeId stays null, so layout always enables the number field and builds the call button for
	 * dialling a new number.
	 */
	public DialPad(Shell parent) {
		loadImages();
		this.parent = parent;
	}

	/**
	 * Returns the placeId passed in, or null for a pad built to dial a new number.
	 */
	public String getCallId() {
		return placeId;
	}

	Rectangle sliderRect = new Rectangle(0, 0, 0, 0);

	int style = SWT.V_SCROLL;
	Text phone;

	Label header;

	/**
	 * Paints the shell background as a vertical gradient from bgTop to bgBottom unless high
	 * contrast is on, in which case colours are set but nothing is filled; the rounded border is
	 * drawn in both cases.
	 */
	void onPaint(GC gc) {

		Rectangle clientArea = shell.getClientArea();

		if (!SwtUtils.usingHighContrast())
		{
			gc.setForeground(bgTop);
			gc.setBackground(bgBottom);
			gc.fillGradientRectangle(clientArea.x, clientArea.y, clientArea.width, clientArea.height, true);
		}
		else
		{
			gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY));
			gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_YELLOW));
		}

		gc.setForeground(borderColor);
		// One pixel is taken off width and height because SWT outlines reach to x + width and y +
		// height, so the full size would lose the right and bottom edges.
		gc.drawRoundRectangle(clientArea.x, clientArea.y, clientArea.width - 1, clientArea.height - 1, 16, 16);
	
		gc.setForeground(shell.getDisplay().getSystemColor(SWT.COLOR_BLACK));
		gc.setBackground(bgTop);
	}

	/**
	 * Closing the shell disposes it, which fires the dispose listener and so onDispose; shell is
	 * null until layout has run.
	 */
	public void close()
	{
		shell.close();
	}
	
	/**
	 * Creates the shell and all its controls; with a null parent nothing is built and shell stays
	 * null. The shell ends hidden and is shown by toggle.
	 */
	public void layout() {
		if (parent == null)
			return;

		// Borderless shell that does not take focus on its own; moving it is handled by the drag
		// listener added at the end of this method.
		shell = new Shell(parent, SWT.NO_FOCUS | SWT.NO_TRIM);
		// The listener frees the pad's resources once and then removes itself from the shell.
		shell.addDisposeListener(new DisposeListener () {
			@Override
			public void widgetDisposed(DisposeEvent event) {
				onDispose();
				shell.removeDisposeListener(this);
			}
		});
		// Must run before the size branches below, since each of them adds the large-font
		// adjustments computed here.
		setShellSizeAdjustmentForLargeFonts();
		// English, not high contrast: on Windows the system font height adds a buffer, e.g. height
		// 12 gives 181 + 35 - 1 = 215 by 270 + 35 - 1 = 304 with no large-font adjustment, while
		// heights below 10 give 180 by 269.
		if (!SwtUtils.usingHighContrast() && TelephonyUtil.isEnglish()){
			if(OSUtils.isWin32()) {
				int buffer = 0;
				FontData data = Display.getCurrent().getSystemFont().getFontData()[0];
				int height = data.getHeight();
				if(height > 9 && height < 10) {
					buffer = 0;

				}
				else if(height >= 10) {
					buffer = 11;
				}

				// Overrides the 11 set just above for heights 11 and 12, so only a height of
				// exactly 10 keeps the buffer of 11.
				if(height > 10 && height <= 12) {
					buffer = 35;
				}

				shell.setSize(DEFAULT_WIDTH + buffer - 1 + widthAdjustmentForLargeFont, DEFAULT_HEIGHT+buffer-1+heightAdjustmentForLargeFont);

			}
			else {
				shell.setSize(DEFAULT_WIDTH-1 + widthAdjustmentForLargeFont, DEFAULT_HEIGHT-1+heightAdjustmentForLargeFont);
			}
		}

		else if (!SwtUtils.usingHighContrast() && !TelephonyUtil.isEnglish()){
			if(OSUtils.isMac() && TelephonyUtil.isPolish()) {
				int macBuffer = 25;
				shell.setSize(DEFAULT_WIDTH+macBuffer-1 +widthAdjustmentForLargeFont, DEFAULT_HEIGHT+macBuffer-1+heightAdjustmentForLargeFont);
			}
			else {
				shell.setSize(DEFAULT_WIDTH+15 +widthAdjustmentForLargeFont, DEFAULT_HEIGHT-1+heightAdjustmentForLargeFont);
			}
		}

		else {
			// High contrast uses the larger constants, 380 by 609 before adjustments, to fit
			// images enlarged by getScaledImage.
			shell.setSize(WIDTH_HCMODE -1 +widthAdjustmentForLargeFont, HEIGHT_HCMODE-1+heightAdjustmentForLargeFont);
		}
		shell.setLayout(new FormLayout());

		header = new Label(shell, SWT.WRAP);

		// Default prompt for dialling a new number; replaced just below when the pad serves an
		// existing call.
		header.setText(Messages.click_enter_num);

		if (placeId != null) {
			header.setText(SwtUtils.removeMnemonic(Messages.keypad_prompts));
		}

		// Greek on Mac, except Tiger, rewraps the header at the spaces: the line breaks after the
		// second word and the third word follows the break directly, so "a b c d" becomes "a b\nc
		// d". The font is also set to 12 points.
		if(TelephonyUtil.isGreek() && TelephonyCoreUtil.isMac() && !TelephonyCoreUtil.isMacTiger())
		{
			StringBuffer h = new StringBuffer();
			String[] str = header.getText().split(" "); 
			for(int i = 0; i < str.length; i++)
			{
				if(i == 0)
				{
					h.append(str[i]);
				}
				else if(i == 1)
				{
					h.append(" ").append(str[i]).append('\n');
				}
				else if(i == 2)
				{
					h.append(str[i]);
				}
				else
				{	
					h.append(" ").append(str[i]);

				}
			}
			FontData fontdata[] = header.getFont().getFontData();
			fontdata[0].height = 12;
			Font f = new Font(header.getDisplay(), fontdata);
			header.setFont(f);
			header.setText(h.toString());
		}
		if(!SwtUtils.usingHighContrast())
		{
			header.setBackground(bgTop);
			header.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
		}
		header.moveAbove(null);
		FormData headerLData = new FormData();

		// FormAttachment(n, 0) places an edge at n percent of the shell's size; Greek on Mac gets
		// a higher top and wider side margins.
		if(TelephonyUtil.isGreek() && TelephonyCoreUtil.isMac()) {
			headerLData.top = new FormAttachment(4, 0);
			headerLData.left = new FormAttachment(6, 0);
			headerLData.right = new FormAttachment(94, 0);
		}
		else {
			headerLData.top = new FormAttachment(8, 0);
			headerLData.left = new FormAttachment(3, 0);
			headerLData.right = new FormAttachment(97, 0);
		}
		header.setLayoutData(headerLData);
		header.moveAbove(null);
		// The field starts disabled and is enabled further down only in the dial or dtmfDigits
		// mode; its enabled state then decides how buttons and keys send digits.
		phone = new Text(shell, SWT.BORDER);
		phone.setText("");
		phone.setSize(100, 25);
		// On Mac an 11-point copy of the field's font is built and kept in phoneFont so onDispose
		// can free it.
		if (TelephonyCoreUtil.isMac()) {
			GC gc = new GC(phone);
			phoneFont = gc.getFont();
			FontData[] fData = phoneFont.getFontData();
			fData[0].height = 11;
			phoneFont = new Font(gc.getDevice(), fData);
			phone.setFont(phoneFont);
			gc.dispose();
		}
		phone.setEnabled(false);
		phone.getAccessible().addAccessibleListener(new AccessibleAdapter () {
			@Override
			public void getName(AccessibleEvent e) {
				e.result = Messages.click_enter_num;
			}
		});	

		// Tab from the field goes to the call button and Shift+Tab to the close canvas, replacing
		// the default traversal; the call button is only built in the mode that enables the field.
		phone.addTraverseListener(new TraverseListener () {
			@Override
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_TAB_NEXT) {		
					img.setFocus();
					e.detail = SWT.TRAVERSE_NONE;
				}
				if(e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
					closeimg.setFocus();
					e.detail = SWT.TRAVERSE_NONE;
				}
			}
		});
		FormData txtDiallData = new FormData();
		// Edges are percentages of the shell's width and height, tuned per platform; Mac Tiger
		// ends the field at 64 percent, other Mac versions at 69.
		if (TelephonyCoreUtil.isMac()){
			if (TelephonyCoreUtil.isMacTiger()) {

				txtDiallData.top = new FormAttachment(24, 0);
				txtDiallData.right = new FormAttachment(64, 0);
			}
			else
			{
				txtDiallData.top = new FormAttachment(24, 0);
				txtDiallData.right = new FormAttachment(69, 0);
			}
			txtDiallData.left = new FormAttachment(10, 0);		
		}
		else if (TelephonyCoreUtil.isLinux()){
			txtDiallData.top = new FormAttachment(25, 0);
			txtDiallData.right = new FormAttachment(63, 0);
			txtDiallData.left = new FormAttachment(15, 0);
		}
		else{
			txtDiallData.top = new FormAttachment(25, 0);
			txtDiallData.right = new FormAttachment(66, 0);
			txtDiallData.left = new FormAttachment(15, 0);
		}

		phone.setLayoutData(txtDiallData);
		phone.moveAbove(null);
		// Close canvas sized to its image bounds, with the scaled image in high contrast, so the
		// picture fills it exactly.
		closeimg = new Canvas(shell, SWT.PUSH);
		closeimg.setBackgroundImage(SwtUtils.usingHighContrast() ? SwtUtils.getScaledImage(getImage("ST_Close_x_h2.png")) : getImage("ST_Close_x_h2.png"));
		FormData closeData = new FormData();
		closeData.right = new FormAttachment(100, -7);
		closeData.top = new FormAttachment(0, 5);
		closeData.height = SwtUtils.usingHighContrast() ? SwtUtils.getScaledImage(getImage("ST_Close_x_h2.png")).getBounds().height : getImage("ST_Close_x_h2.png").getBounds().height;
		closeData.width = SwtUtils.usingHighContrast() ? SwtUtils.getScaledImage(getImage("ST_Close_x_h2.png")).getBounds().width : getImage("ST_Close_x_h2.png").getBounds().width;

		closeimg.setLayoutData(closeData);		
		closeimg.setToolTipText(Messages.close);
		closeimg.getAccessible().addAccessibleListener(new AccessibleAdapter () {
			@Override
			public void getName(AccessibleEvent e) {
				e.result = Messages.close;
			}
		});

		closeimg.addMouseListener(new MouseListener () {

			@Override
			public void mouseDoubleClick(MouseEvent e) {
					
			}

			@Override
			public void mouseDown(MouseEvent e) {
								
			}
		
			@Override
			public void mouseUp(MouseEvent e) {
				// Closes only when the release lands inside the canvas, so pressing and then
				// dragging off cancels the close.
				if (!isInside(e.x, e.y, DialPad.this.closeimg)) {
					return;
				}
				close();
			}
		});
		// Exposes the close canvas to accessibility tools as a push button, with Messages.close as
		// its value and name.
		closeimg.getAccessible().addAccessibleControlListener(new AccessibleControlAdapter () {
			@Override
			public void getValue(AccessibleControlEvent e) {
				e.result = Messages.close;	
			}	

			@Override
			public void getRole(AccessibleControlEvent e) {
				e.detail = ACC.ROLE_PUSHBUTTON;			
			}

			@Override
			public void getState(AccessibleControlEvent e) {
				e.result = "64";
			}
		});

		closeimg.getAccessible().addAccessibleListener(new AccessibleAdapter () {
			@Override
			public void getName(AccessibleEvent e) {
				e.result = Messages.close;
			}
		});	

		// Draws the focus ring on a display GC at screen coordinates from toDisplay; under a bidi
		// UI the mapped point is taken at x + w instead of x.
		closeimg.addFocusListener(new FocusListener (){
			@Override
			public void focusGained(FocusEvent e) {
				GC gc = new GC(Display.getCurrent());
				int w = closeimg.getBounds().width;
				int h = closeimg.getBounds().height;
				int widthAdjustment = 0;
				Point p = null;

				if(SwtUtils.isRunningBidiUI()) {
					p = shell.toDisplay(closeimg.getLocation().x+w, closeimg.getLocation().y);
				}
				else {
					p = shell.toDisplay(closeimg.getLocation().x, closeimg.getLocation().y);
				}

				gc.drawFocus(p.x, p.y, w, h);
				gc.dispose();
			}
			@Override
			public void focusLost(FocusEvent e) {
				((Canvas)e.getSource()).redraw();
			}
		});

		// Repeats the focus ring after each repaint while the close canvas holds focus, since a
		// repaint covers the ring drawn on focus gain.
		closeimg.addPaintListener(new PaintListener () {
			@Override
			public void paintControl(PaintEvent e) {
				if ((Canvas)e.getSource() == Display.getCurrent().getFocusControl()) {
					GC gc = new GC(Display.getCurrent());
					int w = closeimg.getBounds().width;
					int h = closeimg.getBounds().height;
					int widthAdjustment = 0;
					Point p = null;

					if(SwtUtils.isRunningBidiUI()) {
						p = shell.toDisplay(closeimg.getLocation().x+w, closeimg.getLocation().y);
					}
					else {
						p = shell.toDisplay(closeimg.getLocation().x, closeimg.getLocation().y);
					}
					gc.drawFocus(p.x, p.y, w, h);

					gc.dispose();
				}
			}
		});

		// On each traversal a further listener is added from inside this one; it sends Tab to the
		// field, or to button 1 when the field is disabled, and Shift+Tab to button 11.
		closeimg.addTraverseListener(new TraverseListener () {

			@Override
			public void keyTraversed(TraverseEvent t) {
				closeimg.addTraverseListener(new TraverseListener () {
					@Override
					public void keyTraversed(TraverseEvent e) {
						if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
							if (phone.isEnabled())
								phone.setFocus();
							else
								buttons[1].setFocus();
							e.detail = SWT.TRAVERSE_NONE;
						}
						if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
							buttons[11].setFocus();
							e.detail = SWT.TRAVERSE_NONE;
						}
					}
				});
				t.doit = true;
			}
		});

		closeimg.addKeyListener(new KeyListener () {
			@Override
			public void keyPressed(KeyEvent e)
			{
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// Enter, keypad Enter or space on release closes the pad; other keys go to
				// checkForCloseKeyEvent for Esc or Alt+F4.
				if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR) || (e.character==' ')) {
					close();
				} 
				else
				{
					checkForCloseKeyEvent(e);
				}
			}
		});
	
		// Picks the mode: the field is enabled and the call button built when the manager reports
		// dtmfDigits or when there is no call; otherwise the field stays disabled and digits go
		// out one by one as DTMF events.
		if (manager.isCapabilitySupported("dtmfDigits") || placeId == null) {
			phone.setEnabled(true);
			phone.setFocus();
			// Shared by the field and the call button: Enter, keypad Enter or space dials and then
			// closes, but only while one of the two holds focus.
			KeyListener keyListener = new KeyListener () {
				@Override
				public void keyPressed(KeyEvent e) {
					if (img.isFocusControl() || phone.isFocusControl()) {
						if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR) || (e.character==' ')) {
							handleDail();
							close();
						} 
						else
						{
							checkForCloseKeyEvent(e);
						}
					}
				}

				@Override
				public void keyReleased(KeyEvent e) {

				}
			};

			phone.addKeyListener(keyListener);
			// Selection, Enter or space and mouse down all end in handleDail followed by close.
			img = new Button(shell, SWT.PUSH);
			img.addSelectionListener (new SelectionAdapter () {
				@Override
				public void widgetSelected (SelectionEvent event) {
					handleDail();
					close();
				}
			});
			img.setImage(SwtUtils.usingHighContrast()? SwtUtils.getScaledImage(getCallImage()) : getCallImage());
			FormData callData = new FormData();
			// Placed right of the field; Linux pads the image size by 12 and Windows by 6, or by
			// 12 around the scaled image in high contrast, while Mac other than Tiger sets no
			// size.
			if (TelephonyCoreUtil.isMac()){
				if (TelephonyCoreUtil.isMacTiger()) {
					callData.left = new FormAttachment(phone, 0);
					callData.top = new FormAttachment(20, 0);
					callData.height = SwtUtils.usingHighContrast() ? SwtUtils.getScaledImage(getCallImage()).getBounds().height + 26 : getCallImage().getBounds().height + 26;
					callData.width = SwtUtils.usingHighContrast() ? SwtUtils.getScaledImage(getCallImage()).getBounds().width + 34 : getCallImage().getBounds().width + 34;		
				}
				else
				{
					callData.left = new FormAttachment(phone, 0);
					callData.top = new FormAttachment(23, 0);
				}
			}
			else if (TelephonyCoreUtil.isLinux()) {
				callData.left = new FormAttachment(phone, 9);
				callData.top = new FormAttachment(25, 0);
				callData.height = SwtUtils.usingHighContrast() ? SwtUtils.getScaledImage(getCallImage()).getBounds().height + 12 : getCallImage().getBounds().height + 12;
				callData.width = SwtUtils.usingHighContrast() ? SwtUtils.getScaledImage(getCallImage()).getBounds().width + 12 : getCallImage().getBounds().width + 12;
			} else {
				callData.left = new FormAttachment(phone, 10);
				callData.top = new FormAttachment(25, 0);
				callData.height = SwtUtils.usingHighContrast() ? SwtUtils.getScaledImage(getCallImage()).getBounds().height + 12 : getCallImage().getBounds().height + 6;
				callData.width = SwtUtils.usingHighContrast() ? SwtUtils.getScaledImage(getCallImage()).getBounds().width + 12 : getCallImage().getBounds().width + 6;
			}

			img.setLayoutData(callData);

			img.setToolTipText(Messages.call_number);
			img.getAccessible().addAccessibleListener(new AccessibleAdapter () {
				@Override
				public void getName(AccessibleEvent e) {
					e.result = img.getToolTipText();
				}
			});


			img.addKeyListener(keyListener);	
			img.addFocusListener(new FocusListener () {
				@Override
				public void focusGained(FocusEvent e) {

					GC gc = new GC(shell);
					if ((e.getSource()) instanceof Canvas){
						Rectangle rec = ((Canvas)e.getSource()).getBounds();
						gc.drawFocus(rec.x-1, rec.y-1, rec.width+2, rec.height+2);
					}
					gc.dispose();
				}			
				@Override
				public void focusLost(FocusEvent e) {
					shell.redraw();
				}
			});
			img.addTraverseListener(new TraverseListener () {
				@Override
				public void keyTraversed(TraverseEvent e) {
					e.doit = true;
				}
			});
			// While the call button has focus, each repaint draws a focus ring on the shell one
			// pixel outside the button's bounds.
			img.addPaintListener(new PaintListener () {
				@Override
				public void paintControl(PaintEvent e) {
					if (DialPad.this.img == Display.getCurrent().getFocusControl()) {
						GC gc = new GC(shell);
						Rectangle rec = (DialPad.this.img).getBounds();
						gc.drawFocus(rec.x-1, rec.y-1, rec.width+2, rec.height+2);

						gc.dispose();
					}
				}
			});
			img.addMouseListener(new MouseAdapter () {
				@Override
				public void mouseDown(MouseEvent e) {
					handleDail();
					close();
				}

			});

		} else {
			// Used when the field is disabled: Esc re-runs toggle at the pad's current location, a
			// digit key shows that button pressed, moves focus to it and sends its DTMF event, and
			// every other key is ignored.
			KeyListener keyListener = new KeyListener () {
				@Override
				public void keyPressed(KeyEvent e) {
					if (e.keyCode == SWT.ESC ) {
						toggle(DialPad.this.shell.getLocation().x, DialPad.this.shell.getLocation().y);		
					}
					else
					{
						int digit = getDigit(e);
						if (digit == -1)
						{
							return;//not a valid digit. keystroke ignored.
						}
						buttons[digit].setBackgroundImage(imageDown[digit]);

						buttons[digit].setFocus();
						sendDTMFEvent(CallHandler.getCall(placeId), digit);
					}

				}

				@Override
				public void keyReleased(KeyEvent e) {
					// Any key release restores the normal image on all twelve buttons.
					for (int i = 0; i < buttons.length; i++)
						buttons[i].setBackgroundImage(image[i]);
				}
			};		
			// Only the controls that exist now get the listener, namely the header, field and
			// close canvas; the digit buttons made later by setupButton have their own key
			// handling.
			Control[] list = shell.getChildren();
			for (int i = 0; i < list.length; i++) {
				list[i].addKeyListener(keyListener);
			}
		}

		// Lets handleEvent follow the parent; removed again in onDispose.
		parent.addListener(SWT.Move, this);

		shell.addKeyListener(new KeyAdapter () {
			@Override
			public void keyPressed(KeyEvent e) {

				// Enter or space disposes the pad only when the shell itself holds focus, not one
				// of its controls.
				if (DialPad.this.shell.isFocusControl()){ 
					if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR) || (e.character==' ')) {
						dispose();
					} 
					else
					{
						checkForCloseKeyEvent(e);
					}
				}
			}

		});

		shell.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				onPaint(e.gc);
			}
		});

		// posX and posY are percentages of the shell's width and height; rows sit at 37, 51, 65
		// and 79 percent, or 37, 54, 71 and 88 in high contrast, and columns at 15, 40 and 65, or
		// 15, 45 and 75 in high contrast. The last row is star, 0 and pound.
		if (!SwtUtils.isRunningBidiUI()) {//assign possition based on index
			int increase = (SwtUtils.usingHighContrast() ? 5 : 0 );
			int	offset = 5;
			setupButton(1, 15, 32 + offset);
			setupButton(2, 40+increase, 32 + offset);
			setupButton(3, 65 + increase*2, 32 + offset);

			offset = 5;
			int buttonOffset = SwtUtils.usingHighContrast() ? 49 : 46 ;
			setupButton(4, 15, buttonOffset + offset); 
			setupButton(5, 40 + increase, buttonOffset + offset);
			setupButton(6, 65 + increase*2, buttonOffset + offset);

			offset = 5;
			buttonOffset = SwtUtils.usingHighContrast() ? 66 : 60 ;
			setupButton(7, 15, buttonOffset + offset);
			setupButton(8, 40 + increase, buttonOffset + offset);
			setupButton(9, 65 + increase*2, buttonOffset + offset);

			offset = 5;
			buttonOffset = SwtUtils.usingHighContrast() ? 83 : 74 ;
			setupButton(10, 15, buttonOffset + offset);
			setupButton(0, 40 + increase, buttonOffset + offset);
			setupButton(11, 65 + increase*2, buttonOffset + offset);

		}
		else {//for bidi index is reversed
			int increase = (SwtUtils.usingHighContrast() ? 5 : 0 );
			int	offset = 5;
			setupButton(3, 15, 32 + offset);
			setupButton(2, 40+increase, 32 + offset);
			setupButton(1, 65 + increase*2, 32 + offset);

			offset = 5;
			int buttonOffset = SwtUtils.usingHighContrast() ? 49 : 46 ;
			setupButton(6, 15, buttonOffset + offset);
			setupButton(5, 40 + increase, buttonOffset + offset);
			setupButton(4, 65 + increase*2, buttonOffset + offset);

			offset = 5;
			buttonOffset = SwtUtils.usingHighContrast() ? 66 : 60 ;
			setupButton(9, 15, buttonOffset + offset);
			setupButton(8, 40 + increase, buttonOffset + offset);
			setupButton(7, 65 + increase*2, buttonOffset + offset);

			offset = 5;
			buttonOffset = SwtUtils.usingHighContrast() ? 83 : 74 ;
			setupButton(11, 15, buttonOffset + offset);
			setupButton(0, 40 + increase, buttonOffset + offset);
			setupButton(10, 65 + increase*2, buttonOffset + offset);
		}

		// Tab order follows the keypad's reading order, 1 to 9, star, 0 and pound, then the close
		// canvas; the field and call button lead only when the call button exists.
		if (img != null) {
			Control[] tabList = new Control[] { phone, img, buttons[1], buttons[2], buttons[3], buttons[4], buttons[5],
					buttons[6], buttons[7], buttons[8], buttons[9], buttons[10], buttons[0], buttons[11], closeimg };
			shell.setTabList(tabList);
		} else {
			Control[] tabList = new Control[] { buttons[1], buttons[2], buttons[3], buttons[4], buttons[5],
					buttons[6], buttons[7], buttons[8], buttons[9], buttons[10], buttons[0], buttons[11], closeimg };
			shell.setTabList(tabList);
		}

		// Moves the shell by its background: origin keeps the mouse-down point in shell
		// coordinates, and each move places the shell so that point stays under the pointer, e.g.
		// pressed at (10, 20) with the pointer at display (300, 400) puts the shell at (290, 380).
		Listener drag = new Listener() {
			Point origin;
			
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.MouseDown:
					origin = new Point(e.x, e.y);
					break;
				case SWT.MouseUp:
					origin = null;
					break;
				case SWT.MouseMove:
					if (origin != null) {
						Point p = shell.getDisplay().map(shell, null, e.x, e.y);
						shell.setLocation(p.x - origin.x, p.y - origin.y);
					}
					break;
				}
			}
		};
		shell.addListener(SWT.MouseDown, drag);
		shell.addListener(SWT.MouseUp, drag);
		shell.addListener(SWT.MouseMove, drag);
		// Stays hidden until toggle positions and shows it.
		shell.setVisible(false); 
	}

	/**
	 * Shell size used in high contrast, before the large-font adjustments are added.
	 */
	final static int HEIGHT_HCMODE = 610;
	final static int WIDTH_HCMODE = 381;
	Font phoneFont;
	Button img;

	private static final Logger logger = Logger.getLogger(DialPad.class.getName());
	int height = DEFAULT_HEIGHT-72;
	int offset = DEFAULT_HEIGHT - height;
	/**
	 * Colours owned by this pad, shared by onPaint and the header label and freed in onDispose.
	 */
	Color borderColor = new Color(null, 0x90, 0xA0, 0xB8);
	Color bgTop = new Color(null, 255, 255, 255);
	Color bgBottom = new Color(null, 0xE8, 0xE8, 0xF0);
	Canvas closeimg;
	private Image getCallImage() {
		String imageLocation = "images/call/Call.png";
		return ImageUtils.getImage(imageLocation);
	}

	/**
	 * Normally returns the plugin's cached image under images/dialpad, which other code may share;
	 * with local set it creates a new image from a file, owned by this pad.
	 */
	private Image getImage(String name) {
		if (local)
			return new Image(DisplayLoop.getDisplay(),"C:/uim/m2/workspaces/impersonality/com.ibm.collaboration.realtime.telephony.ui/images/dialpad/"+name);
		return ImageCache.getImage(TelephonyUIPlugin.getDefault(), "images/dialpad/" + name);
	}

	/**
	 * Taken when the pad is constructed; layout asks it for the dtmfDigits capability to choose
	 * the mode.
	 */
	CallManager manager = TelephonyCallHandler.getCallManager();
	/**
	 * Maps a key's character to a button index: digits to 0 to 9, '*' to 10, '#' to 11 and
	 * anything else to -1. Character.isDigit also accepts other Unicode decimal digits, such as
	 * Arabic-Indic ones, which map to 0 to 9 as well.
	 */
	private int getDigit(KeyEvent e) {
		int digit = -1;
		char key = e.character;
		if (Character.isDigit(key)){
			int numericValue = Character.getNumericValue(key);
			if (numericValue >= 0 && numericValue <= 9 ){
				digit = numericValue;
			} else if (logger.isLoggable(Level.FINE))
			{
				logger.log(Level.FINE,"keystroke for digit ignored:" + key);
			}
		}
		else
		{
			switch (e.character){
			case '*':
				digit = 10;
				break;
			case '#':
				digit = 11;
				break;
			}
		}
		return digit;
	}

	/**
	 * Accessible name and value for a button index; pound uses the localized message, and any
	 * index outside 0 to 11 yields an empty string.
	 */
	private String getNumber(int digit)
	{
		String returnString = "";
		switch (digit)
		{
		case 0:
			returnString =  "0";
			break;

		case 1:
			returnString = "1";
			break;

		case 2:		
			returnString = "2";
			break;

		case 3:			
			returnString = "3";
			break;

		case 4:
			returnString = "4";
			break;

		case 5:
			returnString =  "5";
			break;

		case 6:
			returnString = "6";
			break;

		case 7:		
			returnString = "7";
			break;

		case 8:			
			returnString ="8";
			break;

		case 9:
			returnString = "9";
			break;

		case 10:
			returnString =  "*";
			break;

		case 11:
			returnString = Messages.dialpad_poundkey;
			break;

		}
		return returnString;
	}

	/**
	 * With a call, the whole field text goes out as DTMF digits, a missing call does nothing and
	 * failures are only logged at FINE. Without a call, an invalid number shows an error dialog
	 * and a valid one starts an audio call; callers close the pad afterwards.
	 */
	private void handleDail() {

		if (placeId != null) {
			Call call;
			try {
				call = CallHandler.getCall(placeId); 
				if (call != null) {
					call.sendDtmfDigits(phone.getText());
				}
			} catch (TelephonyServiceException e) {
				if (logger.isLoggable(Level.FINE))
				{
					logger.log(Level.FINE,e.getMessage(),e);
				}
			}

		} else {
			String number = phone.getText();

			if (!TelephonyUtil.isPhoneNumber(number)) {
				String error = Messages.error;
				String msg = Messages.num_not_valid;
				MessageDialog.openError(null, error, msg);
				return;//terminate if we have a problem
			} 
			TelephonyUtil.startAudioCall(number);
		}
	}

	/**
	 * Does nothing before layout or once the shell is already disposed.
	 */
	public void dispose(){
							
		if (shell == null || shell.isDisposed())
			return;
		shell.dispose();		
	}
	
	/**
	 * Runs from the shell's dispose listener and frees what this pad created; each resource is
	 * checked first so none is disposed twice.
	 */
	private void onDispose()
	{		
		if (backgroundImage != null && !backgroundImage.isDisposed())
			backgroundImage.dispose();

		// Only scaled or locally loaded images belong to this pad; cached images are shared.
		if (SwtUtils.usingHighContrast() || local) {
		// Null slots and images disposed elsewhere are skipped.
		for (int i = 0; i < image.length; i++) {
			if (image[i] == null || image[i].isDisposed())
				continue;
			image[i].dispose();
		}

		for (int i = 0; i < imageDown.length; i++) {
			if (imageDown[i] == null || imageDown[i].isDisposed())
				continue;
			imageDown[i].dispose();
		}
		for (int i = 0; i < imageHover.length; i++) {
			if (imageHover[i] == null || imageHover[i].isDisposed())
				continue;
			imageHover[i].dispose();
		}
		}
		// Unhooks handleEvent so later parent moves no longer touch the disposed shell.
		if (parent != null && !parent.isDisposed())
		{			
			parent.removeListener(SWT.Move, this);
		}
		if (borderColor != null && !borderColor.isDisposed())
			borderColor.dispose();
		if (bgTop != null && !bgTop.isDisposed())
			bgTop.dispose();
		if (bgBottom != null && !bgBottom.isDisposed())
			bgBottom.dispose();
		if (phoneFont != null && !phoneFont.isDisposed())
			phoneFont.dispose();	
	}
	
	/**
	 * x and y are relative to the control, as in its mouse events; edges count as inside, so a
	 * canvas 30 wide accepts x from 0 to 30.
	 */
	boolean isInside(int x, int y, Control c) {

		if (x > c.getBounds().width || y > c.getBounds().height || x < 0 || y < 0)
			return false;
		return true;
	}
	/**
	 * The point must lie within rec, edges included, and both coordinates must be non-negative.
	 */
	boolean isInside(int x, int y, Rectangle rec) {

		if (x < rec.x || x > rec.x + rec.width || y > rec.y + rec.height || y < rec.y  || x < 0 || y < 0)
			return false;	

		return true;

	}

	/**
	 * Loads Button_<i>.png, Button_<i>_Dwn.png and Button_<i>_Hover.png for i from 0 to 11, e.g.
	 * star uses Button_10.png; in high contrast each is replaced by a new scaled copy owned by the
	 * pad.
	 */
	public void loadImages() {

		if (SwtUtils.usingHighContrast()){
			for (int i = 0; i < 12; i++) {
				image[i] = getScaledImage(getImage("Button_" + i + ".png"));
				imageDown[i] = getScaledImage(getImage("Button_" + i + "_Dwn.png"));
				imageHover[i] = getScaledImage(getImage("Button_" + i + "_Hover.png"));
			}			
		}
		else {
			for (int i = 0; i < 12; i++) {
				image[i] = getImage("Button_" + i + ".png");
				imageDown[i] = getImage("Button_" + i + "_Dwn.png");
				imageHover[i] = getImage("Button_" + i + "_Hover.png");
			}			
		}
	}
	/**
	 * Returns a new image 1.8 times larger, truncated to whole pixels, so 20 by 30 becomes 36 by
	 * 54; the original comes back only if no descriptor was made.
	 */
	private static Image getScaledImage(Image img)
	{
		double zoomFactor = 1.8;	// assume a zoomFactor of 180%
        int width = (int)(zoomFactor * img.getBounds().width);  // new width of the image
        int height = (int)(zoomFactor * img.getBounds().height); // new height of the image

        ImageDescriptor id = ImageDescriptor.createFromImageData(img.getImageData().scaledTo(width, height));
        if (id != null) {

            Image finImg = id.createImage();      // this is the result
			return finImg;
		}
		return img;
	}

	/**
	 * Builds the canvas for one button index at posX and posY percent of the shell, sized to its
	 * normal image, and stores the index as widget data for releaseAction.
	 */
	private void setupButton(final int index, int posX, int posY) {

		buttons[index] = new Canvas(shell, 1024);
		buttons[index].setVisible(true);
		buttons[index].setEnabled(true);
		// Reloads all images if the first normal image has been disposed.
		if (image == null || image[0].isDisposed())
			loadImages();

		if (image == null)
			return;

		int imageHeight = image[index].getBounds().height;
		int imageWidth = image[index].getBounds().width;

		FormData data = new FormData();

		data.top = new FormAttachment(posY, 0);
		data.height =  imageHeight;
		data.left = new FormAttachment(posX, 0);
		data.width = imageWidth;

		buttons[index].setLayoutData(data);
		buttons[index].pack();
		buttons[index].setBackgroundImage(image[index]);
		buttons[index].setData(index);

		// Shows the hover image while the pointer is over the button and restores the normal one
		// when it leaves.
		buttons[index].addMouseTrackListener(new MouseTrackAdapter () {
			@Override
			public void mouseEnter(MouseEvent me) {				
				buttons[index].setBackgroundImage(imageHover[index]);
			}
			@Override
			public void mouseExit(MouseEvent me) {				
				buttons[index].setBackgroundImage(image[index]);
			}
		});
		buttons[index].addMouseListener(new MouseListener () {

			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}

			@Override
			public void mouseDown(MouseEvent e) {
				// Pressed image on mouse down; the digit is only added on a release inside the
				// button, through releaseAction.
				buttons[index].setBackgroundImage(imageDown[index]);
			}
		
			@Override
			public void mouseUp(MouseEvent e) {	
				if (!isInside(e.x, e.y, DialPad.this.buttons[index])) {
					return;
				}
				Canvas cn = (Canvas)e.getSource();
				releaseAction(cn, index);
			}
		});

		//Adding Accesible controllistener
		buttons[index].getAccessible().addAccessibleControlListener(new AccessibleControlAdapter () {

			@Override
			public void getValue(AccessibleControlEvent e) {

				e.result = getNumber(index);						
			}	
			@Override
			public void getRole(AccessibleControlEvent e) {
				e.detail = ACC.ROLE_PUSHBUTTON;			
			}
			@Override
			public void getState(AccessibleControlEvent e) {
				e.result = "64";
			}
		});	
		buttons[index].getAccessible().addAccessibleListener(new AccessibleAdapter () {
			@Override
			public void getName(AccessibleEvent e) {
				e.result = getNumber(index);
			}
		});	
		// Focus draws a ring at screen coordinates and shows the hover image; losing focus redraws
		// the canvas and restores the normal image.
		buttons[index].addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {

				GC gc = new GC(Display.getCurrent());
				int w =  buttons[index].getBounds().width;
				int h = buttons[index].getBounds().height;
				int widthAdjustment = 0;
				Point p = null;

				if(SwtUtils.isRunningBidiUI()) {
					p = shell.toDisplay(buttons[index].getLocation().x+w, buttons[index].getLocation().y);
				}
				else {
					p = shell.toDisplay(buttons[index].getLocation().x, buttons[index].getLocation().y);
				}

				gc.drawFocus(p.x, p.y, w, h);
				gc.dispose();
				buttons[index].setBackgroundImage(imageHover[index]);
			}

			@Override
			public void focusLost(FocusEvent e) {
				((Canvas)e.getSource()).redraw();
				buttons[index].setBackgroundImage(image[index]);
			}
		});

		buttons[index].addPaintListener(new PaintListener () {		
			@Override
			public void paintControl(PaintEvent e) {
				if ((Canvas)e.getSource() == Display.getCurrent().getFocusControl()) {

					GC gc = new GC(Display.getCurrent());
					int w =  buttons[index].getBounds().width;
					int h = buttons[index].getBounds().height;
					int widthAdjustment = 0;
					Point p = null;

					if(SwtUtils.isRunningBidiUI()) {
						p = shell.toDisplay(buttons[index].getLocation().x+w, buttons[index].getLocation().y);
					}
					else {
						p = shell.toDisplay(buttons[index].getLocation().x, buttons[index].getLocation().y);
					}

					gc.drawFocus(p.x, p.y, w, h);
					gc.dispose();
				}				
			}
		});

		buttons[index].addTraverseListener(new TraverseListener () {
			@Override
			public void keyTraversed(TraverseEvent e) {
				// With the field disabled, Shift+Tab from button 1 jumps to the close canvas.
				if (index == 1 && !phone.isEnabled() && e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
					closeimg.setFocus();
					e.detail = SWT.TRAVERSE_NONE;
				}
				e.doit = true;
			}
		});

		buttons[index].addKeyListener(new KeyListener () {
			@Override
			public void keyPressed(KeyEvent e) {

				// Enter or space on the focused button shows the pressed image; the digit itself
				// is handled on release. Arrow keys move focus across the grid.
				if (buttons[index].isFocusControl() && ((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR) || (e.character==' '))) {
					buttons[index].setBackgroundImage(imageDown[index]);
				}
				switch (e.keyCode) {
				case (SWT.ARROW_RIGHT):
					performRight(index);
					break;
				case (SWT.ARROW_LEFT):
					performLeft(index);
					break;
				case (SWT.ARROW_DOWN):
					performDown(index);
					break;
				case (SWT.ARROW_UP):
					performUp(index);
					break;
				default:
					break;
				}

			}

			@Override
			public void keyReleased(KeyEvent e) {
				Canvas cn = (Canvas)e.getSource();
				// Releasing this button's own digit, Enter or space activates it. A different
				// digit moves focus to that button, appends the typed character and, unless the field
				// is sent whole by the call button, sends its DTMF event.
				if (Integer.toString(index).equalsIgnoreCase(Integer.toString(getDigit(e))) || (e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR) || (e.character==' ')) {

					releaseAction(cn, index);

				}
				else
				{
					// Keys that are not digits, star or pound are only checked for Esc or Alt+F4.
					if (getDigit(e) == -1)
					{
						checkForCloseKeyEvent(e);
					}
					else
					{
						int digit = getDigit(e);
						buttons[digit].setBackgroundImage(imageDown[digit]);

						buttons[digit].setFocus();
						phone.append(new String(new char[]{e.character}));
						if (!phone.isEnabled())
							sendDTMFEvent(CallHandler.getCall(placeId), digit);
					}
				}			
			}
		});
	}

	/**
	 * Moves right through the grid in reading order: 1 to 9 step by one, so 3 goes to 4 and 9 to
	 * star, then star goes to 0 and 0 to pound; pound does not move.
	 */
	private void performRight(int index) {

		if (index <10 && index >0 )
			buttons[index+1].setFocus();
		else if (index == 10)
			buttons[0].setFocus();
		else if (index == 0)
			buttons[11].setFocus();

	}

	/**
	 * Moves left in reading order: 2 to star step back by one, so 4 goes to 3 and star to 9, pound
	 * goes to 0 and 0 to star; button 1 does not move.
	 */
	private void performLeft(int index) {

		if (index > 1 && index <11 )
			buttons[index-1].setFocus();
		else if (index == 11)
			buttons[0].setFocus();
		else if (index == 0)
			buttons[10].setFocus();
	}

	/**
	 * Moves up one row: indexes 4 to 10 go back by three, so 5 goes to 2 and star to 7; pound goes
	 * to 9, 0 to 8, and the top row does not move.
	 */
	private void performUp(int index) {

		if (index > 3 && index <11)		
			buttons[index-3].setFocus();		
		else if (index == 11)
			buttons[9].setFocus();
		else if (index == 0)
			buttons[8].setFocus();	
	}

	/**
	 * Moves down one row: indexes 1 to 7 go forward by three, so 7 reaches star; 8 goes to 0, 9 to
	 * pound, and the bottom row does not move.
	 */
	private void performDown(int index) {

		if (index < 8 && index > 0 )
			buttons[index+3].setFocus();
		else if (index == 8 )
			buttons[0].setFocus();
		else if (index == 9)
			buttons[11].setFocus();

	}

	/**
	 * The index comes from the canvas data, not from the parameter. The key's character is
	 * appended to the field text, for example "12" becomes "12*" for index 10. It is then sent as
	 * DTMF if a call exists and the field is not sent whole by the call button, and the normal
	 * image is restored.
	 */
	private void releaseAction(Canvas cn, int index) {
		int idx = (Integer)cn.getData();

		buttons[idx].setBackgroundImage(imageDown[idx]);
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(phone.getText());
		if (idx == 10)
			strBuf.append('*');
		else if (idx == 11)
			strBuf.append('#');
		else 
			strBuf.append(idx);

		if (logger.isLoggable(Level.FINE))
		{
			logger.log(Level.FINE,strBuf.toString());
		}
		phone.setText(strBuf.toString());
		if (!phone.isEnabled())
			sendDTMFEvent(CallHandler.getCall(placeId), idx); //send digits during live call
		buttons[index].setBackgroundImage(image[index]);			

	}

	/**
	 * A null call is ignored; otherwise the index, with 10 and 11 for star and pound, is sent when
	 * the call supports dtmfEvent or dtmfDigits, and failures are only logged at FINE.
	 */
	private void sendDTMFEvent(Call call, int index) {
		if(call == null)
		{
			return;
		}

		if (call.isCapabilitySupported("dtmfEvent") || call.isCapabilitySupported("dtmfDigits")) {					
			try {
				call.sendDtmfEvent(index);
			} catch (TelephonyServiceException e) {
				if (logger.isLoggable(Level.FINE))
				{
					logger.log(Level.FINE,e.getMessage(),e);
				}
			}
		}
	}

	/**
	 * Standalone harness: sets local, opens a parent shell with a GO button, defers layout through
	 * asyncExec into the event loop, and shows the pad at the cursor when GO is pressed.
	 */
	public static void main(String[] args) {
		local = true;
		Shell parent = new Shell(Display.getCurrent());
		parent.setLayout(new FormLayout());
		Button btn = new Button(parent, SWT.PUSH);
		btn.setText("GO");
		final DialPad pad = new DialPad(parent);
		Display.getDefault().asyncExec(new Runnable () {public void run() {

			pad.layout();		

		}});
		btn.addSelectionListener(new SelectionListener () {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {				
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				pad.toggle(Display.getDefault().getCursorLocation().x, Display.getDefault().getCursorLocation().y);
			}			
		});


		parent.open();

		while (!parent.isDisposed()) {
			Display.getCurrent().readAndDispatch();
		}

	}

	/**
	 * Always shows the pad, moved left or up just enough to fit the display's client area: with a
	 * width of 1280, a pad 181 wide and x at 1200, the pad lands at 1099. Positions off the left
	 * or top are not clamped.
	 */
	public void toggle(int x, int y) {

		int xLimit = x;
		int yLimit = y;

		if ((xLimit+shell.getSize().x) > Display.getCurrent().getClientArea().width) {
			xLimit = Display.getCurrent().getClientArea().width - shell.getSize().x;
		}
		if ((yLimit+shell.getSize().y) > Display.getCurrent().getClientArea().height) {
			yLimit = Display.getCurrent().getClientArea().height - shell.getSize().y;
		}	

		// Stored relative to the parent so that handleEvent keeps this placement when the parent
		// moves.
		xLoc = xLimit - parent.getLocation().x;
		yLoc =  yLimit - parent.getLocation().y;

		shell.setLocation(parent.getLocation().x + xLoc, parent.getLocation().y + yLoc);
		shell.setVisible(true);
		shell.setActive();
		// Focus goes to the field when it is enabled, otherwise to button 1.
		if (phone.isEnabled())
			phone.setFocus();
		else
			buttons[1].setFocus();

	}

	public Shell getShell() {
		return shell;
	}

	private void checkForCloseKeyEvent(KeyEvent e) {
		// Esc always closes; Alt+F4 closes only when the state mask is exactly ALT, so any extra
		// modifier stops it.
		if(e.keyCode == SWT.ESC || ( (e.stateMask == SWT.ALT) && e.keyCode == SWT.F4 ) ){
			close();
		}
	}

	/**
	 * Both stay zero unless the system font height is above 12.
	 */
	int heightAdjustmentForLargeFont = 0;
	int widthAdjustmentForLargeFont = 0;
	/**
	 * For fonts above 12 points, rows is the prompt length divided by 25, plus one: a 40-character
	 * prompt at height 14 gives 2 rows, so height grows by 3 * 2 * 14 = 84, while a 60-character
	 * prompt gives 3 rows and 4 * 3 * 14 = 168. Width grows by 5 * 14 = 70.
	 */
	public void setShellSizeAdjustmentForLargeFonts()
	{
		int heightAdjustment = 0;
		FontData fontData = Display.getCurrent().getSystemFont().getFontData()[0];
		int fontHeight = fontData.getHeight();
		if (fontHeight > 12)
		{	
			int number_of_rows = Messages.click_enter_num.length()/25 + 1;
			if (number_of_rows < 3)
			{
				heightAdjustmentForLargeFont = 3*number_of_rows*fontHeight;
			}
			else
			{
				heightAdjustmentForLargeFont = 4*number_of_rows*fontHeight;
			}
			widthAdjustmentForLargeFont = 5*fontHeight;
		}
	}


}

package com.ibm.collaboration.realtime.application;

import com.ibm.collaboration.realtime.application.strings.LogMessages;
import com.ibm.collaboration.realtime.application.strings.Messages;
import com.ibm.collaboration.realtime.ui.DisplayLoop;
import com.ibm.collaboration.realtime.ui.WorkbenchAdapter;
import com.ibm.collaboration.realtime.ui.util.ImageCache;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;
import com.ibm.collaboration.realtime.util.OSUtils;
import com.ibm.collaboration.realtime.util.ProductVersion;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the ui. Contains logic to handle ui
 * specific elements
 */
public class RTCMainPlugin extends Plugin {
	public static final String	PROPERTY_BUILD_DATE     = "build.date"; //$NON-NLS-1$
	public static final String	PROPERTY_BUILD_TYPE     = "build.type"; //$NON-NLS-1$
	public static final String	VALUE_UNKNOWN           = "unknown"; //$NON-NLS-1$
	
    // Preference settings
    
    public static final String  PREFERENCE_ENABLENWAYRICHTEXT   = "enableNwayRichText";

	//The shared instance
	private static RTCMainPlugin plugin;
	
	// used to log various bits of information
	private final static Logger logger = Logger.getLogger(RTCMainPlugin.class.getPackage().getName());

	/**
	 * A constructor to set the single instance of the plugin to this instance.
	 */
	public RTCMainPlugin() {
		super();
		// The constructor publishes the framework-created instance as a singleton, and stop clears
		// it, so getDefault returns null once the plugin has stopped.
		plugin = this;
	}

	/**
	 * Get the shared plugin instance.
	 * 
	 * @return the shared plugin instance.
	 */
	public static RTCMainPlugin getDefault() {
		return plugin;
	}

    /**
     * Eclipse plugin implementation. This will release the shared plugin instance.
     * 
     * @throws java.lang.Exception when the plugin cannot be stopped.
     * 
     */
	public void stop(BundleContext context) throws Exception {
		// The superclass is stopped first so that saving preferences during shutdown can still
		// reach the instance.
		super.stop(context);		
		plugin = null;
	}
	
	/**
	 * Get a preference value.
	 * 
	 * @param prefKey the preference to obtain.
	 * 
	 * @return the preference value.
	 */
	public String getPref(String prefKey) {
		return getPluginPreferences().getString(prefKey);
	}
	
	/**
	 * Store a preference value.
	 * 
	 * @param prefKey the preference to set.
	 * @param value the preference to save.
	 */
	public void storePref(String prefKey, String value) {
		// Null is stored as an empty string, because preference stores do not accept null values.
		if (value == null) {
			value = ""; //$NON-NLS-1$
		}
		getPluginPreferences().setValue(prefKey, value);
		// Each store is saved at once, so every call writes to disk.
		savePluginPreferences();
	}
	
	protected void logBuildInfo() {
     	Logger l = getLogger();
     	if (l.isLoggable(Level.INFO)) {
			String buildString = ProductVersion.getBuild();
			l.log(Level.INFO, NLS.bind(LogMessages.buildLabel, buildString));
    	}
	}
	
	/**
	 * Get the logger for this plug-in.
	 * 
	 * @return the logger for this plug-in.
	 */
	private Logger getLogger() {
		return logger;
	}
	Label aboutLabel;
	/**
	 * Create the about box and display it.
	 */
	public void displayAbout() {
		// syncExec blocks the caller until the About box has been built on the UI thread, because
		// SWT widgets may only be touched there.
		DisplayLoop.getDisplay().syncExec(new Runnable() {
			
			public void run() {
				displayAboutShell(DisplayLoop.getDisplay().getActiveShell());
			}
			
		});
	}
	
	/**
	 * Create a shell with shell as its parent and display it.
	 * 
	 * @param shell the parent shell.
	 */
	private void displayAboutShell(Shell shell) {
		// A borderless, always-on-top, application-modal shell, so the only way to close it is
		// through AboutAdapter.
		final Shell aboutShell = new Shell(shell, SWT.NO_TRIM | SWT.ON_TOP | SWT.APPLICATION_MODAL);
		Composite canvas = new Composite(aboutShell, SWT.NONE);
		aboutShell.setLayout(new FillLayout());
		aboutShell.setLayoutData(new GridData(GridData.FILL_BOTH));
		aboutShell.setText(Messages.about_sametime_dots);
		canvas.setLayout(new FillLayout());
		canvas.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		final Image image;
		if (OSUtils.isMac()) {
			image = ImageCache.getImage(this, "images" + File.separator + "ST_About_Box_Mac.png"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			image = ImageCache.getImage(this, "images" + File.separator + "ST_Splash_Screen_About.png"); //$NON-NLS-1$ //$NON-NLS-2$
		}		
		String fixpack = ProductVersion.getFixpackTag();
		String buildTag = ProductVersion.getBuildTag();
		// The fixpack tag is shown when it is present and not "unknown"; otherwise the build tag
		// is shown.
		String versionString = (fixpack != null && !VALUE_UNKNOWN.equals(fixpack)) ? fixpack : buildTag;
		aboutLabel = new Label(canvas, SWT.NONE);
		aboutLabel.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				e.gc.drawImage(image, 0, 0);
				// The font is capped at 8 points so the build text fits on the image; smaller
				// sizes are left as they are.
				FontData fontData = e.gc.getFont().getFontData()[0];
				if (fontData.getHeight() > 8)
					fontData.setHeight(8);
				
				if(SwtUtils.usingHighContrast()){
					e.gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
				}
				
				fontData.setStyle(SWT.NORMAL);				
				// A new Font is made on every paint and disposed at the end of it, so OS font
				// handles do not build up across repaints.
				Font font = new Font(null, fontData);
				e.gc.setFont(font);
				int offset = 22;
				Point pointSize = e.gc.textExtent(Messages.build);
				if (WorkbenchAdapter.isStandalone())
					e.gc.drawText(NLS.bind(Messages.build, versionString), offset, image.getBounds().height - offset - pointSize.y, true);
				font.dispose();
			}
		});
		AboutAdapter aboutAdapter = new AboutAdapter(aboutShell);

		String aboutText = new String();
		if (OSUtils.isMac()) {
			aboutText = aboutText + Messages.about_sametime_mac;
		} else {
			aboutText = aboutText + Messages.about_sametime_tooltip;
		}	
		if (WorkbenchAdapter.isStandalone())
			aboutText = aboutText +  "\n" + versionString; //$NON-NLS-1$
		// The label text is also drawn over by the paint listener; it is set mainly so the tooltip
		// and accessibility tools can read it.
		aboutLabel.setText(aboutText);

		aboutLabel.setToolTipText(aboutText);
		aboutLabel.addMouseListener(aboutAdapter);
		Rectangle rect = image.getBounds();
		// First size, then measure: the client area is read after this size is set.
		aboutShell.setSize(new Point(rect.width + aboutShell.getBorderWidth(), rect.height + aboutShell.getBorderWidth()));
		Rectangle clientArea = aboutShell.getClientArea();
		// Whatever trim the client area lost is added back, so the client area ends up the image
		// size. For example, an image 400 wide with a client area of 396 gives 2*400-396 = 404.
		aboutShell.setSize(new Point(2 * rect.width - clientArea.width, 2 * rect.height - clientArea.height));
		SwtUtils.centerShell(aboutShell);
		aboutLabel.addKeyListener(aboutAdapter);
		aboutShell.open();
	}
	
	
	private class AboutAdapter implements KeyListener, MouseListener{
	    private final Shell parentShell;
	    /**
	     * Custom adapter that will enable us to handle button clicks and keyboard interaction.
	     * 
	     */
		protected AboutAdapter(Shell parentShell) {
		    this.parentShell = parentShell;
		}

		public void keyPressed(KeyEvent e){
			// Escape, space, line feed and carriage return all close the box; other keys are
			// ignored.
			if (e.character == SWT.ESC || e.character == ' ' || e.character == SWT.LF || e.character == SWT.CR){
			    // If escape, space, enter or return, then just close out of the about box.
				parentShell.close();
			}
		}

		public void keyReleased(KeyEvent e){
			// we don't handle this
		}

		public void mouseDoubleClick(MouseEvent e){
			// we don't care about this event, only single clicks
		}

		/**
		 * The box is closed on mouse down, so a double click never reaches the double-click
		 * handler on a box that is still open.
		 */
		public void mouseDown(MouseEvent e){
		    // just close the about box
			parentShell.close();
		}

		public void mouseUp(MouseEvent e){
			// one click will already have dismissed the dialog
		}
	}
}

package com.ibm.collaboration.realtime.browser;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The client's embedded browser. Where the platform has no browser engine, it shows the text of
 * its pages instead.
 */
public class Browser extends Composite {

	private org.eclipse.swt.browser.Browser real;

	private Text fallback;

	private final Map<ProgressListener, org.eclipse.swt.browser.ProgressListener> progressListeners = new HashMap<ProgressListener, org.eclipse.swt.browser.ProgressListener>();

	public Browser(Composite parent, int style) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		try {
			real = new org.eclipse.swt.browser.Browser(this, style);
		} catch (SWTError e) {
			fallback = new Text(this, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
		}
	}

	/** The platform's browser widget, or null where there is no browser engine. */
	public org.eclipse.swt.browser.Browser getRealBrowser() {
		return real;
	}

	/** Shows the HTML page (without an engine: its text, one line per paragraph or break). */
	public boolean setText(String html) {
		if (real != null)
			return real.setText(html);
		fallback.setText(html.replaceAll("(?is)<head>.*?</head>", "").replaceAll("(?i)<br\\s*/?>|</p>|</tr>|</h\\d>", "\n") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.replaceAll("<[^>]*>", " ").replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&quot;", "\"") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
				.replaceAll("&amp;", "&").replaceAll("[ \t]+", " ").trim()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		return true;
	}

	/** Runs a script in the page; false where it cannot run. */
	public boolean execute(String script) {
		return real != null && real.execute(script);
	}

	/** Routes the browser's connections through the given HTTP proxy. */
	public void setProxy(String host, int port, String user, String password) {
		System.setProperty("network.proxy_host", host); //$NON-NLS-1$
		System.setProperty("network.proxy_port", String.valueOf(port)); //$NON-NLS-1$
	}

	public void addLocationListener(final LocationListener listener) {
		if (real == null)
			return;
		real.addLocationListener(new org.eclipse.swt.browser.LocationListener() {
			public void changing(org.eclipse.swt.browser.LocationEvent e) {
				LocationEvent event = new LocationEvent(Browser.this, e.location);
				listener.changing(event);
				e.doit = event.doit;
			}

			public void changed(org.eclipse.swt.browser.LocationEvent e) {
				listener.changed(new LocationEvent(Browser.this, e.location));
			}
		});
	}

	public void addProgressListener(final ProgressListener listener) {
		if (real == null)
			return;
		org.eclipse.swt.browser.ProgressListener l = new org.eclipse.swt.browser.ProgressListener() {
			public void changed(org.eclipse.swt.browser.ProgressEvent e) {
				listener.changed(new ProgressEvent(Browser.this, e.current, e.total));
			}

			public void completed(org.eclipse.swt.browser.ProgressEvent e) {
				listener.completed(new ProgressEvent(Browser.this, e.current, e.total));
			}
		};
		progressListeners.put(listener, l);
		real.addProgressListener(l);
	}

	public void removeProgressListener(ProgressListener listener) {
		org.eclipse.swt.browser.ProgressListener l = progressListeners.remove(listener);
		if (real != null && l != null)
			real.removeProgressListener(l);
	}

	/** Sets a cookie of the given site for the embedded browsers; false where there is no engine. */
	public static boolean setCookie(String url, String cookie) {
		try {
			return org.eclipse.swt.browser.Browser.setCookie(cookie, url);
		} catch (SWTError e) {
			return false;
		}
	}

	/** Sets a cookie of the given site for the given browser. */
	public static boolean setCookie(String url, String cookie, Object realBrowser) {
		return setCookie(url, cookie);
	}

	private static Throwable checkException;

	/**
	 * Whether an embedded browser can be created on this display; if not, the error is kept for
	 * {@link #getCheckBrowserWidgetException()}.
	 */
	public static boolean checkBrowserWidget(Display display) {
		Shell shell = new Shell(display);
		try {
			new org.eclipse.swt.browser.Browser(shell, SWT.NONE).dispose();
			checkException = null;
			return true;
		} catch (Throwable t) {
			checkException = t;
			return false;
		} finally {
			shell.dispose();
		}
	}

	public static Throwable getCheckBrowserWidgetException() {
		return checkException;
	}

	public static Class getRealBrowserClass() {
		return org.eclipse.swt.browser.Browser.class;
	}
}

package com.ibm.collaboration.realtime.browser;

import com.ibm.rcp.dombrowser.browser.DOMBrowser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The client's web browser widget, over the platform's embedded browser. Its events come with
 * this widget as their source. Pages it opens in new windows get a browser of their own,
 * which the new window listeners are handed.
 */
public class Browser extends Composite {

	private static Throwable checkException;

	private org.eclipse.swt.browser.Browser real;
	/** Shows the pages' text where the platform has no browser engine. */
	private Text fallback;
	private final Map<ProgressListener, org.eclipse.swt.browser.ProgressListener> progressListeners = new HashMap<ProgressListener, org.eclipse.swt.browser.ProgressListener>();
	private final List<String> javaScriptAllowedClasses = new ArrayList<String>();
	private ClassLoader creatorClassLoader;

	public Browser(Composite parent, int style) {
		super(parent, style & (SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT));
		setLayout(new FillLayout());
		try {
			real = new DOMBrowser(this, SWT.NONE);
		} catch (SWTError e) {
			fallback = new Text(this, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
		}
	}

	public org.eclipse.swt.browser.Browser getRealBrowser() {
		return real;
	}

	public static Class<?> getRealBrowserClass() {
		return DOMBrowser.class;
	}

	/** Whether an embedded browser can be made on this display; else the reason is kept. */
	public static boolean checkBrowserWidget(Display display) {
		Shell shell = new Shell(display);
		try {
			new org.eclipse.swt.browser.Browser(shell, SWT.NONE);
			checkException = null;
			return true;
		} catch (SWTError e) {
			checkException = e;
			return false;
		} finally {
			shell.dispose();
		}
	}

	public static Throwable getCheckBrowserWidgetException() {
		return checkException;
	}

	public static boolean setCookie(String url, String value) {
		return org.eclipse.swt.browser.Browser.setCookie(value, url);
	}

	/** Sets a cookie for the URL in the browser's cookie store (shared by all embedded browsers). */
	public static boolean setCookie(String url, String value, org.eclipse.swt.browser.Browser realBrowser) {
		return setCookie(url, value);
	}

	public boolean setUrl(String url) {
		return real.setUrl(url);
	}

	public String getUrl() {
		return real.getUrl();
	}

	public boolean setText(String html) {
		if (real != null)
			return real.setText(html);
		fallback.setText(toText(html));
		return true;
	}

	/** The text a page shows: its body without tags, lines at line breaks and block ends. */
	public static String toText(String html) {
		return html.replaceAll("(?is)<head>.*?</head>", "").replaceAll("(?i)<br\\s*/?>|</p>|</tr>|</h\\d>|</div>", "\n") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.replaceAll("<[^>]*>", " ").replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&quot;", "\"") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
				.replaceAll("&amp;", "&").replaceAll("[ \t]+", " ").replaceAll(" ?\n ?", "\n").trim(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}

	public boolean execute(String script) {
		return real != null && real.execute(script);
	}

	/** Routes the browser's connections through the given HTTP proxy. */
	public void setProxy(String host, int port, String user, String password) {
		System.setProperty("network.proxy_host", host); //$NON-NLS-1$
		System.setProperty("network.proxy_port", String.valueOf(port)); //$NON-NLS-1$
	}

	public void setCreatorClassLoader(ClassLoader loader) {
		creatorClassLoader = loader;
	}

	public ClassLoader getCreatorClassLoader() {
		return creatorClassLoader;
	}

	/** Names a class whose functions the page's JavaScript may call. */
	public boolean addJavaScriptAllowedClass(String className) {
		return javaScriptAllowedClasses.add(className);
	}

	public List<String> getJavaScriptAllowedClasses() {
		return javaScriptAllowedClasses;
	}

	public void addTitleListener(final TitleListener l) {
		real.addTitleListener(e -> l.changed(new TitleEvent(this, e.title)));
	}

	public void addStatusTextListener(final StatusTextListener l) {
		real.addStatusTextListener(e -> l.changed(new StatusTextEvent(this, e.text)));
	}

	public void addLocationListener(final LocationListener l) {
		if (real == null)
			return;
		real.addLocationListener(new org.eclipse.swt.browser.LocationListener() {
			public void changing(org.eclipse.swt.browser.LocationEvent e) {
				LocationEvent ev = new LocationEvent(Browser.this, e.location);
				l.changing(ev);
				e.doit = ev.doit;
			}

			public void changed(org.eclipse.swt.browser.LocationEvent e) {
				l.changed(new LocationEvent(Browser.this, e.location));
			}
		});
	}

	public void addProgressListener(final ProgressListener l) {
		if (real == null)
			return;
		org.eclipse.swt.browser.ProgressListener swt = new org.eclipse.swt.browser.ProgressListener() {
			public void changed(org.eclipse.swt.browser.ProgressEvent e) {
				l.changed(new ProgressEvent(Browser.this, e.current, e.total));
			}

			public void completed(org.eclipse.swt.browser.ProgressEvent e) {
				l.completed(new ProgressEvent(Browser.this, e.current, e.total));
			}
		};
		progressListeners.put(l, swt);
		real.addProgressListener(swt);
	}

	public void removeProgressListener(ProgressListener l) {
		org.eclipse.swt.browser.ProgressListener swt = progressListeners.remove(l);
		if (real != null && swt != null)
			real.removeProgressListener(swt);
	}

	public void addOpenWindowListener(final OpenWindowListener l) {
		real.addOpenWindowListener(e -> {
			WindowEvent event = new WindowEvent(this);
			event.required = e.required;
			l.open(event);
		});
	}

	public void addCloseWindowListener(final CloseWindowListener l) {
		real.addCloseWindowListener(e -> l.close(new WindowEvent(this)));
	}

	/** New windows the page opens get a shell with a browser of their own, if every listener allows it. */
	public void addNewWindowListener(final NewWindowListener l) {
		real.addOpenWindowListener(e -> {
			if (l.onBeforeNewWindow(getUrl())) {
				Shell shell = new Shell(getDisplay());
				shell.setLayout(new FillLayout());
				Browser b = new Browser(shell, SWT.NONE);
				e.browser = b.getRealBrowser();
				shell.open();
				l.onAfterNewWindow(b);
			}
		});
	}
}

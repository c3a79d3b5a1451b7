package com.ibm.collaboration.realtime.browser;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The client's web browser widget, over the platform's embedded browser. Its events come with
 * this widget as their source. Pages it opens in new windows get a browser of their own,
 * which the new window listeners are handed.
 */
public class Browser extends Composite {

	private static Throwable checkException;

	private final org.eclipse.swt.browser.Browser real;
	private final List<String> javaScriptAllowedClasses = new ArrayList<String>();
	private ClassLoader creatorClassLoader;

	public Browser(Composite parent, int style) {
		super(parent, style & (SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT));
		setLayout(new FillLayout());
		real = new org.eclipse.swt.browser.Browser(this, SWT.NONE);
	}

	public org.eclipse.swt.browser.Browser getRealBrowser() {
		return real;
	}

	public static Class<?> getRealBrowserClass() {
		return org.eclipse.swt.browser.Browser.class;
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
		return real.setText(html);
	}

	public boolean execute(String script) {
		return real.execute(script);
	}

	public void setCreatorClassLoader(ClassLoader loader) {
		creatorClassLoader = loader;
	}

	public ClassLoader getCreatorClassLoader() {
		return creatorClassLoader;
	}

	/** Names a class whose functions the page's JavaScript may call. */
	public void addJavaScriptAllowedClass(String className) {
		javaScriptAllowedClasses.add(className);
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
		real.addProgressListener(new org.eclipse.swt.browser.ProgressListener() {
			public void changed(org.eclipse.swt.browser.ProgressEvent e) {
				l.changed(new ProgressEvent(Browser.this, e.current, e.total));
			}

			public void completed(org.eclipse.swt.browser.ProgressEvent e) {
				l.completed(new ProgressEvent(Browser.this, e.current, e.total));
			}
		});
	}

	public void addOpenWindowListener(final OpenWindowListener l) {
		real.addOpenWindowListener(e -> l.open(new WindowEvent(this)));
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

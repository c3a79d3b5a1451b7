/*
 * Wraps an SWT browser in a composite and turns its title, status, location, progress and window
 * events into this package's events with the wrapper as source. If the embedded browser can't be
 * created, a read-only text widget takes its place and setText shows the HTML as plain text, while
 * the other calls do nothing. Page-callable Java functions wait in untilLoaded until the first
 * page finishes; the completion listener added in the constructor runs them once and then loads
 * any URL deferred meanwhile.
 */
package com.ibm.collaboration.realtime.browser;

import com.ibm.json.java.JSONObject;
import com.ibm.rcp.dombrowser.browser.DOMBrowser;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.BrowserFunction;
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

	/**
	 * Static, so the last check on any display wins; null after a successful check.
	 */
	private static Throwable checkException;

	/**
	 * Null when creation failed, which is how fallback mode is detected.
	 */
	private org.eclipse.swt.browser.Browser real;
	/** Shows the pages' text where the platform has no browser engine. */
	private Text fallback;
	/**
	 * Maps each caller listener to the SWT adapter registered for it, so removeProgressListener
	 * can detach that exact adapter.
	 */
	private final Map<ProgressListener, org.eclipse.swt.browser.ProgressListener> progressListeners = new HashMap<ProgressListener, org.eclipse.swt.browser.ProgressListener>();
	/**
	 * Class names in the order they were accepted; duplicates are kept.
	 */
	private final List<String> javaScriptAllowedClasses = new ArrayList<String>();
	private ClassLoader creatorClassLoader;
	/** What waits for the browser's first page to load (null once it has), and whether a page was asked. */
	private List<Runnable> untilLoaded = new ArrayList<Runnable>();
	/**
	 * Set by any page or text load, so addJavaScriptAllowedClass doesn't load its own empty page
	 * over it.
	 */
	private boolean loadAsked;
	/** The page asked for while the empty page that the page functions wait for loads. */
	private String nextUrl;

	public Browser(Composite parent, int style) {
		// Only the text-direction bits of the style reach the composite; the other bits are
		// dropped.
		super(parent, style & (SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT));
		setLayout(new FillLayout());
		try {
			real = new DOMBrowser(this, SWT.NONE);
			// Fires on every completed load but acts only the first time, because untilLoaded
			// becomes null.
			real.addProgressListener(org.eclipse.swt.browser.ProgressListener.completedAdapter(e -> {
				if (untilLoaded != null) {
					List<Runnable> jobs = untilLoaded;
					// Cleared before the jobs run, so a job that calls addJavaScriptAllowedClass
					// makes its functions at once instead of queueing.
					untilLoaded = null;
					jobs.forEach(Runnable::run);
					// A URL asked for while functions were pending is loaded now, after they
					// exist.
					if (nextUrl != null)
						real.setUrl(nextUrl);
				}
			}));
		} catch (SWTError e) {
			// An SWTError here means no usable engine; the text widget fills the composite through
			// the FillLayout.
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
		// The trial browser lives in a throwaway shell; the finally disposes the shell, and the
		// trial browser with it, whether or not creation succeeded.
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
		// SWT takes value then URL, so the arguments are swapped here.
		return org.eclipse.swt.browser.Browser.setCookie(value, url);
	}

	/** Sets a cookie for the URL in the browser's cookie store (shared by all embedded browsers). */
	public static boolean setCookie(String url, String value, org.eclipse.swt.browser.Browser realBrowser) {
		return setCookie(url, value);
	}

	public boolean setUrl(String url) {
		if (real == null)
			return false;
		// While allowed-class functions wait for the first load, the URL is parked in nextUrl and
		// true is returned; the completion listener loads it later, and only the last URL asked
		// for in that time is kept.
		if (untilLoaded != null && !untilLoaded.isEmpty()) {
			nextUrl = url;
			return true;
		}
		loadAsked = true;
		// Once the queue is empty or gone, the URL goes straight to SWT.
		return real.setUrl(url);
	}

	public String getUrl() {
		return real.getUrl();
	}

	public boolean setText(String html) {
		loadAsked = true;
		if (real != null)
			return real.setText(html);
		// Fallback mode: the HTML is reduced to readable text by toText.
		fallback.setText(toText(html));
		return true;
	}

	/** The text a page shows: its body without tags, lines at line breaks and block ends. */
	public static String toText(String html) {
		// Drops the head, turns line-ending tags into newlines and other tags into spaces, decodes
		// four entities with &amp; last (so "&amp;lt;" ends as "&lt;"), collapses spaces and tabs
		// and trims around newlines. E.g. "<p>A &amp; B</p><br>C" gives "A & B\n\nC".
		return html.replaceAll("(?is)<head>.*?</head>", "").replaceAll("(?i)<br\\s*/?>|</p>|</tr>|</h\\d>|</div>", "\n") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.replaceAll("<[^>]*>", " ").replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&quot;", "\"") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
				.replaceAll("&amp;", "&").replaceAll("[ \t]+", " ").replaceAll(" ?\n ?", "\n").trim(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}

	public boolean execute(String script) {
		// False in fallback mode as well as on a failed script, so callers can't tell the two
		// apart.
		return real != null && real.execute(script);
	}

	/** Routes the browser's connections through the given HTTP proxy. */
	public void setProxy(String host, int port, String user, String password) {
		// System properties are JVM-wide, so this affects every browser in the process, not just
		// this one.
		System.setProperty("network.proxy_host", host); //$NON-NLS-1$
		System.setProperty("network.proxy_port", String.valueOf(port)); //$NON-NLS-1$
	}

	public void setCreatorClassLoader(ClassLoader loader) {
		creatorClassLoader = loader;
	}

	public ClassLoader getCreatorClassLoader() {
		return creatorClassLoader;
	}

	/**
	 * Names a class whose public static methods the page's JavaScript may call, each as the function
	 * {@code <class's simple name>_<method>(...)} of every page (the creator class loader loads the
	 * class). Strings, numbers, booleans and arrays (for String[]) are handed on; for a parameter of
	 * type Object the page gives the name of one of its global functions, and the method gets a
	 * {@link PageCallback} that calls it. False when the page can't call the class. The functions are
	 * made once the browser has loaded its first page (an empty one unless a page was asked): on
	 * WebKitGTK a function made before a browser's first load is missing once another browser has
	 * loaded a page.
	 */
	public boolean addJavaScriptAllowedClass(String className) {
		if (real == null) {
			return false;
		}
		try {
			// Loaded and initialized through the creator loader when set, else this class's
			// loader; an unknown class returns false before anything is queued or recorded.
			Class<?> c = Class.forName(className, true, creatorClassLoader != null ? creatorClassLoader : getClass().getClassLoader());
			Runnable functions = () -> {
				// One BrowserFunction per method name; overloads share it and ClassFunction picks
				// the overload on each call.
				Set<String> names = new HashSet<String>();
				for (Method m : c.getMethods()) {
					if (Modifier.isStatic(m.getModifiers()) && names.add(m.getName())) {
						new ClassFunction(c, m.getName());
					}
				}
			};
			// After the first load the functions are made right away; before it they wait in the
			// queue.
			if (untilLoaded == null) {
				functions.run();
			} else {
				untilLoaded.add(functions);
				// If nothing has been loaded yet, an empty page is loaded so that a completion
				// event comes and runs the queue.
				if (!loadAsked) {
					loadAsked = true;
					real.setText(""); //$NON-NLS-1$
				}
			}
		} catch (ClassNotFoundException e) {
			return false;
		}
		// Recorded only when the class resolved; the result is List.add's true.
		return javaScriptAllowedClasses.add(className);
	}

	/** The page's functions of an allowed class's static method: calls the overload the arguments fit. */
	private class ClassFunction extends BrowserFunction {
		private final Class<?> type;
		private final String method;

		ClassFunction(Class<?> type, String method) {
			// The page name is the simple class name, an underscore and the method, e.g. static
			// method open of class a.b.Util becomes Util_open.
			super(real, type.getSimpleName() + '_' + method);
			this.type = type;
			this.method = method;
		}

		public Object function(Object[] args) {
			// Methods are tried in getMethods order, which the JVM doesn't fix; the first static
			// one with this name, the same argument count and convertible arguments is invoked.
			for (Method m : type.getMethods()) {
				Object[] values = m.getName().equals(method) && Modifier.isStatic(m.getModifiers())
						&& m.getParameterCount() == args.length ? convert(m.getParameterTypes(), args) : null;
				if (values != null) {
					try {
						Object result = m.invoke(null, values);
						// Values JavaScript takes directly pass through; any other result is
						// returned as its toString.
						return result == null || result instanceof String || result instanceof Number || result instanceof Boolean
								? result : result.toString();
					} catch (ReflectiveOperationException e) {
						// An exception thrown by the method itself is unwrapped from the
						// reflection wrapper and rethrown as the cause of an
						// IllegalStateException.
						throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
					}
				}
			}
			// No overload fit; the message is the function's page name.
			throw new IllegalArgumentException(getName());
		}

		/** The arguments as the parameter types take them; null when they don't fit. */
		private Object[] convert(Class<?>[] params, Object[] args) {
			Object[] values = new Object[args.length];
			for (int i = 0; i < args.length; i++) {
				Object a = args[i];
				Class<?> p = params[i];
				// Null goes to any reference parameter; null for a primitive falls through to the
				// end and rejects this overload.
				if (a == null && !p.isPrimitive()) {
					values[i] = null;
				} else if (p == String.class && !(a instanceof Object[])) {
					values[i] = String.valueOf(a);
				} else if (a instanceof Number && (p == int.class || p == Integer.class)) {
					values[i] = ((Number) a).intValue();
				} else if (a instanceof Number && (p == long.class || p == Long.class)) {
					values[i] = ((Number) a).longValue();
				} else if (a instanceof Number && (p == double.class || p == Double.class)) {
					values[i] = ((Number) a).doubleValue();
				} else if (a instanceof Boolean && (p == boolean.class || p == Boolean.class)) {
					values[i] = a;
				} else if (a instanceof Object[] && p == String[].class) {
					// Each element becomes a string with nulls kept, e.g. [1, 'x', null] gives
					// {"1.0", "x", null}.
					Object[] array = (Object[]) a;
					String[] strings = new String[array.length];
					for (int j = 0; j < array.length; j++) {
						strings[j] = array[j] == null ? null : String.valueOf(array[j]);
					}
					values[i] = strings;
				} else if (a instanceof String && p == Object.class) {
					values[i] = new PageCallback(Browser.this, (String) a);
				} else {
					// One unfit argument rejects the whole overload, and function() moves on to
					// the next method.
					return null;
				}
			}
			return values;
		}
	}

	/**
	 * A global function of the page handed to Java as a callback: {@code handleEvent(param)} calls it
	 * with the parameter's public fields as an object (a string as it is).
	 */
	public static class PageCallback {
		private final Browser browser;
		private final String function;

		public PageCallback(Browser browser, String function) {
			this.browser = browser;
			this.function = function;
		}

		public void handleEvent(Object param) throws Exception {
			Object value = param;
			// Strings, numbers and booleans go as they are; any other object becomes a JSON object
			// of its public fields read by reflection, so non-public state is never sent.
			if (param != null && !(param instanceof String || param instanceof Number || param instanceof Boolean)) {
				JSONObject fields = new JSONObject();
				for (Field f : param.getClass().getFields()) {
					fields.put(f.getName(), f.get(param));
				}
				value = fields;
			}
			// Name and value travel as one serialized JSON argument, so the function name reaches
			// the page as data, not as script text.
			JSONObject call = new JSONObject();
			call.put("f", function); //$NON-NLS-1$
			call.put("value", value); //$NON-NLS-1$
			// After the widget is disposed the call is dropped without error.
			if (!browser.isDisposed()) {
				// The page function runs only if it is a global function at that moment; otherwise
				// nothing happens.
				browser.execute("(function(a) { if (typeof window[a.f] == 'function') window[a.f](a.value); })(" //$NON-NLS-1$
						+ call.serialize() + ");"); //$NON-NLS-1$
			}
		}
	}

	public List<String> getJavaScriptAllowedClasses() {
		// The live list, not a copy; changes through it show here.
		return javaScriptAllowedClasses;
	}

	public void addTitleListener(final TitleListener l) {
		if (real == null)
			return;
		// Each SWT event is rewrapped with this composite as source; like every add method here,
		// this does nothing in fallback mode.
		real.addTitleListener(e -> l.changed(new TitleEvent(this, e.title)));
	}

	public void addStatusTextListener(final StatusTextListener l) {
		if (real == null)
			return;
		real.addStatusTextListener(e -> l.changed(new StatusTextEvent(this, e.text)));
	}

	public void addLocationListener(final LocationListener l) {
		if (real == null)
			return;
		real.addLocationListener(new org.eclipse.swt.browser.LocationListener() {
			public void changing(org.eclipse.swt.browser.LocationEvent e) {
				LocationEvent ev = new LocationEvent(Browser.this, e.location);
				l.changing(ev);
				// Copies the listener's veto back, so setting doit to false cancels the
				// navigation.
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
		// A listener that was never added is ignored.
		if (real != null && swt != null)
			real.removeProgressListener(swt);
	}

	public void addOpenWindowListener(final OpenWindowListener l) {
		if (real == null)
			return;
		real.addOpenWindowListener(e -> {
			// Only required is copied from the SWT event; browser stays this wrapper, as set by
			// WindowEvent's constructor.
			WindowEvent event = new WindowEvent(this);
			event.required = e.required;
			l.open(event);
		});
	}

	public void addCloseWindowListener(final CloseWindowListener l) {
		if (real == null)
			return;
		real.addCloseWindowListener(e -> l.close(new WindowEvent(this)));
	}

	/** New windows the page opens get a shell with a browser of their own, if every listener allows it. */
	public void addNewWindowListener(final NewWindowListener l) {
		if (real == null)
			return;
		real.addOpenWindowListener(e -> {
			// Asked with this browser's current URL; a false answer leaves the SWT event
			// untouched.
			if (l.onBeforeNewWindow(getUrl())) {
				Shell shell = new Shell(getDisplay());
				shell.setLayout(new FillLayout());
				Browser b = new Browser(shell, SWT.NONE);
				// Marked as already loading, so allowing JavaScript classes on the new browser
				// won't load an empty page over the one SWT is about to put there.
				b.loadAsked = true;
				// Handing SWT the new widget's browser makes the page's new window open inside it.
				e.browser = b.getRealBrowser();
				shell.open();
				l.onAfterNewWindow(b);
			}
		});
	}
}

// Start of the platform, as its launcher does it: runs EclipseStarter with the arguments, then ends the JVM with the
// application's exit code (23 asks for a restart, 24 for a relaunch); start.sh runs it.
public class Start {
	public static void main(String[] args) throws Exception {
		// The null second argument gives no splash handler; the result is whatever the application
		// returned.
		Object result = org.eclipse.core.runtime.adaptor.EclipseStarter.run(args, null);
		// A result that is not an Integer, null included, ends the JVM with 0.
		System.exit(result instanceof Integer ? ((Integer) result).intValue() : 0);
	}
}

// Stand-in for the document server's Java API: a DateRange object handed out by a session.
package lotus.domino;

public interface DateRange extends Base {
}

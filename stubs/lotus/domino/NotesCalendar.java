// Stand-in for the document server's Java API: a NotesCalendar object handed out by a session.
package lotus.domino;

public interface NotesCalendar extends Base {
}

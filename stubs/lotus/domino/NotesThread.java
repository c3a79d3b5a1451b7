// Stand-in for lotus.domino.NotesThread of the host platform (written from its callers in this tree).
package lotus.domino;

public class NotesThread {
}

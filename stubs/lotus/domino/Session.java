// Stand-in for lotus.domino.Session of the host platform (written from its callers in this tree).
package lotus.domino;

public class Session {
}

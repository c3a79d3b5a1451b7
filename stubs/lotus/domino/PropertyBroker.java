// Stand-in for the document server's Java API: a PropertyBroker object handed out by a session.
package lotus.domino;

public interface PropertyBroker extends Base {
}

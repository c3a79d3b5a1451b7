// Stand-in for the document server's Java API: a AgentContext object handed out by a session.
package lotus.domino;

public interface AgentContext extends Base {
}

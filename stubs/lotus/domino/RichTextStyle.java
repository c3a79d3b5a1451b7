// Stand-in for the document server's Java API: a RichTextStyle object handed out by a session.
package lotus.domino;

public interface RichTextStyle extends Base {
}

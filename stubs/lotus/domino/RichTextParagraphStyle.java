// Stand-in for the document server's Java API: a RichTextParagraphStyle object handed out by a session.
package lotus.domino;

public interface RichTextParagraphStyle extends Base {
}

// Stand-in for the ILOG rules library's business object model: a small working replacement
// written from this project's call sites, not the real library.
package ilog.rules.bom.serializer;

/**
 * Text that is not an object model; the message names the line.
 */
public class IlrSyntaxError extends Exception {

	private static final long serialVersionUID = 1L;

	public IlrSyntaxError(int line, String message) {
		super("line " + line + ": " + message);
	}
}

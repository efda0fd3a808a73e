// Stand-in for the rules language parser engine: a plain replacement written from this project's call sites, not the real library.
package ilog.rules.brl.util;

/**
 * Raised when a language definition cannot be loaded.
 */
public class IlrBRLError extends Exception {

	private static final long serialVersionUID = 1L;

	public IlrBRLError(String message, Throwable cause) {
		super(message, cause);
	}
}

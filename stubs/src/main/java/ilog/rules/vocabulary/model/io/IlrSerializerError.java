// Stand-in for the ILOG rules library's vocabulary: a small working replacement written from
// this project's call sites, not the real library.
package ilog.rules.vocabulary.model.io;

/**
 * A vocabulary text that cannot be read.
 */
public class IlrSerializerError extends Exception {

	private static final long serialVersionUID = 1L;

	public IlrSerializerError(String message) {
		super(message);
	}

	public IlrSerializerError(String message, Throwable cause) {
		super(message, cause);
	}
}

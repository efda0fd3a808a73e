// Stand-in for the rules language parser engine: a plain replacement written from this project's call sites, not the real library.
package ilog.rules.brl;

/**
 * A message of a parse: a syntax error of the text or a semantic error of the tree.
 */
public class IlrBRLMarker {

	public enum Severity { INFO, WARNING, ERROR }

	private final Severity severity;
	private final String message;

	public IlrBRLMarker(Severity severity, String message) {
		this.severity = severity;
		this.message = message;
	}

	public boolean isInfo() {
		return severity == Severity.INFO;
	}

	public boolean isWarning() {
		return severity == Severity.WARNING;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return severity + ": " + message;
	}
}

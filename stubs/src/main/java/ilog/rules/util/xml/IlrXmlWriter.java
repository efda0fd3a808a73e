// Stand-in for the ILOG rules library's XML writer: a small working replacement written from this
// project's call sites, not the real library.
package ilog.rules.util.xml;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * Writes XML text straight through to the Writer it wraps.
 */
public class IlrXmlWriter extends PrintWriter {

	public IlrXmlWriter(Writer out) {
		super(out);
	}
}

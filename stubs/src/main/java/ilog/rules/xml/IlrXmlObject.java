// Stand-in for the ILOG rules library's XML object base class: a small working replacement written
// from this project's call sites, not the real library.
package ilog.rules.xml;

/**
 * The default superclass of the classes of a business object model.
 */
public class IlrXmlObject {
}

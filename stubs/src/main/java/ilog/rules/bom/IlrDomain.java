// Stand-in for the ILOG rules library's business object model: a small working replacement
// written from this project's call sites, not the real library.
package ilog.rules.bom;

/**
 * The domain of a class or an attribute (a collection or an enumeration).
 */
public interface IlrDomain {
}

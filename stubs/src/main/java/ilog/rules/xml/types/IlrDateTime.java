// Stand-in for the ILOG rules library's XML schema types: a small working replacement written from
// this project's call sites, not the real library.
package ilog.rules.xml.types;

/**
 * The XML schema date and time type.
 */
public class IlrDateTime {
}

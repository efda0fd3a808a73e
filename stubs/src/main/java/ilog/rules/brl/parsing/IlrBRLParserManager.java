// Stand-in for the rules language parser engine: a plain replacement written from this project's call sites, not the real library.
package ilog.rules.brl.parsing;

/**
 * Holds the type a parser manager passes on when it creates a parser.
 */
public class IlrBRLParserManager {

	/**
	 * Facts about the language of a parser; the stand-in has none.
	 */
	public static class LanguageInfo {
	}
}

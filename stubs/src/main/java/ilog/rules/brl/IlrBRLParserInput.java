// Stand-in for the rules language parser engine: a plain replacement written from this project's call sites, not the real library.
package ilog.rules.brl;

import ilog.rules.brl.brldf.IlrBRLDefinition;

import java.util.Locale;

/**
 * The text to parse, with its locale and language definition.
 */
public interface IlrBRLParserInput {

	String getText();

	Locale getLocale();

	IlrBRLDefinition getLanguageDefinition();
}

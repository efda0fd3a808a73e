// Stand-in for the rules language parser engine: a plain replacement written from this project's call sites, not the real library.
package ilog.rules.brl.parsing;

import ilog.rules.brl.IlrBRLParserInput;
import ilog.rules.brl.brldf.IlrBRLDefinition;

import java.util.Locale;

public class IlrBRLDefaultParserInput implements IlrBRLParserInput {

	private final String text;
	private final Locale locale;
	private final IlrBRLDefinition definition;

	public IlrBRLDefaultParserInput(String text, Locale locale, IlrBRLDefinition definition) {
		this.text = text;
		this.locale = locale;
		this.definition = definition;
	}

	public String getText() {
		return text;
	}

	public Locale getLocale() {
		return locale;
	}

	public IlrBRLDefinition getLanguageDefinition() {
		return definition;
	}
}

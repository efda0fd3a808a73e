// Stand-in for the rules language parser engine: a plain replacement written from this project's call sites, not the real library.
package ilog.rules.brl.parsing;

import com.ibm.bdsl.runtime.DSLSemanticAction;
import com.ibm.bdsl.runtime.DSLSemanticExtension;
import com.ibm.bdsl.runtime.DSLSemanticTree;

import ilog.rules.brl.IlrBRL;
import ilog.rules.brl.IlrBRLMarker;
import ilog.rules.brl.IlrBRLParserInput;
import ilog.rules.brl.brldf.IlrBRLDefinition;
import ilog.rules.brl.brldf.IlrBRLVariable;
import ilog.rules.brl.brldf.IlrTypeInfo;
import ilog.rules.brl.semantic.IlrBRLSemanticContextExtension;
import ilog.rules.brl.syntaxtree.IlrSyntaxTree;
import ilog.rules.vocabulary.model.IlrCardinality;
import ilog.rules.vocabulary.model.IlrConcept;
import ilog.rules.vocabulary.model.IlrFactType;
import ilog.rules.vocabulary.model.IlrRole;
import ilog.rules.vocabulary.model.IlrSentence;
import ilog.rules.vocabulary.model.IlrSentenceCategory;
import ilog.rules.vocabulary.model.IlrVocabulary;
import ilog.rules.vocabulary.model.helper.IlrVocabularyHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A plain recursive parser (not an Earley parser) of a text against a vocabulary. It understands:
 * <ul>
 * <li>a variable of the variable provider, quoted: <code>'the customer'</code>;</li>
 * <li>an implicit variable: <code>each &lt;concept label&gt;</code>, as declared in an open scope of the semantic
 * context;</li>
 * <li>number and <code>"string"</code> literals;</li>
 * <li>the NAVIGATION sentences of the vocabulary: in a template the last role of the fact type is the result,
 * written as its label (with an optional "the"), the other roles are operands;</li>
 * <li>NAVIGATION templates "{i} words {j}" as infix operators, from the lowest precedence: or, and, the
 * comparisons, + -, * /;</li>
 * <li><code>the average|sum|minimum|maximum &lt;attribute&gt; of &lt;collection&gt;</code> and
 * <code>the number of &lt;collection&gt;</code>, the collection optionally followed by
 * <code>where &lt;condition&gt;</code>. The language definition's filtered collection condition action is
 * started before the condition and stopped after it, or cancelled when the condition does not parse.</li>
 * </ul>
 * Sentence nodes are named by the name of their fact type and hold the sentence id as value.
 */
public class IlrBRLEarleyParser {

	private static final String NUMBER = "ilog.rules.brl.Number";
	private static final String BOOLEAN = "ilog.rules.brl.Boolean";
	private static final List<String> AGGREGATES = Arrays.asList("average", "sum", "minimum", "maximum");
	private static final Map<String, Integer> PRECEDENCE = Map.of("or", 1, "and", 2, "equals", 3, "is more than", 3,
			"is less than", 3, "+", 4, "-", 4, "*", 5, "/", 5);

	private final IlrVocabulary vocabulary;
	private final IlrBRLSemanticContextExtension extension;
	private final List<Navigation> navigations = new ArrayList<Navigation>();
	private final List<Navigation> operators = new ArrayList<Navigation>();

	public IlrBRLEarleyParser(IlrVocabulary vocabulary, IlrBRLSemanticContextExtension extension) {
		this.vocabulary = vocabulary;
		this.extension = extension;
		for (IlrFactType factType : vocabulary.getFactTypes()) {
			for (IlrSentence sentence : factType.getSentences()) {
				if (sentence.getCategory() == IlrSentenceCategory.NAVIGATION_LITERAL && factType.getRoles().size() > 1) {
					Navigation navigation = new Navigation(factType, sentence);
					if (navigation.template.isEmpty() || !navigation.isOperand(navigation.template.get(0))) {
						navigations.add(navigation);
					} else if (navigation.precedence > 0) {
						operators.add(navigation);
					}
				}
			}
		}
	}

	public IlrVocabulary getVocabulary() {
		return vocabulary;
	}

	/**
	 * Parses the whole text. Returns null, with an error marker added to the configuration's markers, when
	 * the text does not parse; else runs the semantic extension's post-processors on the tree.
	 */
	public IlrSyntaxTree parse(IlrBRLParserInput input, IlrBRLDefaultParserConfiguration configuration, Object unused) {
		Run run = new Run(input.getText(), configuration.getVariableProvider().getVariables(), input.getLanguageDefinition());
		IlrSyntaxTree.Node root = run.expression(1);
		if (root == null || run.pos < run.tokens.size()) {
			String error = run.furthest < run.tokens.size() ? "at offset " + run.tokens.get(run.furthest).offset + " near '"
					+ run.tokens.get(run.furthest).text + "'" : "at the end of the text";
			configuration.getMarkers().add(new IlrBRLMarker(IlrBRLMarker.Severity.ERROR, "Syntax error " + error));
			return null;
		}
		IlrSyntaxTree tree = new IlrSyntaxTree(root, input.getText());
		extension.getSemanticContext().setMarkers(configuration.getMarkers());
		for (IlrBRL.SyntaxTreeProcessor processor : extension.getPostProcessors()) {
			processor.postProcess(tree, extension);
		}
		return tree;
	}

	private static class Token {
		/** 'w' word, 's' symbol, 'n' number, '\'' variable, '"' string, '{' positional placeholder */
		final char kind;
		final String text;
		final int offset;

		Token(char kind, String text, int offset) {
			this.kind = kind;
			this.text = text;
			this.offset = offset;
		}

		String inner() {
			return text.substring(1, text.length() - 1);
		}
	}

	private static List<Token> tokenize(String text) {
		List<Token> tokens = new ArrayList<Token>();
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			int start = i++;
			char kind = 's';
			if (Character.isLetter(c)) {
				while (i < text.length() && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_')) {
					i++;
				}
				kind = 'w';
			} else if (Character.isDigit(c)) {
				while (i < text.length() && (Character.isDigit(text.charAt(i))
						|| text.charAt(i) == '.' && i + 1 < text.length() && Character.isDigit(text.charAt(i + 1)))) {
					i++;
				}
				kind = 'n';
			} else if ((c == '\'' || c == '"' || c == '{' && i < text.length() && Character.isDigit(text.charAt(i)))
					&& text.indexOf(c == '{' ? '}' : c, i) > 0) {
				i = text.indexOf(c == '{' ? '}' : c, i) + 1;
				kind = c;
			} else if (Character.isWhitespace(c)) {
				continue;
			}
			tokens.add(new Token(kind, text.substring(start, i), start));
		}
		return tokens;
	}

	/**
	 * A NAVIGATION sentence with its template read into tokens. A template "{i} words {j}" whose words are a
	 * known operator is an infix operator.
	 */
	private static class Navigation {
		final IlrFactType factType;
		final String sentenceId;
		final List<Token> template;
		final String operator;
		final int precedence;

		Navigation(IlrFactType factType, IlrSentence sentence) {
			this.factType = factType;
			this.sentenceId = factType.getIdentifier() + "/" + sentence.getName();
			this.template = tokenize(sentence.getTextTemplate());
			String words = null;
			if (template.size() > 2 && isOperand(template.get(0)) && isOperand(template.get(template.size() - 1))) {
				words = "";
				for (Token token : template.subList(1, template.size() - 1)) {
					words += (words.isEmpty() ? "" : " ") + token.text;
				}
			}
			this.operator = words;
			this.precedence = words == null ? 0 : PRECEDENCE.getOrDefault(words, 0);
		}

		boolean isOperand(Token token) {
			return token.kind == '{' && index(token) != factType.getRoles().size() - 1;
		}

		int index(Token placeholder) {
			return Integer.parseInt(placeholder.inner().split(",")[0].trim());
		}

		IlrRole role(Token placeholder) {
			return factType.getRole(index(placeholder));
		}

		IlrRole result() {
			return factType.getRole(factType.getRoles().size() - 1);
		}
	}

	private static IlrTypeInfo typeInfo(IlrRole role) {
		return new IlrTypeInfo(role.getConcept(), role.getCardinality());
	}

	private boolean compatible(IlrConcept actual, IlrConcept expected) {
		return actual != null && expected != null && (actual.getIdentifier().equals(expected.getIdentifier())
				|| IlrVocabularyHelper.isSubConceptOf(actual, expected, vocabulary));
	}

	private boolean fits(IlrSyntaxTree.Node operand, IlrRole role) {
		return operand.getTypeInfo().getCardinality() != IlrCardinality.MULTIPLE_LITERAL
				&& compatible(operand.getTypeInfo().getConcept(), role.getConcept());
	}

	/**
	 * The state of one parse. Each rule returns its node and moves pos past it, or returns null; callers
	 * put pos back when they try another way.
	 */
	private class Run {
		final String text;
		final List<Token> tokens;
		final Collection<IlrBRLVariable> variables;
		final IlrBRLDefinition definition;
		int pos;
		int furthest;

		Run(String text, Collection<IlrBRLVariable> variables, IlrBRLDefinition definition) {
			this.text = text;
			this.tokens = tokenize(text);
			this.variables = variables;
			this.definition = definition;
		}

		boolean word(String word) {
			if (pos < tokens.size() && "wsn".indexOf(tokens.get(pos).kind) >= 0 && tokens.get(pos).text.equalsIgnoreCase(word)) {
				pos++;
				return true;
			}
			furthest = Math.max(furthest, pos);
			return false;
		}

		boolean label(String label) {
			if (label == null) {
				return false;
			}
			for (Token token : tokenize(label)) {
				if (!word(token.text)) {
					return false;
				}
			}
			return true;
		}

		IlrSyntaxTree.Node node(String name, int from, IlrTypeInfo typeInfo, Object value, IlrBRLVariable variable,
				boolean implicit, IlrSyntaxTree.Node... subNodes) {
			Token last = tokens.get(pos - 1);
			int offset = tokens.get(from).offset;
			IlrSyntaxTree.Node node = new IlrSyntaxTree.Node(name, offset, last.offset + last.text.length() - offset,
					typeInfo, value, variable, implicit);
			for (IlrSyntaxTree.Node subNode : subNodes) {
				node.addSubNode(subNode);
			}
			return node;
		}

		IlrTypeInfo single(String conceptId) {
			return new IlrTypeInfo(vocabulary.getConcept(conceptId), IlrCardinality.SINGLE_LITERAL);
		}

		/**
		 * Operands joined by the operators of at least the given precedence, left to right.
		 */
		IlrSyntaxTree.Node expression(int precedence) {
			int start = pos;
			IlrSyntaxTree.Node left = primary();
			while (left != null) {
				int before = pos;
				IlrSyntaxTree.Node joined = null;
				for (Navigation operator : operators) {
					pos = before;
					if (operator.precedence >= precedence && label(operator.operator)) {
						IlrSyntaxTree.Node right = expression(operator.precedence + 1);
						if (right != null && fits(left, operator.role(operator.template.get(0)))
								&& fits(right, operator.role(operator.template.get(operator.template.size() - 1)))) {
							joined = node(operator.factType.getName(), start, typeInfo(operator.result()), operator.sentenceId, null,
									false, left, right);
							break;
						}
					}
				}
				if (joined == null) {
					pos = before;
					return left;
				}
				left = joined;
			}
			return null;
		}

		IlrSyntaxTree.Node primary() {
			int start = pos;
			Token token = pos < tokens.size() ? tokens.get(pos) : null;
			if (token == null) {
				furthest = Math.max(furthest, pos);
				return null;
			}
			if (token.kind == '\'') {
				for (IlrBRLVariable variable : variables) {
					if (variable.getName().equals(token.inner())) {
						pos++;
						return node("variable", start, new IlrTypeInfo(variable.getConcept(), variable.getCardinality()),
								variable.getName(), variable, false);
					}
				}
				furthest = Math.max(furthest, pos);
				return null;
			}
			if (token.kind == 'n' || token.kind == '"') {
				pos++;
				return token.kind == 'n' ? node("literal.number", start, single(NUMBER), new BigDecimal(token.text), null, false)
						: node("literal.string", start, single("ilog.rules.brl.String"), token.inner(), null, false);
			}
			IlrSyntaxTree.Node node = implicitVariable();
			if (node == null) {
				node = aggregate();
			}
			return node != null ? node : navigation();
		}

		/**
		 * each &lt;concept label&gt;, the longest label whose variable is declared in an open scope.
		 */
		IlrSyntaxTree.Node implicitVariable() {
			int start = pos;
			if (!word("each")) {
				return null;
			}
			IlrBRLVariable variable = null;
			int end = -1;
			for (IlrConcept candidate : vocabulary.getConcepts()) {
				pos = start + 1;
				IlrBRLVariable declared = extension.getSemanticContext().findVariable("each " + candidate.getLabel());
				if (declared != null && label(candidate.getLabel()) && pos > end) {
					variable = declared;
					end = pos;
				}
			}
			if (variable == null) {
				pos = start;
				return null;
			}
			pos = end;
			return node("variable", start, new IlrTypeInfo(variable.getConcept(), variable.getCardinality()), variable.getName(),
					variable, true);
		}

		IlrSyntaxTree.Node aggregate() {
			int start = pos;
			IlrSyntaxTree.Node node = null;
			if (word("the") && word("number") && word("of")) {
				IlrSyntaxTree.Node collection = collection();
				if (collection != null) {
					node = node("aggregate.aggregate", start, single(NUMBER), "number", null, false,
							node("aggregate.count", start, collection.getTypeInfo(), null, null, false, collection));
				}
			} else {
				for (String function : AGGREGATES) {
					pos = start;
					if (word("the") && word(function)) {
						node = aggregateOf(start, function);
						break;
					}
				}
			}
			if (node == null) {
				pos = start;
			}
			return node;
		}

		/**
		 * &lt;attribute&gt; of &lt;collection&gt;: a numeric attribute of the collection's element concept.
		 */
		IlrSyntaxTree.Node aggregateOf(int start, String function) {
			int attributeStart = pos;
			for (Navigation attribute : navigations) {
				pos = attributeStart;
				if (attribute.factType.getRoles().size() == 2 && compatible(attribute.result().getConcept(), vocabulary.getConcept(NUMBER))
						&& label(attribute.result().getLabel())) {
					IlrSyntaxTree.Node attributeNode = node(attribute.factType.getName(), attributeStart, typeInfo(attribute.result()),
							attribute.sentenceId, null, false);
					IlrSyntaxTree.Node collection = word("of") ? collection() : null;
					if (collection != null && compatible(collection.getTypeInfo().getConcept(), attribute.factType.getRole(0).getConcept())) {
						return node("aggregate.aggregate", start, single(NUMBER), function, null, false, collection, attributeNode);
					}
				}
			}
			return null;
		}

		/**
		 * A many-valued operand, named "coll", optionally filtered by a where condition.
		 */
		IlrSyntaxTree.Node collection() {
			int start = pos;
			IlrSyntaxTree.Node collection = primary();
			if (collection == null || collection.getTypeInfo().getCardinality() != IlrCardinality.MULTIPLE_LITERAL) {
				pos = start;
				return null;
			}
			IlrSyntaxTree.Node coll = node("coll", start, collection.getTypeInfo(), null, null, false, collection);
			int where = pos;
			if (!word("where")) {
				return coll;
			}
			DSLSemanticExtension semanticExtension = (DSLSemanticExtension) extension;
			DSLSemanticAction action = conditionAction();
			action.startNode("condition", semanticExtension);
			IlrSyntaxTree.Node condition = expression(1);
			if (condition == null || !compatible(condition.getTypeInfo().getConcept(), vocabulary.getConcept(BOOLEAN))) {
				action.cancelNode("condition", semanticExtension);
				pos = where;
				return coll;
			}
			IlrSyntaxTree.Node conditionNode = node("condition", where + 1, condition.getTypeInfo(), null, null, false, condition);
			action.stopNode("condition", new DSLSemanticTree(new IlrSyntaxTree(conditionNode, text)).getRoot(), semanticExtension);
			return node("aggregate.filtered_collection", start, collection.getTypeInfo(), null, null, false, coll, conditionNode);
		}

		/**
		 * A new instance of the action the language definition names for a filtered collection's condition.
		 */
		DSLSemanticAction conditionAction() {
			String name = definition.getFilteredCollectionConditionAction();
			try {
				return Class.forName(name, true, extension.getClass().getClassLoader()).asSubclass(DSLSemanticAction.class)
						.getConstructor(String[].class).newInstance((Object) new String[0]);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("cannot create the semantic action " + name, e);
			}
		}

		/**
		 * The NAVIGATION sentence that matches the most text here.
		 */
		IlrSyntaxTree.Node navigation() {
			int start = pos;
			IlrSyntaxTree.Node best = null;
			int end = start;
			for (Navigation navigation : navigations) {
				pos = start;
				IlrSyntaxTree.Node node = sentence(navigation, start);
				if (node != null && pos > end) {
					best = node;
					end = pos;
				}
			}
			pos = end;
			return best;
		}

		IlrSyntaxTree.Node sentence(Navigation navigation, int start) {
			List<IlrSyntaxTree.Node> operands = new ArrayList<IlrSyntaxTree.Node>();
			for (Token token : navigation.template) {
				if (token.kind != '{') {
					if (!word(token.text)) {
						return null;
					}
				} else if (!navigation.isOperand(token)) {
					int before = pos;
					if (!(word("the") && label(navigation.result().getLabel()))) {
						pos = before;
						if (!label(navigation.result().getLabel())) {
							return null;
						}
					}
				} else {
					IlrSyntaxTree.Node operand = primary();
					if (operand == null || !fits(operand, navigation.role(token))) {
						return null;
					}
					operands.add(operand);
				}
			}
			return node(navigation.factType.getName(), start, typeInfo(navigation.result()), navigation.sentenceId, null, false,
					operands.toArray(new IlrSyntaxTree.Node[0]));
		}
	}
}

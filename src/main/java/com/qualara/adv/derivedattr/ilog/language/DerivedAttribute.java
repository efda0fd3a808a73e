/*
 * Provides semantic checkers and actions for a rule-language parser that limit which vocabulary
 * sentences, expressions and variables it may offer. Most filters read properties stored on the
 * DSLSemanticExtension: the object concept, the related concepts, the current attribute and the
 * current object's derived attributes. They resolve each sentence's fact type to its business
 * object model member and compare the display name of the member's declaring class.
 * FilteredCollectionScope declares an implicit variable for each non-built-in concept and tags it
 * with FCVar. FilteredCollectionFilter.acceptVariable and the post-processor use that tag to
 * require an enclosing condition whose "coll" node matches the variable's concept. The constructor
 * registers the post-processor, which reports unmatched variables as semantic errors after
 * parsing.
 */
package com.qualara.adv.derivedattr.ilog.language;

import com.ibm.bdsl.runtime.DSLSemanticAction;
import com.ibm.bdsl.runtime.DSLSemanticChecker;
import com.ibm.bdsl.runtime.DSLSemanticExtension;
import com.ibm.bdsl.runtime.DSLSemanticNode;
import com.ibm.bdsl.runtime.DSLSemanticTree;
import com.ibm.bdsl.runtime.DSLSemanticTreeHelper;
import com.qualara.adv.Copyright;

import ilog.rules.bom.IlrClass;
import ilog.rules.bom.IlrMember;
import ilog.rules.bom.IlrObjectModel;
import ilog.rules.bom.IlrType;
import ilog.rules.brl.IlrBRL;
import ilog.rules.brl.brldf.IlrBRLVariable;
import ilog.rules.brl.brldf.IlrBRLVariableImpl;
import ilog.rules.brl.brldf.IlrTypeInfo;
import ilog.rules.brl.semantic.IlrBRLSemanticContext;
import ilog.rules.brl.semantic.IlrBRLSemanticContextExtension;
import ilog.rules.brl.syntaxtree.IlrSyntaxTree;
import ilog.rules.brl.syntaxtree.IlrSyntaxTreeHelper;
import ilog.rules.vocabulary.model.IlrCardinality;
import ilog.rules.vocabulary.model.IlrConcept;
import ilog.rules.vocabulary.model.IlrDefaultVocabularyVisitor;
import ilog.rules.vocabulary.model.IlrFactType;
import ilog.rules.vocabulary.model.IlrSentence;
import ilog.rules.vocabulary.model.IlrSentenceCategory;
import ilog.rules.vocabulary.model.IlrVocabulary;
import ilog.rules.vocabulary.model.bom.IlrBOMVocabulary;
import ilog.rules.vocabulary.model.bom.IlrBOMVocabularyHelper;
import ilog.rules.vocabulary.model.helper.IlrVocabularyHelper;
import ilog.rules.vocabulary.model.impl.IlrVocabularySetImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Example Services\r\n\r\n\u00a9 Copyright Example Corp. 2013, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class DerivedAttribute extends DSLSemanticExtension {

    /**
     * Key of a String property compared with the declaring-class display name of a sentence's
     * member by NumberOfExpressionFilter and BasicExpressionFilter.
     */
    public static final String OBJECT_CONCEPT = "ObjectConcept";

    /**
     * Key of a List<String> property of class display names; FunctionExpressionFilter only checks
     * that it is non-empty, while AggregationExpressionFilter checks membership.
     */
    public static final String RELATED_CONCEPTS =  "RelatedConcepts";

    /**
     * Key of a String property holding a member display name that BasicExpressionFilter always
     * rejects; a null value turns that exclusion off.
     */
    public static final String CURRENT_ATTRIBUTE_CONCEPT = "CurrentAttributeConcept";

    /**
     * Key of a List<String> of member display names that ConditionExpressionFilter and
     * BasicExpressionFilter reject even when the class matches; a null value means no exclusions.
     */
    public static final String CURRENT_OBJECT_DERIVED_ATTRIBUTES = "CurrentObjectDerivedAttributes";


    /**
     * Logger class
     */
    private static Logger c_log = Logger.getLogger( DerivedAttribute.class );

    /**
     * Accepts function expressions only when related concepts are set on the extension
     */
    public static class FunctionExpressionFilter extends DSLSemanticChecker {
    	public FunctionExpressionFilter(String[] args) {super(args);}

    	/**
    	 * accepts the expression if the related concepts list is not empty
    	 */
        public boolean acceptExpression(DSLSemanticExtension extension, DSLSemanticNode that, String exprName, IlrTypeInfo typeInfo) {
        	c_log.debug("FunctionExpressionFilter.acceptExpression .... ");

        	List<String> relatedClasses = null;

         	// An absent property reads as null and is treated like an empty list, so the
         	// expression is rejected.
         	relatedClasses = (List<String>)extension.getProperty( RELATED_CONCEPTS );

         	if( relatedClasses != null && !relatedClasses.isEmpty() ) {
    			return true;
         	}

         	return false;
        }
    }


    /**
     * Filters aggregation sentences by the related concepts
     */
    public static class AggregationExpressionFilter extends DSLSemanticChecker {
        public AggregationExpressionFilter(String[] args) {
            super(args);
        }

        /**
         * accepts a sentence only if its member is declared by one of the related concepts.
         *
         * @return true if the sentence is accepted
         */
        @Override
        public boolean acceptSentence(DSLSemanticExtension extension, DSLSemanticNode that, IlrSentence sentence ) {

           	c_log.debug( "AggregationExpressionFilter.acceptSentence ..... " );

        	IlrVocabulary voc = extension.getVocabulary();

        	// Only a vocabulary set is inspected; any other vocabulary, or an empty set, falls
        	// through to the final return and the sentence is accepted.
        	if( voc instanceof IlrVocabularySetImpl ) {

	        	IlrVocabularySetImpl vocSet = (IlrVocabularySetImpl)voc;

	        	List<?> vocabularies = vocSet.getVocabularies();

	            c_log.debug("  - vocabularies.size = " + vocabularies.size() );

	            if( !vocabularies.isEmpty() ) {

	            	Object firstVoc = vocabularies.get( 0 );

	            	c_log.debug("  - vocabulary type = " + firstVoc.getClass().getName() );

	            	// The cast assumes the first vocabulary in the set is a BOM vocabulary, and
	            	// only that one is used to resolve members.
	            	IlrBOMVocabulary bomVoc = (IlrBOMVocabulary)firstVoc;

	            	IlrObjectModel bom = bomVoc.getObjectModel();

	            	// Maps the sentence's fact type to the BOM member it verbalizes; when no
	            	// member is found the sentence is rejected below.
	            	IlrMember member = IlrBOMVocabularyHelper.getMember(bom, sentence.getFactType() );

	 	            if( member != null ) {
	            		String memberDisplayName = member.getDisplayName();

	            		c_log.debug("  - memberDisplayName = " + memberDisplayName );

	            		IlrClass bomClass = member.getDeclaringClass();

	            		String bomClassName = bomClass.getDisplayName();

	               		c_log.debug("  - bomClassName = " + bomClassName );

	            		List<String> acceptClasses = null;
	            		// This path expects RELATED_CONCEPTS to be set, because the list is
	            		// iterated when debug is on and then queried.
	            		acceptClasses = (List<String>)extension.getProperty( RELATED_CONCEPTS );

	            		if( c_log.isDebugEnabled() ) {
	            			c_log.debug("  - acceptClasses - ");
		     				 for( String className : acceptClasses ) {
		     					c_log.debug("  - acceptClasses.className = " + className );
		     				 }
	            		}

	            		// The match is by display name, e.g. RELATED_CONCEPTS ["customer",
	            		// "order"] and a member declared by a class displayed as "order" gives
	            		// true; a class displayed as "item" gives false.
	            		if( acceptClasses.contains( bomClassName )) {
	            			c_log.debug("  - acceptClasses.contains(bomClassName) = true");
	            			return true;
	            		} else {
	            			c_log.debug("  - acceptClasses.contains(bomClassName) = false");
	            			return false;
	            		}

	            	} else {
	            		c_log.debug("  - member == null" );
	            		return false;
	            	}
	            }
             }

        	return true;
        }

        /**
         * Rejects all <code>expression</code>s.
         */
        public boolean acceptExpression(DSLSemanticExtension extension, DSLSemanticNode that, String exprName, IlrTypeInfo typeInfo) {
            return false;
        }
    }


    /**
     * Accepts only collection or array members of the current object concept
     */
    public static class NumberOfExpressionFilter extends DSLSemanticChecker {
        public NumberOfExpressionFilter(String[] args) {
            super(args);
        }

        /**
         * accepts a sentence only if its member belongs to the object concept and is a collection or an array.
         *
         * @return true if the sentence is accepted
         */
        @Override
        public boolean acceptSentence(DSLSemanticExtension extension, DSLSemanticNode that, IlrSentence sentence ) {

           	c_log.debug( "NumberOfExpressionFilter.acceptSentence ..... " );

        	IlrVocabulary voc = extension.getVocabulary();

        	if( voc instanceof IlrVocabularySetImpl ) {

	        	IlrVocabularySetImpl vocSet = (IlrVocabularySetImpl)voc;

	        	List<?> vocabularies = vocSet.getVocabularies();

	            if( !vocabularies.isEmpty() ) {

	            	Object firstVoc = vocabularies.get( 0 );

	            	IlrBOMVocabulary bomVoc = (IlrBOMVocabulary)firstVoc;

	            	IlrObjectModel bom = bomVoc.getObjectModel();

	            	IlrFactType factType = sentence.getFactType();

	            	String factTypeName = factType.getName();

	            	IlrMember member = IlrBOMVocabularyHelper.getMember(bom, sentence.getFactType() );

	 	            if( member != null ) {
	            		String memberDisplayName = member.getDisplayName();

	            		c_log.debug("  memberDisplayName = " + memberDisplayName );

	            		IlrClass bomClass = member.getDeclaringClass();

	            		String bomClassName = bomClass.getDisplayName();

	            		c_log.debug("  bomClassName = " + bomClassName );

	            		String currentConcept = null;
	            		// OBJECT_CONCEPT is expected to be set whenever a member is resolved,
	            		// since equals is called on it.
	            		currentConcept = (String)extension.getProperty( OBJECT_CONCEPT );

	            		if( currentConcept.equals(bomClassName) ) {
	            			IlrType type = member.getMemberType();

	            			String typeName = type.getName();

	            			c_log.debug("  typeName = " + typeName );

	                		boolean isArray = type.isArray();

	                		boolean hasArrayType = type.hasArrayType();

		            		// The type name must be exactly "Collection", or the type must be an
		            		// array or have an array type, e.g. a member of type "Collection" on
		            		// the object concept is accepted and one of type "String" is rejected.
		            		if( typeName.equals( "Collection" ) || isArray || hasArrayType ) {
		            			return true;
		            		}
	            		}

	            		// Members of any other class, and non-collection members of the object
	            		// concept, are rejected.
	            		return false;

	            	} else {
	            		return false;
	            	}
	             }
             }

        	// Reached only when the vocabulary is not a set or the set is empty; such sentences
        	// are accepted.
        	c_log.debug("NumberOfExpressionFilter.acceptSentence ..... no voc - return true ");

        	return true;
        }
    }

    /**
     * Accepts only sentences on concepts used in the current expression
     */
    public static class ConditionExpressionFilter extends DSLSemanticChecker {
        public ConditionExpressionFilter(String[] args) {
            super(args);
        }

         /**
         * rejects all values
         *
         * @return false for all values
         */
        public boolean acceptValue(DSLSemanticExtension extension, DSLSemanticNode that, IlrConcept concept) {
        	c_log.debug("ConditionExpressionFilter.acceptValue - " + concept.getName() );

        	return false;
        }

        /**
         * Rejects all concepts; with acceptValue, acceptVariable, acceptExpression and
         * acceptElement also returning false, only sentences can pass this filter.
         */
        public boolean acceptConcept(DSLSemanticExtension extension, DSLSemanticNode that, IlrConcept concept ) {
        	return false;
        }

         /**
         * accepts a sentence only if its member is declared by a concept found along the first-child path
         * of the semantic tree and is not a derived attribute of the current object.
         *
         * @return true if the sentence is accepted
         */
        @Override
        public boolean acceptSentence(DSLSemanticExtension extension, DSLSemanticNode node, IlrSentence sentence ) {

           	c_log.debug( "ConditionExpressionFilter.acceptSentence ..... " );

        	IlrVocabulary voc = extension.getVocabulary();

        	if( voc instanceof IlrVocabularySetImpl ) {

	        	IlrVocabularySetImpl vocSet = (IlrVocabularySetImpl)voc;

	        	List<?> vocabularies = vocSet.getVocabularies();

	            c_log.debug("  vocabularies.size = " + vocabularies.size() );

	            if( !vocabularies.isEmpty() ) {

	            	Object firstVoc = vocabularies.get( 0 );

	            	c_log.debug("  - vocabulary type = " + firstVoc.getClass().getName() );

	            	IlrBOMVocabulary bomVoc = (IlrBOMVocabulary)firstVoc;

	            	IlrObjectModel bom = bomVoc.getObjectModel();

	            	IlrMember member = IlrBOMVocabularyHelper.getMember(bom, sentence.getFactType() );

	 	            if( member != null ) {
	            		String memberDisplayName = member.getDisplayName();

	            		c_log.debug("  - memberDisplayName = " + memberDisplayName );

	            		IlrClass bomClass = member.getDeclaringClass();

	            		String bomClassName = bomClass.getDisplayName();

	               		c_log.debug("  - bomClassName = " + bomClassName );

	               		// Collects the concept identifiers met along the leftmost path of the
	               		// whole semantic tree.
	               		List<String> expressionRelatedClasses = new ArrayList<String>();

	               		// Without a node the list stays empty, so any sentence whose member
	               		// resolves is rejected.
	               		if( node != null ) {
	               			String nodeName = node.getName();

		               		c_log.debug("  - nodeName = " + nodeName );

		            		DSLSemanticTree semanticTree = node.getSemanticTree();

		            		// The walk starts at the tree root, not at the given node, and follows
		            		// child 0 down to a leaf; the root's own concept is never read. E.g.
		            		// root, then a child with concept "customer", then a child without a
		            		// concept yields ["customer"].
		            		DSLSemanticNode rootNode = semanticTree.getRoot();

		            		DSLSemanticNode childNode = rootNode;

		            		while( childNode.getChildCount() > 0 ) {
		            			childNode = childNode.getChild( 0 );

			            		String childNodeName = childNode.getName();

			            		c_log.debug("  - childNodeName = " + childNodeName );

			            		IlrConcept concept = childNode.getConcept();

			            		if( concept != null ) {
			            			String conceptIdentifier = concept.getIdentifier();

					            	c_log.debug("  - conceptIdentifier = " + conceptIdentifier );

					            	expressionRelatedClasses.add( conceptIdentifier );
			            		}
		            		}
	               		}

	               		// A concept identifier is compared with the class display name, so a match
	               		// needs the two strings to be equal.
	               		if( expressionRelatedClasses.contains( bomClassName ) ) {
	               		    List<String> currentObjectDerivedAttributes = null;
	               			currentObjectDerivedAttributes = ( List<String> ) extension.getProperty( CURRENT_OBJECT_DERIVED_ATTRIBUTES );

	      	      		    if( currentObjectDerivedAttributes != null && currentObjectDerivedAttributes.contains( memberDisplayName ) ) {
	      	      			    return false;
	      	      		    }

	      	      		    return true;
	               		}

	               		// A member whose class is not on the leftmost path is rejected.
	               		return false;
	            	}
	             }
             }

        	 // Reached when the vocabulary is not a set, the set is empty, or no member resolves;
        	 // all of these are accepted, unlike NumberOfExpressionFilter, which rejects an
        	 // unresolved member.
        	 return true;
        }

        /**
         * rejects all variables
         *
         * @return false for all variables
         */
        public boolean acceptVariable(DSLSemanticExtension extension, DSLSemanticNode that, IlrBRLVariable variable) {
        	c_log.debug("ConditionExpressionFilter.acceptVariable - " + variable.getName() );

        	return false;
        }

        /**
         * Rejects all <code>expression</code>s.
         */
        public boolean acceptExpression(DSLSemanticExtension extension, DSLSemanticNode that, String exprName, IlrTypeInfo typeInfo) {

        	c_log.debug("ConditionExpressionFilter.acceptExpression - exprName = " + exprName );

        	return false;
        }

        public boolean acceptElement(DSLSemanticExtension extension, DSLSemanticNode that, String syntax ) {

        	c_log.debug("ConditionExpressionFilter.acceptElement - syntax = " + syntax );

        	return false;
        }
    }

    /**
     * Accepts only sentences on the current object concept, excluding the current attribute and derived attributes
     */
    public static class BasicExpressionFilter extends DSLSemanticChecker {
        public BasicExpressionFilter(String[] args) {
            super(args);
        }

        /**
         * accepts a sentence only if its member is declared by the object concept and is neither
         * the current attribute nor a derived attribute of the current object.
         *
         * @return true if the sentence is accepted
         */
        @Override
        public boolean acceptSentence(DSLSemanticExtension extension, DSLSemanticNode that, IlrSentence sentence ) {

           	c_log.debug( "BasicExpressionFilter.acceptSentence ..... " );

           	IlrFactType factType = sentence.getFactType();

           	String factTypeID = factType.getIdentifier();

           	c_log.debug("  - factTypeID = " + factTypeID );

        	IlrVocabulary voc = extension.getVocabulary();

        	if( voc instanceof IlrVocabularySetImpl ) {

	        	IlrVocabularySetImpl vocSet = (IlrVocabularySetImpl)voc;

	        	List<?> vocabularies = vocSet.getVocabularies();

	            c_log.debug("  vocabularies.size = " + vocabularies.size() );

	            if( !vocabularies.isEmpty() ) {

	            	Object firstVoc = vocabularies.get( 0 );

	            	c_log.debug("vocabulary type = " + firstVoc.getClass().getName() );

	            	IlrBOMVocabulary bomVoc = (IlrBOMVocabulary)firstVoc;

	            	IlrObjectModel bom = bomVoc.getObjectModel();

	            	String factTypeName = factType.getName();

	            	c_log.debug("  factTypeName = " + factTypeName );

	            	IlrMember member = IlrBOMVocabularyHelper.getMember(bom, sentence.getFactType() );

	 	            if( member != null ) {
	            		String memberDisplayName = member.getDisplayName();

	            		c_log.debug("  memberDisplayName = " + memberDisplayName );

	            		IlrClass bomClass = member.getDeclaringClass();

	            		String bomClassName = bomClass.getDisplayName();

	               		c_log.debug("  bomClassName = " + bomClassName );

	               		String acceptMemberName = null;
	               		// The current-attribute exclusion runs before the class check, so that
	               		// member is rejected whatever class declares it.
	               		acceptMemberName = (String)extension.getProperty( CURRENT_ATTRIBUTE_CONCEPT );

	               		c_log.debug("  acceptMemberName = " + acceptMemberName );

	            		if( acceptMemberName != null && acceptMemberName.equals( memberDisplayName ) ) {
	            			c_log.debug("  - filter out this memberName - " + memberDisplayName  );
	            			return false;
	            		}

	            		String acceptClass = null;
	            		acceptClass = (String)extension.getProperty( OBJECT_CONCEPT );

	               		c_log.debug("  acceptClass = " + acceptClass );

	            		// With OBJECT_CONCEPT "customer", current attribute "age" and derived
	            		// attributes ["score"], "age" is rejected above, "score" is rejected here,
	            		// "name" of customer is accepted, and any member of "order" is rejected.
	            		if( acceptClass.equals( bomClassName ) ) {

	            		    List<String> currentObjectDerivedAttributes = null;
	            			currentObjectDerivedAttributes = ( List<String> ) extension.getProperty( CURRENT_OBJECT_DERIVED_ATTRIBUTES );

	   	            		 if( currentObjectDerivedAttributes != null && currentObjectDerivedAttributes.contains( memberDisplayName ) ) {
	   	            			 return false;
	   	  	      			 }

	            			return true;
	            		}

	            		c_log.debug("  - filter out this className - " + bomClassName   );
	            		return false;

	            	}
	             }
             }

        	// Reached when the vocabulary is not a set, the set is empty, or no member resolves;
        	// the sentence is accepted.
        	return true;
        }

        /**
         * Rejects all <code>expression</code>s.
         */
        public boolean acceptExpression(DSLSemanticExtension extension, DSLSemanticNode that, String exprName, IlrTypeInfo typeInfo) {
            return false;
        }
    }

    /**
     * Filters sentences and variables inside aggregate and filtered collection expressions
     */
    public static class FilteredCollectionFilter extends DSLSemanticChecker {
        public FilteredCollectionFilter(String[] args) {
            super(args);
        }

        /**
         * accepts collection sentences only inside an aggregate (except count) and restricts navigation
         * sentences inside filtered collections and boolean and/or expressions.
         *
         * @return true if the sentence is accepted
         */
        @Override
        public boolean acceptSentence(DSLSemanticExtension extension, DSLSemanticNode that, IlrSentence sentence ) {

        	// The node must have a parent and a grandparent, since both names are read
        	// unconditionally.
        	String p1 = that.getParent().getName();

        	String p2 = that.getParent().getParent().getName();

        	// A collection sentence is accepted only under an aggregate.aggregate grandparent and
        	// not as the count form, e.g. parent aggregate.count under aggregate.aggregate gives
        	// false, and any other parent under aggregate.aggregate gives true.
        	if( sentence.getCategory() == IlrSentenceCategory.MULTIPLE_LITERAL ) {

        		// not inside an aggregate - filter out
        		if( !p2.equals( "aggregate.aggregate" )) {
        			return false;
        		}

        		// filter out the count form
        		if( p1.equals( "aggregate.count" ) ) {
        			return false;
        		}

        		return true;
        	}

        	if( sentence.getCategory() == IlrSentenceCategory.NAVIGATION_LITERAL ) {

        		// Defaults to an empty string when there is no great-grandparent, so the and/or
        		// comparisons below are false.
        		String p3 = "";

        		if( that.getParent().getParent().getParent() != null ) {
        			p3 = that.getParent().getParent().getParent().getName();
        		}

            	String factTypeName = sentence.getFactType().getName();

            	// True when any enclosing node is named aggregate.filtered_collection.
            	boolean isFilteredCollection = isFilteredCollection( that );

            	if( isFilteredCollection || isExpressionContain( that, "ilog.rules.brl.boolean_and_boolean" ) || isExpressionContain( that, "ilog.rules.brl.boolean_or_boolean" ) ) {

                	// Inside these contexts, fact types starting with ilog.rules.brl.object_is are
                	// rejected unless the grandparent is object_is_object.
                	if( !p2.equals( "ilog.rules.brl.object_is_object" ) ) {
                		if( factTypeName.startsWith( "ilog.rules.brl.object_is" ) ) {
                			// filter out this expression
                			return false;
                		}
                	}

                	// When the great-grandparent is not an and/or node, the sentence is accepted
                	// here without the superclass check.
                	if( p3.equals( "ilog.rules.brl.boolean_and_boolean" ) || p3.equals( "ilog.rules.brl.boolean_or_boolean" ) ) {
                		// continue with the and/or check below
                	} else {
                		return true;
                	}

                	// only and/or fact types or nodes under an and/or expression pass here
                	if( factTypeName.equals( "ilog.rules.brl.boolean_and_boolean" ) || factTypeName.equals( "ilog.rules.brl.boolean_or_boolean" ) ||
                			p3.equals( "ilog.rules.brl.boolean_and_boolean" ) || p3.equals( "ilog.rules.brl.boolean_or_boolean" ) ) {

                		// all and and or are allowed
                	} else {
                		// filter out this expression
                		return false;
                	}
                }
        	}

            // Other categories, and navigation sentences outside filtered collections and and/or
            // expressions, get the superclass default.
            return super.acceptSentence(extension, that, sentence);
        }


        /**
         * Returns true when an enclosing node named by keyword exists.
         */
        private boolean isExpressionContain( DSLSemanticNode that, String keyword ) {
    	   DSLSemanticNode parentNode =  that.findParentNode( keyword );

    	   if( parentNode != null ) {
    		   return true;
    	   }

    	   return false;
       }


        private boolean isFilteredCollection( DSLSemanticNode node ) {
        	DSLSemanticNode filteredCollectionNode =  node.findParentNode( "aggregate.filtered_collection" );

        	if( filteredCollectionNode != null ) {
        		return true;
        	}

            return false;
       }


        /**
         * Variables without the FCVar tag are always accepted; tagged ones need a matching
         * enclosing collection.
         */
        public boolean acceptVariable(final DSLSemanticExtension context, final DSLSemanticNode node, IlrBRLVariable v) {
            if (v.getProperty(FILTERED_COLLECTION_VAR) != null) {
                IlrSyntaxTree.Node nodeImpl = DSLSemanticTreeHelper.getNodeImpl(node);
                // A one-element array lets the anonymous visitor set the flag; a match stops the
                // upward walk but not the visit in progress.
                final Boolean[] found = new Boolean[]{false};
                for (IlrSyntaxTree.Node cursor = nodeImpl; cursor != null && !found[0]; cursor = cursor.getSuperNode()) {
                    // At each ancestor named "condition", the "coll" node under that ancestor's
                    // parent is looked up and every node of its subtree is visited.
                    if (cursor.getName().equals("condition")) {
                        IlrSyntaxTree.Node coll = IlrSyntaxTreeHelper.findSubNode(cursor.getSuperNode(), "coll");
                        if (coll != null) {
                            coll.visit(new IlrSyntaxTree.Visitor() {
                                public boolean visit(IlrSyntaxTree.Node node) {
                                    IlrTypeInfo ti = IlrSyntaxTreeHelper.getSyntaxNodeTypeInfo(node);
                                    if (ti != null) {
                                        IlrConcept collConcept = ti.getConcept();
                                        // A node matches when it has multiple cardinality and
                                        // isSubConceptOf holds with the variable's concept first
                                        // and the node's concept second.
                                        if (ti.getCardinality() == IlrCardinality.MULTIPLE_LITERAL &&
                                                IlrVocabularyHelper.isSubConceptOf(v.getConcept(), collConcept, context.getVocabulary())) {
                                            found[0] = Boolean.TRUE;
                                        }
                                    }
                                    return true;
                                }
                            });
                        }
                    }
                }
                // No condition up to the root had a matching collection node, so the variable is
                // not offered.
                if (!found[0]) {
                    // no enclosing collection matches the variable
                    return false;
                }
            }
            return  true;
        }
    }

    /**
     * As a non-static inner class it needs an enclosing DerivedAttribute, which the constructor
     * supplies.
     */
    public class FilteredCollectionPostProcessor implements IlrBRL.SyntaxTreeProcessor {
        public FilteredCollectionPostProcessor() { }

        /**
         * Reports filtered collection variables that are not bound to an enclosing collection condition.
         */
        public void postProcess(IlrSyntaxTree syntaxTree, final IlrBRLSemanticContextExtension context) {
            // Trees built with error recovery are skipped, so no error is added for them.
            if (syntaxTree.hasErrorRecovery()) {
                return;
            }
            syntaxTree.visit(new IlrSyntaxTree.Visitor() {
                public boolean visit(final IlrSyntaxTree.Node n) {
                    // Only implicit variables are checked, and the variable looked up in the
                    // semantic context is dereferenced at once.
                    if (n.isImplicitVariable()) {
                        IlrBRLVariable v = IlrBRL.getSyntaxNodeVariable(n, context.getSemanticContext());
                        if (v.getProperty(FILTERED_COLLECTION_VAR) != null) {
                            boolean found = false;
                            // Uses the same upward search as acceptVariable, but reads only the
                            // "coll" node's own type info and does not check cardinality.
                            for (IlrSyntaxTree.Node cursor = n; cursor != null && !found; cursor = cursor.getSuperNode()) {
                                if (cursor.getName().equals("condition")) {
                                    IlrSyntaxTree.Node coll = IlrSyntaxTreeHelper.findSubNode(cursor.getSuperNode(), "coll");
                                    if (coll != null) {
                                        IlrTypeInfo ti = IlrSyntaxTreeHelper.getSyntaxNodeTypeInfo(coll);
                                        if (ti != null) {
                                            IlrConcept collConcept = ti.getConcept();
                                            if (IlrVocabularyHelper.isSubConceptOf(v.getConcept(), collConcept, context.getSemanticContext().getVocabulary())) {
                                                found = true;
                                            }
                                        }
                                    }
                                }
                            }
                            if (!found) {
                                // The error key is VariableNotDeclared, and the variable's name is
                                // passed in both argument arrays, with the node as both start and
                                // end.
                                context.getSemanticContext().addSemanticError(n, n, "VariableNotDeclared", new Object[] {v.getName()}, new Object[]{v.getName(), n});
                            }
                        }
                    }
                    return true;
                }
            });
        }

    }

    /**
     * This key tags the implicit variables of FilteredCollectionScope. FilteredCollectionFilter and
     * FilteredCollectionPostProcessor read it to recognise tagged variables.
     */
    private static final String FILTERED_COLLECTION_VAR = "FCVar";



    /**
     * Each extension instance registers its own post-processor, so the variable check runs for
     * every tree this extension processes.
     */
    public DerivedAttribute(IlrBRLSemanticContext context) {
        super(context);
        addPostProcessor(new FilteredCollectionPostProcessor());
    }

    /**
     * Does nothing; the variable check is done by the registered FilteredCollectionPostProcessor
     * instead.
     */
    public void postProcess(DSLSemanticTree syntaxTree) {
    }


    /**
     * Default implementation of Scope
     */
    public static class Scope extends DSLSemanticAction {
        public Scope(String[] args) {
            super(args);
        }

        /**
         * Each startNode must be paired with stopNode or cancelNode so that every scope entered
         * here is left again; stopNode passes the finished node, while cancelNode does not.
         */
        public void startNode(String syntax, DSLSemanticExtension extension) {
            extension.enterScope();
        }

        /**
         * Does nothing; this action only manages scope entry and exit.
         */
        public void apply(DSLSemanticNode node, DSLSemanticExtension extension) {
        }

        public void stopNode(String elementID, DSLSemanticNode node, DSLSemanticExtension extension) {
            extension.leaveScope(node);
        }

        public void cancelNode(String syntax, DSLSemanticExtension extension) {
            extension.leaveScope();
        }
    }


    /**
     * Default implementation of FilteredCollectionScope
     */
    public static class FilteredCollectionScope extends Scope {
        public FilteredCollectionScope(String[] args) {
            super(args);
        }

        @Override
        public void startNode(String syntax, final DSLSemanticExtension extension) {
            // The scope is entered first so that the implicit variables below are declared inside
            // it.
            super.startNode(syntax, extension);
            // Declare the implicit variables
            extension.getVocabulary().accept(new IlrDefaultVocabularyVisitor() {
                public void visitConcept(IlrConcept concept) {
                	// Concepts whose identifier starts with "ilog.rules.brl" are skipped; every
                	// other concept in the vocabulary gets a variable.
                	if( !concept.getIdentifier().startsWith( "ilog.rules.brl" ) ) {
	                    // Declared with single cardinality and offsets 0 and 0, so the variable is
	                    // not tied to a text span; the last argument of getImplicitVariable is
	                    // true here and false in DeclareImplicitVariable.
	                    IlrBRLVariable v = extension.declareImplicitVariable(getImplicitVariable(concept, extension.getVocabulary(), true), concept, IlrCardinality.SINGLE_LITERAL, false, 0, 0);
	                    // Only IlrBRLVariableImpl instances get the FCVar tag; variables of other
	                    // types are treated as untagged by the filter and the post-processor.
	                    if (v instanceof IlrBRLVariableImpl) {
	                        ((IlrBRLVariableImpl)v).setProperty(FILTERED_COLLECTION_VAR, Boolean.TRUE);
	                    }
                	}
                }
            });
        }


        /**
         * overridden computeProbability scales the probability inversely with the node length
         *
         * @param that the node to rate (could be null)
         * @param probability the current probability
         * @return a new probability to use in the parser engine
         */
        @Override
        public float computeProbability(DSLSemanticNode that, float probability) {
            // Longer nodes get a lower probability, e.g. length 4 with probability 0.8 gives 0.2;
            // a zero length gives an infinite or NaN result rather than an exception, since this
            // is float division.
            if (that != null) {
                int length = that.getLength();
                return ((float)1)/((float)length) * probability;
            }
            // With a null node the superclass rating is used unchanged.
            return super.computeProbability(that, probability);
        }
    }


    /**
     * Default implementation of DeclareImplicitVariable
     */
    public static class DeclareImplicitVariable extends DSLSemanticAction {

        public DeclareImplicitVariable(String[] args) {
            super(args);
        }

        public void apply(DSLSemanticNode that, DSLSemanticExtension extension) {

            // A node without a concept declares nothing; otherwise the variable spans the node's
            // text, e.g. offset 10 and length 5 give the range 10 to 15.
            IlrConcept concept = that.getConcept();
            if (concept != null) {
                extension.declareImplicitVariable(getImplicitVariable(concept, extension.getVocabulary(), false), concept, IlrCardinality.SINGLE_LITERAL, false,
                                                  that.getOffset(), that.getOffset() + that.getLength());
            }
        }
    }

}

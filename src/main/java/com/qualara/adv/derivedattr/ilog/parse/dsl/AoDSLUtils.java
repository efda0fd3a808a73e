/*
 * Static helpers for inspecting a rules DSL semantic tree: one serializes the whole tree to an XML
 * string held in memory, the other prints each node's fields to standard output, depth-first.
 */
package com.qualara.adv.derivedattr.ilog.parse.dsl;

import com.ibm.bdsl.runtime.DSLSemanticNode;
import com.ibm.bdsl.runtime.DSLSemanticTree;
import com.ibm.bdsl.runtime.DSLSemanticTreeXmlWriter;
import com.qualara.adv.Copyright;

import ilog.rules.util.xml.IlrXmlWriter;
import ilog.rules.vocabulary.model.IlrConcept;

import java.io.StringWriter;

/**
 * Utilities for use with DSL trees (semantic trees) produced as output from the Rules DSL parser
 *
 */
@Copyright(
		 value = 
		 "\r\n"
		+"\r\n"
		+"Licensed Materials - Property of Examplesoft\r\n"
		+"\r\n"
		+"Examplesoft SPSS Products: Collaboration and Deployment Services\r\n"
		+"\r\n"
		+"© Copyright Examplesoft Ltd. 2012, 2016\r\n"
		+"\r\n"
		+"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n"
		+"Schedule Contract with Examplesoft Ltd.\r\n"
		+"\r\n"
		)
public class AoDSLUtils {
	
	/**
	 * The XML is written through an IlrXmlWriter onto a StringWriter, so the result is the
	 * buffer's text once write returns.
	 */
	public static String formatAsXMLString(DSLSemanticTree semanticTree) {
		DSLSemanticTreeXmlWriter xmlWriter = new DSLSemanticTreeXmlWriter(semanticTree);
		StringWriter sw = new StringWriter( );
		IlrXmlWriter xw = new IlrXmlWriter(sw);
		xmlWriter.write(xw);
		return sw.toString();
	}
	
	/**
	 * Prints a node before its children, in child index order; node must be non-null, while a null
	 * concept prints as the text null.
	 */
	public static void walkNode(DSLSemanticNode node) {
		System.out.println("\nnode name     = " + node.getName());
		int childCount = node.getChildCount();
		System.out.println("child count = " + childCount);
		Object value = node.getValue();
		System.out.println("value       = " + value);
		String label = node.getLabel();
		System.out.println("label       = " + label);
		IlrConcept concept = node.getConcept();
		String conceptName =  concept == null ? "null" : concept.getName();
		System.out.println("conceptName = " + conceptName);
		// Each level of the tree adds one recursive call to the stack.
		for (int i = 0; i < childCount; ++i) {
			DSLSemanticNode subNode = node.getChild(i);
			subNode.getChildCount();
			walkNode(subNode);
		}
	}

}

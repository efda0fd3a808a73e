// Stand-in for the rules language parser engine: a plain replacement written from this project's call sites, not the real library.
package com.ibm.bdsl.runtime;

import ilog.rules.util.xml.IlrXmlWriter;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes a semantic tree as XML: a semanticTree element holding nested node elements with the name,
 * offset, length, concept, value and label of each node.
 */
public class DSLSemanticTreeXmlWriter {

	private final DSLSemanticTree tree;

	public DSLSemanticTreeXmlWriter(DSLSemanticTree tree) {
		this.tree = tree;
	}

	/**
	 * Writes the tree and flushes the writer.
	 */
	public void write(IlrXmlWriter writer) {
		try {
			XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(writer);
			xml.writeStartDocument();
			xml.writeStartElement("semanticTree");
			write(xml, tree.getRoot());
			xml.writeEndElement();
			xml.writeEndDocument();
			xml.close();
		} catch (XMLStreamException e) {
			throw new IllegalStateException(e);
		}
		writer.flush();
	}

	private void write(XMLStreamWriter xml, DSLSemanticNode node) throws XMLStreamException {
		xml.writeStartElement("node");
		xml.writeAttribute("name", node.getName());
		xml.writeAttribute("offset", String.valueOf(node.getOffset()));
		xml.writeAttribute("length", String.valueOf(node.getLength()));
		if (node.getConcept() != null) {
			xml.writeAttribute("concept", node.getConcept().getIdentifier());
		}
		if (node.getValue() != null) {
			xml.writeAttribute("value", String.valueOf(node.getValue()));
		}
		xml.writeAttribute("label", node.getLabel());
		for (int i = 0; i < node.getChildCount(); i++) {
			write(xml, node.getChild(i));
		}
		xml.writeEndElement();
	}
}

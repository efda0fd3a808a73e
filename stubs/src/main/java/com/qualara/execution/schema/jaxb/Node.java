/*
 * Stand-in for the content repository's JAXB type com.qualara.execution.schema.jaxb.Node:
 * a small working replacement written from this project's call sites, not the real library.
 */
package com.qualara.execution.schema.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * A typed group of parameter items.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Node", propOrder = { "nodeItem" })
public class Node
{
	@XmlElements({ @XmlElement(name = "simple", type = Simple.class) })
	protected List<Object> nodeItem;

	@XmlAttribute(name = "objectType")
	protected String objectType;

	/**
	 * The live list of items, created on first use.
	 */
	public List<Object> getNodeItem()
	{
		if (nodeItem == null)
		{
			nodeItem = new ArrayList<Object>();
		}
		return this.nodeItem;
	}

	public String getObjectType()
	{
		return objectType;
	}
}

/*
 * Stand-in for the content repository's JAXB type com.qualara.execution.schema.jaxb.Simple:
 * a small working replacement written from this project's call sites, not the real library.
 */
package com.qualara.execution.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A typed parameter value, held as text content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Simple")
public class Simple
{
	@XmlValue
	protected String value;

	@XmlAttribute(name = "objectType")
	protected String objectType;

	public String getValue()
	{
		return value;
	}

	public String getObjectType()
	{
		return objectType;
	}
}

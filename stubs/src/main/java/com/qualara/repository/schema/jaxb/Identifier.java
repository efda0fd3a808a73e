/*
 * Stand-in for the content repository's JAXB type com.qualara.repository.schema.jaxb.Identifier:
 * a small working replacement written from this project's call sites, not the real library.
 */
package com.qualara.repository.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A resource id, held as text content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Identifier")
public class Identifier
{
	@XmlValue
	protected String value;

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
}

/*
 * Stand-in for the title type that the content repository's Resource.getTitle() returns (the real
 * type is never named by this project's code): a small working replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.repository.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A resource title, held as text content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Title")
public class Title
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

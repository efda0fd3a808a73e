/*
 * Stand-in for the content repository's JAXB type com.qualara.repository.schema.jaxb.Resource:
 * a small working replacement written from this project's call sites, not the real library.
 */
package com.qualara.repository.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A repository resource's description; only its title is used here.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Resource", propOrder = { "title" })
@XmlRootElement(name = "resource")
public class Resource
{
	protected Title title;

	public Title getTitle()
	{
		return title;
	}

	public void setTitle(Title value)
	{
		this.title = value;
	}
}

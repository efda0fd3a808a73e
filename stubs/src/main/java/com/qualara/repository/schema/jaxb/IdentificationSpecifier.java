/*
 * Stand-in for the content repository's JAXB type com.qualara.repository.schema.jaxb.IdentificationSpecifier:
 * a small working replacement written from this project's call sites, not the real library.
 */
package com.qualara.repository.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Names a repository resource by its identifier and, optionally, a version.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IdentificationSpecifier", propOrder = { "identifier", "version" })
public class IdentificationSpecifier
{
	protected Identifier identifier;
	protected Version version;

	public Identifier getIdentifier()
	{
		return identifier;
	}

	public void setIdentifier(Identifier value)
	{
		this.identifier = value;
	}

	/**
	 * Null unless a version was set.
	 */
	public Version getVersion()
	{
		return version;
	}

	public void setVersion(Version value)
	{
		this.version = value;
	}
}

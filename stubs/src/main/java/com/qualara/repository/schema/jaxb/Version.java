/*
 * Stand-in for the content repository's JAXB type com.qualara.repository.schema.jaxb.Version:
 * a small working replacement written from this project's call sites, not the real library.
 */
package com.qualara.repository.schema.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A resource version: any number of labels and an optional marker.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Version", propOrder = { "label", "marker" })
public class Version
{
	protected List<String> label;
	protected String marker;

	/**
	 * The live list, created on first use.
	 */
	public List<String> getLabel()
	{
		if (label == null)
		{
			label = new ArrayList<String>();
		}
		return this.label;
	}

	public String getMarker()
	{
		return marker;
	}

	public void setMarker(String value)
	{
		this.marker = value;
	}
}

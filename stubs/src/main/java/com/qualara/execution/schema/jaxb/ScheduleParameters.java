/*
 * Stand-in for the content repository's JAXB type com.qualara.execution.schema.jaxb.ScheduleParameters:
 * a small working replacement written from this project's call sites, not the real library.
 */
package com.qualara.execution.schema.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The parameters stored with a repository resource, for example:
 * <pre>
 * &lt;scheduleParameters&gt;
 *   &lt;node objectType="Server.EntityAnalytics"&gt;
 *     &lt;simple objectType="Server.EntityAnalytics.Crendential"&gt;credential-id&lt;/simple&gt;
 *   &lt;/node&gt;
 * &lt;/scheduleParameters&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScheduleParameters", propOrder = { "node" })
@XmlRootElement(name = "scheduleParameters")
public class ScheduleParameters
{
	protected List<Node> node;

	/**
	 * The live list, created on first use.
	 */
	public List<Node> getNode()
	{
		if (node == null)
		{
			node = new ArrayList<Node>();
		}
		return this.node;
	}
}

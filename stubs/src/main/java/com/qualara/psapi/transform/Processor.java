/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.transform;

import com.qualara.psapi.core.InvalidPropertyException;
import com.qualara.psapi.core.PropertyType;
import com.qualara.psapi.data.DataModel;

import java.util.Iterator;
import java.util.Map;

/** A node of a stream. */
public interface Processor {

	String getID();

	String getName();

	String getLabel();

	ProcessorType getProcessorType();

	/** The columns leaving the node. */
	DataModel getOutputDataModel();

	/** The columns reaching the node. */
	DataModel getInputDataModel();

	/** Items are the property names. */
	Iterator<?> propertyIterator();

	PropertyType getPropertyType(String name);

	Object getPropertyValue(String name) throws InvalidPropertyException;

	void setPropertyValues(Map<String, Object> values);

	ProcessorStream getProcessorStream();

	ProcessorDiagram getProcessorDiagram();
}

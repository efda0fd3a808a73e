/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.data;

import java.io.StringWriter;
import java.util.Date;
import java.util.Iterator;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class LocalDataModelFactory implements DataModelFactory {

	/**
	 * Writes {@code <dataModel>} with one {@code <column name storage measure role>} per column,
	 * holding a {@code <value>} for each set value, both flags or both bounds. Dates are written as
	 * UTC instants.
	 */
	@Override
	public String dataModelToXML(DataModel model) throws XMLStreamException {
		StringWriter out = new StringWriter();
		XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
		xml.writeStartElement("dataModel");
		Iterator<?> it = model.columnIterator();
		while (it.hasNext()) {
			Column column = (Column) it.next();
			xml.writeStartElement("column");
			xml.writeAttribute("name", column.getColumnName());
			xml.writeAttribute("storage", column.getStorageType().getName());
			xml.writeAttribute("measure", column.getMeasureType().getName());
			xml.writeAttribute("role", column.getModelingRole().getName());
			for (Object value : values(column)) {
				xml.writeStartElement("value");
				xml.writeCharacters((value instanceof Date) ? ((Date) value).toInstant().toString() : String.valueOf(value));
				xml.writeEndElement();
			}
			xml.writeEndElement();
		}
		xml.writeEndElement();
		xml.close();
		return out.toString();
	}

	private static Object[] values(Column column) {
		switch (column.getMeasureType()) {
		case FLAG:
			return new Object[] {column.getFalseFlag(), column.getTrueFlag()};
		case RANGE:
			return new Object[] {column.getLowerBound(), column.getUpperBound()};
		default:
			return (column.getSetValues() == null) ? new Object[0] : column.getSetValues();
		}
	}
}

/*
 * Stand-in for the maker's shared JAXB helper (com.qualara.util.jaxb.JaxbHelper): a small working
 * replacement written from this project's call sites, not the real library. It hands the work to
 * the JAXB runtime from Maven Central.
 */
package com.qualara.util.jaxb;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;
import javax.xml.bind.Marshaller;

public class JaxbHelper
{
	/**
	 * Reads one document of the given root type. Another root element or malformed text throws
	 * JAXBException. The reader is left open.
	 */
	public static <T> T unmarshal(Class<T> type, Reader in) throws JAXBException
	{
		Object result = JAXBIntrospector.getValue(JAXBContext.newInstance(type).createUnmarshaller().unmarshal(in));
		if (!type.isInstance(result))
		{
			throw new JAXBException("Not a " + type.getName() + ": " + (result == null ? null : result.getClass().getName()));
		}
		return type.cast(result);
	}

	/**
	 * Writes the object as XML and flushes the writer, which is left open.
	 */
	public static void marshal(Object o, Writer out) throws JAXBException
	{
		Marshaller marshaller = JAXBContext.newInstance(o.getClass()).createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		marshaller.marshal(o, out);
		try
		{
			out.flush();
		}
		catch (IOException e)
		{
			throw new JAXBException(e);
		}
	}
}

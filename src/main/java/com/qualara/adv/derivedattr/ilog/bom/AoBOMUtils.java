/*
 * Static helpers that write a dynamic object model through the Java serializer and read one back
 * from a reader. Writing keeps only the classes accepted by AoDynamicObjectClassesSelector, which
 * matches an optional package prefix and drops classes starting with "java.". Reading enables Java
 * class lookup first. The class holds no state and cannot be instantiated, so the calls need no
 * order.
 */
package com.qualara.adv.derivedattr.ilog.bom;

import com.qualara.adv.Copyright;

import ilog.rules.bom.IlrClass;
import ilog.rules.bom.dynamic.IlrDynamicObjectModel;
import ilog.rules.bom.serializer.IlrJavaSerializer;
import ilog.rules.bom.serializer.IlrSyntaxError;
import ilog.rules.util.IlrSelector;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import javax.xml.parsers.ParserConfigurationException;

@Copyright(
		"\r\n\r\nLicensed Materials - Property of Acme\r\n\r\nAcme Products: Collaboration and Deployment Services\r\n\r\n\u00A9 Copyright Acme Ltd. 2012, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Acme Ltd.\r\n\r\n")
public class AoBOMUtils {

	private AoBOMUtils() {};
	
	/**
	 * Uses the same rule as the selector in AoBOM2Vocabulary: the prefix must match when given,
	 * and names starting with "java." are always rejected.
	 */
	public static class AoDynamicObjectClassesSelector extends IlrSelector  
	{
		private String i_filterPrefix = null;
		public AoDynamicObjectClassesSelector(String filterPrefix) {
			i_filterPrefix = filterPrefix;
		}
		
		public boolean accepts(IlrClass bomClass) {
			String qualifiedName = bomClass.getFullyQualifiedName();
			boolean accepted = true;
			if (i_filterPrefix != null)
				accepted = qualifiedName.startsWith(i_filterPrefix);
			if (accepted)
				accepted = !qualifiedName.startsWith("java.");
			return accepted;
		}
	}
	
	
	/**
	 * A null filter means every class is written except those whose name starts with "java.".
	 */
	public static void writeJavaBOM(Writer bomWriter, IlrDynamicObjectModel objModel) 
			throws IOException, IlrSyntaxError, ParserConfigurationException 
	{
		writeJavaBOM(bomWriter, objModel, null);
	}
	
	public static void writeJavaBOM(Writer bomWriter, IlrDynamicObjectModel objModel, String filter) 
			throws IOException, IlrSyntaxError, ParserConfigurationException 
	{
	    IlrSelector selector = null;
	    selector = new AoDynamicObjectClassesSelector(filter);
	    IlrJavaSerializer javaSerializer = new IlrJavaSerializer();
	    javaSerializer.writePartialObjectModel(objModel, bomWriter, selector);
	}
	
	public static IlrDynamicObjectModel readJavaBOM(Reader reader)
			throws IOException, IlrSyntaxError 
	{
		IlrJavaSerializer javaSerializer = new IlrJavaSerializer();
		// Lookup is switched on before readObjectModel so that it applies to this read.
		javaSerializer.setJavaClassLookupEnabled(true);
		return javaSerializer.readObjectModel(reader);
	}
	
}

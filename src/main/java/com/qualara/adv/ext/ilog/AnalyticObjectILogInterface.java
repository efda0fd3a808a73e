package com.qualara.adv.ext.ilog;

import com.qualara.adv.ext.Copyright;
import com.qualara.adv.schema.jaxb.BomClassType;
import com.qualara.adv.schema.jaxb.DataModel;
import com.qualara.adv.schema.jaxb.ExclusiveAttrType;
import com.qualara.adv.schema.jaxb.Relationship;
import com.qualara.adv.schema.jaxb.VocSentenceType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

/**
 * java interface for the AnalyticObject; an interface to the ilog rule designer APIs
 * 
 */
@Copyright(
	 value = 
	 "\r\n"
	+"\r\n"
	+"Licensed Materials - Property of Examplesoft\r\n"
	+"\r\n"
	+"Examplesoft SPSS Products: C&DS Analytic Object\r\n"
	+"\r\n"
	+"© Copyright Examplesoft Ltd. 2012, 2016\r\n"
	+"\r\n"
	+"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n"
	+"Schedule Contract with Examplesoft Ltd.\r\n"
	+"\r\n"
)
public interface AnalyticObjectILogInterface {

	/**
	 * export the BOM (business object model) built from the given class objects
	 * 
	 * @param classObjs    List of class objects
	 * @param bomFile      file that the BOM will be exported to
	 */	
	public void exportILOGBom(List<BomClassType> classObjs, File bomFile);
	/**
	 * Same export as the File overload, but written to a stream the caller supplies.
	 */
	public void exportILOGBom(List<BomClassType> classObjs, OutputStream os);
	
	/**
	 * Adds the relationships between the classes to the stream export.
	 */
	public void exportILOGBom(List<BomClassType> classObjs, List<Relationship> rel, OutputStream os);
	/**
	 * Takes a ByteArrayOutputStream rather than any OutputStream, so the result stays in memory
	 * for the caller to read back.
	 */
	public void exportILOGBomWithoutDerived(List<BomClassType> classObjs, List<Relationship> rel, ByteArrayOutputStream baos);
	/**
	 * Relationship export that also takes a list of exclusive attributes.
	 */
	public void exportILOGBom(List<BomClassType> bomClasses, List<Relationship> rel, OutputStream out,
			List<ExclusiveAttrType> exclusiveAttrs);

	/**
	 * Load Business Object Model (BOM) from input stream 
	 * 
	 * @param is	InputStream containing the ilog bom
	 * @return	list of class objects
	 */
	public List<BomClassType> buildBomClass(InputStream is) throws ObjectBuildException;
	/**
	 * Reads the BOM from a file instead of a stream; failures are reported as
	 * ObjectBuildException.
	 */
	public List<BomClassType> buildBomClass(File bomXml) throws ObjectBuildException;
	
	/**
	 *  Get class vocalization from the vocalization xml (vocXml) for the given class object (classObj) 
	 *  in the BOM(List of BomClassObjs)
	 *  
	 *
	 * @param classObj   Business Object
	 * @param classObjs  List of class objects
	 * @param vocXml     Vocalization XML in byte array
	 * @return vocalization string
	 *  
	 * @throws BomContentParseException 
	 * @throws VocContentParseException 
	 */
	public String getClassVocalization(BomClassType classObj, List<BomClassType> classObjs, byte[] vocXml) throws BomContentParseException, VocContentParseException;
	
	/**
	 * Get class vocalization from the vocalization xml (vocXml) with the className in the bomXml
	 * 
	 * @param bomXml		Business Object Model XML represented in byte array
	 * @param vocXml     Vocalization XML represented in byte array
	 * @param packageName package of the class
	 * @param className name of the class
	 * @return vocalization string
	 * @throws BomContentParseException 
	 * @throws VocContentParseException 
	 */
	public String getClassVocalization(byte[] bomXml, byte[] vocXml, String packageName, String className) throws BomContentParseException, VocContentParseException;
		
	/**
	 * Create or update the vocalization for the class 
	 * 
	 * @param bomXml             BOM xml in byte array
	 * @param vocXml             Vocalization XML in byte array
	 * @param packageName        package of the class
	 * @param className          name of the class
	 * @param classVocalization  The vocalization string
	 * 
	 * @throws BomContentParseException 
	 * @throws VocContentParseException 
	 */
	public byte[] createOrUpdateClassVocalization(byte[] bomXml, byte[] vocXml, String packageName, String className, String classVocalization) 
			throws BomContentParseException, VocContentParseException;
	
	/**
	 * Object-based counterpart of the byte-array overload: the class is given as a BomClassType
	 * within its class list, so no class name or language is passed. Returns the vocabulary XML as
	 * bytes.
	 */
	public byte[] createOrUpdateClassVocalization(BomClassType classObj, List<BomClassType> classObjs, byte[] vocXml, String classVocalization) 
			throws BomContentParseException, VocContentParseException;
	
	
	/**
	 * Get all attribute related vocalization strings from the vocalization xml 
	 * 
	 * @param classObj             Business Object
	 * @param classObjs  List of class objects
	 * @param vocXml                Vocalization XML in byte array
	 * @param attributeName         The name of the attribute
	 * 
	 * @return		The array of vocalization strings
	 * 
	 * @throws BomContentParseException 
	 * @throws VocContentParseException 
	 */
	public String[] getAttributeVocalization(BomClassType classObj, List<BomClassType> classObjs, byte[] vocXml,
			String attributeName) throws BomContentParseException, VocContentParseException;

	/**
	 * Get all attribute related vocalization strings from the vocalization xml associated with the given className in the bomXml
	 * 
	 * @param bomXml				BOM Xml represented in byte array
	 * @param vocXml                Vocalization XML in byte array
	 * @param packageName			package of the class
	 * @param className				name of the class
	 * @param attributeName         The name of the attribute
	 * 
	 * @return		The array of vocalization strings
	 * 
	 * @throws BomContentParseException 
	 * @throws VocContentParseException 
	 */
	public String[] getAttributeVocalization(byte[] bomXml, byte[] vocXml, String packageName,
			String className, String attributeName) throws BomContentParseException, VocContentParseException;
	
	/**
	 * Create or update the vocalization for the attribute 
	 * 
	 * @param bomXml					BOM xml in byte[] format
	 * @param vocXml             Vocalization XML in byte array
	 * @param packageName			package of the class
	 * @param className				name of the class
	 * @param attributeName        field name for attribute to be updated
	 * @param sentenceType			kind of sentence to set (action or navigation)
	 * @param vocalization			The vocalization string for the attribute
	 * 
	 * @throws BomContentParseException 
	 * @throws VocContentParseException 
	 */
	public byte[] createOrUpdateAttributeVocalization(byte[] bomXml, byte[] vocXml, String packageName, String className, String attributeName,
			VocSentenceType sentenceType, String vocalization) 
			throws BomContentParseException, VocContentParseException;

	/**
	 * Object-based counterpart of the byte-array overload: the class is given as a BomClassType
	 * within its class list, so no package or class name is passed.
	 */
	public byte[] createOrUpdateAttributeVocalization(BomClassType classNode, List<BomClassType> classObjs, byte[] vocXml, String attributeName,
			VocSentenceType sentenceType, String newVocalization) throws BomContentParseException, VocContentParseException;
	
	/**
	 * Builds a default vocabulary for every given class in the given locale and returns it as XML
	 * bytes.
	 */
	public byte[] createDefaultVoc(List<BomClassType> classObjs, Locale locale);
	/**
	 * Single-class form of the default vocabulary.
	 */
	public byte[] createDefaultVoc(BomClassType classObj, Locale locale);
	
	
	/**
	 * Return list of package and class name for all classes in the given vocalization
	 * 
	 * @param vocXml		Vocalization XML in byte array
	 * 
	 * @return		list of pairs (package and class name) of all classes in the given vocalization
	 */
	public List<String[]> listBomClass(byte[] vocXml);
	
	
	/**
	 * Builds a DataModel from an archive already held in memory; declared to throw any Exception.
	 */
	public DataModel importILogBomArchive(ByteArrayInputStream bais) throws Exception;

	/**
	 * Locale is passed as a string here, while createDefaultVoc takes a Locale object.
	 */
	public byte[] exportIlogVoc(byte[] vocIlog, byte[] bomIlog, List<BomClassType> classObjs, String locale) throws BomContentParseException, VocContentParseException;
	/**
	 * Same export with a list of exclusive attributes added.
	 */
	public byte[] exportIlogVoc(byte[] vocIlog, byte[] bomIlog, List<BomClassType> classObjs, String locale, List<ExclusiveAttrType> exclusiveAttrs) throws BomContentParseException, VocContentParseException;
}

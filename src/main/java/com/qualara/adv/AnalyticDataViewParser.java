package com.qualara.adv;

import com.qualara.adv.ext.ilog.BomContentParseException;
import com.qualara.adv.ext.ilog.VocContentParseException;
import com.qualara.adv.schema.jaxb.AnalyticDataView;
import com.qualara.adv.schema.jaxb.BomClassType;
import com.qualara.adv.schema.jaxb.DataModel;
import com.qualara.adv.schema.jaxb.ExclusiveAttrType;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 
 * The interface description of {@link AnalyticDataViewParser} object
 * 
 */
@Copyright(value = "\r\n\r\nLicensed Materials - Property of Examplesoft\r\n\r\nExamplesoft SPSS Products: C&DS Analytic Object\r\n\r\n©" +
		" Copyright Examplesoft Corp. 2012, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP" +
		"\r\nSchedule Contract with Examplesoft Corp." + "\r\n\r\n")
public interface AnalyticDataViewParser {
	
	/**
	 * Parse the file content of analytic data view JAXB XML schema to a {@link AnalyticDataView} object
	 * 
	 * @param xml
	 * @return {@link AnalyticDataView} object
	 * @throws UnserializeException
	 */
	AnalyticDataView parse(File xml) throws UnserializeException;
	
	/**
	 * Parse the input stream of analytic data view JAXB XML schema to a {@link AnalyticDataView} object
	 * 
	 * @param in
	 * @return {@link AnalyticDataView} object
	 * @throws UnserializeException
	 */
	AnalyticDataView parse(InputStream in) throws UnserializeException;
	
	/**
	 * Serialize a {@link AnalyticDataView} object to a xml file
	 * 
	 * @param adv
	 * @param xml
	 * @throws SerializeException
	 */
	void serialize(AnalyticDataView adv, File xml) throws SerializeException;
	
	/**
	 * Serialize a {@link AnalyticDataView} object to an output stream
	 * 
	 * @param adv
	 * @param out
	 * @throws SerializeException
	 */
	void serialize(AnalyticDataView adv, OutputStream out) throws SerializeException;
	
	/**
	 * Export bom classes to XML schema
	 * 
	 * @param bomList
	 * @param out
	 */
	void exportXSD(List<BomClassType> bomList, File out);
	
	/**
	 * Export bom classes to XML schema
	 * 
	 * @param bomList
	 * @param out
	 */
	void exportXSD(List<BomClassType> bomList, OutputStream out);
	
	/**
	 * Export bom classes to XML schema
	 * 
	 * @param adv
	 * @param out
	 */
	void exportXSD(AnalyticDataView adv, File out);
	
	/**
	 * Export bom classes to XML schema
	 * 
	 * @param adv
	 * @param out
	 */
	void exportXSD(AnalyticDataView adv, OutputStream out);
	
	/**
	 * Export inner bom classes and virtual bom classes to ilog bom/voc archive
	 * 
	 * @param adv
	 * @param out
	 */
	void exportILogBomArchive(AnalyticDataView adv, OutputStream out);
	
	/**
	 * Export inner bom classes and virtual bom classes to ilog bom/voc archive
	 * 
	 * @param adv
	 * @param out
	 */
	void exportILogBomArchive(AnalyticDataView adv, File out);

	
	/**
	 * Export bom classes to ilog bom/voc archive
	 * 
	 * @param adv
	 * @param bomList
	 * @param out
	 */
	void exportILogBomArchive(AnalyticDataView adv, List<BomClassType> bomList, File out);
	
	/**
	 * Export bom classes to ilog bom/voc archive
	 * 
	 * @param adv
	 * @param bomList
	 * @param out
	 */
	void exportILogBomArchive(AnalyticDataView adv, List<BomClassType> bomList, OutputStream out);
	/**
	 * Import bom/voc archive
	 * 
	 * @param in
	 * @return {@link DataModel} object
	 */
	DataModel importILogBomArchive(InputStream in);
	
	/**
	 * Import bom/voc archive
	 * 
	 * @param in
	 * @return {@link DataModel} object
	 */
	DataModel importILogBomArchive(File in);
	
	/**
	 * Get bom class VOC
	 * 
	 * @param bom
	 * @param voc
	 * @param targetBomClass
	 * @return the VOC of the bom class
	 * @throws BomContentParseException 
	 * @throws VocContentParseException 
	 */
	String getBomClassVoc(byte[] bom, byte[] voc, BomClassType targetBomClass) throws BomContentParseException, VocContentParseException;
	
	/**
	 * Get attributes VOCs
	 * 
	 * @param bom
	 * @param voc
	 * @param targetBomClass
	 * @param attrName
	 * @return the VOCs of the attribute
	 * @throws BomContentParseException 
	 * @throws VocContentParseException 
	 */
	String[] getAttributeVocs(byte[] bom, byte[] voc, BomClassType targetBomClass, String attrName) 
	        throws BomContentParseException, VocContentParseException;
	
	
	/**
	 * Export inner bom classes and virtual bom classes to ilog bom/voc archive, without derived attributes
	 * 
	 * @param adv
	 * @param out
	 */
	void exportILogBomArchiveWithoutDerived(AnalyticDataView adv, File out);
	
	/**
	 * Export inner bom classes and virtual bom classes to ilog bom/voc archive, without derived attributes
	 * 
	 * @param adv
	 * @param out
	 */
	void exportILogBomArchiveWithoutDerived(AnalyticDataView adv, OutputStream out);
	
	/**
	 * Export bom classes to ilog bom/voc archive, without derived attributes
	 * 
	 * @param adv
	 * @param bomList
	 * @param out
	 */
	void exportILogBomArchiveWithoutDerived(AnalyticDataView adv, List<BomClassType> bomList, OutputStream out);
	
	/**
	 * Export inner bom classes and virtual bom classes to ilog bom/voc archive(exclude extension attribute list)
	 *
	 * @param adv
	 * @param out
	 * @param exclusiveAttrs
	 */
	void exportILogBomArchive(AnalyticDataView adv, OutputStream out, List<ExclusiveAttrType> exclusiveAttrs);
	
	/**
	 * Export bom classes to ilog bom/voc archive(exclude extension attribute list)
	 * 
	 * @param adv
	 * @param bomList
	 * @param out
	 * @param exclusiveAttrs
	 */
	void exportILogBomArchive(AnalyticDataView adv, List<BomClassType> bomList, OutputStream out, List<ExclusiveAttrType> exclusiveAttrs);
}

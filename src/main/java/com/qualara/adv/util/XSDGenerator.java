package com.qualara.adv.util;

import com.qualara.adv.Copyright;
import com.qualara.adv.schema.jaxb.BomClassMemberType;
import com.qualara.adv.schema.jaxb.BomClassType;

import ilog.rules.xml.types.IlrDate;
import ilog.rules.xml.types.IlrDateTime;
import ilog.rules.xml.types.IlrTime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;

/**
 * Builds one XSD per BOM package plus a fixed response schema, and returns them zipped. Per-run
 * state is kept in fields: the current document, its root and both name maps. The file name map is
 * never cleared; the prefix map is cleared for each document, so it holds only the packages that
 * document imports.
 */
@Copyright("Copyright Example Corp.")
public class XSDGenerator
{
	private static final String XSD_NS_URI = "http://www.w3.org/2001/XMLSchema";
	private static final String NODE_NAME_COMPLEX_TYPE = "xsd:complexType";
	private static final String NODE_NAME_IMPORT = "xsd:import";
	private static final String NODE_NAME_SEQUENCE = "xsd:sequence";
	private static final String NODE_NAME_ELEMENT = "xsd:element";
	private static final String ATTR_NAME = "name";
	private static final String ATTR_TYPE = "type";
	private static final String ATTR_MAX_OCCURS = "maxOccurs";
	private static final String ATTR_MIN_OCCURS = "minOccurs";
	
	/**
	 * Set by generateDocument and read by addImportNode and the
	 * createComplexTypeNode/createElement chain, so those run only while a document is being
	 * built.
	 */
	private Element documentElement = null;
	private Document doc = null;
	private final Map<String, String> filenameAndPackageNameMapping = new HashMap<>();
	private final Map<String, String> packagePrefixMap = new HashMap<>();
	
	/**
	 * Written only on collection members; all other elements keep the XSD default of exactly one
	 * occurrence.
	 */
	private String maxOccurs = "unbounded";
	private String minOccurs = "0";
	
	private static final String responseTypeXSDName = "responseXOM.xsd";
	/**
	 * Appended to every archive as responseXOM.xsd, whatever classes were passed.
	 */
	private static final String responseTypeXSDTemplate = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "\n" //$NON-NLS-1$ //$NON-NLS-2$
			+ "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" attributeFormDefault=\"unqualified\" elementFormDefault=\"unqualified\" targetNamespace=\"http://xom.example\" xmlns=\"http://www.w3.org/2001/XMLSchema\" xmlns:xom=\"http://xom.example\">"  //$NON-NLS-1$
			+ "\n" + "    <xsd:complexType name=\"response\">" + "\n" //$NON-NLS-1$ //$NON-NLS-2$
			+ "        <xsd:sequence>" + "\n" + "            <xsd:element name=\"value\" type=\"xsd:string\"/>" + "\n" + "        </xsd:sequence>" + "\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			+ "    </xsd:complexType>" + "\n" + "</xsd:schema>";  //$NON-NLS-1$ //$NON-NLS-2$
	
	/**
	 * The method creates the XSD document for the given BOM Class list.
	 * @param bomClasses
	 * @param referencedPackageNames
	 * @return
	 */
	private Document generateDocument(List<BomClassType> bomClasses, Set<String> referencedPackageNames)
	{
		// A null or empty list yields a null document, which createDocument stores as it is.
		if (bomClasses == null || bomClasses.size() == 0)
		{
			return null;
		}
		DocumentBuilder builder = getDocumentBuilder();
		DOMImplementation domImpl = builder.getDOMImplementation();
		DocumentType doctype = null;
		// The new document and its root replace the previous ones in the fields, so every node
		// added later in this call lands in this schema.
		doc = domImpl.createDocument(XSD_NS_URI, "xsd:schema", doctype); //$NON-NLS-1$
		documentElement = doc.getDocumentElement();
		
		documentElement.setAttribute("elementFormDefault", "unqualified");
		documentElement.setAttribute("attributeFormDefault", "unqualified");
		// Every class in the list is assumed to share the first one's package, since the namespace
		// is derived once for all of them.
		String targetNameSpace = AOUtil.getNameSpace(bomClasses.get(0).getPackage()); // get the targetNameSpace from the first package name
		documentElement.setAttribute("xmlns", XSD_NS_URI);
		documentElement.setAttribute("targetNamespace", targetNameSpace);
		// The xom prefix names this schema's own namespace; toXSDType falls back to it for classes
		// whose package has no recorded prefix.
		documentElement.setAttribute("xmlns:xom", targetNameSpace);
		
		// Prefixes recorded for an earlier document are not declared in this one.
		packagePrefixMap.clear();
		if (referencedPackageNames != null)
		{
			for (String packageName : referencedPackageNames)
			{
				String filename = filenameAndPackageNameMapping.get(packageName);
				String namespace = AOUtil.getNameSpace(packageName);
				// The generated file name doubles as the namespace prefix. For example,
				// AnalyticDataViewXOM2 gives xmlns:AnalyticDataViewXOM2 and schemaLocation
				// AnalyticDataViewXOM2.xsd.
				String nameSpacePrefix = new StringBuilder("xmlns:").append(filename).toString();
				documentElement.setAttribute(nameSpacePrefix, namespace);
				addImportNode(namespace, new StringBuilder(String.valueOf(filename)).append(".xsd").toString());
				// Recorded before the types are built, so toXSDType can qualify references into
				// this package with its prefix.
				packagePrefixMap.put(packageName, filename);
			}
		}
		// Runs after the import loop, so the xsd:import elements come before the type definitions
		// as XML Schema requires, and the prefixes are already known.
		createComplexTypeNode(bomClasses);
		return doc;
	}
	
	/**
	 * This method appends the import node to the current document.
	 * @param namespace
	 * @param fileName
	 */
	private void addImportNode(String namespace, String fileName)
	{
		Element importNode = doc.createElement(NODE_NAME_IMPORT);
		importNode.setAttribute("schemaLocation", fileName); //$NON-NLS-1$
		importNode.setAttribute("namespace", namespace); //$NON-NLS-1$
		documentElement.appendChild(importNode);
	}
	
	private DocumentBuilder getDocumentBuilder()
	{
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		builderFactory.setNamespaceAware(true);
		DocumentBuilder builder = null;
		try
		{
			builder = builderFactory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e)
		{
			// Checked configuration failures surface as unchecked exceptions.
			throw new RuntimeException(e);
		}
		return builder;
	}
	
	/**
	 * This is the entry method of the class, main processes executes here.
	 * @param bomClasses
	 * @return
	 */
	@SuppressWarnings("hiding")
	public byte[] generateXSD(List<BomClassType> bomClasses)
	{
		// Order matters: file names must exist before documents are built and before archiving,
		// since both look them up by package name. Any failure is rethrown unchecked.
		try
		{
			// group BOM classes by BOM package.
			Map<String, Set<BomClassType>> groupClazzes = AOUtil.groupBomClasses(bomClasses);
			
			// generate xsd file names for each group.
			xsdFileNameGenerator(groupClazzes.keySet());
			
			// analyze the relationship between the XSD packages.
			Map<String, Set<String>> relationship = AOUtil.analyzeRelationship(groupClazzes, bomClasses);
			
			// generate the DOM Document from BOM classes for each Group.
			Map<String, Document> xsdDocs = createDocument(groupClazzes, relationship);
			
			// output the Document to OutputStream
			Map<String, ByteArrayOutputStream> contents = output(xsdDocs);
			
			// zip the output streams.
			return outputToArchive(contents);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * generate XSD file names for each BOM package.
	 * @param set
	 */
	private void xsdFileNameGenerator(Set<String> set)
	{
		// Numbering starts at 1 and follows the set's iteration order, e.g. three packages give
		// AnalyticDataViewXOM1 to AnalyticDataViewXOM3. Which package gets which number is only as
		// stable as that order.
		int i = 1;
		for (String packageName : set)
		{
			String filename = new StringBuilder("AnalyticDataViewXOM").append(i).toString();
			filenameAndPackageNameMapping.put(packageName, filename);
			i++;
		}
	}
	
	/**
	 * add output streams to an archive.
	 * @param contents
	 */
	private byte[] outputToArchive(Map<String, ByteArrayOutputStream> contents)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ZipOutputStream archive = new ZipOutputStream(baos);
		for (String packageName : contents.keySet())
		{
			ByteArrayOutputStream content = contents.get(packageName);
			byte[] bytes = content.toByteArray();
			// This is the same name the import nodes use as schemaLocation, so imports resolve to
			// sibling entries in the archive.
			String entryName = new StringBuilder(String.valueOf(filenameAndPackageNameMapping.get(packageName))).append(".xsd").toString(); //$NON-NLS-1$
			try
			{
				archive.putNextEntry(new ZipEntry(entryName));
				archive.write(bytes);
				archive.flush();
				archive.closeEntry();
			}
			catch (IOException e)
			{
				throw new RuntimeException(e);
			}
		}
		try
		{
			// The response schema is written after all package schemas, even when there are none.
			archive.putNextEntry(new ZipEntry(responseTypeXSDName));
			archive.write(responseTypeXSDTemplate.getBytes());
			archive.flush();
			archive.closeEntry();
			archive.finish();
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
		return baos.toByteArray();
	}
	
	/**
	 * write the document to output stream
	 * @param xsdDocs
	 * @return
	 */
	private Map<String, ByteArrayOutputStream> output(Map<String, Document> xsdDocs)
	{
		Map<String, ByteArrayOutputStream> packageNameStreamMapping = new HashMap<>();
		
		Iterator<String> it = xsdDocs.keySet().iterator();
		while (it.hasNext())
		{
			String packageName = it.next();
			Document document = xsdDocs.get(packageName);
			ByteArrayOutputStream content = output(document);
			packageNameStreamMapping.put(packageName, content);
		}
		
		return packageNameStreamMapping;
	}
	
	/**
	 * convert Dom document to byte[]
	 * @param doc
	 * @return
	 */
	private ByteArrayOutputStream output(Document doc)
	{
		Source src = new DOMSource(doc);
		ByteArrayOutputStream xsdContent = new ByteArrayOutputStream();
		Result xsdOutput = new StreamResult(xsdContent);
		try
		{
			// Transformer failures are only printed. The returned stream may then be empty or
			// partial, and it is still archived.
			TransformerFactory.newInstance().newTransformer().transform(src, xsdOutput);
		}
		catch (TransformerConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (TransformerException e)
		{
			e.printStackTrace();
		}
		catch (TransformerFactoryConfigurationError e)
		{
			e.printStackTrace();
		}
		return xsdContent;
	}
	
	/**
	 * create XSD documents from the BOM classes.
	 * @param groupClazzes
	 * @param relationship
	 * @return
	 */
	private Map<String, Document> createDocument(Map<String, Set<BomClassType>> groupClazzes, Map<String, Set<String>> relationship)
	{
		// map: key: package name value: XML Document
		Map<String, Document> packageNameDocumentMapping = new HashMap<>();
		
		Set<String> packageNames = groupClazzes.keySet();
		for (String packageName : packageNames)
		{
			Set<String> referencedPackageNames = relationship.get(packageName);
			// Copied into a list because generateDocument reads the first element.
			List<BomClassType> bomClasses = new ArrayList<>(groupClazzes.get(packageName));
			Document xsdDoc = generateDocument(bomClasses, referencedPackageNames);
			packageNameDocumentMapping.put(packageName, xsdDoc);
		}
		return packageNameDocumentMapping;
	}
	
	/**
	 * create the complex type nodes for the given BOM classes
	 * @param bomClasses
	 */
	private void createComplexTypeNode(List<BomClassType> bomClasses)
	{
		for (BomClassType bomClass : bomClasses)
		{
			createComplexTypeNode(bomClass);
		}
	}
	
	/**
	 * create the complex type node for a single BOM class
	 * @param bomClass
	 */
	private void createComplexTypeNode(BomClassType bomClass)
	{
		Element complexTypeNode = doc.createElement(NODE_NAME_COMPLEX_TYPE);
		complexTypeNode.setAttribute(ATTR_NAME, bomClass.getClassName());
		
		Element sequenceNode = doc.createElement(NODE_NAME_SEQUENCE);
		complexTypeNode.appendChild(sequenceNode);
		
		// Only the members AOUtil selects for export become elements, in the list's order.
		List<BomClassMemberType> attrs = AOUtil.getExportBaseMemberAttribute(bomClass.getBaseMemberAttribute());
		createElement(sequenceNode, attrs);
		documentElement.appendChild(complexTypeNode);
	}
	
	private void createElement(Element sequenceNode, List<BomClassMemberType> baseMemberAttributes)
	{
		for (BomClassMemberType attr : baseMemberAttributes)
		{
			createElement(sequenceNode, attr);
		}
	}
	
	private void createElement(Element sequenceNode, BomClassMemberType attr)
	{
		Element ele = doc.createElement(NODE_NAME_ELEMENT);
		ele.setAttribute(ATTR_NAME, attr.getName());
		ele.setAttribute(ATTR_TYPE, toXSDType(attr.getType()));
		
		// Collections become repeatable, optional elements.
		boolean isCollection = AOUtil.isCollectionAttribute(attr.getType());
		if (isCollection)
		{
			ele.setAttribute(ATTR_MAX_OCCURS, maxOccurs);
			ele.setAttribute(ATTR_MIN_OCCURS, minOccurs);
		}
		sequenceNode.appendChild(ele);
	}
	
	// ================================== type conversion ==============================================================
	private static Map<String, String> javaTypeMap = new HashMap<>();
	/**
	 * Only these names map to built-in XSD types: canonical class names plus the primitives long
	 * and double. Any other name goes through the class-reference path of toXSDType.
	 */
	static
	{
		{
			javaTypeMap.put(String.class.getCanonicalName(), "xsd:string");
			
			javaTypeMap.put(Long.class.getCanonicalName(), "xsd:long");
			javaTypeMap.put("long", "xsd:long");
			
			javaTypeMap.put(Double.class.getCanonicalName(), "xsd:double");
			javaTypeMap.put("double", "xsd:double");
			
			javaTypeMap.put(Timestamp.class.getCanonicalName(), "xsd:dateTime");
			
			javaTypeMap.put(Date.class.getCanonicalName(), "xsd:date");
			javaTypeMap.put(java.sql.Date.class.getCanonicalName(), "xsd:date");
			
			javaTypeMap.put(Time.class.getCanonicalName(), "xsd:time");
			
			javaTypeMap.put(IlrDateTime.class.getCanonicalName(), "xsd:dateTime");
			javaTypeMap.put(IlrDate.class.getCanonicalName(), "xsd:date");
			javaTypeMap.put(IlrTime.class.getCanonicalName(), "xsd:time");
		}
	}
	
	private String toXSDType(String type)
	{
		String xsdType = javaTypeMap.get(type);
		// isNotBlank also treats a missing mapping (null) as not built-in.
		boolean isPrimitive = StringUtils.isNotBlank(xsdType);
		if (isPrimitive)
		{
			return xsdType;
		}
		
		String clazzName = AOUtil.getRawType(type);
		
		int lastIndex = clazzName.lastIndexOf(".");
		// A name without a dot falls in the default package and is looked up under the empty
		// string.
		String packageName = (lastIndex != -1) ? clazzName.substring(0, lastIndex) : "";
		String prefix = packagePrefixMap.get(packageName);
		// Example: a.b.Order with a.b recorded as AnalyticDataViewXOM2 gives
		// AnalyticDataViewXOM2:Order. With nothing recorded it gives xom:Order, a type in this
		// schema's target namespace.
		if (prefix == null)
		{
			return new StringBuilder("xom:").append(getClazzName(clazzName)).toString();
		}
		return new StringBuilder(prefix).append(":").append(getClazzName(clazzName)).toString();
	}
	
	private String getClazzName(String type)
	{
		// Keeps the text after the last dot, e.g. a.b.Order gives Order; a name without a dot is
		// returned unchanged.
		int index = type.lastIndexOf(".");
		String clazzName = type;
		if (index != -1)
		{
			clazzName = type.substring(index + 1);
		}
		return clazzName;
	}
}

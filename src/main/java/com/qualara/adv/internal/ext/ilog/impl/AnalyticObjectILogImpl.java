/*
 * Converts between ILOG business object model (BOM) text, its vocabulary files and this
 * application's JAXB model types. BOM text is parsed through IlrJavaSerializer into an IlrReflect,
 * and each dynamic class is mapped to a BomClassType whose attributes are split into base and
 * derived members. The vocalization methods work the other way: they rebuild a BOM from
 * BomClassType lists with BomParser, pair it with vocabulary bytes in a VocParser, read or create
 * or update sentences, and return the reserialized bytes. importILogBomArchive unpacks a zip of
 * per-model BOM, vocabulary and mapping entries into a DataModel, then links collection attributes
 * to their element classes as Relationships. The exportIlogVoc variants merge an existing
 * vocabulary with default sentences for new classes. They also drop concepts for classes that are
 * gone. The only state the class holds is one message constant, so each call builds its own
 * parsers.
 */
package com.qualara.adv.internal.ext.ilog.impl;

import com.qualara.adv.Copyright;
import com.qualara.adv.ext.ilog.AnalyticObjectILogInterface;
import com.qualara.adv.ext.ilog.BomContentParseException;
import com.qualara.adv.ext.ilog.ILOGBomEnum;
import com.qualara.adv.ext.ilog.ObjectBuildException;
import com.qualara.adv.ext.ilog.VocContentParseException;
import com.qualara.adv.schema.jaxb.BaseMemberAttribute;
import com.qualara.adv.schema.jaxb.BomClassMemberType;
import com.qualara.adv.schema.jaxb.BomClassType;
import com.qualara.adv.schema.jaxb.BomEntry;
import com.qualara.adv.schema.jaxb.BomToXomMapping;
import com.qualara.adv.schema.jaxb.CardinalityType;
import com.qualara.adv.schema.jaxb.DataModel;
import com.qualara.adv.schema.jaxb.DerivedAttributeExpression;
import com.qualara.adv.schema.jaxb.DerivedMemberAttribute;
import com.qualara.adv.schema.jaxb.ExclusiveAttrType;
import com.qualara.adv.schema.jaxb.OverrideKeysType;
import com.qualara.adv.schema.jaxb.PropertyType;
import com.qualara.adv.schema.jaxb.Relationship;
import com.qualara.adv.schema.jaxb.VocSentenceType;
import com.qualara.adv.schema.jaxb.Vocalization;
import com.qualara.adv.util.AOUtil;
import com.qualara.adv.util.ExceptionUtil;
import com.qualara.adv.util.ZipFileHelper;

import ilog.rules.bom.IlrType;
import ilog.rules.bom.dynamic.IlrDynamicCollectionDomain;
import ilog.rules.bom.serializer.IlrJavaSerializer;
import ilog.rules.factory.IlrReflect;
import ilog.rules.factory.IlrReflectField;
import ilog.rules.factory.IlrXomClass;
import ilog.rules.vocabulary.model.IlrConcept;
import ilog.rules.vocabulary.model.bom.IlrBOMVocabulary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\nExample Vendor Products: C&DS Analytic Object\r\n\r\n© Copyright Example Vendor 2012, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Vendor.\r\n\r\n")
public class AnalyticObjectILogImpl implements
		AnalyticObjectILogInterface {

	/**
	 * Shared by assertBomContent and assertVocContent, which throw it in an
	 * IllegalArgumentException for null or zero-length content.
	 */
	private static final String EXCEPTION_MSG_SHOULD_NOT_NULL_OR_EMPTY = "Content can not be null or empty";

	/**
	 * Each class gets a fresh Util.uuid() id, so parsing the same BOM twice yields different class
	 * and attribute ids. Any exception thrown while reading or mapping is rethrown through
	 * ExceptionUtil.createObjectBuildException.
	 */
	@Override
	public List<BomClassType> buildBomClass(InputStream inStream)
			throws ObjectBuildException {
		try {
			IlrJavaSerializer serializer = new IlrJavaSerializer();
			IlrReflect reflect = new IlrReflect();
			// The reader decodes the stream as UTF-8 whatever the platform default charset is.
			serializer.readObjectModel(reflect, new InputStreamReader(inStream, "UTF-8"));
			ArrayList<IlrXomClass> ilogClazzes = reflect.getDynamicClasses();
			List<BomClassType> list = new ArrayList<BomClassType>();
			for (IlrXomClass ilogClazz : ilogClazzes) {
				BomClassType clazz = new BomClassType();
				clazz.setClassId(Util.uuid());
				clazz.setClassName(ilogClazz.getName());
				// A class in the default package gets "" rather than null, which is what
				// listBomClass reports for such classes, so the package equals checks in
				// exportIlogVoc match them.
				clazz.setPackage(ilogClazz.getPackageName() == null ? "" : ilogClazz.getPackageName());
				Object deprecatedValue = ilogClazz.getPropertyValue(ILOGBomEnum.deprecated.name());
				// The property holds text: an absent value gives false, and any other value goes
				// through Boolean.parseBoolean, so only "true" in any letter case gives true.
				clazz.setDeprecated(deprecatedValue == null ? false : Boolean.parseBoolean((String) deprecatedValue));
				// Stored as a fully qualified name; removeEnumClass compares it with
				// java.lang.Enum to drop enum classes during archive import.
				clazz.setSuperClass(ilogClazz.getSuperClass().getFullyQualifiedName());
				clazz.setFinal(ilogClazz.isFinal());
				clazz.setStatic(ilogClazz.isStatic());
				// The class-level properties come from BomParser.listClassProperties and are
				// appended to the list the new BomClassType owns.
				updateProperties(clazz.getProperties(), getClassProps(ilogClazz));
				// interfaces
				updateInterfaces(clazz.getInterfaces(), ilogClazz.interfaces());
				// attributes
				updateAttributes(clazz.getBaseMemberAttribute(),
						clazz.getDerivedMemberAttribute(), ilogClazz
								.getAttributes());
				list.add(clazz);
			}
			return list;
		} catch (Exception e) {
			throw ExceptionUtil.createObjectBuildException(e);
		}
	}

	/**
	 * Appends to the caller's live list rather than replacing it, so the properties end up inside
	 * the JAXB object.
	 */
	private void updateProperties(
			List<PropertyType> properties, List<PropertyType> classProps) {
		properties.addAll(classProps);
	}

	private List<PropertyType> getClassProps(IlrXomClass ilogClazz) {
		BomParser parser = new BomParser();
		return parser.listClassProperties(ilogClazz);
	}

	/**
	 * Only the fully qualified name of each interface is kept, in iterator order.
	 */
	private void updateInterfaces(List<String> interfaces, Iterator<IlrXomClass> interfaceIt) {
		while(interfaceIt.hasNext()){
			IlrXomClass interfaceClass = interfaceIt.next();
			interfaces.add(interfaceClass.getFullyQualifiedName());
		}
	}

	/**
	 * A field that has a derived-expression property becomes a DerivedMemberAttribute, and every
	 * other field becomes a BaseMemberAttribute. Each gets a new uuid. A null attribute list
	 * simply adds nothing.
	 */
	@SuppressWarnings("unchecked")
	private void updateAttributes(
			List<BaseMemberAttribute> baseMemberAttributes,
			List<DerivedMemberAttribute> derivedMemberAttributes,
			List<Object> attributes) {
		if (attributes == null)
			return;
		for (Object fieldObj : attributes) {
			IlrReflectField field = (IlrReflectField) fieldObj;
			Object daExpression = field
					.getPropertyValue(Terms.TERMS_DERIVED_EXPRESSION);
			if (daExpression == null) {// Base
				BaseMemberAttribute bma = new BaseMemberAttribute();
				bma.setId(Util.uuid());
				bma.setFinal(field.isFinal());
				bma.setReadable(isReadable(field));
				bma.setWriteable(isWriteable(field));
				bma.setStatic(field.isStatic());
				// Every BOM property of the field is copied as a key and value pair through
				// createPropList, which reads the values by reflection.
				Iterator<String> propNames = field.propertyNames();
				bma.getProperties().addAll(createPropList(propNames, field));
				String type = getType(field);
				// The collection flag is decided from the declared type name, before the type
				// rewriting below. For example "com.acme.Order[]" and "java.util.List" are
				// collections, and "java.lang.String" is not.
				boolean collection = isCollectionType(type);
				bma.setCollection(collection);
				String fieldName = field.getName();
				bma.setName(fieldName);
				// A collection attribute loses a trailing "List" here, e.g. "ordersList" becomes
				// "orders". `prepareAttributeInfo` strips the same suffix for array and `Collection`
				// fields so its keys still match these names.
				String suffix = "List";
				if (collection && fieldName.endsWith(suffix)) {
					String newname = fieldName.substring(0, fieldName.length() - suffix.length());
					bma.setName(newname);
				}
				// Arrays keep their own type name. A field whose native class is a Collection is
				// recorded as its domain element type plus "[]", so a java.util.List with element
				// type com.acme.Order becomes "com.acme.Order[]". Without a domain or an element
				// type it becomes "java.lang.Object[]". Any other field keeps its plain type.
				IlrType attrType = field.getAttributeType();
				if(attrType.isArray()){
					bma.setType(type);
				}else{
					if (attrType.getNativeClass() != null&&
							Collection.class
							.isAssignableFrom(attrType.getNativeClass())) {
						IlrDynamicCollectionDomain domain = (IlrDynamicCollectionDomain)field.getDomain();
						if(domain!=null){
							IlrType domainType = domain.getElementType();
							if(domainType!=null){
								bma.setType(domainType.getFullyQualifiedName()+"[]");
							}else{//if getElementType returns null, then just use Object[] as default
								bma.setType("java.lang.Object[]");
							}
						}else{
							bma.setType("java.lang.Object[]");
						}
					} else {
						bma.setType(type);
					}
				}
				Object deprecatedValue = field.getPropertyValue(ILOGBomEnum.deprecated.name());
				bma.setDeprecated(deprecatedValue == null ? false : Boolean.parseBoolean((String) deprecatedValue));
				baseMemberAttributes.add(bma);
			} else {// Derived
				DerivedMemberAttribute dma = new DerivedMemberAttribute();
				dma.setId(Util.uuid());
				dma.setName(field.getName());
				dma.setFinal(field.isFinal());
				dma.setStatic(field.isStatic());
				dma.setType(getType(field));
				Object deprecatedValue = field.getPropertyValue(ILOGBomEnum.deprecated.name());
				dma.setDeprecated(deprecatedValue == null ? false : Boolean.parseBoolean((String) deprecatedValue));
				// The language, expression and invalid flag are all read from field properties.
				// The expression property is known to be non-null here because it chose this
				// branch.
				Object language = field
						.getPropertyValue(Terms.TERMS_DERIVED_LANGUAGE);
				Object expression = field
						.getPropertyValue(Terms.TERMS_DERIVED_EXPRESSION);
				Object invalid = field
						.getPropertyValue(Terms.TERMS_DERIVED_INVALID);
				// The expression holder is created on demand so the three setters below have an
				// object to write into.
				if (dma.getDerivedAttributeExpression() == null) {
					dma.setDerivedAttributeExpression(new DerivedAttributeExpression());
				}
				dma.getDerivedAttributeExpression().setExpression(expression.toString());
				dma.getDerivedAttributeExpression().setLanguageDenoter(language.toString());
				// The invalid flag follows the same rule as deprecated: absent means false,
				// otherwise the text is parsed as a boolean.
				dma.getDerivedAttributeExpression().setInvalid(invalid == null ? false : Boolean.parseBoolean((String) invalid));
				derivedMemberAttributes.add(dma);
			}
		}

	}

	/**
	 * A type counts as a collection when its name ends in "[]" or names a class that Class.forName
	 * can load and that is assignable to java.util.Collection. A name that cannot be loaded, such
	 * as a class that exists only in the BOM, counts as not a collection. For example
	 * "java.util.ArrayList" is true and an unloadable "com.acme.Order" is false.
	 */
	private boolean isCollectionType(String type) {
		try {
			if(type.endsWith("[]")){
				return true;
			}
			Class<?> clazz = Class.forName(type);
			if (!Collection.class.isAssignableFrom(clazz))
				return false;
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	private String getType(IlrReflectField field) {
		return field.getAttributeType().getFullyQualifiedName();
	}

	/**
	 * Neither readonly nor writeonly set means both readable and writeable. Readonly alone makes
	 * the field readable only, and writeonly alone makes it writeable only. If both flags are set,
	 * isReadable and isWriteable both return true.
	 */
	private Boolean isWriteable(IlrReflectField field) {
		boolean readOnly = field.isReadonly();
		boolean writeOnly = field.isWriteonly();
		if (readOnly == false && writeOnly == false)
			return true;
		return writeOnly;
	}

	/**
	 * Mirrors isWriteable, with the readonly flag deciding the result.
	 */
	private Boolean isReadable(IlrReflectField field) {
		boolean readOnly = field.isReadonly();
		boolean writeOnly = field.isWriteonly();
		if (readOnly == false && writeOnly == false)
			return true;
		return readOnly;
	}

	/**
	 * Try-with-resources closes the file stream even when parsing fails. An open or close failure
	 * is wrapped the same way as a parse error.
	 */
	@Override
	public List<BomClassType> buildBomClass(File file)
			throws ObjectBuildException {
		try (FileInputStream is = new FileInputStream(file)) {
			return buildBomClass(is);
		} catch (IOException e) {
			throw ExceptionUtil.createObjectBuildException(e);
		}
	}

	/**
	 * The BOM is built from the dependency classes followed by the class itself, so the types the
	 * class refers to resolve against it. A null dependency list means a BOM of the class alone.
	 */
	@Override
	public String getClassVocalization(BomClassType clazz,
			List<BomClassType> dependencyClazzes, byte[] vocContent)
			throws BomContentParseException {
		BomParser bomParser = new BomParser();
		List<BomClassType> list = new ArrayList<BomClassType>();
		if (dependencyClazzes != null)
			list.addAll(dependencyClazzes);
		list.add(clazz);
		bomParser.createClassBom(list);
		return getClassVocalization(bomParser.getBytes(), vocContent, clazz
				.getPackage(), clazz.getClassName());
	}

	/**
	 * A class with no concept sentence yields "" rather than null. Any exception from parsing or
	 * lookup becomes a BomContentParseException.
	 */
	@Override
	public String getClassVocalization(byte[] bomContent, byte[] vocContent,
			String packageName, String className)
			throws BomContentParseException {
		try {
			InputStream vocStream = new ByteArrayInputStream(vocContent);
			InputStream bomStream = new ByteArrayInputStream(bomContent);
			VocParser vocParser = new VocParser(vocStream, bomStream);
			String clazzVoc = vocParser.getClassVoc(packageName, className);
			return clazzVoc == null ? "" : clazzVoc;
		} catch (Exception e) {
			throw ExceptionUtil.createBomContentParseException(e);
		}
	}

	/**
	 * The BOM is assembled the same way as for the class variant. The returned array carries the
	 * action sentence at index 0 and the navigation sentence at index 1, as
	 * createOrUpdateAttributeVocalization reads it.
	 */
	@Override
	public String[] getAttributeVocalization(BomClassType clazz,
			List<BomClassType> dependencyClazzes, byte[] vocContent, String attrName)
			throws BomContentParseException, VocContentParseException {
		BomParser bomParser = new BomParser();
		List<BomClassType> list = new ArrayList<BomClassType>();
		if (dependencyClazzes != null)
			list.addAll(dependencyClazzes);
		list.add(clazz);
		bomParser.createClassBom(list);
		return getAttributeVocalization(bomParser.getBytes(), vocContent, clazz
				.getPackage(), clazz.getClassName(), attrName);
	}

	/**
	 * Exceptions from VocParser propagate as declared rather than being wrapped, unlike the class
	 * variant.
	 */
	@Override
	public String[] getAttributeVocalization(byte[] bomContent,
			byte[] vocContent, String packageName, String className,
			String attrName) throws BomContentParseException, VocContentParseException {
		InputStream vocStream = new ByteArrayInputStream(vocContent);
		InputStream bomStream = new ByteArrayInputStream(bomContent);
		VocParser vocParser = new VocParser(vocStream,bomStream);
		return vocParser.getAttributeVoc(
				packageName, className, attrName);
	}

	/**
	 * Both BOM and vocabulary content must be non-empty. Only the sentence of the given kind is
	 * touched: it is created when the current one is blank and updated otherwise. Any other
	 * VocSentenceType changes nothing, but the vocabulary is still reserialized.
	 */
	@Override
	public byte[] createOrUpdateAttributeVocalization(byte[] bomContent, byte[] vocContent,
			String packageName, String className, String attrName, VocSentenceType type, String newVocValue)
			throws BomContentParseException, VocContentParseException {
		assertBomContent(bomContent);
		assertVocContent(vocContent);
		InputStream vocStream = new ByteArrayInputStream(vocContent);
		InputStream bomStream = new ByteArrayInputStream(bomContent);
		VocParser vocParser = new VocParser(vocStream,bomStream);
		String[] attrVoc = vocParser.getAttributeVoc(
				packageName, className, attrName);
		// Index 0 of the lookup result is the action sentence.
		if(type == VocSentenceType.ACTION){
			if(StringUtils.isBlank(attrVoc[0])){
				vocParser.createAttributeVoc(packageName, className, attrName,
						type,newVocValue);
			}else{
				vocParser.updateAttributeVoc(packageName, className, attrName,
						type,newVocValue);
			}
		}
		// Index 1 of the lookup result is the navigation sentence.
		if(type == VocSentenceType.NAVIGATION){
			if(StringUtils.isBlank(attrVoc[1])){
				vocParser.createAttributeVoc(packageName, className, attrName,
						type,newVocValue);
			}else{
				vocParser.updateAttributeVoc(packageName, className, attrName,
						type,newVocValue);
			}
		}
		return vocParser.getBytes();
	}

private void assertVocContent(byte[] vocContent) {
	if(isEmptyVocContent(vocContent)){
		throw new IllegalArgumentException(EXCEPTION_MSG_SHOULD_NOT_NULL_OR_EMPTY);
	}
}

	/**
	 * Unlike the attribute variant, a null or empty vocabulary is accepted. A parser built from
	 * the BOM alone then starts a new vocabulary holding just this class sentence.
	 */
	@Override
	public byte[] createOrUpdateClassVocalization(byte[] bomContent, byte[] vocContent,
			String packageName, String className, String newVocValue)
			throws BomContentParseException, VocContentParseException {
		assertBomContent(bomContent);
		if(isEmptyVocContent(vocContent)){
			InputStream bomStream = new ByteArrayInputStream(bomContent);
			VocParser vocParser = new VocParser(bomStream);
			vocParser.createClassVoc(packageName, className, newVocValue);
			return vocParser.getBytes();
		}
		InputStream vocStream = new ByteArrayInputStream(vocContent);
		InputStream bomStream = new ByteArrayInputStream(bomContent);
		VocParser vocParser = new VocParser(vocStream,bomStream);
		String clazzVoc = vocParser.getClassVoc(packageName, className);
		// A blank existing sentence (null, empty or whitespace) is created anew rather than
		// updated.
		if(StringUtils.isBlank(clazzVoc)){
			vocParser.createClassVoc(packageName, className, newVocValue);
		}else{
			vocParser.updateClassVoc(packageName, className, newVocValue);
		}
		return vocParser.getBytes();
	}

	private boolean isEmptyVocContent(byte[] vocContent) {
		return vocContent == null || vocContent.length == 0;
	}

	private void assertBomContent(byte[] bomContent) {
		if(bomContent==null||bomContent.length==0){
			throw new IllegalArgumentException(EXCEPTION_MSG_SHOULD_NOT_NULL_OR_EMPTY);
		}
	}

	/**
	 * Concatenates the per-class default vocabularies in list order. An empty list yields an empty
	 * array.
	 */
	@Override
	public byte[] createDefaultVoc(List<BomClassType> bomClasses, Locale locale) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		for(BomClassType bomClass:bomClasses){
			byte[] bs = createDefaultVoc(bomClass,locale);
			try {
				IOUtils.write(bs, os);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return os.toByteArray();
	}

	/**
	 * Builds a one-class BOM and generates the locale's default sentences from it. Dependency
	 * classes are not part of that BOM.
	 */
	@Override
	public byte[] createDefaultVoc(BomClassType bomClass, Locale locale) {
		BomParser bomParser = new BomParser();
		bomParser.createClassBom(bomClass);
		VocParser vocParser = new VocParser(bomParser.getBom());
		vocParser.createDefaultVoc(locale);
		return vocParser.getBytes();
	}

	/**
	 * Reads the vocabulary as properties and keeps keys ending in "#concept.label" after trimming
	 * and lowercasing, returning {package, class} pairs. "com.acme.Order#concept.label" gives
	 * {"com.acme", "Order"}, and "Order#concept.label" gives {"", "Order"}. Pair order follows the
	 * Properties key enumeration, not the file order.
	 */
	@Override
	public List<String[]> listBomClass(byte[] vocContent) {
		assertVocContent(vocContent);
		String concept_label_mark = "#concept.label";
		List<String[]> list = new ArrayList<String[]>();
		Properties p = new Properties();
		try {
			// The bytes are decoded as UTF-8 into a StringReader, because Properties.load on a raw
			// stream would decode them as ISO-8859-1.
			p.load(new StringReader(new String(vocContent,"UTF-8")));
			Enumeration<Object> keys = p.keys();
			while(keys.hasMoreElements()){
				String key = (String)keys.nextElement();
				if(key.trim().toLowerCase().endsWith(concept_label_mark)){
					String prefix = key.substring(0,key.length()-concept_label_mark.length());
					int last = prefix.lastIndexOf(".");
					String packageName = "";
					if(last!=-1){
						packageName = prefix.substring(0,last);
					}
					String clazzName = prefix.substring(last+1,prefix.length());
					list.add(new String[]{packageName,clazzName});
				}
			}
			return list;
		} catch (IOException e) {
			//ignore this.
		}
		// Reached only after a read failure; the pairs gathered before it are returned.
		return list;
	}

	/**
	 * The stream is closed quietly in finally whether or not the export succeeds. Any failure is
	 * rethrown as a RuntimeException.
	 */
	@Override
	public void exportILOGBom(List<BomClassType> clazzes, File targetFile) {
		OutputStream os = null;
		try {
			os = new FileOutputStream(targetFile);
			exportILOGBom(clazzes, os);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			IOUtils.closeQuietly(os);
		}
	}

	/**
	 * The serialized BOM holds the classes only, without relationships.
	 */
	@Override
	public void exportILOGBom(List<BomClassType> clazzes, OutputStream outStream) {
		BomParser bomParser = new BomParser();
		bomParser.createClassBom(clazzes);
		bomParser.serialize(outStream);
	}

	/**
	 * The archive is held in memory so its entries can be listed and then extracted repeatedly
	 * from the same bytes. Each model's BOM is parsed twice: once into BomClassTypes and once into
	 * attrInfo, which maps attributes to element types. A second pass then turns attributes whose
	 * element type is an imported class into one-to-many Relationships.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public DataModel importILogBomArchive(ByteArrayInputStream ilogBom) throws Exception {
		byte[] zipContent = IOUtils.toByteArray(ilogBom);
		List<String> fileEntryPaths = ZipFileHelper.listFileEntries(new ByteArrayInputStream(zipContent));
		String[] modelNames = Util.collectModelNames(fileEntryPaths);
		List<BomEntry> bomEntries = new ArrayList<BomEntry>();
		// Keys are "SimpleClassName.attrName" and the map is shared by all models, so the same key
		// from a later model replaces the earlier value.
		Map<String,String> attrInfo = new HashMap<String, String>();
		for(String modelName:modelNames){
			BomEntry entry = new BomEntry();
			entry.setName(modelName);
			String bomPath = getBom(fileEntryPaths, modelName);
			String[] vocPaths = getVoc(fileEntryPaths, modelName);
			String b2xPath = getB2x(fileEntryPaths, modelName);
			byte[] bomContent = ZipFileHelper.getEntry(zipContent, bomPath);
			entry.setBom(bomContent);
			@SuppressWarnings("rawtypes")
			List<PropertyType> props = getBomProp(bomContent);
			entry.getProperties().addAll(props);
			ByteArrayInputStream bomInput = new ByteArrayInputStream(bomContent);
			List<BomClassType> bomClasses = buildBomClass(bomInput);
			// Enum classes are removed from the entry; prepareAttributeInfo skips them as well, so
			// they add no attrInfo keys.
			removeEnumClass(bomClasses);
			// reset returns the ByteArrayInputStream to its default mark at offset 0, so the
			// second parse reads the whole BOM again after buildBomClass consumed it.
			bomInput.reset();
			prepareAttributeInfo(bomInput, attrInfo);
			entry.getBomClass().addAll(bomClasses);
			// Each non-blank vocabulary path becomes one Vocalization holding the raw bytes and a
			// language denoter taken from the file name.
			if(vocPaths!=null)
				for(String vocPath:vocPaths){
					if(StringUtils.isBlank(vocPath))
						continue;
					byte[] vocContent = ZipFileHelper.getEntry(zipContent, vocPath);
					Vocalization voc = new Vocalization();
					voc.setLanguageDenoter(getLanguageDenoter(vocPath, modelName));
					voc.setUnparsedVocalization(vocContent);
					entry.getVocalization().add(voc);
				}
			// The BOM-to-XOM mapping is optional; without a matching entry the BomEntry gets none.
			if(!StringUtils.isBlank(b2xPath)){
				byte[] b2xContent = ZipFileHelper.getEntry(zipContent, b2xPath);
				BomToXomMapping b2x = new BomToXomMapping();
				b2x.setContent(b2xContent);
				entry.setBomToXomMapping(b2x);
			}
			bomEntries.add(entry);
		}
		
		// Only base attributes are considered. An attribute whose key is in attrInfo and whose
		// element type names an imported class yields a relationship named
		// source_target_attribute. For example, Customer.orders pointing to Order becomes
		// "Customer_Order_orders". The attribute is then marked as a collection and given the
		// relationship id.
		List<Relationship> relationships = new ArrayList<Relationship>();
		for(BomEntry entry:bomEntries){
			List<BomClassType> bomClasses = entry.getBomClass();
			for(BomClassType bomClass:bomClasses){
				List<BaseMemberAttribute> attrs = bomClass.getBaseMemberAttribute();
				for(BaseMemberAttribute attr:attrs){
					String type = attrInfo.get(getAttrKey(bomClass.getClassName(), attr.getName()));
					if(type!=null){
						// The first class across all entries whose qualified name equals the
						// element type wins. Element types outside the archive, such as
						// java.lang.String, give no relationship.
						BomClassType targetBomClass = getTargetClassByType(bomEntries, type);
						if(targetBomClass!=null){
							Relationship r = new Relationship();
							r.setId(Util.uuid());
							r.setSrcClassId(bomClass.getClassId());
							// Optional comma-separated attribute names on the attribute are
							// resolved to ids in the source class here and in the target class
							// below.
							String sourceNames = findOutProperty(attr.getProperties(), Terms.TERMS_COLLECTION_SOURCE);
							if(sourceNames!=null){
								r.getSrcAttributeId().addAll(
										findOutId(bomEntries,bomClass.getClassId(),sourceNames)
								);
							}
							r.setSrcCardinality(CardinalityType.ONE);
							r.setTargetClassId(targetBomClass.getClassId());
							String targetNames = findOutProperty(attr.getProperties(), Terms.TERMS_COLLECTION_TARGET);
							if(targetNames!=null){
								r.getTargetAttributeId().addAll(
										findOutId(bomEntries,targetBomClass.getClassId(),targetNames)
								);
							}
							r.setTargetCardinality(CardinalityType.MANY);
							r.setName(bomClass.getClassName()+"_"+targetBomClass.getClassName()+"_"+attr.getName());
							relationships.add(r);
							attr.setCollection(true);
							attr.setRelationshipId(r.getId());
						}
					}
				}
			}
		}
		DataModel dm = new DataModel();
		dm.getBomEntry().addAll(bomEntries);
		dm.getRelationship().addAll(relationships);
		return dm;
	}
	/**
	 * Matches are collected first and removed afterwards so the list is not changed while it is
	 * being iterated.
	 */
	private void removeEnumClass(List<BomClassType> bomClasses) {
		List<BomClassType> toDelete = new ArrayList<BomClassType>();
		for(BomClassType clazz:bomClasses){
			if(Enum.class.getName().equals(clazz.getSuperClass())){
				toDelete.add(clazz);
			}
		}
		bomClasses.removeAll(toDelete);
	}
	/**
	 * Finds the first class with the given id in any entry. For each comma-separated name it adds
	 * the id of the first base attribute with that exact name, or failing that the first derived
	 * one. Unmatched names are skipped. With "a,b" where only "a" exists, the result is [id of a].
	 * Names are not trimmed, so "a, b" looks for " b".
	 */
	private List<String> findOutId(List<BomEntry> bomEntries, String classId, String nameString) {
		List<String> ids = new ArrayList<String>();
		for(BomEntry bomEntry:bomEntries){
			List<BomClassType> bomClassList = bomEntry.getBomClass();
			for(BomClassType bomClass: bomClassList){
				if(bomClass.getClassId().equals(classId)){
					String[] names = nameString.split(",");
					List<BomClassMemberType> attributeList = new ArrayList<BomClassMemberType>();
					List<BaseMemberAttribute> baseList = bomClass.getBaseMemberAttribute();
					List<DerivedMemberAttribute> derivedList = bomClass.getDerivedMemberAttribute();
					attributeList.addAll(baseList);
					attributeList.addAll(derivedList);
					for(String name: names){
						for(BomClassMemberType type: attributeList){
							if(type.getName().equals(name)){
								ids.add(type.getId());
								break;
							}
						}
					}
					break;
				}
			}
		}
		return ids;
	}
	/**
	 * Returns the value of the first property with the key, falling back to the value attribute
	 * when the value is null or empty. Returns null when the key is absent or the list is null or
	 * empty.
	 */
	private String findOutProperty(List<PropertyType> properties,
			String key) {
		if(properties ==null||properties.isEmpty())return null;
		for(PropertyType property : properties){
			if(property.getKey().equals(key)){
				String propValue = property.getValue();
				if(propValue == null || propValue.isEmpty())
					propValue = property.getValueAttribute();
				return propValue;
			}
		}
		return null;
	}
	private BomClassType getTargetClassByType(List<BomEntry> bomEntries, String type) {
		for(BomEntry entry: bomEntries){
			List<BomClassType> bomClasses = entry.getBomClass();
			for(BomClassType bomClass: bomClasses){
				String fullClazzName = AOUtil.getQualifiedName(bomClass);
				if(fullClazzName.equals(type)){
					return bomClass;
				}
			}
		}
		return null;
	}

	/**
	 * Parses the BOM a second time and records, for each non-enum class, the element type of each
	 * attribute that holds many values. It uses the collection domain's element type when there is
	 * one, and otherwise an array's component type. Failures are rethrown through ExceptionUtil as
	 * in buildBomClass.
	 */
	private void prepareAttributeInfo(ByteArrayInputStream bomInput, Map<String, String> attrInfo)
			throws ObjectBuildException {
		try {
			IlrJavaSerializer serializer = new IlrJavaSerializer();
			IlrReflect reflect = new IlrReflect();
			serializer.readObjectModel(reflect, new InputStreamReader(bomInput, "UTF-8"));
			ArrayList<IlrXomClass> ilogClazzes = reflect.getDynamicClasses();
			for (IlrXomClass ilogClazz : ilogClazzes) {
				if(Enum.class.getName().equals(ilogClazz.getSuperClass().getFullyQualifiedName())){//enum classes are skipped
					continue;
				}
				List<IlrReflectField> attributes = ilogClazz.getAttributes();
				if (attributes != null)
					for (IlrReflectField field : attributes) {
						// A domain of another kind, e.g. an enumerated one, is taken as no domain.
						IlrDynamicCollectionDomain domain = field.getDomain() instanceof IlrDynamicCollectionDomain
								? (IlrDynamicCollectionDomain)field.getDomain() : null;
						if(domain!=null){
							IlrType type = domain.getElementType();
							if(type!=null){
								String fieldName = field.getName();
								IlrType attrType = field.getAttributeType();
								// Array fields and fields whose native class is a `Collection` get
								// renamed.
								if(attrType.isArray()||attrType.getNativeClass() != null&&
										Collection.class
										.isAssignableFrom(attrType.getNativeClass())){
									fieldName = updateFieldName(fieldName);
								}
								// A domain element type is recorded even for a field of another
								// type; its name is shortened only for arrays and Collection
								// fields.
								attrInfo.put(getAttrKey(ilogClazz.getName(), fieldName),type.getFullyQualifiedName());
							}
						}else{
							// Without a collection domain, only array fields are recorded, keyed
							// by their component type, e.g. "com.acme.Order[]" maps to
							// "com.acme.Order", under the name `updateAttributes` gives them.
							IlrType attrType = field.getAttributeType();
							boolean isArray = attrType.isArray();
							if(isArray){
								String elementType = attrType.getComponentType().getFullyQualifiedName();
								attrInfo.put(getAttrKey(ilogClazz.getName(), updateFieldName(field.getName())), elementType);
							}
						}
					}
			}
		} catch (Exception e) {
			throw ExceptionUtil.createObjectBuildException(e);
		}
	}

	/**
	 * Strips one trailing "List": "ordersList" becomes "orders", "List" becomes "", and "items" is
	 * unchanged. It must stay in step with the suffix stripping in updateAttributes.
	 */
	private String updateFieldName(String fieldName) {
		String suffix = "List";
		if (fieldName.endsWith(suffix)) {
			return fieldName.substring(0, fieldName.length() - suffix.length());
		}
		return fieldName;
	}

	/**
	 * For example "Customer" and "orders" give "Customer.orders"; the class name is not
	 * package-qualified.
	 */
	private String getAttrKey(String clazzName, String attrName) {
		return clazzName+"."+attrName;
	}

	/**
	 * These are the model-level properties of the whole BOM, as opposed to the per-class ones from
	 * getClassProps.
	 */
	@SuppressWarnings("rawtypes")
	private List<PropertyType> getBomProp(byte[] bomContent) throws BomContentParseException {
		BomParser bomParser = new BomParser(new ByteArrayInputStream(bomContent));
		return bomParser.listBomProperties();
	}

	/**
	 * Cuts the model name, one separator character and the vocabulary suffix from the name. A name
	 * of the form model, underscore, denoter and suffix yields the denoter alone.
	 */
	private String getLanguageDenoter(String vocPath, String modelName) {
		String name = Util.getModelNameWithSuffix(vocPath);
		return name.substring(modelName.length()+1, name.length()-Util.VOC_FILE_SUFFIX.length());
	}

	/**
	 * Returns the first path whose lowercased name ends in the mapping suffix and whose model name
	 * equals modelName exactly, or null when there is none.
	 */
	private String getB2x(List<String> fileEntryPaths, String modelName) {
		for(String filePath:fileEntryPaths){
			if(filePath.toLowerCase().endsWith(Util.B2X_FILE_SUFFIX)){
				if(Util.getModelName(filePath).equals(modelName)){
					return filePath;
				}
			}
		}
		return null;
	}

	/**
	 * Accepts each vocabulary path whose model name starts with modelName plus "_". The result is
	 * never null but may be empty.
	 */
	private String[] getVoc(List<String> fileEntryPaths, String modelName) {
		List<String> vocPaths = new ArrayList<String>();
		for(String filePath:fileEntryPaths){
			if(filePath.toLowerCase().endsWith(Util.VOC_FILE_SUFFIX)){
				if(Util.getModelName(filePath).startsWith(modelName+"_")){
					vocPaths.add(filePath);
				}
			}
		}
		return vocPaths.toArray(new String[0]);
	}

	/**
	 * Returns the first BOM path whose model name matches exactly, or null when there is none.
	 */
	private String getBom(List<String> fileEntryPaths, String modelName) {
		for(String filePath:fileEntryPaths){
			if(filePath.toLowerCase().endsWith(Util.BOM_FILE_SUFFIX)){
				if(Util.getModelName(filePath).equals(modelName)){
					return filePath;
				}
			}
		}
		return null;
	}

	/**
	 * Classes already in the vocabulary keep their sentences, and each of their collection
	 * attributes also gets sentences under its name plus "List". Default sentences are generated
	 * for classes not in the vocabulary. Vocabulary classes missing from bomClasses lose their
	 * concept. The result is the reserialized vocabulary, a newline, then the new default text.
	 */
	@Override
	public byte[] exportIlogVoc(byte[] vocContent, byte[] bomContent,
			List<BomClassType> bomClasses, String languageDenoter)throws BomContentParseException, VocContentParseException {
		assertVocContent(vocContent);
		assertBomContent(bomContent);
		VocParser parser = new VocParser(new ByteArrayInputStream(vocContent),new ByteArrayInputStream(bomContent));
		IlrBOMVocabulary voc = parser.getVoc();
		List<String[]> clazzInfos = listBomClass(vocContent);
		List<String[]> needToKeep = new ArrayList<String[]>();
		List<BomClassType> newAdded = new ArrayList<BomClassType>();
		Locale locale = AOUtil.getLocale(languageDenoter);
		out:for(BomClassType bomClass:bomClasses){
			for(String[] clazzInfo: clazzInfos){
				String packageName = clazzInfo[0];
				String className = clazzInfo[1];
				//find it!
				if(bomClass.getPackage().equals(packageName)&&
						bomClass.getClassName().equals(className)){
					needToKeep.add(clazzInfo);
					List<BaseMemberAttribute> attrs = bomClass.getBaseMemberAttribute();
					for(BaseMemberAttribute attr: attrs){
						// The relationship id and collection flag are cleared so createDefaultVoc
						// produces plain-attribute sentences. They are restored right after,
						// leaving the caller's objects as they were.
						if(Util.isCollectionAttribute(attr)){
							String rid = attr.getRelationshipId();
							Boolean coll = attr.isCollection();
							attr.setRelationshipId(null);
							attr.setCollection(false);
							byte[] vbs = createDefaultVoc(bomClass, locale);
							BomParser bParser = new BomParser();
							// This BOM is built from all classes while the attribute is still
							// marked plain, so it matches the default vocabulary it is paired with
							// below.
							bParser.createClassBom(bomClasses);
							attr.setRelationshipId(rid);
							attr.setCollection(coll);
							VocParser vParser = new VocParser(new ByteArrayInputStream(vbs), new ByteArrayInputStream(bParser.getBytes()));
							String[] vocValues = vParser.getAttributeVoc(packageName,className,attr.getName());
							// The "List" suffix that updateAttributes strips on import is added
							// back, so the sentences sit under the field's name with the suffix.
							parser.createAttributeVoc(packageName, className, attr.getName()+"List", VocSentenceType.ACTION, vocValues[0]);
							parser.createAttributeVoc(packageName, className, attr.getName()+"List", VocSentenceType.NAVIGATION, vocValues[1]);
						}
					}
					// After the first vocabulary match the search moves on to the next BOM class.
					continue out;//continue to check next class in bom
				}
			}
		}
		// Classes with no vocabulary match are collected here; they are the only ones that get
		// default sentences.
		for(BomClassType bomClass:bomClasses){
			boolean found = false;
			for(String[] clazzInfo: clazzInfos){
				String packageName = clazzInfo[0];
				String className = clazzInfo[1];
				//find it!
				if(bomClass.getPackage().equals(packageName)&&
						bomClass.getClassName().equals(className)){
					found = true;
					break;
				}
			}
			if(!found){
				newAdded.add(bomClass);
			}
		}
		// An empty newAdded list yields empty bytes, so only the newline follows the existing
		// vocabulary.
		byte[] newVocContent = createDefaultVoc(newAdded, locale);
		// removeAll compares String[] by identity. It works because needToKeep holds the very
		// array objects taken from clazzInfos, so what remains are vocabulary classes with no BOM
		// class.
		clazzInfos.removeAll(needToKeep);
		for(String[] clz:clazzInfos){
			String packageName = clz[0];
			String className = clz[1];
			// The concept is looked up by the id the parser generates from package and class; a
			// class without a concept is skipped.
			IlrConcept concept = voc.getConcept(parser.generateConceptId(packageName, className));
			if(concept != null){
				voc.removeArtifact(concept);
			}
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		parser.serialize(os);
		os.write('\n');
		try {
			os.write(newVocContent);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return os.toByteArray();
	}

	/**
	 * Unlike the two-argument export, the relationships are passed to BomParser along with the
	 * classes.
	 */
	@Override
	public void exportILOGBom(List<BomClassType> bomClasses, List<Relationship> rs,
			OutputStream outStream) {
		BomParser bomParser = new BomParser();
		bomParser.createClassBom(bomClasses, rs);
		bomParser.serialize(outStream);
	}

	/**
	 * The BOM is assembled from the other classes plus this one, then the byte-array variant
	 * decides between creating and updating the class sentence.
	 */
	@Override
	public byte[] createOrUpdateClassVocalization(BomClassType bomClass,
			List<BomClassType> bomClasses, byte[] vocContent, String newVocValue)
			throws BomContentParseException, VocContentParseException {
		BomParser bomParser = new BomParser();
		List<BomClassType> list = new ArrayList<BomClassType>();
		if (bomClasses != null)
			list.addAll(bomClasses);
		list.add(bomClass);
		bomParser.createClassBom(list);
		return createOrUpdateClassVocalization(bomParser.getBytes(), vocContent
				, bomClass.getPackage(), bomClass.getClassName(), newVocValue);
	}

	/**
	 * The BOM is assembled from the dependencies plus the class, then passed to the byte-array
	 * variant, which requires non-empty vocabulary content.
	 */
	@Override
	public byte[] createOrUpdateAttributeVocalization(BomClassType bomClass,
			List<BomClassType> dependencyClazzes, byte[] vocContent,
			String attrName, VocSentenceType type, String newVocValue)
			throws BomContentParseException, VocContentParseException {
		BomParser bomParser = new BomParser();
		List<BomClassType> list = new ArrayList<BomClassType>();
		if (dependencyClazzes != null)
			list.addAll(dependencyClazzes);
		list.add(bomClass);
		bomParser.createClassBom(list);
		return createOrUpdateAttributeVocalization(bomParser.getBytes(), vocContent, bomClass
				.getPackage(), bomClass.getClassName(), attrName, type, newVocValue);
	}

	/**
	 * Consumes the iterator and reads each value by calling getPropertyValue(String) on the
	 * object's runtime class, casting the result to String. A missing method or a non-String value
	 * is rethrown as a RuntimeException.
	 */
	private List<PropertyType>  createPropList(Iterator<String> propNames, Object targetObj) {
		List<PropertyType> props = new ArrayList<PropertyType>();
		while(propNames.hasNext()){
			String name = propNames.next();
			//invoke getPropertyValue(name)
			try {
				Method method = targetObj.getClass().getMethod("getPropertyValue", String.class);
				String value = (String)method.invoke(targetObj, name);
				PropertyType p = new PropertyType();
				p.setKey(name);
				p.setValue(value);
				props.add(p);
			}catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return props;
	}
	

	/**
	 * Derived attributes are left out of the exported BOM by passing DERIVED_ATTR as the only
	 * exclusion.
	 */
	@Override
	public void exportILOGBomWithoutDerived(List<BomClassType> clazzes,
			List<Relationship> rs, ByteArrayOutputStream os) {
		List<ExclusiveAttrType> exclusiveAttrs = new ArrayList<ExclusiveAttrType>();
		exclusiveAttrs.add(ExclusiveAttrType.DERIVED_ATTR);
		exportILOGBom(clazzes, rs, os, exclusiveAttrs);
	}
	
	@Override
	public void exportILOGBom(List<BomClassType> bomClasses, List<Relationship> rs,
			OutputStream outStream, List<ExclusiveAttrType> attrTypes) {
		BomParser bomParser = new BomParser();
		bomParser.createClassBom(bomClasses, rs, attrTypes);
		bomParser.serialize(outStream);
	}

	/**
	 * Performs the same merge as the four-argument variant, with exclusions. With DERIVED_ATTR
	 * listed, both sentences of every derived attribute of a kept class are updated to null. With
	 * MODELER_TYPE_ATTR listed, the same is done for base attributes that carry a MODELER_TYPE
	 * property. A null attrTypes excludes nothing.
	 */
	@Override
	public byte[] exportIlogVoc(byte[] vocContent, byte[] bomContent,
			List<BomClassType> bomClasses, String languageDenoter, List<ExclusiveAttrType> attrTypes)throws BomContentParseException, VocContentParseException {
		assertVocContent(vocContent);
		assertBomContent(bomContent);
		VocParser parser = new VocParser(new ByteArrayInputStream(vocContent),new ByteArrayInputStream(bomContent));
		IlrBOMVocabulary voc = parser.getVoc();
		List<String[]> clazzInfos = listBomClass(vocContent);
		List<String[]> needToKeep = new ArrayList<String[]>();
		List<BomClassType> newAdded = new ArrayList<BomClassType>();
		Locale locale = AOUtil.getLocale(languageDenoter);
		boolean withModelerType = true;
		boolean withDerivedType = true;
		if(attrTypes != null){
			withModelerType = !attrTypes.contains(ExclusiveAttrType.MODELER_TYPE_ATTR);
			withDerivedType = !attrTypes.contains(ExclusiveAttrType.DERIVED_ATTR);
		}
		out:for(BomClassType bomClass:bomClasses){
			for(String[] clazzInfo: clazzInfos){
				String packageName = clazzInfo[0];
				String className = clazzInfo[1];
				//find it!
				if(bomClass.getPackage().equals(packageName)&&
						bomClass.getClassName().equals(className)){
					needToKeep.add(clazzInfo);
					if(!withDerivedType){
						List<DerivedMemberAttribute> attrs = bomClass.getDerivedMemberAttribute();
						for(DerivedMemberAttribute attr: attrs){
							parser.updateAttributeVoc(packageName, className, attr.getName(), VocSentenceType.ACTION, null);
							parser.updateAttributeVoc(packageName, className, attr.getName(), VocSentenceType.NAVIGATION, null);
						}
					}
					List<BaseMemberAttribute> attrs = bomClass.getBaseMemberAttribute();
					for(BaseMemberAttribute attr: attrs){
						if(!withModelerType){
							List<PropertyType> props = attr.getProperties();
							for(PropertyType prop:props){
								// The key is compared ignoring case, and the break stops after the
								// first matching property so each attribute's sentences are
								// cleared once.
								if(prop.getKey().equalsIgnoreCase(OverrideKeysType.MODELER_TYPE.toString())){
									parser.updateAttributeVoc(packageName, className, attr.getName(), VocSentenceType.ACTION, null);
									parser.updateAttributeVoc(packageName, className, attr.getName(), VocSentenceType.NAVIGATION, null);
									break;
								}
							}
						}
						// The collection handling is the same as in the four-argument variant: the
						// sentences come from a temporary plain-attribute default vocabulary and
						// are stored under the name plus "List".
						if(Util.isCollectionAttribute(attr)){
							String rid = attr.getRelationshipId();
							Boolean coll = attr.isCollection();
							attr.setRelationshipId(null);
							attr.setCollection(false);
							byte[] vbs = createDefaultVoc(bomClass, locale);
							BomParser bParser = new BomParser();
							bParser.createClassBom(bomClasses);
							attr.setRelationshipId(rid);
							attr.setCollection(coll);
							VocParser vParser = new VocParser(new ByteArrayInputStream(vbs), new ByteArrayInputStream(bParser.getBytes()));
							String[] vocValues = vParser.getAttributeVoc(packageName,className,attr.getName());
							parser.createAttributeVoc(packageName, className, attr.getName()+"List", VocSentenceType.ACTION, vocValues[0]);
							parser.createAttributeVoc(packageName, className, attr.getName()+"List", VocSentenceType.NAVIGATION, vocValues[1]);
						}
					}
					continue out;
				}
			}
		}
		for(BomClassType bomClass:bomClasses){
			boolean found = false;
			for(String[] clazzInfo: clazzInfos){
				String packageName = clazzInfo[0];
				String className = clazzInfo[1];
				//find it!
				if(bomClass.getPackage().equals(packageName)&&
						bomClass.getClassName().equals(className)){
					found = true;
					break;
				}
			}
			if(!found){
				newAdded.add(bomClass);
			}
		}
		byte[] newVocContent = createDefaultVoc(newAdded, locale);
		clazzInfos.removeAll(needToKeep);
		for(String[] clz:clazzInfos){
			String packageName = clz[0];
			String className = clz[1];
			IlrConcept concept = voc.getConcept(parser.generateConceptId(packageName, className));
			if(concept != null){
				voc.removeArtifact(concept);
			}
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		parser.serialize(os);
		// A newline separates the reserialized vocabulary from the appended default text for new
		// classes.
		os.write('\n');
		try {
			os.write(newVocContent);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return os.toByteArray();
	}
}

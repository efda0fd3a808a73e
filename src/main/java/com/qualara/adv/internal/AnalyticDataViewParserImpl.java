/*
 * Serializes analytic data views to and from UTF-8 XML through JAXB, writes XSD schemas for BOM
 * classes, and builds zip archives that hold one ".bom" entry plus one ".voc" entry per
 * vocalization language. The ILOG service, looked up through SPIServiceWrapper, does all BOM and
 * vocabulary rendering and importing. File overloads open a stream, delegate to the stream
 * overload and close quietly. Archive export runs in a fixed order: appendEnumClasses adds enum
 * classes to the caller's list, getNonDuplicatedClassList merges that list with the builder's
 * classes, exportILOGBom renders the bytes, and addVocsToZip writes the vocabularies. The class
 * keeps no instance fields, so calls share no state.
 */
package com.qualara.adv.internal;

import com.qualara.adv.AnalyticDataViewBuilder;
import com.qualara.adv.AnalyticDataViewBuilderFactory;
import com.qualara.adv.AnalyticDataViewParser;
import com.qualara.adv.Copyright;
import com.qualara.adv.SerializeException;
import com.qualara.adv.UnserializeException;
import com.qualara.adv.ext.ilog.AnalyticObjectILogInterface;
import com.qualara.adv.ext.ilog.BomContentParseException;
import com.qualara.adv.ext.ilog.VocContentParseException;
import com.qualara.adv.internal.ext.ilog.impl.VocParser;
import com.qualara.adv.schema.jaxb.AccessPlan;
import com.qualara.adv.schema.jaxb.AnalyticDataView;
import com.qualara.adv.schema.jaxb.BaseMemberAttribute;
import com.qualara.adv.schema.jaxb.BomClassType;
import com.qualara.adv.schema.jaxb.BomEntry;
import com.qualara.adv.schema.jaxb.DataModel;
import com.qualara.adv.schema.jaxb.ExclusiveAttrType;
import com.qualara.adv.schema.jaxb.Relationship;
import com.qualara.adv.schema.jaxb.StreamNodeField;
import com.qualara.adv.schema.jaxb.StreamSourceNode;
import com.qualara.adv.schema.jaxb.Vocalization;
import com.qualara.adv.util.AOUtil;
import com.qualara.adv.util.ExceptionUtil;
import com.qualara.adv.util.SPIServiceWrapper;
import com.qualara.adv.util.XSDGenerator;
import com.qualara.util.jaxb.JaxbHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Analytic Object\r\n\r\n\u00a9 Copyright Example Corp. 2012, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class AnalyticDataViewParserImpl implements AnalyticDataViewParser{


	/**
	 * Measurement value that marks a flag field; isFlagType compares it ignoring case, so "flag"
	 * and "FLAG" also match.
	 */
	private static final String MODELER_MEASURETYPE_FLAG = "Flag";

	private static final String BOM_FILE_SUFFIX = ".bom";

	private static final String VOC_FILE_SUFFIX = ".voc";

	/**
	 * Shared stem of every archive entry name, giving "default.bom" and "default_<language>.voc".
	 */
	private static final String BOM_ZIP_ENTRY_NAME = "default";

	@Override
	public AnalyticDataView parse(File content) throws UnserializeException {
		// closeQuietly in the finally block runs on success and failure; an IOException such as
		// FileNotFoundException becomes an UnserializeException.
		InputStream stream = null;
		try {
			stream = new FileInputStream(content);
			return parse(stream);
		} catch (IOException e) {
			throw ExceptionUtil.createUnserializeException(e);
		} finally {
			IOUtils.closeQuietly(stream);
		}

	}

	@Override
	public AnalyticDataView parse(InputStream content) throws UnserializeException {
		try {			
			// The bytes are decoded as UTF-8 whatever the platform default, and any exception,
			// JAXB ones included, is wrapped as UnserializeException; the caller's stream is not
			// closed here.
			return JaxbHelper.unmarshal(AnalyticDataView.class, new InputStreamReader(content, "utf-8"));
			
		} catch (Exception e) {
			throw ExceptionUtil.createUnserializeException(e);
		}
	}

	@Override
	public void serialize(AnalyticDataView ao, File file) throws SerializeException {
		
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(file);
			this.serialize(ao, stream);
		} catch (SerializeException e) {
			// An UnserializeException-style wrapper is not applied twice: a SerializeException
			// from the stream overload passes through unchanged, while other failures such as a
			// missing directory are wrapped.
			throw e;
		} catch (Exception e) {
			throw ExceptionUtil.createSerializeException(e);
		} finally {
			IOUtils.closeQuietly(stream);
		}
	}

	@Override
	public void serialize(AnalyticDataView ao, OutputStream stream) throws SerializeException {
		

		try {
			// The writer wraps the caller's stream and is not closed here, so the stream stays
			// owned by the caller.
			JaxbHelper.marshal(ao, new OutputStreamWriter(stream, "utf-8"));
			
		} catch (Exception e) {
			throw ExceptionUtil.createSerializeException(e);
		}

	}
	
	private byte[] exportILOGBom(List<BomClassType> clazzes,AnalyticDataView ao){
		// Renders every attribute, with no exclusions, using the data model's relationships; the
		// service is found through this class's class loader.
		AnalyticObjectILogInterface service = SPIServiceWrapper.getIlogService(getClass().getClassLoader());
		List<Relationship> rs = ao.getDataModel().getRelationship();
		ByteArrayOutputStream fullBomStream = new ByteArrayOutputStream();
		service.exportILOGBom(clazzes, rs, fullBomStream);
		return fullBomStream.toByteArray();
	}

	@Override
	public void exportXSD (List<BomClassType> clazzes, File file) {
		OutputStream os = null;
		// Only FileNotFoundException is caught here; export failures from the stream overload
		// propagate as they were thrown.
		try{
			os = new FileOutputStream(file);
			exportXSD(clazzes, os);
		} catch (FileNotFoundException e) {
			throw ExceptionUtil.createExportFailedException(e);
		} finally {
			IOUtils.closeQuietly(os);
		}
	}

	@Override
	public void exportXSD(List<BomClassType> clazzes, OutputStream os) {
		XSDGenerator gen = new XSDGenerator();
		// The whole XSD is built in memory before any byte is written to the stream.
		byte[] content = gen.generateXSD(clazzes);
		try {
			IOUtils.write(content, os);
		} catch (IOException e) {
			throw ExceptionUtil.createExportFailedException(e);
		}
		
		
	}

	@Override
	public void exportXSD(AnalyticDataView ao, File file) {
		List<BomClassType> bomClasses = getBomClasses(ao);
		exportXSD(bomClasses, file);
	}

	@Override
	public void exportXSD(AnalyticDataView ao, OutputStream os) {
		List<BomClassType> bomClasses = getBomClasses(ao);
		exportXSD(bomClasses, os);
		
	}

	/**
	 * Builds a fresh builder from the view on every call, so each call returns its own list.
	 */
	private List<BomClassType> getBomClasses(AnalyticDataView ao) {
		AnalyticDataViewBuilder builder = AnalyticDataViewBuilderFactory.newInstance(ao);
		return builder.listBomClass();
	}

	@Override
	public void exportILogBomArchive(AnalyticDataView ao, OutputStream os){		
		AnalyticDataViewBuilder builder = AnalyticDataViewBuilderFactory.newInstance(ao);
		List<BomClassType> bomClasses = builder.listBomClass();
		
		exportILogBomArchive(ao, bomClasses, os);
		
	}
	
	private Collection<String> listVocLanguages(List<Vocalization> vocs){
		// The set collapses duplicate denoters so each language yields one entry; a HashSet gives
		// no defined entry order, and it compares case-sensitively, so "EN" and "en" give two
		// entries.
		Set<String> langs = new HashSet<String>();
		for(Vocalization voc : vocs){
			String lang = voc.getLanguageDenoter();
			langs.add(lang);
		}
		return langs;
	}
	
	@Override
	public void exportILogBomArchive(AnalyticDataView ao, File file) {
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			exportILogBomArchive(ao, os);
			// closeQuietly swallows errors on close, so flush is the last point where a write
			// failure can surface as an export exception.
			os.flush();
		} catch (FileNotFoundException e) {
			throw ExceptionUtil.createExportFailedException(e);
		} catch (IOException e) {
			throw ExceptionUtil.createExportFailedException(e);
		} finally {
			IOUtils.closeQuietly(os);
		}
	}

	@Override
	public DataModel importILogBomArchive(InputStream ilogBom) {
		try {
			// Unlike the export paths, the service is looked up without passing a class loader.
			AnalyticObjectILogInterface service = SPIServiceWrapper.getIlogService();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // The caller's whole input is copied into memory and the service reads an in-memory
            // stream, so memory use grows with the archive size; the caller's stream is not closed
            // here.
            IOUtils.copy(ilogBom, output);
            ByteArrayInputStream input = new ByteArrayInputStream(output.toByteArray());

			return service.importILogBomArchive(input);
			
		} catch (Exception e) {
			throw ExceptionUtil.createImportFailedException(e);
		} 
	}

	@Override
	public DataModel importILogBomArchive(File ilogBomArchiveFile) {
		InputStream inputStream = null; 
		try {
			inputStream = new FileInputStream(ilogBomArchiveFile);
			return importILogBomArchive(inputStream);
		} catch (FileNotFoundException e) {
			throw ExceptionUtil.createImportFailedException(e);
		} finally{
			// The file stream is closed here whether the import succeeds or fails.
			IOUtils.closeQuietly(inputStream);
		}
	}

	@Override
	public void exportILogBomArchive(AnalyticDataView ao, List<BomClassType> bomClasses, File file) {
		FileOutputStream os = null;
		try{
			os = new FileOutputStream(file);	
			exportILogBomArchive(ao, bomClasses, os);
			os.flush();
			
		}catch (Exception e) {
			// Any exception from opening, exporting or flushing is wrapped as an export failure.
			throw ExceptionUtil.createExportFailedException(e);
		}finally {
			IOUtils.closeQuietly(os);
		}
		
	}

	@Override
	public void exportILogBomArchive(AnalyticDataView ao, List<BomClassType> bomClasses, OutputStream os) { 
		// Runs first and adds enum classes to the caller's list, so that list grows as a side
		// effect of the export.
		appendEnumClasses(bomClasses, ao);
		
		// The zip wraps the caller's stream; finish at the end writes the zip's central directory
		// without closing the stream.
		ZipOutputStream archive = new ZipOutputStream(os);
		List<BomClassType> allBomClassesList = getNonDuplicatedClassList(ao, bomClasses);
		// The BOM is rendered once and the same bytes are reused for every language's vocabulary.
		byte[] bomBytes = exportILOGBom(allBomClassesList, ao);
		try {
			archive.putNextEntry(new ZipEntry(getBomFileName()));
			archive.write(bomBytes);
			archive.flush();
			archive.closeEntry();
		} catch (IOException e) {
			throw ExceptionUtil.createExportFailedException(e);
		}
		
		List<Vocalization> vocs = getBomVocs(ao);
		addVocsToZip(archive, bomBytes, allBomClassesList, vocs);
		try {
			archive.finish();
		} catch (IOException e) {
			throw ExceptionUtil.createExportFailedException(e);
		}
	}

	private List<BomClassType> getNonDuplicatedClassList(AnalyticDataView ao, List<BomClassType> bomClasses) {
		// Builder classes come first and the first occurrence wins; for example builder [a.X, a.Y]
		// and caller [a.X, a.E, a.E] give [a.X, a.Y, a.E].
		List<BomClassType> allAdvClasses = getBomClasses(ao);
		allAdvClasses = removeDuplicatedClass(allAdvClasses);
		bomClasses = removeDuplicatedClass(bomClasses);
		// Deduplicating once more after the merge drops classes that the caller and the builder
		// both supply.
		allAdvClasses.addAll(bomClasses);
		allAdvClasses = removeDuplicatedClass(allAdvClasses);
		return allAdvClasses;
	}
	
	/**
	 * Remove the duplicated classes. The class equality is checked with
	 * package's name and class's name attribute. For more information,
	 * see {@link #isSameClass(BomClassType, BomClassType)}.
	 * 
	 * @param classes the list of {@link BomClassType}
	 * @return the list of non duplicated {@link BomClassType}
	 */
	private List<BomClassType> removeDuplicatedClass(List<BomClassType> classes){
		// Keeps input order and compares each class against all kept ones, so the cost grows with
		// the square of the list size.
		List<BomClassType> nonDuplicatedList = new ArrayList<BomClassType>();
		search:for(BomClassType clazz : classes){
			for(BomClassType keptClass : nonDuplicatedList){
				if(isSameClass(clazz, keptClass)){
					continue search;
				}
			}
			nonDuplicatedList.add(clazz);
		}
		return nonDuplicatedList;
	}
	
	/**
	 * Check if two BomClasses are the same class. Here the same is defined as 
	 * both the class's name and package's name are the same. Otherwise, it
	 * would think they are not same.
	 * 
	 * @param clazz
	 * @param clazz2
	 * @return
	 */
	private boolean isSameClass(BomClassType clazz, BomClassType clazz2) {
		// equals is called on the first argument's package and class name, so those must not be
		// null.
		if(clazz.getPackage().equals(clazz2.getPackage()) && 
				clazz.getClassName().equals(clazz2.getClassName())){
			return true;
		}
		return false;
	}

	private void addVocsToZip(ZipOutputStream archive, byte[] bomBytes, List<BomClassType> allBomClassesList,
			List<Vocalization> vocs) {
		// Null is handed to the service as the exclusion list on the plain export path.
		List<ExclusiveAttrType> emptyAttrTypes = null;
		addVocsToZip(archive, bomBytes, allBomClassesList, vocs,emptyAttrTypes);
	}
	

	private void addVocsToZip(ZipOutputStream archive, byte[] bomBytes, List<BomClassType> allBomClassesList,
			List<Vocalization> vocs, List<ExclusiveAttrType> attrTypes) {
		// One buffer serves every language; reset in the finally block keeps each entry to its own
		// language's bytes, even after a failure.
		ByteArrayOutputStream vocStream = new ByteArrayOutputStream();

		for(String languageDenoter : listVocLanguages(vocs)) {
			
			String filename = getVocFileName(languageDenoter);
			
			try{
				// The language came from the same list, so a matching vocalization exists unless
				// the denoter is null.
				exportVOC(vocs, bomBytes, allBomClassesList, languageDenoter, vocStream,attrTypes);
	
				byte[] contents = vocStream.toByteArray();
				ZipEntry entry = new ZipEntry(filename);
				// The entry size is set from the finished buffer before the entry is opened.
				entry.setSize(contents.length);
				archive.putNextEntry(entry);
				archive.write(contents);
				archive.flush();
				archive.closeEntry();
				
			} catch (Exception e) {
				throw ExceptionUtil.createExportFailedException(e);
			} finally{
				vocStream.reset();
			}	
		}
	}

	private String getVocFileName(String languageDenoter) {
		StringBuilder filename = new StringBuilder();  
		// For example, denoter "en_US" yields "default_en_US.voc".
		filename.append(BOM_ZIP_ENTRY_NAME);
		filename.append('_');
		filename.append(languageDenoter);
		filename.append(VOC_FILE_SUFFIX);
		return filename.toString();
	}

	private List<Vocalization> getBomVocs(AnalyticDataView ao) {
		// Concatenates the vocalizations of every BOM entry in entry order, so one language can
		// appear several times and only its first match is exported.
		List<Vocalization> vocs = new ArrayList<Vocalization>();
		List<BomEntry> bomEntries = ao.getDataModel().getBomEntry();
		for(BomEntry b : bomEntries){
			vocs.addAll(b.getVocalization());
		}
		return vocs;
	}
	
	/**
	 * Retrieves the file name (with relative path in the archive) for the Bom entry.
	 * 
	 * @return {@link String}
	 */
	private String getBomFileName(){	
		return BOM_ZIP_ENTRY_NAME + BOM_FILE_SUFFIX;	
	}
	
	/**
	 * This method processes the field which has {@value #MODELER_MEASURETYPE_FLAG} as it's measurement.
	 * For each of those field, there will be a bom class created to represent attributes of flag field in datamodeler.
	 * 
	 * @param bomClasses List of BomClassType, each of which is going to hold an enum class printed to the ilog bom archive file.  
	 * @param ao The AnalyticDataView object, with which this class will collect the measurement, values, source and field information
	 */
	private void appendEnumClasses(List<BomClassType> bomClasses, AnalyticDataView ao){
		// Uses its own builder, separate from the caller's list, and visits every builder class
		// against every access plan.
		AnalyticDataViewBuilder builder = AnalyticDataViewBuilderFactory.newInstance(ao);
		List<BomClassType> classes = builder.listBomClass();
		
		for(BomClassType bomClass : classes){
			List<AccessPlan> aps = ao.getAccessPlan();
			for(AccessPlan ap : aps){
				String clazzId = bomClass.getClassId();
				String packageName = bomClass.getPackage();
				List<StreamSourceNode> sns = builder.listSourceNode(ap, clazzId);
				
				// A class without source nodes in a plan is skipped.
				if (sns == null) continue;

				for(StreamSourceNode sn : sns){
					List<StreamNodeField> fields = sn.getStreamNodeField();
					for(StreamNodeField field : fields){
						String measureType = field.getMeasurement();
						List<String> values = field.getValues();
						// Each flag field with values becomes an enum class; the same field name
						// under several plans or classes yields repeats, which the later merge
						// removes by package and class name.
						if(isFlagType(measureType)){
							BomClassType enumClazz = createEnumBomClazz(packageName, field.getName(), values);
							if(enumClazz != null){
								bomClasses.add(enumClazz);
							}
						}
					}
				}
				
			}
		}
	}
	
	/**
	 * A null measureType gives false, because equalsIgnoreCase returns false for null.
	 */
	public boolean isFlagType(String measureType){
		return MODELER_MEASURETYPE_FLAG.equalsIgnoreCase(measureType);
	}
	
	/**
	 * Creates the {@link BomClassType} object representing the enum type that the values of Flag field is going to be assigned to.
	 * 
	 * @param packageName The package name of the bom class that the enum type is going to be.
	 * @param clazzName The class name of the enum type, which is also the field's name in datamodeler of the flag type.  
	 * @param values The values of the enum type, which are also the field's values of the flag type in datamodeler.
	 * @return {@link BomClassType} The bom class object that contains attribute information of a enum class.
	 */
	private BomClassType createEnumBomClazz(String packageName, String clazzName, List<String> values) {
		// Flag fields with null or empty values produce no enum class.
		if(values == null || values.isEmpty()){
			return null;
		}
				
		// Only the class name is made a legal Java name; the value names are used as given.
		clazzName = AOUtil.changeToLegalJavaClassName(clazzName);
		BomClassType bomClass = new BomClassType();
		bomClass.setClassName(clazzName);
		bomClass.setDeprecated(false);
		bomClass.setFinal(true);
		bomClass.setPackage(packageName);
		bomClass.setStatic(false);
		// The enum is modeled as a final class extending java.lang.Enum, and each value is a
		// static, final, read-only attribute of the class's own type; for example field "active"
		// with values ["Y", "N"] gives attributes Y and N typed with the legal class name.
		bomClass.setSuperClass("java.lang.Enum");
		for(String v : values){
			BaseMemberAttribute bma = new BaseMemberAttribute();
			bma.setCollection(false);
			bma.setDeprecated(false);
			bma.setFinal(true);
			bma.setName(v);
			bma.setReadable(true);
			bma.setStatic(true);
			bma.setType(clazzName);
			bma.setWriteable(false);
			bomClass.getBaseMemberAttribute().add(bma);
		}
		return bomClass;
	}

	/**
	 * Writes the vocabulary of the first vocalization matching the language denoter to the given stream.
	 * 
	 * @param vocs
	 * @param bomContent
	 * @param bomClasses
	 * @param languageDenoter
	 * @param vocStream
	 * @param attrTypes
	 * @throws IOException
	 */
	private void exportVOC(List<Vocalization> vocs, byte[] bomContent, List<BomClassType> bomClasses,
			String languageDenoter, ByteArrayOutputStream vocStream, List<ExclusiveAttrType> attrTypes) throws IOException {
		for(Vocalization voc : vocs){
			// Matching ignores case and stops after the first hit, so later vocalizations of the
			// same language are ignored.
			if(voc.getLanguageDenoter().equalsIgnoreCase(languageDenoter)){
				// Parsed content is preferred and unparsed content (as an import stores it) is the fallback.
				byte[] vocContent = voc.getParsedVocalization() != null ? voc.getParsedVocalization() : voc.getUnparsedVocalization();
				AnalyticObjectILogInterface service = SPIServiceWrapper.getIlogService(getClass().getClassLoader());
				byte[] newVocContent;
				try{
					// The service receives the source vocabulary, the BOM bytes, the merged class
					// list and the exclusions, and returns the regenerated vocabulary.
					newVocContent = service.exportIlogVoc(vocContent, bomContent, bomClasses, languageDenoter, attrTypes);
				} catch (Exception e) {
					throw ExceptionUtil.createExportFailedException(e);
				}
				
				// Appends to the shared buffer; addVocsToZip resets it between languages.
				IOUtils.write(newVocContent, vocStream);
				break;
			}
		}
	}
	
	@Override
	public String getBomClassVoc(byte[] bomContent, byte[] vocContent, BomClassType bomClass) 
			throws BomContentParseException, VocContentParseException {
		// Each call parses both byte arrays again; nothing is cached between calls.
		InputStream bomStream = new ByteArrayInputStream(bomContent);
		InputStream vocStream = new ByteArrayInputStream(vocContent);
		
		VocParser parser = new VocParser(vocStream, bomStream);
		
		return parser.getClassVoc(bomClass.getPackage(), bomClass.getClassName());
	}

	@Override
	public String[] getAttributeVocs(byte[] bomContent, byte[] vocContent, BomClassType bomClass, String attrName) 
			throws BomContentParseException, VocContentParseException {
		
		InputStream bomStream = new ByteArrayInputStream(bomContent);
		InputStream vocStream = new ByteArrayInputStream(vocContent);
		
		VocParser parser = new VocParser(vocStream, bomStream);
		
		// Looks up by the class's package and class name plus the attribute name.
		return parser.getAttributeVoc(bomClass.getPackage(), bomClass.getClassName(), attrName);
	}

	@Override
	public void exportILogBomArchiveWithoutDerived(AnalyticDataView ao, File file) {
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			exportILogBomArchiveWithoutDerived(ao, os);
			// Flushed before the quiet close so a write failure can still become an export
			// exception.
			os.flush();
		} catch (FileNotFoundException e) {
			throw ExceptionUtil.createExportFailedException(e);
		} catch (IOException e) {
			throw ExceptionUtil.createExportFailedException(e);
		} finally {
			IOUtils.closeQuietly(os);
		}
	}

	@Override
	public void exportILogBomArchiveWithoutDerived(AnalyticDataView ao, OutputStream os) {		
		AnalyticDataViewBuilder builder = AnalyticDataViewBuilderFactory.newInstance(ao);
		List<BomClassType> bomClasses = builder.listBomClass();
		exportILogBomArchiveWithoutDerived(ao, bomClasses, os);		
	}
	
	@Override
	public void exportILogBomArchiveWithoutDerived(AnalyticDataView ao, List<BomClassType> bomClasses, OutputStream os) {
		// Derived attributes are the only exclusion on this path.
		List<ExclusiveAttrType> attrTypes = new ArrayList<ExclusiveAttrType>();
		attrTypes.add(ExclusiveAttrType.DERIVED_ATTR);	
		exportILogBomArchive(ao, bomClasses, os, attrTypes);
	}
	
	@Override
	public void exportILogBomArchive(AnalyticDataView ao, OutputStream os, List<ExclusiveAttrType> attrTypes) {		
		AnalyticDataViewBuilder builder = AnalyticDataViewBuilderFactory.newInstance(ao);
		List<BomClassType> bomClasses = builder.listBomClass();	
		exportILogBomArchive(ao, bomClasses, os, attrTypes);		
	}
	
	@Override
	public void exportILogBomArchive(AnalyticDataView ao, List<BomClassType> bomClasses, OutputStream os, List<ExclusiveAttrType> attrTypes) {		
		// Like the plain archive export, this adds enum classes to the caller's list before
		// anything is rendered.
		appendEnumClasses(bomClasses, ao);
		
		ZipOutputStream archive = new ZipOutputStream(os);
		List<BomClassType> allBomClassesList = getNonDuplicatedClassList(ao, bomClasses);
		// the archived bom omits the excluded attributes, the vocabularies are built from the full bom
		byte[] bomBytes = exportILOGBom(allBomClassesList, ao, attrTypes);
		// The full BOM goes to the vocabulary export below.
		byte[] fullBomBytes = exportILOGBom(allBomClassesList, ao);
		try {
			archive.putNextEntry(new ZipEntry(getBomFileName()));
			archive.write(bomBytes);
			archive.flush();
			archive.closeEntry();
		} catch (IOException e) {
			throw ExceptionUtil.createExportFailedException(e);
		}
		
		List<Vocalization> vocs = getBomVocs(ao);
		// The exclusions also reach the service's vocabulary export.
		addVocsToZip(archive, fullBomBytes, allBomClassesList, vocs, attrTypes);
		try {
			archive.finish();
		} catch (IOException e) {
			throw ExceptionUtil.createExportFailedException(e);
		}
	}
	
	private byte[] exportILOGBom(List<BomClassType> allBomClassesList,AnalyticDataView ao, List<ExclusiveAttrType> attrTypes){
		AnalyticObjectILogInterface service = SPIServiceWrapper.getIlogService(getClass().getClassLoader());
		ByteArrayOutputStream fullBomStream = new ByteArrayOutputStream();
		List<Relationship> rs = ao.getDataModel().getRelationship();
		// Passes the exclusions to the service, so the returned bytes leave out the excluded
		// attribute kinds.
		service.exportILOGBom(allBomClassesList, rs, fullBomStream, attrTypes);
		return fullBomStream.toByteArray();
	}
}

/*
 * Builds a rule vocabulary from a business object model and writes it to a Writer. Each static
 * generateVocabulary wraps either a reader or an already built dynamic object model in an
 * instance, then calls the protected generateVocabulary. That method resolves the model, parsing
 * the reader through AoBOMUtils.readJavaBOM when no model was given. It registers verbalizers and
 * builds the vocabulary for the output locale, with classes chosen by AoDynamicClassesSelector. It
 * then serializes each non-system member vocabulary to the same writer.
 */
package com.qualara.adv.derivedattr.ilog.bom;

import com.qualara.adv.Copyright;

import ilog.rules.bom.IlrClass;
import ilog.rules.bom.dynamic.IlrDynamicObjectModel;
import ilog.rules.bom.serializer.IlrSyntaxError;
import ilog.rules.util.IlrSelector;
import ilog.rules.vocabulary.model.IlrVocabulary;
import ilog.rules.vocabulary.model.bom.IlrBOMVocabulary;
import ilog.rules.vocabulary.model.bom.IlrBOMVocabularyBuilder;
import ilog.rules.vocabulary.model.bom.IlrBOMVocabularySet;
import ilog.rules.vocabulary.model.bom.io.IlrBOMVocabularyIOHelper;
import ilog.rules.vocabulary.model.helper.IlrVocabularyHelper;
import ilog.rules.vocabulary.verbalization.IlrVerbalizerRegistry;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

@Copyright(
		"\r\n\r\nLicensed Materials - Property of Acme\r\n\r\nAcme Products: Collaboration and Deployment Services\r\n\r\n\u00A9 Copyright Acme Ltd. 2012, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Acme Ltd.\r\n\r\n")
public class AoBOM2Vocabulary {

	
	/**
	 * Each constructor sets one of these two sources and leaves the other null; a model, when
	 * present, wins and the reader is then never read.
	 */
	private Reader i_javaBomFileReader		= null;
	private IlrDynamicObjectModel  i_dynObjModel	= null;
	private Locale i_outputLocale			= null;
	/**
	 * Package prefix handed to the class selector; null keeps every package except those starting
	 * with "java.".
	 */
	private String i_filterPrefix			= null;

	
	protected AoBOM2Vocabulary(Reader bomFileReader, Locale outputLocale, String filterPackageName) {
		i_javaBomFileReader = bomFileReader;
		i_outputLocale  	= outputLocale;
		i_filterPrefix      = filterPackageName;
	}
	
	protected AoBOM2Vocabulary(IlrDynamicObjectModel objModel, Locale outputLocale, String filterPackageName) {
		i_dynObjModel = objModel;
		i_outputLocale = outputLocale;
		i_filterPrefix = filterPackageName;
	}
	
	/**
	 * Throws IllegalStateException when neither source is set or when the reader reports not
	 * ready; otherwise the model comes from the field or from parsing the reader.
	 */
	private IlrDynamicObjectModel getDynamicObjectModel() throws IOException, IlrSyntaxError {
		IlrDynamicObjectModel objModel = null;
		if ( i_dynObjModel != null ) {
			objModel = i_dynObjModel;
		} 
		else {
			if ( i_javaBomFileReader == null ) {
				throw new IllegalStateException("Reader or DynamicObjectModel not set");
			}
			if (! i_javaBomFileReader.ready() ) {
				throw new IllegalStateException("BOM File Reader is not ready");
			}
			
			objModel = AoBOMUtils.readJavaBOM(i_javaBomFileReader);
		}
		return objModel;
	}
		
	
	/**
	 * Accepts a class when its qualified name starts with the prefix (or the prefix is null) and
	 * does not start with "java."; with prefix "ssk.test", "ssk.test.Customer" passes and
	 * "java.lang.String" fails.
	 */
	public static class AoDynamicClassesSelector extends IlrSelector  {
		private String i_filterPrefix = null;
		public AoDynamicClassesSelector(String filterPrefix) {
			i_filterPrefix = filterPrefix;
		}
		
		public boolean accepts(IlrClass bomClass) {
			String qualifiedName = bomClass.getFullyQualifiedName();
			boolean accepted = true;
			if (i_filterPrefix != null)
				accepted = qualifiedName.startsWith(i_filterPrefix);
			// The "java." test runs after the prefix test, so a prefix of "java." rejects every
			// class.
			if (accepted)
				accepted = !qualifiedName.startsWith("java.");
			return accepted;
		}
	}
	
	
	
	public static void generateVocabulary(Writer writer, Reader javaBomReader, Locale outputLocale, String filterPackageName) 
			throws IOException, IlrSyntaxError, ParserConfigurationException {
		
		AoBOM2Vocabulary  b2v = new AoBOM2Vocabulary(javaBomReader, outputLocale, filterPackageName);
		b2v.generateVocabulary(writer);
	}
	
	public static void generateVocabulary(Writer writer, IlrDynamicObjectModel objModel, Locale outputLocale, String filterPackageName) 
			throws IOException, IlrSyntaxError, ParserConfigurationException{
		
		AoBOM2Vocabulary  b2v = new AoBOM2Vocabulary(objModel, outputLocale, filterPackageName);
		b2v.generateVocabulary(writer);
	}
	
	
	
	protected void generateVocabulary(Writer writer) 
			throws IOException, IlrSyntaxError, ParserConfigurationException {
		  
		IlrDynamicObjectModel objModel = getDynamicObjectModel();
		Logger logger = Logger.getAnonymousLogger();
		IlrVerbalizerRegistry.initVerbalizers(IlrVerbalizerRegistry.class, logger);
	    IlrVocabulary voc = null;
	    IlrSelector selector = null;
	    selector = new AoDynamicClassesSelector(i_filterPrefix);
	    voc = IlrBOMVocabularyBuilder.generateBOMVocabulary(objModel, null, i_outputLocale, selector);
	    // Output is written only when the builder returns a vocabulary set; any other result
	    // leaves the writer untouched.
	    if ((voc instanceof IlrBOMVocabularySet)) {
	      IlrBOMVocabularySet vocset = (IlrBOMVocabularySet)voc;
	      List<IlrVocabulary> vocabularies = vocset.getVocabularies();
	      for (Iterator<IlrVocabulary> iterateVocabularies = vocabularies.iterator(); iterateVocabularies.hasNext(); ) 
	      {
	    	  IlrVocabulary memberVoc = iterateVocabularies.next();
	    	  // System vocabularies are skipped; the remaining members are appended one after
	    	  // another, in list order, to the one writer.
	    	  if (!(IlrVocabularyHelper.isSystem(memberVoc))) 
	    	  {
	    		  IlrBOMVocabularyIOHelper.writeBOMVocabulary((IlrBOMVocabulary)memberVoc, writer, false);
	    	  }
	      }
	    }
	}
	
	
    /**
     * Reads "model.bom" from the class path root with the default locale and no package filter and
     * prints the vocabulary; any Throwable is printed as a stack trace.
     */
    public static void main(String[] args) {
    	System.out.println(AoBOM2Vocabulary.class.getSimpleName() + " - starting...");
    	try {
    		Locale outputLocale = Locale.getDefault();
    		Reader bomFileReader = new InputStreamReader(AoBOM2Vocabulary.class.getClassLoader().getResourceAsStream("model.bom"));
    		AoBOM2Vocabulary b2v = new AoBOM2Vocabulary(bomFileReader, outputLocale, null);
    		Writer writer = new StringWriter();
    		b2v.generateVocabulary(writer);
    		System.out.println(writer.toString());
    	}
    	catch (Throwable t) {
    		t.printStackTrace();
    	}
    	
    	System.out.println(AoBOM2Vocabulary.class.getSimpleName() + " - ending!");
    }
}

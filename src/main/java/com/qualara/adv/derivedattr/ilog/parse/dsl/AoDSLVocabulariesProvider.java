package com.qualara.adv.derivedattr.ilog.parse.dsl;

import com.ibm.bdsl.runtime.DSLVocabulariesProvider;
import com.qualara.adv.Copyright;

import ilog.rules.vocabulary.model.IlrVocabulary;
import ilog.rules.vocabulary.model.bom.IlrBOMVocabulary;
import ilog.rules.vocabulary.model.bom.io.IlrBOMVocabularyIOHelper;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Provide vocabulary for parsing text
 * 
 */
@Copyright(
		 value = 
		 "\r\n"
		+"\r\n"
		+"Licensed Materials - Property of Examplesoft\r\n"
		+"\r\n"
		+"Examplesoft SPSS Products: Collaboration and Deployment Services\r\n"
		+"\r\n"
		+"© Copyright Examplesoft Ltd. 2012, 2016\r\n"
		+"\r\n"
		+"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n"
		+"Schedule Contract with Examplesoft Ltd.\r\n"
		+"\r\n"
		)
public class AoDSLVocabulariesProvider implements DSLVocabulariesProvider {

	//----------------------------------------------------------------------
	// Constructors:
	//----------------------------------------------------------------------
	
	/**
	 * construct a default instance of the vocabularies provider
	 */
	public AoDSLVocabulariesProvider() {
		super();
	}

	//----------------------------------------------------------------------
	// private member variables:
	//----------------------------------------------------------------------
	
	private List<Reader> i_bomReaders = new ArrayList<>();
	/**
	 * Kept in step with i_bomReaders by add(): the reader at index i here belongs to the BOM
	 * reader at the same index.
	 */
	private List<Reader> i_vocReaders = new ArrayList<>();

	//----------------------------------------------------------------------
	// Public methods:
	//----------------------------------------------------------------------
	
	/**
	 * allow a Reader for a BOM and vocabulary XML to be added (before loading)
	 * 
	 * @param bomReader  a Reader for the BOM
	 * @param vocReader  a Reader for the Vocabulary that corresponds to the BOM
	 */
	public void add(Reader bomReader, Reader vocReader){
		// Both readers are appended together so their positions stay paired; loadVocabularies
		// depends on that pairing.
		i_bomReaders.add(bomReader);
		i_vocReaders.add(vocReader);
	}
	
	/*
	 * @see com.ibm.bdsl.runtime.DSLVocabulariesProvider#loadVocabularies(java.util.Locale, java.util.List)
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void loadVocabularies(Locale locale, List<IlrVocabulary> vocabularies) {
		// Builds one vocabulary per added pair, in the order they were added, and appends each to
		// the caller's list. With no pairs added the list is left untouched.
		int bomReadersSize = i_bomReaders.size();
		for (int i = 0; i < bomReadersSize; ++i){
			Reader bomReader = i_bomReaders.get(i);
			Reader vocReader = i_vocReaders.get(i);
			IlrBOMVocabulary bomVoc = createVocabulary(locale, bomReader, vocReader);
			// createVocabulary throws when reading fails, so no null is appended.
			vocabularies.add(bomVoc);
		}
	}

	/*
	 * @see com.ibm.bdsl.runtime.DSLVocabulariesProvider#vocabularyChanged(java.util.Locale)
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public boolean vocabularyChanged(Locale locale) {
		// TODO should do something here to indicate if the vocabulary changes between loadVocabularies calls
		return false;
	}
	
	//----------------------------------------------------------------------
	// private helper methods:
	//----------------------------------------------------------------------
	
	/**
	 * given BOM and vocabulary (XML) Readers and a Locale, create an IlrVocabulary object
	 * 
	 * @param locale    the Locale of the vocabulary
	 * @param bomReader the BOM reader
	 * @param vocReader the Vocabulary reader
	 * @return an IlrBOMVocabulary built from the input parameters
	 * @throws IllegalStateException if it could not be read
	 */
	private IlrBOMVocabulary createVocabulary(Locale locale, Reader bomReader, Reader vocReader) {
		IlrBOMVocabulary bomVoc = null;
		// Any exception while reading is rethrown as an IllegalStateException.
		try {
			boolean includeBoot = false;
			bomVoc = IlrBOMVocabularyIOHelper.readBOMVocabulary(bomReader, vocReader, locale, includeBoot);
		} catch (Exception e) {
			throw new IllegalStateException("error loadVocabularies", e);
		}
		return bomVoc;
	}

}

package com.qualara.adv;

import com.qualara.adv.internal.AnalyticDataViewParserImpl;

/**
 * 
 * The Factory class of {@link AnalyticDataViewParser}
 *
 */
@Copyright(value = "\r\n\r\nLicensed Materials - Property of Examplesoft\r\n\r\nExamplesoft SPSS Products: C&DS Analytic Object\r\n\r\n©" +
		" Copyright Examplesoft Corp. 2012, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP" +
		"\r\nSchedule Contract with Examplesoft Corp." + "\r\n\r\n")
public class AnalyticDataViewParserFactory {

	/**
	 * Create a {@link AnalyticDataViewParser} object
	 * 
	 * @return {@link AnalyticDataViewParser} object
	 */
	public static final AnalyticDataViewParser newInstance() {
		// Each call creates a new parser, so callers never share a parser instance.
		return new AnalyticDataViewParserImpl();
	}
}

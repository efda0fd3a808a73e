/*
 * Checked exception declared alongside BomContentParseException by the vocalization methods, for
 * vocabulary XML that cannot be parsed; it wraps a message and a Throwable cause.
 */
package com.qualara.adv.ext.ilog;

import com.qualara.adv.ext.Copyright;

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
public class VocContentParseException extends Exception {

	/**
	 * Fixed serial version for serialization.
	 */
	private static final long serialVersionUID = 1L;

	public VocContentParseException(String m, Throwable cause) {
		super(m, cause);
	}
}

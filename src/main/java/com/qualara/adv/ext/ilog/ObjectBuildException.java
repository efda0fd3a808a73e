/*
 * Checked exception declared by the buildBomClass methods when class objects cannot be built from
 * BOM input; unlike the parse exceptions, its cause must be an Exception rather than any
 * Throwable.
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
public class ObjectBuildException extends Exception {

	private static final long serialVersionUID = 1L;

	public ObjectBuildException(String m, Exception cause) {
		super(m, cause);
	}
}

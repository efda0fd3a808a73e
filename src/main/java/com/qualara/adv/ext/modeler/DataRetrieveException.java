/*
 * Checked exception declared by both getData overloads; it wraps only a root cause, so its message
 * is that cause's toString, or null when the cause is null.
 */
package com.qualara.adv.ext.modeler;

import com.qualara.adv.ext.Copyright;

@Copyright(
		 value=
		 "\r\n"
		+"\r\n"
		+"Licensed Materials - Property of Examplesoft\r\n"
		+"\r\n"
		+"Examplesoft SPSS Products: C&DS Analytic Object\r\n"
		+"\r\n"
		+"© Copyright Examplesoft Ltd. 2013, 2016\r\n"
		+"\r\n"
		+"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n"
		+"Schedule Contract with Examplesoft Ltd.\r\n"
		+"\r\n"
)
public class DataRetrieveException extends Exception{

	public DataRetrieveException(Exception rootCause){
		super(rootCause);
	}
}

/*
 * Unchecked exception that carries a message together with the exception that caused it, so it can
 * be thrown without being declared.
 */
package com.qualara.adv.internal.ext.modeler.impl;

import com.qualara.adv.ext.Copyright;

@Copyright("\r\n" + 
		"\r\n" + 
		"Licensed Materials - Property of Example Corp\r\n" + 
		"\r\n" + 
		"Example Products: C&DS Analytic Object\r\n" + 
		"\r\n" + 
		"\u00a9 Copyright Example Corp. 2013, 2016\r\n" + 
		"\r\n" + 
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" + 
		"Schedule Contract with Example Corp.\r\n" +
		"\r\n")

public class SessionCreatedException extends RuntimeException{
    private static final long serialVersionUID = 1L;

    /**
     * Passes both on to RuntimeException, so the cause stays reachable through getCause.
     */
    public SessionCreatedException(String msg, Exception e){
        super(msg,e);
    }
    
}

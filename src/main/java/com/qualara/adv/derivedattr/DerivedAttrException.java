/*
 * Checked exception whose message is a message id, carrying the arguments for that message.
 */
package com.qualara.adv.derivedattr;

import com.qualara.adv.Copyright;

/**
 * Exception carrying a message id and the arguments for that message.
 */
@Copyright(
		"\r\n\r\nLicensed Materials - Property of Acme\r\n\r\nAcme Products: Collaboration and Deployment Services\r\n\r\n\u00A9 Copyright Acme Ltd. 2013, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Acme Ltd.\r\n\r\n")
public class DerivedAttrException extends Exception {	
	private static final long serialVersionUID = 1L;
	private String[] m_args;

	/**
	 * The id becomes getMessage(); args is stored without copying, and a call with no arguments
	 * stores an empty array.
	 */
	public DerivedAttrException(String id, String... args) {
		super(id);
		m_args = args;
	}
	
	public String[] getArgs() {
		return m_args;
	}
}

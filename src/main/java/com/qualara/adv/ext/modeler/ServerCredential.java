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
public class ServerCredential {
	/**
	 * No check ties the token to the other fields; any combination, including all null, may be
	 * set.
	 */
	protected byte[] ssoToken;
	protected String username;
	protected String password;
	protected String domain;
	 
	 /**
     * Gets the value of the ssoToken property.
     * 
     * @return
     *     possible object is
     *     byte[]
     *     
     */
    public byte[] getSsoToken() {
    	// Returns the stored array itself, not a copy, so changes the caller makes to it alter
    	// this credential.
    	return ssoToken;
    }

    /**
     * Sets the value of the ssoToken property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     *     
     */
    public void setSsoToken(byte[] value) {
    	// Keeps a reference to the caller's array, not a copy; later changes to that array show
    	// through here.
    	this.ssoToken = value;
    }
    
    /**
     * Gets the value of the username property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUsername() {
    	return username;
    }

    /**
     * Sets the value of the username property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUsername(String value) {
    	this.username = value;
    }
    
    /**
     * Gets the value of the password property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPassword() {
    	return password;
    }

    /**
     * Sets the value of the password property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPassword(String value) {
    	this.password = value;
    }
    
    /**
     * Gets the value of the domain property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDomain() {
    	return domain;
    }

    /**
     * Sets the value of the domain property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDomain(String value) {
    	this.domain = value;
    }
}

package com.qualara.adv.ext.modeler;

import com.qualara.adv.ext.Copyright;

@Copyright(
	 value = 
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
public class ModelerServerInfo {

    /**
     * All fields use boxed types and start as null until set, so callers that unbox getPort,
     * isUseSSL or isUseSSO must handle null. Standard JavaBeans introspection treats an
     * is-prefixed getter as a property only for primitive boolean, not for Boolean.
     */
    protected String host;
    protected Integer port;
    protected String dataDirectory;
    protected Boolean useSSL;
    protected Boolean useSSO;

    public String getHost() {
    	return host;
    }

    public void setHost(String value) {
    	this.host = value;
    }

    public Integer getPort() {
    	return port;
    }

    public void setPort(Integer value) {
    	this.port = value;
    }

    public String getDataDirectory() {
    	return dataDirectory;
    }


    public void setDataDirectory(String value) {
    	this.dataDirectory = value;
    }

    /**
     * Gets the value of the useSSL property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isUseSSL() {
    	return useSSL;
    }

    /**
     * Sets the value of the useSSL property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setUseSSL(Boolean value) {
    	this.useSSL = value;
    }

    /**
     * Gets the value of the useSSO property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isUseSSO() {
    	return useSSO;
    }

    /**
     * Sets the value of the useSSO property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setUseSSO(Boolean value) {
    	this.useSSO = value;
    }
    
}

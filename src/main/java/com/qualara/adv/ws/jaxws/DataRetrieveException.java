package com.qualara.adv.ws.jaxws;

/**
 * Web-service fault: the message plus the fault bean sent as the fault detail.
 */
public class DataRetrieveException extends Exception {

	private static final long serialVersionUID = 1L;

	private final com.qualara.adv.schema.exception.jaxb.DataRetrieveException faultInfo;

	public DataRetrieveException(String message, com.qualara.adv.schema.exception.jaxb.DataRetrieveException faultInfo, Throwable cause) {
		super(message, cause);
		this.faultInfo = faultInfo;
	}

	public com.qualara.adv.schema.exception.jaxb.DataRetrieveException getFaultInfo() {
		return faultInfo;
	}
}

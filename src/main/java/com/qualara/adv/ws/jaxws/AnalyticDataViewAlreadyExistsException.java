package com.qualara.adv.ws.jaxws;

/**
 * Web-service fault: the message plus the fault bean sent as the fault detail.
 */
public class AnalyticDataViewAlreadyExistsException extends Exception {

	private static final long serialVersionUID = 1L;

	private final com.qualara.adv.schema.exception.jaxb.AnalyticDataViewAlreadyExistsException faultInfo;

	public AnalyticDataViewAlreadyExistsException(String message, com.qualara.adv.schema.exception.jaxb.AnalyticDataViewAlreadyExistsException faultInfo) {
		super(message);
		this.faultInfo = faultInfo;
	}

	public com.qualara.adv.schema.exception.jaxb.AnalyticDataViewAlreadyExistsException getFaultInfo() {
		return faultInfo;
	}
}

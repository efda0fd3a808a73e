package com.qualara.adv.ws.jaxws;

/**
 * Web-service fault: the message plus the fault bean sent as the fault detail.
 */
public class AnalyticDataViewNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	private final com.qualara.adv.schema.exception.jaxb.AnalyticDataViewNotFoundException faultInfo;

	public AnalyticDataViewNotFoundException(String message, com.qualara.adv.schema.exception.jaxb.AnalyticDataViewNotFoundException faultInfo, Throwable cause) {
		super(message, cause);
		this.faultInfo = faultInfo;
	}

	public com.qualara.adv.schema.exception.jaxb.AnalyticDataViewNotFoundException getFaultInfo() {
		return faultInfo;
	}
}

package com.qualara.adv.ws.jaxws;

/**
 * Web-service fault: the message plus the fault bean sent as the fault detail.
 */
public class AccessPlanNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	private final com.qualara.adv.schema.exception.jaxb.AccessPlanNotFoundException faultInfo;

	public AccessPlanNotFoundException(String message, com.qualara.adv.schema.exception.jaxb.AccessPlanNotFoundException faultInfo) {
		super(message);
		this.faultInfo = faultInfo;
	}

	public com.qualara.adv.schema.exception.jaxb.AccessPlanNotFoundException getFaultInfo() {
		return faultInfo;
	}
}

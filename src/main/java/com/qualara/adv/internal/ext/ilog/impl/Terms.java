/*
 * Property-key constants for vocabulary metadata. Because they are interface fields, they are
 * implicitly static and final. The uuid key is the one VocParser reads and writes to tag each
 * vocabulary with a random identifier; the other keys are plain strings, and nothing shown here
 * interprets them.
 */
package com.qualara.adv.internal.ext.ilog.impl;

import com.qualara.adv.Copyright;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Sample Component\r\n\r\n\u00a9 Copyright Example Corp. 2012, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public interface Terms {

	public String TERMS_LOAD_GETTER_SETTER_AS_PROPERTIES = "loadGetterSetterAsProperties";

	public String TERMS_UUID = "uuid";

	public String TERMS_DEPRECATED = "deprecated";

	public String TERMS_COLLECTION_SOURCE = "collection.source";

	public String TERMS_COLLECTION_TARGET = "collection.target";

	public String TERMS_DERIVED_LANGUAGE = "derived.language";

	public String TERMS_DERIVED_EXPRESSION = "derived.expression";

	public String TERMS_DERIVED_INVALID = "derived.invalid";

}

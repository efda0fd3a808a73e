/*
 * Common ending for the fluent builders: BomClassBuilder, DSPBuilder and MappingBuilder extend it,
 * so each of their chains can finish with build() and obtain the AnalyticDataView.
 */
package com.qualara.adv;

import com.qualara.adv.schema.jaxb.AnalyticDataView;

/**
 * The interface of {@link BaseBuilder}
 * 
 */
@Copyright(value = "\r\n\r\nLicensed Materials - Property of Examplesoft\r\n\r\nExamplesoft SPSS Products: C&DS Analytic Object\r\n\r\n©" +
		" Copyright Examplesoft Corp. 2012, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP" +
		"\r\nSchedule Contract with Examplesoft Corp." + "\r\n\r\n")
public interface BaseBuilder {

	AnalyticDataView build();
}

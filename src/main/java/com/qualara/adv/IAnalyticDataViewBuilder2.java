/*
 * Extends AnalyticDataViewBuilder with one operation, a createDataBranch overload that takes a
 * node data model string in addition to the stream details. Code holding only the base interface
 * type, which is what the factory's newInstance methods declare, needs this type to reach the
 * overload.
 */
package com.qualara.adv;

import com.qualara.adv.schema.jaxb.AccessPlan;
import com.qualara.adv.schema.jaxb.DataBranch;

@Copyright(value = "\r\n\r\nLicensed Materials - Property of Examplesoft\r\n\r\nExamplesoft SPSS Products: C&DS Analytic Object\r\n\r\n©" +
        " Copyright Examplesoft Corp. 2015, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP" +
        "\r\nSchedule Contract with Examplesoft Corp." + "\r\n\r\n")
public interface IAnalyticDataViewBuilder2 extends AnalyticDataViewBuilder {

    /**
     * Adds a node data model to the inherited createDataBranch. The overload without it stays available.
     */
    DataBranch createDataBranch(AccessPlan accessPlan, String streamId, String streamPath, String streamLabel, String streamMarker, String streamTerminalNodeId, String nodeDataModel);

}

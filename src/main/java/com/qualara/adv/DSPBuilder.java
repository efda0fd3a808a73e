package com.qualara.adv;

import com.qualara.adv.schema.jaxb.DataSource;

@Copyright(value = "\r\n\r\nLicensed Materials - Property of Examplesoft\r\n\r\nExamplesoft SPSS Products: C&DS Analytic Object\r\n\r\n©" +
        " Copyright Examplesoft Corp. 2012, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP" +
        "\r\nSchedule Contract with Examplesoft Corp." + "\r\n\r\n")
public interface DSPBuilder extends BaseBuilder {

    /**
     * The returned MappingBuilder leads back here through mapWith, so several branches fit in one
     * chain.
     */
    MappingBuilder buildDataBranch(String streamId, String streamPath, String streamLabel, String streamMarker, String streamTerminalNodeId);

    /**
     * Same as the overload above, with a leading data branch id; a blank one starts a new branch.
     */
    MappingBuilder buildDataBranch(String dataBranchId, String streamId, String streamPath, String streamLabel, String streamMarker, String streamTerminalNodeId);

    DataSource getDataSource(String dataBranchId);
}

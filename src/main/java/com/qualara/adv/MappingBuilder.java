/*
 * Step in the data-branch chain returned by DSPBuilder.buildDataBranch: the build methods add an
 * override (id, node type, properties, filters), source nodes or a terminal node, and each returns
 * a MappingBuilder so calls chain. mapWith maps a class attribute to a column and returns a
 * DSPBuilder, so the chain can go on to another branch, and build() can also end it.
 */
package com.qualara.adv;

import com.qualara.adv.schema.jaxb.BomClassType;
import com.qualara.adv.schema.jaxb.Filter;
import com.qualara.adv.schema.jaxb.PropertyType;
import com.qualara.adv.schema.jaxb.SourceNodeType;
import com.qualara.adv.schema.jaxb.StreamSourceNode;
import com.qualara.adv.schema.jaxb.StreamTerminalNode;

import java.util.List;

@Copyright(value = "\r\n\r\nLicensed Materials - Property of Examplesoft\r\n\r\nExamplesoft SPSS Products: C&DS Analytic Object\r\n\r\n©" +
        " Copyright Examplesoft Corp. 2012, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP" +
        "\r\nSchedule Contract with Examplesoft Corp." + "\r\n\r\n")
public interface MappingBuilder extends BaseBuilder {

    MappingBuilder buildOverride(String id, SourceNodeType nodeType, PropertyType[] properties, Filter[] filters);

    MappingBuilder buildSourceNode(List<StreamSourceNode> sourceNodes);

    MappingBuilder buildTerminalNode(StreamTerminalNode terminalNode);

    DSPBuilder mapWith(BomClassType bomClass, String attributeName, String columnName);

}

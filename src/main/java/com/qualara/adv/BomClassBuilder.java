/*
 * First step of the chain that AnalyticDataViewBuilder.buildBomEntry returns: naming a package and
 * class yields an AttrBuilder, or the inherited build() ends the chain.
 */
package com.qualara.adv;

@Copyright(value = "\r\n\r\nLicensed Materials - Property of Examplesoft\r\n\r\nExamplesoft SPSS Products: C&DS Analytic Object\r\n\r\n©" +
        " Copyright Examplesoft Corp. 2012, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP" +
        "\r\nSchedule Contract with Examplesoft Corp." + "\r\n\r\n")
public interface BomClassBuilder extends BaseBuilder {

    AttrBuilder buildBomClass(String packageName, String className);
}

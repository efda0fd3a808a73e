/*
 * Fluent builder for class attributes: every method except build() returns an AttrBuilder, so
 * calls chain. buildBomClass switches the class, attributes come by name or from existing base or
 * derived objects, and build() ends the chain with the AnalyticDataView.
 */
package com.qualara.adv;

import com.qualara.adv.schema.jaxb.AnalyticDataView;
import com.qualara.adv.schema.jaxb.BaseMemberAttribute;
import com.qualara.adv.schema.jaxb.BomClassType;
import com.qualara.adv.schema.jaxb.DerivedMemberAttribute;

@Copyright(value = "\r\n\r\nLicensed Materials - Property of Examplesoft\r\n\r\nExamplesoft SPSS Products: C&DS Analytic Object\r\n\r\n©" +
        " Copyright Examplesoft Corp. 2012, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP" +
        "\r\nSchedule Contract with Examplesoft Corp." + "\r\n\r\n")
public interface AttrBuilder {

    AttrBuilder buildBaseAttr(String name);

    AttrBuilder buildDerivedAttr(String name);

    AttrBuilder buildAttr(BaseMemberAttribute baseAttr);

    AttrBuilder buildAttr(DerivedMemberAttribute derivedAttr);

    AttrBuilder buildBomClass(String packageName, String className);

    AttrBuilder buildBomClass(BomClassType bomClass);

    AnalyticDataView build();
}

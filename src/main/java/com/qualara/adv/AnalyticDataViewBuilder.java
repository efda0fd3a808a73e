/*
 * Declares the editing operations over an analytic data view: access plans with their data
 * branches, source nodes and overrides, BOM classes with base and derived attributes, per-locale
 * vocabulary values, and relationships between classes. Many objects can be reached either by name
 * or by id, through paired getters and deleters. buildAccessPlan and buildBomEntry start fluent
 * chains that end in build(), which, like this interface's own build(), yields the
 * AnalyticDataView. The vocabulary methods locate a class by entry, package and class name and
 * declare the two content parse exceptions.
 */
package com.qualara.adv;

import com.qualara.adv.ext.ilog.BomContentParseException;
import com.qualara.adv.ext.ilog.VocContentParseException;
import com.qualara.adv.schema.jaxb.AccessPlan;
import com.qualara.adv.schema.jaxb.AccessPlanType;
import com.qualara.adv.schema.jaxb.AnalyticDataView;
import com.qualara.adv.schema.jaxb.BaseMemberAttribute;
import com.qualara.adv.schema.jaxb.BomClassType;
import com.qualara.adv.schema.jaxb.BomToXomMapping;
import com.qualara.adv.schema.jaxb.CardinalityType;
import com.qualara.adv.schema.jaxb.DataBranch;
import com.qualara.adv.schema.jaxb.DataSource;
import com.qualara.adv.schema.jaxb.DerivedMemberAttribute;
import com.qualara.adv.schema.jaxb.PropertyType;
import com.qualara.adv.schema.jaxb.Relationship;
import com.qualara.adv.schema.jaxb.SourceNodeOverride;
import com.qualara.adv.schema.jaxb.StreamSourceNode;
import com.qualara.adv.schema.jaxb.StreamTerminalNode;
import com.qualara.adv.schema.jaxb.VocSentenceType;
import com.qualara.adv.schema.jaxb.XomEntry;
import com.qualara.repository.schema.jaxb.IdentificationSpecifier;

import java.util.List;
import java.util.Locale;

/**
 * The annotation has class retention, so its text is stored in the class file but cannot be read
 * through reflection at run time.
 */
@Copyright(value = "\r\n\r\nLicensed Materials - Property of Examplesoft\r\n\r\nExamplesoft SPSS Products: C&DS Analytic Object\r\n\r\n©" +
        " Copyright Examplesoft Corp. 2012, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP" +
        "\r\nSchedule Contract with Examplesoft Corp." + "\r\n\r\n")
public interface AnalyticDataViewBuilder {

    /**
     * Fields in an interface are implicitly public, static and final, so these are constants
     * shared by every implementation and reachable through IAnalyticDataViewBuilder2 as well.
     */
    final String ATTR_DEFAULT_TYPE = "string";

    final String EMPTY_PACKAGE_NAME = "";

    /**
     * The returned DSPBuilder adds data branches, and mapWith on each branch's MappingBuilder
     * hands back a DSPBuilder, so several branches can be added in one chain before build().
     */
    DSPBuilder buildAccessPlan(String name, AccessPlanType type);

    List<DataSource> listDataSource(String accessPlanName);

    DataBranch getDataBranch(AccessPlan accessPlan, String classId);

    List<StreamSourceNode> listSourceNode(AccessPlan accessPlan, String classId);

    List<SourceNodeOverride> listSourceNodeOverride(AccessPlan accessPlan, String classId);

    /**
     * Narrows the lookups above, which take an access plan and a class id, to one source node
     * override chosen by its id.
     */
    SourceNodeOverride getSourceNodeOverride(AccessPlan accessPlan, String classId, String sourceNodeId);

    StreamTerminalNode getStreamTerminalNode(AccessPlan accessPlan, String classId);

    List<XomEntry> listXomEntry();

    List<BomClassType> listBomClass();

    List<PropertyType> listBomProperty(String bomEntryName);

    BomToXomMapping getBomToXomMapping(String bomEntryName);

    AccessPlan createAccessPlan(String name, AccessPlanType type);

    /**
     * There are two update paths, by access plan name or by uuid; both take the replacement plan
     * and return an AccessPlan.
     */
    AccessPlan updateAccessPlan(String accessPlanName, AccessPlan newAccessPlan);

    AccessPlan updateAccessPlanById(String uuid, AccessPlan newAccessPlan);

    void deleteAccessPlan(String accessPlanName);

    BomClassType createBomClass(String entryName, String packageName, String className);

    BomClassType createBomClass(String entryName, BomClassType clsType);

    BomClassType updateBomClass(String classId, BomClassType newCls);

    void deleteBomClass(String classId);

    /**
     * The class getter returns one string, while the attribute getter below returns an array; the
     * create-or-update variants return bytes rather than text.
     */
    String getBomClassVocValue(Locale locale, String bomEntryName, String packageName, String className) throws BomContentParseException, VocContentParseException;

    byte[] createOrUpdateBomClassVocValue(final Locale locale, final String bomEntryName, final String packageName, final String className, final String newValue)
            throws BomContentParseException, VocContentParseException;

    String[] getAttributeVocValue(Locale locale, String bomEntryName, String packageName, String className, String attrName)
            throws BomContentParseException, VocContentParseException;

    /**
     * The VocSentenceType parameter selects which attribute sentence newValue is written to.
     */
    byte[] createOrUpdateAttributeVocValue(final Locale locale, final String bomEntryName, final String packageName, final String className, final String attrName,
            final VocSentenceType sentenceType, final String newValue) throws BomContentParseException, VocContentParseException;

    List<String> getBomEntryNames();

    List<String> getBomClassNames();

    List<String> getStreamNames();

    List<String> getAccessPlanNames();

    List<IdentificationSpecifier> getDependencyIds();

    AnalyticDataView build();

    BomClassType getBomClassById(String id);

    DataSource getDataSource(AccessPlan accessPlan, String classId);

    /**
     * Unlike the overload scoped to one access plan, this one takes only a class id and returns an
     * array.
     */
    DataSource[] getDataSource(String classId);

    /**
     * The flag decides whether the plans' classes are removed too. The updated view is returned.
     */
    AnalyticDataView removeAllAccessPlan(boolean removeCorrespondingClass);

    /**
     * Returns the whole view rather than the renamed AccessPlan, as removeAllAccessPlan does.
     */
    AnalyticDataView renameAccessPlan(String oldName, String newName);

    AccessPlan getAccessPlan(String name);

    DataBranch createDataBranch(AccessPlan accessPlan, String streamId, String streamPath, String streamLabel, String streamMarker, String streamTerminalNodeId);

    BaseMemberAttribute createBaseAttribute(String bomClassId, String attrName);

    BaseMemberAttribute updateBaseAttribute(String baseAttrUuid, BaseMemberAttribute newBaseAttr);

    void deleteBaseAttribute(String baseAttrUuid);

    /**
     * Each deprecated derived-attribute overload differs from its neighbour only by lacking the
     * Locale parameter.
     */
    @Deprecated
    DerivedMemberAttribute createDerivedAttribute(String bomClassId, String attrName);

    DerivedMemberAttribute createDerivedAttribute(String bomClassId, String attrName, Locale locale);

    @Deprecated
    DerivedMemberAttribute updateDerivedAttribute(String derivedAttrUuid, DerivedMemberAttribute newDerivedAttr);

    DerivedMemberAttribute updateDerivedAttribute(String derivedAttrUuid, DerivedMemberAttribute newDerivedAttr, Locale locale);

    void deleteDerivedAttribute(String derivedAttrUuid);

    /**
     * Ties a base attribute to a column of a data branch, with the column type given as a string.
     */
    void map(BaseMemberAttribute baseAttr, DataBranch branch, String columnName, String columnType);

    boolean isAccessPlanExisted(String name);

    /**
     * Returns a BomClassBuilder whose buildBomClass hands on to an AttrBuilder, so classes and
     * attributes of one entry can be added in a chain.
     */
    BomClassBuilder buildBomEntry(String bomEntryName);

    BaseMemberAttribute getBaseAttrById(String baseAttrUuid);

    BaseMemberAttribute getBaseAttrByName(String classId, String baseAttrName);

    DerivedMemberAttribute getDerivedAttrById(String derivedAttrUuid);

    DerivedMemberAttribute getDerivedAttrByName(String classId, String derivedAttrName);

    void createVoc(Locale locale);

    void createVoc(Locale[] locale);

    List<BomClassType> buildBomClassFromILogBom(byte[] bomArray);

    /**
     * The source and target sides each take a class id, a list of attribute ids and a cardinality;
     * createEmptyRelationship below takes none of these.
     */
    Relationship createRelationship(String name, String sourceClassId, List<String> sourceAttributeIds, CardinalityType sourceCardinalityType, String targetClassId,
            List<String> targetAttributeIds, CardinalityType targetCardinalityType);

    Relationship createEmptyRelationship();

    Relationship getRelationshipByName(String name);

    Relationship getRelationshipById(String id);

    void deleteRelationshipById(String id);

    void deleteRelationshipByName(String name);

    List<Relationship> listRelationship();

    BomClassType getBomClass(String bomEntryName, String packageName, String bomClassName);

    /**
     * Id-based counterparts of getAccessPlan and deleteAccessPlan, which look the plan up by name.
     */
    AccessPlan getAccessPlanById(String id);

    void deleteAccessPlanById(String id);

    void copyDerivedAttrVocValueToAttrDesc(Locale locale);

}

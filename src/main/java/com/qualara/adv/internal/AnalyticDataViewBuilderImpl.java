/*
 * Builds and edits an analytic data view: a data model of named bom entries holding classes with
 * base and derived attributes, plus access plans whose data sources tie a class to a data branch
 * of field-to-attribute mappings. The outer class keeps the view in the field ao and offers direct
 * lookup, create, update and delete calls. The inner builders give a fluent path from access plan
 * to data branch to mappings, or from bom entry to class to attributes; each step returns a new
 * builder over the same shared objects, and every build() returns that same view. Vocalization
 * text per locale is read and written through a service from SPIServiceWrapper and stored as bytes
 * on each entry's vocalizations.
 */
package com.qualara.adv.internal;

import com.qualara.adv.AnalyticDataViewParserFactory;
import com.qualara.adv.AttrBuilder;
import com.qualara.adv.BomClassBuilder;
import com.qualara.adv.Copyright;
import com.qualara.adv.DSPBuilder;
import com.qualara.adv.IAnalyticDataViewBuilder2;
import com.qualara.adv.MappingBuilder;
import com.qualara.adv.UnserializeException;
import com.qualara.adv.ext.ilog.AnalyticObjectILogInterface;
import com.qualara.adv.ext.ilog.BomContentParseException;
import com.qualara.adv.ext.ilog.ObjectBuildException;
import com.qualara.adv.ext.ilog.VocContentParseException;
import com.qualara.adv.schema.jaxb.AccessPlan;
import com.qualara.adv.schema.jaxb.AccessPlanType;
import com.qualara.adv.schema.jaxb.AnalyticDataView;
import com.qualara.adv.schema.jaxb.BaseMemberAttribute;
import com.qualara.adv.schema.jaxb.BomClassType;
import com.qualara.adv.schema.jaxb.BomEntry;
import com.qualara.adv.schema.jaxb.BomToXomMapping;
import com.qualara.adv.schema.jaxb.CardinalityType;
import com.qualara.adv.schema.jaxb.DataBranch;
import com.qualara.adv.schema.jaxb.DataModel;
import com.qualara.adv.schema.jaxb.DataSource;
import com.qualara.adv.schema.jaxb.DerivedAttributeExpression;
import com.qualara.adv.schema.jaxb.DerivedMemberAttribute;
import com.qualara.adv.schema.jaxb.FieldToAttributeMapping;
import com.qualara.adv.schema.jaxb.Filter;
import com.qualara.adv.schema.jaxb.OverrideKeysType;
import com.qualara.adv.schema.jaxb.PropertyType;
import com.qualara.adv.schema.jaxb.Relationship;
import com.qualara.adv.schema.jaxb.SourceNodeOverride;
import com.qualara.adv.schema.jaxb.SourceNodeType;
import com.qualara.adv.schema.jaxb.StreamSourceNode;
import com.qualara.adv.schema.jaxb.StreamTerminalNode;
import com.qualara.adv.schema.jaxb.VocSentenceType;
import com.qualara.adv.schema.jaxb.Vocalization;
import com.qualara.adv.schema.jaxb.XomEntry;
import com.qualara.adv.util.AOUtil;
import com.qualara.adv.util.BomClassNamingValidator;
import com.qualara.adv.util.ExceptionUtil;
import com.qualara.adv.util.SPIServiceWrapper;
import com.qualara.repository.schema.jaxb.IdentificationSpecifier;
import com.qualara.repository.schema.jaxb.Identifier;
import com.qualara.repository.schema.jaxb.Version;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Every change goes straight into the objects reachable from ao, and several lookups
 * (listDataSource, listRelationship, listXomEntry, the list getters on branches) return live model
 * lists, so a caller that edits such a list edits the view.
 */
@Copyright(value = "\r\n"
+ "\r\n"
+ "Licensed Materials - Property of Acme Ltd\r\n"
+ "\r\n"
+ "Acme Products: C&DS Analytic Object\r\n"
+ "\r\n"
+ "© Copyright Acme Ltd 2012, 2016\r\n"
+ "\r\n"
+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n"
+ "Schedule Contract with Acme Ltd.\r\n"
+ "\r\n")
public class AnalyticDataViewBuilderImpl implements IAnalyticDataViewBuilder2
{
	/**
	 * Binds one bom class and the entry holding it. Each build call works on that pair and returns
	 * a new builder over the same pair, except buildBomClass, which returns one over the class it
	 * found or made. The name-only attribute calls create through the outer createBaseAttribute or
	 * createDerivedAttribute, which find the class by id across all entries, so the bound class
	 * must already be in the data model.
	 */
	public class AttrBuilderImpl implements AttrBuilder
	{
		private BomClassType	bomClass;
		private BomEntry bomEntry;
		
		public AttrBuilderImpl(BomClassType bomClass, BomEntry bomEntry)
		{
			this.bomClass = bomClass;
			this.bomEntry = bomEntry;
		}

        /**
         * Adds a base attribute with default settings only when the bound class has none of that
         * name; an existing attribute is left untouched. validateAttrName runs first, so a name
         * the naming validator rejects throws before any lookup.
         */
        @Override
        public AttrBuilder buildBaseAttr(String attrName)
        {
            validateAttrName(attrName);
            BaseMemberAttribute attr = getBaseAttrByName(attrName);
            if(attr == null)
            {
            	createBaseAttribute(bomClass.getClassId(), attrName);
            }
            return new AttrBuilderImpl(this.bomClass, this.bomEntry);
        }

        /**
         * Type given to attributes made without a sample type, used here and by the outer
         * createBaseAttribute and createDerivedAttribute.
         */
        private static final String DEFAULT_ATTR_TYPE = "string";
		
		/**
		 * Same rule as buildBaseAttr for derived attributes: the outer createDerivedAttribute adds
		 * one, with an empty expression for the default locale, only when the name is new in the
		 * bound class.
		 */
		@Override
		public AttrBuilder buildDerivedAttr(String attrName)
		{
			validateAttrName(attrName);
			DerivedMemberAttribute attr = getDerivedAttrByName(attrName);
            if(attr == null)
            {
            	createDerivedAttribute(bomClass.getClassId(), attrName);
            }
			return new AttrBuilderImpl(this.bomClass, this.bomEntry);
		}
		
		/**
		 * Exact, case-sensitive name match within the bound class only; returns the first match or
		 * null.
		 */
		private BaseMemberAttribute getBaseAttrByName(String attrName)
		{
			for(BaseMemberAttribute attr : bomClass.getBaseMemberAttribute())
			{
				if(attrName.equals(attr.getName()))
				{
					return attr;
				}
			}
			return null;
		}
		
		/**
		 * Find-or-create, then merge. A sample with a non-blank id is looked up by id among the
		 * base attributes of every class in the view, not just the bound one; otherwise by name in
		 * the bound class. With no match, a default attribute named after the sample is added to
		 * the bound class, then the sample's non-null fields are copied over it. Example: sample
		 * {name "age", type "int", readable null} with no match gives a new attribute of type int
		 * that stays readable from the defaults.
		 */
		@Override
		public AttrBuilder buildAttr(BaseMemberAttribute sampleBaseAttr)
		{
			validateAttrName(sampleBaseAttr.getName());
			BaseMemberAttribute attr = null;
			if(!StringUtils.isBlank(sampleBaseAttr.getId()))
			{
				attr = getBaseAttrById(sampleBaseAttr.getId());
			}
			else
			{
				attr = getBaseAttrByName(sampleBaseAttr.getName());
			}
			if(attr == null)
			{
				attr = createBaseAttribute(this.bomClass.getClassId(), sampleBaseAttr.getName());
			}
			setBaseAttrValue(sampleBaseAttr, attr);
			return new AttrBuilderImpl(this.bomClass, this.bomEntry);
		}
		
		/**
		 * Partial update: each field is copied only when the sample's value is non-null, so a
		 * sample carrying just a description changes only the description. The outer
		 * updateBaseAttribute instead copies every field, nulls included.
		 */
		private void setBaseAttrValue(BaseMemberAttribute sampleBaseAttr, BaseMemberAttribute targetAttr)
		{
			if(sampleBaseAttr.isReadable() != null)
			{
				targetAttr.setReadable(sampleBaseAttr.isReadable());
			}
			if(sampleBaseAttr.isWriteable() != null)
			{
				targetAttr.setWriteable(sampleBaseAttr.isWriteable());
			}
			if(sampleBaseAttr.isDeprecated() != null)
			{
				targetAttr.setDeprecated(sampleBaseAttr.isDeprecated());
			}
			if(sampleBaseAttr.isCollection() != null)
			{
				targetAttr.setCollection(sampleBaseAttr.isCollection());
			}
			if(sampleBaseAttr.getDesc() != null)
			{
				targetAttr.setDesc(sampleBaseAttr.getDesc());
			}
			if(sampleBaseAttr.isFinal() != null)
			{
				targetAttr.setFinal(sampleBaseAttr.isFinal());
			}
			if(sampleBaseAttr.getName() != null)
			{
				targetAttr.setName(sampleBaseAttr.getName());
			}
			if(sampleBaseAttr.isStatic() != null)
			{
				targetAttr.setStatic(sampleBaseAttr.isStatic());
			}
			if(sampleBaseAttr.getType() != null)
			{
				targetAttr.setType(sampleBaseAttr.getType());
			}
		}

		/**
		 * Same find-then-merge rule as the base version, except that a missing attribute is built
		 * by getDefaultDerivedAttr and added straight to the bound class rather than through the
		 * outer createDerivedAttribute.
		 */
		@Override
		public AttrBuilder buildAttr(DerivedMemberAttribute sampleDerivedAttr)
		{
			validateAttrName(sampleDerivedAttr.getName());
			DerivedMemberAttribute attr = null;
			if(!StringUtils.isBlank(sampleDerivedAttr.getId()))
			{
				attr = getDerivedAttrById(sampleDerivedAttr.getId());
			}
			else
			{
				attr = getDerivedAttrByName(sampleDerivedAttr.getName());
			}
			if(attr == null)
			{
				attr = getDefaultDerivedAttr(sampleDerivedAttr.getName());
				this.bomClass.getDerivedMemberAttribute().add(attr);
			}
			setDerivedAttrValue(sampleDerivedAttr, attr);
			return new AttrBuilderImpl(this.bomClass, this.bomEntry);
		}

        /**
         * Copies only the sample's non-null fields onto the target; this copies no readable,
         * writeable or collection flags.
         */
        private void setDerivedAttrValue(DerivedMemberAttribute sampleDerivedAttr,
                DerivedMemberAttribute attr) {
            if(sampleDerivedAttr.getDerivedAttributeExpression() != null)
            {
                attr.setDerivedAttributeExpression(sampleDerivedAttr.getDerivedAttributeExpression());
            }
            if(sampleDerivedAttr.isDeprecated() != null)
            {
                attr.setDeprecated(sampleDerivedAttr.isDeprecated());
            }
            if(sampleDerivedAttr.getDesc() != null)
            {
                attr.setDesc(sampleDerivedAttr.getDesc());
            }
            if(sampleDerivedAttr.isFinal() != null)
            {
                attr.setFinal(sampleDerivedAttr.isFinal());
            }
            if(sampleDerivedAttr.getName() != null)
            {
                attr.setName(sampleDerivedAttr.getName());
            }
            if(sampleDerivedAttr.isStatic() != null)
            {
                attr.setStatic(sampleDerivedAttr.isStatic());
            }
            if(sampleDerivedAttr.getType() != null)
            {
                attr.setType(sampleDerivedAttr.getType());
            }
        }

		/**
		 * Builds a derived attribute not yet attached to any class, with a fresh id, string type,
		 * false flags and an empty expression tagged with the default locale's language denoter;
		 * its description is left unset. A null or empty name throws.
		 */
		private DerivedMemberAttribute getDefaultDerivedAttr(String attrName)
		{
			DerivedMemberAttribute attr;
			if(attrName == null || EMPTY_STRING.equals(attrName))
			{
			    throw ExceptionUtil.createAttrNameRequiredException();
			}
			attr = new DerivedMemberAttribute();
			attr.setId(AOUtil.id());
			attr.setName(attrName);
			attr.setType(DEFAULT_ATTR_TYPE);
			attr.setDeprecated(Boolean.FALSE);
			attr.setFinal(Boolean.FALSE);
			DerivedAttributeExpression def = getDefaultDefinition(Locale.getDefault());
			attr.setDerivedAttributeExpression(def);
			attr.setStatic(Boolean.FALSE);
			return attr;
		}
		
		/**
		 * Name match within the bound class only; the name must be non-null because equals is
		 * called on it.
		 */
		private DerivedMemberAttribute getDerivedAttrByName(String name)
		{
			for(DerivedMemberAttribute attr : bomClass.getDerivedMemberAttribute())
			{
				if(name.equals(attr.getName()))
				{
					return attr;
				}
			}
			return null;
		}
		
		@Override
		public AnalyticDataView build()
		{
			return ao;
		}

		/**
		 * Creates or updates a class from a sample. The sample and its class name must be non-null
		 * and the name must pass the naming validator, each failure throwing its own exception.
		 * Without an id the new class goes into this builder's entry; with one, the class may sit
		 * in any entry.
		 */
		@Override
		public AttrBuilder buildBomClass(BomClassType bomClass)
		{
			if(bomClass == null)
			{
				throw ExceptionUtil.createClassRequiredException();
			}
			if(bomClass.getClassName() == null)
			{
				throw ExceptionUtil.createClassNameRequiredException();
			}
			validateBomClassName(bomClass.getClassName());
			BomClassType newBomClass = new BomClassType();
			// A sample id must name an existing class, which is then updated in place. Without an
			// id, a new class with a fresh id is made and added to the entry.
			if(!StringUtils.isBlank(bomClass.getClassId()))
			{
				newBomClass = getBomClassById(bomClass.getClassId());
			}
			else
			{
				newBomClass.setClassId(AOUtil.id());
				bomEntry.getBomClass().add(newBomClass);
			}
			// Null package and superclass become empty strings and null flags become false, so
			// updating an existing class from a sparse sample resets those fields instead of
			// keeping their old values.
			newBomClass.setClassName(bomClass.getClassName());
			newBomClass.setPackage(bomClass.getPackage() == null ? EMPTY_STRING : bomClass.getPackage());
			newBomClass.setDeprecated(bomClass.isDeprecated() == null ? Boolean.FALSE : bomClass.isDeprecated());
			newBomClass.setSuperClass(bomClass.getSuperClass() == null ? EMPTY_STRING : bomClass.getSuperClass());
			newBomClass.setFinal(bomClass.isFinal() == null ? Boolean.FALSE : bomClass.isFinal());
			newBomClass.setStatic(bomClass.isStatic() == null ? Boolean.FALSE : bomClass.isStatic());
			return new AttrBuilderImpl(newBomClass, this.bomEntry);
		}
		
		/**
		 * Looks the class up by this builder's entry name, package and class name (the private
		 * getBomClass sets how a blank package matches) and adds a new one with a fresh id and
		 * false flags only when absent; an existing class comes back unchanged. A new class's
		 * superclass is left unset.
		 */
		@Override
		public AttrBuilder buildBomClass(String packageName, String newBomClassName)
		{
			validateBomClassName(newBomClassName);
			BomClassType bomClass = getBomClass(this.bomEntry.getName(), packageName, newBomClassName);
			if(bomClass == null)
			{
				bomClass = new BomClassType();
				bomClass.setClassId(AOUtil.id());
				bomClass.setClassName(newBomClassName);
				bomClass.setPackage(packageName);
				bomClass.setDeprecated(Boolean.FALSE);
				bomClass.setFinal(Boolean.FALSE);
				bomClass.setStatic(Boolean.FALSE);
				this.bomEntry.getBomClass().add(bomClass);
			}
			return new AttrBuilderImpl(bomClass, this.bomEntry);
		}
	}
	
	/**
	 * Entry point of the class path, returned by buildBomEntry; it only holds an entry and hands
	 * back an AttrBuilderImpl for the class it finds or makes.
	 */
	public class BomClassBuilderImpl implements BomClassBuilder
	{
		private BomEntry bomEntry;
		
		public BomClassBuilderImpl(BomEntry bomEntry)
		{
			this.bomEntry = bomEntry;
		}
		@Override
		public AnalyticDataView build()
		{
			return ao;
		}

		/**
		 * Same find-or-create rule as AttrBuilderImpl.buildBomClass(String, String): lookup by
		 * entry name, package and name, and a new class with a fresh id and false flags only when
		 * none matches.
		 */
		@Override
		public AttrBuilder buildBomClass(String packageName, String bomClassName)
		{
			validateBomClassName(bomClassName);
			BomClassType bomClass = getBomClass(this.bomEntry.getName(), packageName, bomClassName);
			if(bomClass == null)
			{
				bomClass = new BomClassType();
				bomClass.setClassId(AOUtil.id());
				bomClass.setClassName(bomClassName);
				bomClass.setPackage(packageName);
				bomClass.setDeprecated(Boolean.FALSE);
				bomClass.setFinal(Boolean.FALSE);
				bomClass.setStatic(Boolean.FALSE);
				this.bomEntry.getBomClass().add(bomClass);
			}
			return new AttrBuilderImpl(bomClass, this.bomEntry);
		}
	}
	
	/**
	 * Shared by every instance; validateBomClassName and validateAttrName turn its false result
	 * into an exception.
	 */
	private static final BomClassNamingValidator namingValidator = new BomClassNamingValidator();
    private static final String EMPTY_STRING = "";
    private Map<String, BomClassType> bomClassMap = new HashMap<String, BomClassType>();
	
	/**
	 * Works on one access plan and one data branch. ds starts as the data source holding the
	 * branch and is switched by mapWith to the data source of the mapped class. Every builder it
	 * returns shares the same plan and branch objects, so a change made through any of them lands
	 * in the view.
	 */
	public class MappingBuilderImpl implements MappingBuilder
	{
		private DataSource ds;
		private DataBranch dbranch;
		private AccessPlan accessPlan;
		
		public MappingBuilderImpl(AccessPlan accessPlan, DataSource ds, DataBranch dbranch)
		{
			this.ds = ds;
			this.dbranch = dbranch;
			this.accessPlan = accessPlan;
		}
		
		@Override
		public AnalyticDataView build()
		{
			return ao;
		}

		/**
		 * Appends the given mappings to the branch; the outer map method is the one that skips an
		 * attribute-and-field pair already present.
		 */
		private void update(DataBranch dbranch,
				List<FieldToAttributeMapping> mappings) {
			dbranch.getFieldToAttributeMapping().addAll(mappings);
		}
		
		/**
		 * Never returns null: when no data source in the plan carries the class id, one is made
		 * with that id and added to the plan at once.
		 */
		private DataSource getDataSource(String clazzId)
		{
			for(DataSource dataSource : accessPlan.getDataSource())
			{
				if(clazzId.equals(dataSource.getClassId()))
				{
					return dataSource;
				}
			}
			DataSource ds = new DataSource();
			ds.setClassId(clazzId);
			accessPlan.getDataSource().add(ds);
			return ds;
		}
		
		/**
		 * Base attributes only, so derived attributes cannot be mapped to a field here. Each
		 * attribute must have a non-null name.
		 */
		private BaseMemberAttribute getAttrByName(BomClassType bomClass, String attributeName)
		{
			for(BaseMemberAttribute attr : bomClass.getBaseMemberAttribute())
			{
				if(attr.getName().equals(attributeName))
				{
					return attr;
				}
			}
			return null;
		}

		/**
		 * Upserts the override keyed by source node id in this branch. The target node type is
		 * always replaced, even with null. The property and filter arrays replace the current
		 * lists only when non-null: null keeps what is there, while an empty array clears it.
		 */
		@Override
		public MappingBuilder buildOverride(String sourceNodeId,
				SourceNodeType type, PropertyType[] properties, Filter[] filters)
		{
			SourceNodeOverride override = getOverrideBySourceNodeId(sourceNodeId);
			if(override == null)
			{
				override = new SourceNodeOverride();
				override.setFromNodeID(sourceNodeId);
				this.dbranch.getSourceNodeOverride().add(override);
			}
			override.setToNodeType(type);
			if(properties != null)
			{
				override.getOverrideKeyValuePairs().clear();
				for(PropertyType p : properties)
				{
					override.getOverrideKeyValuePairs().add(p);
				}
			}
			if(filters != null)
			{
				override.getFilter().clear();
				for(Filter filter : filters)
				{
					override.getFilter().add(filter);
				}
			}
			return new MappingBuilderImpl(this.accessPlan, ds, this.dbranch);
		}

		/**
		 * Each override must have a non-null from-node id; the first match is returned.
		 */
		private SourceNodeOverride getOverrideBySourceNodeId(
				String sourceNodeId) {
			List<SourceNodeOverride> overrides = this.dbranch.getSourceNodeOverride();
			for(SourceNodeOverride override : overrides)
			{
				if(override.getFromNodeID().equals(sourceNodeId))
				{
					return override;
				}
			}
			return null;
		}

		/**
		 * Replaces by node id, then appends: each existing node whose id appears in the new list
		 * is dropped, and all new nodes are added at the end. Example: existing [A, B] and new
		 * [B', C] gives [A, B', C].
		 */
		@Override
		public MappingBuilder buildSourceNode(List<StreamSourceNode> sourceNodes)
		{
			List<StreamSourceNode> existedSourceNodes = this.dbranch.getStreamSourceNode();
			// Nodes to drop are gathered first so the list being iterated is not changed inside
			// the loop.
			List<StreamSourceNode> tobeRemovedSourceNodes = new ArrayList<StreamSourceNode>();
			for(StreamSourceNode node : existedSourceNodes)
			{
				for(StreamSourceNode newNode : sourceNodes)
				{
					if(node.getNodeId().equals(newNode.getNodeId()))
					{
						tobeRemovedSourceNodes.add(node);
						break;
					}
				}
			}
			existedSourceNodes.removeAll(tobeRemovedSourceNodes);
			existedSourceNodes.addAll(sourceNodes);
			return new MappingBuilderImpl(this.accessPlan, ds, this.dbranch);
		}
		
		/**
		 * Replaces the branch's terminal node, including the one buildDataBranch made from the
		 * terminal node id.
		 */
		@Override
		public MappingBuilder buildTerminalNode(StreamTerminalNode terminalNode)
		{
			this.dbranch.setStreamTerminalNode(terminalNode);
			return new MappingBuilderImpl(this.accessPlan, ds, this.dbranch);
		}

		/**
		 * Binds a class attribute to a column of this branch. The class's data source is found or
		 * created in the plan, pointed at this branch and kept as this builder's ds. The attribute
		 * is looked up by name among the class's base attributes; when absent, an
		 * attribute-not-found exception is thrown after the data source has already been bound.
		 */
		@Override
		public DSPBuilder mapWith(
				BomClassType bomClass, String attributeName, String columnName)
		{
			DataSource existedDataSource = getDataSource(bomClass.getClassId());
			if(existedDataSource != null)
			{
				this.ds = existedDataSource;
			}
			
			// These two lines make the data source point at the class and at this builder's
			// branch, whether it was found or just created.
			this.ds.setClassId(bomClass.getClassId());
			this.ds.setDataBranch(dbranch);
			List<FieldToAttributeMapping> mappings = new ArrayList<FieldToAttributeMapping>();

			BaseMemberAttribute attr = getAttrByName(bomClass, attributeName);
			if(attr == null)
			{
			    throw ExceptionUtil.createAttrNotFoundException(attributeName, bomClass.getClassName());
			}
			FieldToAttributeMapping mapping = new FieldToAttributeMapping();
			mapping.setAttributeId(attr.getId());
			mapping.setField(columnName);
			mappings.add(mapping);
		
			this.update(dbranch, mappings);
			
			// Removes the placeholder data source with an empty class id that buildDataBranch adds
			// to hold the branch before any class is mapped; only the first such entry goes.
			// Example: after buildDataBranch the plan holds {class "", branch B}; mapWith on class
			// C1 adds {C1, B} and then drops {"", B}.
			DataSource emptyDataSource = AnalyticDataViewBuilderImpl.this.getDataSource(accessPlan, EMPTY_STRING);
			accessPlan.getDataSource().remove(emptyDataSource);
			// Returns to the plan level so another branch can be started; the returned builder no
			// longer holds this branch.
			return new DSPBuilderImpl(this.accessPlan);
		}

	}
	
	/**
	 * Plan-level step of the mapping path: it starts data branches in one access plan and hands
	 * each to a MappingBuilderImpl.
	 */
	private class DSPBuilderImpl implements DSPBuilder
	{
		private AccessPlan accessPlan;

		public DSPBuilderImpl(AccessPlan accessPlan)
		{
			this.accessPlan = accessPlan;
		}
		
		@Override
		public AnalyticDataView build()
		{
			return ao;
		}
		
		/**
		 * Unlike MappingBuilderImpl.getDataSource, a data source made here is not added to the
		 * plan; the callers add it themselves.
		 */
		private DataSource getDataSourceByClassId(String clazzId)
		{
			for(DataSource dataSource : accessPlan.getDataSource())
			{
				if(clazzId.equals(dataSource.getClassId()))
				{
					return dataSource;
				}
			}
			DataSource ds = new DataSource();
			ds.setClassId(clazzId);
			return ds;
		}

		/**
		 * Starts a new branch with a fresh id, the stream id, path, label and marker, and a
		 * terminal node of the given id, and keeps it in the plan through a data source with an
		 * empty class id until mapWith binds a class. If a data source with an empty class id
		 * already exists, that one is given the new branch in place of its old one.
		 */
		@Override
		public MappingBuilder buildDataBranch(String streamId,
				String streamPath, String streamLabel, String streamMarker,
				String streamTerminalNodeId) {
			DataSource ds = getDataSourceByClassId(EMPTY_STRING);
			DataBranch dataBranch = new DataBranch();
			dataBranch.setId(AOUtil.id());
			dataBranch.setFileID(streamId);
			dataBranch.setFilePath(streamPath);
			dataBranch.setFileLabel(streamLabel);
			dataBranch.setFileMarker(streamMarker);
			StreamTerminalNode terminalNode = new StreamTerminalNode();
			terminalNode.setNodeId(streamTerminalNodeId);
			dataBranch.setStreamTerminalNode(terminalNode);
			ds.setDataBranch(dataBranch);
			this.accessPlan.getDataSource().add(ds);
			return new MappingBuilderImpl(this.accessPlan, ds, dataBranch);
		}

		/**
		 * Matches on the id of each data source's branch; every data source in the plan must have
		 * a branch with a non-null id.
		 */
		@Override
		public DataSource getDataSource(String dataBranchId) {
		    for(DataSource ds : this.accessPlan.getDataSource())
		    {
		        if(ds.getDataBranch().getId().equals(dataBranchId))
		        {
		            return ds;
		        }
		    }
            return null;
		}

        /**
         * With a blank branch id this acts as the five-argument form. With an id, the existing
         * branch and its data source are looked up and the stream arguments are ignored; the id
         * must name a branch in this plan.
         */
        @Override
		public MappingBuilder buildDataBranch(String dataBranchId, String streamId,
				String streamPath, String streamLabel, String streamMarker,
				String streamTerminalNodeId) {
		    DataBranch dataBranch = null;
		    DataSource ds = null;
		    
		    if(StringUtils.isBlank(dataBranchId))
	        {
    			ds = getDataSourceByClassId(EMPTY_STRING);
    			if (dataBranch == null)
    			{
    			    dataBranch = new DataBranch();
    				dataBranch.setId(AOUtil.id());
    				dataBranch.setFileID(streamId);
    				dataBranch.setFilePath(streamPath);
    				dataBranch.setFileLabel(streamLabel);
    				dataBranch.setFileMarker(streamMarker);
    				StreamTerminalNode terminalNode = new StreamTerminalNode();
    				terminalNode.setNodeId(streamTerminalNodeId);
    				dataBranch.setStreamTerminalNode(terminalNode);
    				ds.setDataBranch(dataBranch);
    				this.accessPlan.getDataSource().add(ds);
    			}
	        }
		    else
		    {
		        dataBranch = getDataBranchById(dataBranchId);
		        ds = getDataSource(dataBranch.getId());
		    }
			return new MappingBuilderImpl(this.accessPlan, ds, dataBranch);
		}

        /**
         * Returns the first branch with the given id among this plan's data sources, or null.
         */
        private DataBranch getDataBranchById(String dataBranchId) {
            DataBranch dataBranch;
            for(DataSource dataSource : this.accessPlan.getDataSource())
            {
                dataBranch = dataSource.getDataBranch();
                if(dataBranch.getId().equals(dataBranchId))
                {
                    return dataBranch;
                }
            }
            return null;
        }
        
	}
	
	/**
	 * The view that every builder edits and every build() returns; it starts as an empty view that
	 * the constructors set up or replace.
	 */
	private AnalyticDataView ao = new AnalyticDataView();
	
	/**
	 * Sets a data model and version on the default view, then puts the given view in its place, so
	 * later calls work on the given view's own data model as it stands.
	 */
	public AnalyticDataViewBuilderImpl(AnalyticDataView ao)
	{
		DataModel dataModel = new DataModel();
		this.ao.setDataModel(dataModel);
		this.ao.setVersion("1.0"); //$NON-NLS-1$
		this.ao = ao;
	}
	
	/**
	 * Parses the stream through the parser factory and works on the parsed view; an
	 * UnserializeException from parsing propagates to the caller.
	 */
	public AnalyticDataViewBuilderImpl(InputStream inputStream) throws UnserializeException
	{
		DataModel dataModel = new DataModel();
		this.ao.setDataModel(dataModel);
		this.ao.setVersion("1.0"); //$NON-NLS-1$
		this.ao = AnalyticDataViewParserFactory.newInstance().parse(inputStream);
	}
	
	/**
	 * Starts from an empty view with a new data model and version "1.0".
	 */
	public AnalyticDataViewBuilderImpl()
	{
		DataModel dataModel = new DataModel();
		this.ao.setDataModel(dataModel);
		this.ao.setVersion("1.0"); //$NON-NLS-1$
	}
	
	/**
	 * Finds the plan by name or creates it with a fresh id; for an existing plan the type is
	 * overwritten with the given one. Each plan must have a non-null name for the lookup.
	 */
	@Override
	public DSPBuilder buildAccessPlan(String accessPlanName, AccessPlanType type)
	{
		AccessPlan accessPlan = contains(this.ao.getAccessPlan(), accessPlanName);
		if(accessPlan == null)
		{
			accessPlan = createAccessPlan(accessPlanName, type);
		}
		else
		{
			accessPlan.setName(accessPlanName);
			accessPlan.setType(type);
		}
		return new DSPBuilderImpl(accessPlan);
	}
	
	/**
	 * Returns the first plan with exactly the given name, or null.
	 */
	private AccessPlan contains(List<AccessPlan> accessPlans, String accessPlanName)
	{
		for(AccessPlan ap : accessPlans)
		{
			if(ap.getName().equals(accessPlanName))
			{
				return ap;
			}
		}
		return null;
	}

	@Override
	public AnalyticDataView build() {
		return ao;
	}

	/**
	 * Flattens the classes of every entry, in entry order, into a new list; editing the list does
	 * not change the view, though the classes in it are the live ones. A missing view or data
	 * model gives an immutable empty list.
	 */
	@Override
	public List<BomClassType> listBomClass() {
		if(this.ao == null || this.ao.getDataModel() == null)
		{
			return Collections.emptyList();
		}
		List<BomEntry> bomEntries = this.ao.getDataModel().getBomEntry();
		List<BomClassType> bomClassList = new ArrayList<BomClassType>();
		for(BomEntry entry : bomEntries)
		{
			for(BomClassType bomClass : entry.getBomClass())
			{
				bomClassList.add(bomClass);
			}
		}
		return bomClassList;
	}

	/**
	 * First data source in the plan whose class id equals the given one; clazzId must be non-null.
	 * Data sources made by createDataBranch carry no class id until map sets it.
	 */
	@Override
	public DataSource getDataSource(AccessPlan ap, String clazzId)
	{
		List<DataSource> dataSources = ap.getDataSource();
		for(DataSource ds : dataSources)
		{
			if(clazzId.equals(ds.getClassId()))
			{
				return ds;
			}
		}
		return null;
	}


	/**
	 * Collects matching data sources from every plan, reached through getAccessPlanNames and
	 * listDataSource, into an array; nothing matching gives an empty array.
	 */
	@Override
	public DataSource[] getDataSource(String clazzId) {
		List<DataSource> matchingDataSources = new ArrayList<DataSource>();
		for(String name : getAccessPlanNames())
		{
			List<DataSource> dataSources = listDataSource(name);
			for(DataSource ds : dataSources)
			{
				if(clazzId.equals(ds.getClassId()))
				{
					matchingDataSources.add(ds);
				}
			}
		}
		return matchingDataSources.toArray(new DataSource[0]);
	}

	/**
	 * Creates or updates a class from a full sample. A null entry name means the empty-string
	 * entry. The class name and every base and derived attribute name are validated before any
	 * change. An existing class is found by the sample's id in any entry, or else by entry,
	 * package and name; failing both, a new one is added to the entry.
	 */
	@Override
	public BomClassType createBomClass(String entryName, BomClassType sampleClass)
	{
		if(entryName == null)
		{
			entryName = EMPTY_STRING;
		}
		if(sampleClass == null)
		{
		    throw ExceptionUtil.createClassRequiredException();
		}
		if(StringUtils.isEmpty(sampleClass.getClassName()))
		{
		    throw ExceptionUtil.createClassNameRequiredException();
		}
		validateBomClassName(sampleClass.getClassName());
		validateBaseAttrName(sampleClass.getBaseMemberAttribute());
		validateDerivedAttrName(sampleClass.getDerivedMemberAttribute());
		BomClassType bomClass = null;
		if(!StringUtils.isBlank(sampleClass.getClassId()))
		{
			bomClass = getBomClassById(sampleClass.getClassId());
		}
		else
		{
			bomClass = getBomClass(entryName, sampleClass.getPackage(), sampleClass.getClassName());
		}
		// The entry is created here even when an existing class was found elsewhere, so an unknown
		// entry name ends up in the data model.
		BomEntry entry = createBomEntry(entryName);
		if(bomClass == null)
		{
			bomClass = new BomClassType();
			entry.getBomClass().add(bomClass);
		}
		// A class found by package and name without a sample id is given a fresh id here,
		// replacing its old one.
		bomClass.setClassId(StringUtils.isNotEmpty(sampleClass.getClassId()) ? sampleClass.getClassId() : AOUtil.id());
		bomClass.setClassName(sampleClass.getClassName());
		bomClass.setDeprecated(sampleClass.isDeprecated() != null ? sampleClass.isDeprecated() : false);
		bomClass.setFinal(sampleClass.isFinal() != null ? sampleClass.isFinal() : false);
		bomClass.setStatic(sampleClass.isStatic() != null ? sampleClass.isStatic() : false);
		bomClass.setPackage(StringUtils.isNotEmpty(sampleClass.getPackage()) ? sampleClass.getPackage() : EMPTY_STRING);
		bomClass.setSuperClass(StringUtils.isNotEmpty(sampleClass.getSuperClass()) ? sampleClass.getSuperClass() : EMPTY_STRING);
		// Interfaces and attributes are appended to those already present, not replaced;
		// updateBomClass is the call that clears them first.
		bomClass.getInterfaces().addAll(sampleClass.getInterfaces());
		bomClass.getBaseMemberAttribute().addAll(sampleClass.getBaseMemberAttribute());
		bomClass.getDerivedMemberAttribute().addAll(sampleClass.getDerivedMemberAttribute());
		return bomClass;
	}

    /**
     * Validates every derived attribute name in order; the first bad name throws and later ones
     * are not checked.
     */
    private void validateDerivedAttrName(
            List<DerivedMemberAttribute> derivedMemberAttributes) {
        for(DerivedMemberAttribute attr : derivedMemberAttributes)
        {
            String name = attr.getName();
            validateAttrName(name);
        }
    }

    /**
     * Validates every base attribute name in order; the first bad name throws and later ones are
     * not checked.
     */
    private void validateBaseAttrName(
            List<BaseMemberAttribute> baseMemberAttributes) {
        for(BaseMemberAttribute attr : baseMemberAttributes)
        {
            String name = attr.getName();
            validateAttrName(name);
        }
    }

    /**
     * Turns a false result from the naming validator into an illegal-attribute-name exception
     * carrying the name.
     */
    private void validateAttrName(String name) {
        boolean result = namingValidator.validateAttributeName(name);
        if(!result)
        {
            throw ExceptionUtil.createIllegalAttrNameException(name);
        }
    }

	/**
	 * Clears every access plan. With the flag set, each class whose id matches some data source's
	 * class id is first removed from every entry, and its name from bomClassMap. Example: plans
	 * with data sources for C1 and C2 remove both classes, while classes bound to no data source
	 * stay.
	 */
	@Override
	public AnalyticDataView removeAllAccessPlan(boolean removeCorrespondingClass)
	{
		if(removeCorrespondingClass)
		{
			List<AccessPlan> aps = this.ao.getAccessPlan();
			List<BomEntry> bomEntries = this.ao.getDataModel().getBomEntry();
			for(AccessPlan ap : aps)
			{
				List<DataSource> dataSources = ap.getDataSource();
				for(DataSource ds : dataSources)
				{
					String classId = ds.getClassId();
					for(BomEntry entry : bomEntries)
					{
						List<BomClassType> bomClassList = entry.getBomClass();
						// Matches are gathered and removed after the loop so the class list is not
						// changed while being iterated.
						List<BomClassType> toBeRemoved = new ArrayList<BomClassType>();
						for(BomClassType bomClass : bomClassList)
						{
							if(bomClass.getClassId().equals(classId))
							{
								toBeRemoved.add(bomClass);
								this.bomClassMap.remove(bomClass.getClassName());
							}
						}
						bomClassList.removeAll(toBeRemoved);
					}
				}
			}
		}
		this.ao.getAccessPlan().clear();
		return this.ao;
	}

	/**
	 * Throws if any plan already carries newName, including when newName equals oldName; otherwise
	 * every plan named oldName is renamed. An unknown oldName changes nothing and still returns
	 * the view.
	 */
	@Override
	public AnalyticDataView renameAccessPlan(String oldName, String newName)
	{
		List<AccessPlan> aps = this.ao.getAccessPlan();
		boolean existed = isNewNameExisted(aps, newName);
		if(existed)
		{
			throw ExceptionUtil.createAccessPlanExistedException(newName);
		}
		for(AccessPlan ap : aps)
		{
			if(ap.getName().equals(oldName))
			{
				ap.setName(newName);
			}
		}
		return this.ao;
	}

	private boolean isNewNameExisted(List<AccessPlan> aps, String newName)
	{
		for(AccessPlan ap : aps)
		{
			if(ap.getName().equals(newName))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * First plan with exactly the given name, or null.
	 */
	@Override
	public AccessPlan getAccessPlan(String name)
	{
		for(AccessPlan ap : this.ao.getAccessPlan())
		{
			if(ap.getName().equals(name))
			{
				return ap;
			}
		}
		return null;
	}

	/**
	 * Unlike the builder path, the data source made here has no class id; map fills it in when an
	 * attribute is first mapped onto the branch. The branch gets a fresh id and a terminal node
	 * with the given id.
	 */
	@Override
	public DataBranch createDataBranch(AccessPlan ap, String streamId,
			String streamPath, String streamLabel, String streamMarker,
			String streamTerminalNodeId)
	{
		StreamTerminalNode terminalNode = new StreamTerminalNode();
		terminalNode.setNodeId(streamTerminalNodeId);
		
		DataBranch dbranch = new DataBranch();
		dbranch.setId(AOUtil.id());
		dbranch.setFileID(streamId);
		dbranch.setFileLabel(streamLabel);
		dbranch.setFileMarker(streamMarker);
		dbranch.setFilePath(streamPath);
		dbranch.setStreamTerminalNode(terminalNode);

		DataSource ds = new DataSource();
		ds.setDataBranch(dbranch);
		ap.getDataSource().add(ds);
		
		return dbranch;
	}

	/**
	 * Same as the six-argument form, then sets the node data model on the new branch's terminal
	 * node.
	 */
	@Override
	public DataBranch createDataBranch(AccessPlan ap, String streamId,
			String streamPath, String streamLabel, String streamMarker,
			String streamTerminalNodeId, String nodeDataModel)
	{
		DataBranch branch = createDataBranch(ap,
				streamId, streamPath,
				streamLabel, streamMarker,
				streamTerminalNodeId);
		
		branch.getStreamTerminalNode().setNodeDataModel(nodeDataModel);
		return branch;
	}

	/**
	 * Adds one attribute-to-field mapping to the branch, skipping it when the same attribute id
	 * and field are already mapped. It then sets the class id of the data source holding the
	 * branch, so the attribute must belong to a class in the view and the branch to a data source
	 * in some plan.
	 */
	@Override
	public void map(BaseMemberAttribute attr, DataBranch dataBranch,
			String columnName, String columnType)
	{
		if(isMappingExisted(attr.getId(), dataBranch, columnName))
		{
			return;
		}
		FieldToAttributeMapping mapping = new FieldToAttributeMapping();
		mapping.setAttributeId(attr.getId());
		mapping.setField(columnName);
		dataBranch.getFieldToAttributeMapping().add(mapping);
		
		//update the DS class mapping
		BomClassType bomClass = getBomClassByAttrId(attr.getId());
		DataSource ds = findDataSourceByDataBranch(dataBranch);
		// Example: mapping attribute a1 of class C1 onto branch B makes B's data source carry
		// class id C1, replacing any id it had.
		ds.setClassId(bomClass.getClassId());
	}

	/**
	 * Searches every plan, comparing branches with equals; returns the first hit or null.
	 */
	private DataSource findDataSourceByDataBranch(DataBranch dataBranch)
	{
		for(AccessPlan ap : this.ao.getAccessPlan())
		{
			for(DataSource ds : ap.getDataSource())
			{
				if(ds.getDataBranch().equals(dataBranch))
				{
					return ds;
				}
			}
		}
		return null;
	}

	/**
	 * Base attributes only; returns the first class holding an attribute with the id, or null.
	 */
	private BomClassType getBomClassByAttrId(String id) {
		List<BomClassType> clazzes = listBomClass();
		for(BomClassType bomClass : clazzes)
		{
			List<BaseMemberAttribute> attrs = bomClass.getBaseMemberAttribute();
			for(BaseMemberAttribute attr : attrs)
			{
				if(attr.getId().equals(id))
				{
					return bomClass;
				}
			}
		}
		return null;
	}

	/**
	 * A duplicate needs both the attribute id and the field to match; the same attribute mapped to
	 * another field counts as new.
	 */
	private boolean isMappingExisted(String attrId, DataBranch dataBranch,
			String columnName) {
		List<FieldToAttributeMapping> mappings = dataBranch.getFieldToAttributeMapping();
		for(FieldToAttributeMapping mapping : mappings)
		{
			if(mapping.getAttributeId().equals(attrId) && mapping.getField().equals(columnName))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the plan's live list, so changing it changes the view; null, not an empty list, when
	 * no plan has the name.
	 */
	@Override
	public List<DataSource> listDataSource(String accessPlanName)
	{
		AccessPlan ap = getAccessPlan(accessPlanName);
		return ap != null ? ap.getDataSource() : null;
	}

	/**
	 * Goes through the first data source bound to the class in the plan; null when there is none.
	 */
	@Override
	public DataBranch getDataBranch(AccessPlan ap, String classId)
	{
		DataSource ds = getDataSource(ap, classId);
		return ds != null ? ds.getDataBranch() : null;
	}

	/**
	 * Null when the class has no data source in the plan, otherwise the branch's live list.
	 */
	@Override
	public List<StreamSourceNode> listSourceNode(AccessPlan ap, String classId)
	{
		DataBranch db = getDataBranch(ap, classId);
		return db != null ? db.getStreamSourceNode() : null;
	}

	/**
	 * Null when the class has no data source in the plan, otherwise the branch's live list.
	 */
	@Override
	public List<SourceNodeOverride> listSourceNodeOverride(AccessPlan ap, String classId)
	{
		DataBranch db = getDataBranch(ap, classId);
		return db != null ? db.getSourceNodeOverride() : null;
	}

	/**
	 * Needs listSourceNodeOverride to return a list, so the class must have a data source in the
	 * plan; the first override with the node id wins.
	 */
	@Override
	public SourceNodeOverride getSourceNodeOverride(AccessPlan ap,
			String classId, String sourceNodeId)
	{
		List<SourceNodeOverride> sourceNodeOverrides = listSourceNodeOverride(ap, classId);
		for(SourceNodeOverride override : sourceNodeOverrides)
		{
			if(override.getFromNodeID().equals(sourceNodeId))
			{
				return override;
			}
		}
		return null;
	}

	@Override
	public StreamTerminalNode getStreamTerminalNode(AccessPlan ap,
			String classId)
	{
		DataBranch db = getDataBranch(ap, classId);
		return db != null ? db.getStreamTerminalNode() : null;
	}

	/**
	 * Live list of the data model; the data model must be set.
	 */
	@Override
	public List<XomEntry> listXomEntry()
	{
		return this.ao.getDataModel().getXomEntry();
	}

	/**
	 * Returns the live property list of the first entry whose name matches exactly, without
	 * getBomEntryByName's blank-to-empty rule; an unknown name gives a new empty list that is not
	 * part of the view.
	 */
	@Override
	public List<PropertyType> listBomProperty(String bomName) {
		for(BomEntry entry : ao.getDataModel().getBomEntry())
		{
			if(entry.getName().equals(bomName))
			{
				return entry.getProperties();
			}
		}
		return new ArrayList<PropertyType>();
	}

	/**
	 * First entry whose name matches exactly; null when none does.
	 */
	@Override
	public BomToXomMapping getBomToXomMapping(String bomName) {
		for(BomEntry entry : ao.getDataModel().getBomEntry())
		{
			if(entry.getName().equals(bomName))
			{
				return entry.getBomToXomMapping();
			}
		}
		return null;
	}

	/**
	 * Idempotent by name: a new plan with a fresh id is added only when the name is unused;
	 * otherwise the existing plan comes back with its type replaced and its id kept.
	 */
	@Override
	public AccessPlan createAccessPlan(String accessPlanName,
			AccessPlanType type) {
		if(!isAccessPlanExisted(accessPlanName))
    	{
			AccessPlan ap = new AccessPlan();
			ap.setId(AOUtil.id());
			ap.setName(accessPlanName);
			ap.setType(type);
			this.ao.getAccessPlan().add(ap);
			return ap;
    	}
    	AccessPlan ap = getAccessPlan(accessPlanName);
    	ap.setType(type);
    	return ap;
	}

	@Override
	public boolean isAccessPlanExisted(String accessPlanName) {
		for(AccessPlan ap : this.ao.getAccessPlan())
		{
			if(ap.getName().equals(accessPlanName))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies name and type only; the name must match an existing plan. No check is made that the
	 * new name is free, unlike renameAccessPlan.
	 */
	@Override
	public AccessPlan updateAccessPlan(String name, AccessPlan newAccessPlan)
	{
		AccessPlan ap = getAccessPlan(name);
		ap.setName(newAccessPlan.getName());
		ap.setType(newAccessPlan.getType());
		return ap;
	}

	@Override
	public AccessPlan getAccessPlanById(String id) {
		for(AccessPlan ap : this.ao.getAccessPlan())
		{
			if(ap.getId().equals(id))
			{
				return ap;
			}
		}
		return null;
	}

	/**
	 * Removes only the first plan with the name; data sources inside go with it, and classes are
	 * not touched.
	 */
	@Override
	public void deleteAccessPlan(String accessPlanName) {
		this.ao.getAccessPlan().remove(getAccessPlan(accessPlanName));
	}

	@Override
	public void deleteAccessPlanById(String id) {
		this.ao.getAccessPlan().remove(getAccessPlanById(id));
	}

	/**
	 * Full replace: every field is copied from the sample, nulls included, and the attribute and
	 * interface lists are cleared and refilled from it. The id and the entry stay as they are; the
	 * id must name an existing class.
	 */
	@Override
	public BomClassType updateBomClass(String clazzId, BomClassType newBomClass)
	{
		validateBomClassName(newBomClass.getClassName());
		BomClassType bomClass = getBomClassById(clazzId);
		bomClass.setClassName(newBomClass.getClassName());
		bomClass.setDeprecated(newBomClass.isDeprecated());
		bomClass.setPackage(newBomClass.getPackage());
		bomClass.setSuperClass(newBomClass.getSuperClass());
		bomClass.setStatic(newBomClass.isStatic());
		bomClass.setFinal(newBomClass.isFinal());
		bomClass.getBaseMemberAttribute().clear();
		bomClass.getBaseMemberAttribute().addAll(newBomClass.getBaseMemberAttribute());
		bomClass.getDerivedMemberAttribute().clear();
		bomClass.getDerivedMemberAttribute().addAll(newBomClass.getDerivedMemberAttribute());
		bomClass.getInterfaces().clear();
		bomClass.getInterfaces().addAll(newBomClass.getInterfaces());
		return bomClass;
	}

	/**
	 * Removes the first class with the given id from its entry, then its data sources across all
	 * plans; an unknown id changes nothing.
	 */
	@Override
	public void deleteBomClass(String clazzId) {
		for(BomEntry entry : this.ao.getDataModel().getBomEntry())
		{
			for(BomClassType bomClass : entry.getBomClass())
			{
				if(bomClass.getClassId().equals(clazzId))
				{
					entry.getBomClass().remove(bomClass);
					// The matching data sources are gathered across all plans once, before the
					// per-plan removal below.
					DataSource[] dataSource = getDataSource(clazzId);
					List<AccessPlan> aps = this.ao.getAccessPlan();
					for(AccessPlan ap : aps)
					{
						// Data sources bound to the class are removed from every access plan.
						ap.getDataSource().removeAll(Arrays.asList(dataSource));
					}
					// Returning right after the removal ends iteration over the class list that
					// was just changed.
					return;
				}
			}
		}
	}

	/**
	 * Names in entry order; an empty list when the view or its data model is missing.
	 */
	@Override
	public List<String> getBomEntryNames() {
		List<String> bomNames = new ArrayList<String>();
		if(this.ao == null || this.ao.getDataModel() == null)
		{
			return bomNames;
		}
		for(BomEntry entry : this.ao.getDataModel().getBomEntry())
		{
			bomNames.add(entry.getName());
		}
		return bomNames;
	}

	/**
	 * Distinct file names, in first-seen order, from the path of every data source's branch in
	 * every plan; each branch needs a non-null path. Two paths ending in the same file name give
	 * one entry.
	 */
	@Override
	public List<String> getStreamNames() {
		List<String> streamNames = new ArrayList<String>();
		for(AccessPlan ap : this.ao.getAccessPlan())
		{
			for(DataSource ds : ap.getDataSource())
			{
				String filePath = ds.getDataBranch().getFilePath();
				String fileName = getFileName(filePath);
				if(!streamNames.contains(fileName))
				{
					streamNames.add(fileName);
				}
			}
		}
		return streamNames;
	}

	/**
	 * Only forward slashes split; a path using backslashes comes back whole.
	 */
	private String getFileName(String filePath) {
		String SPLITER_CHAR = "/";
		int index = filePath.lastIndexOf(SPLITER_CHAR);
		if(index != -1)
		{
			// "/data/in/sales.str" gives "sales.str". A path with no slash is returned whole.
			return filePath.substring(index + 1);
		}
		return filePath;
	}

	/**
	 * Names in plan order, duplicates kept; empty when the view or its plan list is missing.
	 */
	@Override
	public List<String> getAccessPlanNames() {
		List<String> dapNames = new ArrayList<String>();
		if(this.ao == null || this.ao.getAccessPlan() == null)
		{
			return dapNames;
		}
		for(AccessPlan ap : this.ao.getAccessPlan())
		{
			dapNames.add(ap.getName());
		}
		return dapNames;
	}

	/**
	 * Lists the repository identifiers the view depends on. For each data source, the branch's
	 * stream id, label and marker become one specifier whenever the stream id is non-null, without
	 * a duplicate check. When the branch has overrides, the branch specifier is added again only
	 * if isStreamExisted finds no match, and each override property keyed DATA_SOURCE_ID or
	 * CREDENTIAL_ID adds a version-less specifier for its value when not already present.
	 */
	@Override
	public List<IdentificationSpecifier> getDependencyIds() {
		List<IdentificationSpecifier> list = new ArrayList<IdentificationSpecifier>();
		for(AccessPlan ap : this.ao.getAccessPlan())
		{
			for(DataSource ds : ap.getDataSource())
			{
				DataBranch dataBranch = ds.getDataBranch();
				if(dataBranch.getFileID() != null)
				{
					IdentificationSpecifier ids = buildIdentificationSpecifier(dataBranch.getFileID(), dataBranch.getFileLabel(), dataBranch.getFileMarker());
					list.add(ids);
				}
				List<SourceNodeOverride> overrides = dataBranch.getSourceNodeOverride();
				if(overrides.size() > 0)
				{
					IdentificationSpecifier ids = buildIdentificationSpecifier(dataBranch.getFileID(), dataBranch.getFileLabel(), dataBranch.getFileMarker());
					if(!isStreamExisted(list, ids))
					{
						list.add(ids);
					}
					for(SourceNodeOverride override : overrides)
					{
						List<PropertyType> pairs = override.getOverrideKeyValuePairs();
						for(PropertyType p : pairs)
						{
							String key = p.getKey();
							String value = p.getValue();
							// A null or empty value falls back to the property's value attribute.
							if(value == null || value.isEmpty())
							{
								value = p.getValueAttribute();
							}
							
							if(OverrideKeysType.DATA_SOURCE_ID.name().equals(key) || OverrideKeysType.CREDENTIAL_ID.name().equals(key))
							{
								ids = buildIdentificationSpecifier(value, null, null);
								if(!isStreamExisted(list, ids))
								{
									list.add(ids);
								}
							}
						}
					}
				}
			}
		}
		return list;
	}

	/**
	 * Reports whether the list holds a specifier for the same identifier. Entries where either
	 * identifier value is null never match. Equal values match when neither side has a version, or
	 * when both have versions with equal markers and at least one shared label; a version on one
	 * side only is no match. Example: S1 with marker m and label [L] matches S1 with marker m and
	 * labels [K, L], but not plain S1.
	 */
	private boolean isStreamExisted(List<IdentificationSpecifier> list,
			IdentificationSpecifier targetIdSpec) {
		boolean existed = false;
		for(IdentificationSpecifier id : list)
		{
			if(targetIdSpec.getIdentifier().getValue() == null || id.getIdentifier().getValue() == null)
			{
				existed = false;
				continue;
			}
			if(targetIdSpec.getIdentifier().getValue().equals(id.getIdentifier().getValue()))
			{
				if(targetIdSpec.getVersion() == null && id.getVersion() == null)
				{
					existed = true;
					return existed;
				}
				else if(targetIdSpec.getVersion() != null || id.getVersion() != null)
				{
					existed = false;
				}
				if(targetIdSpec.getVersion() != null && id.getVersion() != null)
				{
					if(StringUtils.equals(targetIdSpec.getVersion().getMarker(), id.getVersion().getMarker()))
					{
						List<String> labels1 = targetIdSpec.getVersion().getLabel();
						List<String> labels2 = id.getVersion().getLabel();
						
						for(String label1 : labels1)
						{
							for(String label2 : labels2)
							{
								if(StringUtils.equals(label1, label2))
								{
									existed = true;
									return existed;
								}
							}
						}
					}
					else
					{
						existed = false;
					}
				}
			}
			else
			{
				existed = false;
			}
		}
		return existed;
	}

	/**
	 * Empty label and marker count as absent. A version is attached only when at least one
	 * remains, and its label list then holds the label even when it is null. Example: ("S1", "",
	 * "m") gives identifier S1 with marker m and label list [null]; ("S1", "", "") gives no
	 * version.
	 */
	private IdentificationSpecifier buildIdentificationSpecifier(String id,
			String label, String marker) {
		IdentificationSpecifier idSpec = new IdentificationSpecifier();
		if(label != null && label.length() == 0)
		{
			label = null;
		}
		if(marker != null && marker.length() == 0)
		{
			marker = null;
		}
		
		Identifier ident = new Identifier();
		ident.setValue(id);
		idSpec.setIdentifier(ident);
		if(label != null || marker != null)
		{
			Version ver = new Version();
			ver.getLabel().add(label);
			ver.setMarker(marker);
			idSpec.setVersion(ver);
		}
		return idSpec;
	}

	/**
	 * Full overwrite by id across all classes: every field, nulls included, comes from the sample,
	 * unlike the builder's partial buildAttr. Returns null when no base attribute has the id. The
	 * new name is validated before the lookup, so an invalid name throws even for an unknown id.
	 */
	@Override
	public BaseMemberAttribute updateBaseAttribute(String attrId,
			BaseMemberAttribute newAttr)
	{
		validateAttrName(newAttr.getName());
		BaseMemberAttribute attr = getBaseAttrById(attrId);
		if((attr != null) && attr.getId().equals(attrId))
		{
			attr.setReadable(newAttr.isReadable());
			attr.setWriteable(newAttr.isWriteable());
			attr.setDeprecated(newAttr.isDeprecated());
			attr.setDesc(newAttr.getDesc());
			attr.setFinal(newAttr.isFinal());
			attr.setName(newAttr.getName());
			attr.setStatic(newAttr.isStatic());
			attr.setType(newAttr.getType());
			attr.setCollection(newAttr.isCollection());
			return attr;
		}
		return null;
	}

	/**
	 * Removes the first base attribute with the id and returns at once; mappings and relationships
	 * naming that id are left as they are.
	 */
	@Override
	public void deleteBaseAttribute(String attrId)
	{
		List<BomClassType> bomClassList = listBomClass();
		for(BomClassType bomClass : bomClassList)
		{
			List<BaseMemberAttribute> attrs = bomClass.getBaseMemberAttribute();
			for(BaseMemberAttribute attr : attrs)
			{
				if(attr.getId().equals(attrId))
				{
					attrs.remove(attr);
					return;
				}
			}
		}
	}

	/**
	 * Delegates with the JVM default locale.
	 */
	@Override
	@Deprecated
	public DerivedMemberAttribute updateDerivedAttribute(String attrId,
			DerivedMemberAttribute newAttr) {
		return updateDerivedAttribute(attrId, newAttr, Locale.getDefault());
	}

	/**
	 * Removes the first derived attribute with the id and returns at once, ending iteration over
	 * the changed list.
	 */
	@Override
	public void deleteDerivedAttribute(String attrId) {
		List<BomClassType> bomClassList = listBomClass();
		for(BomClassType bomClass : bomClassList)
		{
			List<DerivedMemberAttribute> attrs = bomClass.getDerivedMemberAttribute();
			for(DerivedMemberAttribute attr : attrs)
			{
				if(attr.getId().equals(attrId))
				{
					attrs.remove(attr);
					return;
				}
			}
		}
	}

	/**
	 * Searches the classes of every entry; each class must have a non-null id, and the first match
	 * wins.
	 */
	@Override
	public BomClassType getBomClassById(String clazzId) {
		List<BomClassType> bomClassList = listBomClass();
		for(BomClassType bomClass : bomClassList)
		{
			if(bomClass.getClassId().equals(clazzId))
			{
				return bomClass;
			}
		}
		return null;
	}

	/**
	 * Get-or-create by name through getBomEntryByName, so a blank name finds the empty-string
	 * entry; a newly made entry keeps the name exactly as passed.
	 */
	private BomEntry createBomEntry(String name)
	{
		BomEntry bomEntry = getBomEntryByName(name);
		if(bomEntry == null)
		{
			bomEntry = new BomEntry();
			bomEntry.setName(name);
			this.ao.getDataModel().getBomEntry().add(bomEntry);
		}
		return bomEntry;
	}
	
	/**
	 * Blank names, null included, are looked up as the empty string, so null, "" and "  " all find
	 * the same entry. Each entry must have a non-null name.
	 */
	private BomEntry getBomEntryByName(String name) {
		if(StringUtils.isBlank(name))
		{
			name = EMPTY_STRING;
		}
		List<BomEntry> bomEntries = this.ao.getDataModel().getBomEntry();
		for(BomEntry entry : bomEntries)
		{
			if(entry.getName().equals(name))
			{
				return entry;
			}
		}
		return null;
	}

	/**
	 * Same get-or-create as createBomEntry, then starts the class builder path on that entry.
	 */
	@Override
	public BomClassBuilder buildBomEntry(String bomEntryName)
	{
		BomEntry bomEntry = getBomEntryByName(bomEntryName);
		if(bomEntry == null)
		{
			bomEntry = new BomEntry();
			bomEntry.setName(bomEntryName);
			this.ao.getDataModel().getBomEntry().add(bomEntry);
		}
		return new BomClassBuilderImpl(bomEntry);

	}

	/**
	 * Searches base attributes of every class; the first match wins.
	 */
	@Override
	public BaseMemberAttribute getBaseAttrById(String attrId) {
		for(BomClassType bomClass : listBomClass())
		{
			for(BaseMemberAttribute attr : bomClass.getBaseMemberAttribute())
			{
				if(attr.getId().equals(attrId))
				{
					return attr;
				}
			}
		}
		return null;
	}

	/**
	 * Searches derived attributes of every class; the first match wins.
	 */
	@Override
	public DerivedMemberAttribute getDerivedAttrById(String attrId)
	{
		for(BomClassType bomClass : listBomClass())
		{
			for(DerivedMemberAttribute attr : bomClass.getDerivedMemberAttribute())
			{
				if(attr.getId().equals(attrId))
				{
					return attr;
				}
			}
		}
		return null;
	}
	
	/**
	 * Reads a class's vocalization text for the locale through the service. An empty string comes
	 * back when the entry, the class, the locale's vocalization or its content is missing, or the
	 * class name is blank. Parsed content is preferred over unparsed. The service receives every
	 * class in the view as dependencies, the target class included, whereas operateVoc leaves the
	 * target out.
	 */
	@Override
	public String getBomClassVocValue(Locale locale, String bomEntryName, String packageName, String clazzName) throws BomContentParseException, VocContentParseException
	{
		AnalyticObjectILogInterface service = SPIServiceWrapper.getIlogService();
		BomEntry bomEntry = getBomEntryByName(bomEntryName);
		if(bomEntry == null)
		{
			return EMPTY_STRING;
		}
		BomClassType bomClass = getBomClass(packageName, clazzName, bomEntry);
		if(bomClass == null)
		{
			return EMPTY_STRING;
		}
		List<Vocalization> vocs = bomEntry.getVocalization();
		// The locale's language and country give the denoter that picks the entry's vocalization.
		String languageDenoter = AOUtil.getLanguageDenoter(locale.getLanguage(), locale.getCountry());
		Vocalization voc = AOUtil.getVocByLanguageDenoter(vocs, languageDenoter);
		if (StringUtils.isBlank(clazzName))
		{
			return EMPTY_STRING;
		}
		
		byte[] vocContent = null;
		if(voc != null)
		{
			vocContent = voc.getParsedVocalization();
			if(vocContent == null)
			{
				vocContent = voc.getUnparsedVocalization();
			}
			if(vocContent == null)
			{
				return EMPTY_STRING;
			}
			List<BomClassType> dependencyClazzes = listBomClass();
			return service.getClassVocalization(bomClass, dependencyClazzes, vocContent);
		}
		return EMPTY_STRING;
	}
	
	/**
	 * Writes a class's vocalization text for the locale. Through operateVoc a missing entry or
	 * class gives null. When the entry has no vocalization for the locale, one is made, tagged
	 * with the denoter and added, and the service starts from null content. The service's result
	 * replaces the parsed vocalization and is returned; a blank class name returns null and
	 * changes nothing.
	 */
	@Override
	public byte[] createOrUpdateBomClassVocValue(Locale locale, String bomEntryName, String packageName,
		final String clazzName, final String newVocValue) throws BomContentParseException, VocContentParseException
	{
		return operateVoc(locale, bomEntryName, packageName, clazzName, new VocProcessor()
		{
    		public byte[] process(Vocalization voc, BomClassType bomClass, List<BomClassType> dependencyClazzes,
    			List<Vocalization> vocs, String languageDenoter, AnalyticObjectILogInterface service) 
    		throws BomContentParseException, VocContentParseException
    		{
    			if (!StringUtils.isBlank(clazzName))
    		    {
    				byte[] vocContent = null;
    				if(voc != null)
    				{
    					vocContent = voc.getParsedVocalization() == null ? 
    							voc.getUnparsedVocalization() : voc.getParsedVocalization();
    				}
    				else
    				{
    				    voc = new Vocalization();
    				    voc.setLanguageDenoter(languageDenoter);
    				    vocs.add(voc);
    				}
    				byte[] newVocContent = service
    						.createOrUpdateClassVocalization(bomClass, dependencyClazzes, vocContent, newVocValue);
    				voc.setParsedVocalization(newVocContent);
    				return newVocContent;
    		    }
    			return null;
    		}
		});
	}
	
	/**
	 * Returns the service's strings for the attribute's vocalization;
	 * copyDerivedAttrVocValueToAttrDesc reads element 1 of the result. A missing entry, class,
	 * vocalization or content, or a blank attribute name, gives two empty strings. Parsed content
	 * is preferred over unparsed, and all classes go to the service as dependencies.
	 */
	@Override
	public String[] getAttributeVocValue(Locale locale, String bomEntryName,
			String packageName, String clazzName, String attrName)
			throws BomContentParseException, VocContentParseException
	{
		String[] emptyValue = new String[]{EMPTY_STRING, EMPTY_STRING};
		AnalyticObjectILogInterface service = SPIServiceWrapper.getIlogService();
		BomEntry bomEntry = getBomEntryByName(bomEntryName);
		if(bomEntry == null)
		{
			return emptyValue;
		}
		BomClassType bomClass = getBomClass(packageName, clazzName, bomEntry);
		if(bomClass == null)
		{
			return emptyValue;
		}
		List<Vocalization> vocs = bomEntry.getVocalization();
		String languageDenoter = AOUtil.getLanguageDenoter(locale.getLanguage(), locale.getCountry());
		Vocalization voc = AOUtil.getVocByLanguageDenoter(vocs, languageDenoter);
		if(voc == null)
		{
			return emptyValue;
		}
		
		if (StringUtils.isBlank(attrName))
		{
			return emptyValue;
		}
		
		byte[] vocContent = null;
		if(voc != null)
		{
			vocContent = voc.getParsedVocalization();
			byte[] unparsedVocContent = voc.getUnparsedVocalization();
			if(vocContent == null)
			{
				vocContent = unparsedVocContent;
			}
			if(vocContent == null)
			{
				return emptyValue;
			}
		}
		return service.getAttributeVocalization(bomClass, listBomClass(), vocContent, attrName);
	}

	/**
	 * Finds a class in one entry by name and package. A non-blank package must equal the class's
	 * package exactly; a blank or null package matches only classes whose package is blank.
	 * Example: package "" and name "Customer" finds a Customer with package null or "", never one
	 * in "com.x". A null name or entry gives null.
	 */
	private BomClassType getBomClass(String packageName, String clazzName,
			BomEntry bomEntry)
	{
		if(clazzName == null || bomEntry == null)
		{
			return null;
		}
		List<BomClassType> clazzes = bomEntry.getBomClass();
		BomClassType bomClass = null;
		for(BomClassType clz : clazzes)
		{
			if(StringUtils.isNotBlank(packageName))
			{
				if(clazzName.equals(clz.getClassName()) && packageName.equals(clz.getPackage()))
				{
					bomClass = clz;
					break;
				}
			}
			else
			{
				if(StringUtils.isBlank(clz.getPackage()) && clazzName.equals(clz.getClassName()))
				{
					bomClass = clz;
					break;
				}
			}
		}
		return bomClass;
	}
	
	/**
	 * Writes an attribute's vocalization sentence of the given type. Unlike the class variant, no
	 * vocalization is created: when the entry has none for the locale, null is returned and
	 * nothing changes. A blank attribute name also returns null.
	 */
	@Override
	public byte[] createOrUpdateAttributeVocValue(Locale locale, String bomEntryName,
			String packageName, final String clazzName, final String attrName, final VocSentenceType type,
			final String newVocValue) throws BomContentParseException, VocContentParseException
	{
		return operateVoc(locale, bomEntryName, packageName, clazzName, new VocProcessor()
		{
			public byte[] process(Vocalization voc, BomClassType bomClass, List<BomClassType> dependencyClazzes,
							List<Vocalization> vocs, String languageDenoter, AnalyticObjectILogInterface service)
							throws BomContentParseException, VocContentParseException
			{
                if(voc == null)
				{
					return null;
				}
				if (!StringUtils.isBlank(attrName))
				{
				    byte[] vocContent = null;
				    if (voc != null)
					{
						vocContent = voc.getParsedVocalization() == null ? voc
																.getUnparsedVocalization() : voc.getParsedVocalization();
				    }
					byte[] vocValue = service.createOrUpdateAttributeVocalization(bomClass,	dependencyClazzes, 
																					vocContent, attrName, type, newVocValue);
					// The new bytes become the parsed vocalization, so later reads prefer them
					// over any unparsed content.
					voc.setParsedVocalization(vocValue); 
					return vocValue;
				}
				return null;
			}
		});
	}
	
	/**
	 * copy the derived attribute's voc value to attribute description
	 * 
	 * @param bomClass
	 * @param attrName
	 * @param newVocValue
	 */
	protected void copyDerivedAttrVocValueToAttrDesc(BomClassType bomClass, String attrName, String newVocValue)
	{
		// A class with no derived attribute of that name is left unchanged.
		DerivedMemberAttribute attr = getDerivedAttribute(bomClass, attrName);
		if(attr != null)
		{
			newVocValue = convertAttrVocValue(bomClass.getClassName(), newVocValue);
			attr.setDesc(newVocValue);
		}
	}
	
	/**
	 * A blank value is returned as is; any other passes through AOUtil.replaceObjectName with the
	 * class name and then AOUtil.replaceBrace.
	 */
	private String convertAttrVocValue(String className, String newVocValue)
	{
		if(!StringUtils.isBlank(newVocValue))
		{
			newVocValue = AOUtil.replaceObjectName(className, newVocValue);
			newVocValue = AOUtil.replaceBrace(newVocValue);
		}
		return newVocValue;
	}
	
	/**
	 * Shared front part of both write calls: it resolves the entry and class, returning null when
	 * either is missing, then builds the dependency list and finds the locale's vocalization,
	 * which may be null, and hands all of it to the processor. The dependency list is a fresh copy
	 * from listBomClass, so removing the target class from it leaves the view unchanged.
	 */
	private byte[] operateVoc(Locale locale, String bomEntryName, String packageName, String bomClassName, VocProcessor vocProcessor) throws BomContentParseException, VocContentParseException
	{
		BomEntry bomEntry = getBomEntryByName(bomEntryName);
		if(bomEntry == null)
		{
			return null;
		}
		BomClassType bomClass = getBomClass(packageName, bomClassName, bomEntry);
		if(bomClass == null)
		{
			return null;
		}
		List<BomClassType> dependencyClazzes = listBomClass();
		if(dependencyClazzes.contains(bomClass))
		{
		    dependencyClazzes.remove(bomClass);
		}
		List<Vocalization> vocs = bomEntry.getVocalization();
		String languageDenoter = AOUtil.getLanguageDenoter(locale.getLanguage(), locale.getCountry());
		Vocalization voc = AOUtil.getVocByLanguageDenoter(vocs, languageDenoter);
		AnalyticObjectILogInterface service = SPIServiceWrapper.getIlogService();
		return vocProcessor.process(voc, bomClass, dependencyClazzes, vocs, languageDenoter, service);
	}
	
	/**
	 * Callback for operateVoc; it receives the entry's live vocalization list so it can add a new
	 * vocalization, plus the denoter to tag one with.
	 */
	public interface VocProcessor
	{
		byte[] process(Vocalization voc, BomClassType bomClass, List<BomClassType> dependencyClazzes, List<Vocalization> vocs, String languageDenoter, AnalyticObjectILogInterface service) throws BomContentParseException, VocContentParseException;
	}

	/**
	 * Runs the multi-locale form with a one-element array.
	 */
	@Override
	public void createVoc(Locale locale) {
		createVoc(new Locale[]{locale});
	}

	/**
	 * Makes sure every entry has a vocalization for each locale covering all of the entry's
	 * classes. Missing parsed content is filled with the service's default vocalization for all
	 * the entry's classes. Otherwise classes already listed in the content, matched by package and
	 * name, are left out, a default is made for the rest and its bytes are appended after the
	 * existing content. Only parsed content is read here.
	 */
	@Override
	public void createVoc(Locale[] locales)
	{
		AnalyticObjectILogInterface service = SPIServiceWrapper.getIlogService();
		List<BomEntry> bomEntries = this.ao.getDataModel().getBomEntry();
		for(Locale locale : locales)
		{
			for(BomEntry bomEntry : bomEntries)
			{
				List<Vocalization> vocs = bomEntry.getVocalization();
				String languageDenoter = AOUtil.getLanguageDenoter(locale.getLanguage(), locale.getCountry());
				Vocalization voc = AOUtil.getVocByLanguageDenoter(vocs, languageDenoter);
				if(voc == null)
				{
					voc = new Vocalization();
					voc.setLanguageDenoter(languageDenoter);
					vocs.add(voc);
				}
				List<BomClassType> sourceClazzList = bomEntry.getBomClass();
				// A copy, so removing covered classes below does not remove them from the entry.
				List<BomClassType> clazzes = new ArrayList<BomClassType>(sourceClazzList);
				
				byte[] vocContent = voc.getParsedVocalization();
				if(vocContent == null)
				{
					byte[] vocValue = service.createDefaultVoc(clazzes, locale);
					voc.setParsedVocalization(vocValue);
				}
				else
				{
					List<String[]> clazzInfos = service.listBomClass(vocContent);
					List<BomClassType> tobeRemoved = new ArrayList<BomClassType>();
					for(String[] clazzInfo : clazzInfos)
					{
						String packageName = clazzInfo[0];
						String clazzName = clazzInfo[1];
						for(BomClassType bomClass : clazzes)
						{
							// Each class needs a non-null package for this comparison. Example:
							// content listing (p, A) with entry classes p.A and p.B leaves only
							// p.B to get default text.
							if(bomClass.getPackage().equals(packageName) && bomClass.getClassName().equals(clazzName))
							{
								tobeRemoved.add(bomClass);
								break;
							}
						}
					}
					clazzes.removeAll(tobeRemoved);
					byte[] vocValue = service.createDefaultVoc(clazzes, locale);
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					try
					{
						// The new bytes follow the old ones in one array; if writing fails, the
						// vocalization keeps its earlier bytes.
						IOUtils.write(vocContent, os);
						IOUtils.write(vocValue, os);
						voc.setParsedVocalization(os.toByteArray());
					}
					catch (Exception e) {
					    // ignore it
					}
				}
			}
		}
	}
	
	/**
	 * The class id must name an existing class; names are compared exactly and the first match is
	 * returned.
	 */
	@Override
	public BaseMemberAttribute getBaseAttrByName(String clazzId, String attrName) {
		BomClassType clz = getBomClassById(clazzId);
		for(BaseMemberAttribute attr : clz.getBaseMemberAttribute())
		{
			if(attr.getName().equals(attrName))
			{
				return attr;
			}
		}
		return null;
	}

	/**
	 * The class id must name an existing class; names are compared exactly and the first match is
	 * returned.
	 */
	@Override
	public DerivedMemberAttribute getDerivedAttrByName(String clazzId,
			String attrName){
		BomClassType clz = getBomClassById(clazzId);
		for(DerivedMemberAttribute attr : clz.getDerivedMemberAttribute())
		{
			if(attr.getName().equals(attrName))
			{
				return attr;
			}
		}
		return null;
	}

	/**
	 * Hands the raw bytes to the service as a stream and returns the classes it builds; this
	 * method does not add them to the view.
	 */
	@Override
	public List<BomClassType> buildBomClassFromILogBom(byte[] bomContent)
	{
		AnalyticObjectILogInterface service = SPIServiceWrapper.getIlogService();
		ByteArrayInputStream bomStream = new ByteArrayInputStream(bomContent);
		try
		{
			// A build failure is rethrown unchecked.
			return service.buildBomClass(bomStream);
		} catch (ObjectBuildException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Checks run in order: every argument present with both id lists non-empty, then the name
	 * unused, then equal list sizes, each failure throwing its own exception. The attribute id
	 * lists are paired by position, so source [a1, a2] with target [b1] is rejected. Class and
	 * attribute ids are not checked against the model. The new relationship gets a fresh id and is
	 * added to the data model.
	 */
	@Override
	public Relationship createRelationship(String name, String srcClassId,
			List<String> srcAttributeIds, CardinalityType srcCardinatily,
			String targetClassId, List<String> targetAttributeIds,
			CardinalityType targetCardinatily)
	{
		if(StringUtils.isBlank(name)
				|| StringUtils.isBlank(srcClassId)
				|| StringUtils.isBlank(targetClassId)
				|| srcCardinatily == null
				|| targetCardinatily == null
				|| srcAttributeIds == null || srcAttributeIds.isEmpty()
				|| targetAttributeIds == null || targetAttributeIds.isEmpty())
		{
		    throw ExceptionUtil.createParametersRequiredException();
		}
		boolean existed = isRelationshipExisted(name);
		if(existed)
		{
			throw ExceptionUtil.createRelationshipExistedException(name);
		}
		if(srcAttributeIds.size() != targetAttributeIds.size())
		{
		    throw ExceptionUtil.createAttributeSizeNotMatchException();
		}
		Relationship r = new Relationship();
		r.setId(AOUtil.id());
		r.setName(name);
		r.setSrcClassId(srcClassId);
		r.setSrcCardinality(srcCardinatily);
		r.setTargetClassId(targetClassId);
		r.setTargetCardinality(targetCardinatily);
		r.getSrcAttributeId().addAll(srcAttributeIds);
		r.getTargetAttributeId().addAll(targetAttributeIds);
		this.ao.getDataModel().getRelationship().add(r);
		return r;
	}

	private boolean isRelationshipExisted(String name)
	{
		if(getRelationshipByName(name) != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * First relationship with exactly the given name, or null; each relationship must have a
	 * non-null name.
	 */
	@Override
	public Relationship getRelationshipByName(String name)
	{
		List<Relationship> rs = listRelationship();
		for(Relationship r : rs)
		{
			if(r.getName().equals(name))
			{
				return r;
			}
		}
		return null;
	}


	@Override
	public Relationship getRelationshipById(String id)
	{
		List<Relationship> rs = listRelationship();
		for(Relationship r : rs)
		{
			if(r.getId().equals(id))
			{
				return r;
			}
		}
		return null;
	}

	/**
	 * An unknown id changes nothing.
	 */
	@Override
	public void deleteRelationshipById(String id) {
		Relationship r = getRelationshipById(id);
		if(r != null)
		{
			listRelationship().remove(r);
		}
	}

	/**
	 * An unknown name changes nothing; only the first match is removed.
	 */
	@Override
	public void deleteRelationshipByName(String name) {
		Relationship r = getRelationshipByName(name);
		if(r != null)
		{
			listRelationship().remove(r);
		}
	}

	/**
	 * Live list of the data model, so adding to or removing from it changes the view.
	 */
	@Override
	public List<Relationship> listRelationship() {
		return this.ao.getDataModel().getRelationship();
	}

	/**
	 * Get-or-create by name in the class with the id. Checks run class, then empty name, then the
	 * naming rule. A new attribute gets a fresh id, string type, readable and writeable true,
	 * other flags false and an empty description; an existing one is returned without change.
	 */
	@Override
	public BaseMemberAttribute createBaseAttribute(String clazzId,
			String attrName) {
		BomClassType bomClass = getBomClassById(clazzId);
		if(bomClass == null)
		{
		    throw ExceptionUtil.createClassRequiredException();
		}
		if(StringUtils.isEmpty(attrName))
		{
		    throw ExceptionUtil.createAttrNameRequiredException();
		}
		validateAttrName(attrName);
		BaseMemberAttribute attr = getBaseAttribute(bomClass, attrName);
		if(attr == null)
		{
			attr = new BaseMemberAttribute();
			attr.setId(AOUtil.id());
			attr.setName(attrName);
			attr.setType(AttrBuilderImpl.DEFAULT_ATTR_TYPE);
			attr.setDeprecated(Boolean.FALSE);
			attr.setFinal(Boolean.FALSE);
			attr.setReadable(Boolean.TRUE);
			attr.setWriteable(Boolean.TRUE);
			attr.setStatic(Boolean.FALSE);
			attr.setDesc(EMPTY_STRING);
			attr.setCollection(Boolean.FALSE);
			bomClass.getBaseMemberAttribute().add(attr);
		}
		return attr;
	}

	private BaseMemberAttribute getBaseAttribute(BomClassType bomClass, String attrName) {
		for(BaseMemberAttribute attr : bomClass.getBaseMemberAttribute())
		{
			if(attr.getName().equals(attrName))
			{
				return attr;
			}
		}
		return null;
	}

	/**
	 * Uses the JVM default locale for the new expression's language denoter.
	 */
	@Override
	public DerivedMemberAttribute createDerivedAttribute(String clazzId, String attrName)
	{
		return createDerivedAttribute(clazzId, attrName, Locale.getDefault());
	}

	private DerivedMemberAttribute getDerivedAttribute(BomClassType bomClass, String attrName)
	{
		for(DerivedMemberAttribute attr : bomClass.getDerivedMemberAttribute())
		{
			if(attr.getName().equals(attrName))
			{
				return attr;
			}
		}
		return null;
	}

	/**
	 * Adds a new class with a fresh id and false flags to the entry, which is created if missing.
	 * Unlike the sample-based form, it does not look for an existing class with the same package
	 * and name.
	 */
	@Override
	public BomClassType createBomClass(String entryName, String packageName, String clazzName) {
		validateBomClassName(clazzName);
		BomClassType bomClass = new BomClassType();
		bomClass.setClassId(AOUtil.id());
		bomClass.setClassName(clazzName);
		bomClass.setPackage(packageName);
		bomClass.setDeprecated(Boolean.FALSE);
		bomClass.setFinal(Boolean.FALSE);
		bomClass.setStatic(Boolean.FALSE);
		BomEntry entry = createBomEntry(entryName);
		entry.getBomClass().add(bomClass);
		return bomClass;
	}

	/**
	 * Turns a false result from the naming validator into an illegal-class-name exception carrying
	 * the name.
	 */
	private void validateBomClassName(String clazzName)
	{
		boolean result = namingValidator.validateBomClassName(clazzName);
		if(!result)
		{
		    throw ExceptionUtil.createIllegalClassNameException(clazzName);
		}
	}

	/**
	 * Copies name and type only; the id must name an existing plan, and no check is made that the
	 * new name is free.
	 */
	@Override
	public AccessPlan updateAccessPlanById(String id,
			AccessPlan sampleAccessPlan) {
		AccessPlan ap = getAccessPlanById(id);
		ap.setName(sampleAccessPlan.getName());
		ap.setType(sampleAccessPlan.getType());
		return ap;
	}

	/**
	 * Resolves the entry with the blank-to-empty rule, then matches package and name as the
	 * private overload does; null when the entry or class is missing.
	 */
	@Override
	public BomClassType getBomClass(String bomEntryName, String packageName, String bomClassName)
	{
	    BomEntry bomEntry = getBomEntryByName(bomEntryName);
		if(bomEntry != null)
		{
			return getBomClass(packageName, bomClassName, bomEntry);
		}
		return null;
	}

	/**
	 * Class names in listBomClass order; the same name in two entries appears twice.
	 */
	@Override
	public List<String> getBomClassNames()
	{
		List<BomClassType> clazzes = listBomClass();
		List<String> clazzNames = new ArrayList<String>();
		for(BomClassType clz : clazzes)
		{
			clazzNames.add(clz.getClassName());
		}
		return clazzNames;
	}
	
	/**
	 * Get-or-create by name. A new attribute gets a fresh id, string type, false flags, an empty
	 * description and an empty expression tagged with the locale's denoter; an existing one is
	 * returned as is. Unlike createBaseAttribute, an empty name has no separate check and goes
	 * straight to the naming validator.
	 */
	@Override
	public DerivedMemberAttribute createDerivedAttribute(String clazzId,
			String attrName, Locale locale) {
		BomClassType bomClass = getBomClassById(clazzId);
		if(bomClass == null)
		{
		    throw ExceptionUtil.createClassRequiredException();
		}
		validateAttrName(attrName);
		DerivedMemberAttribute attr = getDerivedAttribute(bomClass, attrName);
		if(attr == null)
		{
			attr = new DerivedMemberAttribute();
			attr.setId(AOUtil.id());
			attr.setName(attrName);
			attr.setType(AttrBuilderImpl.DEFAULT_ATTR_TYPE);
			attr.setDeprecated(Boolean.FALSE);
			attr.setFinal(Boolean.FALSE);
			attr.setStatic(Boolean.FALSE);
			attr.setDesc(EMPTY_STRING);
			DerivedAttributeExpression def = getDefaultDefinition(locale);
			attr.setDerivedAttributeExpression(def);
			bomClass.getDerivedMemberAttribute().add(attr);
		}
		return attr;
	}

	/**
	 * Full overwrite by id across all classes, nulls included, after validating the new name.
	 * Returns null when no derived attribute has the id.
	 */
	@Override
	public DerivedMemberAttribute updateDerivedAttribute(String attrId,
			DerivedMemberAttribute newAttr, Locale locale) {
		validateAttrName(newAttr.getName());
		DerivedMemberAttribute attr = getDerivedAttrById(attrId);
		if((attr != null) && attr.getId().equals(attrId))
		{
			attr.setDerivedAttributeExpression(newAttr.getDerivedAttributeExpression());
			attr.setDeprecated(newAttr.isDeprecated());
			attr.setDesc(newAttr.getDesc());
			attr.setFinal(newAttr.isFinal());
			attr.setName(newAttr.getName());
			attr.setStatic(newAttr.isStatic());
			attr.setType(newAttr.getType());
			return attr;
		}
		return null;
	}

	/**
	 * The expression text is empty; only the language denoter built from the locale's language and
	 * country is set.
	 */
	private DerivedAttributeExpression getDefaultDefinition(Locale locale)
	{
		String langDenoter = AOUtil.getLanguageDenoter(locale.getLanguage(), locale.getCountry());
		DerivedAttributeExpression exp = new DerivedAttributeExpression();
		exp.setLanguageDenoter(langDenoter);
		exp.setExpression(EMPTY_STRING);
		return exp;
	}

	/**
	 * Only the id is set, and the relationship is not added to the data model; none of
	 * createRelationship's checks run.
	 */
	@Override
	public Relationship createEmptyRelationship() {
		Relationship r = new Relationship();
		r.setId(AOUtil.id());
		return r;
	}

	/**
	 * For each derived attribute of every class, reads its vocalization for the locale and, when a
	 * two-element result comes back, stores element 1 as the description through the protected
	 * overload. A missing vocalization gives two empty strings, which sets the description to
	 * empty. A failure for one attribute is printed and the loop goes on to the next.
	 */
	@Override
	public void copyDerivedAttrVocValueToAttrDesc(Locale locale) 
	{
        List<BomEntry> entries = this.ao.getDataModel().getBomEntry();
        for(BomEntry entry : entries)
        {
            List<BomClassType> clazzes = entry.getBomClass();
            for(BomClassType clz : clazzes)
            {
                for(DerivedMemberAttribute attr : clz.getDerivedMemberAttribute())
                {
                	try
					{
	                	String[] vocValues = getAttributeVocValue(locale, entry.getName(), clz.getPackage(), clz.getClassName(), attr.getName());
	                	if(vocValues != null && vocValues.length == 2)
	                	{
	                		copyDerivedAttrVocValueToAttrDesc(clz, attr.getName(), vocValues[1]);
	                	}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
                }
            }
        }
	}
}

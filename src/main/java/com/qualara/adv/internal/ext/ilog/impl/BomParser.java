/*
 * Builds business object models (BOMs) as IlrDynamicObjectModel instances, and reads, writes and
 * inspects them. One path parses a serialized BOM from a UTF-8 stream into an IlrReflect model.
 * The other builds a fresh BUSINESS model from schema class descriptions in a fixed order: model
 * properties first, then each class with its supertypes, flags, enum domain, properties,
 * constructor and filtered attributes. When collections are not kept as arrays, collection
 * attributes are then retyped to Vector with a "List" suffix, and finally relationships attach
 * collection domains and source/target properties. Both paths store their result in the shared
 * model field, which serialize, getBytes and the property listings read.
 */
package com.qualara.adv.internal.ext.ilog.impl;

import com.qualara.adv.Copyright;
import com.qualara.adv.ext.ilog.BomContentParseException;
import com.qualara.adv.schema.jaxb.BaseMemberAttribute;
import com.qualara.adv.schema.jaxb.BomClassMemberType;
import com.qualara.adv.schema.jaxb.BomClassType;
import com.qualara.adv.schema.jaxb.DerivedAttributeExpression;
import com.qualara.adv.schema.jaxb.DerivedMemberAttribute;
import com.qualara.adv.schema.jaxb.ExclusiveAttrType;
import com.qualara.adv.schema.jaxb.OverrideKeysType;
import com.qualara.adv.schema.jaxb.PropertyType;
import com.qualara.adv.schema.jaxb.Relationship;
import com.qualara.adv.util.AOUtil;
import com.qualara.adv.util.ExceptionUtil;

import ilog.rules.bom.IlrObjectModel;
import ilog.rules.bom.IlrType;
import ilog.rules.bom.dynamic.IlrDynamicAttribute;
import ilog.rules.bom.dynamic.IlrDynamicClass;
import ilog.rules.bom.dynamic.IlrDynamicCollectionDomain;
import ilog.rules.bom.dynamic.IlrDynamicEnumeratedDomain;
import ilog.rules.bom.dynamic.IlrDynamicObjectModel;
import ilog.rules.bom.dynamic.IlrDynamicPackage;
import ilog.rules.bom.serializer.IlrJavaSerializer;
import ilog.rules.factory.IlrReflect;
import ilog.rules.factory.IlrReflectConstructor;
import ilog.rules.factory.IlrReflectField;
import ilog.rules.factory.IlrXomClass;
import ilog.rules.factory.IlrXomMethod;
import ilog.rules.xml.IlrXmlObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;

/**
 * Util class to scan through BOM and get property info out of it. Provide util method to create a
 * BOM CAN be used to create class BOM dynamically and save it to a stream without going through
 * editor model
 * 
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\nExample Products\r\n\r\n\u00a9 Copyright Example Vendor 2012, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Vendor.\r\n\r\n")
public class BomParser {
    /**
     * One charset is used both for reading in the constructor and for every write, so text written
     * here can be read back by the stream constructor.
     */
    private static final String UTF_8 = "UTF-8";
    
    /**
     * Set by the stream constructor and by every createClassBom variant and
     * createClassBomWithoutDerived. It stays null after the no-argument constructor until one of
     * the create calls runs, so serializing before that passes null to the serializer.
     */
    private IlrDynamicObjectModel model;

    public BomParser() {
    }

    /**
     * Reads the whole BOM text into a new IlrReflect model. Any failure while reading is wrapped
     * into a BomContentParseException, and the model field is assigned only after a successful
     * read. The stream is not closed here, so the caller keeps ownership of it.
     */
    public BomParser(InputStream bomStream) throws BomContentParseException {
        IlrJavaSerializer serializer = new IlrJavaSerializer();
        IlrReflect reflect = new IlrReflect();
        try {
            serializer.readObjectModel(reflect, new InputStreamReader(bomStream, UTF_8));
        } catch (Exception e) {
            throw ExceptionUtil.createBomContentParseException(e);
        }
        // The field is typed as IlrDynamicObjectModel but holds an IlrReflect here, which is what
        // listClassProperties later casts it to.
        model = reflect;
    }

    /**
     * retrieve BOM model
     */
    public IlrDynamicObjectModel getBom() {
        return model;
    }
    
    /**
     * Create BOM for classes specified in srcBomclass
     */
    public IlrDynamicObjectModel createClassBom(List<BomClassType> srcBomClasses) {
        // Passes no relationships, so setRelationshipProperty returns at once; arrays are kept and
        // no attribute types are excluded.
        return createClassBom(srcBomClasses, null);
    }

    /**
     * Create BOM for a single class specified in srcBomClass
     */
    public IlrDynamicObjectModel createClassBom(BomClassType srcBomClass) {
        // Wraps the single class in a one-element list and reuses the list path, which also
        // replaces the model field.
        List<BomClassType> list = new ArrayList<BomClassType>();
        list.add(srcBomClass);
        return createClassBom(list);
    }

    /**
     * serialize the bom to stream
     */
    public void serialize(OutputStream os) {
        // Writes the current model field, not a model passed in; an IOException cannot be handled
        // here and is rethrown unchecked.
        IlrJavaSerializer serializer = new IlrJavaSerializer();
        try {
            serializer.writeObjectModel(model, new OutputStreamWriter(os, UTF_8));
        } catch (IOException e) {
            // If this occurs - won't be able to recover from problem
            throw new RuntimeException(e);
        }
    }

    /**
     * serialize the bom to stream
     */
    public static void serialize(IlrDynamicObjectModel bom, OutputStream os) {
        // Static counterpart that writes any given model and leaves the instance field untouched.
        IlrJavaSerializer serializer = new IlrJavaSerializer();
        try {
            serializer.writeObjectModel(bom, new OutputStreamWriter(os, UTF_8));
        } catch (IOException e) {
            // If this occurs - won't be able to recover from problem
            throw new RuntimeException(e);
        }
    }
    
    /**
     * print the bom out
     * 
     */
    public static void print(IlrDynamicObjectModel bom) {
        // Same writing path as serialize, aimed at standard output for inspection.
        IlrJavaSerializer serializer = new IlrJavaSerializer();
        try {
            serializer.writeObjectModel(bom, new OutputStreamWriter(System.out, UTF_8));
        } catch (IOException e) {
            // If this occurs - won't be able to recover from problem
            throw new RuntimeException(e);
        }
    }

    /**
     * serialize the bom to a byte array
     */
    public byte[] getBytes() {
        // Collects the serialized model in memory; the bytes are the UTF-8 text written by
        // serialize.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        serialize(os);
        return os.toByteArray();
    }

    /**
     * list model property of current bom
     */
    private List<PropertyType> listModelProperties() {
        // Only the top-level model properties, with names taken from the model and values read
        // back one by one.
        Iterator<String> propNames = model.propertyNames();
        return createPropList(propNames, model);
    }

    /**
     * Create property list for all properties in given iterator
     */
    private List<PropertyType> createPropList(Iterator<String> propNames, Object targetObj) {
        // Looks up a public getPropertyValue(String) on the runtime class of targetObj by
        // reflection, so one helper serves the model, classes, constructors, fields and methods,
        // which share no common type here. Each value is cast to String; a missing method, a
        // non-String value or a failing call becomes a RuntimeException that aborts the whole
        // list. Entries follow iterator order, e.g. names a then b give two PropertyType entries
        // keyed a and b in that order.
        List<PropertyType> props = new ArrayList<PropertyType>();
        while (propNames.hasNext()) {
            String name = propNames.next();
            try {
                Method method = targetObj.getClass().getMethod("getPropertyValue", String.class);
                String value = (String) method.invoke(targetObj, name);

                PropertyType p = new PropertyType();
                p.setKey(name);
                p.setValue(value);
                props.add(p);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        return props;
    }

    /**
     * list class property of current bom
     */
    private List<PropertyType> listClassProperties() {
        List<PropertyType> props = new ArrayList<PropertyType>();

        // The cast holds for a model read by the stream constructor. For each class, entries come
        // in the order class, constructors, fields, methods, and keys repeated across members are
        // not merged.
        List<IlrXomClass> xomClasses = ((IlrReflect) model).getDynamicClasses();
        for (IlrXomClass xomClass : xomClasses) {
            props.addAll(listClassProperties(xomClass));
            props.addAll(listConstructorProperties(xomClass));
            props.addAll(listFieldProperties(xomClass));
            props.addAll(listMethodProperties(xomClass));
        }
        return props;
    }

    /**
     * List all properties of the given class
     */
    public List<PropertyType> listClassProperties(IlrXomClass xomClass) {
        // Public so a caller can list a single class; it uses the same reflective lookup as the
        // model listing.
        Iterator<String> propNames = xomClass.propertyNames();
        return createPropList(propNames, xomClass);
    }

    /**
     * list constructor properties of the given class
     */
    private List<PropertyType> listConstructorProperties(IlrXomClass clazz) {
        List<PropertyType> props = new ArrayList<PropertyType>();
        // Gathers properties of every constructor the class reports, one createPropList call each.
        IlrReflectConstructor[] constructors = clazz.getAllConstructors();
        for (IlrReflectConstructor constructor : constructors) {
            Iterator<String> propNames = constructor.propertyNames();
            props.addAll(createPropList(propNames, constructor));
        }
        return props;
    }

    /**
     * list field properties of the given class
     */
    private List<PropertyType> listFieldProperties(IlrXomClass clazz) {
        List<PropertyType> props = new ArrayList<PropertyType>();
        // Same pattern as constructors, applied to each field the class reports.
        IlrReflectField[] fields = clazz.getAllFields();
        for (IlrReflectField field : fields) {

            Iterator<String> propNames = field.propertyNames();
            props.addAll(createPropList(propNames, field));
        }
        return props;
    }

    /**
     * list all method properties of the given class
     */
    private List<PropertyType> listMethodProperties(IlrXomClass xomClass) {
        List<PropertyType> props = new ArrayList<PropertyType>();

        // Same pattern again, over the list of methods the class returns.
        List<IlrXomMethod> methods = xomClass.getMethods();
        for (IlrXomMethod method : methods) {
            Iterator<String> propNames = method.propertyNames();
            props.addAll(createPropList(propNames, method));
        }

        return props;
    }

    /**
     * list property of current bom
     */
    public List<PropertyType> listProperties() {

        // Model properties come first, followed by class-level ones, so callers can tell the two
        // apart by position but not by key.
        List<PropertyType> props = new ArrayList<PropertyType>();
        props.addAll(listModelProperties());
        props.addAll(listClassProperties());

        return props;
    }

    /**
     * This is not retrieve all properties of bom, but only model properties
     */
    public List<PropertyType> listBomProperties() {
        // Unlike listProperties, this never touches classes, so it does not depend on the model
        // being an IlrReflect.
        List<PropertyType> props = new ArrayList<PropertyType>();
        props.addAll(listModelProperties());
        return props;
    }

    /**
     * Runs only when keepArray is false, after all classes exist. Each collection attribute was
     * added with a "List" suffix, so getDynamicAttr finds it under that name. It is then retyped
     * to Vector and renamed to its trimmed name plus "List". For "orders" the name stays
     * "ordersList"; for " orders " the lookup uses " orders List" and the rename yields
     * "ordersList".
     */
    private void updateCollection(IlrDynamicObjectModel m, List<BomClassType> srcBomClasses,
            boolean keepArray) {

        for (BomClassType bomClass : srcBomClasses) {
            List<BaseMemberAttribute> attrs = getCollectionAttributes(bomClass);
            for (BaseMemberAttribute baseAttr : attrs) {

                // A null result means the class has no attribute under that name; both updates are
                // skipped.
                IlrDynamicAttribute dynamicAttr = getDynamicAttr(m, bomClass, baseAttr, keepArray);
                if (dynamicAttr != null) {
                    updateCollectionAttrType(dynamicAttr);
                    updateCollectionAttrName(dynamicAttr, baseAttr);
                }
            }
        }
    }

    /**
     * Does nothing without relationships. Each collection attribute is matched to a relationship
     * by its relationship id. The attribute is then looked up on the relationship's source class,
     * which need not be the class being iterated. Pairs whose source or target class id is absent
     * from the given list are skipped.
     */
    private void setRelationshipProperty(IlrDynamicObjectModel m, 
            List<BomClassType> srcBomClasses,
            List<Relationship> rs, boolean keepArray) {
        if (rs == null || rs.isEmpty()) {
            return;
        }
        for (BomClassType bomClass : srcBomClasses) {
            List<BaseMemberAttribute> attrs = getCollectionAttributes(bomClass);
            for (BaseMemberAttribute baseAttr : attrs) {
                Relationship r = getRelationshipById(rs, baseAttr.getRelationshipId());
                if (r == null) {
                    continue;
                }
                String srcClzId = r.getSrcClassId();
                String targetClzId = r.getTargetClassId();

                BomClassType srcClazz = getClassById(srcBomClasses, srcClzId);
                BomClassType targetClazz = getClassById(srcBomClasses, targetClzId);

                if (srcClazz == null || targetClazz == null) {
                    continue;
                }
                
                // May return null; both update helpers below check for that, so a missing
                // attribute is skipped quietly.
                IlrDynamicAttribute dynamicAttr = getDynamicAttr(m, srcClazz,
                        baseAttr, keepArray);

                IlrDynamicCollectionDomain domain = createCollectionDomain(targetClazz);
                updateCollectionAttrDomain(dynamicAttr, domain);
                // Persists the comma-joined names of the relationship's source and target
                // attributes on the attribute.
                updateCollectionAttrProps(dynamicAttr, srcBomClasses, r);
            }
        }
    }    
    
    /**
     * Creates the class in a separate throwaway BUSINESS model, so the element type carries the
     * target's qualified name without adding a duplicate class to the model being built.
     */
    private IlrDynamicClass createDomainType(BomClassType clazz) {
        IlrDynamicObjectModel m = new IlrDynamicObjectModel(IlrObjectModel.Kind.BUSINESS);
        String qualifiedName = AOUtil.getQualifiedName(clazz);
        return m.addClass(qualifiedName);
    }

    /**
     * create a collection domain for targetClazz
     */
    private IlrDynamicCollectionDomain createCollectionDomain(BomClassType targetClazz) {
        // The domain's elements are typed as the target class, so the collection attribute is
        // typed by its target in the BOM.
        IlrDynamicClass domainType = createDomainType(targetClazz);
        IlrDynamicCollectionDomain domain = new IlrDynamicCollectionDomain(0);
        domain.setElementType(domainType);
        return domain;
    }    
    
    /**
     * Rebuilds the attribute name with the same rule addAttribute used, so lookups hit: "items"
     * becomes "itemsList" for a collection when keepArray is false, and stays "items" otherwise.
     * The class is looked up by qualified name and is expected to exist in the model.
     */
    private IlrDynamicAttribute getDynamicAttr(IlrDynamicObjectModel m, BomClassType clazz,
            BaseMemberAttribute baseAttr, boolean keepArray) {
        String qualifiedName = AOUtil.getQualifiedName(clazz);
        String attrName = (Util.isCollectionAttribute(baseAttr) && !keepArray) ? baseAttr.getName()
                + "List" : baseAttr.getName();

        return (IlrDynamicAttribute) m.getClass(qualifiedName)
                .getAttribute(attrName);
    }

    private void updateCollectionAttrDomain(IlrDynamicAttribute dynamicAttr,
            IlrDynamicCollectionDomain domain) {
        if (dynamicAttr != null) {
            dynamicAttr.setDomain(domain);
        }
    }

    private void updateCollectionAttrProps(IlrDynamicAttribute dynamicAttr,
            List<BomClassType> srcBomClasses, Relationship r) {
        // Source and target ids are stored under separate property keys.
        updateCollectionAttrProp(dynamicAttr, srcBomClasses, Terms.TERMS_COLLECTION_SOURCE,
                r.getSrcAttributeId());
        updateCollectionAttrProp(dynamicAttr, srcBomClasses, Terms.TERMS_COLLECTION_TARGET,
                r.getTargetAttributeId());
    }

    private void updateCollectionAttrProp(IlrDynamicAttribute dynamicAttr,
            List<BomClassType> bomClasses, String propName, List<String> attrIds) {
        // A null attribute is skipped, matching the other collection helpers.
        if (dynamicAttr != null) {
            String attrName = getAttributeNames(bomClasses,attrIds);
            dynamicAttr.setPersistentProperty(propName, attrName);
        }
    }

    private void updateCollectionAttrName(IlrDynamicAttribute dynamicAttr, BaseMemberAttribute attr) {
        if (dynamicAttr != null) {
            String name = attr.getName();
            // Trims before adding the suffix, so surrounding spaces in the schema name do not
            // reach the BOM.
            String newname = name.trim() + "List";
            dynamicAttr.setName(newname);
        }
    }

    private void updateCollectionAttrType(IlrDynamicAttribute dynamicAttr) {
        // The Vector type reference comes from a fresh throwaway model and becomes the attribute's
        // new type, replacing the type set when the attribute was added.
        IlrDynamicObjectModel m = new IlrDynamicObjectModel(IlrObjectModel.Kind.BUSINESS);
        IlrType t = m.getTypeReference(Vector.class);
        dynamicAttr.setAttributeType(t);
    }

    private Relationship getRelationshipById(List<Relationship> rs, String relationshipId) {
        for (Relationship r : rs) {
            // A null relationship id never matches; the first relationship with an equal id wins.
            if (relationshipId != null && relationshipId.equals(r.getId())) {
                return r;
            }
        }
        return null;
    }

    private BomClassType getClassById(List<BomClassType> srcBomClasses, String clzId) {
        // Null or empty input, or a null id, returns null, which callers treat as "skip this
        // relationship".
        if (srcBomClasses == null || srcBomClasses.isEmpty() || clzId == null) {
            return null;
        }
        for (BomClassType clazz : srcBomClasses) {
            if (clzId.equals(clazz.getClassId())) {
                return clazz;
            }
        }
        return null;
    }

    /**
     * get a list of collection attributes of BomClass
     */
    private List<BaseMemberAttribute> getCollectionAttributes(BomClassType bomClass) {
        // Only base attributes are checked, so derived attributes never get the collection rename
        // or a relationship domain.
        List<BaseMemberAttribute> attrs = bomClass.getBaseMemberAttribute();
        List<BaseMemberAttribute> collectionAttrs = new ArrayList<BaseMemberAttribute>();
        for (BaseMemberAttribute attr : attrs) {
            if (Util.isCollectionAttribute(attr)) {
                collectionAttrs.add(attr);
            }
        }
        return collectionAttrs;
    }

    private void setClassesProperty(IlrDynamicObjectModel m, List<BomClassType> srcBomClasses,
            List<Relationship> rs, List<ExclusiveAttrType> excludedAttrTypes, boolean keepArray) {

        // Classes are added in list order; supertype references are resolved by name, so order
        // does not matter for them.
        for (BomClassType clazz : srcBomClasses) {
            setClassProperty(m, clazz, rs, excludedAttrTypes, keepArray);
        }
    }

    private void setClassProperty(IlrDynamicObjectModel m, BomClassType srcBomClass,
            List<Relationship> rs, List<ExclusiveAttrType> excludedAttrTypes, boolean keepArray) {
        // The class must be added first, since every following step edits it; attributes come
        // last, after the class-level settings.
        IlrDynamicClass clazz = addClass(m, srcBomClass);
        updateSuperclass(clazz, srcBomClass, m);
        updateInterfaces(clazz, srcBomClass, m);
        updateFinal(clazz, srcBomClass);
        updateDeprecated(clazz, srcBomClass);
        updateStatic(clazz, srcBomClass);
        updateDomain(clazz, srcBomClass);
        updateClassProperty(clazz, srcBomClass);
        updateConstructor(clazz);

        List<BomClassMemberType> attrs = getAttributes(srcBomClass, excludedAttrTypes);
        setAttributesProperty(m, clazz, attrs, rs, keepArray);

    }

    private void updateConstructor(IlrDynamicClass clazz) {
        // Adds one constructor to each generated class.
        clazz.addConstructor();
    }

    private void setAttributesProperty(IlrDynamicObjectModel m, IlrDynamicClass clazz,
            List<BomClassMemberType> attrs, List<Relationship> rs, boolean keepArray) {
        for (BomClassMemberType attr : attrs) {
            setAttributeProperty(m, clazz, attr, rs, keepArray);
        }
    }

    private void setAttributeProperty(IlrDynamicObjectModel m, IlrDynamicClass clazz,
            BomClassMemberType attr, List<Relationship> rs, boolean keepArray) {

        // Adds the attribute first, then applies each flag and property to it.
        IlrDynamicAttribute dynamicAttr = addAttribute(m, clazz, attr, keepArray);

        updateDeprecated(dynamicAttr, attr);
        updateFinal(dynamicAttr, attr);
        updateAttributeProperty(dynamicAttr, attr);
        updateReadonly(dynamicAttr, attr);
        updateWriteonly(dynamicAttr, attr);
        updateStatic(dynamicAttr, attr);
        updateDerivedProperty(dynamicAttr, attr);
    }

    private void updateDerivedProperty(IlrDynamicAttribute dynamicAttr, BomClassMemberType attr) {
        // Expects a non-null expression object for every derived attribute. A null expression text
        // is stored as an empty string, otherwise trimmed, e.g. " a + b " becomes "a + b". A
        // missing invalid flag is stored as "false".
        if (attr instanceof DerivedMemberAttribute) {
            DerivedMemberAttribute derivedAttr = (DerivedMemberAttribute) attr;
            DerivedAttributeExpression expression = derivedAttr.getDerivedAttributeExpression();
            
            if(expression.getExpression() == null){
                dynamicAttr.setPersistentProperty(Terms.TERMS_DERIVED_EXPRESSION, "");
            }else{
                dynamicAttr.setPersistentProperty(Terms.TERMS_DERIVED_EXPRESSION, expression.getExpression().trim());
            }
            dynamicAttr.setPersistentProperty(Terms.TERMS_DERIVED_LANGUAGE, expression.getLanguageDenoter());
            
            Boolean invalidExpression = expression.isInvalid();
            dynamicAttr.setPersistentProperty(Terms.TERMS_DERIVED_INVALID,
                    invalidExpression == null ? "false" : String.valueOf(invalidExpression));
        }
    }

    private void updateStatic(IlrDynamicAttribute dynamicAttr, BomClassMemberType attr) {
        // A null flag leaves the library's default in place; only an explicit value is copied.
        if (attr.isStatic() != null) {
            dynamicAttr.setStatic(attr.isStatic());
        }
    }

    private void updateWriteonly(IlrDynamicAttribute dynamicAttr, BomClassMemberType attr) {
        // Write-only is the inverse of readable for base attributes, e.g. readable false gives
        // write-only true; a null readable flag leaves the default.
        if (attr instanceof BaseMemberAttribute) {
            BaseMemberAttribute baseAttr = (BaseMemberAttribute) attr;
            if (baseAttr.isReadable() != null) {
                dynamicAttr.setWriteonly(!baseAttr.isReadable());
            }
        } else { // if derived attribute
            // Derived members are never write-only, since their value comes from an expression.
            dynamicAttr.setWriteonly(false);
        }
    }

    private void updateReadonly(IlrDynamicAttribute dynamicAttr, BomClassMemberType attr) {
        // Read-only is the inverse of writeable for base attributes; a null flag leaves the
        // default.
        if (attr instanceof BaseMemberAttribute) {
            BaseMemberAttribute baseAttr = (BaseMemberAttribute) attr;
            if (baseAttr.isWriteable() != null) {
                dynamicAttr.setReadonly(!baseAttr.isWriteable());
            }
        } else { // if derived attribute
            // Derived members are always read-only, pairing with the write-only rule above.
            dynamicAttr.setReadonly(true);
        }
    }

    private void updateAttributeProperty(IlrDynamicAttribute dynamicAttr, BomClassMemberType attr) {
        // To set attribute properties
        List<PropertyType> attrProps = attr.getProperties();
        if (attrProps == null || attrProps.isEmpty()) {
            return;
        }

        // A null or empty value falls back to the value attribute, e.g. value "" with value
        // attribute "x" stores "x".
        for (PropertyType prop : attrProps) {
            String propValue = prop.getValue();
            if (propValue == null || propValue.isEmpty()) {
                propValue = prop.getValueAttribute();
            }
            dynamicAttr.setPersistentProperty(prop.getKey(), propValue);
        }
    }

    private void updateFinal(IlrDynamicAttribute dynamicAttr, BomClassMemberType attr) {
        // Copied only when the source states it explicitly.
        if (attr.isFinal() != null) {
            dynamicAttr.setFinal(attr.isFinal());
        }
    }

    private void updateDeprecated(IlrDynamicAttribute dynamicAttr, BomClassMemberType attr) {
        // Written only when deprecated is true, as the text "true"; false or null adds no property
        // at all.
        if (attr.isDeprecated() != null && attr.isDeprecated()) {
            dynamicAttr.setPersistentProperty(Terms.TERMS_DEPRECATED, attr.isDeprecated().toString());
        }
    }

    private IlrDynamicAttribute addAttribute(IlrObjectModel m, IlrDynamicClass clazz,
            BomClassMemberType attr, boolean keepArray) {

        // The type is resolved from its name through the model's type references, so it need not
        // be one of the generated classes.
        IlrType type = m.getTypeReference(attr.getType());
        String attrName = attr.getName();
        if (Util.isCollectionAttribute(attr) && !keepArray) {
            // The "List" suffix marks collection attributes that will be turned into Vector
            // attributes by updateCollection.
            attrName += "List";
        }
        return clazz.addAttribute(attrName, type);
    }

    /**
     * Get list of attributes based on given class
     */
    private List<BomClassMemberType> getAttributes(BomClassType srcBomClass,
            List<ExclusiveAttrType> excludedAttrTypes) {
        // A null exclusion list keeps both kinds of attributes. The result holds base attributes
        // first, possibly filtered, followed by derived ones.
        List<BaseMemberAttribute> baseattrs = srcBomClass.getBaseMemberAttribute();

        boolean withModelerTypeAttr = true; // default to include
        boolean withDerivedAttr = true; // default to include
        if (excludedAttrTypes != null) {
            withModelerTypeAttr = !excludedAttrTypes.contains(ExclusiveAttrType.MODELER_TYPE_ATTR);
            withDerivedAttr = !excludedAttrTypes.contains(ExclusiveAttrType.DERIVED_ATTR);
        }

        List<BomClassMemberType> attrs = new ArrayList<BomClassMemberType>();

        // check if we want to filter out Modeler type attribute
        if (!withModelerTypeAttr) {
            // Replaces the empty list with the filtered copy, so only base attributes without a
            // modeler-type property remain.
            attrs = filterModelerTypeAttr(baseattrs);
        } else {
            attrs.addAll(baseattrs);
        }

        // check if we want to filter out derived attribute
        if (withDerivedAttr) {
            // Derived attributes are appended after base ones, preserving their source order.
            List<DerivedMemberAttribute> derivedAttrs = srcBomClass.getDerivedMemberAttribute();
            attrs.addAll(derivedAttrs);
        }

        return attrs;
    }

    private List<BomClassMemberType> filterModelerTypeAttr(List<BaseMemberAttribute> baseAttrs) {
        List<BomClassMemberType> attrs = new ArrayList<BomClassMemberType>();
        for (BaseMemberAttribute attr : baseAttrs) {
            boolean export = true;
            if (attr.getProperties() != null && !attr.getProperties().isEmpty()) {
                for (PropertyType property : attr.getProperties()) {
                    // The key is compared case-insensitively with the MODELER_TYPE name; one
                    // matching property drops the whole attribute.
                    if (property.getKey().equalsIgnoreCase(OverrideKeysType.MODELER_TYPE.toString())) {
                        export = false;
                        break;
                    }
                }
            }
            if (export) {
                attrs.add(attr);
            }
        }

        return attrs;
    }

    private void updateClassProperty(IlrDynamicClass clazz, BomClassType srcBomClass) {
        // set class properties
        List<PropertyType> classProps = srcBomClass.getProperties();
        if (classProps == null || classProps.isEmpty()) {
            return;
        }

        // Same value fallback as for attribute properties: an empty value takes the value
        // attribute instead.
        for (PropertyType prop : classProps) {
            String key = prop.getKey();
            String value = prop.getValue();
            if (value == null || value.isEmpty()) {
                value = prop.getValueAttribute();
            }
            clazz.setPersistentProperty(key, value);
        }

    }

    private void updateDomain(IlrDynamicClass clazz, BomClassType srcBomClass) {
        // Enum class domain property
        String superClass = srcBomClass.getSuperClass();
        // A class counts as an enum only when its superclass text is exactly java.lang.Enum.
        if (isEnum(superClass)) {
            List<BaseMemberAttribute> baseAttrs = srcBomClass.getBaseMemberAttribute();
            IlrDynamicEnumeratedDomain domain = new IlrDynamicEnumeratedDomain(null);
            // Each base attribute name becomes a static reference in declaration order, e.g. RED
            // then GREEN gives a domain of RED, GREEN; derived attributes are not part of the
            // domain.
            for (BaseMemberAttribute attr : baseAttrs) {
                domain.addStaticReference(attr.getName());
            }
            clazz.setDomain(domain);
        }
    }

    private void updateStatic(IlrDynamicClass clazz, BomClassType srcBomClass) {
        // Only an explicit static flag is copied onto the class.
        if (srcBomClass.isStatic() != null) {
            clazz.setStatic(srcBomClass.isStatic());
        }
    }

    private void updateDeprecated(IlrDynamicClass clazz, BomClassType srcBomClass) {
        // Same rule as for attributes: only a true flag produces the deprecated property.
        if (srcBomClass.isDeprecated() != null && srcBomClass.isDeprecated()) {
            clazz.setPersistentProperty(Terms.TERMS_DEPRECATED, srcBomClass.isDeprecated().toString());
        }
    }

    private void updateFinal(IlrDynamicClass clazz, BomClassType srcBomClass) {
        // Only an explicit final flag is copied onto the class.
        if (srcBomClass.isFinal() != null) {
            clazz.setFinal(srcBomClass.isFinal());
        }
    }

    private void updateInterfaces(IlrDynamicClass clazz, BomClassType srcBomClass,
            IlrDynamicObjectModel m) {
        // set Interfaces
        List<String> interfaces = srcBomClass.getInterfaces();
        // Interfaces are added through addSuperclass, after the superclass, by class reference
        // resolved in the same model.
        for (String interfaceName : interfaces) {
            clazz.addSuperclass(m.getClassReference(interfaceName));
        }
    }

    private void updateSuperclass(IlrDynamicClass clazz, BomClassType srcBomClass,
            IlrDynamicObjectModel m) {

        String superClazzName = srcBomClass.getSuperClass();
        // A named superclass other than java.lang.Object is referenced by name, e.g.
        // com.example.Base. An empty or null name, or java.lang.Object, falls back to
        // IlrXmlObject, so every generated class gets exactly one superclass entry before any
        // interfaces.
        if (StringUtils.isNotEmpty(superClazzName) && !"java.lang.Object".equals(superClazzName)) {
            clazz.addSuperclass(m.getClassReference(superClazzName));
        } else {
            clazz.addSuperclass(m.getClassReference(IlrXmlObject.class));
        }
    }

    private IlrDynamicClass addClass(IlrDynamicObjectModel m, BomClassType srcBomClass) {
        String srcPackage = srcBomClass.getPackage();
        String srcClazzName = srcBomClass.getClassName();
        IlrDynamicClass clazz = null;
        // add into package
        if (StringUtils.isNotEmpty(srcPackage)) {
            IlrDynamicPackage dynamicPackage = m.addPackage(srcPackage);
            clazz = dynamicPackage.addClass(srcClazzName);
        } else {
            clazz = m.addClass(srcClazzName);
        }

        return clazz;
    }

    private void setBomProperty(IlrDynamicObjectModel m) {

        // set enable get/set
        m.setPersistentProperty(Terms.TERMS_LOAD_GETTER_SETTER_AS_PROPERTIES, "true");

        // set model uuid
        m.setPersistentProperty(Terms.TERMS_UUID, Util.uuid());

    }

    /**
     * create BOM from class info
     */
    public IlrDynamicObjectModel createClassBom(List<BomClassType> srcBomClasses,
            List<Relationship> rs) {
        // Keeps arrays and excludes nothing, so collection attributes keep their schema names and
        // types.
        IlrDynamicObjectModel m = createClassBom(srcBomClasses, rs, null, true);
        model = m;
        return m;
    }

    /**
     * create BOM for given classess, relationship, and exclude given excludedAttrTypes
     * 
     * @param excludedAttrTypes - filter out given attribute type
     */
    public IlrDynamicObjectModel createClassBom(List<BomClassType> srcBomClasses,
            List<Relationship> rs, List<ExclusiveAttrType> excludedAttrTypes) {
        // Also keeps arrays; only the exclusion list differs from the two-argument form.
        return createClassBom(srcBomClasses, rs, excludedAttrTypes, true);
    }

    /**
     * create BOM for given classess, relationship, and exclude given excludedAttrTypes
     * 
     * @param keepArray - boolean to cause class-relationship-bom compiler to add as an array (true)
     *        or list (false)
     */
    private IlrDynamicObjectModel createClassBom(List<BomClassType> srcBomClasses,
            List<Relationship> rs, List<ExclusiveAttrType> excludedAttrTypes, boolean keepArray) {

        // Step order matters: model properties, then all classes and attributes, then the
        // collection rewrite, which needs the attributes to exist, and finally relationships,
        // which look attributes up by their final names.
        IlrDynamicObjectModel m = new IlrDynamicObjectModel(IlrObjectModel.Kind.BUSINESS);

        setBomProperty(m);
        setClassesProperty(m, srcBomClasses, rs, excludedAttrTypes, keepArray);
        // With keepArray true the collection attributes keep their original names and types, so no
        // rewrite is needed.
        if (!keepArray) {
            updateCollection(m, srcBomClasses, keepArray);
        }
        setRelationshipProperty(m, srcBomClasses, rs, keepArray);
        // Every build replaces the shared model, so later serialize and listing calls see this
        // result.
        model = m;
        return m;
    }

    private boolean isEnum(String superClass) {

        // Exact, case-sensitive comparison; null never counts as an enum.
        return "java.lang.Enum".equals(superClass);
    }

    /**
     * @param attributeIdList list of attributes id that will be found name out
     * @return attribute name with format string of name1,name2,name3
     */
    private String getAttributeNames(List<BomClassType> srcBomClasses,
            List<String> attributeIdList) {
        String names = "";
        // Null or empty id lists give an empty string.
        if (attributeIdList == null || attributeIdList.isEmpty()) {
            return names;
        }
        for (String id : attributeIdList) {
            String attributeName = findOutName(srcBomClasses,id);
            // Each name gets a trailing comma, removed once at the end, e.g. ids resolving to x
            // and y give "x,y". An id with no match contributes the text "null".
            names += attributeName + ",";
        }

        return names.substring(0, names.length() - 1);
    }

    private String findOutName(List<BomClassType> srcBomClasses,String id) {

        // Scans base and derived attributes of every class. The break only leaves the inner loop,
        // so scanning goes on and a later class with the same id replaces an earlier match.
        // Returns null when nothing matches or no classes are given.
        String name = null;
        if (srcBomClasses == null || srcBomClasses.isEmpty()) {
            return name;
        }
        for (BomClassType bomClass : srcBomClasses) {
            List<BomClassMemberType> list = new ArrayList<BomClassMemberType>();
            List<BaseMemberAttribute> baseList = bomClass.getBaseMemberAttribute();
            List<DerivedMemberAttribute> derivedList = bomClass.getDerivedMemberAttribute();
            list.addAll(baseList);
            list.addAll(derivedList);
            for (BomClassMemberType attr : list) {
                if (id != null && id.equals(attr.getId())) {
                    name = attr.getName();
                    break;

                }
            }
        }

        return name;
    }

    /**
     * create BOM for given classes and relationships, and without derived attribute
     */
    public IlrDynamicObjectModel createClassBomWithoutDerived(List<BomClassType> srcBomClasses, List<Relationship> rs) {
        // Excludes derived attributes and passes keepArray false, so collection attributes become
        // Vector-typed "List" attributes before relationships are applied.
        List<ExclusiveAttrType> exclusiveAttrTypes = new ArrayList<ExclusiveAttrType>();
        exclusiveAttrTypes.add(ExclusiveAttrType.DERIVED_ATTR);
        IlrDynamicObjectModel m = createClassBom(srcBomClasses, rs, exclusiveAttrTypes, false);
        model = m;
        return m;
    }

}

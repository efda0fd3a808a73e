/*
 * Builds exceptions for the analytic data view code and returns them without throwing, so each
 * caller still has to throw what it gets back. Most factories take their text from Messages under
 * a fixed key, and some then pass names or ids to StringUtil.format. Most factories come in pairs:
 * a deprecated form that calls Messages.getString with the key alone, and a form that also passes
 * the caller's Locale. Each exception from the ws.jaxws package is built together with a generated
 * fault bean that holds the same message. The class holds no state, so the methods can be called
 * in any order.
 */
package com.qualara.adv.util;

import com.qualara.adv.Copyright;
import com.qualara.adv.SerializeException;
import com.qualara.adv.UnserializeException;
import com.qualara.adv.ext.ilog.BomContentParseException;
import com.qualara.adv.ext.ilog.ObjectBuildException;
import com.qualara.adv.ext.ilog.VocContentParseException;
import com.qualara.adv.ws.jaxws.AccessPlanNotFoundException;
import com.qualara.adv.ws.jaxws.AnalyticDataViewAlreadyExistsException;
import com.qualara.adv.ws.jaxws.AnalyticDataViewNotFoundException;
import com.qualara.adv.ws.jaxws.BomClassAlreadyExistsException;
import com.qualara.adv.ws.jaxws.BomClassNotFoundException;
import com.qualara.adv.ws.jaxws.DataRetrieveException;
import com.qualara.adv.ws.jaxws.VocalizationException;
import com.qualara.util.text.StringUtil;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * All members are static, so callers use the factories directly and need no instance.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Products: Analytic Object\r\n\r\n\u00a9 Copyright Example Corp. 2012, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class ExceptionUtil {

        /**
         * Each key names an entry that Messages resolves. Each deprecated/Locale pair uses the
         * same constant, so both forms of a factory ask Messages for the same key.
         */
        private static final String EXCEPTION_MSG_VOC_CREATE_UPDATE_FAILED = "ExceptionUtil.fail.createorupdate.voc"; //$NON-NLS-1$
    private static final String EXCEPTION_MSG_CLASS_NAME_REQUIRED = "ExceptionUtil.class.name.required"; //$NON-NLS-1$
    private static final String EXCEPTION_MSG_CLASS_NOT_NULL = "ExceptionUtil.class.not.null"; //$NON-NLS-1$
    private static final String EXCEPTION_MSG_ATTR_NAME_REQUIRED = "ExceptionUtil.attribute.name.required"; //$NON-NLS-1$
    private static final String EXCEPTION_MSG_ATTR_NOT_FOUND = "ExceptionUtil.attribute.not.found"; //$NON-NLS-1$
    private static final String EXCEPTION_MSG_ACCESSPLAN_EXISTED = "ExceptionUtil.accessplan.existed"; //$NON-NLS-1$
    private static final String EXCEPTION_MSG_PARAMETERS_REQUIRED = "ExceptionUtil.parameters.required"; //$NON-NLS-1$
    /**
     * Read by createNullVocContentException, which needs no format arguments.
     */
    private static final String EXCEPTION_MSG_NO_VOC_EXISTED = "ExceptionUtil.create.voc.first"; //$NON-NLS-1$
    private static final String EXCEPTION_MSG_RELATIONSHIP_EXISTED = "ExceptionUtil.relationship.existed"; //$NON-NLS-1$
    private static final String EXCEPTION_MSG_CLASS_ID_EXISTED = "ExceptionUtil.classId.existed"; //$NON-NLS-1$
    private static final String EXCEPTION_MSG_AO_UNSERIALIZE_FAIL = "ExceptionUtil.fail.unserialize"; //$NON-NLS-1$
    private static final String EXCEPTION_MSG_AO_SERIALIZE_FAIL = "ExceptionUtil.fail.serialize"; //$NON-NLS-1$
    private static final String EXCEPTION_MSG_EXPORT_FAIL = "ExceptionUtil.fail.export"; //$NON-NLS-1$
    private static final String EXCEPTION_MSG_IMPORT_FAIL = "ExceptionUtil.fail.import"; //$NON-NLS-1$
    /**
     * The key must match the bundle entry exactly as written, including its spelling.
     */
    private static final String EXCEPTION_MSG_ACCESSPLAN_NOT_FOUND = "ExceptionUtil.acessplan.not.found"; //$NON-NLS-1$
    /**
     * Read by createAnalyticDataViewAlreadyExistsException, which formats in only the view name.
     */
    private static final String EXCEPTION_MSG_FILE_EXISTED = "ExceptionUtil.file.existed"; //$NON-NLS-1$
    private static final String EXCEPTION_MSG_ADV_NOT_FOUND = "ExceptionUtil.adv.not.found"; //$NON-NLS-1$
    private static final String EXCEPTION_MSG_ATTR_NAME_ILLEGAL = "ExceptionUtil.attribute.name.illegal"; //$NON-NLS-1$
    private static final String EXCEPTION_MSG_CLASS_NAME_ILLEGAL = "ExceptionUtil.class.name.illegal"; //$NON-NLS-1$
    /**
     * Read by createAttributeSizeNotMatchException, which formats in no values.
     */
    private static final String EXCEPTION_MSG_ATTR_NOT_MATCH = "ExceptionUtil.attribute.not.match"; //$NON-NLS-1$

    /**
     * Deprecated form of the factory below. It calls Messages.getString with the key alone and
     * passes no Locale. It is otherwise step for step the same as the Locale form.
     */
    @Deprecated
    public static BomClassNotFoundException createBomClassNotFoundException() {
        // The fault bean is written with its full package name because its simple name clashes
        // with the imported ws.jaxws exception of the same name.
        com.qualara.adv.schema.exception.jaxb.BomClassNotFoundException faultInfo = new com.qualara.adv.schema.exception.jaxb.BomClassNotFoundException();
        String msg = Messages.getString("ExceptionUtil.class.not.found"); //$NON-NLS-1$
        faultInfo.setMessage(msg);
        // The message goes into both the exception and its fault bean, so a caller gets the same
        // text from getMessage or from the fault bean.
        return new BomClassNotFoundException(msg, faultInfo);
    }
    
    /**
     * The key here is a literal rather than one of the constants above. A change to the key must
     * be made in both overloads.
     */
    public static BomClassNotFoundException createBomClassNotFoundException(Locale locale) {
        com.qualara.adv.schema.exception.jaxb.BomClassNotFoundException faultInfo = new com.qualara.adv.schema.exception.jaxb.BomClassNotFoundException();
        String msg = Messages.getString("ExceptionUtil.class.not.found", locale); //$NON-NLS-1$
        faultInfo.setMessage(msg);
        return new BomClassNotFoundException(msg, faultInfo);
    }

    @Deprecated
    public static AccessPlanNotFoundException createAccessPlanNotFoundException(String oldAccessPlanName) {
        // The bundle text for this key receives one format argument, the access plan name. For a
        // plan named "p1", "p1" is the only value handed to StringUtil.format.
        String msg = StringUtil.format(Messages.getString(EXCEPTION_MSG_ACCESSPLAN_NOT_FOUND), new Object[]{oldAccessPlanName});
        
        com.qualara.adv.schema.exception.jaxb.AccessPlanNotFoundException faultInfo = new com.qualara.adv.schema.exception.jaxb.AccessPlanNotFoundException();
        faultInfo.setMessage(msg);
        return new AccessPlanNotFoundException(msg, faultInfo);
    }
    
    public static AccessPlanNotFoundException createAccessPlanNotFoundException(String oldAccessPlanName, Locale locale) {
        String msg = StringUtil.format(Messages.getString(EXCEPTION_MSG_ACCESSPLAN_NOT_FOUND, locale), new Object[]{oldAccessPlanName});
        
        com.qualara.adv.schema.exception.jaxb.AccessPlanNotFoundException faultInfo = new com.qualara.adv.schema.exception.jaxb.AccessPlanNotFoundException();
        faultInfo.setMessage(msg);
        return new AccessPlanNotFoundException(msg, faultInfo);
    }
    
    @Deprecated
    public static AnalyticDataViewAlreadyExistsException createAnalyticDataViewAlreadyExistsException(String name, String parentId) {
        String message = StringUtil.format(Messages.getString(EXCEPTION_MSG_FILE_EXISTED), new Object[]{name});
        
        com.qualara.adv.schema.exception.jaxb.AnalyticDataViewAlreadyExistsException fault = new com.qualara.adv.schema.exception.jaxb.AnalyticDataViewAlreadyExistsException();
        fault.setMessage(message);
        return new AnalyticDataViewAlreadyExistsException(message, fault);
    }
    
    public static AnalyticDataViewAlreadyExistsException createAnalyticDataViewAlreadyExistsException(String name, String parentId, Locale locale) {
        String message = StringUtil.format(Messages.getString(EXCEPTION_MSG_FILE_EXISTED, locale), new Object[]{name});
        
        com.qualara.adv.schema.exception.jaxb.AnalyticDataViewAlreadyExistsException fault = new com.qualara.adv.schema.exception.jaxb.AnalyticDataViewAlreadyExistsException();
        fault.setMessage(message);
        return new AnalyticDataViewAlreadyExistsException(message, fault);
    }
    
    @Deprecated
    public static AnalyticDataViewNotFoundException createAnalyticDataViewNotFoundException(String id, String marker, String label, Exception e) {
        // Three values are passed in this order: id, marker, label. The bundle text must expect
        // them in that order. For example, id "42", marker "m", label "Sales" are placed as the
        // first, second and third arguments.
        String msg = StringUtil.format(Messages.getString(EXCEPTION_MSG_ADV_NOT_FOUND), new Object[]{id, marker, label});
        
        com.qualara.adv.schema.exception.jaxb.AnalyticDataViewNotFoundException faultInfo = new com.qualara.adv.schema.exception.jaxb.AnalyticDataViewNotFoundException();
        faultInfo.setMessage(msg);
        // Unlike the other fault-backed factories above, this one also passes e as the cause, so
        // the original failure stays in the chain. e may be null, in which case no cause is
        // recorded.
        return new AnalyticDataViewNotFoundException(msg, faultInfo, e);
    }
    
    public static AnalyticDataViewNotFoundException createAnalyticDataViewNotFoundException(String id, String marker, String label, Exception e, Locale locale) {
        String msg = StringUtil.format(Messages.getString(EXCEPTION_MSG_ADV_NOT_FOUND, locale), new Object[]{id, marker, label});
        
        com.qualara.adv.schema.exception.jaxb.AnalyticDataViewNotFoundException faultInfo = new com.qualara.adv.schema.exception.jaxb.AnalyticDataViewNotFoundException();
        faultInfo.setMessage(msg);
        return new AnalyticDataViewNotFoundException(msg, faultInfo, e);
    }

    /**
     * The caller supplies the finished message; no bundle lookup or formatting happens here. Any
     * localization is therefore up to the caller, and there is no Locale overload.
     */
    public static BomClassAlreadyExistsException createBomClassAlreadyExistsException(String msg) {
        com.qualara.adv.schema.exception.jaxb.BomClassAlreadyExistsException faultInfo = new com.qualara.adv.schema.exception.jaxb.BomClassAlreadyExistsException();
        faultInfo.setMessage(msg);
        return new BomClassAlreadyExistsException(msg, faultInfo);
    }

    @Deprecated
    public static VocalizationException createVocalizationException(Exception e) {
        // A fixed message is used with no arguments. The detail of what failed is carried only by
        // the cause e.
        String msg = Messages.getString(EXCEPTION_MSG_VOC_CREATE_UPDATE_FAILED);
        
        com.qualara.adv.schema.exception.jaxb.VocalizationException faultInfo = new com.qualara.adv.schema.exception.jaxb.VocalizationException();
        faultInfo.setMessage(msg);
        return new VocalizationException(msg, faultInfo, e);
    }
    
    public static VocalizationException createVocalizationException(Exception e, Locale locale) {
        String msg = Messages.getString(EXCEPTION_MSG_VOC_CREATE_UPDATE_FAILED, locale);
        
        com.qualara.adv.schema.exception.jaxb.VocalizationException faultInfo = new com.qualara.adv.schema.exception.jaxb.VocalizationException();
        faultInfo.setMessage(msg);
        return new VocalizationException(msg, faultInfo, e);
    }

    @Deprecated
    public static ObjectBuildException createObjectBuildException(Exception e) {
        // Wraps e with a fixed message. This exception type takes no fault bean, so only the
        // message and cause are set.
        return new ObjectBuildException(Messages.getString("ExceptionUtil.fail.build.class"), e); //$NON-NLS-1$
    }
    
    public static ObjectBuildException createObjectBuildException(Exception e, Locale locale) {
        return new ObjectBuildException(Messages.getString("ExceptionUtil.fail.build.class", locale), e); //$NON-NLS-1$
    }

    @Deprecated
    public static BomContentParseException createBomContentParseException(Exception e) {
        return new BomContentParseException(Messages.getString("ExceptionUtil.fail.build.bom"), e); //$NON-NLS-1$
    }
    
    public static BomContentParseException createBomContentParseException(Exception e, Locale locale) {
        return new BomContentParseException(Messages.getString("ExceptionUtil.fail.build.bom", locale), e); //$NON-NLS-1$
    }

    @Deprecated
    public static VocContentParseException createVocContentParseException(Exception e) {
        return new VocContentParseException(Messages.getString("ExceptionUtil.fail.build.voc"), e); //$NON-NLS-1$
    }
    
    public static VocContentParseException createVocContentParseException(Exception e, Locale locale) {
        return new VocContentParseException(Messages.getString("ExceptionUtil.fail.build.voc", locale), e); //$NON-NLS-1$
    }

    @Deprecated
    public static RuntimeException createAttrNotFoundException(String attrName, String className) {
        // Two arguments are passed in this order: attrName, then className.
        String msg = StringUtil.format(Messages.getString(EXCEPTION_MSG_ATTR_NOT_FOUND), new Object[]{attrName, className});
        return new RuntimeException(msg);
    }
    
    public static RuntimeException createAttrNotFoundException(String attrName, String className, Locale locale) {
        String msg = StringUtil.format(Messages.getString(EXCEPTION_MSG_ATTR_NOT_FOUND, locale), new Object[]{attrName, className});
        return new RuntimeException(msg);
    }

    @Deprecated
    public static RuntimeException createClassRequiredException() {
        return new IllegalArgumentException(Messages.getString(EXCEPTION_MSG_CLASS_NOT_NULL));
    }
    
    public static RuntimeException createClassRequiredException(Locale locale) {
        return new IllegalArgumentException(Messages.getString(EXCEPTION_MSG_CLASS_NOT_NULL, locale));
    }

    @Deprecated
    public static RuntimeException createClassNameRequiredException() {
        return new IllegalArgumentException(Messages.getString(EXCEPTION_MSG_CLASS_NAME_REQUIRED));    
    }
    
    public static RuntimeException createClassNameRequiredException(Locale locale) {
        return new IllegalArgumentException(Messages.getString(EXCEPTION_MSG_CLASS_NAME_REQUIRED, locale));    
    }

    @Deprecated
    public static RuntimeException createAttrNameRequiredException() {
        return new IllegalArgumentException(Messages.getString(EXCEPTION_MSG_ATTR_NAME_REQUIRED));
    }
    
    public static RuntimeException createAttrNameRequiredException(Locale locale) {
        return new IllegalArgumentException(Messages.getString(EXCEPTION_MSG_ATTR_NAME_REQUIRED, locale));
    }

    @Deprecated
    public static RuntimeException createAccessPlanExistedException(String accessPlanName) {
        // The existing access plan's name is the only format argument. The result is an
        // IllegalArgumentException even though the declared type is RuntimeException.
        String msg = StringUtil.format(Messages.getString(EXCEPTION_MSG_ACCESSPLAN_EXISTED), new Object[]{accessPlanName});
        return new IllegalArgumentException(msg);
    }
    
    public static RuntimeException createAccessPlanExistedException(String accessPlanName, Locale locale) {
        String msg = StringUtil.format(Messages.getString(EXCEPTION_MSG_ACCESSPLAN_EXISTED, locale), new Object[]{accessPlanName});
        return new IllegalArgumentException(msg);
    }

    @Deprecated
    public static RuntimeException createNullVocContentException() {
        // No values are formatted in, so the message is the same whatever content was missing.
        return new IllegalArgumentException(Messages.getString(EXCEPTION_MSG_NO_VOC_EXISTED));
    }
    
    public static RuntimeException createNullVocContentException(Locale locale) {
        return new IllegalArgumentException(Messages.getString(EXCEPTION_MSG_NO_VOC_EXISTED, locale));
    }

    @Deprecated
    public static RuntimeException createParametersRequiredException() {
        // The message is fixed and does not name which parameter was absent.
        return new IllegalArgumentException(Messages.getString(EXCEPTION_MSG_PARAMETERS_REQUIRED));
    }
    
    public static RuntimeException createParametersRequiredException(Locale locale) {
        return new IllegalArgumentException(Messages.getString(EXCEPTION_MSG_PARAMETERS_REQUIRED, locale));
    }

    @Deprecated
    public static RuntimeException createRelationshipExistedException(String name) {
        String msg = StringUtil.format(Messages.getString(EXCEPTION_MSG_RELATIONSHIP_EXISTED), new Object[]{name});
        return new RuntimeException(msg);
    }
    
    public static RuntimeException createRelationshipExistedException(String name, Locale locale) {
        String msg = StringUtil.format(Messages.getString(EXCEPTION_MSG_RELATIONSHIP_EXISTED, locale), new Object[]{name});
        return new RuntimeException(msg);
    }

    @Deprecated
    public static RuntimeException createClassIdExistedException(String classId) {
        // The duplicate class id is the only format argument.
        String msg = StringUtil.format(Messages.getString(EXCEPTION_MSG_CLASS_ID_EXISTED), new Object[]{classId});
        return new IllegalArgumentException(msg);
    }
    
    public static RuntimeException createClassIdExistedException(String classId, Locale locale) {
        String msg = StringUtil.format(Messages.getString(EXCEPTION_MSG_CLASS_ID_EXISTED, locale), new Object[]{classId});
        return new IllegalArgumentException(msg);
    }

    @Deprecated
    public static UnserializeException createUnserializeException(Exception e) {
        // The cause e is kept, so the stack trace shows the underlying read failure beneath the
        // fixed message.
        return new UnserializeException(Messages.getString(EXCEPTION_MSG_AO_UNSERIALIZE_FAIL), e);
    }
    
    public static UnserializeException createUnserializeException(Exception e, Locale locale) {
        return new UnserializeException(Messages.getString(EXCEPTION_MSG_AO_UNSERIALIZE_FAIL, locale), e);
    }

    @Deprecated
    public static SerializeException createSerializeException(Exception e) {
        // Same shape as createUnserializeException but with the serialize-failure key.
        return new SerializeException(Messages.getString(EXCEPTION_MSG_AO_SERIALIZE_FAIL), e);
    }
    
    public static SerializeException createSerializeException(Exception e, Locale locale) {
        return new SerializeException(Messages.getString(EXCEPTION_MSG_AO_SERIALIZE_FAIL, locale), e);
    }

    @Deprecated
    public static RuntimeException createExportFailedException(Exception e) {
        // A generic RuntimeException carries the message and the cause. Callers cannot tell it
        // apart by type from the import failure below, only by its message.
        return new RuntimeException(Messages.getString(EXCEPTION_MSG_EXPORT_FAIL), e);
    }
    
    public static RuntimeException createExportFailedException(Exception e, Locale locale) {
        return new RuntimeException(Messages.getString(EXCEPTION_MSG_EXPORT_FAIL, locale), e);
    }

    @Deprecated
    public static RuntimeException createImportFailedException(Exception e) {
        // Same shape as createExportFailedException, with the import-failure key.
        return new RuntimeException(Messages.getString(EXCEPTION_MSG_IMPORT_FAIL), e);
    }
    
    public static RuntimeException createImportFailedException(Exception e, Locale locale) {
        return new RuntimeException(Messages.getString(EXCEPTION_MSG_IMPORT_FAIL, locale), e);
    }

    /**
     * No bundle key is used here: the message comes from e itself, and there is no Locale
     * overload. e must not be null, because its methods are called directly.
     */
    public static DataRetrieveException createDataRetrieveException(Exception e) {
        // StringUtils.isBlank treats null, empty and whitespace-only text as blank. A localized
        // message of "   " therefore falls back to getMessage(). A localized message of "timeout"
        // is used as is. If both are null, the message is null.
        String msg = StringUtils.isBlank(e.getLocalizedMessage()) ? e.getMessage() : e.getLocalizedMessage();
        com.qualara.adv.schema.exception.jaxb.DataRetrieveException fault = new com.qualara.adv.schema.exception.jaxb.DataRetrieveException();
        fault.setMessage(msg);
        // e is kept as the cause, and its own text is reused as the message and in the fault bean.
        return new DataRetrieveException(msg, fault, e);
    }

    @Deprecated
    public static IllegalArgumentException createIllegalAttrNameException(String attrName) {
        String message = StringUtil.format(Messages.getString(EXCEPTION_MSG_ATTR_NAME_ILLEGAL), new Object[]{attrName});
        return new IllegalArgumentException(message);
    }
    
    public static IllegalArgumentException createIllegalAttrNameException(String attrName, Locale locale) {
        String message = StringUtil.format(Messages.getString(EXCEPTION_MSG_ATTR_NAME_ILLEGAL, locale), new Object[]{attrName});
        return new IllegalArgumentException(message);
    }

    @Deprecated
    public static IllegalArgumentException createIllegalClassNameException(String className) {
        // The rejected class name is formatted in as the only argument.
        String message = StringUtil.format(Messages.getString(EXCEPTION_MSG_CLASS_NAME_ILLEGAL), new Object[]{className});
        return new IllegalArgumentException(message);
    }
    
    public static IllegalArgumentException createIllegalClassNameException(String className, Locale locale) {
        String message = StringUtil.format(Messages.getString(EXCEPTION_MSG_CLASS_NAME_ILLEGAL, locale), new Object[]{className});
        return new IllegalArgumentException(message);
    }

    @Deprecated
    public static IllegalArgumentException createAttributeSizeNotMatchException() {
        // The message is fixed and reports no counts, so callers that need the sizes must add them
        // elsewhere.
        return new IllegalArgumentException(Messages.getString(EXCEPTION_MSG_ATTR_NOT_MATCH));
    }
    
    public static IllegalArgumentException createAttributeSizeNotMatchException(Locale locale) {
        return new IllegalArgumentException(Messages.getString(EXCEPTION_MSG_ATTR_NOT_MATCH, locale));
    }
}

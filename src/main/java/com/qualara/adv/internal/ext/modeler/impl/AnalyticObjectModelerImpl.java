/*
 * Reads and runs data streams through sessions for the modeler interface. Most operations follow
 * the same sequence: get a session, connect it, open a processor stream from the caller's input,
 * read or run processors, then close the stream and the session in a finally block. getSession
 * either reuses the open session given to the constructor or builds a new one, and it attaches the
 * stored AS credential each time. The listing methods turn processors into schema objects by
 * copying their columns, value lists and properties, while getData runs a table node and flattens
 * its row set. Failures are logged and give null or partial results, except in getData, which
 * throws DataRetrieveException.
 */
package com.qualara.adv.internal.ext.modeler.impl;

import com.qualara.adv.ext.Copyright;
import com.qualara.adv.ext.modeler.AnalyticObjectModelerInterface;
import com.qualara.adv.ext.modeler.DataRetrieveException;
import com.qualara.adv.ext.modeler.ModelerServerInfo;
import com.qualara.adv.ext.modeler.ServerCredential;
import com.qualara.adv.schema.jaxb.DatabaseObjectFilter;
import com.qualara.adv.schema.jaxb.StreamNodeField;
import com.qualara.adv.schema.jaxb.StreamNodeMetadata;
import com.qualara.adv.schema.jaxb.StreamSourceNode;
import com.qualara.adv.schema.jaxb.StreamTerminalNode;
import com.qualara.clementine.component.Field;
import com.qualara.psapi.core.ASCredentialDescriptor;
import com.qualara.psapi.core.InvalidPropertyException;
import com.qualara.psapi.core.ObjectCreationException;
import com.qualara.psapi.core.ObjectLockedException;
import com.qualara.psapi.core.OwnerException;
import com.qualara.psapi.core.PropertyType;
import com.qualara.psapi.core.ServerConnectionDescriptor;
import com.qualara.psapi.data.Column;
import com.qualara.psapi.data.DataModel;
import com.qualara.psapi.data.MeasureType;
import com.qualara.psapi.data.RowSet;
import com.qualara.psapi.data.StorageType;
import com.qualara.psapi.ra.SessionFactory;
import com.qualara.psapi.ra.connection.SessionFactoryManager;
import com.qualara.psapi.resource.ServerDatabaseConnection;
import com.qualara.psapi.session.Session;
import com.qualara.psapi.session.SessionException;
import com.qualara.psapi.task.Task;
import com.qualara.psapi.task.TaskFactory;
import com.qualara.psapi.transform.InitialProcessor;
import com.qualara.psapi.transform.InvalidEditException;
import com.qualara.psapi.transform.ModelBuilder;
import com.qualara.psapi.transform.Processor;
import com.qualara.psapi.transform.ProcessorFactory;
import com.qualara.psapi.transform.ProcessorStream;
import com.qualara.psapi.transform.ProcessorType;
import com.qualara.psapi.transform.RowSetOutput;
import com.qualara.psapi.transform.TerminalProcessor;

import java.io.InputStream;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

@Copyright("\r\n" + 
		"\r\n" + 
		"Licensed Materials - Property of Example Corp\r\n" + 
		"\r\n" + 
		"Example Products: C&DS Analytic Object\r\n" + 
		"\r\n" + 
		"\u00a9 Copyright Example Corp. 2013, 2016\r\n" + 
		"\r\n" + 
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" + 
		"Schedule Contract with Example Corp.\r\n" +
		"\r\n")

public class AnalyticObjectModelerImpl implements AnalyticObjectModelerInterface{
    /**
     * Optional session from the constructor; getSession reuses it only while it is open, and the
     * finally blocks below close it after one operation.
     */
    private Session _session;
    /**
     * Applied to every session that getSession returns, so it must be set before the operation
     * that needs it.
     */
    private ServerCredential asServerCredential;
    
    public AnalyticObjectModelerImpl(){
    }
    
    public AnalyticObjectModelerImpl(Session session){
        _session = session;
    }
    
    @Override
    public void setASServerCredential(ServerCredential asServerCredential) {
        this.asServerCredential = asServerCredential;
    }

    private Session getSession(){
        return getSession(null, null);
    }
    
    /**
     * Without both server info and credential, a default session is created for the default
     * locale. Any failure while building the session is rethrown unchecked, so getData's callers
     * see a RuntimeException here rather than DataRetrieveException.
     */
    private Session getSession(ModelerServerInfo modelerServerInfo, ServerCredential modelerServerCredential){
        if(_session != null && !_session.isClosed()){
            appendASCredential(_session);
            return _session;
        }
        try {
            SessionFactory sessionFactory = SessionFactoryManager.getSessionFactory();
            Session session = null;
            if (modelerServerCredential != null && modelerServerInfo != null) {
                String host = modelerServerInfo.getHost();
                String dataDir = modelerServerInfo.getDataDirectory();
                int port = modelerServerInfo.getPort();
                boolean isSSL = modelerServerInfo.isUseSSL();
                boolean isSSO = modelerServerInfo.isUseSSO();                
                String username = modelerServerCredential.getUsername();
                String password = modelerServerCredential.getPassword();
                String domain = modelerServerCredential.getDomain();
                byte[] token = modelerServerCredential.getSsoToken();
                
                ServerConnectionDescriptor conDescriptor = null;
                // SSO wins over SSL and sends only the token. SSL without SSO sends username,
                // password, domain and the SSL flag. Otherwise the same credentials go out with no
                // SSL flag.
                if(isSSO){
                    conDescriptor = sessionFactory.createServerConnectionDescriptor(host, port, dataDir, isSSL, isSSO, token);
                }else if(isSSL && !isSSO){
                	conDescriptor = sessionFactory.createServerConnectionDescriptor(host, port, username, password, domain, dataDir, isSSL);
				}else{                    
                    conDescriptor = sessionFactory.createServerConnectionDescriptor(host, port, username, password, domain, dataDir);
                }
                session = sessionFactory.create(Locale.getDefault(), conDescriptor);
            } else {
                session = sessionFactory.create(Locale.getDefault());
            }
            appendASCredential(session);
            return session;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * The username and password are copied into finals when this runs, so calling
     * setASServerCredential later does not change the descriptor of a session that already has
     * one.
     */
    private void appendASCredential(Session session){
        if(asServerCredential == null)return;
        final String asUsername = asServerCredential.getUsername();
        final String asPassword = asServerCredential.getPassword();
        ASCredentialDescriptor ascredentialDescriptor = new ASCredentialDescriptor() {
            @Override
            public String getUserName() {
                return asUsername;
            }
            
            @Override
            public String getPassword() {
                return asPassword;
            }
        };
        
        session.setASCredentialDescriptor(ascredentialDescriptor);
    }

    /**
     * Walks upstream from the terminal node and returns every source node that feeds it, directly
     * or indirectly. On any error it logs and returns null, and it always closes the caller's
     * input stream.
     */
    @Override
    public StreamSourceNode[] listSourceNodes(InputStream is, String terminalNodeId){
        // Keyed by node ID so that a source reached along several paths appears once. The order of
        // the array follows HashMap iteration, not the order of the stream.
        HashMap<String, InitialProcessor> sourceNodes = new HashMap<String, InitialProcessor>();
        Session session = null;
        ProcessorStream stream = null; 
        try{
            session = getSession();
            session.connect();
            stream = getProcessorStream(is, session);
            Processor terminalNode = stream.findProcessorForID(terminalNodeId);
            findPredecessor(terminalNode, sourceNodes);           
            return toStreamSourceNode(sourceNodes.values());
        }catch(Exception e){
            Logger.getLogger(getClass()).error(e.getMessage(),e);
        }finally{
            IOUtils.closeQuietly(is);
            close(stream);
            close(session);
        }
        return null;
    }
    
    private StreamSourceNode[] toStreamSourceNode(Collection<InitialProcessor> sourceNodes){
        int size = sourceNodes.size();
        StreamSourceNode[] ssns = new StreamSourceNode[size];
        int i=0;
        // Each source gets its output columns as fields and its properties as metadata.
        for(InitialProcessor p:sourceNodes){
            StreamSourceNode ssn = new StreamSourceNode();
            ssn.setLabel(p.getLabel());
            ssn.setName(p.getName());
            ssn.setNodeId(p.getID());
            ssn.setType(p.getProcessorType().getName());
            updateFields(ssn.getStreamNodeField(), p.getOutputDataModel());
            updateMetadata(ssn.getStreamNodeMetadata(), p);
            ssns[i++]=ssn;
        }
        return ssns;
    }
    
    /**
     * A property whose value throws InvalidPropertyException is still recorded, with key and type
     * but no value. Every entry is marked overrideable, which matches the property overrides that
     * getData accepts.
     */
    private void updateMetadata(List<StreamNodeMetadata> metadatas,Processor p){
        Iterator<?> proIt = p.propertyIterator();
        while(proIt.hasNext()){
            StreamNodeMetadata snm = new StreamNodeMetadata();
            String propertyName = (String)proIt.next();
            Object value = null;
            PropertyType type= p.getPropertyType(propertyName);
            try{
                value = p.getPropertyValue(propertyName);
            }catch(InvalidPropertyException e){
                Logger.getLogger(getClass()).debug(new StringBuilder().append("Node ").append(p.getID()).
                        append(" has an invalid value for property ").append(propertyName).toString(),e);
            }finally{
                snm.setKey(propertyName);
                snm.setType(type.getName());
                snm.setOverrideable(true);
                if(value!=null){
                    snm.setValue(value.toString());
                }
            }  
            metadatas.add(snm);                     
        }
    }
    
    /**
     * Each column becomes one field with measurement, name, role and storage names, plus any
     * values that updateFieldValue adds for its measure type.
     */
    private void updateFields(List<StreamNodeField> fields, DataModel dmodel){
        Iterator<?> colIt = dmodel.columnIterator();
        while (colIt.hasNext()) {
            Column col = (Column) colIt.next();
            StorageType storageType=col.getStorageType();
            MeasureType measureType=col.getMeasureType();
            StreamNodeField snf=new StreamNodeField();
            snf.setMeasurement(measureType.getName());
            snf.setName(col.getColumnName());
            snf.setRole(col.getModelingRole().getName());
            snf.setStorage(storageType.getName());
            updateFieldValue(snf, storageType, measureType, col);
            fields.add(snf);
        }
    }
    
    /**
     * Set and ordered set columns list all their set values. Flag columns list false then true.
     * Range columns list lower then upper bound, but only when both bounds exist. Other measure
     * types get no values.
     */
    private void updateFieldValue(StreamNodeField snf, StorageType storageType, MeasureType measureType, Column column){
        List<String> snfValues = snf.getValues();
        if ((measureType == MeasureType.SET) || (measureType == MeasureType.ORDERED_SET)) {
            Object[] values = column.getSetValues();
            if (values != null) {
                for(Object value : values){
                    snfValues.add(format(storageType,value));
                }
            }
        } else if (measureType == MeasureType.FLAG) {
            Object falseValue = column.getFalseFlag(), trueValue = column.getTrueFlag();
            // The flags are compared as objects. Two distinct non-null flags such as 0 and 1 give
            // the values "0" then "1". The same object used for both flags gives a single entry.
            if (falseValue != null && trueValue != null && falseValue != trueValue) {
                snfValues.add(format(storageType,falseValue));
                snfValues.add(format(storageType,trueValue));
            } else if (falseValue != null && falseValue == trueValue) {
                snfValues.add(format(storageType,falseValue));
            }
        } else if (measureType == MeasureType.RANGE) {
            Object minValue = column.getLowerBound(), maxValue = column.getUpperBound();
            if(minValue != null && maxValue != null){
                snfValues.add(format(storageType,minValue));
                snfValues.add(format(storageType,maxValue));
            }
        }
    }
    
    /**
     * Strings pass through unchanged and dates are formatted in UTC by storage type. Anything else
     * uses toString, so an Integer 5 becomes "5".
     */
    public String format(StorageType storageType,Object value){
        if(value instanceof String){
            return (String)value;
        } else if(value instanceof Date){
            // A Date at epoch zero gives "1970-01-01" for DATE, "00:00:00" for TIME, and
            // "1970-01-01 00:00:00" for any other storage type.
            if (storageType == StorageType.DATE) {
                return getDateFormat().format(value);
            } else if (storageType == StorageType.TIME) {
                return getTimeFormat().format(value);
            } else {
                return getTimeStampFormat().format(value);
            }
        }
        return value.toString();
    }
    
    /**
     * Each call builds a new SimpleDateFormat, so no formatter instance is shared between calls or
     * threads.
     */
    private Format getDateFormat(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", getLocale());
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat;
    }
    
    private Format getTimeFormat(){
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", getLocale());
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return timeFormat;
    }
    
    private Format getTimeStampFormat() {
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", getLocale());
        timeStampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return timeStampFormat;
    }
    
    private Locale getLocale(){
        return Locale.getDefault();
    }
    
    /**
     * Depth-first upstream walk that adds source processors to the result. It keeps recursing
     * through sources too, so sources further upstream are also found.
     */
    private void findPredecessor(Processor processor, Map<String, InitialProcessor> result) throws OwnerException{
        List<?> list = processor.getProcessorStream().predecessors(processor);
        for (Object p : list) {
            if (p instanceof InitialProcessor) {
                InitialProcessor source = (InitialProcessor) p;
                result.put(source.getID(), source);
            }
            findPredecessor((Processor) p, result);
        }
    }
    
    private void close(Session session){
        if(session!=null){
            session.close();
        }
    }

    private void close(ProcessorStream stream){
        if(stream!=null){
            stream.close();
        }
    }
    
    /**
     * Same as listTerminalNodes, but each node also carries its input data model serialized as
     * XML.
     */
    @Override
    public StreamTerminalNode[] listTerminalNodesWithDataModel(InputStream is){
        List<StreamTerminalNode> terminalNodes = listTerminalNodes(is,true);
        return terminalNodes.toArray(new StreamTerminalNode[0]);
    }
    
    @Override
    public StreamTerminalNode[] listTerminalNodes(InputStream is) {
        List<StreamTerminalNode> terminalNodes = listTerminalNodes(is,false);
        return terminalNodes.toArray(new StreamTerminalNode[0]);
    }
    
    /**
     * Collects terminal processors other than model builders that have exactly one predecessor.
     * Their fields come from the input data model. On error it logs a warning and returns the
     * nodes gathered so far.
     */
    private List<StreamTerminalNode> listTerminalNodes(InputStream is, boolean includeDataModel){
        List<StreamTerminalNode> terminalNodes = new ArrayList<StreamTerminalNode>();
        Session session = null;
        ProcessorStream stream = null;
        try {
            session = getSession();
            session.connect();
            stream = getProcessorStream(is,session);
            Iterator<?> it = stream.iterator();
            while(it.hasNext()){
                Object object = it.next();
                if(object instanceof TerminalProcessor && !(object instanceof ModelBuilder)){
                    Processor processor = (Processor) object;
                    // Terminals with zero inputs, or more than one, are skipped.
                    if(stream.predecessorCount(processor) == 1){
                        StreamTerminalNode terminalNode = new StreamTerminalNode();
                        terminalNode.setNodeId(processor.getID());
                        terminalNode.setLabel(processor.getLabel());
                        terminalNode.setName(processor.getName());
                        terminalNode.setType(processor.getProcessorType().getName());
                        if(includeDataModel){
                            String nodeDataModel = session.getDataModelFactory().dataModelToXML(processor.getInputDataModel());
                            terminalNode.setNodeDataModel(nodeDataModel);
                        }
                        updateFields(terminalNode.getStreamNodeField(), processor.getInputDataModel());
                        updateMetadata(terminalNode.getStreamNodeMetadata(),processor);
                        terminalNodes.add(terminalNode);
                    }
                }
            }
            return terminalNodes;
        } catch (Exception e) {
            Logger.getLogger(getClass()).warn(e.getMessage(), e);
        } finally {
            close(stream);
            close(session);
        }
        return terminalNodes;
    }
    
    /**
     * Opens the stream by running an open-stream task on the session and casting its result. The
     * session must already be connected, which is why every caller connects first.
     */
    private ProcessorStream getProcessorStream(InputStream is, Session session) throws OwnerException, ObjectLockedException, SessionException{
        TaskFactory taskFactory = session.getTaskFactory();
        Task task = taskFactory.createOpenStreamTask(is);
        session.runTask(task);
        return (ProcessorStream)task.getResult();
    }
    
    /**
     * Delegates with no property overrides.
     */
    @Override
    public List<Object[]> getData(InputStream inputStream, String nodeId, int maxRow, 
    		ModelerServerInfo modelerServerInfo, ServerCredential modelerServerCredential) throws DataRetrieveException{
        return getData(inputStream, nodeId, null, maxRow, modelerServerInfo, modelerServerCredential);
    }
    
    // Creates a table node fed by the node's first predecessor, or by the node itself if it has none.
    private Processor addNewTableNodeAsSuccessors(ProcessorStream pstream, Processor node) throws ObjectCreationException, ObjectLockedException, OwnerException, InvalidEditException{
        // When the node already has inputs, the returned rows are what flows into it from its
        // first predecessor, not what the node itself outputs.
        ProcessorFactory pFactory = pstream.getProcessorFactory();
        Processor tableProcessor = pFactory.createProcessor(ProcessorType.BUILD_TABLE, "outputNode");
        List<?> predecessor = node.getProcessorDiagram().predecessors(node);
        if(predecessor.size() == 0){
            pstream.link(node, tableProcessor);
        }
        if(predecessor.size()>0){
            pstream.link((Processor)predecessor.get(0), tableProcessor);
        }
        return tableProcessor;
    }
    
    /**
     * Applies the property overrides, runs a table node, and returns at most maxRow rows. The
     * stream is opened fresh from the input, so overrides and the added table node exist only in
     * this run.
     */
    @Override
    public List<Object[]> getData(InputStream inputStream, String nodeId, Map<String, Map<String, Object>> overrideInfos, 
    		int maxRow, ModelerServerInfo modelerServerInfo, ServerCredential modelerServerCredential) throws DataRetrieveException{
        Session session = getSession(modelerServerInfo,modelerServerCredential);
        List<Object> results = new ArrayList<Object>();
        ProcessorStream stream = null;
        try{
            session.connect();
            stream = getProcessorStream(inputStream, session);
            Processor runNode = stream.findProcessorForID(nodeId);
            // Keys are node IDs and values are property maps. IDs not found in the stream are
            // skipped silently.
            if(overrideInfos != null){
                Set<Map.Entry<String, Map<String, Object>>> entrySet = overrideInfos.entrySet();
                Iterator<Map.Entry<String, Map<String, Object>>> it = entrySet.iterator();
                while(it.hasNext()){
                    Map.Entry<String, Map<String, Object>> entry = it.next();
                    String sourceNodeId = entry.getKey();
                    Map<String,Object> overrideProps = entry.getValue();
                    Processor sourceNode = stream.findProcessorForID(sourceNodeId);
                    if(sourceNode!=null){
                        sourceNode.setPropertyValues(overrideProps);
                    }
                }
            }
            // A table node is run as it is. Any other node gets a new table node linked to it, as
            // described above.
            if(runNode.getProcessorType().equals(ProcessorType.BUILD_TABLE)){
                session.run(new Processor[]{runNode},results);
            }else{
                Processor newTerminalNode = addNewTableNodeAsSuccessors(stream, runNode);
                session.run(new Processor[]{newTerminalNode},results);
            }
        }catch(Exception e){
            // Every failure after the session exists, including a node ID that is not found,
            // surfaces as DataRetrieveException.
            throw new DataRetrieveException(e);
        }finally{
            close(stream);
            close(session);
        }
        List<Object[]> dataRows = new ArrayList<Object[]>();
        // Only the first run output is read, and only when it is a row set; otherwise the list is
        // empty.
        if(results.size()>0){
            Object result = results.get(0);
            if(result instanceof RowSetOutput){
                RowSet rs = ((RowSetOutput)result).getRowSet();
                int colCount = rs.getColumnCount();
                int rowCount = rs.getRowCount();
                
                for(int x =0; x < rowCount; x++){
                    Object[] rowData = new Object[colCount];
                    for(int i =0; i< colCount; i++){
                        // each cell holds column name, value and column class
                        Object v = rs.getValueAt(x, i);
                        Object[] colData = new Object[3];
                        colData[0] = rs.getColumnName(i);
                        colData[1] = v;
                        colData[2] = rs.getColumnClass(i);
                        rowData[i] = colData;
                    }
                    // Rows with index at or above maxRow are dropped. With maxRow 2 and five rows,
                    // rows 0 and 1 are returned, and a maxRow of 0 gives an empty list.
                    if(x >= maxRow){
                        return dataRows;
                    }
                    dataRows.add(rowData);
                }
            }
        }
        
        return dataRows;
    }

    /**
     * Lists column names for a node. On error it logs and returns the names gathered so far.
     */
    @Override
    public List<String> listColumns(InputStream inputStream, String nodeId) {
        Session session = getSession();
        List<String> results = new ArrayList<String>();

        ProcessorStream pstream = null;
        try {
            session.connect();
            pstream = getProcessorStream(inputStream,session);
            
            Processor node = pstream.findProcessorForID(nodeId);
            DataModel dmodel = node.getOutputDataModel();
            // Terminal processors are read through their input model, so they report the columns
            // flowing into them.
            if(node instanceof TerminalProcessor){
                dmodel = node.getInputDataModel();
            }
            Iterator<?> colIt = dmodel.columnIterator();
            while (colIt.hasNext()) {
                Field field = (Field) colIt.next();
                results.add(field.getColumnName());
            }
            return results;
        } catch (Exception e) {
            Logger.getLogger(getClass()).warn(e.getMessage(),e);
        }finally{
            close(pstream);
        	close(session);
        }
        return results;
    }

	/**
	 * Lists table names through a database connection made on the session. A missing catalog,
	 * schema or table pattern becomes an empty string, and each missing include flag defaults to
	 * true.
	 */
	@Override
	public List<String> listDataBaseTableNames(String dsn, String username, String password, String catalogName, DatabaseObjectFilter databaseObjectFilter) {
		List<String> tables = new ArrayList<String>();
		Session session = null;
		try {
			session = getSession();
			session.connect();
			catalogName = (catalogName == null) ? "" : catalogName;
			ServerDatabaseConnection con = session.createServerDatabaseConnection(dsn, username, password, catalogName);
			String schemaName = "";
			String tableName = "";
			boolean includeUserTables = true;
			boolean includeSystemTables = true;
			boolean includeViews = true;
			boolean includeSynonyms = true;
			if(databaseObjectFilter != null) {
				schemaName = (databaseObjectFilter.getSchemaName() == null) ? "" : databaseObjectFilter.getSchemaName();
				tableName = (databaseObjectFilter.getTableName() == null) ? "" : databaseObjectFilter.getTableName();
				includeUserTables = (databaseObjectFilter.isIncludeUserTables() == null) ? true : databaseObjectFilter.isIncludeUserTables();
				includeSystemTables = (databaseObjectFilter.isIncludeSystemTables() == null) ? true : databaseObjectFilter.isIncludeSystemTables();
				includeViews = (databaseObjectFilter.isIncludeViews() == null) ? true : databaseObjectFilter.isIncludeViews();
				includeSynonyms = (databaseObjectFilter.isIncludeSynonyms() == null) ? true : databaseObjectFilter.isIncludeSynonyms();
			}
			RowSet tbs = con.getDBTables(catalogName, schemaName, tableName, includeUserTables, includeSystemTables, includeViews, includeSynonyms);
			for (int i = 0; i < tbs.getRowCount(); i++) {
				// The table name is taken from the second column of each row of the returned
				// metadata.
				String metaTableName = (String) tbs.getValueAt(i, 1);
				tables.add(metaTableName);
			}
			return tables;
		} catch (Exception e) {
			Logger.getLogger(getClass()).warn(e.getMessage(), e);
		}finally{
			close(session);
		}
		return tables;
	}
    
    /**
     * Unlike the other operations, this neither connects nor closes the session, and it attaches
     * the AS credential.
     */
    @Override
    public Session getPSAPISession(){
        return getSession();
    }

}

package com.qualara.adv.ext.modeler;

import com.qualara.adv.ext.Copyright;
import com.qualara.adv.schema.jaxb.DatabaseObjectFilter;
import com.qualara.adv.schema.jaxb.StreamSourceNode;
import com.qualara.adv.schema.jaxb.StreamTerminalNode;
import com.qualara.psapi.session.Session;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

@Copyright(
		 value=
		 "\r\n"
		+"\r\n"
		+"Licensed Materials - Property of Examplesoft\r\n"
		+"\r\n"
		+"Examplesoft SPSS Products: C&DS Analytic Object\r\n"
		+"\r\n"
		+"© Copyright Examplesoft Ltd. 2013, 2016\r\n"
		+"\r\n"
		+"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n"
		+"Schedule Contract with Examplesoft Ltd.\r\n"
		+"\r\n"
)
public interface AnalyticObjectModelerInterface {
	
	/**
	 * List source nodes in a stream archive
	 * 
	 * @param streamFile	stream file data
	 * @param terminalNodeId	id of the node whose upstream source nodes are listed
	 * @return the source nodes of the stream
	 */
	public StreamSourceNode[] listSourceNodes(InputStream streamFile, String terminalNodeId);
	
	/**
	 * Unlike listSourceNodes, this takes no node id.
	 */
	public StreamTerminalNode[] listTerminalNodes(InputStream streamFile);
	
	public StreamTerminalNode[] listTerminalNodesWithDataModel(InputStream streamFile);
		
	/**
	 * Each list element is an Object array. Failures while reading are reported as
	 * DataRetrieveException rather than returned.
	 */
	public List<Object[]> getData(InputStream streamFile, String nodeId, int rowLimit, ModelerServerInfo modelerServerInfo, ServerCredential credential) throws DataRetrieveException;
	
	/**
	 * Overrides are keyed by two levels of strings: an outer key maps to a map of named values.
	 */
	public List<Object[]> getData(InputStream streamFile, String nodeId, Map<String,Map<String, Object>> overrides, int rowLimit, ModelerServerInfo modelerServerInfo, ServerCredential credential) throws DataRetrieveException;
		
	public List<String> listColumns(InputStream streamFile, String nodeId);
	
	/**
	 * Takes the connection details as separate strings rather than a ServerCredential.
	 */
	public List<String> listDataBaseTableNames(String dsLocalName, String user, String password, String catalogName,DatabaseObjectFilter filter);
	
	public void setASServerCredential(com.qualara.adv.ext.modeler.ServerCredential credential);
	
	public Session getPSAPISession();
}

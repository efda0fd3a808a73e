/*
 * Turns a source node's override key/value pairs into a map from node property names to values.
 * Each pair goes through translateOverride. That either stores the value under a fixed property
 * name or resolves it through the IContentRetriever: data source and credential ids are read as
 * resources, and an entity repository id is read as schedule parameters. Cognos and TM1 settings
 * are lists that several pairs fill in, so the map is shared state for one conversion and pair
 * order matters. Credentials read before their connection wait under "username" and "password"
 * until a Cognos or TM1 connection list takes them.
 */
package com.qualara.adv.util;

import com.qualara.adv.Copyright;
import com.qualara.adv.schema.jaxb.OverrideKeyValuePair;
import com.qualara.adv.schema.jaxb.OverrideKeysType;
import com.qualara.adv.schema.jaxb.PropertyType;
import com.qualara.adv.schema.jaxb.SourceNodeOverride;
import com.qualara.adv.schema.jaxb.SourceNodeOverrideInfo;
import com.qualara.data.access.model.OdbcDataSource;
import com.qualara.data.access.model.UserPasswordCredentials;
import com.qualara.execution.schema.jaxb.Node;
import com.qualara.execution.schema.jaxb.ScheduleParameters;
import com.qualara.execution.schema.jaxb.Simple;
import com.qualara.util.jaxb.JaxbHelper;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

@Copyright(
		"\r\n\r\n" + "Licensed Materials - Property of Example Corp\r\n\r\n" + "Example Products: C&DS Analytic Object\r\n\r\n"
				+ "© Copyright Example Corp. 2013, 2016\r\n\r\n"
				+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n"
				+ "Schedule Contract with Example Corp.\r\n\r\n")
public class OverrideHelper {
	/**
	 * Keys under which list-valued or renamed properties are stored in the result map.
	 */
	private static final String EA_REPO_KEY = "entity_repository";
	private static final String COGNOS_CONNECTION_KEY = "cognos_connection";
	private static final String COGNOS_PACKAGE_NAME_KEY = "cognos_package_name";
	private static final String IBM_TM1_PM_HOST_KEY = "pm_host";
	private static final String IBM_TM1_CONNECTION_KEY = "tm1_connection";
	private static final String IBM_TM1_VIEW_KEY = "selected_view";
	/**
	 * Object types matched inside the entity repository's schedule parameters to find the
	 * credential id.
	 */
	private static final String EA_CREDENTIAL_TYPE = "Server.EntityAnalytics";
	private static final String EA_CREDENTIAL_ID = "Server.EntityAnalytics.Crendential";

	private static final String GS_SOURCE_TYPE = "source_type";
	private static final String GS_MAP_ID = "map_id";
	private static final String GS_MAP_SERVICE_URL = "map_service_URL";
	

	/**
	 * Supplies both resource content streams and resource metadata such as the title.
	 */
	private final IContentRetriever m_contentRetriever;

	public OverrideHelper(IContentRetriever contentRetriever) {
		this.m_contentRetriever = contentRetriever;
	}

	/**
	 * Keys arrive as strings, so each must match an OverrideKeysType constant name exactly;
	 * otherwise the enum valueOf throws and the whole call fails. An empty element value falls
	 * back to the value attribute.
	 */
	@SuppressWarnings("deprecation")
	public Map<String, Object> getNodeOverrideProperties(SourceNodeOverride sno) {
		HashMap<String, Object> overridedProperties = new HashMap<String, Object>();
		List<PropertyType> pairs = sno.getOverrideKeyValuePairs();
		for (PropertyType p : pairs) {
			String value = p.getValue();
			if (value == null || value.isEmpty())
				value = p.getValueAttribute();

			translateOverride(overridedProperties, OverrideKeysType.valueOf(p.getKey()), value);
		}
		return overridedProperties;

	}

	/**
	 * Same conversion as the other overload, but keys are already typed, so no name lookup can
	 * fail here.
	 */
	public Map<String, Object> getNodeOverrideProperties(SourceNodeOverrideInfo info) {
		HashMap<String, Object> overridedProperties = new HashMap<String, Object>();

		List<OverrideKeyValuePair> pairs = info.getOverrideKeyValuePair();
		for (OverrideKeyValuePair p : pairs) {
			String value = p.getValue();
			if (value == null || value.isEmpty())
				value = p.getValueAttribute();

			translateOverride(overridedProperties, p.getKey(), value);
		}

		return overridedProperties;
	}

	/**
	 * Dispatches one pair into the shared map. Plain keys are renamed, e.g. TABLE_NAME "T1"
	 * becomes tablename=T1. Id keys are resolved through the retriever. Cognos and TM1 keys edit
	 * lists that later pairs may also edit.
	 */
	private void translateOverride(HashMap<String, Object> overridedProperties, OverrideKeysType key, String value) {
		switch (key) {
		case DATA_SOURCE_ID:
			translateDSN(overridedProperties, value);
			break;
		case CREDENTIAL_ID:
			translateCredential(overridedProperties, value);
			break;
		case FILE_FULL_PATH:
			overridedProperties.put("full_filename", value);
			break;
		case DATABASE_OBJECT_TYPE:
			overridedProperties.put("mode", value);
			break;
		case TABLE_NAME:
			overridedProperties.put("tablename", value);
			break;
		case QUERY_DEFINITION:
			overridedProperties.put("query", value);
			break;
		case ENTITY_ANALYTIC_REPOSITORY:
			translateEAProps(overridedProperties, value);
			break;
		case COGNOS_IS_ANONYMOUS:
			translateCognosProps(overridedProperties, value, 1);
			break;
		case COGNOS_CONNECTION:
			translateConnectionProps(overridedProperties, value);
			break;
		case COGNOS_PACKAGE_NAME:
			overridedProperties.put(COGNOS_PACKAGE_NAME_KEY, value);
			break;
		case IBM_TM_1_PM_HOST:
			overridedProperties.put(IBM_TM1_PM_HOST_KEY, value);
			break;
		case IBM_TM_1_SERVER:
			translateIBMTM1ConnectionProps(overridedProperties, value);
			break;
		case IBM_TM_1_CUBE:
			translateIBMTM1ViewProps(overridedProperties, value, 0);
			break;
		case IBM_TM_1_VIEW:
			translateIBMTM1ViewProps(overridedProperties, value, 1);
			break;
		case GS_MAP_SERVICE_URL:
			overridedProperties.put(GS_MAP_SERVICE_URL, value);
			break;
		case GS_MAP_NAME:
			overridedProperties.put(GS_MAP_ID, value);
			break;
		case GS_SOURCE_TYPE:
			overridedProperties.put(GS_SOURCE_TYPE, value);
			break;
		default:
			Logger.getLogger(this.getClass()).warn("Ignoring Override key: " + key);
			break;
		}
	}

	/**
	 * Keeps a two-slot list [cube, view]; CUBE writes slot 0 and VIEW writes slot 1, so either may
	 * arrive first and the missing one stays "".
	 */
	private void translateIBMTM1ViewProps(HashMap<String, Object> overridedProperties, String value, int index) {
		List<String> views = (List<String>) overridedProperties.get(IBM_TM1_VIEW_KEY);
		if (views == null) {
			views = Arrays.asList("", "");
			overridedProperties.put(IBM_TM1_VIEW_KEY, views);
		}
		views.set(index, value);

	}

	/**
	 * Keeps a three-slot list [server, username, password]: a new list takes the server in slot 0,
	 * an existing one has slot 0 replaced. Any credential already waiting in the map is then moved
	 * into slots 1 and 2.
	 */
	@SuppressWarnings("unchecked")
	private void translateIBMTM1ConnectionProps(HashMap<String, Object> overridedProperties, String value) {
		List<String> conn = (List<String>) overridedProperties.get(IBM_TM1_CONNECTION_KEY);
		if (conn == null) {
			if (value == null)
				conn = Arrays.asList("", "", "");
			else
				conn = Arrays.asList(value, "", "");
			overridedProperties.put(IBM_TM1_CONNECTION_KEY, conn);
		} else
			conn.set(0, value);
		appendCredential(overridedProperties, conn);
	}

	// moves pending username/password into the last two slots of the list
	@SuppressWarnings("unchecked")
	private void appendCredential(HashMap<String, Object> overridedProperties, List<String> list) {
		// Uses size()-2 and size()-1 so it fits any list length; for the three-slot TM1 list these
		// are slots 1 and 2.
		if (overridedProperties.containsKey("username")) {
			list.set(list.size() - 2, (String) overridedProperties.get("username"));
			overridedProperties.remove("username");
		}
		if (overridedProperties.containsKey("password")) {
			list.set(list.size() - 1, (String) overridedProperties.get("password"));
			overridedProperties.remove("password");
		}
	}

	/**
	 * Builds the Cognos connection list, with username and password in slots 3 and 4. A new list
	 * is always stored, replacing any list put earlier under this key; the anonymous flag and
	 * credentials that list holds (slots 1, 3 and 4) are carried over.
	 */
	@SuppressWarnings("unchecked")
	private void translateConnectionProps(HashMap<String, Object> overridedProperties, String value) {

		// ensure format, requires that '[' and ']' are omitted
		if (value == null)
			value = ", , , , ";
		else
			value = removeBrace(value);
		// Example: "[url, true, ns, u, p]" becomes [url, true, ns, u, p]. A value with fewer than
		// five fields, or whose trailing empty fields split drops, is padded with "" to five.
		String[] fields = value.split(",");
		List<String> list = Arrays.asList(Arrays.copyOf(fields, Math.max(fields.length, 5)));
		for (int i = 0; i < list.size(); i++) {
			list.set(i, StringUtils.trimToEmpty(list.get(i)));
		}

		// Example: COGNOS_IS_ANONYMOUS "true" followed by connection "[url, false, ns, , ]" gives
		// [url, true, ns, "", ""], because a non-empty earlier slot wins over the parsed one.
		List<String> earlier = (List<String>) overridedProperties.get(COGNOS_CONNECTION_KEY);
		for (int i : new int[] { 1, 3, 4 }) {
			if (earlier != null && StringUtils.isNotEmpty(earlier.get(i)))
				list.set(i, earlier.get(i));
		}

		// Picks up credentials that a CREDENTIAL_ID pair stored before any Cognos list existed.
		if (overridedProperties.containsKey("username")) {
			list.set(3, (String) overridedProperties.get("username"));
			overridedProperties.remove("username");
		}
		if (overridedProperties.containsKey("password")) {
			list.set(4, (String) overridedProperties.get("password"));
			overridedProperties.remove("password");
		}
		overridedProperties.put(COGNOS_CONNECTION_KEY, list);
	}

	/**
	 * Strips at most one leading "[" and one trailing "]", each independently, so "[a" becomes
	 * "a".
	 */
	private String removeBrace(String value) {
		if (value.startsWith("["))
			value = value.substring(1);
		if (value.endsWith("]"))
			value = value.substring(0, value.length() - 1);
		return value;
	}

	@SuppressWarnings("unchecked")
	private void translateCognosProps(HashMap<String, Object> overridedProperties, String value, int index) {
		// Creates a five-slot list when none exists, so a later COGNOS_CONNECTION pair can carry
		// this slot over.
		Object existing = overridedProperties.get(COGNOS_CONNECTION_KEY);
		List<Object> list = existing == null ? Arrays.asList("", "", "", "", "") : (List<Object>) existing;

		list.set(index, value);
		overridedProperties.put(COGNOS_CONNECTION_KEY, list);
	}

	/**
	 * Builds [server definition title, username, password] under entity_repository. The credential
	 * id comes from the first node's items when that node has the entity analytics type.
	 */
	private void translateEAProps(HashMap<String, Object> overridedProperties, String value) {

		InputStream inputStream = getResourceStream(value);
		// The resource title, not its content, names the server definition.
		Object eaServerDefName = m_contentRetriever.getResource(value, null, null).getTitle().getValue();

		String credentialIdValue = null;

		ScheduleParameters sp;
		try {
			sp = JaxbHelper.unmarshal(ScheduleParameters.class, new InputStreamReader(inputStream));
			if (sp.getNode().size() > 0) {
				Node node = sp.getNode().get(0);
				if (node.getObjectType().equals(EA_CREDENTIAL_TYPE)) {
					List<Object> lst = node.getNodeItem();
					for (Object n : lst) {
						Simple simpleNode = (Simple) n;
						String objectType = simpleNode.getObjectType();
						String objectValue = simpleNode.getValue();
						// Each matching item overwrites the id, so the last match is used.
						if (objectType.equals(EA_CREDENTIAL_ID))
							credentialIdValue = objectValue;
					}
				}
			}

		} catch (JAXBException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(inputStream);
		}
		// A fresh map holds no connection lists, so translateCredential leaves username and
		// password in it. If no credential id was found, both list entries are null unless
		// translateCredential stored them.
		Map<String, Object> tempMap = new HashMap<String, Object>();
		translateCredential(tempMap, credentialIdValue);
		Object username = tempMap.get("username");
		Object password = tempMap.get("password");

		List<Object> list = Arrays.asList(eaServerDefName, username, password);
		overridedProperties.put(EA_REPO_KEY, list);
	}

	/**
	 * Reads the resource as an ODBC data source and stores only its DSN as "datasource". Any
	 * failure is logged and the key is left out, so conversion continues.
	 */
	private void translateDSN(Map<String, Object> overridedProperties, String dataSourceId) {
		try {
			OdbcDataSource datasource = new OdbcDataSource(getResourceStream(dataSourceId));
			overridedProperties.put("datasource", datasource.getDsn());
		} catch (Exception e) {
			Logger.getLogger(this.getClass()).warn("Error processing override for data source: " + dataSourceId, e);
		}

	}

	/**
	 * Stores username and password, then moves them into a Cognos list (slots 3, 4) or a TM1 list
	 * (last two slots) if one already exists. Otherwise they stay in the map as pending keys.
	 */
	@SuppressWarnings("unchecked")
	private void translateCredential(Map<String, Object> overridedProperties, String credentialId) {
		try {
			UserPasswordCredentials credential = new UserPasswordCredentials(getResourceStream(credentialId));
			overridedProperties.put("username", credential.getUsername());
			overridedProperties.put("password", credential.getPassword());

			if (overridedProperties.containsKey(COGNOS_CONNECTION_KEY)) {
				List<String> values = (List<String>) overridedProperties.get(COGNOS_CONNECTION_KEY);
				values.set(3, (String) overridedProperties.get("username"));
				overridedProperties.remove("username");

				values.set(4, (String) overridedProperties.get("password"));
				overridedProperties.remove("password");
			}

			// If both lists exist, the Cognos block has already removed the keys, so the TM1 slots
			// receive null.
			if (overridedProperties.containsKey(IBM_TM1_CONNECTION_KEY)) {
				List<String> values = (List<String>) overridedProperties.get(IBM_TM1_CONNECTION_KEY);
				values.set(values.size() - 2, (String) overridedProperties.get("username"));
				overridedProperties.remove("username");

				values.set(values.size() - 1, (String) overridedProperties.get("password"));
				overridedProperties.remove("password");
			}
		} catch (Exception e) {
			Logger.getLogger(this.getClass()).warn("Error processing override for credential: " + credentialId, e);
		}

	}

	/**
	 * Fetches resource content by id, passing null for the retriever's two extra arguments.
	 */
	private InputStream getResourceStream(String id) {
		return m_contentRetriever.getResourceStream(id, null, null);
	}
};

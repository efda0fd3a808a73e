/*
 * Tests OverrideHelper, which turns source-node override key/value pairs into node properties and
 * resolves data source and credential ids through a content retriever. An in-memory retriever
 * supplies repository content by id, seeded with one data source and one credential. pair and
 * override build one input shape, and info builds the other, keeping argument order, which the
 * connection-list tests depend on. One test also checks the dependency ids that the builder
 * records for access-plan overrides.
 */
package com.qualara.adv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.qualara.adv.AnalyticDataViewBuilder;
import com.qualara.adv.AnalyticDataViewBuilderFactory;
import com.qualara.adv.DSPBuilder;
import com.qualara.adv.schema.jaxb.BomClassType;
import com.qualara.adv.schema.jaxb.OverrideKeyValuePair;
import com.qualara.adv.schema.jaxb.OverrideKeysType;
import com.qualara.adv.schema.jaxb.PropertyType;
import com.qualara.adv.schema.jaxb.SourceNodeOverride;
import com.qualara.adv.schema.jaxb.SourceNodeOverrideInfo;
import com.qualara.repository.schema.jaxb.IdentificationSpecifier;
import com.qualara.repository.schema.jaxb.Resource;
import com.qualara.repository.schema.jaxb.Title;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class OverrideHelperTest
{
	/**
	 * The repository, held in memory: resource content and titles by id.
	 */
	private static class MemoryRetriever implements IContentRetriever
	{
		/**
		 * Id to text, returned as a UTF-8 stream; an id missing from the map gives null, which is
		 * how unknown ids reach the helper.
		 */
		final Map<String, String> contents = new HashMap<String, String>();
		/**
		 * Only ids listed here yield a Resource, carrying just a title.
		 */
		final Map<String, String> titles = new HashMap<String, String>();

		@Override
		public InputStream getResourceStream(String resourceUri, String authorization, String locale)
		{
			String content = contents.get(resourceUri);
			return content == null ? null : new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
		}

		@Override
		public Resource getResource(String resourceUri, String authorization, String locale)
		{
			if (!titles.containsKey(resourceUri))
			{
				// An unknown id gives null, not an empty resource.
				return null;
			}
			Title title = new Title();
			title.setValue(titles.get(resourceUri));
			Resource resource = new Resource();
			resource.setTitle(title);
			return resource;
		}
	}

	private final MemoryRetriever repo = new MemoryRetriever();
	{
		// An instance initializer, so every test starts from these two entries: key=value text
		// holding a dsn, and one holding user name and password.
		repo.contents.put("ds1", "dsn=SalesDSN\n");
		repo.contents.put("cred1", "username=ann\npassword=secret\n");
	}

	private static PropertyType pair(OverrideKeysType key, String text, String attribute)
	{
		PropertyType p = new PropertyType();
		// The key is stored as the enum constant's name; the tests put an id in either the value
		// or the value attribute.
		p.setKey(key.name());
		p.setValue(text);
		p.setValueAttribute(attribute);
		return p;
	}

	private static SourceNodeOverride override(PropertyType... pairs)
	{
		SourceNodeOverride o = new SourceNodeOverride();
		// The pairs are added in argument order.
		o.getOverrideKeyValuePairs().addAll(Arrays.asList(pairs));
		return o;
	}

	/**
	 * Arguments alternate key, value attribute, so an odd count fails with an index error on the
	 * last key. Pairs keep their order.
	 */
	private Map<String, Object> info(Object... keysAndValues)
	{
		SourceNodeOverrideInfo info = new SourceNodeOverrideInfo();
		for (int i = 0; i < keysAndValues.length; i += 2)
		{
			OverrideKeyValuePair p = new OverrideKeyValuePair();
			p.setKey((OverrideKeysType) keysAndValues[i]);
			p.setValueAttribute((String) keysAndValues[i + 1]);
			info.getOverrideKeyValuePair().add(p);
		}
		return new OverrideHelper(repo).getNodeOverrideProperties(info);
	}

	@Test
	public void dependencyIdsListStreamsWithVersionAndEachIdOnce()
	{
		AnalyticDataViewBuilder builder = AnalyticDataViewBuilderFactory.newInstance();
		BomClassType a = builder.createBomClass("entry", "p", "A");
		builder.createBaseAttribute(a.getClassId(), "id");
		BomClassType b = builder.createBomClass("entry", "p", "B");
		builder.createBaseAttribute(b.getClassId(), "id");
		DSPBuilder plan = builder.buildAccessPlan("plan", null);
		// s1 puts ds1 in the value and cred1 in the attribute.
		plan.buildDataBranch("s1", "/in/s1.str", "L1", "M1", "t1").buildOverride("n1", null,
				new PropertyType[] { pair(OverrideKeysType.DATA_SOURCE_ID, "ds1", null), pair(OverrideKeysType.CREDENTIAL_ID, null, "cred1"),
						pair(OverrideKeysType.TABLE_NAME, "t", null) }, null).mapWith(a, "id", "ID");
		// s2 swaps this: an empty value with ds1 in the attribute, and cred1 in the value.
		plan.buildDataBranch("s2", "/in/s2.str", "L2", "M2", "t2").buildOverride("n2", null,
				new PropertyType[] { pair(OverrideKeysType.DATA_SOURCE_ID, "", "ds1"), pair(OverrideKeysType.CREDENTIAL_ID, "cred1", null) }, null)
				.mapWith(b, "id", "ID");

		List<String> ids = new ArrayList<String>();
		for (IdentificationSpecifier spec : builder.getDependencyIds())
		{
			String id = spec.getIdentifier().getValue();
			if (spec.getVersion() != null)
			{
				// A versioned id prints as id@label/marker.
				id += "@" + spec.getVersion().getLabel() + "/" + spec.getVersion().getMarker();
			}
			ids.add(id);
		}
		// The stream ids carry their version. ds1 and cred1 are referenced by both overrides but
		// appear once each, at the place they were first met.
		assertEquals(Arrays.asList("s1@[L1]/M1", "ds1", "cred1", "s2@[L2]/M2"), ids);
	}

	@Test
	public void overrideKeysMapToNodeProperties()
	{
		// The data source has a null value, so its attribute ds1 is used. The credential has both
		// set, and the expected map shows the value cred1 wins over "ignored".
		Map<String, Object> props = new OverrideHelper(repo).getNodeOverrideProperties(override(
				pair(OverrideKeysType.DATA_SOURCE_ID, null, "ds1"), pair(OverrideKeysType.CREDENTIAL_ID, "cred1", "ignored"),
				pair(OverrideKeysType.TABLE_NAME, "ORDERS", null), pair(OverrideKeysType.FILE_FULL_PATH, "/d/f.csv", null),
				pair(OverrideKeysType.QUERY_DEFINITION, "select 1", null), pair(OverrideKeysType.DATABASE_OBJECT_TYPE, "table", null),
				pair(OverrideKeysType.GS_MAP_SERVICE_URL, "http://maps.invalid", null), pair(OverrideKeysType.GS_MAP_NAME, "m1", null),
				pair(OverrideKeysType.GS_SOURCE_TYPE, "shape", null)));
		Map<String, Object> expected = new HashMap<String, Object>();
		// datasource is the dsn read from ds1, and username and password come from cred1. The
		// remaining keys each map to one property name.
		expected.put("datasource", "SalesDSN");
		expected.put("username", "ann");
		expected.put("password", "secret");
		expected.put("tablename", "ORDERS");
		expected.put("full_filename", "/d/f.csv");
		expected.put("query", "select 1");
		expected.put("mode", "table");
		expected.put("map_service_URL", "http://maps.invalid");
		expected.put("map_id", "m1");
		expected.put("source_type", "shape");
		assertEquals(expected, props);
	}

	@Test
	public void connectionListsTakeTheCredentialInEitherOrder()
	{
		// Five slots: host, anonymous flag, namespace, user, password.
		List<String> cognos = Arrays.asList("host", "false", "ns", "ann", "secret");
		// Credential first: the blank user and password slots are filled from cred1, and the later
		// flag "false" replaces "true".
		assertEquals(cognos, info(OverrideKeysType.CREDENTIAL_ID, "cred1", OverrideKeysType.COGNOS_CONNECTION, "[host, true, ns, , ]",
				OverrideKeysType.COGNOS_IS_ANONYMOUS, "false").get("cognos_connection"));
		// Credential after the connection: the list's own user and password are replaced by the
		// credential's values.
		Map<String, Object> after = info(OverrideKeysType.COGNOS_CONNECTION, "[host, false, ns, x, y]", OverrideKeysType.CREDENTIAL_ID, "cred1");
		assertEquals(cognos, after.get("cognos_connection"));
		// Once a connection list takes the credential, no separate username or password properties
		// are left.
		assertFalse(after.containsKey("username") || after.containsKey("password"));

		// Server list: server name, then user and password.
		List<String> tm1 = Arrays.asList("tm1srv", "ann", "secret");
		assertEquals(tm1, info(OverrideKeysType.CREDENTIAL_ID, "cred1", OverrideKeysType.IBM_TM_1_SERVER, "tm1srv").get("tm1_connection"));
		Map<String, Object> tm1After = info(OverrideKeysType.IBM_TM_1_SERVER, "tm1srv", OverrideKeysType.CREDENTIAL_ID, "cred1",
				OverrideKeysType.IBM_TM_1_VIEW, "v", OverrideKeysType.IBM_TM_1_CUBE, "c", OverrideKeysType.IBM_TM_1_PM_HOST, "pm");
		assertEquals(tm1, tm1After.get("tm1_connection"));
		// View and cube become one list, cube first, whatever order they were given in.
		assertEquals(Arrays.asList("c", "v"), tm1After.get("selected_view"));
		assertEquals("pm", tm1After.get("pm_host"));
		assertFalse(tm1After.containsKey("username") || tm1After.containsKey("password"));
	}

	@Test
	public void cognosFlagBeforeTheConnectionIsKept()
	{
		// A flag given before the connection still overwrites the flag parsed from it.
		assertEquals(Arrays.asList("url", "false", "ns", "u", "p"),
				info(OverrideKeysType.COGNOS_IS_ANONYMOUS, "false", OverrideKeysType.COGNOS_CONNECTION, "[url, true, ns, u, p]").get("cognos_connection"));
		// The flag, then the credential, then the connection: both fill-ins apply.
		assertEquals(Arrays.asList("url", "false", "ns", "ann", "secret"), info(OverrideKeysType.COGNOS_IS_ANONYMOUS, "false",
				OverrideKeysType.CREDENTIAL_ID, "cred1", OverrideKeysType.COGNOS_CONNECTION, "[url, true, ns, , ]").get("cognos_connection"));
	}

	@Test
	public void entityRepositoryReadsCredentialIdFromScheduleParameters()
	{
		repo.titles.put("ea1", "EA server");
		// Inside the node, only the simple element with the credential object type is read as the
		// credential id; the other simple element is skipped.
		repo.contents.put("ea1", "<scheduleParameters><node objectType=\"Server.EntityAnalytics\">"
				+ "<simple objectType=\"Other\">x</simple>"
				+ "<simple objectType=\"Server.EntityAnalytics.Crendential\">cred1</simple></node></scheduleParameters>");
		Map<String, Object> props = info(OverrideKeysType.ENTITY_ANALYTIC_REPOSITORY, "ea1");
		// Title, user and password in one list; size 1 shows nothing else was added.
		assertEquals(Arrays.asList("EA server", "ann", "secret"), props.get("entity_repository"));
		assertEquals(1, props.size());
	}

	@Test
	public void unresolvableIdsLeaveNoEntry()
	{
		// Unknown data source and credential ids add no properties, while the table name still
		// passes through.
		Map<String, Object> props = new OverrideHelper(repo).getNodeOverrideProperties(override(
				pair(OverrideKeysType.DATA_SOURCE_ID, "nope", null), pair(OverrideKeysType.CREDENTIAL_ID, "nope", null),
				pair(OverrideKeysType.TABLE_NAME, "T", null)));
		assertEquals(Collections.singletonMap("tablename", "T"), props);
	}
}

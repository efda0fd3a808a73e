/*
 * Tests the modeler service against a stream description given as key=value text, plus two
 * delimited files that are written into a fresh temporary folder before each test. Every test
 * builds a new stream in which source src reads the path it is handed and source src2 reads the
 * others file. The service then lists sources, terminals and columns, or returns rows, from that
 * stream. The server-info tests pass a bare file name, which can only be found through the data
 * directory, here the temp folder. One test uses an in-memory H2 database, and the last checks the
 * credential held by a session.
 */
package com.qualara.adv.internal.ext.modeler.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.qualara.adv.ext.modeler.AnalyticObjectModelerInterface;
import com.qualara.adv.ext.modeler.DataRetrieveException;
import com.qualara.adv.ext.modeler.ModelerServerInfo;
import com.qualara.adv.ext.modeler.ServerCredential;
import com.qualara.adv.schema.jaxb.DatabaseObjectFilter;
import com.qualara.adv.schema.jaxb.StreamNodeField;
import com.qualara.adv.schema.jaxb.StreamNodeMetadata;
import com.qualara.adv.schema.jaxb.StreamSourceNode;
import com.qualara.adv.schema.jaxb.StreamTerminalNode;
import com.qualara.adv.util.SPIServiceWrapper;
import com.qualara.psapi.core.ASCredentialDescriptor;
import com.qualara.psapi.session.LocalSession;
import com.qualara.psapi.session.Session;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The modeler service on stream and delimited files written to a temp folder. */
public class ModelerServiceTest {

	/**
	 * JUnit creates a new folder before each test and deletes it afterwards, so file paths change
	 * per test and must be read from customers and others, never fixed.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The AS credential is reset to null in the last test's finally block, so any service state it
	 * sets does not reach other tests.
	 */
	private final AnalyticObjectModelerInterface modeler = SPIServiceWrapper.getModelerService();

	/**
	 * Absolute paths of the two files, set again by writeFiles before every test.
	 */
	private String customers, others;

	@Before
	public void writeFiles() throws IOException {
		// Three data rows; later expectations come from them, e.g. the age range [28, 51] is the
		// minimum and maximum of 34, 51 and 28.
		customers = write("customers.csv", "id,name,vip,age,joined\n1,Ann,Y,34,2020-01-15\n2,Bob,N,51,2021-06-30\n3,Cy,N,28,2019-03-01\n");
		// Only two rows, so each column has two distinct values, which the tests expect to be
		// measured as Flag.
		others = write("others.csv", "id,name\n7,Dee\n8,Eve\n");
	}

	/**
	 * Writes the text as UTF-8 directly under the folder root and returns the path that goes into
	 * a full_filename property.
	 */
	private String write(String name, String text) throws IOException {
		File file = new File(folder.getRoot(), name);
		FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
		return file.getPath();
	}

	/** src and src2 feed merge, which passes src on to the table tab and the builder model; both has two inputs. */
	private InputStream stream(String customersFile) {
		// Lists node ids, then each node's type and properties, then edges as from>to pairs.
		// customersFile is inserted unchanged, so a relative name can test resolution against the
		// data directory.
		String text = "processors=src,src2,merge,tab,model,both\n"
				+ "src.type=delimitedfile\nsrc.name=customers\nsrc.label=Customers\nsrc.property.full_filename=" + customersFile + "\n"
				+ "src2.type=delimitedfile\nsrc2.property.full_filename=" + others + "\n"
				+ "merge.type=process\ntab.type=table\nmodel.type=modelbuilder\nboth.type=table\n"
				+ "links=src>merge,src2>merge,merge>tab,merge>model,src>both,src2>both\n";
		// A new stream per call, so every service call reads the description from its start.
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * One string per field, "name storage measurement role values", where values prints as a list,
	 * e.g. [1, 3].
	 */
	private static List<String> fields(List<StreamNodeField> fields) {
		List<String> texts = new ArrayList<String>();
		for (StreamNodeField field : fields) {
			texts.add(field.getName() + " " + field.getStorage() + " " + field.getMeasurement() + " " + field.getRole() + " " + field.getValues());
		}
		return texts;
	}

	/**
	 * Uses the temp folder as data directory so a bare customers.csv can be found there; ssl and
	 * sso vary per loop step.
	 */
	private ModelerServerInfo serverInfo(boolean ssl, boolean sso) {
		ModelerServerInfo info = new ModelerServerInfo();
		info.setHost("localhost");
		info.setPort(28000);
		info.setDataDirectory(folder.getRoot().getPath());
		info.setUseSSL(ssl);
		info.setUseSSO(sso);
		return info;
	}

	@Test
	public void listSourceNodesGivesTheSourcesUpstreamWithFieldsAndMetadata() {
		Map<String, StreamSourceNode> sources = new HashMap<String, StreamSourceNode>();
		// Walking upstream from tab goes through merge to src and src2; both lies downstream of
		// the sources, not upstream of tab.
		for (StreamSourceNode source : modeler.listSourceNodes(stream(customers), "tab")) {
			sources.put(source.getNodeId(), source);
		}
		// merge is a process, not a source, so only the two file nodes count.
		assertEquals(2, sources.size());
		StreamSourceNode source = sources.get("src");
		assertEquals("Customers customers delimitedfile", source.getLabel() + " " + source.getName() + " " + source.getType());
		// Three distinct names give Set, the two vip values give Flag, and numeric and date
		// columns give Range with their minimum and maximum.
		assertEquals(Arrays.asList("id Integer Range Input [1, 3]", "name String Set Input [Ann, Bob, Cy]", "vip String Flag Input [N, Y]",
				"age Integer Range Input [28, 51]", "joined Date Range Input [2019-03-01, 2021-06-30]"), fields(source.getStreamNodeField()));
		StreamNodeMetadata file = source.getStreamNodeMetadata().get(0);
		// The metadata entry repeats src's full_filename property together with its type.
		assertEquals("full_filename string " + customers, file.getKey() + " " + file.getType() + " " + file.getValue());
		// With only two values per column, even the numeric id is measured as Flag [7, 8].
		assertEquals("[id Integer Flag Input [7, 8], name String Flag Input [Dee, Eve]]", fields(sources.get("src2").getStreamNodeField()).toString());
	}

	@Test
	public void listTerminalNodesSkipsModelBuildersAndNodesWithSeveralInputs() {
		// model is a model builder and both has two inputs, so tab is the only terminal left.
		StreamTerminalNode[] plain = modeler.listTerminalNodes(stream(customers));
		StreamTerminalNode[] withModel = modeler.listTerminalNodesWithDataModel(stream(customers));
		assertEquals(1, plain.length);
		assertEquals("tab table", plain[0].getNodeId() + " " + plain[0].getType());
		assertEquals("vip String Flag Input [N, Y]", fields(plain[0].getStreamNodeField()).get(2));
		// The plain listing leaves the data model null; only the with-model variant fills it with
		// XML column elements.
		assertNull(plain[0].getNodeDataModel());
		assertEquals(1, withModel.length);
		// The model text itself is the failure message, so a mismatch shows the whole XML.
		assertTrue(withModel[0].getNodeDataModel(), withModel[0].getNodeDataModel()
				.contains("<column name=\"vip\" storage=\"String\" measure=\"Flag\" role=\"Input\"><value>N</value><value>Y</value></column>"));
	}

	@Test
	public void getDataGivesAtMostMaxRowRowsOfTheNodeOrOfAnOverriddenFile() throws DataRetrieveException {
		// maxRow 2 cuts the three data rows to two. Each cell is {column, value, type}, so cell 3
		// of the first row is age 34 as a Long.
		List<Object[]> rows = modeler.getData(stream(customers), "tab", 2, null, null);
		assertEquals(2, rows.size());
		assertArrayEquals(new Object[] {"age", 34L, Long.class}, (Object[]) rows.get(0)[3]);
		// Overrides are keyed by node id, then property. This one replaces src's file with others,
		// so tab yields the Dee and Eve rows, and row 1, cell 1 is name Eve.
		Map<String, Map<String, Object>> overrides = Collections.singletonMap("src", Collections.<String, Object>singletonMap("full_filename", others));
		rows = modeler.getData(stream(customers), "tab", overrides, 10, null, null);
		assertEquals(2, rows.size());
		assertArrayEquals(new Object[] {"name", "Eve", String.class}, (Object[]) rows.get(1)[1]);
		// a node that is not a table, here a source, gets a table attached
		assertEquals("Dee", ((Object[]) modeler.getData(stream(customers), "src2", 10, null, null).get(0)[1])[1]);
	}

	@Test
	public void getDataWithServerInfoAndCredentialReadsTheServerDataDirectory() throws DataRetrieveException {
		ServerCredential credential = new ServerCredential();
		credential.setUsername("user");
		credential.setPassword("password");
		// A one-byte token is set so the SSO variant has a credential to use.
		credential.setSsoToken(new byte[] {1});
		// Tries plain, SSL-only and SSO-only server info; each must find all three rows.
		for (boolean[] sslSso : new boolean[][] {{false, false}, {true, false}, {false, true}}) {
			// The stream holds only the relative name, so success here depends on the server data
			// directory being applied.
			assertEquals(3, modeler.getData(stream("customers.csv"), "tab", 10, serverInfo(sslSso[0], sslSso[1]), credential).size());
		}
	}

	@Test
	public void getDataFailsForAnUnknownNodeOrServerInfoWithoutCredential() {
		// An unknown node id fails with the checked exception instead of returning no rows.
		assertThrows(DataRetrieveException.class, () -> modeler.getData(stream(customers), "nope", 10, null, null));
		// without a credential the server info is not used, so the relative file name is not found
		assertThrows(DataRetrieveException.class, () -> modeler.getData(stream("customers.csv"), "tab", 10, serverInfo(false, false), null));
	}

	@Test
	public void listColumnsGivesOutputColumnsOrTheInputColumnsOfATerminal() {
		// src2 is a source, so its own output columns are listed; tab is a terminal, so its input
		// columns are listed, the five that merge passes on from src.
		assertEquals(Arrays.asList("id", "name"), modeler.listColumns(stream(customers), "src2"));
		assertEquals(Arrays.asList("id", "name", "vip", "age", "joined"), modeler.listColumns(stream(customers), "tab"));
	}

	@Test
	public void listDataBaseTableNamesListsTheTablesTheFilterChooses() throws SQLException {
		// The named in-memory database lives as long as this connection stays open, so the
		// service's own connection to the same URL sees the objects.
		String url = "jdbc:h2:mem:modeler";
		try (Connection db = DriverManager.getConnection(url, "sa", ""); Statement statement = db.createStatement()) {
			statement.execute("create table ORDERS(ID int)");
			statement.execute("create view BIG_ORDERS as select * from ORDERS where ID > 5");
			statement.execute("create synonym ORD for ORDERS");
			// With a null filter, containsAll is used because other objects may also be listed.
			assertTrue(modeler.listDataBaseTableNames(url, "sa", "", null, null).containsAll(Arrays.asList("ORDERS", "BIG_ORDERS", "ORD")));
			DatabaseObjectFilter filter = new DatabaseObjectFilter();
			filter.setSchemaName("PUBLIC");
			filter.setIncludeViews(false);
			filter.setIncludeSynonyms(false);
			// The PUBLIC schema with views and synonyms excluded leaves only the base table.
			assertEquals(Arrays.asList("ORDERS"), modeler.listDataBaseTableNames(url, "sa", "", null, filter));
		}
	}

	@Test
	public void getPSAPISessionCarriesTheASCredentialAsItWasSet() {
		ServerCredential credential = new ServerCredential();
		credential.setUsername("as");
		credential.setPassword("secret");
		modeler.setASServerCredential(credential);
		Session session = modeler.getPSAPISession();
		try {
			// The password is changed after the session was made, and the assertion still expects
			// the value that was set, so the session must not see later changes.
			credential.setPassword("changed");
			ASCredentialDescriptor given = ((LocalSession) session).getASCredentialDescriptor();
			assertEquals("as secret", given.getUserName() + " " + given.getPassword());
		} finally {
			// The session is closed and the credential cleared even when the assertion fails.
			session.close();
			modeler.setASServerCredential(null);
		}
	}
}

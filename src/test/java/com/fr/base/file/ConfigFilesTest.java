/*
 * Checks that the configuration and data source managers, saved through a local env on a temporary
 * folder, read back equal when a fresh env on the same folder loads them. setUp creates the folder
 * with a resources subfolder and installs a LocalEnv on it as the current env in the shared
 * FRContext, and tearDown clears it again. The round-trip test writes both managers, swaps in a
 * new env, and compares what the reloaded managers return field by field. The second test needs no
 * env and works on a bare data source manager.
 */
package com.fr.base.file;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.fr.base.FRContext;
import com.fr.base.Style;
import com.fr.base.dav.LocalEnv;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.report.parameter.Parameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A server started on an env folder reads its configuration and data source files from
 * resources/, and what it saves there reads back the same.
 */
public class ConfigFilesTest {

	/**
	 * JUnit creates a fresh folder before each test and deletes it afterwards, so files written by
	 * one test never reach another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File home;

	@Before
	public void setUp() throws Exception {
		home = folder.getRoot();
		// The subfolder is made before the env is created, and the round-trip test later expects
		// the config file to be inside it.
		new File(home, "resources").mkdirs();
		FRContext.setCurrentEnv(new LocalEnv(home.getAbsolutePath()));
	}

	@After
	public void tearDown() {
		// Clearing the current env stops later code that goes through the shared FRContext from
		// using an env on a folder that is deleted after the test.
		FRContext.setCurrentEnv(null);
	}

	@Test
	public void testConfigAndDatasourceSavedToResourcesReadBack() throws Exception {
		ConfigManager config = FRContext.getConfigManager();
		config.setServletMapping("/report/*");
		config.setConcurrency(7);
		config.setServerCharset("GBK");
		// Alignment 4 and a red top border make the style differ from the plain instance, so an
		// equal read-back shows those attributes were written.
		Style style = Style.getInstance().deriveHorizontalAlignment(4).deriveBorderTop(1, java.awt.Color.red);
		config.putStyle("title", style);
		config.setGlobal_Parameters(new Parameter[]{new Parameter("year", new Integer(2009))});
		assertTrue(FRContext.getCurrentEnv().writeResource(config));

		DatasourceManager ds = FRContext.getDatasourceManager();
		ds.putConnection("db", new JDBCDatabaseConnection("org.h2.Driver", "jdbc:h2:mem:x", "sa", "pw"));
		EmbeddedTableData table = new EmbeddedTableData();
		table.addColumn("name");
		table.addColumn("amount");
		// The first row holds characters that are special in XML, and the second row has a null
		// amount, so the final table comparison covers both.
		table.addRow(new Object[]{"a & <b>", new Double(1.5)});
		table.addRow(new Object[]{"c", null});
		ds.putTableData("t", table);
		assertTrue(FRContext.getCurrentEnv().writeResource(ds));

		// fileName() is relative to resources/, so this proves the write landed in the env folder.
		assertTrue(new File(home, "resources/" + config.fileName()).isFile());

		// a new env on the same folder forgets the managers; they are read from the files again
		FRContext.setCurrentEnv(new LocalEnv(home.getAbsolutePath()));
		ConfigManager read = FRContext.getConfigManager();
		// A different instance shows the manager was read again from the files, not kept in memory
		// from before the env swap.
		assertTrue(read != config);
		assertEquals("/report/*", read.getServletMapping());
		assertEquals(7, read.getConcurrency());
		assertEquals("GBK", read.getServerCharset());
		assertEquals(style, read.getStyle("title"));
		assertTrue(read.hasStyle());
		assertEquals(1, read.getGlobal_Parameters().length);
		assertEquals("year", read.getGlobal_Parameters()[0].getName());
		assertEquals(new Integer(2009), read.getGlobal_Parameters()[0].getValue());

		DatasourceManager readDs = FRContext.getDatasourceManager();
		assertEquals(new JDBCDatabaseConnection("org.h2.Driver", "jdbc:h2:mem:x", "sa", "pw"), readDs.getConnection("db"));
		assertEquals(table, readDs.getTableData("t"));
	}

	@Test
	public void testPuttingNullRemovesTheName() {
		DatasourceManager ds = new DatasourceManager();
		ds.putTableData("t", new EmbeddedTableData());
		// Putting null under an existing name is expected to drop that name, leaving the iterator
		// empty rather than holding a null entry.
		ds.putTableData("t", null);
		assertFalse(ds.getTableDataNameIterator().hasNext());
		ds.putConnection("db", new JDBCDatabaseConnection("org.h2.Driver", "jdbc:h2:mem:x", "sa", "pw"));
		ds.putConnection("db", null);
		assertFalse(ds.getConnectionNameIterator().hasNext());
	}
}

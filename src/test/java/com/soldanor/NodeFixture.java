package com.soldanor;

import com.soldanor.importer.DistributionNode;
import com.soldanor.utilities.DBUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Test helpers: packages zipped from src/test/packages, the test database emptied, and queries
 * against it. The tests' working directory is src/test/run.
 */
public final class NodeFixture {

	/** Zips ../packages/&lt;name&gt; into folder/fileName; each pair of replacements edits the manifest. */
	public static File zipPackage(String name, File folder, String fileName, String... manifestEdits) throws Exception {
		Path source = new File("../packages/" + name).toPath();
		File zip = new File(folder, fileName);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)); Stream<Path> files = Files.walk(source)) {
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
				byte[] data = Files.readAllBytes(file);
				if (file.getFileName().toString().equals("!MANIFEST")) {
					String manifest = new String(data, StandardCharsets.UTF_8);
					for (int i = 0; i < manifestEdits.length; i += 2)
						manifest = manifest.replace(manifestEdits[i], manifestEdits[i + 1]);
					data = manifest.getBytes(StandardCharsets.UTF_8);
				}
				out.putNextEntry(new ZipEntry(source.relativize(file).toString().replace(File.separatorChar, '/')));
				out.write(data);
			}
		}
		return zip;
	}

	/** Empties every table of the test database and the node's folders. */
	public static void reset() throws Exception {
		try (Connection conn = DBUtilities.getConnection(DistributionNode.DATABASE_CONFIG)) {
			List<String> tables = new ArrayList<String>();
			try (ResultSet res = conn.createStatement().executeQuery("show tables")) {
				while (res.next())
					tables.add(res.getString(1));
			}
			for (String table : tables)
				conn.createStatement().execute("truncate table " + table);
			conn.commit();
		}
		for (String folder : new String[] { "incoming", "pending", "reports" })
			for (File file : new File(folder).listFiles())
				if (!file.getName().equals(".gitkeep"))
					file.delete();
	}

	/** The rows of a query, each row's columns joined by '|'. */
	public static List<String> rows(String sql, Object... params) throws Exception {
		List<String> rv = new ArrayList<String>();
		try (Connection conn = DBUtilities.getConnection(DistributionNode.DATABASE_CONFIG);
				PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			try (ResultSet res = ps.executeQuery()) {
				while (res.next()) {
					StringBuilder sb = new StringBuilder();
					for (int c = 1; c <= res.getMetaData().getColumnCount(); c++)
						sb.append(c > 1 ? "|" : "").append(res.getString(c));
					rv.add(sb.toString());
				}
			}
		}
		return rv;
	}

	public static void execute(String sql, Object... params) throws Exception {
		try (Connection conn = DBUtilities.getConnection(DistributionNode.DATABASE_CONFIG);
				PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			ps.execute();
			conn.commit();
		}
	}
}

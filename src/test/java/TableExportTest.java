/*
 * Runs plain table exports against the database and checks the archive name, its encryption and
 * the unzipped text. A name is a prefix, the fifth argument, a timestamp, the table name and the
 * row count: ALL for a whole table, DIF for a WHERE or LIMIT export, REM for a deletion table,
 * ADDL for DDL. The twelfth argument picks a plain archive ("1") or an AES-256 one ("0"). Tests
 * that run more than once give each run its own folder, so each listing and printed path shows
 * only that run's file.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.util.Zip4jConstants;

/** Full, WHERE, DDL and LIMIT exports, and the naming and zip rules they share. */
class TableExportTest extends ExportTestSupport {

	@TempDir
	Path tmp;

	@Test
	void fullTableExportEscapesValuesAndCountsRowsInTheName() throws Exception {
		settings(tmp);
		sql("TRUNCATE kind_theme",
				"INSERT INTO kind_theme VALUES (1, E'a\\tb', NULL, 1, E'l1\\nl2', NULL), (2, E'c\\\\d', 2, 0, E'x\\r\\ny', NULL)");
		String out = run(tmp.toString(), "KIND_THEME", "", "", "-1", "", "", "", "", "", "", "0");
		Path zip = printed(out, ".ZIP");
		assertTrue(zip.getFileName().toString().matches("ALL--\\d{8}-\\d{6}-KIND_THEME-2\\.ZIP"), zip.toString());
		assertTrue(out.endsWith("All OK!!\n"), out);
		assertEquals("1\ta\\tb\t\\N\t1\tl1\\nl2\t\\N\n"
				+ "2\tc\\\\d\t2\t0\tx\\r\\ny\t\\N\n", unzip(zip, tmp.resolve("x")));
	}

	@Test
	void whereExportIsDifAndDelTablesAreRem() throws Exception {
		settings(tmp);
		sql("TRUNCATE book_find", "TRUNCATE del_book",
				"INSERT INTO book_find VALUES (1, NULL), (2, NULL), (3, NULL)", "INSERT INTO del_book VALUES (7), (8)");
		// "bookid >= 2" keeps two of the three rows, giving the DIF name ending in -2.
		Path dif = printed(run(folder(tmp, "a"), "BOOK_FIND", "bookid >= 2", "", "-1"), ".ZIP");
		assertTrue(dif.getFileName().toString().matches("DIF--\\d{8}-\\d{6}-BOOK_FIND-2\\.ZIP"), dif.toString());
		assertEquals("2\t\\N\n3\t\\N\n", unzip(dif, tmp.resolve("x")));
		// A WHERE export of a deletion table gets REM instead of DIF.
		Path rem = printed(run(folder(tmp, "b"), "DEL_BOOK", "bookid = 8", "", "-1"), ".ZIP");
		assertTrue(rem.getFileName().toString().matches("REM--\\d{8}-\\d{6}-DEL_BOOK-1\\.ZIP"), rem.toString());
		assertEquals("8\n", unzip(rem, tmp.resolve("y")));
	}

	@Test
	void viewAndCustPrefixesAreDroppedFromNames() throws Exception {
		settings(tmp);
		sql("TRUNCATE kind_ren", "INSERT INTO kind_ren VALUES (1, NULL)",
				"CREATE OR REPLACE VIEW v_kind_ren AS SELECT * FROM kind_ren",
				"CREATE TABLE IF NOT EXISTS cust_kind_ren (LIKE kind_ren)", "TRUNCATE cust_kind_ren", "INSERT INTO cust_kind_ren VALUES (2, NULL)");
		// V_ is dropped while the case stays; cust_ is dropped too and the lower case kept, yet
		// the rows come from cust_kind_ren, shown by the value 2 rather than 1.
		Path v = printed(run(folder(tmp, "a"), "V_KIND_REN", "", "", "-1"), ".ZIP");
		assertTrue(v.getFileName().toString().matches("ALL--\\d{8}-\\d{6}-KIND_REN-1\\.ZIP"), v.toString());
		Path cust = printed(run(folder(tmp, "b"), "cust_kind_ren", "", "", "-1"), ".ZIP");
		assertTrue(cust.getFileName().toString().matches("ALL--\\d{8}-\\d{6}-kind_ren-1\\.ZIP"), cust.toString());
		assertEquals("2\t\\N\n", unzip(cust, tmp.resolve("x")));
	}

	@Test
	void noEncriptOneGivesAPlainZipAnythingElseAes256() throws Exception {
		settings(tmp);
		sql("TRUNCATE kind_ren", "INSERT INTO kind_ren VALUES (1, NULL)");
		ZipFile plain = new ZipFile(printed(run(folder(tmp, "a"), "KIND_REN", "", "", "-1", "", "", "", "", "", "", "1"), ".ZIP").toFile());
		assertFalse(plain.isEncrypted());
		ZipFile aes = new ZipFile(printed(run(folder(tmp, "b"), "KIND_REN", "", "", "-1", "", "", "", "", "", "", "0"), ".ZIP").toFile());
		FileHeader h = (FileHeader) aes.getFileHeaders().get(0);
		assertTrue(aes.isEncrypted());
		assertEquals(Zip4jConstants.ENC_METHOD_AES, h.getEncryptionMethod());
		assertEquals(Zip4jConstants.AES_STRENGTH_256, h.getAesExtraDataRecord().getAesStrength());
	}

	@Test
	void ddlWritesDropAndCreateWithoutACommaAfterTheLastColumn() throws Exception {
		settings(tmp);
		// The env value 21 becomes the suffix of the temporary table name in the DDL.
		sql("TRUNCATE env", "INSERT INTO env VALUES ('21')");
		Path zip = printed(run(tmp.toString(), "DDL", "", "", "-1", "KIND_REN"), ".ZIP");
		assertTrue(zip.getFileName().toString().matches("ADDL--\\d{8}-\\d{6}-KIND_REN-1\\.ZIP"), zip.toString());
		// Every column line except the last ends with a comma, and the statement ends by setting
		// the owner.
		assertEquals("DROP TABLE IF EXISTS tmp_kind_ren_21; \n"
				+ "CREATE TABLE tmp_kind_ren_21( \n"
				+ "kindid   integer ,\n"
				+ "upd_timestamp   timestamp without time zone \n"
				+ "); \n"
				+ "ALTER TABLE tmp_kind_ren_21  OWNER TO libmax_user; \n", unzip(zip, tmp.resolve("x")));
	}

	@Test
	void ddlThatCannotRenameItsFileKeepsItAndFails() throws Exception {
		settings(tmp);
		String dir = folder(tmp, "a");
		SimpleDateFormat d = new SimpleDateFormat("yyyyMMdd-HHmmss");
		long now = System.currentTimeMillis();
		// One directory is made for each timestamp name the DDL file could be renamed to during
		// the next ten seconds, so the rename fails whatever second the run ends in; the run must
		// then fail and leave its file ending in -KIND_REN.SQL.
		for (int s = 0; s < 10; s++) {
			Files.createDirectories(Path.of(dir, "ADDL--" + d.format(new Date(now + s * 1000L)) + "-KIND_REN-1.SQL"));
		}
		String out = run(dir, "DDL", "", "", "-1", "KIND_REN");
		assertFalse(out.contains("All OK!!"), out);
		assertEquals(1, new File(dir).list((f, n) -> n.endsWith("-KIND_REN.SQL")).length);
	}

	@Test
	void limitModeExportsOnePage() throws Exception {
		settings(tmp);
		sql("TRUNCATE kind_ren", "INSERT INTO kind_ren VALUES (4, NULL), (1, NULL), (3, NULL), (2, NULL)");
		// In LIMIT mode the second argument gives the limit text, the third the sort column and
		// the sixth the table: keys 1 to 4 sorted, skip 1, take 2, gives 2 and 3.
		Path zip = printed(run(tmp.toString(), "LIMIT", "LIMIT 2 OFFSET 1", "kindid", "-1", "KIND_REN"), ".ZIP");
		assertTrue(zip.getFileName().toString().matches("DIF--\\d{8}-\\d{6}-KIND_REN-2\\.ZIP"), zip.toString());
		assertEquals("2\t\\N\n3\t\\N\n", unzip(zip, tmp.resolve("x")));
	}

	@Test
	void limitModeBookPagesWithinTheRequestedRange() throws Exception {
		settings(tmp, "no_jpimage", "0", "write_file_cnt", "2");
		sql("TRUNCATE book", "INSERT INTO book VALUES (5, NULL, NULL), (3, NULL, NULL), (1, NULL, NULL), (4, NULL, NULL), (2, NULL, NULL)");
		// With write_file_cnt 2, LIMIT 3 OFFSET 1 over keys 1 to 5 must still give exactly 2, 3
		// and 4.
		Path zip = printed(run(tmp.toString(), "LIMIT", "LIMIT 3 OFFSET 1", "bookid", "-1", "BOOK"), ".ZIP");
		assertTrue(zip.getFileName().toString().endsWith("-BOOK-3.ZIP"), zip.toString());
		assertEquals("2\t\\N\t\\N\n3\t\\N\t\\N\n4\t\\N\t\\N\n", unzip(zip, tmp.resolve("x")));
	}

	@Test
	void limitModeMagazineKeepsASpaceBeforeTheLimit() throws Exception {
		settings(tmp);
		sql("TRUNCATE magazine", "INSERT INTO magazine VALUES (7, NULL), (8, NULL), (9, NULL)");
		// With no sort column only the count is checked: 2 of the 3 rows.
		Path zip = printed(run(tmp.toString(), "LIMIT", "LIMIT 2 OFFSET 0", "", "-1", "MAGAZINE"), ".ZIP");
		assertTrue(zip.getFileName().toString().endsWith("-MAGAZINE-2.ZIP"), zip.toString());
	}

	@Test
	void aTableNameHoldingZipKeepsItsNameInExportAndDdl() throws Exception {
		settings(tmp);
		// A table whose name contains ZIP keeps it whole in both the export name and the DDL name,
		// and the printed file exists.
		sql("CREATE TABLE IF NOT EXISTS zipcode (code text)", "TRUNCATE zipcode", "INSERT INTO zipcode VALUES ('100')");
		Path zip = printed(run(folder(tmp, "a"), "ZIPCODE", "", "", "-1"), ".ZIP");
		assertTrue(zip.getFileName().toString().matches("ALL--\\d{8}-\\d{6}-ZIPCODE-1\\.ZIP"), zip.toString());
		assertTrue(Files.exists(zip));
		Path ddl = printed(run(folder(tmp, "b"), "DDL", "", "", "-1", "ZIPCODE"), ".ZIP");
		assertTrue(ddl.getFileName().toString().matches("ADDL--\\d{8}-\\d{6}-ZIPCODE-1\\.ZIP"), ddl.toString());
		assertTrue(Files.exists(ddl));
	}
}

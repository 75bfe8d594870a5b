/*
 * Exercises the table export paths chosen by the sixth argument, the settings and the table name,
 * each against real tables that sql() empties and refills first. Every test finds the archive
 * through the printed path and compares the unzipped text, which has tab-separated columns with
 * NULL written as \N. The number at the end of an archive name is the count of exported rows.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The table export's branches: incremental, deletion, key list, tablet, send target, COPY, HIST, paging. */
class TableExportBranchesTest extends ExportTestSupport {

	@TempDir
	Path tmp;

	@Test
	void incrementalExportTakesRowsMissingOrChangedInXfindSend() throws Exception {
		settings(tmp);
		// The sent copy holds row 1 unchanged, row 2 with a different timestamp, and no row 3, so
		// rows 2 and 3 are exported and the name ends in -2.
		sql("TRUNCATE book_find", "TRUNCATE xfind_send_book_find",
				"INSERT INTO book_find VALUES (1, '2026-01-01'), (2, '2026-02-02'), (3, '2026-03-03')",
				"INSERT INTO xfind_send_book_find VALUES (1, '2026-01-01'), (2, '2026-01-01')");
		Path zip = printed(run(tmp.toString(), "BOOK_FIND", "", "", "-1", "upd_timestamp"), ".ZIP");
		assertTrue(zip.getFileName().toString().endsWith("-BOOK_FIND-2.ZIP"), zip.toString());
		assertEquals("2\t2026-02-02 00:00:00\n3\t2026-03-03 00:00:00\n", unzip(zip, tmp.resolve("x")));
	}

	@Test
	void deletionListHoldsEachDeletedKeyOnce() throws Exception {
		settings(tmp);
		sql("TRUNCATE book", "TRUNCATE xfind_send_book",
				"INSERT INTO book VALUES (1, NULL, NULL)", "INSERT INTO xfind_send_book VALUES (1, NULL, NULL), (3, NULL, NULL), (4, NULL, NULL)");
		Path zip = printed(run(tmp.toString(), "DEL_BOOK", "", "", "-1", "upd_timestamp"), ".ZIP");
		assertTrue(zip.getFileName().toString().endsWith("-DEL_BOOK-2.ZIP"), zip.toString());
		assertEquals("3\n4\n", unzip(zip, tmp.resolve("x")));
	}

	@Test
	void incrementalKindTablesCompareKindid() throws Exception {
		settings(tmp);
		// Rows are matched on kindid: key 2 is missing from the sent copy, so only that row is
		// exported.
		sql("TRUNCATE kind_expression", "TRUNCATE xfind_send_kind_expression",
				"INSERT INTO kind_expression VALUES (1, '2026-01-01'), (2, '2026-01-01')", "INSERT INTO xfind_send_kind_expression VALUES (1, '2026-01-01')");
		Path zip = printed(run(tmp.toString(), "KIND_EXPRESSION", "", "", "-1", "upd_timestamp"), ".ZIP");
		assertEquals("2\t2026-01-01 00:00:00\n", unzip(zip, tmp.resolve("x")));
	}

	@Test
	void incrementalMUserTakesItsRowsByUseridWithTheMaskedColumns() throws Exception {
		settings(tmp);
		// u1 is identical in both tables, so only u2 is exported; in the expected line the last
		// column is \N even though the row holds a value there.
		sql("TRUNCATE m_user", "TRUNCATE xfind_send_m_user",
				"INSERT INTO m_user VALUES ('u1', 1, 1, 'a@x', NULL, NULL, 5, NULL, NULL, '2026-01-01'), ('u2', 2, 1, 'c@x', 'd@x', NULL, 6, '2026-01-01', NULL, '2026-02-01')",
				"INSERT INTO xfind_send_m_user SELECT * FROM m_user WHERE userid = 'u1'");
		Path zip = printed(run(tmp.toString(), "M_USER", "", "", "-1", "upd_timestamp"), ".ZIP");
		assertEquals("u2\t2\t1\tc@x\td@x\t\\N\t6\t2026-01-01\t\\N\t\\N\n", unzip(zip, tmp.resolve("x")));
	}

	@Test
	void keyListExportTakesTheRowsOfTheListedKeys() throws Exception {
		settings(tmp);
		// keylist gives 3 before 2, and the output keeps that order and leaves out key 1, so rows
		// follow the list rather than the key order.
		sql("CREATE TABLE IF NOT EXISTS keylist (bookid integer)", "TRUNCATE keylist", "TRUNCATE book_review",
				"INSERT INTO keylist VALUES (3), (2)", "INSERT INTO book_review VALUES (1, NULL), (2, NULL), (3, NULL)");
		Path zip = printed(run(tmp.toString(), "BOOK_REVIEW", "", "", "-1", "keylist"), ".ZIP");
		assertTrue(zip.getFileName().toString().endsWith("-BOOK_REVIEW-2.ZIP"), zip.toString());
		assertEquals("3\t\\N\n2\t\\N\n", unzip(zip, tmp.resolve("x")));
		// CALEN has no key query: the keys are not written as its rows
		sql("TRUNCATE calen", "INSERT INTO calen VALUES (9)");
		String calen = folder(tmp, "calen");
		// With the same key list, CALEN still reports success but writes nothing into its folder.
		assertTrue(run(calen, "CALEN", "", "", "-1", "keylist").endsWith("All OK!!\n"));
		assertEquals(0, tmp.resolve("calen").toFile().list().length);
	}

	@Test
	void tabletOptionNamesXfindTablesAndUsesLibcdAndTheMasterColumns() throws Exception {
		settings(tmp, "PSQL_OPT", "1");
		sql("TRUNCATE kind_book1", "INSERT INTO kind_book1 VALUES (1, 'k1', NULL, NULL, 0)");
		// With PSQL_OPT 1, the fifth argument 5 appears both in the name (ALL-5-) and as the libcd
		// column, a header line comes first, and the two NULL columns of the inserted row come out
		// as 1.
		Path zip = printed(run(tmp.toString(), "KIND_BOOK1", "", "", "5", "", "", "", "", "", "1", "1"), ".ZIP");
		assertTrue(zip.getFileName().toString().matches("ALL-5-\\d{8}-\\d{6}-XFIND_KIND_BOOK1-1\\.ZIP"), zip.toString());
		assertEquals("libcd\tkindid\tkindname\tnb_show\tren_rank_chk\tres_rank_chk\n5\t1\tk1\t1\t1\t0\n", unzip(zip, tmp.resolve("x")));
	}

	@Test
	void sendTargetGoesBeforeTheArchiveNameOnly() throws Exception {
		settings(tmp);
		sql("TRUNCATE kind_ren", "INSERT INTO kind_ren VALUES (1, NULL)");
		// The three send-target arguments go in front of the archive name only; the CSV inside
		// keeps the name without them.
		Path zip = printed(run(tmp.toString(), "KIND_REN", "", "", "12", "", "db1", "usr", "pw"), ".ZIP");
		assertTrue(zip.getFileName().toString().matches("db1-usr-pw-ALL-12-\\d{8}-\\d{6}-KIND_REN-1\\.ZIP"), zip.toString());
		unzip(zip, tmp.resolve("x"));
		String[] inside = tmp.resolve("x").toFile().list();
		assertTrue(inside[0].matches("ALL-12-\\d{8}-\\d{6}-KIND_REN-1\\.CSV"), inside[0]);
	}

	@Test
	void copyFormatWritesHeaderCopyLineAndQuotedValuesUnzipped() throws Exception {
		settings(tmp, "PSQL_OPT", "1");
		// The first row holds quotes and an empty string, the second a tab and a newline, to show
		// the CSV quoting rules in the expected text.
		sql("TRUNCATE kind_theme", "INSERT INTO kind_theme VALUES (1, 'say \"hi\"', NULL, 1, '', NULL), (2, E'x\\ty', 1, 0, E'l1\\nl2', NULL)");
		Path csv = printed(run(tmp.toString(), "KIND_THEME", "", "", "-1"), ".CSV");
		// With PSQL_OPT 1 the output is a bare CSV with no row count in its name, and no ZIP is
		// written; the fifth argument "-1" leaves its slot empty, giving "ALL--".
		assertTrue(csv.getFileName().toString().matches("ALL--\\d{8}-\\d{6}-KIND_THEME\\.CSV"), csv.toString());
		assertEquals(1, tmp.toFile().list((d, n) -> n.endsWith(".CSV")).length);
		assertEquals(0, tmp.toFile().list((d, n) -> n.endsWith(".ZIP")).length);
		// Embedded quotes are doubled, values with a tab or newline are quoted and kept raw, an
		// empty string becomes "" and a NULL becomes an empty field.
		assertEquals("COPY tmp_KIND_THEME(kindid,kindname,sort_no,open_flg,genre_content,upd_timestamp)  from stdin  DELIMITER E'\\t' CSV HEADER;\n"
				+ "kindid\tkindname\tsort_no\topen_flg\tgenre_content\tupd_timestamp\n"
				+ "1\t\"say \"\"hi\"\"\"\t\t1\t\"\"\t\n"
				+ "2\t\"x\ty\"\t1\t0\t\"l1\nl2\"\t\n", Files.readString(csv));
	}

	@Test
	void histWritesTheWhereText() throws Exception {
		settings(tmp);
		// HIST writes the second argument as the file's only line, under the DIF prefix.
		Path zip = printed(run(tmp.toString(), "HIST", "2026/12/15 export done", "", "-1"), ".ZIP");
		assertTrue(zip.getFileName().toString().startsWith("DIF--"), zip.toString());
		assertEquals("2026/12/15 export done\n", unzip(zip, tmp.resolve("x")));
	}

	@Test
	void delBookContentsWritesTheWhereTextWithLineBreaks() throws Exception {
		settings(tmp);
		Path zip = printed(run(tmp.toString(), "DEL_BOOK_CONTENTS", "1//2", "", "-1"), ".ZIP");
		assertTrue(zip.getFileName().toString().startsWith("REM--"), zip.toString());
		assertEquals("1\n2\n", unzip(zip, tmp.resolve("x")));
	}

	@Test
	void bookIsReadPageByPage() throws Exception {
		// Five rows are inserted out of key order and come back sorted by bookid; the bytea value
		// has its backslash doubled, and no NG1 may be printed.
		settings(tmp, "no_jpimage", "0", "write_file_cnt", "2");
		sql("TRUNCATE book", "INSERT INTO book VALUES (5, NULL, NULL), (3, '\\x0102', NULL), (1, NULL, NULL), (4, NULL, NULL), (2, NULL, NULL)");
		String out = run(tmp.toString(), "BOOK", "", "", "-1");
		Path zip = printed(out, ".ZIP");
		assertTrue(zip.getFileName().toString().endsWith("-BOOK-5.ZIP"), zip.toString());
		assertEquals("1\t\\N\t\\N\n2\t\\N\t\\N\n3\t\\\\x0102\t\\N\n4\t\\N\t\\N\n5\t\\N\t\\N\n", unzip(zip, tmp.resolve("x")));
		assertFalse(out.contains("NG1"));
	}
}

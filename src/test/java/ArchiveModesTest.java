/*
 * Checks the bundle and split modes of Libmax_export end to end inside a temporary folder.
 * bundle() writes two ZIP files and one text file, runs a mode, and expects only the text file and
 * one unencrypted bundle holding both ZIPs to remain. split() writes one file of a known size,
 * runs a split mode with a size code, and checks that the numbered parts have the expected sizes
 * and rejoin to the original bytes. Each test calls settings() before running, because run() reads
 * the settings file that settings() writes.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

/** MATOME / MATOME2 bundle the archives of a folder; SPLIT / SPLIT2 cut the bundles into parts. */
class ArchiveModesTest extends ExportTestSupport {

	@TempDir
	Path tmp;

	private static byte[] bytes(int size) {
		byte[] b = new byte[size];
		// Seeding Random with the size gives the same bytes for a given size on every run, so a
		// failing case repeats exactly.
		new Random(size).nextBytes(b);
		return b;
	}

	private void bundle(String mode, String bundleExt) throws Exception {
		settings(tmp);
		String dir = folder(tmp, "out");
		Files.write(tmp.resolve("out/A.ZIP"), bytes(10));
		Files.write(tmp.resolve("out/B.ZIP"), bytes(20));
		Files.write(tmp.resolve("out/other.txt"), bytes(5));
		// main reads its arguments by position: "12", "db1", "usr" and "pw" reappear in the bundle
		// name, and the run must end by printing "All OK!!".
		assertTrue(run(dir, mode, "", "", "12", "", "db1", "usr", "pw", "", "", "1").endsWith("All OK!!\n"));
		String[] left = new File(dir).list();
		Arrays.sort(left);
		assertEquals(2, left.length, Arrays.toString(left));
		// Both modes put MATOME in the bundle name, MATOME2 included, and only the extension
		// differs; the name starts with "db1", so it sorts before other.txt.
		assertTrue(left[0].matches("db1-usr-pw-MATOME-12-\\d{8}-\\d{4}-ALLSOF\\." + bundleExt), left[0]);
		assertEquals("other.txt", left[1]);
		ZipFile z = new ZipFile(new File(dir, left[0]));
		assertFalse(z.isEncrypted());
		String[] names = ((List<?>) z.getFileHeaders()).stream().map(h -> ((FileHeader) h).getFileName()).sorted().toArray(String[]::new);
		assertArrayEquals(new String[] {"A.ZIP", "B.ZIP"}, names);
	}

	@Test
	void matomeBundlesEveryZipAndDeletesThem() throws Exception {
		bundle("MATOME", "ZIP");
	}

	@Test
	void matome2BundlesEveryZipIntoAnFzp() throws Exception {
		bundle("MATOME2", "FZP");
	}

	private void split(String mode, String name, String sizeCode, int partBytes, int parts) throws Exception {
		String dir = folder(tmp, mode + sizeCode);
		// The file fills parts-1 whole parts plus 100 bytes; for example, 50 KiB parts and 3 parts
		// give 50*1024*2+100 = 102500 bytes, so the last part must hold exactly 100.
		byte[] data = bytes(partBytes * (parts - 1) + 100);
		Files.write(Path.of(dir, name), data);
		run(dir, mode, "", "", "-1", "", sizeCode);
		assertFalse(Files.exists(Path.of(dir, name)));
		String[] left = new File(dir).list();
		Arrays.sort(left);
		assertEquals(parts, left.length, Arrays.toString(left));
		byte[] joined = new byte[0];
		for (int i = 0; i < parts; i++) {
			// Parts are numbered from 1 with three digits after _S_, so sorting the listing puts
			// them in the order they rejoin.
			assertEquals(name + String.format("_S_%03d", i + 1), left[i]);
			byte[] part = Files.readAllBytes(Path.of(dir, left[i]));
			assertEquals(i < parts - 1 ? partBytes : 100, part.length);
			joined = Arrays.copyOf(joined, joined.length + part.length);
			System.arraycopy(part, 0, joined, joined.length - part.length, part.length);
		}
		assertArrayEquals(data, joined);
	}

	@Test
	void splitCutsSofZipIntoNumberedParts() throws Exception {
		settings(tmp);
		split("SPLIT", "db1-u-p-MATOME-1-20261215-1200-ALLSOF.ZIP", "50", 50 * 1024, 3);
	}

	@Test
	void split2CutsSofFzpIntoNumberedParts() throws Exception {
		settings(tmp);
		split("SPLIT2", "db1-u-p-MATOME-1-20261215-1200-ALLSOF.FZP", "500", 512 * 1024, 2);
	}

	@Test
	void splitSizeCodesGivePartsOfTheirKilobytesAndOtherCodesLeaveTheFile() throws Exception {
		settings(tmp);
		// Each pair is a size code and the part size in KiB that it must give; code "3" is not in
		// the table, and the file must then stay whole and unrenamed.
		int[][] codes = {{1, 1024}, {2, 2048}, {5, 5120}, {10, 10240}};
		for (int[] c : codes) {
			split("SPLIT", "X-ALLSOF.ZIP", String.valueOf(c[0]), c[1] * 1024, 2);
		}
		String dir = folder(tmp, "other");
		Files.write(Path.of(dir, "X-ALLSOF.ZIP"), bytes(3000));
		run(dir, "SPLIT", "", "", "-1", "", "3");
		assertArrayEquals(new String[] {"X-ALLSOF.ZIP"}, new File(dir).list());
	}
}

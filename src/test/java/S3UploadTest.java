/*
 * Runs mode S3 with a database name and a file path, then downloads the object over HTTP from the
 * s3_endpoint in the settings and compares its bytes with the file. A second test passes a path
 * that does not exist and expects the run not to report "All OK!!".
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Mode S3 against the stand-in that stubs/start.sh starts (s3_endpoint in setting.properties). */
class S3UploadTest extends ExportTestSupport {

	@TempDir
	Path tmp;

	@Test
	void uploadsTheFileUnderTheDbNameInSendData() throws Exception {
		String endpoint = settings(tmp).getProperty("s3_endpoint");
		byte[] data = new byte[3000];
		new Random().nextBytes(data);
		// nanoTime makes the object name unique, so the download cannot succeed by finding an
		// object left by an earlier run.
		String name = "ALL-1-" + System.nanoTime() + "-BOOK-3.ZIP";
		Path file = Files.write(tmp.resolve(name), data);
		run(tmp.toString(), "S3", "", "", "-1", "", "db1", file.toString());
		HttpResponse<byte[]> got = HttpClient.newHttpClient().send(
				HttpRequest.newBuilder(URI.create(endpoint + "/send-data/db1/" + name)).build(), HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, got.statusCode());
		assertArrayEquals(data, got.body());
	}

	@Test
	void aFailedUploadIsNotReportedOk() throws Exception {
		settings(tmp);
		String out = run(tmp.toString(), "S3", "", "", "-1", "", "db1", tmp.resolve("missing.ZIP").toString());
		assertFalse(out.contains("All OK!!"), out);
	}
}

/*
 * Helpers that run Libmax_export.main inside the test JVM and inspect its results. settings() must
 * run before run(): it writes the settings copy and points java.class.path at a jar path beside
 * it, which is how main finds the file. run() captures what main prints, printed() picks an output
 * path from that text, and unzip() reads the archived file. sql() prepares rows through the
 * connection given in the shipped file.
 */
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

/**
 * Runs Libmax_export.main the way "java -jar" does: setting.properties is read from the folder
 * of the first class-path entry, so each test writes its own beside a stand-in jar path.
 */
class ExportTestSupport {

	/** The project's shipped setting.properties. */
	static Properties shipped() throws Exception {
		Properties prop = new Properties();
		try (Reader r = Files.newBufferedReader(Paths.get("setting.properties"))) {
			prop.load(r);
		}
		return prop;
	}

	/** The shipped setting.properties with the given key/value changes, made the one the next run reads. */
	static Properties settings(Path dir, String... keyValues) throws Exception {
		Properties prop = shipped();
		// Arguments come in key/value pairs; an odd count throws ArrayIndexOutOfBoundsException
		// when reading the value after the last key.
		for (int i = 0; i < keyValues.length; i += 2) {
			prop.setProperty(keyValues[i], keyValues[i + 1]);
		}
		Path jarDir = Files.createDirectories(dir.resolve("jar"));
		try (Writer w = Files.newBufferedWriter(jarDir.resolve("setting.properties"))) {
			prop.store(w, null);
		}
		// java.class.path is a JVM-wide property, so it keeps pointing at this folder until the
		// next settings() call; the jar itself is never written.
		System.setProperty("java.class.path", jarDir.resolve("Libmax_export.jar").toString());
		return prop;
	}

	/** A new output folder (the export writes into an existing one). */
	static String folder(Path tmp, String name) throws Exception {
		return Files.createDirectories(tmp.resolve(name)).toString();
	}

	/** Runs main and returns what it printed. */
	static String run(String... args) {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Autoflush with UTF-8 keeps Japanese output intact, and the finally block restores the
		// real stream even when main throws.
		System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
		try {
			Libmax_export.main(args);
		} finally {
			System.setOut(old);
		}
		String out = buf.toString(StandardCharsets.UTF_8);
		// The captured text is printed to the real output as well, so test logs still show what
		// main printed.
		old.print(out);
		return out;
	}

	/** The one printed line that ends with the suffix, as a path. */
	static Path printed(String out, String suffix) {
		// Only the first line ending with the suffix is used; if there is none, the test fails
		// with the whole output in the message.
		return out.lines().filter(l -> l.endsWith(suffix)).map(Paths::get).findFirst()
				.orElseThrow(() -> new AssertionError("no " + suffix + " printed in:\n" + out));
	}

	/** The text of the one file in the archive (AES archives open with the code's password). */
	static String unzip(Path zip, Path into) throws Exception {
		ZipFile z = new ZipFile(zip.toFile());
		if (z.isEncrypted()) {
			// A password is set only for encrypted archives; extractAll unpacks every entry, but
			// only the first header's file is read back.
			z.setPassword("ZIP_PASSWORD_PLACEHOLDER");
		}
		FileHeader h = (FileHeader) z.getFileHeaders().get(0);
		z.extractAll(into.toString());
		return Files.readString(into.resolve(h.getFileName()));
	}

	/** Runs statements on LibMax as the shipped settings connect. */
	static void sql(String... statements) throws Exception {
		Properties prop = shipped();
		// The URL uses Server, Port and DB_Name from the shipped file rather than the per-test
		// copy, so keys changed through settings() never change where sql() writes.
		String url = "jdbc:postgresql://" + prop.getProperty("Server") + ":" + prop.getProperty("Port") + "/" + prop.getProperty("DB_Name");
		try (Connection con = DriverManager.getConnection(url, prop.getProperty("User"), prop.getProperty("Password"));
				Statement st = con.createStatement()) {
			for (String q : statements) {
				st.execute(q);
			}
		}
	}
}

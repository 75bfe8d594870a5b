/*
 * Builds an anchored regular expression from a name pattern with * and ? and returns the plain
 * files of one folder whose names match it, sorted by path.
 */
import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * フォルダ内のファイルをワイルドカード（* と ?）で検索する
 */
public class FileSearch {

	/**
	 * @param sDir 検索するフォルダ
	 * @param sPattern ファイル名のワイルドカード（例 *.ZIP, *SOF.ZIP）
	 * @return 一致したファイル（名前順）。フォルダが無ければ空
	 */
	public File[] listFiles(String sDir, String sPattern) {
		// Each * becomes .*, each ? one any-character dot, and every other character is quoted
		// alone, so "*.ZIP" matches "A.ZIP" but not "AZIP" or "a.zip"; matches() needs the whole
		// name to fit.
		StringBuffer regex = new StringBuffer();
		for (char c : sPattern.toCharArray()) {
			if (c == '*') {
				regex.append(".*");
			} else if (c == '?') {
				regex.append('.');
			} else {
				regex.append(Pattern.quote(String.valueOf(c)));
			}
		}
		final Pattern p = Pattern.compile(regex.toString());
		File[] files = new File(sDir).listFiles(new FileFilter() {
			public boolean accept(File f) {
				return f.isFile() && p.matcher(f.getName()).matches();
			}
		});
		// listFiles gives null when the folder is missing or cannot be read, which becomes an
		// empty array here.
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files);
		return files;
	}
}

/*
 * Walks a directory tree depth-first and rewrites every pom.xml found, changing each version
 * element whose exact text equals the given version. walkFiles is the entry point and returns the
 * visited poms. On an IOException it wraps the poms already processed in
 * PomVersionReplacerException, so callers can report partial progress.
 */
package de.alrevio.tools.maven;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

public class PomVersionReplacer {
	private static final FileFilter DIR_FILTER;
	
	static{
		DIR_FILTER = new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.isDirectory();
			}
		};
	}
	
	public static List<File> walkFiles(File dir, String toBeFound, String toBeReplacedWith) throws PomVersionReplacerException{
		List<File> files  = new ArrayList<File>();
		try {
			walkFilesRek(dir, toBeFound, toBeReplacedWith, files);
		} catch (IOException e){
			e.printStackTrace();
			throw new PomVersionReplacerException(files, e);
		}
		return files;
	}
	
	private static void walkFilesRek(File dir, String toBeFound, String toBeReplacedWith, List<File> files) throws IOException{
		File pom = new File(dir, "pom.xml");
		if (pom.exists()){
			replaceVersionInPom(pom, toBeFound, toBeReplacedWith);
			// The pom is added only after its rewrite succeeds, so the list carried on failure
			// names only completed files.
			files.add(pom);
		}
		File[] dirs = dir.listFiles(DIR_FILTER);
		for (File subDir : dirs){
			walkFilesRek(subDir, toBeFound, toBeReplacedWith, files);
		}
	}
	
	private static void replaceVersionInPom(File pom, String toBeFound, String toBeReplacedWith) throws IOException{
		String content = FileUtils.readFileToString(pom);

		int index;
		int eIndex;
		int sIndex = 0;
		StringBuilder sb = new StringBuilder();
		
		// Tags are found ignoring case, but the version text is compared exactly; with "1.0" to
		// "2.0", "<VERSION>1.0</VERSION>" becomes "<version>2.0</version>", because lowercase tags
		// are written back.
		while ((index = StringUtils.indexOfIgnoreCase(content, "<version>", sIndex)) >= 0){
			sb.append(content.substring(sIndex, index)).append("<version>");
			// 9 and 10 (used below) are the lengths of "<version>" and "</version>".
			index += 9;
			eIndex = StringUtils.indexOfIgnoreCase(content, "</version>", index);
			// read version
			String version = content.substring(index, eIndex);
			if (version.equals(toBeFound)){
				version = toBeReplacedWith;
			}
			sb.append(version).append("</version>");
			sIndex = eIndex + 10;
		}
		sb.append(content.substring(sIndex));
		
		FileUtils.writeStringToFile(pom, sb.toString());
	}
	
	static class PomVersionReplacerException extends Exception {
		
		private static final long serialVersionUID = 4682788179796612006L;
		private List<File> files;

		private PomVersionReplacerException(List<File> files, IOException ex){
			super(ex.getMessage(), ex);
			this.files = files;
		}

		public List<File> getFiles() {
			return files;
		}
		
	}
}

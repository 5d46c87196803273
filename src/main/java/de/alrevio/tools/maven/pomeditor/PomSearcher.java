/*
 * Collects every pom.xml found by descending recursively into each given directory and all of its
 * subdirectories. Results come back in the order they were found.
 */
package de.alrevio.tools.maven.pomeditor;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.io.filefilter.DirectoryFileFilter;

public class PomSearcher {
	public static Set<File> searchPoms(File[] dirs) throws IOException {
		// A LinkedHashSet keeps discovery order, and a file reached twice through the same path is
		// kept once.
		Set<File> poms = new LinkedHashSet<>();
		for (File dir : dirs) {
			searchDirRek(dir, poms);
		}
		return poms;
	}

	private static void searchDirRek(File dir, Set<File> poms)
			throws IOException {
		File pom = new File(dir, "pom.xml");
		if (pom.exists()) {
			poms.add(pom);
		}

		File[] dirs = dir.listFiles((FileFilter) DirectoryFileFilter.INSTANCE);
		for (File subDir : dirs) {
			searchDirRek(subDir, poms);
		}
	}
}

/*
 * Interactive tool that finds all pom.xml files under the given directories and collects every
 * artifact whose version ends in SNAPSHOT. It asks on the console for a new version of each and
 * writes the answers back into every found POM. The phases run in order: search, collect across
 * all files, prompt once per collected descriptor, then rewrite each file from the shared map. A
 * blank answer maps the descriptor to its current version, so that text is written back unchanged.
 */
package de.alrevio.tools.maven.pomeditor;

import de.alrevio.tools.maven.pomeditor.filter.ArtifactFilter;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

public class PomWalker {

	/**
	 * Compares after trimming and upper-casing, so " 1.2-snapshot " matches.
	 */
	private static final ArtifactFilter SNAPSHOT_FILTER = new ArtifactFilter() {

		@Override
		public boolean filter(ArtifactDescriptor artifactDescriptor) {
			return artifactDescriptor.getVersion().trim().toUpperCase()
					.endsWith("SNAPSHOT");
		}
	};

	public static void walkPoms(File[] dirs) throws SAXException, IOException {
		Set<File> poms = PomSearcher.searchPoms(dirs);
		Set<ArtifactDescriptor> descriptors = new LinkedHashSet<>();
		for (File pom : poms) {
			descriptors.addAll(PomVersionExtractor.findFullQualifiedArtifacts(
					pom, SNAPSHOT_FILTER));
		}
		Map<ArtifactDescriptor, String> newVersions = new HashMap<ArtifactDescriptor, String>();
		for (ArtifactDescriptor artifactDescriptor : descriptors) {
			newVersions.put(artifactDescriptor,
					getNewVersion(artifactDescriptor));
		}

		for (File pom : poms) {
			PomVersionExtractor.replaceVersions(pom, newVersions);
		}

	}

	private static String getNewVersion(ArtifactDescriptor artifactDescriptor)
			throws IOException {
		System.out.println("-----------------------------------------------");
		System.out.print("Group-Id: ");
		System.out.println(artifactDescriptor.getGroupId());
		System.out.print("Artifact-Id: ");
		System.out.println(artifactDescriptor.getArtifactId());
		System.out.print("Current version: ");
		System.out.println(artifactDescriptor.getVersion());
		System.out.print("New version [");
		System.out.print(artifactDescriptor.getVersion());
		System.out.print("] : ");
		// Reads single bytes until a newline. A trailing carriage return is removed by the trim
		// below.
		char c = (char) System.in.read();
		StringBuilder sb = new StringBuilder();
		while (c != '\n') {
			sb.append(c);
			c = (char) System.in.read();
		}
		String newVersion = sb.toString().trim();
		return newVersion.isEmpty() ? artifactDescriptor.getVersion()
				: newVersion;
	}
}

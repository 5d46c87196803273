/*
 * Checks, against a small POM written into a temporary folder, that PomVersionExtractor finds the
 * artifacts a predicate accepts and rewrites only the versions it is given. The fixture holds the
 * project and two dependencies, and two of the three are on 1.0-SNAPSHOT, so a filter on that
 * suffix tells them apart and replacing one SNAPSHOT has to leave the other. Each test writes its
 * own pom.xml, and the folder rule gives each test a fresh root, so the file name never clashes.
 */
package de.alrevio.tools.maven.pomeditor;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PomVersionExtractorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes the shared fixture: g:app and g:core share the version 1.0-SNAPSHOT, and g:lib on 2.1
	 * is expected to be left out by a SNAPSHOT filter.
	 */
	private File pom() throws Exception {
		File pom = folder.newFile("pom.xml");
		Files.write(pom.toPath(), ("<project><groupId>g</groupId><artifactId>app</artifactId><version>1.0-SNAPSHOT</version>\n"
				+ "<dependencies><dependency><groupId>g</groupId><artifactId>lib</artifactId><version>2.1</version></dependency>\n"
				+ "<dependency><groupId>g</groupId><artifactId>core</artifactId><version>1.0-SNAPSHOT</version></dependency>\n"
				+ "</dependencies></project>\n").getBytes(StandardCharsets.UTF_8));
		return pom;
	}

	@Test
	public void findsTheArtifactsTheFilterAccepts() throws Exception {
		Set<ArtifactDescriptor> found = PomVersionExtractor.findFullQualifiedArtifacts(pom(),
				a -> a.getVersion().endsWith("SNAPSHOT"));
		assertEquals(Set.of(new ArtifactDescriptor("g", "app", "1.0-SNAPSHOT"),
				new ArtifactDescriptor("g", "core", "1.0-SNAPSHOT")), found);
	}

	@Test
	public void replacesOnlyTheVersionOfTheGivenArtifact() throws Exception {
		File pom = pom();
		PomVersionExtractor.replaceVersions(pom,
				Collections.singletonMap(new ArtifactDescriptor("g", "core", "1.0-SNAPSHOT"), "1.0"));
		String text = new String(Files.readAllBytes(pom.toPath()), StandardCharsets.UTF_8);
		// After the rewrite only the project itself still ends in SNAPSHOT. Core drops out
		// although app had the same old version, so the map key is matched by the whole artifact
		// and not by its version alone.
		assertEquals(Set.of(new ArtifactDescriptor("g", "app", "1.0-SNAPSHOT")),
				PomVersionExtractor.findFullQualifiedArtifacts(pom, a -> a.getVersion().endsWith("SNAPSHOT")));
		// The raw text is checked as well, so the new version has to stand in core's own version
		// element.
		assertEquals(true, text.contains("<artifactId>core</artifactId><version>1.0</version>"));
	}

	@Test
	public void aVersionInACommentIsLeftAlone() throws Exception {
		File pom = folder.newFile("pom.xml");
		// The comment holds a version element ahead of the project's own, so a rewrite that took
		// the first version tag in the text would change the comment.
		Files.write(pom.toPath(), ("<project><!-- <version>0.9</version> --><groupId>g</groupId><artifactId>app</artifactId>"
				+ "<version>1.0-SNAPSHOT</version></project>\n").getBytes(StandardCharsets.UTF_8));
		PomVersionExtractor.replaceVersions(pom,
				Collections.singletonMap(new ArtifactDescriptor("g", "app", "1.0-SNAPSHOT"), "1.0"));
		// The whole file is compared, comment included, and the only difference allowed is
		// 1.0-SNAPSHOT becoming 1.0.
		assertEquals("<project><!-- <version>0.9</version> --><groupId>g</groupId><artifactId>app</artifactId>"
				+ "<version>1.0</version></project>\n", new String(Files.readAllBytes(pom.toPath()), StandardCharsets.UTF_8));
	}
}

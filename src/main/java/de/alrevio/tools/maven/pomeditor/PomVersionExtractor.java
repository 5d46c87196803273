/*
 * Reads Maven POM files as DOM to find each version element along with the groupId and artifactId
 * of its enclosing element, and rewrites chosen versions in the raw file text.
 * findFullQualifiedArtifacts gathers these coordinates, keeping those the ArtifactFilter accepts.
 * replaceVersions looks up every occurrence in a map of new versions. If any match, it rewrites
 * the file by pairing the nth DOM version element with the nth textual version element matched by
 * a regex. Both share one static DocumentBuilder set up not to load external entities or DTDs.
 */
package de.alrevio.tools.maven.pomeditor;

import de.alrevio.tools.maven.pomeditor.filter.ArtifactFilter;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class PomVersionExtractor {
	private static final DocumentBuilder DOCUMENT_BUILDER;
	/**
	 * Matches either a comment or a version element. Comment matches leave group 1 null and are
	 * skipped, so versions in commented-out XML are not counted, just as the DOM does not count
	 * them. DOTALL lets both span lines.
	 */
	private static final Pattern VERSION_PATTERN = Pattern.compile(
			"<!--.*?-->|<version>(.*?)</version>", Pattern.DOTALL);
	static {
		DocumentBuilder documentBuilder = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// do not resolve external entities or DTDs
			factory.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			factory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
			factory.setFeature(
					"http://apache.org/xml/features/nonvalidating/load-external-dtd",
					false);
			documentBuilder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		// If the factory rejects a feature, the stack trace is printed and the builder stays null.
		DOCUMENT_BUILDER = documentBuilder;
	}

	public static Set<ArtifactDescriptor> findFullQualifiedArtifacts(File pom,
			ArtifactFilter artifactFilter) throws SAXException, IOException {
		System.out.println(pom.getCanonicalPath());
		Set<ArtifactDescriptor> artifactDescriptors = new LinkedHashSet<>();

		Document document = DOCUMENT_BUILDER.parse(pom);
		// Returns the version elements in document order, wherever they sit: project, parent,
		// dependency or plugin.
		NodeList nodeList = document.getElementsByTagName("version");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node versionNode = nodeList.item(i);
			ArtifactDescriptor artifactDescriptor = getArtifactDescriptor(versionNode);
			if (artifactFilter.filter(artifactDescriptor)) {
				artifactDescriptors.add(artifactDescriptor);
			}
		}
		return artifactDescriptors;
	}

	public static void replaceVersions(File pom,
			Map<ArtifactDescriptor, String> map) throws IOException,
			SAXException {
		Document document = DOCUMENT_BUILDER.parse(pom);
		NodeList nodeList = document.getElementsByTagName("version");
		// Holds one entry per version element in document order. A null entry means the existing
		// text is kept, and the index lines up with the regex matches below.
		List<String> replacements = new LinkedList<String>();
		boolean found = false;
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node versionNode = nodeList.item(i);
			ArtifactDescriptor artifactDescriptor = getArtifactDescriptor(versionNode);
			String replacement = map.get(artifactDescriptor);
			// Records whether any occurrence has a new version. When none does, the file is not
			// rewritten at all.
			found = found | (replacement != null);
			replacements.add(replacement);
		}
		if (found) {
			String content = FileUtils.readFileToString(pom, "UTF-8");
			Matcher matcher = VERSION_PATTERN.matcher(content);
			StringBuilder sb = new StringBuilder(content.length());
			int currentIndex = 0;
			for (String replacement : replacements) {
				// Skips comment matches to reach the next real version element. If the text holds
				// fewer matches than the DOM, an IOException is thrown before anything is written.
				do {
					if (!matcher.find()) {
						throw new IOException(
								"version elements could not be located in "
										+ pom);
					}
				} while (matcher.group(1) == null);
				// Copies the text since the previous match, then a version element holding either
				// the old inner text or the replacement, inserted verbatim. For example, with map
				// value 1.0, <version>1.0-SNAPSHOT</version> becomes <version>1.0</version>.
				sb.append(content.substring(currentIndex, matcher.start()))
						.append("<version>")
						.append(replacement == null ? matcher.group(1)
								: replacement).append("</version>");
				currentIndex = matcher.end();
			}
			// Appends everything after the last handled match.
			sb.append(content.substring(currentIndex, content.length()));
			FileUtils.writeStringToFile(pom, sb.toString(), "UTF-8");
		}

	}

	/**
	 * Takes the coordinates from the version's sibling elements. If an element has several
	 * artifactId or groupId children, the last one wins. A missing one stays null, for example a
	 * dependency without a groupId. The version text is not trimmed.
	 */
	private static ArtifactDescriptor getArtifactDescriptor(Node versionNode) {
		String version = versionNode.getTextContent();
		Node parentNode = versionNode.getParentNode();
		NodeList childs = parentNode.getChildNodes();
		String artifactId = null;
		String groupId = null;
		for (int j = 0; j < childs.getLength(); j++) {
			Node child = childs.item(j);
			String nodeName = child.getNodeName();
			if (nodeName != null) {
				if (nodeName.equals("artifactId")) {
					artifactId = child.getTextContent();
				} else if (nodeName.equals("groupId")) {
					groupId = child.getTextContent();
				}
			}
		}
		return new ArtifactDescriptor(groupId, artifactId, version);
	}
}

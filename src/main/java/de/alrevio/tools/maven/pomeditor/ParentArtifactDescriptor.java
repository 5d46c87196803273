/*
 * Adds one extra parent string to the inherited groupId, artifactId and version; it is set in the
 * constructor and only read afterwards.
 */
package de.alrevio.tools.maven.pomeditor;

public class ParentArtifactDescriptor extends ArtifactDescriptor {
	private String parent;

	public ParentArtifactDescriptor(String groupId, String artifactId,
			String version, String parent) {
		super(groupId, artifactId, version);
		this.parent = parent;
	}

	public String getParent() {
		return this.parent;
	}
}

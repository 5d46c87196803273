package de.alrevio.tools.maven.pomeditor;

import java.util.Objects;

/**
 * A Maven artifact by group id, artifact id and version; any of them may be null. Equal
 * coordinates make equal descriptors, so the same artifact found in several poms counts once.
 */
public class ArtifactDescriptor {
	private String groupId;
	private String artifactId;
	private String version;

	public ArtifactDescriptor(String groupId, String artifactId, String version) {
		this.groupId = groupId;
		this.artifactId = artifactId;
		this.version = version;
	}

	public String getGroupId() {
		return this.groupId;
	}

	public String getArtifactId() {
		return this.artifactId;
	}

	public String getVersion() {
		return this.version;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ArtifactDescriptor)) {
			return false;
		}
		ArtifactDescriptor other = (ArtifactDescriptor) obj;
		return Objects.equals(groupId, other.groupId) && Objects.equals(artifactId, other.artifactId)
				&& Objects.equals(version, other.version);
	}

	@Override
	public int hashCode() {
		return Objects.hash(groupId, artifactId, version);
	}

	@Override
	public String toString() {
		return groupId + ":" + artifactId + ":" + version;
	}
}

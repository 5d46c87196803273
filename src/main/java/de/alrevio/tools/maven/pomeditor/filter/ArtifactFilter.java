/*
 * Predicate on artifact coordinates; true keeps the descriptor in the extractor's result.
 */
package de.alrevio.tools.maven.pomeditor.filter;

import de.alrevio.tools.maven.pomeditor.ArtifactDescriptor;

public interface ArtifactFilter {
	public boolean filter(ArtifactDescriptor artifactDescriptor);
}

/*
 * Finds sequences of Dag nodes leading from the current features to the node named by a target
 * feature. Nodes whose conditions hold now are the starts; every node reachable by applying
 * inserts and removals is linked as a child, then the links are walked depth-first for paths
 * ending at the target. Linking mutates the shared Dag objects, so children accumulate across
 * calls.
 */
package de.alrevio.tools.database2.dag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class DagCalculator {

	/**
	 * Returns null when the target is already set, and an empty list when no path reaches it.
	 */
	public static List<List<Dag>> calculateDags(Collection<Dag> dags,
			Set<String> features, String feature) {
		if (features.contains(feature)) {
			return null;
		} else {
			Collection<Dag> inputFeaturesDags = findMatchingDags(features, dags);
			for (Dag dag : inputFeaturesDags) {
				findMatchingDagsRek(dag, features, dags, new HashSet<Dag>());
			}
			return findWay(inputFeaturesDags, feature, features);
		}
	}

	/**
	 * The visited set is fresh per start node, so a node reached from two starts gets its children
	 * appended again; within one start, each node is expanded with the features of the first path
	 * reaching it.
	 */
	private static void findMatchingDagsRek(Dag dag, Set<String> features,
			Collection<Dag> allDags, Set<Dag> alreadyCalculated) {
		alreadyCalculated.add(dag);
		Set<String> featuresAfterDag = new HashSet<String>(features);
		featuresAfterDag.addAll(dag.getToBeSet());
		featuresAfterDag.removeAll(dag.getToBeDeleted());
		Collection<Dag> children = findMatchingDags(featuresAfterDag, allDags);
		dag.addChildren(children);
		for (Dag child : children) {
			if (!alreadyCalculated.contains(child)) {
				findMatchingDagsRek(child, featuresAfterDag, allDags,
						alreadyCalculated);
			}
		}
	}

	private static Collection<Dag> findMatchingDags(Set<String> features,
			Collection<Dag> dagsToSearch) {
		Set<Dag> matchingDags = new HashSet<Dag>();
		for (Dag dag : dagsToSearch) {
			if (dag.satisfiesCondition(features)) {
				matchingDags.add(dag);
			}
		}
		return matchingDags;
	}

	private static List<List<Dag>> findWay(Collection<Dag> dags,
			String feature, Collection<String> features) {
		List<List<Dag>> ways = new LinkedList<List<Dag>>();
		for (Dag dag : dags) {
			ways.addAll(findFeatureRek(dag, feature, new HashSet<Dag>(),
					features));
		}
		return cleanSameFeatures(ways);
	}

	/**
	 * Order is ignored: [A, B, C] and [A, C, B] count as the same way and only the first is kept.
	 */
	private static List<List<Dag>> cleanSameFeatures(List<List<Dag>> ways) {
		List<List<Dag>> cleaned = new ArrayList<List<Dag>>(ways.size());
		outer: for (List<Dag> way : ways) {
			for (List<Dag> cleanWay : cleaned) {
				if (way.containsAll(cleanWay) && cleanWay.containsAll(way)) {
					continue outer;
				}
			}
			cleaned.add(way);
		}
		return cleaned;
	}

	/**
	 * Matches the target by node name, ignoring case. Children are re-checked against this path's
	 * features, and alreadyVisited is shared across sibling branches, so each node is entered at
	 * most once per start. E.g. start A inserting x, child B named target requiring x: returns
	 * [[A, B]].
	 */
	private static List<List<Dag>> findFeatureRek(Dag dag, String feature,
			Set<Dag> alreadyVisited, Collection<String> features) {
		alreadyVisited.add(dag);
		if (dag.getName().equalsIgnoreCase(feature)) {
			return Collections.singletonList(Collections
					.singletonList(dag));
		} else {
			List<List<Dag>> extendedWays = new ArrayList<List<Dag>>();
			Set<String> newFeatures = new HashSet<String>(features);
			newFeatures.addAll(dag.getToBeSet());
			newFeatures.removeAll(dag.getToBeDeleted());
			for (Dag child : dag.getChildren()) {
				if (!alreadyVisited.contains(child)
						&& child.satisfiesCondition(newFeatures)) {
					List<List<Dag>> ways = findFeatureRek(child, feature,
							alreadyVisited, newFeatures);
					for (List<Dag> way : ways) {
						List<Dag> extendedWay = new ArrayList<Dag>();
						extendedWay.add(dag);
						extendedWay.addAll(way);
						extendedWays.add(extendedWay);
					}
				}
			}
			return extendedWays;
		}
	}
}

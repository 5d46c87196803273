/*
 * Represents one step in a graph of feature transitions: a node holds entry conditions on a set of
 * feature names, a transition to run, and the features it adds and removes. Nodes link to children
 * and parents, can be walked in either direction with a DagVisitor, and compare by name and
 * feature sets only.
 */
package de.alrevio.tools.database2.dag;

import de.alrevio.tools.database2.dag.transition.AbstractTransition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class Dag {

	private String name;

	private Set<String> featuresMustBeSet;

	private Set<String> featuresMustNotBeSet;

	private AbstractTransition transition;

	private Set<String> toBeSet;

	private Set<String> toBeDeleted;

	private List<Dag> children = new ArrayList<Dag>();

	private List<Dag> parents = new ArrayList<Dag>();

	/**
	 * Each of the four sets must be non-null, since Collections.unmodifiableSet rejects null; the
	 * fields are read-only views, so changes to the passed sets still show through.
	 */
	public Dag(String name, Set<String> featuresMustBeSet,
			Set<String> featuresMustNotBeSet, AbstractTransition transition,
			Set<String> toBeSet, Set<String> toBeDeleted) {
		this.name = name;

		this.featuresMustBeSet = Collections.unmodifiableSet(featuresMustBeSet);
		this.featuresMustNotBeSet = Collections
				.unmodifiableSet(featuresMustNotBeSet);
		this.transition = transition;
		this.toBeSet = Collections.unmodifiableSet(toBeSet);
		this.toBeDeleted = Collections.unmodifiableSet(toBeDeleted);
	}

	/**
	 * Links both ways, so the new child also lists this node among its parents.
	 */
	public void addChild(Dag dag) {
		children.add(dag);
		dag.addParent(this);
	}

	/**
	 * Appends to the child list only; the added nodes' parent lists are left unchanged, and
	 * duplicates are kept.
	 */
	public void addChildren(Collection<Dag> _children) {
		children.addAll(_children);
	}

	private void addParent(Dag dag) {
		parents.add(dag);
	}

	public List<Dag> getChildren() {
		return Collections.unmodifiableList(children);
	}

	public List<Dag> getParents() {
		return Collections.unmodifiableList(parents);
	}

	/**
	 * Recurses into children unless the visitor returned true for this node. No visited set is
	 * kept, so a node reachable along two paths is visited once per path.
	 */
	public void traverseTopDown(DagVisitor visitor) {
		if (!visitor.visit(this)) {
			for (Dag child : children) {
				child.traverseTopDown(visitor);
			}
		}
	}

	public void traverseBottomUp(DagVisitor visitor) {
		if (!visitor.visit(this)) {
			for (Dag parent : parents) {
				parent.traverseBottomUp(visitor);
			}
		}
	}

	/**
	 * True only when every must-feature is present and no must-not feature is; e.g. must {A},
	 * must-not {B}: {A, C} passes, {A, B} fails. Empty conditions accept any set.
	 */
	public boolean satisfiesCondition(Set<String> setFeatures) {
		for (String feature : featuresMustBeSet) {
			if (!setFeatures.contains(feature)) {
				return false;
			}
		}
		for (String feature : featuresMustNotBeSet) {
			if (setFeatures.contains(feature)) {
				return false;
			}
		}
		return true;
	}

	public Set<String> getFeaturesMustBeSet() {
		return featuresMustBeSet;
	}

	public Set<String> getFeaturesMustNotBeSet() {
		return featuresMustNotBeSet;
	}

	public AbstractTransition getTransition() {
		return transition;
	}

	public Set<String> getToBeSet() {
		return toBeSet;
	}

	public Set<String> getToBeDeleted() {
		return toBeDeleted;
	}

	public String getName() {
		return name;
	}

	/**
	 * Transition, children and parents are left out of the comparison.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Dag) {
			Dag other = (Dag) obj;
			return new EqualsBuilder().append(getName(), other.getName())
					.append(getFeaturesMustBeSet(),
							other.getFeaturesMustBeSet())
					.append(getFeaturesMustNotBeSet(),
							other.getFeaturesMustNotBeSet())
					.append(getToBeSet(), other.getToBeSet())
					.append(getToBeDeleted(), other.getToBeDeleted()).isEquals();
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getName())
				.append(getFeaturesMustBeSet())
				.append(getFeaturesMustNotBeSet()).append(getToBeSet())
				.append(getToBeDeleted()).toHashCode();
	}

	@Override
	public String toString() {
		return getName();
	}
}

/*
 * Lets an enum name its followers and derives the reverse relation from that. getPredecessors
 * scans every constant of the same enum and keeps those whose follower list contains the given
 * constant.
 */
package de.alrevio.util.enumeration;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public interface FollowingEnum<T extends Enum<T>>{

	public List<T> getFollowers ();
	
	/**
	 * Collects all constants of the given enum that list it among their followers.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static <S extends Enum<S>, U extends FollowingEnum<S>> Set<U> getPredecessors(final FollowingEnum<S> s) {
		
		final U[] us = (U[]) ((Enum) s).getDeclaringClass().getEnumConstants();
		
		// An EnumSet keeps the result in the enum's declaration order.
		final Set<S> result = EnumSet.noneOf(((Enum) s).getDeclaringClass());
		
		for (final U u : us) {
			final List<S> followers = u.getFollowers();
			if (followers.contains(s)) {
				result.add((S) u);
			}
		}
		
		return (Set<U>) (Set) result;
	}
	
}

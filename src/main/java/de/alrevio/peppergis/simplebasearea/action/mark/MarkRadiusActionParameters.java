package de.alrevio.peppergis.simplebasearea.action.mark;

/**
 * The interface must be implemented by a class the contains the parameters of the radius algorithm.
 *
 */
public interface MarkRadiusActionParameters {

	/**
	 * Must returns true if the complete shape must be inside the radius. A intersection checks are not allowed.
	 * @return true if the complete shape must be inside the radius
	 */
	boolean isFullCover();
	
	/**
	 * The method must returns the maximal radius in meters that should be scanned.
	 * @return max radius in meters
	 */
	double getMaxRadius();
}

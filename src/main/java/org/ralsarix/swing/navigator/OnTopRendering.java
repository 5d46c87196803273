/*
 * Deferred paint step; merge returns false unless overridden.
 */
package org.ralsarix.swing.navigator;

public interface OnTopRendering {
	void paint();

	public default boolean merge(OnTopRendering onTopRendering) {
		return false;
	}
}

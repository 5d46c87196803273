/*
 * Callback that receives a new integer explode level.
 */
package org.ralsarix.swing.navigator;

public interface ExplodableNavigatorListener {
	void setExplodeLevel(int explodeLevel);
}

/*
 * Contract for one value row: an editability switch and its current value.
 */
package de.alrevio.peppergis.simplebasearea.gui.circle;

public interface CircleValuePane<U> {

	public void setEditable(boolean b);
	
	public U getValue();
	
}

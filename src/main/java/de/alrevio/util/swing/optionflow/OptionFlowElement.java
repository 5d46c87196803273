/*
 * One flow step: a component, its title, and a validation that returns an error text or null.
 */
package de.alrevio.util.swing.optionflow;

import java.awt.Component;

public interface OptionFlowElement
{
	public Component getComponent();
	public String getTitle();
	public String checkComponentValues();
	
	
}

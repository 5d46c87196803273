/*
 * Serves a JPanel as its own flow step: getComponent returns the panel itself, getTitle the title
 * given to the constructor, and checkComponentValues reports no error. The four constructors pass
 * their other arguments to the matching JPanel constructor.
 */
package de.alrevio.util.swing.optionflow;

import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class DefaultOptionFlowElement extends JPanel implements OptionFlowElement
{

	private static final long serialVersionUID = -6495677858043478933L;

	private String title;

	public DefaultOptionFlowElement(String title)
	{
		super();
		this.title = title;
	}

	public DefaultOptionFlowElement(boolean isDoubleBuffered, String title)
	{
		super(isDoubleBuffered);
		this.title = title;
	}

	public DefaultOptionFlowElement(LayoutManager layout, boolean isDoubleBuffered, String title)
	{
		super(layout, isDoubleBuffered);
		this.title = title;
	}

	public DefaultOptionFlowElement(LayoutManager layout, String title)
	{
		super(layout);
		this.title = title;
	}

	@Override
	public Component getComponent()
	{
		return this;
	}

	@Override
	public String getTitle()
	{
		return this.title;
	}

	@Override
	public String checkComponentValues()
	{
		// Null lets the flow move on to the next step; a subclass can return an error text
		// instead, which keeps the user on this step.
		return null;
	}
}

/*
 * Base for a user-invocable command. Subclasses supply perform(), while plain getters and setters
 * carry a caption, a description, an accessor character, an accelerator character and four
 * modifier flags for that accelerator. The class only stores these values; nothing here relates
 * them to each other or checks them.
 */
package org.ralsarix.util;

public abstract class AbstractAction
{
	private String caption;
	private String description;
	private char accessor;
	private char accelerator;

	/**
	 * Modifier flags that go with accelerator; each one is false until it is set.
	 */
	private boolean accelerator_shift;
	private boolean accelerator_ctrl;
	private boolean accelerator_alt;
	private boolean accelerator_altgr;

	public abstract void perform();

	public String getCaption() { return caption; }
	public void setCaption(String caption) { this.caption = caption; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public char getAccessor() { return accessor; }
	public void setAccessor(char accessor) { this.accessor = accessor; }
	public char getAccelerator() { return accelerator; }
	public void setAccelerator(char accelerator) { this.accelerator = accelerator; }
	public boolean isAccelerator_shift() { return accelerator_shift; }
	public void setAccelerator_shift(boolean acceleratorShift) { accelerator_shift = acceleratorShift; }
	public boolean isAccelerator_ctrl() { return accelerator_ctrl; }
	public void setAccelerator_ctrl(boolean acceleratorCtrl) { accelerator_ctrl = acceleratorCtrl; }
	public boolean isAccelerator_alt() { return accelerator_alt; }
	public void setAccelerator_alt(boolean acceleratorAlt) { accelerator_alt = acceleratorAlt; }
	public boolean isAccelerator_altgr() { return accelerator_altgr; }
	public void setAccelerator_altgr(boolean acceleratorAltgr) { accelerator_altgr = acceleratorAltgr; }
}

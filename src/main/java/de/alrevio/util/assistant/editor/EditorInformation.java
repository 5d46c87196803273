/*
 * Holds an editor's component, title, title flag and BorderLayout position, all set once in the
 * constructor; AbstractFieldsetPanel reads them to place each cell.
 */
package de.alrevio.util.assistant.editor;

import java.awt.Component;

public class EditorInformation{
	private Component component;
	private String title;
	private boolean needsTitle;
	private String borderLayout;

	public EditorInformation(Component component, String title, boolean needsTitle, String borderLayout) {
		this.component = component;
		this.title = title;
		this.needsTitle = needsTitle;
		this.borderLayout = borderLayout;
	}
	public Component getComponent() {
		return component;
	}
	public String getTitle() {
		return title;
	}
	public boolean isNeedsTitle() {
		return needsTitle;
	}
	public String getBorderLayout() {
		return borderLayout;
	}
	
}

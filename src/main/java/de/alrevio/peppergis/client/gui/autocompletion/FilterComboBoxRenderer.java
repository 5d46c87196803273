/*
 * An abstract list cell renderer for filtered combo boxes. Subclasses give each item's text
 * through getStringRepresentation. When a highlight-text supplier is set, the renderer passes that
 * text and the current filter text to HtmlHighlighter and stripes unselected rows. mFilter decides
 * case-insensitively whether an item matches the typed text: by prefix, or by substring when
 * matchAnywhere is set.
 */
package de.alrevio.peppergis.client.gui.autocompletion;

import java.awt.Color;
import java.awt.Component;
import java.util.function.Supplier;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;

public abstract class FilterComboBoxRenderer<M> extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;
	/**
	 * The stripe colour for unselected rows at even indices.
	 */
	public static final Color background = new Color(225, 240, 255);

	/**
	 * Both list colours are read once, when the class loads, from the current look and feel.
	 */
	private static final Color defaultBackground = (Color) UIManager.get("List.background");
	private static final Color defaultForeground = (Color) UIManager.get("List.foreground");

	private Supplier<String> highlightTextSupplier;
	private boolean matchAnywhere;

	public FilterComboBoxRenderer() {
		this(null);
	}

	public FilterComboBoxRenderer(Supplier<String> highlightTextSupplier) {
		this.highlightTextSupplier = highlightTextSupplier;
		this.matchAnywhere = false;
	}

	@Override
	public Component getListCellRendererComponent(JList<? extends Object> list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		// The superclass sets the default text and colours first. The rest only changes them for a
		// non-null item with a supplier present, so the empty null item keeps the default
		// rendering.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		@SuppressWarnings("unchecked")
		M m = (M) value;

		if (m != null && highlightTextSupplier != null) {
			String text = getStringRepresentation(m);
			text = HtmlHighlighter.highlightText(text, highlightTextSupplier.get());
			setText(text);
			if (!isSelected) {
				// Rows 0 and 2 get the light blue, while rows 1 and 3 get the list background.
				// Selected rows keep the selection colour set by the superclass.
				setBackground(index % 2 == 0 ? background : defaultBackground);
			}

			// The foreground is reset to the list default even on selected rows.
			setForeground(defaultForeground);
			return this;
		}
		return this;
	}

	protected abstract String getStringRepresentation(M m);

	public boolean mFilter(M m, String textToFilter) {
		// Empty filter text matches every item, so clearing the field shows the whole list.
		if (textToFilter.isEmpty()) {
			return true;
		}
		if (matchAnywhere) {
			return getStringRepresentation(m).toLowerCase().contains(textToFilter.toLowerCase());
		}
		// "ber" matches "Berlin" but not "Oberhausen" unless matchAnywhere is true.
		return getStringRepresentation(m).toLowerCase().startsWith(textToFilter.toLowerCase());
	}

	public Supplier<String> getHighlightTextSupplier() {
		return highlightTextSupplier;
	}

	public void setHighlightTextSupplier(Supplier<String> highlightTextSupplier) {
		this.highlightTextSupplier = highlightTextSupplier;
	}

	public boolean isMatchAnywhere() {
		return matchAnywhere;
	}

	public void setMatchAnywhere(boolean matchAnywhere) {
		this.matchAnywhere = matchAnywhere;
	}

}

/*
 * Filter row for free text: a relation chosen from an enum combo box plus a text field. Its value
 * pairs the selected relation with the typed text, and updates from the pane have no effect on it.
 */
package de.alrevio.peppergis.client.gui.common.search.addable;

import de.alrevio.peppergis.client.gui.common.EnumComboBox;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.ralsarix.util.datatypes.Tupel;

public class TextSearchComponent
		extends AbstractSearchComponent<Tupel<TextSearchComponent.Relation, String>> {
	private EnumComboBox<Relation> relation;
	private JTextField searchText;

	public static enum Relation {
		CONTAINS, CONTAINS_NOT
	}

	public TextSearchComponent(SearchParameter searchParameter) {
		super(searchParameter);
	}

	@Override
	protected Component createSearchComponent() {
		JPanel panel = new JPanel(new BorderLayout());
		relation = new EnumComboBox<TextSearchComponent.Relation>(
				Relation.class, false);
		panel.add(relation, BorderLayout.WEST);
		searchText = new JTextField(15);
		JPanel textPanel = new JPanel(new BorderLayout());
		textPanel.add(searchText, BorderLayout.CENTER);
		textPanel.setBorder(new EmptyBorder(0, 5, 0, 0));
		panel.add(textPanel, BorderLayout.CENTER);
		return panel;
	}

	@Override
	public Tupel<Relation, String> getParameter() {
		// Builds a new pair on each call from the relation and the text as they are now.
		return new Tupel<TextSearchComponent.Relation, String>(
				relation.getSelectedValue(), searchText.getText());
	}

	/**
	 * Text rows have nothing to refresh, so fresh parameters are ignored.
	 */
	@Override
	protected void update(SearchParameter searchParameter) {
	}

}

/*
 * Builds an ordered, separator-joined list of values from a fixed set of choices. setElements must
 * run before a non-empty setValue or either button action, because its first element supplies the
 * separator. The remaining elements fill the left list. "+" appends the highlighted choices to the
 * right list and "-" removes highlighted entries; each action rewrites the text field, whose text
 * getValue returns.
 */
package de.alrevio.peppergis.properties.single;

import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SpringLayout;

import org.ralsarix.util.StringUtil;

public class SelectableChainPropertyEditorPanel extends AbstractPropertyEditorPanel {

	private static final long serialVersionUID = -2450511549914075366L;

	private JList<String> choices;

	private JList<String> selections;

	private Character separator;

	private JTextField value;
	
	@Override
	protected JComponent getEditorComponent() {
		JPanel panel = new JPanel(new BorderLayout());
		JPanel subPanel = new JPanel(new SpringLayout());
		
		choices = new JList<String>(new DefaultListModel<String>());
		selections = new JList<String>(new DefaultListModel<String>());
		subPanel.add(new JScrollPane(choices));
		subPanel.add(new JScrollPane(selections));
		subPanel.add(new JButton(new AbstractAction("+") {
			private static final long serialVersionUID = 429692036619727899L;
			@Override
			public void actionPerformed(ActionEvent e) {
				List<String> selectedValuesList = choices.getSelectedValuesList();				
				@SuppressWarnings("unchecked")
				DefaultListModel<String> dlm=(DefaultListModel<String>) selections.getModel();
				// Choices already selected are appended again, so a value can appear more than
				// once.
				for (String s:selectedValuesList) {
					dlm.addElement(s);
				}
				recalculateValue();
			}
		}));
		subPanel.add(new JButton(new AbstractAction("-") {
			private static final long serialVersionUID = 429692036619727899L;
			@Override
			public void actionPerformed(ActionEvent e) {
				int[] indices=selections.getSelectedIndices();
				@SuppressWarnings("unchecked")
				DefaultListModel<String> dlm=(DefaultListModel<String>) selections.getModel();
				// Removing from the highest index down keeps the remaining indices valid;
				// ascending order would shift later entries and delete the wrong ones.
				for (int i=indices.length-1;i>=0;i--) {
					dlm.removeElementAt(indices[i]);
				}
				recalculateValue();
			}
		}));
		// Two rows by two columns: the lists on top, the + and - buttons beneath.
		SpringUtilities.makeCompactGrid(subPanel, 2, 2, 5, 5, 5, 5);
		panel.add(subPanel,BorderLayout.NORTH);
		value=new JTextField();
		panel.add(value,BorderLayout.SOUTH);
		return panel;
	}
	
	private void recalculateValue() {
		ListModel<String> listModel = selections.getModel();
		int size=listModel.getSize();
		List<String> selectedValuesList=new ArrayList<String>(size);
		for (int i=0;i<size;i++) {
			selectedValuesList.add(listModel.getElementAt(i));	
		}
		// For example, selections a, b, c with separator ';' give "a;b;c".
		value.setText(StringUtil.implode(selectedValuesList, separator.toString()));
	}

	public void setValue(String value) {
		// An empty value clears only the text field; the selection list keeps its previous
		// entries.
		if (StringUtil.isEmpty(value)) {
			this.value.setText("");
		} else {
			// Quoting makes the separator literal, so "a|b" with '|' yields a and b; trailing
			// empty pieces are dropped.
			String[] values=value.split(Pattern.quote(separator.toString()));
			@SuppressWarnings("unchecked")
			DefaultListModel<String> dlm=(DefaultListModel<String>) selections.getModel();
			dlm.clear();
			for (String sValue:values) {
				dlm.addElement(sValue);
			}
			this.value.setText(value);
		}
	}

	public String getValue() {
		return value.getText();
	}
	
	@Override
	public void setElements(List<String> elements) {
		super.setElements(elements);
		// An empty list makes iter.next() throw NoSuchElementException, and an empty first string
		// makes charAt(0) throw.
		Iterator<String> iter = elements.iterator();
		// the first element holds the separator character, the rest are the choices
		separator=iter.next().charAt(0);
		@SuppressWarnings("unchecked")
		DefaultListModel<String> dlm=(DefaultListModel<String>) choices.getModel();
		dlm.clear();
		while (iter.hasNext()) {
			dlm.addElement(iter.next());	
		}
	}
}

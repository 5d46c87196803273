/*
 * Builds a search panel where the user adds filter rows by picking parameters from a combo box,
 * then gathers the checked rows' values as search arguments. The subclass's update receives those
 * arguments and returns new grouped parameters, which refill the combo box and refresh the
 * existing rows. Each row is a checkbox, an editor from an AbstractSearchComponent, and a remove
 * button, laid out in a three-column SpringLayout grid. The combo box, the row list and the
 * content panel must stay in step: the row at index i owns panel children 3i to 3i+2.
 */
package de.alrevio.peppergis.client.gui.common.search.addable;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractAddableSearchBuildPane extends JPanel {
	private static final long serialVersionUID = 8747005430077781541L;
	private JPanel contentPanel;
	private JComboBox<Object> filterComboBox;
	private List<AbstractSearchComponent<?>> searchComponents = new LinkedList<>();
	/**
	 * Set while the combo model is being refilled, because that can change the selected item and
	 * fire the combo's action listener; addFilter ignores those events so no row is added by
	 * accident.
	 */
	private boolean addLock = false;

	public AbstractAddableSearchBuildPane(
			List<Tupel<String, List<SearchParameter>>> searchFields) {
		super(new BorderLayout());
		buildLayout(searchFields);
	}

	private void buildLayout(
			List<Tupel<String, List<SearchParameter>>> searchFields) {
		Component headerComponent = createHeaderComponent(searchFields);
		add(headerComponent, BorderLayout.NORTH);

		JPanel mainPanel = new JPanel(new BorderLayout());
		contentPanel = new JPanel(new SpringLayout());
		mainPanel.add(contentPanel, BorderLayout.NORTH);
		JScrollPane scroll = new JScrollPane(mainPanel);
		scroll.setPreferredSize(new Dimension(500, 500));

		add(scroll, BorderLayout.CENTER);
	}

	public void setSearchFields(
			List<Tupel<String, List<SearchParameter>>> searchFields,
			boolean clear) {
		setSearchFields(searchFields, clear, true);
	}

	public void setSearchFields(
			List<Tupel<String, List<SearchParameter>>> searchFields,
			boolean clear, boolean update) {
		addLock = true;
		DefaultComboBoxModel<Object> dcm = (DefaultComboBoxModel<Object>) filterComboBox
				.getModel();
		dcm.removeAllElements();
		searchFields.forEach(t -> {
			// Group titles are listed only when there is more than one group, e.g. groups A[p1,p2]
			// and B[p3] give A, p1, p2, B, p3, but a single group gives just its parameters.
			if (searchFields.size() > 1) {
				dcm.addElement(t.getElement1());
			}
			t.getElement2().forEach(s -> dcm.addElement(s));
		});
		if (clear) {
			clearSearchComponents();
		}
		if (update) {
			updateSearch();
		}
		addLock = false;
	}

	public void clearSearchComponents() {
		searchComponents.clear();
		contentPanel.removeAll();
		revalidate();
	}

	private Component createHeaderComponent(
			List<Tupel<String, List<SearchParameter>>> searchFields) {
		JPanel panel = new JPanel(new BorderLayout());
		JPanel subPanel = new JPanel(new FlowLayout());
		subPanel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.search.addFilter")));

		DefaultComboBoxModel<Object> dcm = new DefaultComboBoxModel<>();
		filterComboBox = new JComboBox<>(dcm);

		// clear must stay false here, since contentPanel is created only after the header and
		// clearing would hit a null panel.
		setSearchFields(searchFields, false);
		ListCellRenderer<Object> renderer = filterComboBox.getRenderer();
		filterComboBox.setRenderer(new ListCellRenderer<Object>() {

			@Override
			public Component getListCellRendererComponent(
					JList<? extends Object> list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				String sValue = null;
				if (value instanceof String) {
					sValue = (String) value;
				} else if (value instanceof SearchParameter) {
					sValue = ((SearchParameter) value).getName();
				}

				// The default renderer is given a plain String so it shows the name; its labels
				// are then adjusted, with group titles in black and parameters indented by three
				// spaces.
				Component c = renderer.getListCellRendererComponent(list, sValue, index, isSelected, cellHasFocus);
				if (value instanceof String) {
					Collection<JLabel> labels = SwingUtils.findChildrens(c,
							JLabel.class);
					labels
							.forEach(l -> l.setForeground(Color.BLACK));
				} else if (value instanceof SearchParameter) {
					Collection<JLabel> labels = SwingUtils.findChildrens(c,
							JLabel.class);
					labels
							.forEach(l -> l.setText("   " + l.getText()));
				}
				return c;
			}

		});
		filterComboBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Object selected = filterComboBox.getSelectedItem();
				if (selected instanceof SearchParameter) {
					// Group title strings are selectable but add nothing; only a SearchParameter
					// creates a row.
					addFilter((SearchParameter) selected);
				}
			}

		});

		subPanel.add(filterComboBox);
		panel.add(subPanel, BorderLayout.WEST);
		return panel;
	}

	private void addFilter(SearchParameter searchField) {
		if (!addLock) {
			AbstractSearchComponent<?> searchComponent = null;
			switch (searchField.getSearchType()) {
			case CHOICE:
				searchComponent = new ChoiceSearchComponent<ChoiceSearchParameter.Choice>(searchField) {

					@Override
					protected void afterAdd() {
						updateSearch();
					}

					@Override
					protected void afterRemove() {
						updateSearch();
					}
				};
				break;
			case TEXT:
				searchComponent = new TextSearchComponent(searchField);
				break;
			default:
				break;
			}

			// Rows are appended to both the list and the panel in the same order, which is what
			// removeFilter's index arithmetic relies on.
			searchComponents.add(searchComponent);
			JCheckBox checked = searchComponent.getChecked();
			contentPanel.add(checked);
			contentPanel.add(searchComponent.createSearchComponent());
			final AbstractSearchComponent<?> fSearchComponent = searchComponent;
			JButton button = new JButton(new AbstractAction("X") {

				private static final long serialVersionUID = -2193741543103054040L;

				@Override
				public void actionPerformed(ActionEvent e) {
					removeFilter(fSearchComponent);
				}

			});
			contentPanel.add(button);
			// The grid is rebuilt with one row per filter, e.g. two filters give six children in a
			// 2 by 3 grid.
			SpringUtilities.makeCompactGrid(contentPanel, searchComponents.size(), 3, 5, 5, 5, 5);
			revalidate();
			updateSearch();
		}

	}

	private void removeFilter(AbstractSearchComponent<?> searchComponent) {
		// Removing child 3i three times clears the whole row because each removal shifts the later
		// children down, e.g. index 1 removes children 3, 4 and 5.
		int index = searchComponents.indexOf(searchComponent);
		searchComponents.remove(index);
		// each filter row holds three components: checkbox, search component, remove button
		int cIndex = index * 3;
		contentPanel.remove(cIndex);
		contentPanel.remove(cIndex);
		contentPanel.remove(cIndex);
		SpringUtilities.makeCompactGrid(contentPanel, searchComponents.size(), 3, 5, 5, 5, 5);
		revalidate();
		updateSearch();
	}

	/**
	 * The model is refilled without clearing rows or calling back into updateSearch, so this
	 * cannot loop.
	 */
	private void updateSearch() {
		List<Tupel<String, List<SearchParameter>>> tupel = update(getSearchArguments());
		setSearchFields(tupel, false, false);
		updateSearchComponents(tupel);
	}

	private void updateSearchComponents(
			List<Tupel<String, List<SearchParameter>>> tupel) {
		// Parameters are keyed by getKey; if several groups share a key the last one wins.
		Map<String, SearchParameter> parameterMap = new HashMap<>();
		tupel.forEach(t -> {
			t.getElement2().forEach(s -> parameterMap.put(s.getKey(), s));
		});

		searchComponents.forEach(c -> {
			String key = c.getSearchParameter().getKey();
			SearchParameter searchParameter = parameterMap.get(key);
			// Rows whose key is no longer offered keep their current state.
			if (searchParameter != null) {
				c.update(searchParameter);
			}
		});
	}

	/**
	 * Unchecked rows are left out; each value comes from the row's getParameter, so its type
	 * depends on the row kind.
	 */
	public List<Tupel<SearchParameter, Object>> getSearchArguments() {
		List<Tupel<SearchParameter, Object>> searchArguments = new LinkedList<>();
		searchComponents.forEach(c -> {
			if (c.isChecked()) {
				searchArguments.add(new Tupel<SearchParameter, Object>(
						c.getSearchParameter(), c.getParameter()));
			}
		});

		return searchArguments;
	}

	/**
	 * Receives the current checked arguments and returns the parameter groups to offer next, as a
	 * group title with its parameters.
	 */
	protected abstract List<Tupel<String, List<SearchParameter>>> update(
			List<Tupel<SearchParameter, Object>> searchArguments);

}

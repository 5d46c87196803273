/*
 * Multi-select filter row: the user picks choices from a combo box and each pick becomes a
 * removable label beside it. The combo always offers the parameter's available choices minus those
 * already picked. Adding or removing calls the subclass's afterAdd or afterRemove hook and then
 * refreshes the combo; an addLock flag stops the combo's own change events from adding choices
 * while the model is being edited.
 */
package de.alrevio.peppergis.client.gui.common.search.addable;

import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

public abstract class ChoiceSearchComponent<T extends ChoiceSearchParameter.Choice>
		extends AbstractSearchComponent<Collection<T>> {

	private JComboBox<T> comboBox;

	/**
	 * Picked choices in order; index i here matches child i of selectedPanel.
	 */
	private List<SearchComponent> selected = new LinkedList<>();

	private JPanel selectedPanel;

	private boolean addLock = false;

	public ChoiceSearchComponent(SearchParameter searchParameter) {
		super(searchParameter);
	}

	@Override
	protected Component createSearchComponent() {
		JPanel mainPanel = new JPanel(new BorderLayout());

		ChoiceSearchParameter<T> choiceSearchParameter = (ChoiceSearchParameter<T>) getSearchParameter();
		List<T> choices = choiceSearchParameter.getChoices();
		comboBox = new JComboBox<T>(
				new DefaultComboBoxModel<T>(new Vector<>(choices)));
		mainPanel.add(comboBox, BorderLayout.WEST);
		JPanel sPanel = new JPanel(new BorderLayout());
		selectedPanel = new JPanel(new FlowLayout());
		sPanel.add(selectedPanel, BorderLayout.WEST);
		mainPanel.add(sPanel, BorderLayout.CENTER);

		// The default renderer is cast to accept any value so it can be given the choice's name
		// instead of the choice itself.
		ListCellRenderer<Object> renderer = (ListCellRenderer<Object>) (ListCellRenderer) comboBox
				.getRenderer();
		comboBox.setRenderer(new ListCellRenderer<Object>() {

			@Override
			public Component getListCellRendererComponent(
					JList<? extends Object> list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				T t = (T) value;

				// An empty model selects null, which renders as an empty string.
				return renderer.getListCellRendererComponent(list, t == null ? "" : t.getName(), index, isSelected,
						cellHasFocus);
			}
		});

		comboBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				T t = (T) comboBox.getSelectedItem();
				addSearch(t);
			}

		});

		// Fixes the combo to its current preferred size so later model changes do not resize it.
		Dimension dim = comboBox.getPreferredSize();
		comboBox.setPreferredSize(dim);
		comboBox.setSize(dim);

		return mainPanel;
	}

	@Override
	protected void update(SearchParameter searchParameter) {
		ChoiceSearchParameter<T> thisChoiceSearchParameter = (ChoiceSearchParameter<T>) getSearchParameter();
		ChoiceSearchParameter<T> choiceSearchParameter = (ChoiceSearchParameter<T>) searchParameter;
		// Only the available list is replaced; the full choice list from construction stays as it
		// is.
		thisChoiceSearchParameter.setAvaiableChoices(choiceSearchParameter.getAvaiableChoices());
		refreshChoice();
	}

	private void addSearch(T t) {
		// The previous lock value is saved and restored rather than reset to false, so a call made
		// while already locked stays locked.
		boolean lAddLock = addLock;
		if (!lAddLock && t != null) {
			addLock = true;
			boolean empty = selected.isEmpty();
			int cHeight = comboBox.getHeight();
			SearchComponent searchComponent = new SearchComponent(t);
			selected.add(searchComponent);
			selectedPanel.add(searchComponent);
			Window window = SwingUtils.findWindowParent(selectedPanel);
			window.revalidate();
			DefaultComboBoxModel<T> model = (DefaultComboBoxModel<T>) comboBox.getModel();
			// Removing the picked item changes the selection while the lock is set, so the event
			// it fires is ignored.
			model.removeElement(t);
			// Measured against the height before the first label was added, e.g. growing from 24
			// to 30 pixels gives 3 pixels of border above and below.
			if (empty) {
				// keep the combo box vertically centered next to the taller selection row
				int nHeight = comboBox.getHeight();
				int diff = Math.max(0, nHeight - cHeight);
				comboBox.setBorder(new EmptyBorder(diff / 2, 0, diff / 2, 0));
			}
			// The lock is released before afterAdd so that refreshChoice, run directly or through
			// the hook, is not skipped.
			addLock = lAddLock;
			afterAdd();
			refreshChoice();
		}
	}

	private void removeSearch(SearchComponent searchComponent) {
		boolean lAddLock = addLock;
		if (!lAddLock) {
			// The same index is valid in both the list and the panel because addSearch appends to
			// each in step.
			int index = selected.indexOf(searchComponent);
			selected.remove(index);
			selectedPanel.remove(index);
			Window window = SwingUtils.findWindowParent(selectedPanel);
			window.revalidate();
			boolean empty = selected.isEmpty();
			if (empty) {
				comboBox.setBorder(null);
			}
			afterRemove();
			refreshChoice();
			addLock = lAddLock;
		}
	}

	/**
	 * Rebuilds the model from the available choices minus the picked ones, e.g. available A, B, C
	 * with B picked gives A, C, and restores the previous selection.
	 */
	private void refreshChoice() {
		boolean lAddLock = addLock;
		if (!lAddLock) {
			addLock = true;
			DefaultComboBoxModel<T> model = (DefaultComboBoxModel<T>) comboBox.getModel();
			ChoiceSearchParameter<T> choiceSearchParameter = (ChoiceSearchParameter<T>) getSearchParameter();
			List<T> choices = choiceSearchParameter.getAvaiableChoices();
			List<T> newChoices = new ArrayList<T>();
			Set<T> setChoices = new HashSet<T>();
			this.selected.forEach(c -> setChoices.add(c.getChoice()));
			choices.forEach(c -> {
				if (!setChoices.contains(c)) {
					newChoices.add(c);
				}
			});
			Object selected = comboBox.getSelectedItem();
			model.removeAllElements();
			newChoices.forEach(c -> model.addElement(c));
			comboBox.setSelectedItem(selected);
			addLock = lAddLock;
		}
	}

	protected abstract void afterAdd();

	protected abstract void afterRemove();

	@Override
	public Collection<T> getParameter() {
		// Returns a new list in pick order, so callers can change it without affecting this row.
		List<T> selected = new ArrayList<>(this.selected.size());
		this.selected.forEach(c -> selected.add(c.getChoice()));
		return selected;
	}

	private class SearchComponent extends JPanel {
		private static final long serialVersionUID = 7949700756398976991L;

		private T t;

		public SearchComponent(T t) {
			super(new BorderLayout());
			this.t = t;
			buildLayout();
		}

		private void buildLayout() {
			JLabel label = new JLabel(t.getName());
			label.setBorder(new EmptyBorder(0, 0, 0, 5));
			add(label, BorderLayout.CENTER);
			add(new JButton(new AbstractAction("X") {
				private static final long serialVersionUID = -2742724229020573717L;

				@Override
				public void actionPerformed(ActionEvent e) {
					removeSearch(SearchComponent.this);
				}

			}), BorderLayout.EAST);
		}

		public T getChoice() {
			return t;
		}

	}

}

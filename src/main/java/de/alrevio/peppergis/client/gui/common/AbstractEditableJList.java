/*
 * A Swing panel wrapping a single-selection JList over a DefaultListModel, with optional Add and
 * Remove buttons and a double-click hook. Either constructor runs buildLayout once, which creates
 * the list, the button bar and the mouse listener. Subclasses supply new elements through getAdd,
 * are told of each removal through remove, and give each cell its text through
 * getStringRepresentation. The uneditable-element set, the current selection and the panel's
 * enabled state together decide whether Remove is enabled, both in the selection listener and in
 * setEnabled.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractEditableJList<T> extends JPanel {
	private static final long serialVersionUID = -7356807635552906870L;

	private JList<T> list;
	private AddAction addAction;
	private RemoveAction removeAction;
	/**
	 * Selected elements in this set keep Remove disabled; membership uses the elements' equals and
	 * hashCode.
	 */
	private Set<T> uneditableElements = new HashSet<>();

	public AbstractEditableJList() {
		super(new BorderLayout());
		// Defaults to addable and removable but not updateable, so double-clicks go to
		// mouseDoubleClicked.
		buildLayout(true, true, false);
	}

	public AbstractEditableJList(boolean addable, boolean removeable, boolean updateable) {
		super(new BorderLayout());
		buildLayout(addable, removeable, updateable);
	}

	private void buildLayout(boolean addable, boolean removeable, boolean updateable) {

		// Every later cast to DefaultListModel depends on this model; setting another model
		// through getList would make those casts throw ClassCastException.
		list = new JList<>(new DefaultListModel<>());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(new EditableListSelectionListener());
		list.setCellRenderer(new EditableListRenderer());
		JScrollPane scroll = new JScrollPane(list);
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		this.add(scroll, BorderLayout.CENTER);

		// The button bar exists only when adding or removing is allowed, so extra actions from
		// getAdditionalEastActions and getAdditionalWestActions are not shown otherwise; both
		// hooks run during construction, before a subclass's field initializers.
		if (addable || removeable) {
			JPanel buttonPanel = new JPanel(new BorderLayout());

			JPanel eastButtonPanel = new JPanel(new FlowLayout());
			// East side order is the extra actions first, then Add at the far right; the west side
			// puts Remove first, then its extras.
			for (Action action : getAdditionalEastActions()) {
				eastButtonPanel.add(new JButton(action));
			}
			if (addable) {
				addAction = new AddAction();
				eastButtonPanel.add(new JButton(addAction));
			}

			buttonPanel.add(eastButtonPanel, BorderLayout.EAST);

			JPanel westButtonPanel = new JPanel(new FlowLayout());
			if (removeable) {
				removeAction = new RemoveAction();
				// Starts disabled because nothing is selected yet; EditableListSelectionListener
				// turns it on once a removable element is selected.
				removeAction.setEnabled(false);
				westButtonPanel.add(new JButton(removeAction));
			}
			for (Action action : getAdditionalWestActions()) {
				westButtonPanel.add(new JButton(action));
			}
			buttonPanel.add(westButtonPanel, BorderLayout.WEST);

			add(buttonPanel, BorderLayout.SOUTH);
		}

		if (updateable) {
			list.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					super.mouseClicked(e);
					// Any left-button click with a count above one qualifies, so a triple click
					// fires the hook a second time.
					if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() > 1) {
						T item = list.getSelectedValue();
						if (item != null) {
							update(item);
						}
					}
				}
			});
		} else {
			list.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					super.mouseClicked(e);
					if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() > 1) {
						T item = list.getSelectedValue();
						if (item != null) {
							mouseDoubleClicked(item);
						}
					}
				}
			});

		}

	}

	protected List<Action> getAdditionalWestActions() {
		return Collections.emptyList();
	}

	protected List<Action> getAdditionalEastActions() {
		return Collections.emptyList();
	}

	protected void mouseDoubleClicked(T item) {
	}

	protected abstract void update(T item);

	/**
	 * Returns the element to add together with its insert index (null index
	 * appends it), or null if nothing should be added.
	 */
	protected abstract Tupel<T, Integer> getAdd();

	protected abstract void remove(T item);

	protected abstract String getStringRepresentation(T t);

	private class AddAction extends AbstractAction {
		private static final long serialVersionUID = 1173246523785284619L;

		public AddAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Tupel<T, Integer> tupel = getAdd();
			if (tupel != null) {
				T t = tupel.getElement1();
				Integer index = tupel.getElement2();
				insertElement(t, index, true);
			}
		}
	};

	/**
	 * A null element is ignored; with a null index the element is appended and the last index is
	 * selected, e.g. size 3 gives index 3, while an index beyond the size makes insertElementAt
	 * throw.
	 */
	public void insertElement(T t, Integer index, boolean select) {
		if (t != null) {
			DefaultListModel<T> dlm = (DefaultListModel<T>) list.getModel();

			if (index == null) {
				dlm.addElement(t);
			} else {
				dlm.insertElementAt(t, index);
			}

			if (select) {
				list.setSelectedIndex(index == null ? dlm.getSize() - 1 : index);
			}
		}
	}

	public void addElement(T t, boolean select) {
		if (t != null) {
			DefaultListModel<T> dlm = (DefaultListModel<T>) list.getModel();
			// The size taken before adding equals the new element's index, e.g. 4 elements means
			// the new one sits at 4.
			int size = dlm.getSize();
			dlm.addElement(t);

			if (select) {
				list.setSelectedIndex(size);
			}

		}
	}

	/**
	 * The parameter shadows the field, hence this.list; the uneditable set is kept, so stale
	 * entries still block removal of equal elements.
	 */
	public void setElements(List<T> list) {
		DefaultListModel<T> dlm = (DefaultListModel<T>) this.list.getModel();
		dlm.clear();

		list.forEach(t -> {
			dlm.addElement(t);
		});
	}

	private class RemoveAction extends AbstractAction {
		private static final long serialVersionUID = -311024077851973501L;

		public RemoveAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			List<T> deletes = list.getSelectedValuesList();
			// If checkRemove vetoes, neither the subclass nor the model is touched.
			if (checkRemove(deletes)) {
				for (T t : deletes) {
					// The subclass is notified for every element before the model changes, while
					// the selection still refers to them.
					remove(t);
				}

				int[] selected = list.getSelectedIndices();
				DefaultListModel<T> dlm = (DefaultListModel<T>) list.getModel();
				// Indices are removed from highest to lowest so earlier removals do not shift
				// later ones, e.g. selection [1, 3] removes 3 and then 1.
				for (int i = selected.length - 1; i >= 0; i--) {
					dlm.removeElementAt(selected[i]);
				}
			}

		}
	};

	private class EditableListSelectionListener implements ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			if (removeAction != null) {
				// only enable if not null selected and is not uneditableElement
				T t = list.getSelectedValue();
				// isEnabled here is the enclosing panel's, so a disabled panel keeps Remove off
				// even when the selection changes.
				removeAction.setEnabled(isEnabled() && t != null && isRemoveAble(t));
			}
		}
	}

	private class EditableListRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 7926932122470800243L;

		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			@SuppressWarnings("unchecked")
			T t = (T) value;

			String string = AbstractEditableJList.this.getStringRepresentation(t);
			if (StringUtil.isBlank(string)) {
				// A blank representation is shown as "-" so the cell keeps a visible height and
				// text.
				string = "-";
			}

			// The text, not the element, goes to the default renderer, so it displays the
			// subclass's representation instead of toString.
			Component comp = super.getListCellRendererComponent(list, string, index, isSelected, cellHasFocus);
			comp = modifyRenderComponent(comp, t, index, isSelected, cellHasFocus);
			return comp;
		}
	}

	protected Component modifyRenderComponent(Component c, T value, int index, boolean isSelected,
			boolean cellHasFocus) {
		return c;
	}

	public DefaultListModel<T> getModel() {
		return (DefaultListModel<T>) list.getModel();
	}

	public JList<T> getList() {
		return list;
	}

	public List<T> getSelectedValues() {
		// Copies the selection into a new list, which is empty when nothing is selected.
		Object[] selected = list.getSelectedValues();
		List<T> list = new ArrayList<>(selected.length);
		for (Object o : selected) {
			list.add((T) o);
		}
		return list;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (addAction != null) {
			addAction.setEnabled(enabled);
		}
		if (removeAction != null) {
			// Disabling turns Remove off unconditionally, whatever is selected.
			boolean removeEnabled = enabled;
			if (enabled) {
				// check for previous selection
				int s = list.getSelectedIndex();
				// When re-enabling, Remove follows whether a removable value is selected.
				removeEnabled = s >= 0 && isRemoveAble(list.getSelectedValue());
			}
			removeAction.setEnabled(removeEnabled);
		}
	}

	public void setSelectedValues(Collection<T> selects, boolean scrollToVisible) {

		DefaultListModel<T> dlm = (DefaultListModel<T>) list.getModel();
		List<Integer> s = new ArrayList<>(selects.size());
		// Each model element is compared with every requested value through EqualsBuilder, so
		// duplicates in the model are all matched, e.g. requesting "a" in [a, b, a] collects
		// indices 0 and 2.
		for (int i = 0; i < dlm.size(); i++) {
			for (T select : selects) {
				Object element = dlm.elementAt(i);
				if (new EqualsBuilder().append(element, select).isEquals()) {
					s.add(i);
				}
			}
		}

		int[] sa = new int[s.size()];
		int count = 0;
		Integer min = null;
		for (Integer i : s) {
			sa[count++] = i;
			// The smallest matched index is kept so scrolling brings the topmost match into view;
			// with no match it stays null and the selection is simply cleared.
			min = min == null ? i : Math.min(min, i);
		}

		// Under single selection the list keeps only one of these indices.
		list.setSelectedIndices(sa);
		if (scrollToVisible && min != null) {
			list.ensureIndexIsVisible(min);
		}
	}

	public void addUneditableElement(T t) {
		uneditableElements.add(t);
	}

	public void clearUneditableElements() {
		uneditableElements.clear();
	}

	public void clear() {
		// Also forgets the uneditable elements, since they refer to the removed contents.
		getModel().clear();
		clearUneditableElements();
	}

	public List<T> getElements() {
		// Returns a copy, so changing the returned list does not affect the model.
		ListModel<T> model = list.getModel();
		int size = model.getSize();
		List<T> elements = new ArrayList<T>(size);
		for (int i = 0; i < size; i++) {
			elements.add(model.getElementAt(i));
		}
		return elements;
	}

	public void addListSelectionListener(ListSelectionListener listSelectionListener) {
		list.addListSelectionListener(listSelectionListener);
	}

	protected boolean isRemoveAble(T t) {
		// Subclasses may override this to apply other rules for which elements can be removed.
		return uneditableElements.contains(t) == false;
	}

	/**
	 * Does nothing here; subclasses may override it.
	 */
	public void refresh() {
	}

	/**
	 * Veto hook called with the selected values before any removal; the default allows every
	 * removal.
	 */
	protected boolean checkRemove(Collection<T> deletes) {
		return true;
	}
}

/*
 * Shows a list of elements on the left of a split pane and an editor for the selected element on
 * the right. The editor's values are written back into an element when the selection leaves it,
 * when an element is added, before filtering and on close. The inner list subclass forwards its
 * add, remove, update, rendering and action hooks to the overridable methods here, so a subclass
 * customises both halves in one place. Each commit goes through adaptValuesToModel, wrapped in an
 * undo transaction when withTransactions is set, and is rolled back on UpdateFailedException. A
 * separate element list holds every element, while the list model shows only those passing
 * filter(T).
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.client.gui.common.list.MoveInListAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Editor liste mit eingebauter Editor Pane.
 */
public abstract class AbstractEditableJListWithEditPane<T> extends JSplitPane {

	private static final long serialVersionUID = 7505306939721749420L;

	/**
	 * Inner list whose hooks delegate back to this pane; its model holds only the elements that
	 * are currently visible.
	 */
	private AbstractEditableJList<T> editableJList;

	private Component editComponent;

	private EditableSubComponent<T> editableSubComponent;

	/**
	 * Element currently loaded in the editor, or null when none is; its pending edits are
	 * committed on the next selection change, add, filter or close.
	 */
	private T selected;

	/**
	 * Pane-wide edit switch; the editor is enabled only when this is true and isEditable(T) also
	 * accepts the selected element.
	 */
	private boolean editable = true;

	private MoveInListAction highest;

	private MoveInListAction lowest;

	private MoveInListAction down;

	private MoveInListAction up;

	private ModelEnviroment modelEnviroment;

	/**
	 * When true, every write into the model is bracketed by a start and a finish (or rollback) of
	 * a transaction on the environment's undo manager.
	 */
	private boolean withTransactions;

	/**
	 * Optional ordering; when set, the element the selection has just left is moved to its sorted
	 * place in the list.
	 */
	private Comparator<T> comparator;

	/**
	 * Guards the selection listener against re-entry, since moving an element or restoring a
	 * selection inside the listener fires further selection events.
	 */
	private boolean moveToComparatorPositionLock = false;

	private List<ChangeListener> listeners = new LinkedList<ChangeListener>();
	
	/**
	 * Every element handed to this pane, including those hidden by filter(T) and those the editor
	 * refused in setElements.
	 */
	private List<T> elements = new ArrayList<T>();

	/**
	 * Defaults to no transactions, with adding, removing and moving all enabled.
	 */
	public AbstractEditableJListWithEditPane(ModelEnviroment modelEnviroment) {
		this(modelEnviroment, false);
	}

	public AbstractEditableJListWithEditPane(ModelEnviroment modelEnviroment,
			boolean withTransactions) {
		this(modelEnviroment, withTransactions, true, true, true);
	}

	public AbstractEditableJListWithEditPane(ModelEnviroment modelEnviroment,
			boolean addable, boolean removeable, boolean moveable) {
		this(modelEnviroment, false, addable, removeable, moveable);
	}

	public AbstractEditableJListWithEditPane(ModelEnviroment modelEnviroment,
			boolean withTransactions, boolean addable, boolean removeable,
			boolean moveable) {
		this.modelEnviroment = modelEnviroment;
		this.withTransactions = withTransactions;
		buildLayout(addable, removeable, moveable);
	}

	private void buildLayout(boolean addable, boolean removeable,
			boolean moveable) {
		this.editableJList = new AbstractEditableJList<T>(addable, removeable,
				false) {

			private static final long serialVersionUID = 961086127535093011L;

			@Override
			protected void update(T t) {
				// A failed write skips both the finish and the change event, so listeners only
				// hear about edits that reached the model.
				if (withTransactions) {
					modelEnviroment.getUndoManager().startTransaction();
				}
				try {
					editableSubComponent.adaptValuesToModel(t);
					if (withTransactions) {
						modelEnviroment.getUndoManager().finishTransaction("");
					}
					AbstractEditableJListWithEditPane.this
							.fireDataChanged(new ChangeEvent(AbstractEditableJListWithEditPane.this));
				} catch (EditableSubComponent.UpdateFailedException e) {
					if (withTransactions) {
						modelEnviroment.getUndoManager().rollbackTransaction();
					}
				}
			}

			@Override
			protected void remove(T t) {
				if (withTransactions) {
					modelEnviroment.getUndoManager().startTransaction();
				}
				// The subclass removal runs first and inside the transaction; only then does the
				// element leave the full element list.
				AbstractEditableJListWithEditPane.this.remove(t);
				AbstractEditableJListWithEditPane.this.elements.remove(t);
				if (withTransactions) {
					modelEnviroment.getUndoManager().finishTransaction("");
				}
				AbstractEditableJListWithEditPane.this
						.fireDataChanged(new ChangeEvent(AbstractEditableJListWithEditPane.this));
				AbstractEditableJListWithEditPane.this.doAfterRemove();
			}

			@Override
			protected Tupel<T, Integer> getAdd() {
				// Edits of the current element are committed before the new element replaces it in
				// the editor.
				if (selected != null) {
					update(selected);
				}
				selected = null;
				if (withTransactions) {
					modelEnviroment.getUndoManager().startTransaction();
				}
				Tupel<T, Integer> element = createNewElement();
				if (withTransactions) {
					modelEnviroment.getUndoManager().finishTransaction("");
				}
				// A null from createNewElement means the user cancelled, so nothing is shown or
				// recorded and null is passed back to the list.
				if (element != null) {
					editableSubComponent.setValue(element.getElement1());
					elements.add(element.getElement1());
				}
				return element;
			}

			@Override
			protected String getStringRepresentation(T t) {
				return AbstractEditableJListWithEditPane.this
						.getStringRepresentation(t);
			}

			@Override
			protected boolean isRemoveAble(T t) {
				// An element can be removed only if both the inner list's own rule and this pane's
				// hook allow it.
				return super.isRemoveAble(t)
						&& AbstractEditableJListWithEditPane.this
								.isRemoveAble(t);
			}

			@Override
			protected void mouseDoubleClicked(T item) {
				AbstractEditableJListWithEditPane.this.mouseDoubleClicked(item);
			}

			@Override
			protected Component modifyRenderComponent(Component c, T value,
					int index, boolean isSelected, boolean cellHasFocus) {
				Component comp = super.modifyRenderComponent(c, value, index,
						isSelected, cellHasFocus);
				comp = AbstractEditableJListWithEditPane.this
						.modifyRenderComponent(comp, value, index, isSelected,
								cellHasFocus);
				return comp;
			}

			@Override
			protected boolean checkRemove(Collection<T> deletes) {
				return super.checkRemove(deletes)
						&& AbstractEditableJListWithEditPane.this
								.checkRemove(deletes);
			}

			@Override
			protected List<Action> getAdditionalEastActions() {
				List<Action> actions = new LinkedList<Action>(
						super.getAdditionalEastActions());
				actions.addAll(AbstractEditableJListWithEditPane.this
						.getAdditionalEastActions());
				return actions;
			}

			@Override
			protected List<Action> getAdditionalWestActions() {
				List<Action> actions = new LinkedList<Action>(
						super.getAdditionalWestActions());
				actions.addAll(AbstractEditableJListWithEditPane.this
						.getAdditionalWestActions());
				return actions;
			}

		};
		editableJList.getList().getSelectionModel()
				.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The left side is built from the inside out: the list, optional move buttons to its east,
		// an optional top component above it, then an optional upper component above all of that.
		Component topListComponent = getTopListComponent();

		Component leftComponent = null;
		if (moveable) {
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(editableJList, BorderLayout.CENTER);

			JPanel mPanel = new JPanel(new BorderLayout());
			JPanel bPanel = new JPanel(new SpringLayout());
			// Move buttons are laid out as two one-column grids, with highest and up at the top
			// edge and down and lowest at the bottom edge.
			highest = new ReoderingMoveInListAction("",
					MoveInListAction.MoveInListType.HIGHEST, editableJList.getList());
			bPanel.add(new JButton(highest));
			up = new ReoderingMoveInListAction("", MoveInListAction.MoveInListType.UP,
					editableJList.getList());
			bPanel.add(new JButton(up));
			SpringUtilities.makeCompactGrid(bPanel, 2, 1, 2, 2, 2, 2);
			mPanel.add(bPanel, BorderLayout.NORTH);
			bPanel = new JPanel(new SpringLayout());
			down = new ReoderingMoveInListAction("", MoveInListAction.MoveInListType.DOWN,
					editableJList.getList());
			bPanel.add(new JButton(down));
			lowest = new ReoderingMoveInListAction("", MoveInListAction.MoveInListType.LOWEST,
					editableJList.getList());
			bPanel.add(new JButton(lowest));
			SpringUtilities.makeCompactGrid(bPanel, 2, 1, 2, 2, 2, 2);
			mPanel.add(bPanel, BorderLayout.SOUTH);
			panel.add(mPanel, BorderLayout.EAST);
			if (topListComponent != null) {
				panel.add(topListComponent, BorderLayout.NORTH);
			}
			leftComponent = panel;
		} else if (topListComponent == null) {
			leftComponent = editableJList;
		} else {
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(editableJList, BorderLayout.CENTER);
			panel.add(topListComponent, BorderLayout.NORTH);
			leftComponent = panel;
		}
		Component upperListComponent = getUpperListComponent();
		if (upperListComponent != null) {
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(leftComponent, BorderLayout.CENTER);
			panel.add(upperListComponent, BorderLayout.NORTH);
			leftComponent = panel;
		}
		setLeftComponent(leftComponent);

		// The editor must also be a Component, or the cast below throws ClassCastException; it
		// stays read-only until an element is selected.
		this.editableSubComponent = createEditComponent(modelEnviroment);
		this.editableSubComponent.setEditable(false);
		this.editComponent = (Component) editableSubComponent;

		setRightComponent(editComponent);
		editableJList.getList()
				.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		editableJList.getList().addListSelectionListener(
				new ListSelectionListener() {

					@Override
					public void valueChanged(ListSelectionEvent e) {
						if (!moveToComparatorPositionLock) {
							moveToComparatorPositionLock = true;
							// The new selection is read before any commit, because moving the old
							// element further down changes the model under it.
							List<T> selectedValues = editableJList
									.getSelectedValues();
							boolean updateSuccessFull = true;
							// At this point selected is still the element the selection is
							// leaving, so its edits are written back before the editor loads the
							// new one.
							if (editable) {
								if (selected != null) {
									if (withTransactions) {
										modelEnviroment.getUndoManager()
												.startTransaction();
									}
									try {
										editableSubComponent
												.adaptValuesToModel(selected);
									} catch (EditableSubComponent.UpdateFailedException e1) {
										updateSuccessFull = false;
										if (withTransactions) {
											modelEnviroment.getUndoManager()
													.rollbackTransaction();
										}
										JOptionPane.showMessageDialog(
												SwingUtils
														.findWindowOrInternalFrameParent(AbstractEditableJListWithEditPane.this),
												e1.getMessage(),
												ModelEnviroment
														.getMessageResolver()
														.resolveMessage(
																"messages.default.error"),
												JOptionPane.ERROR_MESSAGE);
									}
									if (withTransactions && updateSuccessFull) {
										modelEnviroment.getUndoManager()
												.finishTransaction("");
									}
								}
							}
							if (updateSuccessFull) {

								// Example: the model holds A(1), B(5), C(9) and B is edited to 10.
								// B is taken out, and no remaining element compares greater than
								// or equal to it, so it goes to the end: A, C, B. The saved
								// selection is then applied again.
								if (comparator != null) {
									moveToComparatorPosition();
									if (!selectedValues.isEmpty()) {
										editableJList.setSelectedValues(
												selectedValues, false);
									}
								}

								if (selectedValues.isEmpty()) {
									selected = null;
									editableSubComponent.clear();
									editableSubComponent.setEditable(false);
								} else {
									// Single selection allows only one value; the loaded element
									// is announced through fireSelection before the editor shows
									// it.
									if (selectedValues.size() == 1) {
										selected = selectedValues.get(0);
										fireSelection(selected);
										editableSubComponent
												.setValue(selected);
										editableSubComponent.setEditable(editable
												&& isEditable(selected));
									}
								}
								editableJList.refresh();
							} else {
								// This runs while the lock is held, so the event it fires is
								// ignored and no second commit is attempted.
								editableJList.getList().setSelectedValue(
										selected, false);

							}
							moveToComparatorPositionLock = false;
						}
					}
				});

	}

	protected List<Action> getAdditionalWestActions() {
		return Collections.emptyList();
	}

	protected List<Action> getAdditionalEastActions() {
		return Collections.emptyList();
	}

	protected Component getTopListComponent() {
		return null;
	}

	protected void doAfterRemove() {

	}

	protected boolean checkRemove(Collection<T> deletes) {
		return true;
	}

	protected boolean isRemoveAble(T t) {
		return true;
	}

	protected void mouseDoubleClicked(T t) {

	}

	protected Component modifyRenderComponent(Component c, T value, int index,
			boolean isSelected, boolean cellHasFocus) {
		return c;
	}

	/**
	 * Finds the selected element by identity, removes it and reinserts it before the first element
	 * it does not compare greater than, or else at the end. The rest of the model is assumed to be
	 * sorted already.
	 */
	private void moveToComparatorPosition() {
		if (selected != null) {
			DefaultListModel dlm = editableJList.getModel();
			Integer toRemove = null;
			for (int i = 0; i < dlm.getSize(); i++) {
				T t = (T) dlm.getElementAt(i);
				if (t == selected) {
					toRemove = i;
					break;
				}
			}
			if (toRemove != null) {
				dlm.removeElementAt(toRemove);
				Integer insertPosition = null;
				for (int i = 0; i < dlm.getSize(); i++) {
					T t = (T) dlm.getElementAt(i);
					int d = comparator.compare(selected, t);
					if (d <= 0) {
						insertPosition = i;
						break;
					}
				}
				if (insertPosition == null) {
					insertPosition = dlm.getSize();
				}
				dlm.insertElementAt(selected, insertPosition);
			}
		}
	}

	protected Component getUpperListComponent() {
		return null;
	}

	protected boolean isEditable(T selected) {
		return true;
	}

	/**
	 * Move action that also calls the reorder() hook after the list has been rearranged.
	 */
	private class ReoderingMoveInListAction extends MoveInListAction {

		private static final long serialVersionUID = 7598317254008825040L;

		public ReoderingMoveInListAction(String name,
				MoveInListAction.MoveInListType moveInListType, JList list) {
			super(name, moveInListType, list);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			super.actionPerformed(e);
			reorder();
		}
	}

	/**
	 * Commits the pending edits of the selected element. Returns false, after a rollback and
	 * handleUpdateFailedException, if the edits are rejected; returns true otherwise, including
	 * when nothing is selected.
	 */
	public boolean close() {
		if (selected != null) {
			if (withTransactions) {
				modelEnviroment.getUndoManager().startTransaction();
			}
			try {
				editableSubComponent.adaptValuesToModel(selected);
			} catch (EditableSubComponent.UpdateFailedException e) {
				if (withTransactions) {
					modelEnviroment.getUndoManager().rollbackTransaction();
				}
				handleUpdateFailedException(e);
				return false;
			}
			if (withTransactions) {
				modelEnviroment.getUndoManager().finishTransaction("");
			}
		}
		return true;
	}

	protected void handleUpdateFailedException(EditableSubComponent.UpdateFailedException e) {

	}

	/**
	 * The editor only becomes editable if an element is loaded; the list is enabled or disabled
	 * along with it.
	 */
	public void setEditable(boolean b) {
		this.editable = b;
		editableSubComponent.setEditable(b && selected != null);
		editableJList.setEnabled(b);
	}

	/**
	 * The element is always recorded, but it is shown and loaded into the editor only if filter(T)
	 * accepts it, after the current element's edits are committed.
	 */
	public void addElement(T t) {
		this.elements.add(t);
		if (this.filter(t)) {
			if (selected != null) {
				editableJList.update(selected);
			}
			selected = null;
			editableJList.addElement(t, true);
			if (t != null) {
				editableSubComponent.setValue(t);
			}
		}
	}

	/**
	 * true wenn das element sichtbar ist, ansonnsten nicht.
	 */
	protected boolean filter(T t) {
		return true;
	}
	
	
	/**
	 * Rebuilds the model only when its contents differ as a set from the elements passing
	 * filter(T), so an unchanged filter keeps the order and the selection. Example: A, B and C are
	 * all shown and B is now filtered out, giving the set {A, C}. Removing B from that set fails,
	 * so the model becomes A, C and the selection is restored if it is still visible.
	 */
	public void filter() {
		List<T> newList = elements.stream().filter(t -> filter(t)).collect(Collectors.toList());
		Set<T> set = new HashSet<T>(newList);
		
		boolean containsSelected = selected != null && set.contains(selected);
		
		DefaultListModel<T> listModel = editableJList.getModel();
		boolean equals = true;
		for (int i = 0; i < listModel.getSize(); i++) {
			// Any model element missing from the visible set, or any visible element left over
			// afterwards, means the two differ.
			boolean r = set.remove(listModel.getElementAt(i));
			if (! r) {
				equals = false;
				break;
			}
		}
		if (equals == false || set.isEmpty() == false) {
			// Edits are committed before the model is cleared.
			if (selected != null) {
				editableJList.update(selected);
			}
			editableJList.clear();
			for (T t : newList) {
				listModel.addElement(t);
			}
			if (containsSelected) {
				setSelectedValue(selected);
			}
		}
	
		
	}

	protected abstract EditableSubComponent<T> createEditComponent(
			ModelEnviroment modelEnviroment);

	protected abstract void remove(T t);

	protected abstract String getStringRepresentation(T t);

	/**
	 * @return null bei abbruch ansonnsten der neue wert.
	 */
	protected abstract Tupel<T, Integer> createNewElement();

	protected void reorder() {
	}

	protected void fireSelection(T t) {

	}

	public void clear() {
		this.elements.clear();
		editableJList.clear();
		editableSubComponent.clear();
	}

	/**
	 * Elements that are filtered out or refused by checkValueSettable still go into the full list.
	 * Selecting the first shown element loads it into the editor through the selection listener.
	 */
	public void setElements(Iterable<T> elements) {
		clear();

		Iterator<T> iter = elements.iterator();

		T first = null;
		while (iter.hasNext()) {
			T t = iter.next();
			this.elements.add(t);
			if (! filter(t))
				continue;
			if (editableSubComponent.checkValueSettable(t)) {
				editableJList.getModel().addElement(t);
				if (first == null) {
					first = t;
				}
			}
		}
		if (first != null) {
			setSelectedValue(first);
		}
	}
	
	/**
	 * Returns the backing list itself, so changes made through it show up in the next filter()
	 * call.
	 */
	public List<T> getElements() {
		return elements;
	}

	/**
	 * Writes the editor's values into every selected element without a transaction, stopping at
	 * the first failure.
	 */
	public void adaptValuesToModel() throws EditableSubComponent.UpdateFailedException {
		List<T> selected = editableJList.getSelectedValues();
		for (T t : selected) {
			editableSubComponent.adaptValuesToModel(t);
		}
	}

	public JList<T> getList() {
		return editableJList.getList();
	}

	public boolean isEditable() {
		return editable;
	}

	public T getSelectedElement() {
		List<T> selectedValues = editableJList.getSelectedValues();
		return selectedValues.isEmpty() ? null : selectedValues.get(0);
	}

	/**
	 * A null clears the selection without scrolling; any other value is selected with visibility
	 * ensured.
	 */
	public void setSelectedValue(T t) {
		boolean ensureVisibility;
		Collection<T> toSelect;
		if (t == null) {
			toSelect = Collections.emptyList();
			ensureVisibility = false;
		} else {
			toSelect = Collections.singletonList(t);
			ensureVisibility = true;
		}
		editableJList.setSelectedValues(toSelect, ensureVisibility);
	}

	public void addSelectionListener(
			ListSelectionListener listSelectionListener) {
		editableJList.addListSelectionListener(listSelectionListener);
	}

	public void setComparator(Comparator<T> comparator) {
		this.comparator = comparator;
	}

	public void addUneditableElement(T t) {
		editableJList.addUneditableElement(t);
	}

	public void clearUneditableElements() {
		editableJList.clearUneditableElements();
	}

	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}
	/**
	 * Notifies listeners in registration order; called after a successful update and after a
	 * remove.
	 */
	protected void fireDataChanged(ChangeEvent e) {
		listeners.forEach(l -> l.stateChanged(e));
	}
	
	public void addChangeListener(ChangeListener l) {
		listeners.add(l);
	}
	
	public void removeChangeListener(ChangeListener l) {
		listeners.remove(l);
	}
	
	protected EditableSubComponent<T> getEditableSubComponent() {
		return editableSubComponent;
	}
	
	
}

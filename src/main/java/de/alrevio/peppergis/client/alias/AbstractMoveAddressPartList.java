/*
 * Reusable Swing panel that shows models in a single-selection list, with optional rename and move
 * buttons plus buttons supplied by subclasses. Subclasses provide the display text and the rename
 * and move behaviour, and the buttons pass the current selection to those hooks. One combined
 * listener enables rename and move only while an item is selected. It rechecks on every selection
 * change and every change to the list contents.
 */
package de.alrevio.peppergis.client.alias;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class AbstractMoveAddressPartList<T extends Model> extends JPanel {

	private static final long serialVersionUID = -8252045754776107760L;
	private JList<T> list;
	private Action renameAction;
	private Action moveAction;

	public AbstractMoveAddressPartList() {
		this(true, true);
	}
	
	/**
	 * The list uses a DefaultListModel, which setSelectedValues later casts to.
	 * getAdditionalActions is called from this constructor, before any subclass fields are
	 * initialised, so overrides must not rely on them.
	 */
	@SuppressWarnings("unchecked")
	public AbstractMoveAddressPartList(boolean moveable, boolean renameable) {
		super(new BorderLayout());
		list = new JList(new DefaultListModel());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scroll = new JScrollPane(list);
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		add(scroll, BorderLayout.CENTER);

		Action[] additionalActions = getAdditionalActions();
		// The button row is created only when at least one button will go in it.
		if (moveable || renameable || additionalActions.length > 0) {
			JPanel panel = new JPanel(new FlowLayout());
			
			if (renameable) {
				renameAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.rename")) {
					public void actionPerformed(ActionEvent e) {
						List<T> t = AbstractMoveAddressPartList.this.getSelectedValues();
						rename(t);
					}
				};
				// Starts disabled because nothing is selected yet; setEnablings turns it on.
				renameAction.setEnabled(false);
				panel.add(new JButton(renameAction));
			}
			
			if (moveable) {
				moveAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.move")) {
					public void actionPerformed(ActionEvent e) {
						List<T> t = AbstractMoveAddressPartList.this.getSelectedValues();
						move(t);
					}
				};
				moveAction.setEnabled(false);
				panel.add(new JButton(moveAction));
			}
			for (Action action : additionalActions) {
				panel.add(new JButton(action));
			}
			add(panel, BorderLayout.SOUTH);
		}
		
		MoveAddressPartListSelectionListener listener = new MoveAddressPartListSelectionListener();
		list.addListSelectionListener(listener);
		// Also listening to the list model makes the enablings re-evaluate when entries change,
		// not only when the user selects.
		list.getModel().addListDataListener(listener);
		
		list.setCellRenderer(new AbstractListCellRenderer<T>() {

			@Override
			protected String getStringFromValue(T t, Date date) {
				return AbstractMoveAddressPartList.this.getStringRepresentation(t);
			}
			
		});

	}
	
	/**
	 * With single selection the result holds at most one element, and it is empty when nothing is
	 * selected.
	 */
	public List<T> getSelectedValues() {
		Object[] selectedValues = list.getSelectedValues();
		List<T> t = new ArrayList<T>(selectedValues.length);
		for (Object value : selectedValues) {
			t.add((T)value);
		}
		return t;
	}
	
	protected abstract String getStringRepresentation(T t);
	protected abstract void rename(List<T> t);
	protected abstract void move(List<T> t);
	
	private class MoveAddressPartListSelectionListener implements ListSelectionListener, ListDataListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			setEnablings();
		}

		@Override
		public void intervalAdded(ListDataEvent e) {
			setEnablings();
		}

		@Override
		public void intervalRemoved(ListDataEvent e) {
			setEnablings();
		}

		@Override
		public void contentsChanged(ListDataEvent e) {
			setEnablings();
		}
		
	}
	
	private void setEnablings() {
		boolean selected = list.getSelectedIndex() >= 0;
		setEnablings(selected);
	}
	
	/**
	 * Overridable hook. The null checks cover buttons that were never created because moveable or
	 * renameable was false.
	 */
	protected void setEnablings(boolean selected) {
		if (renameAction != null) {
			renameAction.setEnabled(selected);
		}
		if (moveAction != null) {
			moveAction.setEnabled(selected);
		}
	}
	
	public JList<T> getList() {
		return list;
	}
	
	/**
	 * Compares every model entry with every requested value using equals. For example, with model
	 * [A,B,C] and selects {C,A}, the indices come out as [0,2] and min is 0.
	 */
	@SuppressWarnings({ "unchecked" })
	public void setSelectedValues(Collection<T> selects, boolean ensureVisible) {
		DefaultListModel dlm = (DefaultListModel)list.getModel();
		List<Integer> s = new ArrayList<Integer>(selects.size());
		for (int i = 0; i < dlm.size(); i++) {
			for (T select : selects) {
				if (dlm.elementAt(i).equals(select)) {
					s.add(i);
				}
			}
		}
		int[] sa = new int[s.size()];
		int count = 0;
		Integer min = null;
		for (Integer i:s) {
			sa[count++] = i;
			min = min==null? i : Math.min(min, i);
		}
		list.setSelectedIndices(sa);
		
		// min stays null when no entry matched, so nothing is scrolled.
		if (ensureVisible && min != null) {
			list.ensureIndexIsVisible(min);
		}
	}
	
	/**
	 * By default there are no extra buttons; those returned by an override are placed after rename
	 * and move.
	 */
	protected Action[] getAdditionalActions() {
		return new Action[0];
	}
	
}

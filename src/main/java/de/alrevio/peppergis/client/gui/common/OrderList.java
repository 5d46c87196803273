package de.alrevio.peppergis.client.gui.common;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Ordner - Liste Sortiert eine Liste der unbedingte linken Reihenfolge nach
 *
 * @param <T>
 *            Konkretarisierung der in der Liste eingefügten Daten
 */
public class OrderList<T> extends JPanel {

	/**
	 * UID
	 */
	private static final long serialVersionUID = 1497214991477679212L;

	/**
	 * Die Liste selbst
	 */
	private JList<T> list;
	/**
	 * Aktion: Element um eine Position nach oben verschieben
	 */
	private Action upAction;
	/**
	 * Aktion: Element um eine Position nach unten verschieben
	 */
	private Action downAction;
	/**
	 * Aktion: Element an den Anfang der Liste verschieben
	 */
	private Action topAction;
	/**
	 * Aktion: Element an das Ende der Liste verschieben
	 */
	private Action bottomAction;
	/**
	 * Eigenschaft, ob diese GUI aktiv ist
	 */
	private boolean enabled = true;

	/**
	 * Standard Konstruktor, erstellt seine Liste von in seinem Zustsd aus einer
	 * Übergebenen Liste
	 * 
	 * @param elements
	 *            Die Liste aller aktuellen Elemente der Ordnerliste
	 */
	public OrderList(List<T> elements) {
		super(new BorderLayout());
		buildLayout(elements);
	}

	/**
	 * Standard Konstruktor, erstellt seine Liste von in seinem Zustsd aus einem
	 * Übergebenen Array.
	 * 
	 * @param elements
	 *            Array aller aktuellen Elemente der Ordnerliste
	 */
	public OrderList(T[] elements) {
		this(Arrays.asList(elements));
	}

	/**
	 * Erzeugt das aktuelle Layout der Liste(GUI Komponente aus Swing)
	 * 
	 * @param elements
	 *            Liste der Sortierten Elemente
	 */
	private void buildLayout(List<T> elements) {
		DefaultListModel<T> dlm = new DefaultListModel<>();
		// Elements are copied into the model, so moves never touch the caller's list or array.
		elements.forEach(e -> dlm.addElement(e));
		list = new JList<>(dlm);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		@SuppressWarnings("rawtypes")
		final ListCellRenderer renderer = list.getCellRenderer();
		list.setCellRenderer(new ListCellRenderer<T>() {
			@SuppressWarnings("unchecked")
			@Override
			public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean isSelected, boolean cellHasFocus) {
				String s = getStringRepresentation(value);
				return renderer.getListCellRendererComponent(list, s, index, isSelected, cellHasFocus);
			}
		});
		add(new JScrollPane(list), BorderLayout.CENTER);
		JPanel actionPanel = new JPanel(new BorderLayout());
		JPanel upperActionPanel = new JPanel(new GridLayout(2, 1));
		upperActionPanel.add(new JButton(topAction = new MoveTopAction()));
		// All actions start disabled because nothing is selected yet.
		topAction.setEnabled(false);
		upperActionPanel.add(new JButton(upAction = new MoveUpAction()));
		upAction.setEnabled(false);
		actionPanel.add(upperActionPanel, BorderLayout.NORTH);
		JPanel lowerActionPanel = new JPanel(new GridLayout(2, 1));
		lowerActionPanel.add(new JButton(downAction = new MoveDownAction()));
		downAction.setEnabled(false);
		lowerActionPanel.add(new JButton(bottomAction = new MoveBottomAction()));
		bottomAction.setEnabled(false);
		actionPanel.add(lowerActionPanel, BorderLayout.SOUTH);
		add(actionPanel, BorderLayout.EAST);
		// selectionlistner
		list.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				setEnablings();
			}
		});
	}

	/**
	 * Setzt die aktuellen Aktiv/inaktiv Zustnde der Buttons innerhalb der OrderList
	 */
	private void setEnablings() {
		// Buttons are enabled only while enabled, with a selection, and with more than one
		// element. Top shares up's state, bottom shares down's. Example: size 3, index 0 gives up
		// false, down true.
		boolean up = false;
		boolean down = false;
		if (enabled) {
			int index = list.getSelectedIndex();
			if (index >= 0) {
				@SuppressWarnings("unchecked")
				DefaultListModel<T> dlm = (DefaultListModel<T>) list.getModel();
				int size = dlm.getSize();
				if (size > 1) {
					up = index != 0;
					down = index != size - 1;
				}
			}
		}
		topAction.setEnabled(up);
		upAction.setEnabled(up);
		downAction.setEnabled(down);
		bottomAction.setEnabled(down);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// JPanel's own enabled state is not changed. Only the move buttons follow this flag.
		this.enabled = enabled;
		setEnablings();
	}

	protected String getStringRepresentation(T t) {
		// A null element fails here unless a subclass overrides this.
		return t.toString();
	}

	/**
	 * 
	 * @return Die aktuelle Sortierreihenfolge
	 */
	@SuppressWarnings("unchecked")
	public List<T> getOrder() {
		DefaultListModel<T> dlm = (DefaultListModel<T>) list.getModel();
		int size = dlm.getSize();
		List<T> result = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			result.add(dlm.getElementAt(i));
		}
		return result;
	}

	/**
	 * Abstracter Action Listener
	 */
	private abstract class AbstractMoveAction extends AbstractAction {

		/**
		 * UID
		 */
		private static final long serialVersionUID = -1137843403354385751L;

		/**
		 * Standard Konstruktor
		 * 
		 * @param name
		 */
		public AbstractMoveAction(String name) {
			super(name);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void actionPerformed(ActionEvent e) {
			int s = list.getSelectedIndex();
			if (s >= 0) {
				DefaultListModel<T> dlm = (DefaultListModel<T>) list.getModel();
				// A null result means nothing moved. Reselecting the new index fires the selection
				// listener, which refreshes the button states.
				Integer toSelect = move(s, dlm);
				if (toSelect != null) {
					list.setSelectedIndex(toSelect);
				}
			}
		}

		protected abstract Integer move(int index, DefaultListModel<T> dlm);

	}

	/**
	 * Spezieller Action Listener
	 *
	 */
	private class MoveTopAction extends AbstractMoveAction {

		/**
		 * UID
		 */
		private static final long serialVersionUID = 3572134110945174932L;

		/**
		 * Standard Konstruktor
		 */
		public MoveTopAction() {
			super("\u21D1");
		}

		@Override
		protected Integer move(int index, DefaultListModel<T> dlm) {
			if (index > 0) {
				T t = dlm.getElementAt(index);
				dlm.removeElementAt(index);
				dlm.insertElementAt(t, 0);
				return 0;
			}
			return null;
		}

	}

	/**
	 * Spezieller Action Listener
	 *
	 */
	private class MoveUpAction extends AbstractMoveAction {

		/**
		 * UID
		 */
		private static final long serialVersionUID = -1323743386422914812L;

		/**
		 * Standard Konstruktor
		 */
		public MoveUpAction() {
			super("\u2191");
		}

		@Override
		protected Integer move(int index, DefaultListModel<T> dlm) {
			if (index > 0) {
				T t = dlm.getElementAt(index);
				dlm.removeElementAt(index);
				int newIndex = index - 1;
				dlm.insertElementAt(t, newIndex);
				return newIndex;
			}
			return null;
		}

	}

	/**
	 * DEr MoveDown - Button - ein Action Listener
	 *
	 */
	private class MoveDownAction extends AbstractMoveAction {

		/**
		 * UID
		 */
		private static final long serialVersionUID = -8821002781775998897L;

		/**
		 * Standard Konstruktor
		 */
		public MoveDownAction() {
			super("\u2193");
		}

		@Override
		protected Integer move(int index, DefaultListModel<T> dlm) {
			if (index < dlm.getSize() - 1) {
				T t = dlm.getElementAt(index);
				dlm.removeElementAt(index);
				int newIndex = index + 1;
				// After removal the size has shrunk by one, and index + 1 is at most that size, so
				// the insert is valid. Example: size 4, index 2 inserts at 3, the end.
				dlm.insertElementAt(t, newIndex);
				return newIndex;
			}
			return null;
		}

	}

	/**
	 * Action Listener, der das Element an das Ende der Liste verschiebt
	 *
	 */
	private class MoveBottomAction extends AbstractMoveAction {

		/**
		 * UID
		 */
		private static final long serialVersionUID = 19080808097379322L;

		/**
		 * Standard Konstruktor
		 */
		public MoveBottomAction() {
			super("\u21D3");
		}

		@Override
		protected Integer move(int index, DefaultListModel<T> dlm) {
			int size = dlm.getSize();
			int lastIndex = size - 1;
			if (index < lastIndex) {
				T t = dlm.getElementAt(index);
				dlm.removeElementAt(index);
				// lastIndex is taken before removal. After removal the size equals lastIndex, so
				// this appends. Example: size 5, index 1 gives lastIndex 4, and the element is
				// inserted at 4, the end.
				dlm.insertElementAt(t, lastIndex);
				return lastIndex;
			}
			return null;
		}

	}

}

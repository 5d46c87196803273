package de.alrevio.peppergis.client.gui;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.search.SearchType;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Das CompletableJTextField, das beim Autovervollständigen eine kleine Combobox einblendet
 * 
 * 
 * @param <O>
 */
public abstract class CompletableJTextField<O> extends JTextField implements ListSelectionListener {

	private static final long serialVersionUID = 8135139715964693660L;

	/**
	 * Der Autvervollständiger
	 */
	private CompletableJTextField<O>.Completer completer;

	/**
	 * Die Liste aller Vervollständigungsmöglingkeiten
	 */
	private JList<O> completionList;

	/**
	 * das anderliegende List Modell
	 */
	private DefaultListModel<O> completionListModel;

	/**
	 * Das Scrollpanel
	 */
	private JScrollPane popupScrollPane;

	/**
	 * Der Window, das die Combobox beinhaltet
	 */
	private JWindow popupWindow;

	private Component parent;

	/**
	 * Das selectierte Objekt
	 */
	private O selectedObject;

	/**
	 * Der Renderer
	 */
	private AbstractListCellRenderer<O> cellRenderer;

	/**
	 * Built the auto completion field This will add the default Completer to the text field.
	 */
	public CompletableJTextField(AbstractListCellRenderer<O> cellRenderer, Component parent) {
		// A null renderer is replaced by one showing toString(), and "" for null values.
		this.parent = parent;
		if (cellRenderer == null) {
			cellRenderer = new AbstractListCellRenderer<O>() {

				@Override
				protected String getStringFromValue(O value, Date date) {
					return value == null ? "" : value.toString();
				}
			};
		}
		this.cellRenderer = cellRenderer;
		// The Completer registers itself on the document in its constructor.
		this.completer = new Completer();
		this.completionListModel = new DefaultListModel<O>();
		this.completionList = new JList<O>(completionListModel);
		this.completionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.completionList.addListSelectionListener(this);
		this.completionList.addMouseMotionListener(new MouseAdapter() {
			/**
			 * Hovering über mögliche Element bei der Combidbox
			 */
			@Override
			public void mouseMoved(MouseEvent me) {
				// Hovering selects the row under the mouse; a click also commits it via
				// makeSelection().
				Point p = new Point(me.getX(), me.getY());
				CompletableJTextField.this.completionList.setSelectedIndex(CompletableJTextField.this.completionList
						.locationToIndex(p));
			}
		});

		this.completionList.addMouseListener(new MouseAdapter() {
			/**
			 * Klicken das ausgewählte Element der Combobox in das Textfeld schreiben
			 */
			@Override
			public void mouseClicked(MouseEvent me) {
				Point p = new Point(me.getX(), me.getY());
				CompletableJTextField.this.completionList.setSelectedIndex(CompletableJTextField.this.completionList
						.locationToIndex(p));
				makeSelection();
			}
		});
		this.completionList.setCellRenderer(cellRenderer);

		this.popupScrollPane = new JScrollPane(completionList, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

	}

	/**
	 * Get the popup window containing the completion list
	 * 
	 * @return the popup window containing the completion list
	 */
	private JWindow getPopupWindow() {
		// The popup window is built lazily, once; the key listener on the text field is added
		// together with it.
		if (this.popupWindow == null) {
			JPanel mainPane = new JPanel(new BorderLayout());
			mainPane.add(this.popupScrollPane, BorderLayout.CENTER);
			mainPane.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
					"buttons.cancel")) {

				private static final long serialVersionUID = -5592807641093311949L;

				@Override
				public void actionPerformed(ActionEvent e) {
					// Cancel reapplies the current object, which restores its text and hides the
					// popup.
					setSelectedObject(getSelectedObject());
				}
			}), BorderLayout.SOUTH);
			try {
				this.popupWindow = new JWindow(SwingUtils.findWindowParent(parent));
				this.popupWindow.setVisible(false);

				this.popupWindow.getContentPane().add(mainPane);
				KeyAdapter adapter = new KeyAdapter() {
					@Override
					public void keyReleased(KeyEvent e) {
						// After any key in the list, focus goes back to the text field so typing
						// continues there.
						CompletableJTextField.this.requestFocus();
					}
				};
				this.completionList.addKeyListener(adapter);
			} catch (HeadlessException he) {
				// auf Headless-Systemen ignoriert
			}
			addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_DOWN) {
						CompletableJTextField.this.completionList.setSelectedIndex(getNewIndex(1));
					} else if (e.getKeyCode() == KeyEvent.VK_UP) {
						CompletableJTextField.this.completionList.setSelectedIndex(getNewIndex(-1));
					} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						makeSelection();
					}
				}
			});
		}

		return this.popupWindow;
	}

	/**
	 * hole den neuen Inedex
	 * 
	 * @param delta
	 * @return
	 */
	private int getNewIndex(int delta) {
		// Wraps around at both ends. Example: size 3, index 2 with +1 gives 0; index 0 with -1
		// gives 2; no selection (-1) with +1 gives 0.
		int newIndex = this.completionList.getSelectedIndex();

		newIndex += delta;
		if (newIndex < 0) {
			newIndex = this.completionListModel.size() - 1;
		} else if (newIndex >= this.completionListModel.size()) {
			newIndex = 0;
		}
		return newIndex;
	}

	/**
	 * Add an object from the completion list
	 * 
	 * @param o
	 *            item to add
	 */
	public void addCompletion(O o) {
		this.completer.addCompletion(o);
	}

	/**
	 * Remove an item from the completions list
	 * 
	 * @param o
	 *            item to remove
	 */
	public void removeCompletion(O o) {
		this.completer.removeCompletion(o);
	}

	/**
	 * Clear the completions list
	 */
	public void clearCompletions() {
		this.completer.clearCompletions();
	}

	/**
	 * Auswählung des aktuelles elements
	 */
	public void makeSelection() {
		// This is null when nothing is selected. setText fires document events that may reopen the
		// popup, so hiding it must come after setText.
		this.selectedObject = this.completionList.getSelectedValue();
		super.setText(cellRenderer.getStringFromValue(selectedObject, getDate()));
		getPopupWindow().setVisible(false);
	}

	/**
	 * Implementation of ListSelectionListener; does nothing.
	 * 
	 * @param e
	 *            the list selection event
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Both branches return, so a selection change has no further effect here.
		if (e.getValueIsAdjusting()) {
			return;
		}

		if (this.completionListModel.getSize() == 0) {
			return;
		}
	}

	/**
	 * Set the size of the completion popup Public override of default implementation.
	 * 
	 * @param x
	 *            the left boundary
	 * @param y
	 *            the top boundary
	 * @param w
	 *            the desired width
	 * @param h
	 *            the desired height
	 */
	@Override
	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		// The popup list follows the field's width and has a fixed height of 200.
		this.popupScrollPane.setPreferredSize(new Dimension(w, 200));
	}

	/**
	 * @return the selectedObject
	 */
	public O getSelectedObject() {
		return selectedObject;
	}

	/**
	 * 
	 * @param o
	 *            das zu setzende Objekt
	 */
	public void setSelectedObject(O o) {
		this.selectedObject = o;
		// Only this path avoids duplicates; addCompletion itself adds the same object again.
		if (o != null && !this.completer.content.contains(o)) {
			this.completer.addCompletion(o);
		}
		super.setText(cellRenderer.getStringFromValue(selectedObject, getDate()));
		getPopupWindow().setVisible(false);
	}

	/**
	 * Klasse für die Behandlung eines richtigen Elements
	 */
	private class Completer implements DocumentListener {

		/**
		 * The conatainer holding the completions
		 */
		private ArrayList<O> content = new ArrayList<O>();

		public Completer() {
			CompletableJTextField.this.getDocument().addDocumentListener(this);
		}

		/**
		 * Fügt einen Completionwert hinzu
		 */
		public void addCompletion(O o) {
			this.content.add(o);

			buildAndShowPopup();
		}

		/**
		 * Entfernt ein Elemente von der Liste aller Elemente
		 */
		public void removeCompletion(O o) {
			this.content.remove(o);

			buildAndShowPopup();
		}

		/**
		 * Löschet die gesamte Liste
		 */
		public void clearCompletions() {
			this.content.clear();

			buildAndShowPopup();

			// This explicit hide is needed because buildAndShowPopup does nothing while the text
			// is empty.
			getPopupWindow().setVisible(false);
		}

		/**
		 * Erzeuge das Popup
		 */
		private void buildPopup() {
			// The list holds only contents whose rendered text wildcard-matches the current text,
			// rendered with getDate().
			CompletableJTextField.this.completionListModel.clear();
			for (O o : this.content) {
				if (FormUtil.matches(cellRenderer.getStringFromValue(o, getDate()), getText(),
						SearchType.WILD_CARD)) {
					CompletableJTextField.this.completionListModel.addElement(o);
				}
			}
		}

		/**
		 * Zeige das Popup
		 */
		private void showPopup() {
			// With no matches the popup is hidden and focus stays on the field.
			if (CompletableJTextField.this.completionListModel.getSize() == 0) {
				getPopupWindow().setVisible(false);
				requestFocus();
				return;
			}

			try {
				// The popup is placed directly below the field. This throws when the field is not
				// showing, and that case is ignored below.
				Point los = getLocationOnScreen();
				int popX = los.x;
				int popY = los.y + getHeight();
				getPopupWindow().setLocation(popX, popY);
				getPopupWindow().pack();
				getPopupWindow().setVisible(true);

				// Request focus in order to ensure that key strokes are still forwarded to the text
				// field
				requestFocus();
			} catch (IllegalComponentStateException exc) {
				// Ignore exc when the field is not displayed.
			}
		}

		/**
		 * Erzeuge und Zeige
		 */
		private void buildAndShowPopup() {
			// With empty text the list is not rebuilt and the popup keeps its previous state.
			if (getText().length() >= 1) {
				buildPopup();
				showPopup();
			}
		}

		/**
		 * Update the popup to reflect the current state of the text field.
		 * 
		 * @param e
		 *            the document event
		 */
		@Override
		public void changedUpdate(DocumentEvent e) {
			buildAndShowPopup();
		}

		/**
		 * Update the popup to reflect the current state of the text field.
		 * 
		 * @param e
		 *            the document event
		 */
		@Override
		public void insertUpdate(DocumentEvent e) {
			buildAndShowPopup();
		}

		/**
		 * Update the popup to reflect the current state of the text field.
		 * 
		 * @param e
		 *            the document event
		 */
		@Override
		public void removeUpdate(DocumentEvent e) {
			buildAndShowPopup();
		}
	}

	/**
	 * Abstrakte Methode fü das Holen der Daten
	 * 
	 * @return
	 */
	protected abstract Date getDate();

	/**
	 * Hole die Daten
	 * 
	 * @return
	 */
	public List<O> getDataList() {
		// This is the live internal list, so changes to it bypass the popup update.
		return completer.content;
	}
}

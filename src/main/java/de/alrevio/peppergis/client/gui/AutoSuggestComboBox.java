/*
 * A text field that acts as a searchable combo box over a fixed element list. Any document change
 * clears the selection and opens a popup listing the elements whose label contains the text,
 * ignoring case. Enter or a click on a row makes that row the selection, writes its label into the
 * field and notifies change listeners. updateLock is raised around each programmatic setText so
 * those writes do not rerun the filter and wipe the selection just made. With no explicit pick,
 * getSelectedElement falls back to an exact label match of the typed text.
 */
package de.alrevio.peppergis.client.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.poi.util.StringUtil;

public class AutoSuggestComboBox<T> extends JTextField {
	private static final long serialVersionUID = -4961088373800894805L;
	/**
	 * Copy of the given list with a null entry first; it is not changed after construction.
	 */
	private List<T> elements;
	private Function<T, String> toString;
	private JList<T> suggestionList;
	private JPopupMenu popup;
	private boolean updateLock = false;

	/**
	 * The element chosen by Enter, a click or setSelectedElement; any edit of the text resets it
	 * to null.
	 */
	private T selected;

	private List<ChangeListener> changeListeners = new LinkedList<>();

	public AutoSuggestComboBox(List<T> elements) {
		this(elements, null);
	}

	public AutoSuggestComboBox(List<T> elements, Function<T, String> toString) {
		this.elements = new ArrayList<>(elements.size());
		// leading null entry allows an empty selection
		this.elements.add(null);
		this.elements.addAll(elements);
		this.toString = toString != null ? toString : t -> String.valueOf(t);
		this.suggestionList = new JList<>(new DefaultListModel<T>());
		this.suggestionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Renders the label instead of the element; the leading null entry shows as an empty row.
		this.suggestionList.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 635949635583725911L;

			@SuppressWarnings("unchecked")
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				String text = "";
				if ( value != null ) {
					T t = (T) value;
					text = AutoSuggestComboBox.this.toString.apply(t);
				}
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		});
		this.popup = new JPopupMenu();
		this.popup.add(new JScrollPane(suggestionList));
		// Without this the focus manager would take TAB before keyPressed, and the TAB case below
		// could not close the popup and move focus itself.
		this.setFocusTraversalKeysEnabled(false);
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				super.keyPressed(e);
				// Apart from TAB, keys are handled here only while the popup is open; otherwise they
				// edit the text as usual.
				if ( e.getKeyCode() == KeyEvent.VK_TAB || popup.isVisible() && isEnabled() && isEditable() ) {
					switch (e.getKeyCode()) {
					case KeyEvent.VK_ENTER:
						e.consume();
						// Takes the highlighted row, which is the first match unless the arrow
						// keys moved it. With blank text that row is null, which gives an empty
						// selection.
						selected = suggestionList.getSelectedValue();
						updateLock = true;
						setText(selected == null ? "" : AutoSuggestComboBox.this.toString.apply(selected));
						updateLock = false;
						popup.setVisible(false);
						fireSelectionChanged(new ChangeEvent(AutoSuggestComboBox.this));
						break;
					case KeyEvent.VK_TAB:
						popup.setVisible(false);
						KeyboardFocusManager currentKeyboardFocusManager = KeyboardFocusManager
								.getCurrentKeyboardFocusManager();
						if ( e.isShiftDown() )
							currentKeyboardFocusManager.focusPreviousComponent();
						else
							currentKeyboardFocusManager.focusNextComponent();
						e.consume();
						break;
					case KeyEvent.VK_DOWN:
						// Clamped at the last row: with 5 rows, Down at index 4 stays at 4, and
						// with no row selected (-1) it goes to 0.
						int next = Math.min(suggestionList.getSelectedIndex() + 1, suggestionList.getModel().getSize() - 1);
						suggestionList.setSelectedIndex(next);
						suggestionList.ensureIndexIsVisible(next);
						break;
					case KeyEvent.VK_UP:
						// Clamped at the first row, so Up at index 0 stays at 0.
						int prev = Math.max(suggestionList.getSelectedIndex() - 1, 0);
						suggestionList.setSelectedIndex(prev);
						suggestionList.ensureIndexIsVisible(prev);
						break;
					case KeyEvent.VK_ESCAPE:
						popup.setVisible(false);
						break;
					default:
						break;
					}
				}
			}
		});
		// Every change to the text refilters with removeSelection true, so typing discards an
		// earlier pick.
		this.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				showSuggestions(true);
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				showSuggestions(true);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				showSuggestions(true);
			}
		});
		this.suggestionList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if ( isEnabled() && isEditable() ) {
					selected = suggestionList.getSelectedValue();
					updateLock = true;
					setText(selected == null ? "" : AutoSuggestComboBox.this.toString.apply(selected));
					updateLock = false;
					popup.setVisible(false);
					fireSelectionChanged(new ChangeEvent(AutoSuggestComboBox.this));
				}
			}

		});
		this.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {}

			@Override
			public void focusGained(FocusEvent e) {
				// Focus alone shows suggestions but keeps the current selection.
				if ( !popup.isVisible() ) {
					showSuggestions(false);
				}
			}
		});
	}

	/**
	 * Does nothing while locked, disabled or read-only. Blank text lists every element, including
	 * the null row; otherwise the null entry is skipped. For example, "ab" matches the labels
	 * "Abc" and "xAby".
	 */
	private void showSuggestions(boolean removeSelection) {
		if ( !updateLock && isEnabled() && isEditable() ) {
			if ( removeSelection ) {
				selected = null;
				fireSelectionChanged(new ChangeEvent(this));
			}
			String text = getText();
			@SuppressWarnings("unchecked")
			DefaultListModel<T> listModel = (DefaultListModel<T>) suggestionList.getModel();
			listModel.clear();
			List<T> toShow;
			if ( StringUtil.isBlank(text) ) {
				toShow = elements;
			} else {
				String search = text.toLowerCase();
				toShow = elements.stream().filter(e -> {
					if ( e != null ) {
						String m = toString.apply(e).toLowerCase();
						return m.contains(search);
					} else {
						return false;
					}
				})
						.collect(Collectors.toList());
			}

			// No match closes the popup instead of showing an empty list.
			if ( toShow.isEmpty() ) {
				popup.setVisible(false);
			} else {
				toShow.forEach(t -> listModel.addElement(t));
				// Preselecting the first row lets Enter take the best match without arrow keys.
				suggestionList.setSelectedIndex(0);
				int rowHeight = suggestionList.getFixedCellHeight();
				// With no fixed cell height the list reports 0 or less, so the row height is
				// estimated as font size plus 4.
				if ( rowHeight <= 0 ) rowHeight = suggestionList.getFont().getSize() + 4;
				JScrollPane scroll = (JScrollPane) popup.getComponent(0);
				// The scroll pane is as wide as the field and eight estimated rows tall.
				scroll.setPreferredSize(new Dimension(getWidth(), rowHeight * 8));
				// hide and re-show so the popup picks up the new size and position
				popup.setVisible(false);
				if ( !popup.isVisible() ) {
					popup.setLightWeightPopupEnabled(false);
					popup.setLightWeightPopupEnabled(true);
					popup.show(this, 0, getHeight());
				}
			}
			// Keeps keystrokes going to the field after the popup opens.
			requestFocus();
		}
	}

	public void addChangeListener(ChangeListener l) {
		changeListeners.add(l);
	}

	public void removeChangeListener(ChangeListener l) {
		changeListeners.remove(l);
	}

	protected void fireSelectionChanged(ChangeEvent e) {
		// Listeners run in registration order on the calling thread.
		changeListeners.forEach(l -> l.stateChanged(e));
	}

	public T getSelectedItem() {
		return getSelectedElement();
	}

	/**
	 * Returns the explicit pick if there is one. Otherwise it returns the first element whose
	 * label equals the text exactly, case included: typing "ab" does not match "Ab". It returns
	 * null for blank text or no match.
	 */
	public T getSelectedElement() {
		if ( selected == null ) {
			String text = getText();
			return StringUtil.isBlank(text) ? null
					: elements.stream()
							.filter(e -> e != null && new EqualsBuilder().append(text, toString.apply(e)).isEquals())
							.findFirst()
							.orElse(null);
		} else {
			return selected;
		}
	}

	public void setSelectedElement(T t) {
		// Elements are matched with equals; one not in the list is ignored without firing.
		if ( t == null || elements.contains(t) ) {
			selected = t;
			updateLock = true;
			setText(t == null ? "" : toString.apply(t));
			updateLock = false;
			fireSelectionChanged(new ChangeEvent(this));
		}
	}

	public void clear() {
		setSelectedElement(null);
	}

	public boolean isPopupVisible() {
		return popup.isVisible();
	}

	@Override
	public void setEditable(boolean b) {
		super.setEditable(b);
		// popup is still null during superclass construction, so calls made then skip hiding it.
		if ( !b && popup != null ) {
			popup.setVisible(false);
		}
	}

	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		if ( !b && popup != null ) {
			popup.setVisible(false);
		}
	}

	public Function<T, String> getToString() {
		return toString;
	}

}

package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.dataflavor.DefaultTransferable;
import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Eine Klasse, die eine JList mit Filterelement enthält und auf vielen
 * Modellen basiert.
 */
public abstract class MultiInputFilteredListSelector<T> extends JPanel {

	private static final Logger LOGGER = LoggerFactory.getLogger(MultiInputFilteredListSelector.class);

	/**
	 * UID
	 */
	private static final long serialVersionUID = -2532929086847103346L;
	/**
	 * Eingabefelder
	 */
	private InputPane inputPane;
	/**
	 * Anzeigelist
	 */
	private JList<T> list;
	/**
	 * Werte
	 */
	private List<T> data;

	/**
	 * Eigenschaft, sollen Eingabeeilemente "AND" unbedingte werden
	 */
	private LogicalConnective lc;

	/**
	 * Eigenschaft, wird ein leers Objekt in die liste gepackt
	 */
	private boolean emptyItem;

	protected Collection<T> selected;

	public enum LogicalConnective {
		AND, OR
	}

	/**
	 * 
	 * @param data
	 *            genutzte Werte
	 * @param emptyItem
	 *            wird ein leers Objekt in die liste gepackt
	 * @param visibleRowCount
	 *            Anzahl sichtbare Reihen
	 * @param selectionMode
	 *            SelectionListModel
	 * @param lc
	 */
	public MultiInputFilteredListSelector(Collection<T> data, boolean emptyItem, Integer visibleRowCount, int selectionMode, LogicalConnective lc) {
		super(new BorderLayout());
		this.lc = lc;
		this.emptyItem = emptyItem;
		selected = new HashSet<>();
		// initData must run before buildLayout, which fills the model from data. Both call
		// overridable methods (getString, createInputPane) during construction, before subclass
		// fields are initialised.
		initData(data);
		buildLayout();
		if (visibleRowCount != null) {
			// default 8
			list.setVisibleRowCount(visibleRowCount);
		}
		list.setSelectionMode(selectionMode);
		add(new JScrollPane(list), BorderLayout.CENTER);
	}

	private void initData(Collection<T> data) {
		// Duplicates collapse through a HashSet, so equals/hashCode define identity. The incoming
		// order is lost, and the sort below restores a fixed order. A null collection gives an
		// empty list.
		this.data = data == null ? new ArrayList<T>() : new ArrayList<>(new HashSet<>(data));

		// Sorted by the first display string only, so getString must return a non-empty list for
		// every element.
		Collections.sort(this.data, new StringComparator<T>(true) {
			@Override
			protected String getString(T o) {
				return MultiInputFilteredListSelector.this.getString(o).get(0);
			}
		});
		if (emptyItem) {
			this.data.add(0, null);
		}
	}

	public MultiInputFilteredListSelector(Collection<T> data, Integer visibleRowCount) {
		this(data, false, visibleRowCount, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, LogicalConnective.AND);
	}

	/**
	 * Liesfert eine Liste der Anzeigeeigenschaften
	 * 
	 * @param t
	 *            das Element
	 * @return Anzeigeeigenschaften
	 */
	protected abstract List<String> getString(T t);

	/**
	 * Farbe der Backgrounds
	 * 
	 * @param t
	 * @return Farbe
	 */
	protected Color getBgColor(T t, Date date) {
		// The visible selection is the "selected" set drawn as a background, not JList's own
		// selection. It survives filtering, because filter only rebuilds the model.
		return (selected.contains(t) ? PeppergisConstants.SELECTION_COLOR : Color.WHITE);
	}

	/**
	 * Farbe der Texte
	 * 
	 * @param t
	 * @return Farbe
	 */
	protected Color getTextColor(T t, Date date) {
		return Color.BLACK;
	}

	/**
	 * Aktion auf Doppeklklick
	 * 
	 * @param t
	 */
	protected void fireMouseDoubleClicked(T t) {
		// NOP
	}

	/**
	 * Aktion auf Rechtsklick
	 * 
	 * @param t
	 * @return
	 */
	protected JPopupMenu createPopupMenu(T t) {
		return null;
	}

	/**
	 * Aktion nach dem filtern der Liste
	 */
	protected void doAfter() {
		// NOP
	}

	/**
	 * InputPane, das wie standart nur ein Suchefelder erstellt
	 * 
	 * @return
	 */
	protected InputPane createInputPane() {
		JTextField search = new JTextField(10);
		search.getDocument().addDocumentListener(new SearchListener());
		inputPane = new InputPane(new BorderLayout()) {

			/**
			 * UID
			 */
			private static final long serialVersionUID = 5885155479001136377L;

			@Override
			protected List<String> getInput() {
				// A single input, compared against getString(t).get(0).
				return CollectionUtil.buildArrayList(search.getText());
			}

			@Override
			protected void clear() {
				search.setText("");
			}

			@Override
			public void setEnabled(boolean b) {
				search.setEnabled(b);
			}
		};
		inputPane.add(search, BorderLayout.CENTER);
		return inputPane;
	}

	/**
	 * Erstellt ein Einagbefeld Eigenschaften
	 * 
	 * @param tupels
	 * @return
	 */
	protected InputPane createInputPane(Tupel<? extends Component, String>... tupels) {
		final List<Tupel<JTextField, String>> ts = new ArrayList<>();
		for (Tupel<? extends Component, String> t : tupels) {
			Component c = t.getElement1();
			// Only JTextFields feed getInput and get a SearchListener. Other components are laid
			// out and enabled but never filter. The i-th text field pairs with
			// getString(t).get(i).
			if (c instanceof JTextField) {
				ts.add(new Tupel<>((JTextField) c, t.getElement2()));
			}
		}
		InputPane inputPane = new InputPane(new SpringLayout()) {

			/**
			 * UID
			 */
			private static final long serialVersionUID = -7562112608148990461L;

			@Override
			protected List<String> getInput() {
				final List<String> ss = new ArrayList<>();
				for (Tupel<JTextField, String> t : ts) {
					ss.add(t.getElement1().getText());
				}
				return ss;
			}

			@Override
			protected void clear() {
				for (Tupel<JTextField, String> t : ts) {
					t.getElement1().setText("");
				}
			}

			@Override
			public void setEnabled(boolean b) {
				for (Tupel<? extends Component, String> t : tupels) {
					t.getElement1().setEnabled(b);
				}
			}
		};
		for (Tupel<? extends Component, String> t : tupels) {
			Component c = t.getElement1();
			// A blank key still adds an empty label, so every row keeps two cells.
			inputPane.add(new JLabel(StringUtil.isBlank(t.getElement2()) ? null : ModelEnviroment.getMessageResolver().resolveMessage(t.getElement2())));
			inputPane.add(c);
		}
		for (Tupel<JTextField, String> t : ts) {
			t.getElement1().getDocument().addDocumentListener(new SearchListener());
		}
		// One row per tupel, two columns (label, component), with 5 px insets and gaps.
		SpringUtilities.makeCompactGrid(inputPane, tupels.length, 2, 5, 5, 5, 5);
		return inputPane;
	}

	/**
	 * Erstellt die GUI
	 */
	private void buildLayout() {
		inputPane = createInputPane();
		if (inputPane != null) {
			add(inputPane, BorderLayout.NORTH);
		}
		final DefaultListModel<T> dlm = new DefaultListModel<>();
		for (T t : data) {
			dlm.addElement(t);
		}
		list = new JList<>(dlm);
		list.setCellRenderer(new AbstractListCellRenderer<T>() {
			@Override
			protected String getStringFromValue(T t, Date date) {
				return StringUtil.implode(MultiInputFilteredListSelector.this.getString(t), " - ");
			}

			@Override
			protected Color getColorOfBg(T t, Date date, boolean isSelected) {
				return MultiInputFilteredListSelector.this.getBgColor(t, date);
			}

			@Override
			protected Color getColorOfText(T t, Date date) {
				return MultiInputFilteredListSelector.this.getTextColor(t, date);
			}
		});
		final AtomicBoolean shiftPressed = new AtomicBoolean(false);
		final AtomicInteger predSel = new AtomicInteger(-1);
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				Point point = e.getPoint();
				// shiftEnable returns false by default, so the range path runs only when a
				// subclass enables it.
				if (shiftEnable(shiftPressed)) {
					handleShiftPressed(point, predSel);
					return;
				}
				// Any click outside the range path drops the range anchor.
				predSel.set(-1);
				T o = getObjectAtPoint(point);
				if (o == null) {
					return;
				}
				switch (e.getButton()) {
				case MouseEvent.BUTTON1:
					if (!e.isControlDown()) {
						// A plain click replaces the selection. Ctrl toggles the clicked element.
						selected.clear();
					}
					switch (e.getClickCount()) {
					case 1:
						if (e.isControlDown() && selected.contains(o)) {
							selected.remove(o);
						} else {
							selected.add(o);
						}
						fireSelection();
						e.consume();
						return;
					case 2:
						fireMouseDoubleClicked(o);
						e.consume();
						return;
					default:
						super.mouseClicked(e);
						return;
					}
				case MouseEvent.BUTTON3:
					JPopupMenu jpm = createPopupMenu(o);
					if (jpm != null) {
						jpm.show(list, point.x, point.y);
					}
					e.consume();
					break;
				default:
					break;
				}
			}
		});
		// This runs inside buildLayout, before the constructor applies selectionMode, so the
		// listener is always added and select-all checks the mode on each key press.
		if (list.getSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION) {
			list.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_A && (e.getModifiers() & KeyEvent.CTRL_MASK) != 0
							&& list.getSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION) {
						selectAll();
					} else if ((e.getModifiers() & KeyEvent.SHIFT_MASK) != 0) {
						shiftPressed.set(true);
					}
				}

				@Override
				public void keyReleased(KeyEvent e) {
					if ((e.getModifiers() & KeyEvent.SHIFT_MASK) == 0) {
						shiftPressed.set(false);
					}
				}
			});
		}
	}

	/**
	 * Override to return true, for example from the shift flag, to enable shift-click range
	 * selection.
	 */
	protected boolean shiftEnable(AtomicBoolean shiftPressed) {
		return false;
	}

	private void handleShiftPressed(Point point, AtomicInteger predSel) {
		int sel = list.locationToIndex(point);
		if(sel >= 0 && sel <= list.getModel().getSize()) {
			int pred = predSel.get();
			int min = sel;
			int max = sel + 1;
			if(pred > -1) {
				min = Math.min(pred, sel);
				max = Math.max(pred, sel) + 1;
			}
			// here, just because JList is to stupid to update
			list.addSelectionInterval(min, max);
			selected.addAll(Collections.list(((DefaultListModel<T>) list.getModel()).elements()).subList(min, max));			
			// The first shift-click stores its index as the anchor. The next one adds the range
			// and resets the anchor. Example: a click on 3 sets anchor 3, then a click on 7 adds
			// elements 3 to 7 through subList(3, 8).
			predSel.set(pred == -1 ? sel : -1);
			fireSelection();
		}
	}

	private void selectAll() {
		if (data == null) {
			return;
		}
		// Select all takes only the currently shown (filtered) elements.
		list.setSelectionInterval(0, list.getModel().getSize());
		selected.clear();
		selected.addAll(Collections.list(((DefaultListModel<T>) list.getModel()).elements()));
		fireSelection();
	}

	/**
	 * Setzt Enable/Diable
	 * 
	 * @param enabled
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		inputPane.setEnabled(enabled);
		list.setEnabled(enabled);
	}

	/**
	 * Setzt den FocusListener, hier auch auf die Inputpane
	 * 
	 * @param l
	 */
	@Override
	public synchronized void addFocusListener(FocusListener l) {
		super.addFocusListener(l);
		inputPane.addFocusListener(l);
	}

	/**
	 * Entfernt den FocusListener
	 * 
	 * @param l
	 */
	@Override
	public synchronized void removeFocusListener(FocusListener l) {
		super.removeFocusListener(l);
		inputPane.removeFocusListener(l);
	}

	/**
	 * Filtern der Liste Listeneintrag wird nur angezeigt, wenn: bei AND: alle
	 * zugehoerige Eingabefelder erfolgreich getestet werden bei OR: mindestens
	 * ein zugehoerige Eingabefelder erfolgreich getestet wird
	 */
	public void filter() {
		if (inputPane == null) {
			return;
		}
		List<String> input = inputPane.getInput();
		DefaultListModel<T> dlm = (DefaultListModel<T>) list.getModel();
		// The model is rebuilt from data on every change, so the shown order always follows the
		// sorted data. isAllowed is applied only here.
		dlm.clear();
		boolean allEmpty = input.stream().allMatch(String::isEmpty);
		for (T t : data) {
			// AND starts true and OR starts false. With no input fields, AND keeps every element
			// and OR keeps none.
			boolean b = lc == LogicalConnective.AND ? true : false;
			List<String> ss = getString(t);
			for (int i = 0; i < input.size(); i++) {
				Pattern pattern = createrPattern(input.get(i));
				// Each input i is tested against getString(t).get(i) in lower case, so getString
				// must return at least as many strings as there are input fields, or this throws
				// IndexOutOfBoundsException. The pattern matches the whole string, but
				// createrPattern wraps it in ".*", which makes it a substring test.
				boolean matches = pattern.matcher(ss.get(i).toLowerCase()).matches();
				switch (lc) {
				case AND:
					b &= matches;
					break;
				case OR:
					b |= matches && (allEmpty || !input.get(i).isEmpty());
					break;
				default:
					break;
				}
			}
			if (b && isAllowed(t)) {
				dlm.addElement(t);
			}
		}
		doAfter();
	}

	/**
	 * Es kann noch weitere einschränkende Kriterien für die Filterung eines
	 * Elementes geben.
	 * 
	 * @param t
	 * @return
	 */
	protected boolean isAllowed(T t) {
		return true;
	}

	/**
	 * Liesfert ein Pattern zur Filterung
	 * 
	 * @param f
	 * @return
	 */
	private Pattern createrPattern(String f) {
		// User '*' is a wildcard and every other non-letter, non-digit is escaped. Example: "ab*c"
		// becomes "*ab*c*", then ".*ab.*c.*", which matches "xabyc". Empty input becomes ".*.*",
		// which matches everything.
		String text = "*" + f + "*";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '*') {
				sb.append(".*");
			} else if (Character.isLetter(c) || Character.isDigit(c)) {
				sb.append(Character.toLowerCase(c));
			} else {
				sb.append("\\").append(c);
			}
		}
		return Pattern.compile(sb.toString());
	}

	/**
	 * Holt das Element an Mausposition
	 * 
	 * @param point
	 * @return Objekt
	 */
	private T getObjectAtPoint(Point point) {
		// locationToIndex returns the nearest cell, so a click below the last row hits the last
		// element. -1 comes only from an empty list.
		int index = list.locationToIndex(point);
		if (index < 0) {
			return null;
		}
		return list.getModel().getElementAt(index);
	}

	/**
	 * Liesfert selektierte Werte Wird clear == true wird anschließend
	 * clearSelection aufgerufen
	 * 
	 * @param clear
	 * @return selektiert Objekte
	 */
	public Collection<T> getSelectedValues(boolean clear) {
		// Copied before any clearing, so the caller keeps the values after clearSelection.
		Collection<T> sel = new HashSet<>(selected);
		if (clear) {
			clearSelection();
		}
		return sel;
	}

	protected void setSelected(Collection<T> ts) {
		final Collection<Integer> is = new ArrayList<>();
		ts.forEach(t -> {
			is.add(((DefaultListModel<T>) list.getModel()).indexOf(t));
		});
		list.setSelectedIndices(is.stream().mapToInt(i -> i).toArray());
		clearSelection();
		selected.addAll(ts);
		fireSelection();
	}

	/**
	 * Entfernt Selektion
	 */
	public void clearSelection() {
		list.clearSelection();
		selected.clear();
		// This also empties the input fields. If any held text, the document listener runs filter
		// and the list shows all allowed elements again.
		inputPane.clear();
		fireSelection();
	}

	/**
	 * liesfert die Werte laut gewünschten Werte In-/ausschließlich der
	 * gefilterten Werte
	 * 
	 * @param inList
	 * @return Liste
	 */
	public List<T> getData(boolean inList) {
		final List<T> ts = new ArrayList<>();
		if (inList) {
			Enumeration<T> e = ((DefaultListModel<T>) list.getModel()).elements();
			while (e.hasMoreElements()) {
				ts.add(e.nextElement());
			}
		} else {
			ts.addAll(data);
		}
		return ts;
	}

	/**
	 * Setzt neue Daten
	 * 
	 * @param data
	 * @param clear
	 */
	public void setData(Collection<T> data, boolean clear) {
		// Without clear, the old selection is kept and mapped onto the new model. Elements no
		// longer present map to -1.
		if (clear) {
			clearSelection();
		}
		initData(data);
		DefaultListModel<T> dlm = (DefaultListModel<T>) list.getModel();
		dlm.clear();
		for (T t : this.data) {
			dlm.addElement(t);
		}
		DefaultListModel<T> lm = (DefaultListModel<T>) list.getModel();
		final int[] is = selected.stream().map(o -> {
			return lm.indexOf(o);
		}).mapToInt(o -> o).toArray();
		list.setSelectedIndices(is);
		list.revalidate();
		// With clear, the inputs are already empty, so the model is left holding every element and
		// isAllowed is not applied until the next filter.
		if (!clear) {
			// refilterung
			filter();
		}
	}

	/**
	 * Fügt der liste neue Elemente hinzu
	 * 
	 * @param data
	 * @param clear
	 */
	public void addData(Collection<T> data, boolean clear) {
		if (data == null || data.isEmpty()) {
			return;
		}
		// Old and new elements are concatenated, and initData collapses any duplicates.
		setData(Stream.concat(getData(false).stream(), data.stream()).collect(Collectors.toList()), clear);
	}

	/**
	 * Entfernte ELemente aus der Liste
	 * 
	 * @param data
	 * @param clear
	 */
	public void removeData(Collection<T> data, boolean clear) {
		if (data == null || data.isEmpty()) {
			return;
		}
		// The selection is cleared here whatever the clear flag says.
		clearSelection();
		setData(getData(false).stream().filter(o -> {
			return !data.contains(o);
		}).collect(Collectors.toList()), clear);
	}

	public JList<T> getList() {
		return list;
	}

	/**
	 * Selektionslistener
	 */
	protected void fireSelection() {
		// Backgrounds come from "selected", so a repaint is what shows a change. Overrides should
		// keep it.
		list.repaint(1L);
	}

	/**
	 * Held die Eingabefelder
	 */
	public abstract class InputPane extends JPanel {

		/**
		 * UID
		 */
		private static final long serialVersionUID = -439995440605077462L;

		/**
		 * Erweiterung des Swing Panels mit der Getter die Eingabefelder
		 * Eigenschaften
		 * 
		 * @param lm
		 */
		protected InputPane(LayoutManager lm) {
			super(lm);
		}

		/**
		 * Liesfert die Eigenschaften der Eingaben
		 * 
		 * @return
		 */
		protected abstract List<String> getInput();

		/**
		 * Säubert die Eingabefelder
		 */
		protected abstract void clear();

		/**
		 * Setzt alle Felder Enable/Disable
		 */
		@Override
		public abstract void setEnabled(boolean b);

	}

	/**
	 * Öffnet einen Listener auf die Eingabefelder
	 * 
	 */
	protected class SearchListener implements DocumentListener {

		/**
		 * Standard
		 */
		public SearchListener() {
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			filter();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			filter();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			filter();
		}

	}

	/**
	 * Setzt den Index der Selektion
	 * 
	 * @param index
	 */
	public void setSelectedIndex(int index) {
		list.setSelectedIndex(index);
		selected.clear();
		selected.add(list.getSelectedValue());
		list.repaint(1L);
		fireSelection();
	}

	public void setSelectedValue(T t, boolean shouldScroll) {
		list.setSelectedValue(t, shouldScroll);
		selected.clear();
		selected.add(t);
		list.repaint(1L);
		fireSelection();
	}

	// mit Drag und Drop

	public void registerDataSource(int actions) {
		new DragSource().createDefaultDragGestureRecognizer(this.list, actions, new DragGestureListener() {
			@Override
			public void dragGestureRecognized(DragGestureEvent dge) {
				fireDrag(dge);
			}
		});
	}

	/**
	 * Drag aktion
	 * 
	 * @param dge
	 */
	protected void fireDrag(DragGestureEvent dge) {
		// NOP
	}

	public void registerDataTarget() {
		new DropTarget(this.list, DnDConstants.ACTION_MOVE, new DropTargetAdapter() {
			@Override
			public void drop(DropTargetDropEvent dtde) {
				try {
					DefaultTransferable dtf = allowDrop(dtde);
					if (dtf == null) {
						dtde.rejectDrop();
						return;
					}
					// Only ACTION_MOVE is offered and accepted. The drop is accepted before
					// fireDrop runs.
					dtde.acceptDrop(DnDConstants.ACTION_MOVE);
					fireDrop(dtf, dtde.getLocation());
				} catch (UnsupportedFlavorException | IOException e) {
					LOGGER.error("", e);
				} finally {
					// dropComplete(true) is reported in every case, also after a reject or an
					// exception.
					dtde.dropComplete(true);
				}
			}
		});
	}

	/**
	 * Wird nur auf Drop aktiv, wenns passt
	 * 
	 * @param dtde
	 * @return Transfer Objekt in Bezug auf Drag
	 * @throws UnsupportedFlavorException
	 * @throws IOException
	 */
	protected DefaultTransferable allowDrop(DropTargetDropEvent dtde) throws UnsupportedFlavorException, IOException {
		return null;
	}

	/**
	 * Drop aktion
	 * 
	 * @param dt
	 * @param point
	 * @throws UnsupportedFlavorException
	 * @throws IOException
	 */
	protected void fireDrop(DefaultTransferable dt, Point point) throws UnsupportedFlavorException, IOException {
		// NOP
	}
}

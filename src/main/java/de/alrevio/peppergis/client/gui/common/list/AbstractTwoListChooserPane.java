/*
 * Swing panel that lets the user pick a subset of items by moving them between a pool list (`all`)
 * and a chosen list (`selected`) with four arrow buttons. The orientation decides which list sits
 * on the left and so which arrows move items into the chosen list. `setElements` loads both lists
 * and keeps the full deduplicated pool in `allData`. An optional filter field rebuilds the pool
 * list from `allData`, leaving out chosen items and non-matching text. Every move re-sorts the
 * target, reapplies the filter, updates button enabling and notifies the registered change
 * listeners.
 */
package de.alrevio.peppergis.client.gui.common.list;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.util.StringUtil;

public abstract class AbstractTwoListChooserPane<T>
			extends JPanel
{
	private static final long serialVersionUID = -4247274199148421736L;
	private List<ChangeListener> listeners = new LinkedList<ChangeListener>();
	/**
	 * Full deduplicated pool, including chosen items, from which `filter` rebuilds the pool list;
	 * it is null until `setElements` runs, so filtering and moves need that call first.
	 */
	private List<T> allData;
	private JList<T> all;
	private JList<T> selected;
	/**
	 * Stays null unless the panel was built with `withAllFilter`; `filter()` checks this and does
	 * nothing without it.
	 */
	private JTextField filter;
	/**
	 * Created in `createMiddleComponent`. Each arrow names a screen direction, so which model an
	 * action drains depends on `orientation`.
	 */
	private LeftToRightAction leftToRightAction;
	private RightToLeftAction rightToLeftAction;
	private AllLeftToRightAction allLeftToRightAction;;
	private AllRightToLeftAction allRightToLeftAction;

	/**
	 * LEFT_TO_RIGHT places the pool list on the left and the chosen list on the right;
	 * RIGHT_TO_LEFT mirrors both the lists and the filter field.
	 */
	public enum Orientation
	{
		LEFT_TO_RIGHT,
		RIGHT_TO_LEFT
	}

	private Orientation orientation;
	/**
	 * When false, `setEnablings` disables all four move actions whatever the list contents.
	 */
	private boolean editable = true;

	private Component middle;

	private JScrollPane allScroll;

	private JScrollPane selectedScroll;

	/**
	 * A width factor of 0 makes `createMainPanel` pass 1 to the width unifier.
	 */
	public AbstractTwoListChooserPane(Orientation orientation)
	{
		this(orientation, 0f);
	}

	public AbstractTwoListChooserPane(Orientation orientation, boolean withAllFilter)
	{
		this(orientation, 0f, withAllFilter);
	}

	public AbstractTwoListChooserPane(Orientation orientation, float widthFactor)
	{
		this(orientation, widthFactor, false);
	}

	public AbstractTwoListChooserPane(Orientation orientation, float widthFactor, boolean withAllFilter)
	{
		super(new BorderLayout());
		this.orientation = orientation;
		// Must run before the resize listener is added, because that listener reads `middle`,
		// `allScroll` and `selectedScroll`, which are created here.
		buildLayout(widthFactor, withAllFilter);
		this.addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentResized(ComponentEvent e)
			{
				super.componentResized(e);
				// Splits the width left after the button column and a 20 pixel margin between both
				// scroll panes, e.g. panel 500 and middle 60 give (500 - 60 - 20) / 2 = 210 for
				// each list.
				int listWidth = AbstractTwoListChooserPane.this.getWidth() - AbstractTwoListChooserPane.this.middle.getWidth();
				listWidth -= 20;
				listWidth /= 2;
				AbstractTwoListChooserPane.this.allScroll.setPreferredSize(new Dimension(listWidth, AbstractTwoListChooserPane.this.allScroll.getPreferredSize().height));
				AbstractTwoListChooserPane.this.selectedScroll.setPreferredSize(new Dimension(listWidth, AbstractTwoListChooserPane.this.selectedScroll.getPreferredSize().height));
			}
		});
	}

	private void buildLayout(float widthFactor, boolean withAllFilter)
	{
		JPanel panel = createMainPanel(widthFactor);
		if (withAllFilter)
		{
			JPanel nPanel = new JPanel(new BorderLayout());
			nPanel.add(panel, BorderLayout.CENTER);
			Component filter = createAllFilter();
			nPanel.add(filter, BorderLayout.NORTH);
			panel = nPanel;
		}

		// Added at WEST, so the lists keep their preferred width instead of stretching across the
		// panel.
		add(panel, BorderLayout.WEST);

		// Works only because `createMainPanel` has already created the four actions through
		// `createMiddleComponent`.
		setEnablings();
	}

	private Component createAllFilter()
	{
		JPanel innerPanel = new JPanel(new BorderLayout());
		// The label text comes from the application's message resolver under the key
		// `gui.filter.filter`.
		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.filter.filter"));
		label.setBorder(new EmptyBorder(0, 0, 0, 10));
		innerPanel.add(label, BorderLayout.WEST);
		filter = new JTextField(10);
		innerPanel.add(filter, BorderLayout.CENTER);
		JPanel filterPanel = new JPanel(new BorderLayout());
		String b = null;
		// Puts the field on the same side as the pool list: WEST for LEFT_TO_RIGHT, EAST for
		// RIGHT_TO_LEFT.
		switch (this.orientation)
		{
			case LEFT_TO_RIGHT:
				b = BorderLayout.WEST;
				break;
			case RIGHT_TO_LEFT:
				b = BorderLayout.EAST;
				break;
		}
		filterPanel.add(innerPanel, b);

		// Every insert, removal or attribute change of the text re-runs the filter, so the pool
		// list follows each keystroke.
		filter.getDocument().addDocumentListener(new DocumentListener()
		{

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				filter();
			}

			@Override
			public void insertUpdate(DocumentEvent e)
			{
				filter();
			}

			@Override
			public void changedUpdate(DocumentEvent e)
			{
				filter();
			}
		});
		return filterPanel;
	}

	private void filter()
	{
		if (filter != null)
		{
			// Uses the current chosen list so that chosen items stay hidden from the pool.
			filter(filter.getText(), getSelectedElements());
		}
	}

	/**
	 * Rebuilds the pool model from `allData` without the given chosen elements and without items
	 * the text rejects, then re-sorts and restores the previous highlight. Restoring is by
	 * identity, so a highlighted item that no longer passes the filter simply loses its highlight.
	 */
	private void filter(String text, Collection<T> selectedElements)
	{
		Set<T> selectedElementesSet = new HashSet<T>(selectedElements);
		// Captured before the model is cleared, because removing the elements also drops the
		// list's selection.
		List<T> selected = all.getSelectedValuesList();
		DefaultListModel<T> model = (DefaultListModel<T>) all.getModel();
		model.removeAllElements();
		this.allData.forEach(t -> {
			if (selectedElementesSet.contains(t) == false && filter(t, text))
			{
				model.addElement(t);
			}
		});
		// Sorts both models; the chosen list is not rebuilt here, only reordered.
		sort();
		T first = null;
		List<Integer> sIndices = new LinkedList<Integer>();
		for (T t : selected)
		{
			for (int i = 0; i < model.getSize(); i++)
			{
				// Reference comparison, not `equals`; only the same instances found again get
				// re-highlighted.
				if (model.getElementAt(i) == t)
				{
					sIndices.add(i);
					if (first == null)
					{
						first = t;
					}
					break;
				}
			}
		}
		if (first != null)
		{
			// Scrolls to the first restored item; the following `setSelectedIndices` then sets the
			// full highlight.
			this.all.setSelectedValue(first, true);
		}

		int[] indices = new int[sIndices.size()];
		Iterator<Integer> iter = sIndices.iterator();
		for (int i = 0; i < sIndices.size(); i++)
		{
			indices[i] = iter.next();
		}
		all.setSelectedIndices(indices);

	}

	/**
	 * Blank text accepts every item. Otherwise the text becomes a wildcard pattern that must match
	 * the whole string representation, since `matches()` is used. Subclasses may override this to
	 * filter differently.
	 */
	protected boolean filter(T t, String text)
	{
		if (StringUtil.isBlank(text))
		{
			return true;
		}
		String rep = getStringRepresentation(t);
		// The pattern is built again for every element tested.
		Pattern pattern = StringUtil.createWildcardPattern(text, true, true, true);
		return pattern.matcher(rep).matches();
	}

	private JPanel createMainPanel(float widthFactor)
	{
		JPanel panel = new JPanel(new SpringLayout());
		WidthUnifier widthUnifier = new WidthUnifier();
		// Both lists use `DefaultListModel`; the casts throughout the class rely on that.
		all = new JList<T>(new DefaultListModel<T>());
		selected = new JList<T>(new DefaultListModel<T>());
		middle = createMiddleComponent();
		allScroll = new JScrollPane(all);
		selectedScroll = new JScrollPane(selected);
		widthUnifier.add(allScroll);
		widthUnifier.add(selectedScroll);
		// Adds the three cells in screen order; the compact grid below then lays them out as one
		// row of three columns.
		switch (this.orientation)
		{
			case LEFT_TO_RIGHT:
				panel.add(allScroll);
				panel.add(middle);
				panel.add(selectedScroll);
				break;
			case RIGHT_TO_LEFT:
				panel.add(selectedScroll);
				panel.add(middle);
				panel.add(allScroll);
				break;

		}

		// Passes 1 + widthFactor to the unifier shared by both scroll panes.
		widthUnifier.unifyWidth(1f + widthFactor);
		SpringUtilities.makeCompactGrid(panel, 1, 3, 0, 0, 5, 5);

		// Wraps the look-and-feel renderer so cells show `getStringRepresentation` text plus the
		// optional tooltip and colour.
		all.setCellRenderer(new Renderer(all.getCellRenderer()));
		selected.setCellRenderer(new Renderer(selected.getCellRenderer()));

		// Any highlight change in either list updates which move buttons are active.
		all.addListSelectionListener(new ListSelectionListener()
		{

			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				setEnablings();

			}
		});
		selected.addListSelectionListener(new ListSelectionListener()
		{

			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				setEnablings();

			}
		});

		return panel;
	}

	/**
	 * Enables each action only when it has something to move. With LEFT_TO_RIGHT, → needs a
	 * highlight in the pool and ⇒ a non-empty pool. With RIGHT_TO_LEFT the pool sits on the right,
	 * so ← and ⇐ take those roles and → and ⇒ act on the chosen list.
	 */
	private void setEnablings()
	{
		if (this.editable)
		{
			DefaultListModel<T> allModel = (DefaultListModel<T>) all.getModel();
			DefaultListModel<T> selectedModel = (DefaultListModel<T>) selected.getModel();
			int[] allIndices = all.getSelectedIndices();
			int[] selectedIndices = selected.getSelectedIndices();
			switch (this.orientation)
			{
				case LEFT_TO_RIGHT:
					allLeftToRightAction.setEnabled(allModel.getSize() > 0);
					leftToRightAction.setEnabled(allIndices.length > 0);
					allRightToLeftAction.setEnabled(selectedModel.getSize() > 0);
					rightToLeftAction.setEnabled(selectedIndices.length > 0);
					break;
				case RIGHT_TO_LEFT:
					allRightToLeftAction.setEnabled(allModel.getSize() > 0);
					rightToLeftAction.setEnabled(allIndices.length > 0);
					allLeftToRightAction.setEnabled(selectedModel.getSize() > 0);
					leftToRightAction.setEnabled(selectedIndices.length > 0);
					break;
			}
		}
		else
		{
			allRightToLeftAction.setEnabled(false);
			rightToLeftAction.setEnabled(false);
			allLeftToRightAction.setEnabled(false);
			leftToRightAction.setEnabled(false);
		}
	}

	private Component createMiddleComponent()
	{
		JPanel panel = new JPanel(new BorderLayout());
		JPanel topPanel = new JPanel(new SpringLayout());
		// The assignments inside the constructor calls store each action in its field so
		// `setEnablings` can toggle it; ⇒ and → sit at the top, ← and ⇐ at the bottom.
		topPanel.add(new JButton(allLeftToRightAction = new AllLeftToRightAction()));
		topPanel.add(new JButton(leftToRightAction = new LeftToRightAction()));
		SpringUtilities.makeCompactGrid(topPanel, 2, 1, 5, 5, 5, 5);
		panel.add(topPanel, BorderLayout.NORTH);
		JPanel bottomPanel = new JPanel(new SpringLayout());
		bottomPanel.add(new JButton(rightToLeftAction = new RightToLeftAction()));
		bottomPanel.add(new JButton(allRightToLeftAction = new AllRightToLeftAction()));
		SpringUtilities.makeCompactGrid(bottomPanel, 2, 1, 5, 5, 5, 5);
		panel.add(bottomPanel, BorderLayout.SOUTH);

		return panel;
	}

	/**
	 * Text shown in both lists and matched against the filter pattern.
	 */
	protected abstract String getStringRepresentation(T value);

	/**
	 * Ordering of the pool list, used by `setElements`, `sort` and moves into the pool.
	 */
	protected abstract int compareAll(T t1, T t2);

	/**
	 * Ordering of the chosen list.
	 */
	protected abstract int compareSelected(T t1, T t2);

	/**
	 * Null means the cell gets no tooltip from the renderer.
	 */
	protected String getTooltip(T t)
	{
		return null;
	}

	/**
	 * Null means the renderer falls back to its cached default foreground.
	 */
	protected Color getColor(T t)
	{
		return null;
	}

	private void sort()
	{
		DefaultListModel<T> allModel = (DefaultListModel<T>) all.getModel();
		sort(allModel, getAllComparator());
		DefaultListModel<T> selectedModel = (DefaultListModel<T>) selected.getModel();
		sort(selectedModel, getSelectedComparator());
	}

	/**
	 * Drains the model into a list, sorts it and appends the items back, so the model ends up in
	 * comparator order. Removing the items also clears that list's highlight.
	 */
	private void sort(DefaultListModel<T> model, Comparator<T> comparator)
	{
		List<T> list = new ArrayList<T>(model.getSize());
		while (model.isEmpty() == false)
		{
			list.add(model.remove(0));
		}
		Collections.sort(list, comparator);
		list.forEach(t -> model.addElement(t));
	}

	private Comparator<T> getAllComparator()
	{
		return new Comparator<T>()
		{

			@Override
			public int compare(T t1, T t2)
			{
				return compareAll(t1, t2);
			}
		};
	}

	private Comparator<T> getSelectedComparator()
	{
		return new Comparator<T>()
		{

			@Override
			public int compare(T t1, T t2)
			{
				return compareSelected(t1, t2);
			}
		};
	}

	/**
	 * Replaces both lists. The pool is deduplicated through a HashSet, so element
	 * `equals`/`hashCode` decide duplicates and input order is lost. Chosen items stay in
	 * `allData` but are left out of the pool list. Chosen items that are absent from `all` are
	 * still added to the chosen list.
	 */
	public void setElements(Collection<T> all, Collection<T> selected)
	{
		Set<T> selectedSet = new HashSet<T>(selected);
		DefaultListModel<T> allModel = (DefaultListModel<T>) this.all.getModel();
		DefaultListModel<T> selectedModel = (DefaultListModel<T>) this.selected.getModel();
		allModel.removeAllElements();
		this.allData = new ArrayList<T>(new HashSet<T>(all));
		if (this.filter == null)
		{
			Collections.sort(this.allData, getAllComparator());
			this.allData.forEach(t -> {
				if (selectedSet.contains(t) == false)
				{
					allModel.addElement(t);
				}
			});
		}
		else
		{
			// Passes the new chosen collection because the chosen model still holds the previous
			// contents at this point.
			filter(this.filter.getText(), selected);
		}
		selectedModel.removeAllElements();
		List<T> selectedList = new ArrayList<T>(selectedSet);
		Collections.sort(selectedList, getSelectedComparator());
		selectedList.forEach(t -> selectedModel.addElement(t));
		sort();
	}

	/**
	 * Returns a new list in display order; changing it does not touch the panel.
	 */
	public Collection<T> getSelectedElements()
	{
		DefaultListModel<T> selectedModel = (DefaultListModel<T>) this.selected.getModel();
		List<T> selected = new LinkedList<T>();
		for (int i = 0; i < selectedModel.getSize(); i++)
		{
			selected.add(selectedModel.getElementAt(i));
		}
		return selected;
	}

	/**
	 * Items currently highlighted in the chosen list, not the whole chosen list.
	 */
	public Collection<T> getSelectedSelectedElements()
	{
		return this.selected.getSelectedValuesList();
	}

	/**
	 * Shared by all four actions. It removes the values from the source, adds to the target those
	 * not already there, sorts the target, reapplies the pool filter, updates enabling and
	 * notifies listeners in that order.
	 */
	private void move(DefaultListModel<T> source, DefaultListModel<T> target, Collection<T> values, Comparator<T> targetComparator)
	{
		Set<T> set = new HashSet<T>(values);
		// Walks backwards so that each removal does not shift the indices still to be visited.
		for (int i = source.getSize() - 1; i >= 0; i--)
		{
			T t = source.elementAt(i);
			if (set.contains(t))
			{
				source.removeElementAt(i);
			}
		}
		Set<T> already = new HashSet<>();
		for (int i = 0; i < target.getSize(); i++)
		{
			already.add(target.getElementAt(i));
		}
		// Iterates the set, so a value given twice is added once; its order does not matter
		// because the target is sorted next.
		set.forEach(t -> {
			if (already.contains(t) == false)
			{
				target.addElement(t);
			}
		});
		sort(target, targetComparator);
		// Reapplies the filter text only when a filter field exists. Items moved back into the
		// pool that do not match it disappear from view again, and the pool list is rebuilt from
		// `allData`.
		filter();
		setEnablings();
		// Fired after every move, but never by `setElements`.
		fireChangeEvent(new ChangeEvent(this));
	}

	/**
	 * Raw-typed wrapper around the list's original renderer.
	 */
	private class Renderer
				implements
				ListCellRenderer
	{

		private ListCellRenderer renderer;
		/**
		 * Foreground of the first component the delegate returns. It is reused whenever `getColor`
		 * gives null, because the recursive colour call overwrites the foreground of the returned
		 * component.
		 */
		private Color defaultColor;

		public Renderer(ListCellRenderer renderer)
		{
			this.renderer = renderer;
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			Object nValue = value;
			String tooltip = null;
			Color color = null;
			// Any exception from the cast or the subclass hooks is swallowed. Values set before
			// the failure are kept, e.g. the string representation when only `getTooltip` throws.
			try
			{
				@SuppressWarnings("unchecked")
				T t = (T) nValue;
				nValue = AbstractTwoListChooserPane.this.getStringRepresentation(t);
				tooltip = AbstractTwoListChooserPane.this.getTooltip(t);
				color = AbstractTwoListChooserPane.this.getColor(t);
			}
			catch (Exception e)
			{
			}
			Component comp = renderer.getListCellRendererComponent(list, nValue, index, isSelected, cellHasFocus);
			if (this.defaultColor == null)
			{
				defaultColor = comp.getForeground();
			}
			if (color == null)
			{
				color = defaultColor;
			}
			SwingUtils.setForeGroundColorRek(comp, color);
			if (tooltip != null && comp instanceof JComponent)
			{
				JComponent jcomp = (JComponent) comp;
				jcomp.setToolTipText(tooltip);
			}
			return comp;
		}

	}

	/**
	 * → moves the highlighted items of the left list into the right list. That means pool to
	 * chosen for LEFT_TO_RIGHT and chosen back to pool for RIGHT_TO_LEFT.
	 */
	private class LeftToRightAction
				extends
				AbstractAction
	{

		private static final long serialVersionUID = 3017773934037464574L;

		public LeftToRightAction()
		{
			super("\u2192");
		}

		public void actionPerformed(ActionEvent e)
		{
			DefaultListModel<T> allModel = (DefaultListModel<T>) AbstractTwoListChooserPane.this.all.getModel();
			DefaultListModel<T> selectedModel = (DefaultListModel<T>) AbstractTwoListChooserPane.this.selected.getModel();

			DefaultListModel<T> sourceModel = null;
			DefaultListModel<T> targetModel = null;
			Comparator<T> targetComparator = null;
			JList<T> sourceList = null;

			switch (AbstractTwoListChooserPane.this.orientation)
			{
				case LEFT_TO_RIGHT:
					sourceModel = allModel;
					targetModel = selectedModel;
					targetComparator = getSelectedComparator();
					sourceList = all;
					break;
				case RIGHT_TO_LEFT:
					sourceModel = selectedModel;
					targetModel = allModel;
					targetComparator = getAllComparator();
					sourceList = selected;
					break;
			}

			Collection<T> selectedElements = sourceList.getSelectedValuesList();
			move(sourceModel, targetModel, selectedElements, targetComparator);

		}

	}

	/**
	 * ← moves the highlighted items of the right list into the left list, the mirror of
	 * `LeftToRightAction`.
	 */
	private class RightToLeftAction
				extends
				AbstractAction
	{

		private static final long serialVersionUID = -4063952584042559495L;

		public RightToLeftAction()
		{
			super("\u2190");
		}

		public void actionPerformed(ActionEvent e)
		{
			DefaultListModel<T> allModel = (DefaultListModel<T>) AbstractTwoListChooserPane.this.all.getModel();
			DefaultListModel<T> selectedModel = (DefaultListModel<T>) AbstractTwoListChooserPane.this.selected.getModel();

			DefaultListModel<T> sourceModel = null;
			DefaultListModel<T> targetModel = null;
			Comparator<T> targetComparator = null;
			JList<T> sourceList = null;

			switch (AbstractTwoListChooserPane.this.orientation)
			{
				case LEFT_TO_RIGHT:
					sourceModel = selectedModel;
					targetModel = allModel;
					targetComparator = getAllComparator();
					sourceList = selected;
					break;
				case RIGHT_TO_LEFT:
					sourceModel = allModel;
					targetModel = selectedModel;
					targetComparator = getSelectedComparator();
					sourceList = all;
					break;
			}

			Collection<T> selectedElements = sourceList.getSelectedValuesList();
			move(sourceModel, targetModel, selectedElements, targetComparator);

		}

	}

	/**
	 * ⇒ moves every item of the left list, highlighted or not, into the right list.
	 */
	private class AllLeftToRightAction
				extends
				AbstractAction
	{

		private static final long serialVersionUID = -1092508493875665129L;

		public AllLeftToRightAction()
		{
			super("\u21d2");
		}

		public void actionPerformed(ActionEvent e)
		{
			DefaultListModel<T> allModel = (DefaultListModel<T>) AbstractTwoListChooserPane.this.all.getModel();
			DefaultListModel<T> selectedModel = (DefaultListModel<T>) AbstractTwoListChooserPane.this.selected.getModel();

			DefaultListModel<T> sourceModel = null;
			DefaultListModel<T> targetModel = null;
			Comparator<T> targetComparator = null;

			switch (AbstractTwoListChooserPane.this.orientation)
			{
				case LEFT_TO_RIGHT:
					sourceModel = allModel;
					targetModel = selectedModel;
					targetComparator = getSelectedComparator();
					break;
				case RIGHT_TO_LEFT:
					sourceModel = selectedModel;
					targetModel = allModel;
					targetComparator = getAllComparator();
					break;
			}

			// Copies the items first because `move` removes them from this same model.
			List<T> elements = new ArrayList<T>(sourceModel.getSize());
			for (int i = 0; i < sourceModel.getSize(); i++)
			{
				elements.add(sourceModel.get(i));
			}
			AbstractTwoListChooserPane.this.move(sourceModel, targetModel, elements, targetComparator);

		}

	}

	/**
	 * ⇐ moves every item of the right list into the left list.
	 */
	private class AllRightToLeftAction
				extends
				AbstractAction
	{

		private static final long serialVersionUID = -6322473530031308644L;

		public AllRightToLeftAction()
		{
			super("\u21d0");
		}

		public void actionPerformed(ActionEvent e)
		{
			DefaultListModel<T> allModel = (DefaultListModel<T>) AbstractTwoListChooserPane.this.all.getModel();
			DefaultListModel<T> selectedModel = (DefaultListModel<T>) AbstractTwoListChooserPane.this.selected.getModel();

			DefaultListModel<T> sourceModel = null;
			DefaultListModel<T> targetModel = null;
			Comparator<T> targetComparator = null;
			switch (AbstractTwoListChooserPane.this.orientation)
			{
				case LEFT_TO_RIGHT:
					sourceModel = selectedModel;
					targetModel = allModel;
					targetComparator = getAllComparator();
					break;
				case RIGHT_TO_LEFT:
					sourceModel = allModel;
					targetModel = selectedModel;
					targetComparator = getSelectedComparator();
					break;
			}

			List<T> elements = new ArrayList<T>(sourceModel.getSize());
			for (int i = 0; i < sourceModel.getSize(); i++)
			{
				elements.add(sourceModel.get(i));
			}
			AbstractTwoListChooserPane.this.move(sourceModel, targetModel, elements, targetComparator);
		}

	}

	/**
	 * Takes effect immediately by recomputing enabling; the lists themselves stay usable for
	 * highlighting.
	 */
	public void setEditable(boolean editable)
	{
		this.editable = editable;
		setEnablings();
	}

	public boolean isEditable()
	{
		return this.editable;
	}

	/**
	 * Listeners are called in the order they were added, once per move.
	 */
	public void addChangeListener(ChangeListener l)
	{
		listeners.add(l);
	}

	public void removeChangeListener(ChangeListener l)
	{
		listeners.remove(l);
	}

	protected void fireChangeEvent(ChangeEvent e)
	{
		listeners.forEach(l -> l.stateChanged(e));
	}

	/**
	 * Only the chosen list is exposed this way; the pool list's events are not reachable from
	 * outside.
	 */
	public void addSelectedListSelectionListener(ListSelectionListener l)
	{
		this.selected.addListSelectionListener(l);
	}

	public void setSelectedListSelectionMode(int mode)
	{
		this.selected.setSelectionMode(mode);
	}

	/**
	 * Unlike the resize handler, this subtracts the middle column's preferred width with no 20
	 * pixel margin and also fixes the cell width, e.g. 500 with a middle of 60 gives 220 per list.
	 */
	public void setPreferredWidth(int width)
	{
		int listWidth = width - middle.getPreferredSize().width;
		listWidth /= 2;
		all.setFixedCellWidth(listWidth);
		selected.setFixedCellWidth(listWidth);
		allScroll.setPreferredSize(new Dimension(listWidth, all.getPreferredSize().height));
		selectedScroll.setPreferredSize(new Dimension(listWidth, selected.getPreferredSize().height));
	}
}

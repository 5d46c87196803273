/*
 * A Swing panel for choosing items by moving them from a source list on the left to a target list
 * on the right, with four transfer buttons between the lists and, optionally, a column of buttons
 * that reorder the target list. The constructor builds everything through buildLayout. Four inner
 * actions change the two DefaultListModels directly, and every selection change in either list
 * runs setEnablings to enable or disable them. The field values holds every choice in its original
 * order and is used to restore source order and to refill the source. Subclasses can override
 * getColor and getStringRepresentation to change how cells are drawn.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.client.gui.common.list.MoveInListAction;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TwoListChooserPane<T> extends JPanel {

	private static final long serialVersionUID = 6057017575877949286L;

	private JList<T> srcList;

	private JList<T> targetList;
	
	private Action singleLeftToRightAction;
	
	private Action singleRightToLeftAction;
	
	private Action allLeftToRightAction;
	
	private Action allRightToLeftAction;
	
	/**
	 * When true, moving right copies items without removing them from the source, and moving left
	 * only drops them from the target without giving them back.
	 */
	private boolean multiChoiceAllowed;
	
	/**
	 * Master list of choices in original order; the constructor keeps the caller's list reference,
	 * while setElements replaces it with a new ArrayList.
	 */
	private List<T> values;
	
	/**
	 * Read only by setEnablings; false disables all four transfer actions and both lists.
	 */
	private boolean editable = true;
	
	public TwoListChooserPane(List<T> values) {
		this(values, false);
	}
	
	/**
	 * @param multiChoiceAllowed indicates if a value can be chosen more than once
	 */
	public TwoListChooserPane(List<T> values, boolean multiChoiceAllowed) {
		this(values, multiChoiceAllowed, false);
	}

	
	/**
	 * @param multiChoiceAllowed indicates if a value can be chosen more than once
	 * @param targetMoveable adds buttons to reorder the target list
	 */
	public TwoListChooserPane(List<T> values, boolean multiChoiceAllowed, boolean targetMoveable) {
		// buildLayout finishes by arranging this panel's children as a single grid row with
		// SpringUtilities.makeCompactGrid on this SpringLayout.
		super(new SpringLayout());
		
		this.multiChoiceAllowed = multiChoiceAllowed;
		this.values = values;
		
		// Both fields must be set first because buildLayout reads values to fill the source list
		// and the actions read multiChoiceAllowed.
		buildLayout(targetMoveable);
	}
	
	private void buildLayout(boolean targetMoveable) {
		
		// The source starts with every value in order, and the target starts empty.
		DefaultListModel<T> dlm = new DefaultListModel<T>();
		
		for(T t: this.values) {
			dlm.addElement(t);
		}
		
		
		this.srcList = new JList<T>(dlm);
		
		// Multiple-interval selection lets one single-arrow press move several items at once.
		this.srcList.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		JScrollPane srcScroll = new JScrollPane(srcList);
		this.add(srcScroll);
		
		JPanel buttonPanel = new JPanel(new BorderLayout());
		
		JPanel upperButtonPanel = new JPanel(new SpringLayout());
		// The actions are assigned inside the button construction so setEnablings can reach them
		// later; rightward buttons go in the upper pair and leftward buttons in the lower pair.
		upperButtonPanel.add(new JButton(this.allLeftToRightAction = new AllLeftToRightAction()));
		upperButtonPanel.add(new JButton(this.singleLeftToRightAction = new SingleLeftToRightAction()));
		 // Two rows by one column stacks the pair vertically; NORTH and SOUTH push the two pairs
		 // to the top and bottom of the button column.
		 SpringUtilities.makeCompactGrid(upperButtonPanel, 2, 1, 2, 2, 2, 2);
		 
		 buttonPanel.add(upperButtonPanel, BorderLayout.NORTH);
		 
		JPanel lowerButtonPanel = new JPanel(new SpringLayout());
		lowerButtonPanel.add(new JButton(this.singleRightToLeftAction = new SingleRightToLeftAction()));
		lowerButtonPanel.add(new JButton(this.allRightToLeftAction = new AllRightToLeftAction()));
		SpringUtilities.makeCompactGrid(lowerButtonPanel, 2, 1, 2, 2, 2, 2);
		
		buttonPanel.add(lowerButtonPanel, BorderLayout.SOUTH);
		
		this.add(buttonPanel);


		// The reused variable now holds a fresh, empty model for the target; the source list keeps
		// its own model.
		dlm = new DefaultListModel<T>();
		this.targetList = new JList<T>(dlm);
		this.targetList.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane targetScroll = new JScrollPane(targetList);
		
		this.add(targetScroll);
		
		WidthUnifier widthUnifier = new WidthUnifier();
		widthUnifier.add(srcScroll);
		widthUnifier.add(targetScroll);
		
		widthUnifier.unifyWidth();
		
		// cols must equal the number of children added to this panel: source scroll, button panel
		// and target scroll, plus the move panel when targetMoveable is set.
		int cols = 3;
		
		if(targetMoveable) {
			JPanel movePanel = new JPanel(new BorderLayout());
			
			JPanel upperMovePanel = new JPanel(new SpringLayout());
			upperMovePanel.add(new JButton(new MoveInListAction(MoveInListAction.MoveInListType.HIGHEST, this.targetList)));
			upperMovePanel.add(new JButton(new MoveInListAction(MoveInListAction.MoveInListType.UP, this.targetList)));
			 SpringUtilities.makeCompactGrid(upperMovePanel, 2, 1, 2, 2, 2, 2);
			 
			 movePanel.add(upperMovePanel, BorderLayout.NORTH);
			 
			JPanel lowerMovePanel = new JPanel(new SpringLayout());
			lowerMovePanel.add(new JButton(new MoveInListAction(MoveInListAction.MoveInListType.DOWN, this.targetList)));
			lowerMovePanel.add(new JButton(new MoveInListAction(MoveInListAction.MoveInListType.LOWEST,this.targetList)));
			SpringUtilities.makeCompactGrid(lowerMovePanel, 2, 1, 2, 2, 2, 2);
			
			movePanel.add(lowerMovePanel, BorderLayout.SOUTH);
			
			this.add(movePanel);
			
			cols = 4;
		}
		
		SpringUtilities.makeCompactGrid(this, 1, cols, 2, 2, 2, 2);
		
		// One listener serves both lists, so any selection change in either recomputes every
		// enabling.
		ChooseListSelectionListener chooseListSelectionListener = new ChooseListSelectionListener();
		
		this.srcList.addListSelectionListener(chooseListSelectionListener);
		this.targetList.addListSelectionListener(chooseListSelectionListener);
		
		// The default renderer is captured before it is replaced, so the new renderer can delegate
		// to it with a display string instead of the raw value.
		final ListCellRenderer srcRenderer = this.srcList.getCellRenderer();
		srcList.setCellRenderer(new ListCellRenderer<T>() {
			
			@Override
			public Component getListCellRendererComponent(JList<? extends T> list, T value,
					int index, boolean isSelected, boolean cellHasFocus) {
				try {
					// Strings pass through unchanged, other values go through
					// getStringRepresentation, and the original value is given to colored for its
					// color.
					String sValue = (value instanceof String) ? (String) value : getStringRepresentation(value);
					return colored(srcRenderer.getListCellRendererComponent(list, sValue, index, isSelected, cellHasFocus), value);
				} catch(ClassCastException ex) {
					DefaultListModel<?> dlm = (DefaultListModel<?>)list.getModel();
					String sValue = getStringRepresentation(value);
						return srcRenderer.getListCellRendererComponent(list, sValue, index, isSelected, cellHasFocus);
				}
			}
		});
		
		final ListCellRenderer targetRenderer = this.targetList.getCellRenderer();
		this.targetList.setCellRenderer(new ListCellRenderer<T>() {

			@Override
			public Component getListCellRendererComponent(JList<? extends T> list, T value,
					int index, boolean isSelected, boolean cellHasFocus) {
				// The target always uses getStringRepresentation, even for String values.
				String sValue = getStringRepresentation(value);
				return colored(targetRenderer.getListCellRendererComponent(list, sValue, index, isSelected, cellHasFocus), value);
			}
		});
	}

	/**
	 * A value without its own color keeps the renderer's.
	 */
	private Component colored(Component component, T value) {
		Color color = getColor(value);
		if (color != null) {
			component.setForeground(color);
		}
		return component;
	}

	/**
	 * Hook for subclasses; the default null leaves every cell in the renderer's own foreground
	 * color.
	 */
	protected Color getColor(T t) {
		return null;
	}
		
	private class SingleLeftToRightAction extends AbstractAction {

		private static final long serialVersionUID = -8059264520297608093L;
		
		public SingleLeftToRightAction() {
			super(">");
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Selected values come back in index order and are appended to the end of the target
			// in that order.
			List<T> selected = TwoListChooserPane.this.srcList.getSelectedValuesList();
			DefaultListModel<T> targetModel = (DefaultListModel<T>)TwoListChooserPane.this.targetList.getModel();
			for(T t: selected) {
				targetModel.addElement(t);
			}
			
			if(!TwoListChooserPane.this.multiChoiceAllowed) {
				DefaultListModel<T> srcModel = (DefaultListModel<T>)TwoListChooserPane.this.srcList.getModel();
				for(T t: selected) {
					// removeElement drops the first entry in the model that equals t.
					srcModel.removeElement(t);
				}
			}
		}
	}

	private class SingleRightToLeftAction extends AbstractAction {

		private static final long serialVersionUID = 4626690983202679257L;
		
		public SingleRightToLeftAction() {
			super("<");
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			List<T> selected = TwoListChooserPane.this.targetList.getSelectedValuesList();
			DefaultListModel<T> targetModel = (DefaultListModel<T>)TwoListChooserPane.this.targetList.getModel();
			for(T t: selected) {
				// removeElement drops the first equal entry, which matters when multi-choice has
				// put equal items in the target more than once.
				targetModel.removeElement(t);
			}
			
			if(!TwoListChooserPane.this.multiChoiceAllowed) {
				DefaultListModel<T> srcModel = (DefaultListModel<T>)TwoListChooserPane.this.srcList.getModel();
				for(T t: selected) {
					srcModel.addElement(t);
				}
				// Returned items were appended at the end, so the source is re-sorted to match
				// values; with values [A,B,C] and source [A,C], returning B gives [A,C,B], which
				// becomes [A,B,C].
				TwoListChooserPane.this.orderSrcElements();
			}	
		}
	}

	private class AllLeftToRightAction extends AbstractAction {

		private static final long serialVersionUID = -5060365620253008138L;

		public AllLeftToRightAction() {
			super(">>");
		}
		@Override
		public void actionPerformed(ActionEvent e) {

			DefaultListModel<T> srcModel = (DefaultListModel<T>)TwoListChooserPane.this.srcList.getModel();
			DefaultListModel<T> targetModel = (DefaultListModel<T>)TwoListChooserPane.this.targetList.getModel();
			
			// The source model does not change during the loop, so an index loop over its size
			// copies every element in display order.
			for(int i = 0; i < srcModel.getSize(); ++i) {
				targetModel.addElement(srcModel.getElementAt(i));
			}
			
			
			if(!TwoListChooserPane.this.multiChoiceAllowed) {
				// The source is cleared only after its elements are copied, and only in
				// single-choice mode.
				srcModel.removeAllElements();
			}
		}
	}
	
	private class AllRightToLeftAction extends AbstractAction {

		private static final long serialVersionUID = 3923746308052566654L;

		public AllRightToLeftAction() {
			super("<<");
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			
			DefaultListModel<T> targetModel = (DefaultListModel<T>)TwoListChooserPane.this.targetList.getModel();
			// The target is emptied and the source is rebuilt wholesale from values, so its
			// original order comes back in either mode.
			targetModel.removeAllElements();

			DefaultListModel<T> srcModel = (DefaultListModel<T>)TwoListChooserPane.this.srcList.getModel();
			srcModel.removeAllElements();
			for(T t: values) {
				srcModel.addElement(t);
			}
		}
	}
	
	private class ChooseListSelectionListener implements ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			TwoListChooserPane.this.setEnablings();
		}
	}
	
	/**
	 * Keeps only values that are present in the source, in the order of values; membership uses
	 * equals and hashCode of T, and source entries that are not in values are dropped.
	 */
	private void orderSrcElements() {
		// restore the original order of the source elements
		Set<T> valueSet = new HashSet<T>();
		DefaultListModel<T> srcModel = (DefaultListModel<T>)this.srcList.getModel();
		for(int i = 0; i < srcModel.getSize(); ++i) {
			valueSet.add(srcModel.getElementAt(i));
		}
		
		srcModel.removeAllElements();
		for(T t: values) {
			if(valueSet.contains(t)) srcModel.addElement(t);
		}

	}
	
	/**
	 * Each transfer action is enabled only when the pane is editable and it has something to act
	 * on; with an empty target, for example, the all-leftward action is disabled.
	 */
	private void setEnablings() {
		DefaultListModel<T> srcModel = (DefaultListModel<T>)this.srcList.getModel();
		DefaultListModel<T> targetModel = (DefaultListModel<T>)this.targetList.getModel();
		
		int srcSize = srcModel.getSize();
		int targetSize = targetModel.getSize();
		
		int srcSelected = this.srcList.getSelectedIndices().length;
		int targetSelected = this.targetList.getSelectedIndices().length;
		
		this.singleLeftToRightAction.setEnabled(editable&&srcSelected > 0);
		this.singleRightToLeftAction.setEnabled(editable&&targetSelected > 0);
		
		this.allLeftToRightAction.setEnabled(editable&&srcSize > 0);
		this.allRightToLeftAction.setEnabled(editable&&targetSize > 0);
		
		this.srcList.setEnabled(editable);
		this.targetList.setEnabled(editable);
	}

	/**
	 * Recomputes enablings at once, so the new state takes effect without waiting for a selection
	 * change.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
		
		this.setEnablings();
	}
	
	/**
	 * Returns a new list of the target's entries in display order, including repeats in
	 * multi-choice mode.
	 */
	public List<T> getSelectedElements() {	
		DefaultListModel<T> targetModel = (DefaultListModel<T>)this.targetList.getModel();
		
		List<T> elements = new ArrayList<T>(targetModel.getSize());
		
		for(int i = 0; i < targetModel.getSize(); ++i) {
			elements.add(targetModel.getElementAt(i));
		}
		
		return elements;
	}
	
	public List<T> getSourceElements() {	
		DefaultListModel<T> srcModel = (DefaultListModel<T>)this.srcList.getModel();
		
		List<T> elements = new ArrayList<T>(srcModel.getSize());
		
		for(int i = 0; i < srcModel.getSize(); ++i) {
			elements.add(srcModel.getElementAt(i));
		}
		
		return elements;
	}

	/**
	 * With src [A,B,C] and target [C,X] in single-choice mode, the source shows [A,B] and the
	 * target shows [C]; X is left out because it is not in src.
	 */
	public void setElements(List<T> src, List<T> target) {

		DefaultListModel<T> srcModel = (DefaultListModel<T>)this.srcList.getModel();
		srcModel.removeAllElements();
		
		values = new ArrayList<T>(src);
		
		Set<T> valueSet = new HashSet<T>();
		for(T t: values) valueSet.add(t);
		
		// values keeps all elements, so chosen ones can be moved back later
		List<T> srcValues = new ArrayList<T>(values);
		if(!multiChoiceAllowed) {
			// removeAll drops every entry in srcValues that equals an element of target.
			srcValues.removeAll(target);
		}
		
		for(T t: srcValues) {
			srcModel.addElement(t);
		}
		
		DefaultListModel<T> targetModel = (DefaultListModel<T>)this.targetList.getModel();
		targetModel.removeAllElements();
		for(T t: target) {
			// Only targets also present in src are kept, in the order of the target list.
			if(valueSet.contains(t)) targetModel.addElement(t);
		}
		
	}
	
	protected String getStringRepresentation(T t) {
		// Default display text; a null element throws NullPointerException here.
		return t.toString();
	}
}

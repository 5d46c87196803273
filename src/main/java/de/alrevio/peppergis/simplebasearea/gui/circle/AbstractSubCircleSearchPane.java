/*
 * Builds a Swing panel with an optional settings component on top, a vertical stack of one to five
 * value panels in the middle, and minus/plus buttons below. Subclasses supply the settings
 * component and each value panel through the abstract factory methods, which run during
 * construction. The add and delete actions rebuild the middle grid, then notify the
 * ParameterCountChangedListeners on a later event-dispatch turn. getValues gathers one value per
 * panel and returns them sorted, and setEditable switches the buttons, every value panel and the
 * subclass-specific controls together.
 */
package de.alrevio.peppergis.simplebasearea.gui.circle;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Type parameters: T is the value panel, U the comparable value each panel yields, S what
 * getDefaultSettings returns, and V the settings handed to createDefaultSettingsComponent.
 */
public abstract class AbstractSubCircleSearchPane<T extends CircleValuePane<U>, S, U extends Comparable<U>, V> extends JPanel {

	private static final long serialVersionUID = 2574550609527721865L;

	private JPanel mainPanel;
	/**
	 * Kept in the same order as the components in mainPanel, since addValue appends to both and
	 * removeValue drops the last entry of both, so the n-th list entry is the n-th grid row.
	 */
	private List<T> valuePanels;

	private Action addAction;
	private Action deleteAction;
	
	/**
	 * False until setEditable is called, so delete starts disabled while the add action starts
	 * enabled, as a new AbstractAction is enabled by default.
	 */
	private boolean editable;
	
	private List<ParameterCountChangedListener> listeners = new LinkedList<ParameterCountChangedListener>();
	
	public AbstractSubCircleSearchPane(ModelEnviroment modelEnviroment) {
		this(modelEnviroment, null);
	}
	
	public AbstractSubCircleSearchPane(ModelEnviroment modelEnviroment, V settings) {
		super(new BorderLayout());
		// Runs inside the constructor, so the abstract factory methods execute before any subclass
		// constructor body; subclasses must receive what they need through the settings argument.
		buildLayout(modelEnviroment, settings);
	}
	
	private void buildLayout(ModelEnviroment modelEnviroment, V settings) {
		Component defaultPanel = createDefaultSettingsComponent(modelEnviroment, settings);
		if (defaultPanel != null) {
			add(defaultPanel, BorderLayout.NORTH);
		}

		mainPanel = new JPanel(new GridLayout(1, 1));
		valuePanels = new ArrayList<T>(5);
		// The first panel gets index 1 and addValue numbers later ones size+1, so the labels run 1
		// to 5.
		T valuePanel = createValuePanel(1, modelEnviroment);
		valuePanels.add(valuePanel);
		mainPanel.add((Component) valuePanel);
		
		add(mainPanel, BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel(new BorderLayout());
		deleteAction = new DeleteAction();
		deleteAction.setEnabled(false);
		addAction = new AddAction(modelEnviroment);
		
		buttonPanel.add(new JButton(deleteAction), BorderLayout.WEST);
		buttonPanel.add(new JButton(addAction), BorderLayout.EAST);
		
		add(buttonPanel, BorderLayout.SOUTH);
	}
	
	protected abstract T createValuePanel(int index, ModelEnviroment modelEnviroment);
	protected abstract Component createDefaultSettingsComponent(ModelEnviroment modelEnviroment, V settings);
	protected abstract void setEditableSpecial(boolean b);
	public abstract S getDefaultSettings();
	
	public List<U> getValues() {
		List<U> result = new ArrayList<U>(valuePanels.size());
		valuePanels.forEach(v -> {result.add(v.getValue());});
		// Sorted ascending whatever the panel order, e.g. panels holding 500 and 100 yield [100,
		// 500].
		Collections.sort(result);
		return result;
	}
	
	public void setEditable(boolean b) {
		editable = b;
		// doEnablings reads the field just assigned, so the assignment has to come first.
		doEnablings();
		for (T t : valuePanels) {
			t.setEditable(b);
		}
		setEditableSpecial(b);
	}
	
	protected List<T> getValuePanels() {
		return valuePanels;
	}
	
	private void addValue(ModelEnviroment modelEnviroment) {
		// With two panels present the new one gets index 3.
		T valuePanel = createValuePanel(valuePanels.size()+1, modelEnviroment);
		valuePanels.add(valuePanel);
		
		remove(mainPanel);
		
		// A GridLayout's row count is set at construction, so a grid with one more row is built
		// and the old components moved over, always taking index 0 as the old panel shrinks.
		JPanel newMainPanel = new JPanel(new GridLayout(valuePanels.size(), 1));
		while (mainPanel.getComponentCount() > 0) {
			Component comp = mainPanel.getComponent(0);
			mainPanel.remove(comp);
			newMainPanel.add(comp);
		}
		newMainPanel.add((Component) valuePanel);
		mainPanel = newMainPanel;
		
		add(mainPanel, BorderLayout.CENTER);
		invalidate();
		revalidate();
		repaint();
		doEnablings();
		
		// Listeners run on a later event-dispatch turn, after this action handler has returned and
		// the relayout has been requested.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				fireParameterCountChanged();
			}
		});
	}
	
	private void removeValue() {
		int size = valuePanels.size();
		// The last remaining panel is never removed, so getValues always returns at least one
		// value.
		if (size > 1) {
			valuePanels.remove(size-1);
			
			remove(mainPanel);
			
			// Rows shrink to the remaining count, e.g. going from 3 panels to 2 gives a two-row
			// grid.
			JPanel newMainPanel = new JPanel(new GridLayout(valuePanels.size(), size-1));
			// move all but the last component, the last one is dropped
			while (mainPanel.getComponentCount() > 1) {
				Component comp = mainPanel.getComponent(0);
				mainPanel.remove(comp);
				newMainPanel.add(comp);
			}
			mainPanel = newMainPanel;
			
			add(mainPanel, BorderLayout.CENTER);
			invalidate();
			revalidate();
			repaint();
			doEnablings();
			
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					fireParameterCountChanged();
				}
			});
		}
	}
	
	private void doEnablings() {
		int size = valuePanels.size();
		// Example: editable with 5 panels disables plus and enables minus; editable with 1 panel
		// enables plus and disables minus; not editable disables both.
		addAction.setEnabled(editable && size < 5);
		deleteAction.setEnabled(editable && size > 1);
	}

	private class AddAction extends AbstractAction {

		private static final long serialVersionUID = -7796010015732489306L;

		private ModelEnviroment modelEnviroment;
		
		public AddAction(ModelEnviroment modelEnviroment) {
			super("+");
			this.modelEnviroment = modelEnviroment;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			addValue(modelEnviroment);
		}
		
	}
	
	private class DeleteAction extends AbstractAction {

		private static final long serialVersionUID = 7552961184212310175L;

		public DeleteAction() {
			super("-");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			removeValue();
		}
		
	}
	
	public void addParameterCountChangedListener(ParameterCountChangedListener l) {
		listeners.add(l);
	}
	
	public void removeParameterCountChangedListener(ParameterCountChangedListener l) {
		listeners.remove(l);
	}
	
	protected void fireParameterCountChanged() {
		// Called in registration order; a listener added twice is called twice, and
		// removeParameterCountChangedListener removes one occurrence.
		listeners.forEach(l -> {l.parameterCountChanged();});
	}
	
	public interface ParameterCountChangedListener {
		void parameterCountChanged();
	}
	
}

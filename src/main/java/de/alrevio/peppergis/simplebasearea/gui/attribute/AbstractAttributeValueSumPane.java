/*
 * Swing panel that totals numeric attribute values over a set of model objects and shows the
 * object count above the totals. A subclass supplies the attribute value pane and a sum
 * calculator. Loading a collection copies it into a set and attaches a listener to each object.
 * Refresh then asks the calculator for an integer or double sum per descriptor and writes each sum
 * into the spinner matching that descriptor's key and component type. Deleting or undeleting a
 * watched object edits the set and refreshes again, and each refresh ends by notifying the
 * registered change listeners.
 */
package de.alrevio.peppergis.simplebasearea.gui.attribute;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane.ComponentType;
import de.alrevio.peppergis.client.gui.attribute.AttributeNumberSpinnerPanel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractAttributeValueSumPane<T extends Model,S extends Model, U extends Model, V extends Model> extends JPanel {
	private static final long serialVersionUID = -5559557045938136187L;
	/**
	 * Built by the subclass during construction; its descriptor map and value component map drive
	 * every refresh.
	 */
	private AbstractAttributeValuePane<T, S, U, V> valuePane;
	private JLabel selectedObjectsLabel;
	private Component centerComponent;
	private String titleKey;
	private BaseLayerEditorPanel baseLayerEditorPanel;
	private List<ChangeListener> listeners = new LinkedList<>();
	/**
	 * Objects currently being summed; replaced by a fresh set on each load and edited in place by
	 * DeleteListener.
	 */
	private Collection<T> ts;

	public AbstractAttributeValueSumPane(BaseLayerEditorPanel baseLayerEditorPanel, String titel, String properties,
			Component centerComponent) {
		super(new BorderLayout());
		this.baseLayerEditorPanel = baseLayerEditorPanel;
		// Must be stored before initialize runs, because a subclass's getValuePane is called from
		// there and may read it through getCenterComponent.
		this.centerComponent = centerComponent;
		initialize(titel, properties, centerComponent);
	}

	public AbstractAttributeValueSumPane(BaseLayerEditorPanel baseLayerEditorPanel, String titel, String properties) {
		this(baseLayerEditorPanel, titel, properties, null);
	}

	protected abstract AbstractAttributeValuePane<T, S, U, V> getValuePane(String aggregate);

	private void initialize(String titel, String property, Component centerComponent) {
		// The property key names a configuration entry; when it is absent the preferred size is
		// zeroed so the pane takes no layout space, yet the value pane is still built from the
		// null aggregate.
		String aggregate = ModelEnviroment.getProperties().getProperty(property);
		if (aggregate == null) {
			setPreferredSize(new Dimension(0, 0));
		}
		JPanel northPanel = new JPanel(new BorderLayout());
		this.titleKey = titel;
		selectedObjectsLabel = new JLabel("");
		valuePane = getValuePane(aggregate);
		northPanel.add(valuePane, BorderLayout.CENTER);
		northPanel.add(selectedObjectsLabel, BorderLayout.NORTH);
		add(northPanel, BorderLayout.NORTH);
		if (centerComponent != null) {
			add(new JScrollPane(centerComponent), BorderLayout.CENTER);
		}
		// Starts from an empty selection, which shows a count of 0 and clears the value
		// components.
		loadValues(null);
	}

	/**
	 * Sums into the VALUE components with the subclass's value calculator; a null collection is
	 * treated as empty.
	 */
	public void loadValues(Collection<T> ts) {
		ComponentType componentType = ComponentType.VALUE;
		loadValues(ts, componentType, getValueSumCalculator());
		super.repaint();
	}

	/**
	 * Remembers the listener attached to each loaded object so the next load can detach it.
	 */
	private Map<T, DeleteListener> listenerMap = new HashMap<>();

	protected void loadValues(Collection<T> ts, ComponentType componentType, SumCalculator<T,U,V> sumCalculator) {
		// Old listeners are detached first; otherwise objects no longer loaded would still trigger
		// refreshes of this pane.
		listenerMap.forEach((t, l) -> t.removeValueChangeListener(l));
		listenerMap.clear();
		// Copying into a HashSet drops duplicates by the models' equals and hashCode, and later
		// edits by DeleteListener don't touch the caller's collection.
		this.ts = ts == null ? new HashSet<>() : new HashSet<>(ts);
		this.ts.forEach((t) -> {
			DeleteListener listener = new DeleteListener(t);
			t.addValueChangeListener(listener);
			listenerMap.put(t, listener);
		});
		refresh(componentType, sumCalculator);
	}

	/**
	 * With objects loaded, the label gets their count and each descriptor's component of the given
	 * type gets its sum; with a null or empty set, the label shows 0 and the values are cleared.
	 */
	private void refresh(ComponentType componentType, SumCalculator<T,U,V> sumCalculator) {
		if (ts != null && !ts.isEmpty()) {
			ts = new HashSet<>(ts);
			selectedObjectsLabel.setText(ModelEnviroment.getMessageResolver().resolveMessage(titleKey, ts.size()));
			Collection<AttributeValueDescriptorModel<U, V>> descriptors = valuePane.getDescriptorMap().values();
			for (AttributeValueDescriptorModel<U, V> descriptor : descriptors) {
				String tKey = descriptor.getKey();
				Tupel<String, ComponentType> key = new Tupel<>(tKey, componentType);
				// Components are keyed by descriptor key plus component type, so a descriptor with
				// no component of this type is skipped.
				JComponent component = getValueComponentMap().get(key);
				if (component != null) {
					// Only INTEGER and FLOAT descriptors are summed; components of other types
					// keep what they show.
					switch (descriptor.getAttributeValueType()) {

					case INTEGER:
						AttributeNumberSpinnerPanel intField = (AttributeNumberSpinnerPanel) component;
						// For three objects whose values are 4, null and 6, the calculator returns
						// 10.
						Integer intValue = sumCalculator.getIntegerSum(ts, descriptor);
						int width = (int) ((Math.log10(intValue) < 3 ? 3 : Math.log10(intValue)) + 1);
						intField.setValue(intValue);
						break;
					case FLOAT:
						AttributeNumberSpinnerPanel doubleField = (AttributeNumberSpinnerPanel) component;
						Double doubleValue = sumCalculator.getDoubleSum(ts, descriptor);
						String string = doubleValue.toString();
						int width2 = Math.max(3, string.length());
						doubleField.setValue(doubleValue);
						break;
					default:
						break;
					}
				}

			}
			// Fired once after all components are updated, not once per descriptor.
			fireChangeEvent(new ChangeEvent(this));
		} else {
			selectedObjectsLabel.setText(ModelEnviroment.getMessageResolver().resolveMessage(titleKey, 0));
			// The value pane clears only components of the requested type; clear then runs the
			// overridable hook.
			valuePane.clearValues(componentType);
			clear();
		}
	}

	protected abstract SumCalculator<T,U,V> getValueSumCalculator();

	/**
	 * Hook run at the end of the empty branch of refresh; the base version ends by firing a change
	 * event, so listeners learn of the cleared state.
	 */
	protected void clear() {
		Collection<AttributeValueDescriptorModel<U, V>> descriptors = valuePane.getDescriptorMap().values();
		for (AttributeValueDescriptorModel<U, V> descriptor : descriptors) {
			String tKey = descriptor.getKey();
			Tupel<String, ComponentType> key = new Tupel<>(tKey, ComponentType.VALUE);
			JComponent component = getValueComponentMap().get(key);
			switch (descriptor.getAttributeValueType()) {
			case INTEGER:
			case FLOAT:
				AttributeNumberSpinnerPanel intField = (AttributeNumberSpinnerPanel) component;
				break;
			default:
				break;
			}

		}
		fireChangeEvent(new ChangeEvent(this));
	}

	/**
	 * Base calculator that adds up per-object values returned by subclass extractors, handing each
	 * the descriptor's attached object and the date provider.
	 */
	public static abstract class ValueSumCalculator<T extends Model, U extends Model, V extends Model>
			implements SumCalculator<T,U,V> {
		

		private DateProvider dateProvider;

		public ValueSumCalculator(DateProvider dateProvider) {
			this.dateProvider = dateProvider;			
		}
		
		@Override
		public Integer getIntegerSum(Collection<T> ts, AttributeValueDescriptorModel<U, V> descriptor) {
			Integer sum = 0;
			for (T t : ts) {
				Integer intValue = getIntValue(t, descriptor.getAttachedObject(), dateProvider);
				// Null values count as zero, and an empty collection yields 0.
				sum += intValue == null ? 0 : intValue;
			}
			return sum;
		}
		
		@Override
		public Double getDoubleSum(Collection<T> ts, AttributeValueDescriptorModel<U, V> descriptor) {
			Double sum = 0.0;
			for (T t : ts) {
				Double doubleValue = getDoubleValue(t, descriptor.getAttachedObject(), dateProvider);
				// Same null-as-zero rule for doubles: 1.5, null and 2.0 give 3.5.
				sum += doubleValue == null ? 0.0 : doubleValue;
			}
			return sum;
		}

		protected abstract Integer getIntValue(T t, U u, DateProvider dateProvider);

		protected abstract Double getDoubleValue(T t, U u, DateProvider dateProvider);
	}
	
	/**
	 * Lets one pane sum different kinds of values; refresh calls only these two methods.
	 */
	protected static interface SumCalculator<T extends Model, U extends Model, V extends Model>{
		Integer getIntegerSum(Collection<T> ts, AttributeValueDescriptorModel<U, V> descriptor);
		Double getDoubleSum(Collection<T> ts, AttributeValueDescriptorModel<U, V> descriptor);
	}
	
	protected BaseLayerEditorPanel getBaseLayerEditorPanel() {
		return baseLayerEditorPanel;
	}

	protected Component getCenterComponent() {
		return centerComponent;
	}
	
	/**
	 * Keyed by descriptor key and component type, as refresh looks them up.
	 */
	public Map<Tupel<String, AbstractAttributeValuePane.ComponentType>, JComponent> getValueComponentMap() {
		return valuePane.getValueComponentMap();
	}
	
	public void addChangeListener(ChangeListener l) {
		listeners.add(l);
	}
	
	public void removeChangeListener(ChangeListener l) {
		listeners.remove(l);
	}

	/**
	 * Listeners are called in registration order on the calling thread.
	 */
	protected void fireChangeEvent(ChangeEvent e) {
		listeners.forEach((l) -> l.stateChanged(e));
	}


	/**
	 * Watches one loaded object and keeps ts in step with its deleted state, refreshing the pane
	 * after each change.
	 */
	private class DeleteListener implements ValueChangeListener {

		private T t;

		public DeleteListener(T t) {
			this.t = t;
		}

		@Override
		public void valueChanged(ValueChangeEvent e) {
			// Always refreshes the VALUE components with the value calculator, even if the set was
			// loaded for another component type.
			ComponentType componentType = ComponentType.VALUE;
			// Event types other than DELETE and UNDELETE are ignored.
			switch (e.getType()) {
			case DELETE:
				ts.remove(t);
				AbstractAttributeValueSumPane.this.refresh(componentType, getValueSumCalculator());
				break;
			case UNDELETE:
				// Because ts is a set, re-adding an object already present leaves it unchanged.
				ts.add(t);
				AbstractAttributeValueSumPane.this.refresh(componentType, getValueSumCalculator());
				break;
			}
		}

	}

	public abstract List<T> getSelectedObjects();

}

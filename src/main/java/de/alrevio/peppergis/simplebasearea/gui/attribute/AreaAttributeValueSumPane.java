/*
 * Sum pane for area objects whose center component is a SelectedAreaList; any change to that
 * list's model reloads the totals from the list contents. It builds an area aggregate value pane
 * from the editor panel's legend descriptors. It keeps two calculators, one reading current values
 * and one reading source values, which feed the VALUE, AGGREGATE and SPECIAL components through
 * separate load methods. The editor panel's relation manager serves as the date provider for every
 * value lookup.
 */
package de.alrevio.peppergis.simplebasearea.gui.attribute;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane.ComponentType;
import de.alrevio.peppergis.client.gui.attribute.area.AreaAttributeAggregateValuePane;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.wrapper.area.attribute.AreaAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.gui.SelectedAreaList;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class AreaAttributeValueSumPane extends AbstractAttributeValueSumPane<AreaObjectModel,AreaAttributeValueModel, AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> {
	private static final long serialVersionUID = 9189985250083114858L;
	
	/**
	 * Created on first use, which can happen during superclass construction.
	 */
	private SumCalculator<AreaObjectModel,AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> valueSumCalculator;
	/**
	 * Reads source values instead of current ones; used only for AGGREGATE loads.
	 */
	private SumCalculator<AreaObjectModel,AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> aggregateSumCalculator;
	private AreaAttributeAggregateValuePane areaAttributeAggregateValuePane;

	public AreaAttributeValueSumPane(BaseLayerEditorPanel baseLayerEditorPanel) {
		// The configuration key decides whether the pane gets layout space; the message key
		// formats the selected-area count.
		super(baseLayerEditorPanel, "messages.area.sum.selectedAreas", "area.attributes.aggregate.sum", new SelectedAreaList(
				baseLayerEditorPanel));
		((SelectedAreaList) getCenterComponent()).getModel().addListDataListener(new ListDataListener() {

			// Removals, additions and content changes all trigger the same full reload.
			@Override
			public void intervalRemoved(ListDataEvent e) {
				refresh();
			}

			@Override
			public void intervalAdded(ListDataEvent e) {
				refresh();
			}

			@Override
			public void contentsChanged(ListDataEvent e) {
				refresh();
			}
		});
	}

	/**
	 * Copies the list model's elements in order and loads them as the VALUE selection, where they
	 * are deduplicated into a set.
	 */
	private void refresh() {
		ListModel<AreaObjectModel> model = ((SelectedAreaList) getCenterComponent()).getModel();
		List<AreaObjectModel> list = new ArrayList<>(model.getSize());
		for (int i = 0; i < model.getSize(); i++) {
			list.add(model.getElementAt(i));
		}
		loadValues(list);
	}

	@Override
	protected SumCalculator<AreaObjectModel, AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> getValueSumCalculator() {
		if (valueSumCalculator == null) {
			// The relation manager is passed as the DateProvider, so each lookup uses the date it
			// reports at the time of the call.
			valueSumCalculator = new ValueSumCalculator<AreaObjectModel, AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel>(
					getBaseLayerEditorPanel().getTemporaryAreaObjectParcelRelationManager()) {

				@Override
				protected Integer getIntValue(AreaObjectModel t, AreaAttributeValueDescriptorModel u,
						DateProvider dateProvider) {
					return AreaObjectModelUtil.getIntValue(t, u, dateProvider.getDate());
				}

				@Override
				protected Double getDoubleValue(AreaObjectModel t, AreaAttributeValueDescriptorModel u,
						DateProvider dateProvider) {
					return AreaObjectModelUtil.getDoubleValue(t, u, dateProvider.getDate());
				}
			};
		}
		return valueSumCalculator;
	}

	private SumCalculator<AreaObjectModel, AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> getAggregateSumCalculator() {
		if (aggregateSumCalculator == null) {
			aggregateSumCalculator = new ValueSumCalculator<AreaObjectModel, AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel>(
					getBaseLayerEditorPanel().getTemporaryAreaObjectParcelRelationManager()) {

				@Override
				protected Integer getIntValue(AreaObjectModel t, AreaAttributeValueDescriptorModel u,
						DateProvider dateProvider) {
					// Source values rather than current ones set aggregate totals apart from the
					// plain ones.
					return AreaObjectModelUtil.getSourceIntValue(t, u, dateProvider.getDate());
				}

				@Override
				protected Double getDoubleValue(AreaObjectModel t, AreaAttributeValueDescriptorModel u,
						DateProvider dateProvider) {
					return AreaObjectModelUtil.getSourceDoubleValue(t, u, dateProvider.getDate());
				}
			};
		}
		return aggregateSumCalculator;
	}

	public void loadAggregateValues(Collection<AreaObjectModel> ts) {
		// A later delete or undelete of a loaded object refreshes the VALUE components, not these.
		ComponentType componentType = ComponentType.AGGREGATE;
		loadValues(ts, componentType, getAggregateSumCalculator());
		super.repaint();
	}

	
	public void loadSpecialValues(Collection<AreaObjectModel> ts) {
		ComponentType componentType = ComponentType.SPECIAL;
		// SPECIAL components use the same current-value calculator as VALUE ones.
		loadValues(ts, componentType, getValueSumCalculator());
		super.repaint();
	}

	@Override
	protected AbstractAttributeValuePane<AreaObjectModel, AreaAttributeValueModel, AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> getValuePane(
			String aggregate) {
		Collection<AreaAttributeValueDescriptorModel> ds = getBaseLayerEditorPanel()
				.getAreaDescriptorForLegend(true);
		List<AttributeValueDescriptorModel<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel>> descriptors = new ArrayList<>();
		// Each legend descriptor is wrapped for the aggregate pane, while the list receives the
		// unwrapped collection.
		CollectionUtil.transform(ds, descriptors,
				new Transformer<AreaAttributeValueDescriptorModel, AttributeValueDescriptorModel<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel>>() {
					@Override
					public AttributeValueDescriptorModel<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> transform(
							AreaAttributeValueDescriptorModel t) {
						return new AreaAttributeValueDescriptorModelAttributeWrapper(t);
					}
				});

		((SelectedAreaList) getCenterComponent()).setDescriptors(ds);
		BaseLayerEditorPanel baseLayerEditorPanel = getBaseLayerEditorPanel();
		this.areaAttributeAggregateValuePane = new AreaAttributeAggregateValuePane(descriptors,
				baseLayerEditorPanel.getModelEnviroment(), baseLayerEditorPanel.getEditBaseLayer(),
				baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager());
		return areaAttributeAggregateValuePane;
	}

	public void loadValues(Collection<AreaObjectModel> selected, Collection<AreaObjectModel> marked) {
		loadValues(selected);		
	}

	@Override
	public List<AreaObjectModel> getSelectedObjects() {
		// Reads from the SelectedAreaList rather than from the set being summed.
		return ((SelectedAreaList) getCenterComponent()).getElements();		
	}
	
}

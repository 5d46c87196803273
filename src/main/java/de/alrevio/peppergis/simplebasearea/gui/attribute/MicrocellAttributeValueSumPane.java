/*
 * Sums microcell attribute values over a set of area objects, in a pane whose center is a
 * SelectedAreaList. Two sum calculators do the work: one reads each area's own int or double value
 * at the date provider's date, and the other reads the area's source value at that date.
 * loadSpecialValues and loadAggregateValues pass a collection of areas through the matching
 * calculator into the SPECIAL or AGGREGATE components and then repaint. The value pane is built
 * from the panel's microcell legend descriptors, and the same descriptors go to the area list so
 * both work on the same attributes. Each calculator is created on first use and reused after that.
 */
package de.alrevio.peppergis.simplebasearea.gui.attribute;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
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

public class MicrocellAttributeValueSumPane extends AbstractAttributeValueSumPane<AreaObjectModel, AreaAttributeValueModel, AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> {
	private static final long serialVersionUID = 9189985250083114858L;
	
	/**
	 * Created on the first call to getValueSumCalculator and reused afterwards; it reads each
	 * area's own value.
	 */
	private SumCalculator<AreaObjectModel, AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> valueSumCalculator;
	/**
	 * Created on the first call to getAggregateSumCalculator. It reads each area's source value
	 * instead of its own value, which is what separates the aggregate figures from the special
	 * ones.
	 */
	private SumCalculator<AreaObjectModel, AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> aggregateSumCalculator;
	
	private AreaAttributeAggregateValuePane areaAttributeAggregateValuePane;
	
	public MicrocellAttributeValueSumPane(final BaseLayerEditorPanel baseLayerEditorPanel) {
		// The SelectedAreaList passed as center component is relied on by getValuePane and
		// getSelectedObjects, which both cast getCenterComponent() to that type.
		super(baseLayerEditorPanel, "messages.area.sum.selectedAreas", "area.attributes.aggregate.sum", new SelectedAreaList(baseLayerEditorPanel));
	}

	@Override
	protected SumCalculator<AreaObjectModel, AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> getValueSumCalculator() {
		if (valueSumCalculator == null) {
			// The panel's relation manager is fetched only once, here, so the calculator keeps the
			// manager that was current on its first use.
			valueSumCalculator = new ValueSumCalculator<AreaObjectModel, AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel>(getBaseLayerEditorPanel().getTemporaryAreaObjectParcelRelationManager()) {
				@Override
				protected Integer getIntValue(AreaObjectModel t, AreaAttributeValueDescriptorModel u, DateProvider dateProvider) {
					return AreaObjectModelUtil.getIntValue(t, u, dateProvider.getDate());
				}
				
				@Override
				protected Double getDoubleValue(AreaObjectModel t, AreaAttributeValueDescriptorModel u, DateProvider dateProvider) {
					return AreaObjectModelUtil.getDoubleValue(t, u, dateProvider.getDate());
				}
			};
		}
		return valueSumCalculator;
	}
	
	private SumCalculator<AreaObjectModel, AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> getAggregateSumCalculator() {
		if (aggregateSumCalculator == null) {
			aggregateSumCalculator = new ValueSumCalculator<AreaObjectModel, AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel>(getBaseLayerEditorPanel().getTemporaryAreaObjectParcelRelationManager()) {
				@Override
				protected Integer getIntValue(AreaObjectModel t, AreaAttributeValueDescriptorModel u, DateProvider dateProvider) {
					// Source values, read at the same provider date, are what the aggregate sum
					// adds up.
					return AreaObjectModelUtil.getSourceIntValue(t, u, dateProvider.getDate());
				}
				
				@Override
				protected Double getDoubleValue(AreaObjectModel t, AreaAttributeValueDescriptorModel u, DateProvider dateProvider) {
					return AreaObjectModelUtil.getSourceDoubleValue(t, u, dateProvider.getDate());
				}
			};
		}
		return aggregateSumCalculator;
	}
	
	public void loadAggregateValues(final Collection<AreaObjectModel> ts) {
		final AbstractAttributeValuePane.ComponentType componentType = AbstractAttributeValuePane.ComponentType.AGGREGATE;
		// Same loading path as loadSpecialValues, but results go to the AGGREGATE components and
		// come from source values.
		loadValues(ts, componentType, getAggregateSumCalculator());
		// Redraws the pane so the newly loaded sums show.
		super.repaint();
	}
	
	public void loadSpecialValues(final Collection<AreaObjectModel> ts) {
		final AbstractAttributeValuePane.ComponentType componentType = AbstractAttributeValuePane.ComponentType.SPECIAL;
		// Own values summed into the SPECIAL components.
		loadValues(ts, componentType, getValueSumCalculator());
		super.repaint();
	}
	
	@Override
	protected AbstractAttributeValuePane<AreaObjectModel, AreaAttributeValueModel, AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> getValuePane(final String aggregate) {
		// The same descriptor collection feeds both the wrapped list for the aggregate pane and
		// the area list, so the two stay in step.
		final Collection<AreaAttributeValueDescriptorModel> ds = getBaseLayerEditorPanel().getMicrocellDescriptorForLegend(true);
		final List<AttributeValueDescriptorModel<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel>> descriptors = new ArrayList<AttributeValueDescriptorModel<AreaAttributeValueDescriptorModel,AreaStaticChoiceAttributeValueModel>>();
		// Each descriptor is wrapped one to one, in the order ds iterates; an empty ds gives an
		// empty descriptor list.
		CollectionUtil.transform(ds, descriptors, new Transformer<AreaAttributeValueDescriptorModel, AttributeValueDescriptorModel<AreaAttributeValueDescriptorModel,AreaStaticChoiceAttributeValueModel>>() {
			@Override
			public AttributeValueDescriptorModel<AreaAttributeValueDescriptorModel,AreaStaticChoiceAttributeValueModel> transform( final AreaAttributeValueDescriptorModel t) {
				return new AreaAttributeValueDescriptorModelAttributeWrapper(t);
			}
		});
		((SelectedAreaList)getCenterComponent()).setDescriptors(ds);
		final BaseLayerEditorPanel baseLayerEditorPanel = getBaseLayerEditorPanel();
		// A new pane is built on every call and stored in areaAttributeAggregateValuePane,
		// replacing any earlier one.
		areaAttributeAggregateValuePane = new AreaAttributeAggregateValuePane(descriptors, baseLayerEditorPanel.getModelEnviroment(), baseLayerEditorPanel.getEditBaseLayer(), baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager());
		return areaAttributeAggregateValuePane;
	}

	/**
	 * The marked collection is ignored; only the selected areas are loaded.
	 */
	public void loadValues(final Collection<AreaObjectModel> selected, final Collection<AreaObjectModel> marked) {
		loadValues(selected);
	}
	
	@Override
	public List<AreaObjectModel> getSelectedObjects() {
		// Returns the areas currently held by the SelectedAreaList, which is what the sums were
		// loaded from.
		return ((SelectedAreaList)getCenterComponent()).getElements();
	}
}

/*
 * A legend dialog for one area layer's filter patterns that passes each legend selection change on
 * to a renderer and copies the selected filters into the shared BaseLayerMenuProvider. For each
 * event it compares the dialog's layer with the provider's main area layer. If they are equal, the
 * renderer from getLayerRenderer is updated; otherwise the renderer is the second element of the
 * provider's show-layer triple for that layer. On window closing it restores the initially
 * selected filters, clears filter visibility on that renderer, notifies the menu bar and
 * deregisters itself before the superclass handles the event.
 */
package de.alrevio.peppergis.simplebasearea.gui.legend;

import de.alrevio.peppergis.client.gui.filter.pattern.legend.AreaFilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.listener.DefaultPatternLegendSelectionEvent;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.listener.DisjunctClassFilterLegendSelectionEvent;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.listener.FilterLegendSelectionListener;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.simplebasearea.action.ShowAreaLayerAction;
import de.alrevio.peppergis.simplebasearea.gui.menu.BaseLayerMenuProvider;
import de.alrevio.peppergis.type.filter.ObjectFilter;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.event.WindowEvent;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tripel;

public class BaseAreaAreaFilterPatternLegendDialog extends AreaFilterPatternLegendDialog implements
		FilterLegendSelectionListener<AreaFilterModel> {
	private static final long serialVersionUID = 4481955969311299896L;
	/**
	 * Provider shared with the menus: it supplies the main area layer, the edit renderer and the
	 * per-layer show actions, and it holds the selected filter list that this dialog keeps in
	 * step.
	 */
	private BaseLayerMenuProvider baseLayerEditorPanel;

	

	public BaseAreaAreaFilterPatternLegendDialog(java.awt.Component parent, BaseLayerMenuProvider baseLayerEditorPanel, AreaLayerModel layer) {
		super(SwingUtils.findWindowParent(parent), layer, true, SwingUtils.findInternalFrameParent(parent));
		this.baseLayerEditorPanel = baseLayerEditorPanel;
		// The current selection is pushed into the provider once, before this dialog registers as
		// its own listener, so the provider starts out matching the legend and later clicks reach
		// a renderer.
		updateSelectedFiltersList(getSelectedFiltersList());
		addPatternLegendSelectionListener(this);
	}

	/**
	 * Takes a title instead of a layer; the provider sync and the listener registration are the
	 * same as in the public constructor.
	 */
	protected BaseAreaAreaFilterPatternLegendDialog(java.awt.Component parent,
			BaseLayerMenuProvider baseLayerMenuProvider, java.lang.String title) {
		super(SwingUtils.findWindowParent(parent), true, SwingUtils.findInternalFrameParent(parent),
				title);
		this.baseLayerEditorPanel = baseLayerMenuProvider;
		updateSelectedFiltersList(getSelectedFiltersList());
		addPatternLegendSelectionListener(this);
	}

	@Override
	protected void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			// Resets the provider's list to the filters selected when the dialog opened, so
			// selections made in the legend do not outlive the dialog.
			updateSelectedFiltersList(getAllInitiallySelectedFilters());
			AreaLayerModel areaLayerModel = getAreaLayerModel();
			
			AreaLayerModel editAreaLayerModel = baseLayerEditorPanel.getMainAreaLayer();
			// EqualsBuilder.append compares the two objects with equals and treats two nulls as
			// equal, so a null layer matches a null main layer.
			if (new EqualsBuilder().append(areaLayerModel, editAreaLayerModel).isEquals()) {
				getLayerRenderer().clearFilterVisibility();
			}
			else {
				Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>> tripel = baseLayerEditorPanel
						.getShowLayerActions().get(areaLayerModel);
				// Requires that the provider registered a show-layer triple for every layer other
				// than the main one that opens this dialog.
				tripel.getElement2().clearFilterVisibility();
			}
			// The menu bar and the provider are told about the close before
			// super.processWindowEvent does the default close handling.
			baseLayerEditorPanel.getMenuBar().areaFilterLegendDialogClosing(areaLayerModel);
			baseLayerEditorPanel.removeAreaFilterPatternLegendDialog(areaLayerModel);
		}
		super.processWindowEvent(e);
		
	}
	
	/**
	 * Main-layer updates go through this protected hook; by default it returns the provider's edit
	 * renderer.
	 */
	protected AreaLayerRenderer getLayerRenderer() {
		return baseLayerEditorPanel.getEditBaseLayerRenderer();
	}

	private void updateSelectedFiltersList(Set<AreaFilterModel> selectedFilters) {
		baseLayerEditorPanel.setSelectedFiltersList(selectedFilters);
	}

	@Override
	public void defaultSelectionChanged(DefaultPatternLegendSelectionEvent<AreaFilterModel> event) {
		AreaLayerModel areaLayerModel = getAreaLayerModel();
		Boolean selected = event.isSelected();
		AreaLayerModel editAreaLayerModel = baseLayerEditorPanel.getMainAreaLayer();
		if (new EqualsBuilder().append(areaLayerModel, editAreaLayerModel).isEquals()) {
			getLayerRenderer().setShowFilterDefault(selected);
		}
		else {
			Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>> tripel = baseLayerEditorPanel
					.getShowLayerActions().get(areaLayerModel);
			tripel.getElement2().setShowFilterDefault(selected);
		}
		
		// After the renderer changes, the legend's selection is read again so the provider's list
		// follows it.
		updateSelectedFiltersList(getSelectedFiltersList());
	}

	@Override
	public void filterSelectionChanged(DefaultPatternLegendSelectionEvent<AreaFilterModel> event) {
		AreaLayerModel areaLayerModel = getAreaLayerModel();
		ObjectFilter<AreaFilterModel, AttributeValueFilterModel> objectFilter = event.getObjectFilter();
		Boolean selected = event.isSelected();
		AreaLayerModel editAreaLayerModel = baseLayerEditorPanel.getMainAreaLayer();
		if (new EqualsBuilder().append(areaLayerModel, editAreaLayerModel).isEquals()) {
			getLayerRenderer().setShowFilter(objectFilter, selected);
		}
		else {
			Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>> tripel = baseLayerEditorPanel
					.getShowLayerActions().get(areaLayerModel);
			tripel.getElement2().setShowFilter(objectFilter, selected);
		}
		
		// The provider's list is refreshed after each single filter toggle, the same as after a
		// default toggle.
		updateSelectedFiltersList(getSelectedFiltersList());
	}

	/**
	 * Unlike the other two handlers, this one does not refresh the provider's selected filter
	 * list.
	 */
	@Override
	public void disjunctClassFilterSetChanged(DisjunctClassFilterLegendSelectionEvent event) {
		AreaLayerModel areaLayerModel = getAreaLayerModel();
		Boolean selected = event.isSelected();
		AreaLayerModel editAreaLayerModel = baseLayerEditorPanel.getMainAreaLayer();
		if (new EqualsBuilder().append(areaLayerModel, editAreaLayerModel).isEquals()) {
			getLayerRenderer().setShowDisjunctClassFilter(event.getDisjunctClassFilterModel(), selected);
		}
		else {
			Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>> tripel = baseLayerEditorPanel
					.getShowLayerActions().get(areaLayerModel);
			tripel.getElement2().setShowDisjunctClassFilter(event.getDisjunctClassFilterModel(), selected);
		}
	}

}

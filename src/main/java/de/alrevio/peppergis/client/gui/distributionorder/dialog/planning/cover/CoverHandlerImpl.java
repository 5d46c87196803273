/*
 * Runs a cover calculation as an asynchronous dialog for one source layer, using the planning
 * panel's filter legend settings when that layer has a legend dialog, and maps the returned DTOs
 * back to cached models. Before it starts, findCover saves the panel's current marks from every
 * layer. resetCover writes those saved marks back once and then forgets them. resetCover therefore
 * only has an effect after a findCover call, and a second reset does nothing.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.cover;

import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.DistributionOrderBaseLayerEditorPanel;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.AreaFilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.common.CollectionDto;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.ralsarix.util.datatypes.Tupel;

public class CoverHandlerImpl implements CoverHandler {

	private DistributionOrderBaseLayerEditorPanel distributionOrderBaseLayerEditorPanel;

	/**
	 * Flattened snapshot of all marked objects, taken at the start of findCover. It is null before
	 * the first call and again after resetCover has restored it.
	 */
	private Collection<AreaObjectModel> currentSelection;

	public CoverHandlerImpl(DistributionOrderBaseLayerEditorPanel distributionOrderBaseLayerEditorPanel) {
		this.distributionOrderBaseLayerEditorPanel = distributionOrderBaseLayerEditorPanel;
	}

	@Override
	public Collection<AreaObjectModel> findCover(final AreaLayerModel sourceLayer,
			final Collection<AreaObjectModel> areas, final double percentage) {

		final Map<AreaLayerModel, Set<AreaObjectModel>> current = distributionOrderBaseLayerEditorPanel
				.getObjectMarkSetsHash();
		// The snapshot is taken before the dialog runs. This way resetCover restores the marks as
		// they were before the calculation, whatever the cover result is.
		currentSelection = CollectionUtil.flatCollection(current.values(), true);

		String title = ModelEnviroment.getMessageResolver().resolveMessage("messages.area.action.createCover");

		final ModelEnviroment modelEnviroment = distributionOrderBaseLayerEditorPanel.getModelEnviroment();

		final AreaFilterPatternLegendDialog areaFilterPatternLegendDialog = getAreaFilterPatternLegendDialog(
				sourceLayer);

		final List<AreaFilterModel> allFilters;
		final List<AreaFilterModel> selectedFilters;
		final Boolean showDefault;

		// When the layer has no legend dialog, the three filter arguments all go to calculateCover
		// as null.
		if (areaFilterPatternLegendDialog != null) {
			allFilters = areaFilterPatternLegendDialog.getAllFilters();
			// The selected filters are copied into a new list, so the calculation gets their state
			// at this moment.
			selectedFilters = new ArrayList<>(areaFilterPatternLegendDialog.getSelectedFiltersList());
			showDefault = areaFilterPatternLegendDialog.isShowDefaultSelected();
		} else {
			allFilters = null;
			showDefault = null;
			selectedFilters = null;
		}

		// startAsynchronous starts the calculation and returns a token. getAsynchronousDto then
		// fetches the result for that token through the same asynchronous caller. The delivery
		// date is read from the panel's model when the calculation starts, not when the dialog is
		// built.
		AbstractAsynchronousDialog<CollectionDto<AreaObjectDto>> dialog = new AbstractAsynchronousDialog<CollectionDto<AreaObjectDto>>(
				SwingUtils.findWindowParent(distributionOrderBaseLayerEditorPanel), title, title,
				1, true, modelEnviroment) {

			private static final long serialVersionUID = 2660860136404388770L;

			@Override
			protected AsynchronousDto<CollectionDto<AreaObjectDto>> getAsynchronousDto(String token) {
				return modelEnviroment.getAllCaller().getAsynchronousCaller().getCalculateCoverResult(token);
			}

			@Override
			protected String startAsynchronous() {
				return modelEnviroment.getAllCaller().getAsynchronousCaller().calculateCover(sourceLayer, areas,
						percentage, distributionOrderBaseLayerEditorPanel.getModel().getDeliveryDate(),
						selectedFilters, allFilters, showDefault);
			}
		};

		try {
			Tupel<CollectionDto<AreaObjectDto>, Boolean> result = dialog.run();

			// A true second element of the dialog result makes findCover return null, not an empty
			// collection. Callers must check for null separately.
			if (result.getElement2()) {
				return null;
			} else {

				// Each DTO is resolved to its model through the model cache and cast to
				// AreaObjectModel. Collecting into a Set removes duplicates.
				return result.getElement1().getCollection().stream().map(d -> (AreaObjectModel) distributionOrderBaseLayerEditorPanel
						.getModelEnviroment().getModelCache().getModel(d))
						.collect(Collectors.toSet());

			}
		} catch (Exception e) {
			// Any exception from running the dialog or mapping its result leaves this method as an
			// unchecked RuntimeException.
			throw new RuntimeException();
		}

	}

	private AreaFilterPatternLegendDialog getAreaFilterPatternLegendDialog(AreaLayerModel areaLayer) {
		return distributionOrderBaseLayerEditorPanel.getAreaFilterPatternLegendDialog(areaLayer);
	}

	@Override
	public void resetCover() {
		// The null check plus the reset to null make repeated calls harmless. Only the first call
		// after findCover writes the saved marks back.
		if (this.currentSelection != null) {
			distributionOrderBaseLayerEditorPanel.setObjectMarkSetHash(currentSelection);
			currentSelection = null;
		}
	}

}

/*
 * Opens a POI search dialog for the base layer editor panel and, after the user confirms, centers
 * the navigator map on the selected POI. The dialog is an anonymous subclass whose doAfterOk
 * override converts the chosen POI into a location wrapper and then reads its geographic point.
 * The action keeps the panel and a model environment and passes both to the dialog.
 */
package de.alrevio.peppergis.simplebasearea.action.poi;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.poi.search.PoiSearchDialog;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.type.PoiSearchType;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class PoiSearchAction extends AbstractAction {

	private static final long serialVersionUID = 9163280967670422169L;

	private BaseLayerEditorPanel baseLayerEditorPanel;

	private ModelEnviroment modelEnviroment;

	public PoiSearchAction(final BaseLayerEditorPanel baseLayerEditorPanel, final ModelEnviroment modelEnvironment) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.poi.pois"));
		this.baseLayerEditorPanel = baseLayerEditorPanel;
		this.modelEnviroment = modelEnvironment;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The dialog offers every PoiSearchType and receives the panel's temporary parcel relation
		// manager and its edit base layer.
		PoiSearchDialog poiSearchDialog = new PoiSearchDialog(baseLayerEditorPanel.getParentWindow(),
				ModelEnviroment.getMessageResolver().resolveMessage("messages.poi.search"), modelEnviroment,
				PoiSearchType.values(), true, baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager(),
				baseLayerEditorPanel.getEditBaseLayer()) {

			private static final long serialVersionUID = -2159646626089136733L;

			@Override
			protected void doAfterOk() {
				// The dialog's own OK handling runs first, and the selected POI is read
				// afterwards.
				super.doAfterOk();
				PoiModel poi = getSelectedPoiModel();

				// The POI, its location wrapper and its geo location are each checked for null,
				// and if any one of them is missing the map stays where it is.
				if (poi != null) {
					LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(poi, null,
							false, false);

					if (locationWrapper != null) {
						ImmutablePoint geoLocation = locationWrapper.getGeoLocation();

						if (geoLocation != null) {
							baseLayerEditorPanel.getNavigatorPanel().center(geoLocation.getCoordinate());
						}
					}
				}

			}
		};

		poiSearchDialog.setVisible(true);
	}
}

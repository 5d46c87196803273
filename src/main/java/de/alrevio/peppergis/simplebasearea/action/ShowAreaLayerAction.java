/*
 * Toggle action that switches an area layer renderer on the navigator panel on or off. The layer
 * is wanted active while this action or any linked toggle action is selected, and calcLayerActive
 * recomputes this on every switch and on every property change of a linked action. When the layer
 * is switched on, a property-driven dialog can let the user preselect areas; the choice replaces
 * the renderer's fetch callback and can center the map on the layer's areas. Activation also
 * registers the renderer as a mouse-motion listener on the navigator panel, and deactivation
 * removes it.
 */
package de.alrevio.peppergis.simplebasearea.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.simplebasearea.gui.AreaObjectChooserPane;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.BucketsFetchCallback;
import de.alrevio.util.geo.model.FetchingGeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.AbstractToggleAction;
import org.ralsarix.swing.ToggleAction;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class ShowAreaLayerAction extends AbstractToggleAction {

	private static final long serialVersionUID = -1562013877004694096L;

	private AreaLayerModel areaLayerModel;
	private AreaLayerRenderer areaLayerRenderer;

	/**
	 * Other toggles that keep the layer active; they are added through addToggleAction and never
	 * removed here.
	 */
	private List<ToggleAction> linkedToggleActions = new LinkedList<ToggleAction>();

	private Component parent;

	private ModelEnviroment modelEnviroment;

	private NavigatorPanel navigatorPanel;

	public ShowAreaLayerAction(AreaLayerModel areaLayerModel,
			AreaLayerRenderer areaLayerRenderer,
			ModelEnviroment modelEnviroment, NavigatorPanel navigatorPanel,
			Component parent) {

		// The action starts unselected, and its label is messages.default.show resolved with the
		// layer's display name as argument.
		super(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.show", areaLayerModel.getDisplayname()),
				false);
		this.areaLayerRenderer = areaLayerRenderer;
		this.areaLayerModel = areaLayerModel;
		this.parent = parent;
		this.modelEnviroment = modelEnviroment;
		this.navigatorPanel = navigatorPanel;
	}

	@Override
	public void turnOn() {
		// Both directions only recompute, because the result depends on the linked actions as well
		// as on this one.
		calcLayerActive();
	}

	@Override
	public void turnOff() {
		calcLayerActive();
	}

	public AreaLayerRenderer getAreaLayerRenderer() {
		return areaLayerRenderer;
	}

	public void addToggleAction(ToggleAction toggleAction) {
		linkedToggleActions.add(toggleAction);
		// The listener fires on any property change, not only on selection, but calcLayerActive
		// does nothing unless the wanted state differs from the renderer's.
		toggleAction.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent e) {
				calcLayerActive();

			}

		});
	}

	public AreaLayerModel getAreaLayerModel() {
		return areaLayerModel;
	}

	/**
	 * Example: this action is off and one of two linked actions is selected, so toActivate becomes
	 * true and an inactive renderer gets activated.
	 */
	private void calcLayerActive() {
		boolean toActivate = false;
		if (isSelected()) {
			toActivate = true;
		} else {
			for (ToggleAction toggleAction : linkedToggleActions) {
				if (toggleAction.isSelected()) {
					toActivate = true;
					break;
				}
			}
		}
		// When the wanted state already matches the renderer, nothing happens and no dialog is
		// shown.
		if (toActivate != areaLayerRenderer.isActive()) {

			// The preselection dialog appears only when the property
			// areas.showOtherLayers.selectAreas is true and the layer is being switched on.
			if (StringUtil.isTrue(ModelEnviroment.getProperties()
					.getProperty("areas.showOtherLayers.selectAreas"))
					&& toActivate) {

				final AreaObjectChooserPane areaObjectChooserPane = new AreaObjectChooserPane(
						areaLayerModel, modelEnviroment, false);

				// Any answer other than Yes, including closing the dialog, takes the branch below
				// that fetches all areas.
				int result = JOptionPane.showConfirmDialog(SwingUtils
						.findWindowOrInternalFrameParent(parent),
						areaObjectChooserPane, ModelEnviroment
								.getMessageResolver().resolveMessage(
										"messages.area.preselectAreas"),
						JOptionPane.YES_NO_OPTION);

				GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucketsModel = areaLayerRenderer
						.getBucketsModel();
				// Cleared before the callback is replaced, so buckets already held do not outlive
				// the change of filter.
				bucketsModel.clear();

				Set<Long> notSelectedAreaObjects = areaObjectChooserPane
						.getNotSelectedAreaObjects();
				// Effectively final copy for the anonymous callback, needed because
				// notSelectedAreaObjects is reassigned further down.
				final Set<Long> fNotSelectedAreaObjects = notSelectedAreaObjects;
				// For any other buckets model the callback stays unchanged, but the model is still
				// cleared and centering still uses the chooser's exclusions.
				if (bucketsModel instanceof FetchingGeoObjectBucketsModel) {
					FetchingGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> fetchingGeoObjectBucketsModel = (FetchingGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>) bucketsModel;
					if (result == JOptionPane.YES_OPTION) {
						fetchingGeoObjectBucketsModel
								.setFetchCallback(new BucketsFetchCallback<AreaObjectModel, ImmutablePolygonKind>() {

									@Override
									public Collection<AreaObjectModel> fetch(
											Coordinate latLon1,
											Coordinate latLon2) {
										return modelEnviroment
												.getAllCaller()
												.getAreaCaller()
												.fetchAreaObjectsWithoutIds(
														areaLayerModel,
														latLon1,
														latLon2,
														fNotSelectedAreaObjects);
									}
								});
					} else {
						fetchingGeoObjectBucketsModel
								.setFetchCallback(new BucketsFetchCallback<AreaObjectModel, ImmutablePolygonKind>() {

									@Override
									public Collection<AreaObjectModel> fetch(
											Coordinate latLon1,
											Coordinate latLon2) {
										return modelEnviroment
												.getAllCaller()
												.getAreaCaller()
												.fetchAreaObjects(areaLayerModel,
														latLon1, latLon2);
									}
								});
						// After this, the centering query below gets no exclusion set when the
						// user declined the preselection.
						notSelectedAreaObjects = null;

					}
				}

				// Centering does not depend on the Yes or No answer; it asks for the layer's
				// corner points at today's normalized date.
				if (areaObjectChooserPane.isCenterAreas()) {

					Tupel<ImmutablePoint, ImmutablePoint> tupel = modelEnviroment
							.getAllCaller()
							.getAreaCaller()
							.getTopLeftAndBottomRightForLayer(
									areaLayerModel,
									notSelectedAreaObjects,
									TimeUtil.normalize(new Date()));
					// A null result skips centering; otherwise both corners are passed to center
					// together with the value 10.
					if (tupel != null) {
						List<Coordinate> coordinates = new ArrayList<Coordinate>(
								2);
						coordinates.add(tupel.getElement1().getCoordinate());
						coordinates.add(tupel.getElement2().getCoordinate());
						navigatorPanel.center(coordinates, 10);
					}

				}

			}
			// Runs in both directions; the dialog branch above only prepares the switch on.
			areaLayerRenderer.setActive(toActivate);
			if (toActivate) {
				navigatorPanel.addMouseMotionListener(areaLayerRenderer);
			} else {
				navigatorPanel.removeMouseMotionListener(areaLayerRenderer);
			}
		}
	}

}

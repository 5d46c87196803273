package de.alrevio.peppergis.simplebasearea;

import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.gui.AbstractAreaLayerEditorPanel;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.pinpane.PinPaneRenderer;
import de.alrevio.peppergis.client.gui.pinpane.PinsDialog;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerPinModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.client.route.RouteRenderer;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.model.parcel.ParcelLocationObject;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelation;
import de.alrevio.peppergis.simplebasearea.gui.menu.BaseLayerMenuProvider;
import de.alrevio.peppergis.simplebasearea.gui.menu.FilterProvider;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;
import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import javax.swing.Action;
import javax.swing.JInternalFrame;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.swing.ToggleAction;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class BaseLayerEditorPanel
		extends AbstractAreaLayerEditorPanel
		implements BaseLayerEditorActions, ExternalBaseLayerMethods, InternalFrameListener, BaseLayerMenuProvider,
		FilterProvider {

	private ToggleAction showAllParcelAction;

	private ToggleAction showPinDialogAction;

	private AreaLayerModel currentAreaLayer;

	private BaseLayerEditorParcelFilterableMarkerRenderer parcelObjectMarker;

	private PausableInternalFrame internalFrame;

	private PinsDialog areaLayerPinsDialog;

	private BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager;

	private BaseLayerEditorParcelFromRenderer parcelFromArea;

	/**
	 * Inactive parcel ids per date key, filled on first request for that date and never evicted
	 * here.
	 */
	private Map<Tripel<Integer, Integer, Integer>, Set<Long>> inActiveParcels = new HashMap<>();

	private RouteRenderer routeRenderer;

	@Override
	public void afterOpen(JInternalFrame parent) {
		initalizeAreaLayerPins(parent);
	}

	private void initalizeAreaLayerPins(JInternalFrame parent) {
		NavigatorPanel navigatorPanel = getNavigatorPanel();
		AreaCaller areaCaller = getModelEnviroment().getAllCaller().getAreaCaller();
		UserModel user = ModelEnviroment.getUserInformation().getUserModel();
		Collection<AreaObjectModel> areas = null;
		Collection<AreaLayerPinModel> pins = areaCaller.fetchAreaLayerPins(currentAreaLayer, areas, user);
		areaLayerPinsDialog = new PinsDialog(pins, currentAreaLayer, areas, getModelEnviroment(), navigatorPanel,
				getShowPinDialogAction(), SwingUtils.findWindowParent(this));
		// Closing the dialog by its window control deselects the toggle action, so the action and
		// the dialog's visibility stay in step.
		areaLayerPinsDialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				showPinDialogAction.setSelected(false);
			};
		});
		// The pin dialog is its own window, so it is disposed when the parent frame fires its
		// "closed" property change.
		parent.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent e) {
				if ("closed".equals(e.getPropertyName())) {
					areaLayerPinsDialog.dispose();
				}
			}
		});
		// The dialog starts hidden and is shown through showPinDialogAction.
		areaLayerPinsDialog.setVisible(false);

		navigatorPanel.addRenderer(new PinPaneRenderer(areaLayerPinsDialog));
	}

	public boolean isParcelActive(ParcelModel parcel, Date date) {
		Tripel<Integer, Integer, Integer> key = TimeUtil.getDateTripel(date);
		// Each date key is fetched from the street net caller at most once; later calls for the
		// same key reuse the stored set.
		Set<Long> inactive = inActiveParcels.get(key);
		if (inactive == null) {
			inactive = getModelEnviroment().getAllCaller().getStreetNetCaller().getInactiveParcels(key);
			inActiveParcels.put(key, inactive);
		}
		return !inactive.contains(parcel.getId());
	}

	/**
	 * Selects which parcels parcelObjectMarker draws.
	 */
	public static enum ParcelRendererType {

		ALL,
		REAL,
		VIRTUAL,
		SELECTED_AREAS

	}

	private class BaseLayerEditorParcelFromRenderer extends ParcelFilterableMarkerRenderer {

		private static final long serialVersionUID = 9219108129290167469L;
		private ToggleAction[] toSelectByTurningOn;
		private ToggleAction[] toDeselectByTurningOn;

		public BaseLayerEditorParcelFromRenderer(String name, String title, NavigatorPanel navigatorPanel,
				Double maxUpp, GeoObjectBucketsModel<ParcelLocationObject, ImmutablePoint> bucketsModel,
				AreaLayerModel sourceAreaLayerModel, boolean updateCoordinates, KeyStroke keyStroke,
				ModelEnviroment modelEnviroment, ParcelFilterableMarkerRenderer.AreaObjectProvider areaObjectProvider) {
			super(name, title, navigatorPanel, maxUpp, bucketsModel, sourceAreaLayerModel, updateCoordinates, keyStroke,
					modelEnviroment, areaObjectProvider,
					new ParcelFilterableMarkerRenderer.DummyPointRenderer(areaObjectProvider, modelEnviroment) {
						@Override
						public Tupel<Color, Color> getColors(ParcelLocationObject object) {
							// Colours are delegated to parcelObjectMarker so both renderers paint
							// a parcel alike; that field must be set before this renderer draws.
							return BaseLayerEditorPanel.this.parcelObjectMarker.getPointRenderer().getColors(object);
						}
					});

		}

		@Override
		protected void turnedOn() {
			super.turnedOn();
			super.setActive(true);
			// Both action arrays must be set through their setters before the first turn-on, or
			// these loops fail on null.
			for (ToggleAction ta : toSelectByTurningOn) {
				ta.setSelected(true);
			}
			for (ToggleAction ta : toDeselectByTurningOn) {
				ta.setSelected(false);
			}
			// The two parcel renderers are kept mutually exclusive: turning this one on turns the
			// other off, deactivates it and drops its marks, and the panel is told the selection
			// is now empty.
			parcelObjectMarker.turnOff();
			parcelObjectMarker.setActive(false);
			parcelObjectMarker.clearMarked();
			updatePanelAfterMark(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.PARCELRENDERER,
					Collections.emptySet());
		}

		@Override
		protected void turnedOff() {
			// The marks are read before parcelObjectMarker is turned on, because its turnedOn
			// clears its marks; they are handed to the panel and then restored afterwards.
			Collection<ParcelLocationObject> marked = parcelObjectMarker.getMarkedObjects();
			super.turnedOff();
			setActive(false);
			parcelObjectMarker.turnOn();
			updatePanelAfterMark(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.PARCELRENDERER,
					marked.stream().map(pl -> pl.getModel()).collect(Collectors.toSet()));
			parcelObjectMarker.setMarkedObjects(marked);
		}

		@Override
		protected void markedObjectsChanged() {
			// Marking areas here is translated into the parcels of those areas in the active
			// layers, and the same parcel set is then marked on both renderers.
			Collection<ParcelLocationObject> found = BaseLayerEditorPanel.this
					.findParcelsFromAreaInActiveLayers(getMarkedObjects());
			super.setMarkedObjects(found);
			parcelObjectMarker.setMarkedObjects(found);
		}

		@Override
		protected void updatePanelAfterMark(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType renderObjectType,
				Collection<ParcelModel> parcels) {
			BaseLayerEditorPanel.this.updatePanelAfterMark(renderObjectType, parcels);
		}

		@Override
		protected PausableInternalFrame getInternalFrame() {
			return BaseLayerEditorPanel.this.internalFrame;
		}

		public void setToDeselectByTurningOn(ToggleAction[] toDeselectByTurningOn) {
			this.toDeselectByTurningOn = toDeselectByTurningOn;
		}

		public void setToSelectByTurningOn(ToggleAction[] toSelectByTurningOn) {
			this.toSelectByTurningOn = toSelectByTurningOn;
		}

	}

	public class BaseLayerEditorParcelFilterableMarkerRenderer extends ParcelFilterableMarkerRenderer {

		private static final long serialVersionUID = 3349518351308787190L;

		private ParcelRendererType rendererType;

		private BaseLayerEditorParcelFromRenderer parcelFromArea;
		private ToggleAction[] toSelectByTurningOn;
		private ToggleAction[] toDeselectByTurningOn;

		public BaseLayerEditorParcelFilterableMarkerRenderer(String name, NavigatorPanel navigatorPanel, Double maxUpp,
				GeoObjectBucketsModel<ParcelLocationObject, ImmutablePoint> bucketsModel,
				AreaLayerModel sourceAreaLayerModel, boolean updateCoordinates, ModelEnviroment modelEnviroment,
				BaseLayerEditorParcelFromRenderer parcelFromArea) {
			// temporaryAreaObjectParcelRelationManager serves as the area object provider, so it
			// must be assigned before this renderer is built.
			super(name, navigatorPanel, maxUpp, bucketsModel, sourceAreaLayerModel, updateCoordinates, modelEnviroment,
					BaseLayerEditorPanel.this.temporaryAreaObjectParcelRelationManager);
			this.parcelFromArea = parcelFromArea;
		}

		@Override
		public void removeMarkedParcels(Collection<ParcelModel> parcels) {
			// Removed parcels are unmarked on the area-based renderer too, so the two keep the
			// same marks.
			super.removeMarkedParcels(parcels);
			parcelFromArea.removeMarkedParcels(parcels);
		}

		@Override
		public void turnOff() {
			// turnedOn sets impossibleTurnOff while it switches the linked toggle actions, so any
			// turnOff reached during that switching is ignored and the renderer stays on.
			if (!impossibleTurnOff)
				super.turnOff();
		}

		@Override
		protected boolean isToDrawObject(ParcelLocationObject s) {
			ParcelModel parcel = s.getModel();
			boolean isReal = ParcelModelUtil.isReal(parcel);
			boolean b = true;
			// No renderer type set means every parcel passes the type filter.
			ParcelRendererType parcelRendererType = rendererType == null ? ParcelRendererType.ALL : rendererType;
			filter: switch (parcelRendererType) {
			case ALL:
				break;
			case REAL:
				b = isReal;
				break;
			// A parcel is drawn only if it appears in a current relation of one of the selected
			// areas; the labelled break leaves the switch with b still true.
			case SELECTED_AREAS:
				Set<AreaObjectModel> selectedObjects = BaseLayerEditorPanel.this.getSelectedObjects();
				for (Collection<TemporaryAreaObjectParcelRelation> rels : BaseLayerEditorPanel.this
						.getTemporaryAreaObjectParcelRelationManager().getCurrentRelationsForAreas(selectedObjects)
						.values()) {
					for (TemporaryAreaObjectParcelRelation rel : rels) {
						if (new EqualsBuilder().append(parcel, rel.getParcel()).isEquals()) {
							b = true;
							break filter;
						}
					}
				}
				b = false;
				break;
			case VIRTUAL:
				b = !isReal;
				break;
			default:
				break;
			}
			// Whatever the type, a parcel is drawn only if it is active on the relation manager's
			// date.
			if (b)
				b = BaseLayerEditorPanel.this.isParcelActive(parcel,
						BaseLayerEditorPanel.this.getTemporaryAreaObjectParcelRelationManager().getDate());
			return b;
		}

		@Override
		protected Collection<ParcelLocationObject> getFilteredObjects(Collection<ParcelLocationObject> ss) {
			Collection<ParcelLocationObject> filteredObjects = super.getFilteredObjects(ss);
			Set<ParcelModelImpl> parcels = new HashSet<>();
			for (ParcelLocationObject plo : filteredObjects) {
				parcels.add((ParcelModelImpl) plo.getModel());
			}
			// Objects to drop are gathered first and removed afterwards, since removing from
			// filteredObjects while iterating it would break the iteration.
			Collection<ParcelLocationObject> removed = new HashSet<>();
			for (ParcelLocationObject plo : filteredObjects) {
				if (!isToDrawObject(plo))
					removed.add(plo);
			}
			filteredObjects.removeAll(removed);
			return filteredObjects;
		}

		public void setRendererType(ParcelRendererType rendererType) {
			this.rendererType = rendererType;
		}

		private boolean directTurnOn = false;
		private boolean directActive = false;
		private boolean impossibleTurnOff = false;

		@Override
		protected void turnedOn() {
			if (!directActive)
				directTurnOn = true;
			super.turnedOn();
			// On turn-on the marks are cleared, the panel gets an empty selection, and the linked
			// actions are switched; the area-based renderer is turned off in every case.
			if (directTurnOn) {
				super.setActive(true);
				super.clearMarked();
				impossibleTurnOff = true;
				Set<ParcelModel> emptySet = Collections.emptySet();
				updatePanelAfterMark(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.PARCELRENDERER,
						emptySet);
				for (ToggleAction ta : toDeselectByTurningOn) {
					ta.setSelected(false);
				}
				for (ToggleAction ta : toSelectByTurningOn) {
					ta.setSelected(true);
				}
				impossibleTurnOff = false;
			}
			parcelFromArea.turnOff();
			parcelFromArea.setActive(false);
			parcelFromArea.clearMarked();
			// Reset so the next turnedOn starts from the same state.
			directTurnOn = false;
			BaseLayerEditorPanel.this.showAllParcelAction.setSelected(true);
		}

		@Override
		public void setActive(boolean active) {
			super.setActive(active);
			if (active && isSelected()) {
				if (!directTurnOn)
					directActive = true;
				if (directActive) {

				}
				directActive = false;
			}
		}

		@Override
		protected void updatePanelAfterMark(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType renderObjectType,
				Collection<ParcelModel> parcels) {
			BaseLayerEditorPanel.this.updatePanelAfterMark(renderObjectType, parcels);
		}

		public void setToDeselectByTurningOn(ToggleAction[] toDeselectByTurningOn) {
			this.toDeselectByTurningOn = toDeselectByTurningOn;
		}

		public void setToSelectByTurningOn(ToggleAction[] toSelectByTurningOn) {
			this.toSelectByTurningOn = toSelectByTurningOn;
		}

	}

	/**
	 * Created lazily on first call and registered with the navigator's toggle actions only that
	 * once.
	 */
	public RouteRenderer getRouteRenderer() {
		if (routeRenderer == null) {
			routeRenderer = new RouteRenderer(getNavigatorPanel());
			getNavigatorPanel().getToggleActions().addAction(routeRenderer);
		}
		return routeRenderer;
	}

	public BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager getTemporaryAreaObjectParcelRelationManager() {
		return temporaryAreaObjectParcelRelationManager;
	}

	@Override
	public Action getCopyAreaAction() {
		return null;
	}

	@Override
	public Action getInsertAreaAction() {
		return null;
	}

}

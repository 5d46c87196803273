package de.alrevio.peppergis.simplebasearea;

import de.alrevio.logistic.type.ParcelType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.area.MakroParameter;
import de.alrevio.peppergis.client.action.RouteAction;
import de.alrevio.peppergis.client.action.search.CommonSearchAction;
import de.alrevio.peppergis.client.action.search.CommonSetSearchCoordinateAction;
import de.alrevio.peppergis.client.communication.AllCaller;
import de.alrevio.peppergis.client.gui.AbstractAreaLayerEditorPanel;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.customer.CustomerFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.objection.ObjectionRenderer;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.simplebasearea.action.ExportLegendAction;
import de.alrevio.peppergis.simplebasearea.action.ExportSelectedAreaAction;
import de.alrevio.peppergis.simplebasearea.action.SetReduceOverlappingsAction;
import de.alrevio.peppergis.simplebasearea.action.ShowAreaLayerAction;
import de.alrevio.peppergis.simplebasearea.action.area.ShowAreaLayerConfigurationDialogAction;
import de.alrevio.peppergis.simplebasearea.action.cover.MarkFromSelectionCoveredParcelsAction;
import de.alrevio.peppergis.simplebasearea.action.cover.MarkFromSelectionCoveredSubscriptionsAction;
import de.alrevio.peppergis.simplebasearea.action.customer.ClearCustomerSelectionAction;
import de.alrevio.peppergis.simplebasearea.action.freehand.SplitFreehandAreaAction;
import de.alrevio.peppergis.simplebasearea.action.letter.ClearLetterSelectionAction;
import de.alrevio.peppergis.simplebasearea.action.objection.ClearObjectionSelectionAction;
import de.alrevio.peppergis.simplebasearea.action.parcel.AddParcelsToAreaAction;
import de.alrevio.peppergis.simplebasearea.action.parcel.ClearParcelSelectionAction;
import de.alrevio.peppergis.simplebasearea.action.parcel.RemoveParcelsToAreaAction;
import de.alrevio.peppergis.simplebasearea.action.pmd.DownloadPmdAction;
import de.alrevio.peppergis.simplebasearea.action.sourcearea.ClearAreaSelectionAction;
import de.alrevio.peppergis.simplebasearea.action.subscription.ClearSubscriptionSelectionAction;
import de.alrevio.peppergis.simplebasearea.gui.menu.BaseLayerMenuProvider;
import de.alrevio.peppergis.simplebasearea.gui.menu.CustomerFilterPatternMenu;
import de.alrevio.peppergis.simplebasearea.gui.menu.FilterProvider;
import de.alrevio.peppergis.simplebasearea.gui.menu.LetterFilterPatternMenu;
import de.alrevio.peppergis.simplebasearea.gui.menu.ParcelFilterPatternMenu;
import de.alrevio.peppergis.simplebasearea.gui.menu.PoiFilterPatternMenu;
import de.alrevio.peppergis.simplebasearea.gui.menu.SubscriptionFilterPatternMenu;
import de.alrevio.peppergis.simplebasearea.makrocell.MakrocellHandler;
import de.alrevio.peppergis.simplebasearea.microcell.MicrocellHandler;
import de.alrevio.peppergis.simplebasearea.renderer.BaseLayerEditorAreaLayerRenderer;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.swing.blocking.AbstractBusyHandlingAction;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.InternalFrameListener;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.swing.PanelGroupPlacer;
import org.ralsarix.swing.ToggleAction;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

/**
 * Editor panel for a base area layer. It supplies the actions, menus and renderers the generic
 * area editor asks for. Actions this panel does not offer are returned as null.
 */
public class BaseLayerEditorPanel extends AbstractAreaLayerEditorPanel
		implements BaseLayerEditorActions, ExternalBaseLayerMethods, InternalFrameListener, BaseLayerMenuProvider,
		FilterProvider {

	private MicrocellHandler microcellHandler;

	private MakrocellHandler makrocellHandler;

	private boolean allowsRealFreehand;

	private ToggleAction showObjectionAction;

	private CustomerFilterableMarkerRenderer customerFilterableMarkerRenderer;

	private ObjectionRenderer objectionRenderer;

	/**
	 * For each area layer it holds the show action, its renderer (possibly null) and the bucket
	 * model of its polygons.
	 */
	private Map<AreaLayerModel, Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>>> showLayerActions;

	private BaseLayerEditorParcelFromRenderer parcelFromArea;

	private MarkFromSelectionCoveredParcelsAction markFromSelectionCoveredParcelsAction;

	private MarkFromSelectionCoveredSubscriptionsAction markFromSelectionCoveredSubscriptionsAction;

	private Action splitFreehandAction;

	@Override
	public Action[] getDiscriminatorDependendantActions() {
		// Returns the actions that fit the discriminator of the edited base layer. It never
		// returns null. Cases without extra actions give an empty array.
		AreaObjectGenInfoDiscriminator discriminator = getEditBaseLayer().getDiscriminator();
		Action[] actions = new Action[0];
		switch (discriminator) {
		case AREA_OBJECT_MICRO_CELL:
			// Asks for a rectangle, or optionally postcodes, fetches the matching parcels and
			// hands them to the microcell handler.
			Action calculateMicroCellAction = new AbstractBusyHandlingAction(
					ModelEnviroment.getMessageResolver().resolveMessage("gui.area.mircocell.calculate"),
					getBusyHandler()) {
				private static final long serialVersionUID = 3430377524583958351L;

				@Override
				public void actionPerformedInternal(ActionEvent e) {
					Point2D.Double boundaryBottomLeft = getNavigatorPanel().getRealBoundaryBottomLeft();
					Point2D.Double boundaryTopRight = getNavigatorPanel().getRealBoundaryTopRight();
					CoordinateFactory coordinateFactory = getNavigatorPanel().getCoordinateFactory();
					// The visible navigator boundary is converted to WGS84 to prefill the fields.
					// This matches the Wgs84 default selected below.
					Coordinate bottomLeft = Wgs84Factory.INSTANCE
							.createCoordinate(coordinateFactory.createCoordinate(boundaryBottomLeft));
					Coordinate topRight = Wgs84Factory.INSTANCE
							.createCoordinate(coordinateFactory.createCoordinate(boundaryTopRight));
					Collection<CoordinateFactory.Projections> projections = CoordinateFactory.getListableProjections();
					CoordinateFactory.Projections[] values = new CoordinateFactory.Projections[projections.size()];
					values = projections.toArray(values);
					EnumComboBox<CoordinateFactory.Projections> coordinateFormat = new EnumComboBox<>(
							CoordinateFactory.Projections.class, false, values);
					coordinateFormat.setSelectedValue(CoordinateFactory.Projections.Wgs84);
					JTextField minX = new JTextField(String.valueOf(bottomLeft.getX()));
					JTextField maxX = new JTextField(String.valueOf(topRight.getX()));
					JTextField minY = new JTextField(String.valueOf(bottomLeft.getY()));
					JTextField maxY = new JTextField(String.valueOf(topRight.getY()));
					JCheckBox clear = new JCheckBox();
					JTextArea postcodes = new JTextArea(10, 20);
					// While postcodes are being entered, the coordinate fields are disabled
					postcodes.addFocusListener(new FocusListener() {

						@Override
						public void focusLost(FocusEvent e) {
							setEnable(true);
						}

						@Override
						public void focusGained(FocusEvent e) {
							setEnable(false);
						}

						private void setEnable(boolean b) {
							minX.setEnabled(b);
							maxX.setEnabled(b);
							minY.setEnabled(b);
							maxY.setEnabled(b);
						}
					});
					postcodes.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
					JComponent[] components = new JComponent[] { minX, maxX, minY, maxY, coordinateFormat, clear };
					String[] labels = new String[] { "Min-X", "Max-X", "Min-Y", "Max-Y", "Format", "Leeren" };
					boolean withPostcode = StringUtil
							.isTrue(ModelEnviroment.getProperties().getProperty("microcell.handler.postcode"));
					// Components and labels are replaced together because PanelGroupPlacer pairs
					// them by index. The postcode area sits before "Leeren" in both arrays.
					if (withPostcode) {
						components = new JComponent[] { minX, maxX, minY, maxY, coordinateFormat,
								ClientSwingUtil.scrollTextArea(postcodes, null, true), clear };
						labels = new String[] { "Min-X", "Max-X", "Min-Y", "Max-Y", "Format", "PLZ", "Leeren" };
					}
					JPanel envelopePanel = new JPanel();
					PanelGroupPlacer.createGroup(envelopePanel, components, labels);
					boolean tryagain = true;
					// Each OK pass first clears tryagain, so the dialog reopens only after a parse
					// error. A successful run ends the loop, and Cancel ends it at any time. The
					// same panel is shown again, so the entered values survive a retry.
					while (tryagain && JOptionPane.showConfirmDialog(BaseLayerEditorPanel.this, envelopePanel, "Bereich",
							JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
						tryagain = false;
						Coordinate bottomRight = null, topLeft = null;
						CoordinateFactory factory = CoordinateFactory.getInstance(coordinateFormat.getSelectedValue());
						// The coordinates are parsed even when postcodes are used, so an
						// unreadable coordinate field blocks the postcode path as well.
						try {
							// The corners are parsed in the projection picked in the combo box.
							// The prefilled WGS84 values are not converted when the format
							// changes. Bottom-right takes maxX/minY and top-left takes minX/maxY,
							// matching fetchParcels(topLeft, bottomRight).
							bottomRight = factory.createCoordinate(ClientFormUtil.getNumber(maxX.getText()).doubleValue(),
									ClientFormUtil.getNumber(minY.getText()).doubleValue());
							topLeft = factory.createCoordinate(ClientFormUtil.getNumber(minX.getText()).doubleValue(),
									ClientFormUtil.getNumber(maxY.getText()).doubleValue());
						} catch (Exception ex) {
							JOptionPane.showMessageDialog(BaseLayerEditorPanel.this, "Die Koordinaten sind nicht akzeptiert.");
							tryagain = true;
							continue;
						}
						ModelEnviroment modelEnviroment = getModelEnviroment();
						AllCaller allCaller = modelEnviroment.getAllCaller();
						// A set, so parcels found through several postcodes are passed on once.
						Collection<ParcelModel> parcels = new HashSet<ParcelModel>();
						// Commas count as line breaks, so "10115, 10117" and one postcode per line
						// give the same list. Each entry is trimmed before the exact parcel
						// search.
						String text = postcodes.getText().replaceAll(",", "\n");
						// Postcode text counts only when the property enables it and the text is
						// not blank. Otherwise the parcels inside the entered rectangle are
						// fetched.
						if (withPostcode && !StringUtil.isBlank(text)) {
							for (String postcode : text.split("\n")) {
								parcels.addAll(allCaller.getStreetSearchCaller().findParcelExact(null, postcode.trim(), null,
										null, null, null, null, ParcelType.REAL));
							}
						} else {
							parcels = allCaller.getStreetNetCaller().fetchParcels(topLeft, bottomRight, false);
						}
						MicrocellHandler microcellHandler = getMicrocellHandler();
						// The checkbox value is passed as the clear flag of the handler.
						microcellHandler.createMicrocellByLayer(parcels, clear.isSelected());
					}
				}
			};
			// Asks for a layer name and optional integer limits, then lets the makrocell handler
			// build a new layer.
			Action createMakroCellAction = new AbstractBusyHandlingAction("Makrozellen erzeugen", getBusyHandler()) {
				private static final long serialVersionUID = 3805853058835568069L;

				@Override
				protected void actionPerformedInternal(ActionEvent e) {
					JPanel panel = new JPanel();
					JTextField makro = new JTextField(20);
					JTextField distance = new JTextField(20);
					JTextField duration = new JTextField(20);
					JTextField parcels = new JTextField(20);
					JTextField weight = new JTextField(20);
					JComponent[] components = { makro, distance, duration, parcels, weight };
					String makroName = ModelEnviroment.getMessageResolver().resolveMessage("messages.area.displayName");
					String distanceName = ModelEnviroment.getMessageResolver()
							.resolveMessage("microcell.attribute.descriptor.distance") + "(Meter)";
					String durationName = ModelEnviroment.getMessageResolver()
							.resolveMessage("microcell.attribute.descriptor.duration") + "(Sekunden)";
					String parcelsName = ModelEnviroment.getMessageResolver()
							.resolveMessage("microcell.attribute.descriptor.parcels");
					String weightName = ModelEnviroment.getMessageResolver()
							.resolveMessage("microcell.attribute.descriptor.weight");
					String[] labels = { makroName, distanceName, durationName, parcelsName, weightName };
					PanelGroupPlacer.createGroup(panel, components, labels);
					boolean tryagain = true;
					while (tryagain && JOptionPane.showConfirmDialog(BaseLayerEditorPanel.this, panel, "Kriterien",
							JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
						tryagain = false;
						// The layer name is required. A blank name reopens the dialog before any
						// limit is parsed.
						if (StringUtil.isBlank(makro.getText())) {
							JOptionPane.showMessageDialog(BaseLayerEditorPanel.this, "Der Name des Bearbeitungslayers ist leer.");
							tryagain = true;
							continue;
						}
						// The attribute keys come from the properties, while the labels come from
						// the message resolver. The two keys share a name but not a source.
						String distanceKey = ModelEnviroment.getProperties()
								.getProperty("microcell.attribute.descriptor.distance");
						String durationKey = ModelEnviroment.getProperties()
								.getProperty("microcell.attribute.descriptor.duration");
						String parcelsKey = ModelEnviroment.getProperties()
								.getProperty("microcell.attribute.descriptor.parcels");
						String weightKey = ModelEnviroment.getProperties()
								.getProperty("microcell.attribute.descriptor.weight");
						MakroParameter makroParameter = new MakroParameter(distanceKey, durationKey, parcelsKey, weightKey);
						try {
							// A blank field leaves its limit null. Anything Integer.parseInt
							// rejects, such as "1.5" or "500m", shows the error and reopens the
							// dialog.
							makroParameter.setDistanceLimit(
									StringUtil.isBlank(distance.getText()) ? null : Integer.parseInt(distance.getText()));
							makroParameter.setDurationLimit(
									StringUtil.isBlank(duration.getText()) ? null : Integer.parseInt(duration.getText()));
							makroParameter
									.setParcelsLimit(StringUtil.isBlank(parcels.getText()) ? null : Integer.parseInt(parcels.getText()));
							makroParameter
									.setWeightLimit(StringUtil.isBlank(weight.getText()) ? null : Integer.parseInt(weight.getText()));
						} catch (Exception ex) {
							JOptionPane.showMessageDialog(BaseLayerEditorPanel.this, "Die Kriterien sind nicht akzeptiert.");
							tryagain = true;
							continue;
						}
						MakrocellHandler makrocellHandler = getMakrocellHandler();
						makrocellHandler.createMakrocellLayer(makro.getText(), makroParameter);
					}
				}
			};
			actions = new Action[] { calculateMicroCellAction, createMakroCellAction };
			break;
		case AREA_OBJECT_MACRO_CELL:
			// Stays empty when no clipboard action is available. Callers always get an array.
			Action addClipboardSelectionAction = getAddClipboardSelectionAction(false);
			if (addClipboardSelectionAction != null) {
				actions = new Action[] { addClipboardSelectionAction };
			}
			break;
		case AREA_OBJECT_GEN_UNMODIFYABLE:
			break;
		default:
			break;
		}
		return actions;
	}

	@Override
	public boolean isShowSubscriptionMenu() {
		return true;
	}

	@Override
	public Action getRouteAction() {
		return new RouteAction(getNavigatorPanel(), getModelEnviroment(), RouteVehicleType.FOOT, this, getRouteRenderer());
	}

	@Override
	public AreaLayerModel getMainAreaLayer() {
		return getEditBaseLayer();
	}

	@Override
	public SubscriptionFilterPatternMenu getSubscriptionFilterPatternMenu() {
		return new SubscriptionFilterPatternMenu(this);
	}

	@Override
	public PoiFilterPatternMenu getPoiFilterPatternMenu() {
		return new PoiFilterPatternMenu(this);
	}

	@Override
	public ParcelFilterPatternMenu getParcelFilterPatternMenu() {
		return new ParcelFilterPatternMenu(this);
	}

	@Override
	public LetterFilterPatternMenu getLetterFilterPatternMenu() {
		return new LetterFilterPatternMenu(this);
	}

	@Override
	public CustomerFilterPatternMenu getCustomerFilterPatternMenu() {
		return new CustomerFilterPatternMenu(this);
	}

	/**
	 * This panel offers no hole removal, so the getter returns null.
	 */
	@Override
	public Action getRemoveHoleAction() {
		return null;
	}

	@Override
	public Action getSmoothAreaAction() {
		return null;
	}

	@Override
	public Action getRemoveSmoothAction() {
		return null;
	}

	@Override
	public Action getClearAreaSelectionAction() {
		return new ClearAreaSelectionAction(this);
	}

	@Override
	public Action getClearParcelSelectionAction() {
		return new ClearParcelSelectionAction(this);
	}

	@Override
	public Action getClearSubscriptionSelectionAction() {
		return new ClearSubscriptionSelectionAction(this);
	}

	@Override
	public Action getClearObjectionSelectionAction() {
		return new ClearObjectionSelectionAction(this);
	}

	@Override
	public Action getClearLetterSelectionAction() {
		return new ClearLetterSelectionAction(this);
	}

	@Override
	public Action getAddParcelsToAreaAction() {
		return new AddParcelsToAreaAction(this);
	}

	@Override
	public Action getRemoveParcelsToAreaAction() {
		return new RemoveParcelsToAreaAction(this);
	}

	@Override
	public Action getAddGeoParcelToAreaAction() {
		return null;
	}

	@Override
	public Action getMarkCoveredParcelsAction() {
		return markFromSelectionCoveredParcelsAction;
	}

	@Override
	public Action getMarkCoveredSubscriptionsAction() {
		return markFromSelectionCoveredSubscriptionsAction;
	}

	@Override
	public Action getCreateCoverAction() {
		return null;
	}

	@Override
	public Action getClearCoverAction() {
		return null;
	}

	@Override
	public Action getCreateNewAreaFromCoverAction() {
		return null;
	}

	@Override
	public Action getExportSelectedAreaAction() {
		return new ExportSelectedAreaAction(this);
	}

	@Override
	public Action getExportLegendAction() {
		return new ExportLegendAction(this);
	}

	@Override
	public Action getUploadPmdAction() {
		return null;
	}

	@Override
	public Action getDownloadPmdAction() {
		// A PMD download is offered only for AREA_OBJECT_GEN_UNMODIFYABLE layers.
		if (this.getEditBaseLayer().getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE) {
			return new DownloadPmdAction(this);
		} else {
			return null;
		}
	}

	@Override
	public CommonSetSearchCoordinateAction getCommonSetSearchCoordinateAction(CommonSearchAction commonSearchAction) {
		return new CommonSetSearchCoordinateAction(commonSearchAction);
	}

	public BaseLayerEditorParcelFromRenderer getParcelFromArea() {
		return parcelFromArea;
	}

	@Override
	public ToggleAction getReduceOverlappingsAction() {
		// Only the BaseLayerEditorAreaLayerRenderer supports reducing overlaps. The toggle starts
		// from the renderer's current state, and other renderers get null.
		AreaLayerRenderer renderer = getEditBaseLayerRenderer();
		if (renderer instanceof BaseLayerEditorAreaLayerRenderer) {
			BaseLayerEditorAreaLayerRenderer baseRenderer = (BaseLayerEditorAreaLayerRenderer) renderer;
			return new SetReduceOverlappingsAction(baseRenderer.isReduceOverlappings(), baseRenderer);
		} else {
			return null;
		}
	}

	public CustomerFilterableMarkerRenderer getCustomerFilterableMarkerRenderer() {
		return customerFilterableMarkerRenderer;
	}

	@Override
	public Action getClearCustomerSelectionAction() {
		return new ClearCustomerSelectionAction(this);
	}

	@Override
	public MarkType getMarkType() {
		// An unmodifyable panel allows no marking. Every discriminator otherwise gets REGULAR
		// marking.
		if (isUnmodifyable()) {
			return MarkType.NONE;
		}
		switch (getEditBaseLayer().getDiscriminator()) {
		case AREA_OBJECT_GEN_UNMODIFYABLE:
		default:
			return MarkType.REGULAR;
		}
	}

	@Override
	public boolean isRealFreehand() {
		return allowsRealFreehand;
	}

	@Override
	public Action getSplitFreeHandAction() {
		// Created on first use and then reused. The getter returns null while real freehand is
		// off.
		if (isRealFreehand()) {
			if (splitFreehandAction == null) {
				splitFreehandAction = new SplitFreehandAreaAction(this);
			}
			return splitFreehandAction;
		} else {
			return null;
		}
	}

	@Override
	public ToggleAction getShowObjectionAction() {
		return showObjectionAction;
	}

	public ObjectionRenderer getObjectionRenderer() {
		return objectionRenderer;
	}

	@Override
	public Action getShowAreaLayerConfigurationDialogAction() {
		return new ShowAreaLayerConfigurationDialogAction(this);
	}

	/**
	 * Refreshes the current area renderer and every renderer tied to a show-layer action, skipping
	 * entries without one. The repaint comes last so it draws the refreshed state.
	 */
	public void refreshRenderers() {
		this.getCurrentAreaRenderer().refreshRenderers();
		showLayerActions.values().forEach(t -> {
			AreaLayerRenderer renderer = t.getElement2();
			if (renderer != null) {
				renderer.refreshRenderers();
			}
		});
		// The navigator repaints within at most 1 ms.
		getNavigatorPanel().repaint(1);
	}
}

/*
 * Wraps a BaseLayerEditorPanel for picking areas by address or by selection, and sends the picked
 * area shortcuts plus a marker position to a FreyHandler. findAreaByAddress clears the selection
 * and marker, geocodes the address (asking the user when several matches come back), places the
 * marker, then selects and centres the areas near that point, or just centres the map when none
 * are near. The point renderer is shared: the address flow writes it, and the save action reads
 * it. The save action sends its message only when the edited layer's id matches the Wednesday or
 * Saturday id in the properties.
 */
package de.alrevio.peppergis.simplebasearea.frey;

import de.alrevio.logistic.dto.GoogleLogisticQualifiedLocationDto;
import de.alrevio.logistic.dto.LocationType;
import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticQualifiedLocationDto;
import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.frey.CoordinateAndAreasDto;
import de.alrevio.peppergis.client.frey.FreyHandler;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.gui.menu.BaseLayerEditorPanelMenuBar;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class FreySelectBaseLayerEditorPanel extends JPanel {

	/**
	 * Inner editor panel, built in the constructor as an anonymous subclass that changes saving,
	 * the sum panel and bucket sizing.
	 */
	private BaseLayerEditorPanel baseLayerEditorPanel;
	/**
	 * Draws the located address marker and also serves as the map's mouse manipulator; its point
	 * is what the save action sends.
	 */
	private FreySimplePointRenderer freySimplePointRenderer;

	private static final long serialVersionUID = 95254946333517398L;

	public FreySelectBaseLayerEditorPanel(Long editBaseLayerId) {
		super(new BorderLayout());
		this.baseLayerEditorPanel = new BaseLayerEditorPanel(editBaseLayerId, new PeppergisModuleContext(EnumSet.of(PeppergisModule.MARKET_1))) {

			private static final long serialVersionUID = 7195447217501029791L;

			@Override
			protected AbstractAction createSaveAction() {
				return new AbstractAction("Speichern") {

					private static final long serialVersionUID = -5071401107541775541L;

					@Override
					public void actionPerformed(ActionEvent e) {
						// Keys are the shortcuts of the selected objects, in the set's iteration
						// order.
						Set<AreaObjectModel> selectedObjects = getSelectedObjects();
						String[] keys = new String[selectedObjects.size()];
						{
							int count = 0;
							for (AreaObjectModel areaObjectModel : selectedObjects) {
								keys[count++] = areaObjectModel.getShortcut();
							}
						}
						Long id = FreySelectBaseLayerEditorPanel.this.baseLayerEditorPanel.getEditBaseLayer().getId();
						Long wId = null;
						// A missing or non-numeric property makes valueOf throw, so wId stays null
						// and the Wednesday branch never matches.
						try {
							wId = Long.valueOf(ModelEnviroment.getProperties().getProperty("frey.delivery.wednesday.id"));
						} catch (Exception e1) {
							// ignore
						}
						Long sId = null;
						try {
							sId = Long.valueOf(ModelEnviroment.getProperties().getProperty("frey.delivery.saturday.id"));
						} catch (Exception e1) {
							// ignore
						}
						Tupel<ImmutablePoint, LocationType> point = FreySelectBaseLayerEditorPanel.this.freySimplePointRenderer.getPoint();
						ImmutablePoint last = (point == null) ? null : point.getElement1();
						// Without a marker point the coordinates sent are 0.0, 0.0.
						Double x = 0.0;
						Double y = 0.0;
						if (last != null) {
							Coordinate coord = Wgs84Factory.INSTANCE.createCoordinate(last.getCoordinate());
							x = coord.getX();
							y = coord.getY();
						}
						CoordinateAndAreasDto coordinateAndAreasDto = new CoordinateAndAreasDto(x, y, keys);
						// Both checks are independent, so if both properties hold the same id,
						// both messages are sent.
						if (id.equals(wId)) {
							// sende message
							getFreyHandler().sendWednesdaySelectAreas(coordinateAndAreasDto);
						}
						if (id.equals(sId)) {
							getFreyHandler().sendSaturdaySelectAreas(coordinateAndAreasDto);
						}
					}

					// Ignores every attempt to disable the action, so the save button stays
					// usable.
					@Override
					public void setEnabled(boolean newValue) {
						// always enabled
					}
				};
			}

			@Override
			protected Component createSumPanel() {
				// Places a save button under the standard sum panel, bound to the same action as
				// the save command.
				Component sumComponent = super.createSumPanel();
				JPanel panel = new JPanel(new BorderLayout());
				panel.add(sumComponent, BorderLayout.CENTER);
				panel.add(new JButton(getSaveAction()), BorderLayout.SOUTH);
				return panel;
			}

			@Override
			protected Double getAreaLayerBucketSize(AreaLayerModel areaLayer, boolean currentLayer) {
				// Only the layer being edited uses the property value; a missing property makes
				// valueOf throw NullPointerException and bad text throws NumberFormatException,
				// and both leave the default of 1000.
				if (currentLayer) {
					String bucketSizeString = ModelEnviroment.getProperties().getProperty("areas.frey.localisation.bucketSize");
					Double bucketSize = 1000d;
					try {
						bucketSize = Double.valueOf(bucketSizeString);
					} catch (Exception e) {
					}
					return bucketSize;
				}
				return super.getAreaLayerBucketSize(areaLayer, currentLayer);
			}

		};
		add(baseLayerEditorPanel, BorderLayout.CENTER);
		Properties properties = ModelEnviroment.getProperties();
		freySimplePointRenderer = new FreySimplePointRenderer(properties.getProperty("frey.location.point.image.exact"),
				properties.getProperty("frey.location.point.image.nonexact"));
		// The marker renderer is both drawn and made the active mouse manipulator, so map clicks
		// go to it from the start.
		getBaseLayerEditorPanel().getNavigatorPanel().addRenderer(freySimplePointRenderer);
		getBaseLayerEditorPanel().getNavigatorPanel().setMouseManipulator(freySimplePointRenderer);
		final BaseLayerEditorPanelMenuBar menuBar = getBaseLayerEditorPanel().getMenuBar();
		JMenu menu = menuBar.getMenu(0);
		// Adds an entry to the first menu that makes the marker renderer the mouse manipulator
		// again.
		menu.add(new AbstractAction("Adresse verschieben") {

			private static final long serialVersionUID = 4141284170707758908L;

			@Override
			public void actionPerformed(ActionEvent e) {
				getBaseLayerEditorPanel().getNavigatorPanel().setMouseManipulator(freySimplePointRenderer);
			}
		});
	}

	/**
	 * Fetches the layer's objects for the given keys and returns only the shortcuts actually
	 * found, so missing keys show up as absent from the result.
	 */
	public Collection<String> selectAndCenterArea(Collection<String> areaKeys) {
		Collection<AreaObjectModel> areaObjectModels = getBaseLayerEditorPanel().getModelEnviroment().getAllCaller().getAreaCaller()
				.fetchAreaObjects(getBaseLayerEditorPanel().getEditBaseLayer(), areaKeys);
		Set<String> keysFound = new java.util.HashSet<String>();
		for (AreaObjectModel areaObjectModel : areaObjectModels) {
			keysFound.add(areaObjectModel.getShortcut());
		}
		getBaseLayerEditorPanel().select(areaObjectModels);
		// Centring runs after selecting because it acts on the current selection; it is invoked
		// directly with a null event.
		getBaseLayerEditorPanel().getCenterSelectedAreaObjectsAction().actionPerformed(null);
		return keysFound;
	}

	/**
	 * Returns null when geocoding gives null, when no match is found (after a warning dialog), or
	 * when the user cancels the choice dialog; a single match is taken without asking.
	 */
	protected LogisticQualifiedLocationDto locateAdressAndAskIfMultiple(LogisticLocationDto<Long> logisticLocationDto, boolean fuzzy) {
		List<LogisticQualifiedLocationDto> points = locateAddress(logisticLocationDto, fuzzy);
		LogisticQualifiedLocationDto logisticQualifiedLocationDto = null;
		if (points != null) {
			final int pSize = points.size();
			if (pSize == 0) {
				JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(FreySelectBaseLayerEditorPanel.this),
						"Es konnte keine Adresse gefunden werden", "Warnung", JOptionPane.WARNING_MESSAGE);
			} else if (pSize == 1) {
				logisticQualifiedLocationDto = points.get(0);
			} else if (pSize > 1) {
				AddressChoosingPane addressChoosingPane = new AddressChoosingPane(points);
				int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(FreySelectBaseLayerEditorPanel.this),
						addressChoosingPane, "Adress-Auswahl", JOptionPane.OK_CANCEL_OPTION);
				if (d == JOptionPane.OK_OPTION) {
					// Can still be null if the user presses OK without selecting a row.
					logisticQualifiedLocationDto = addressChoosingPane.getSelectedLogisticQualifiedLocationDto();
				}
			}
		}
		return logisticQualifiedLocationDto;
	}

	protected List<LogisticQualifiedLocationDto> locateAddress(LogisticLocationDto<Long> logisticLocationDto, boolean fuzzy) {
		// Fuzzy lookups go through the geo server stub, exact lookups through the base caller.
		if (fuzzy) {
			return baseLayerEditorPanel.getModelEnviroment().getGeoServerStub().getBaseBi().geocodeFuzzy(logisticLocationDto, null);
		} else {
			return baseLayerEditorPanel.getModelEnviroment().getAllCaller().getBaseCaller().geocode(logisticLocationDto, null);
		}
	}

	/**
	 * Searches the given layer for areas within radius of the point at the current date and
	 * returns their shortcuts in result order; a null point returns an empty list without a server
	 * call.
	 */
	protected Collection<String> findAreaByPoint(ImmutablePoint point, Long layerId, int radius) {
		if (point == null)
			return Collections.emptyList();
		Collection<AreaObjectModel> areas = baseLayerEditorPanel.getModelEnviroment().getAllCaller().getAreaCaller()
				.findAreasWithCoordInRange(point.getCoordinate(), radius, new long[] { layerId }, new Date());
		List<String> keys = new ArrayList<String>(areas.size());
		for (AreaObjectModel areaObjectModel : areas) {
			keys.add(areaObjectModel.getShortcut());
		}
		return keys;
	}

	public BaseLayerEditorPanel getBaseLayerEditorPanel() {
		return baseLayerEditorPanel;
	}

	/**
	 * Returns true once a point is located, even if no area lies near it; returns false when no
	 * location was chosen or the chosen one has no geometry.
	 */
	public boolean findAreaByAddress(LogisticLocationDto<Long> logisticLocationDto, boolean fuzzy, int radius) {
		Collection<AreaObjectModel> empty = Collections.emptySet();
		// Clearing the selection and marker first means a failed lookup leaves nothing stale on
		// the map.
		getBaseLayerEditorPanel().select(empty);
		freySimplePointRenderer.setPoint(null);
		LogisticQualifiedLocationDto logisticQualifiedLocationDto = locateAdressAndAskIfMultiple(logisticLocationDto, fuzzy);
		if (logisticQualifiedLocationDto != null) {
			ImmutablePoint point = null;
			// Defaults to street_address; only Google results can override it, and a null Google
			// type falls back to the default.
			LocationType locationType = LocationType.street_address;

			if (logisticQualifiedLocationDto != null) {
				{
					ImmutablePointDto geom = logisticQualifiedLocationDto.getGeom();
					if (geom != null) {
						point = geom.getGeoObject();
					}
				}
				if (logisticQualifiedLocationDto instanceof GoogleLogisticQualifiedLocationDto) {
					locationType = ((GoogleLogisticQualifiedLocationDto) logisticQualifiedLocationDto).getGoogleLocationType();
					if (locationType == null)
						locationType = LocationType.street_address;
				}
			}
			if (point != null) {
				freySimplePointRenderer.setPoint(new Tupel<ImmutablePoint, LocationType>(point, locationType));
				// Dann ueber point den bereich
				Collection<String> keys = findAreaByPoint(point, getBaseLayerEditorPanel().getEditBaseLayer().getId(), radius);
				// With no area in range, the map just centres on the point; otherwise the found
				// areas are selected and centred.
				if (keys.isEmpty()) {
					getBaseLayerEditorPanel().getNavigatorPanel().center(point.getCoordinate());
				} else {
					selectAndCenterArea(keys);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * List shown in the choice dialog when geocoding returns several matches; only one row can be
	 * selected.
	 */
	private static class AddressChoosingPane extends JPanel {

		private static final long serialVersionUID = 3258984540703835987L;
		private JList list;

		public AddressChoosingPane(List<LogisticQualifiedLocationDto> logisticQualifiedLocationDtos) {
			super(new BorderLayout());
			DefaultListModel dlm = new DefaultListModel();
			this.list = new JList(dlm);
			for (LogisticQualifiedLocationDto logisticQualifiedLocationDto : logisticQualifiedLocationDtos) {
				dlm.addElement(logisticQualifiedLocationDto);
			}
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			final ListCellRenderer cellRenderer = list.getCellRenderer();
			// Wraps the default renderer and only swaps the value for display text, so the look
			// and selection highlighting stay the default ones.
			list.setCellRenderer(new ListCellRenderer() {

				@Override
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
					Object nValue = value;
					if (value instanceof LogisticQualifiedLocationDto) {
						LogisticQualifiedLocationDto logisticQualifiedLocationDto = (LogisticQualifiedLocationDto) value;
						StringBuilder sb = new StringBuilder();
						// Null parts become empty strings; house number and extension are joined
						// with no space, so street "Main", number "12", extension "a", postcode
						// "10115", city "Berlin", district "Mitte" gives "Main 12a, 10115 Berlin -
						// Mitte".
						sb.append(StringUtil.nullToEmpty(logisticQualifiedLocationDto.getStreet())).append(" ")
								.append(StringUtil.nullToEmpty(logisticQualifiedLocationDto.getHousenumber()))
								.append(StringUtil.nullToEmpty(logisticQualifiedLocationDto.getExtension())).append(", ")
								.append(StringUtil.nullToEmpty(logisticQualifiedLocationDto.getPostcode())).append(" ")
								.append(StringUtil.nullToEmpty(logisticQualifiedLocationDto.getCity())).append(" - ")
								.append(StringUtil.nullToEmpty(logisticQualifiedLocationDto.getDistrict()));
						Country country = logisticQualifiedLocationDto.getCountry();
						// A vehicle sign is appended only for countries other than Germany; a null
						// country adds nothing.
						if (country != null && country != Country.GERMANY) {
							sb.append("(").append(country.getVehicleSign()).append(")");
						}
						nValue = sb.toString();
					}
					return cellRenderer.getListCellRendererComponent(list, nValue, index, isSelected, cellHasFocus);
				}
			});
			add(new JScrollPane(list), BorderLayout.CENTER);
		}

		public LogisticQualifiedLocationDto getSelectedLogisticQualifiedLocationDto() {
			// Returns null when no row is selected.
			return (LogisticQualifiedLocationDto) list.getSelectedValue();
		}
	}

	public Collection<String> getAreaKeys() {
		return baseLayerEditorPanel.getAreaKeys();
	}

	public void close() {
		baseLayerEditorPanel.close();
	}

	public void setFreyHandler(FreyHandler freyHandler) {
		// Handler used by the save action to send the selected areas.
		baseLayerEditorPanel.setFreyHandler(freyHandler);
	}

	

}

/*
 * Shows one parcel's address as read-only fields and, optionally, its location as a point on a
 * map. A subclass maps its own model type to a parcel through getParcel(T). setValue then walks
 * from the parcel to the street, the postcode-district relation, the postcode, the district and
 * the city to fill the fields and move the map point, while clear empties everything. The parcel
 * last shown is the state that the hover handler, refreshPoint and getParcel all read. Subclasses
 * can add a settings button and an extra component through two hooks that the constructor calls.
 */
package de.alrevio.peppergis.client.gui.common.parcel;

import de.alrevio.peppergis.client.gui.common.CountryComboBox;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.LabelWidgetRowPanel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.navigator.DefaultNavigatorPanel;
import de.alrevio.peppergis.client.gui.renderer.common.DefaultSimplePointRenderer;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.MouseManipulator;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorPanningAction;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractLocationPane<T extends Model> extends JPanel implements EditableSubComponent<T> {

	private static final long serialVersionUID = -8726171795014559272L;

	private JTextField parcelNumber;
	private CountryComboBox country;
	private JTextField postcode;
	private JTextField city;
	private JTextField district;
	private JTextField street;
	private JTextField housenumber;
	private JTextField housenumberExtension;
	private NavigatorPanel navigatorPanel;

	private ModelEnviroment modelEnviroment;
	private DefaultSimplePointRenderer defaultSimplePointRenderer;
	private ParcelModel parcel;
	/**
	 * Optional extra component from getAdditionalComponent: the first element is placed under the
	 * address rows, and the third decides whether setEditable may enable it.
	 */
	private Tripel<Component, Boolean, Boolean> additional = null;

	public AbstractLocationPane(ModelEnviroment modelEnviroment) {
		this(modelEnviroment, true);
	}

	/**
	 * When withMap is false, no map or point renderer is created, so getNavigatorPanel returns
	 * null and every renderer call in this class is skipped.
	 */
	public AbstractLocationPane(ModelEnviroment modelEnviroment, boolean withMap) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout(withMap);
	}

	private void buildLayout(boolean withMap) {
		final JPanel parcelNumberPane = new JPanel(new BorderLayout());
		parcelNumberPane.add(parcelNumber = new JTextField(), BorderLayout.CENTER);
		// This hook and getAdditionalComponent run inside the superclass constructor, before a
		// subclass's own fields are initialised, so overrides must not depend on those fields.
		final Action settingAction = getDefaultSettingAction();
		if (settingAction != null)
			parcelNumberPane.add(new JButton(settingAction), BorderLayout.EAST);

		String[] messageKeys1 = { "de.alrevio.peppergis.type.data.DataManagerFilters.IDFields.PARCEL", "address.country", "address.city", "address.street" };
		Component[] components1 = { parcelNumberPane,
				this.country = new CountryComboBox(true, modelEnviroment.getAllCaller().getBaseCaller().getDefaultCountry()), this.city = new JTextField(),
				this.street = new JTextField() };

		// The two key arrays and the two component arrays each hold four entries in matching
		// order, so each message key lines up with its widget; the second row starts with a null
		// key paired with a null component.
		String[] messageKeys2 = { null, "address.postcode", "address.district", "address.housenumber" };

		final JPanel houseNumberPanel = new JPanel(new BorderLayout());
		houseNumberPanel.add(housenumber = new JTextField(10), BorderLayout.CENTER);
		houseNumberPanel.add(housenumberExtension = new JTextField(2), BorderLayout.EAST);

		Component[] components2 = { null, postcode = new JTextField(), district = new JTextField(), houseNumberPanel };

		final List<Tupel<String, Component>> row1 = Tupel.tupelize(messageKeys1, components1);
		final List<Tupel<String, Component>> row2 = Tupel.tupelize(messageKeys2, components2);

		final List<List<Tupel<String, Component>>> keyComponents = Arrays.asList(row1, row2);
		final LabelWidgetRowPanel labelWidgetRowPanel = new LabelWidgetRowPanel(keyComponents);
		final JPanel northPanel = new JPanel(new BorderLayout());
		northPanel.add(labelWidgetRowPanel, BorderLayout.NORTH);
		if ((additional = getAdditionalComponent()) != null)
			northPanel.add(additional.getElement1(), BorderLayout.CENTER);
		add(SwingUtils.westify(northPanel), BorderLayout.NORTH);

		// All address widgets are display-only; the country box is disabled rather than made
		// non-editable.
		parcelNumber.setEditable(false);
		country.setEnabled(false);
		postcode.setEditable(false);
		city.setEditable(false);
		district.setEditable(false);
		street.setEditable(false);
		housenumber.setEditable(false);
		housenumberExtension.setEditable(false);
		if (withMap) {
			navigatorPanel = new DefaultNavigatorPanel(this);
			defaultSimplePointRenderer = new DefaultSimplePointRenderer(Color.GREEN);
			navigatorPanel.addRenderer(defaultSimplePointRenderer);
			navigatorPanel.setMouseManipulator(new MouseManipulator() {

				// Shows the parcel's address as an info box when the mouse is within 10 pixels of
				// the parcel's point, and clears it otherwise, because every move passes null
				// values when nothing is in range. Example: with the point at pixel (100, 100) and
				// the mouse at (106, 108), x = -6 and y = -8, so d = 100 and the distance is 10,
				// and the box appears.
				@Override
				public void mouseMoved(MouseEvent e) {
					String infobox = null;
					Coordinate coord = null;
					if (parcel != null) {
						final ImmutablePoint geom = parcel.getGeom();
						if (geom != null) {
							final Coordinate pCoord = geom.getCoordinate();
							final Point2D.Double geomPixel = navigatorPanel.getPixel(pCoord);

							final Point point = e.getPoint();

							final double x = geomPixel.getX() - point.getX();
							final double y = geomPixel.getY() - point.getY();

							final double d = (x * x) + (y * y);
							boolean inDist = d == 0.0;
							if (!inDist) {
								final double dist = Math.sqrt(d);
								inDist = dist <= 10;
							}
							if (inDist) {
								navigatorPanel.getReal(point);
								infobox = ParcelModelUtil.getAddress(parcel, false, true);
								coord = pCoord;
							}
						}
					}
					defaultSimplePointRenderer.setInfoBox(infobox, coord);
				}

				// The mouse wheel zooms the map; the remaining mouse callbacks do nothing.
				@Override
				public void mouseWheelMoved(MouseWheelEvent e) {
					NavigatorPanningAction.performWheelZoom(e, navigatorPanel);
				}

				@Override
				public void mouseReleased(MouseEvent event) {
				}

				@Override
				public void mousePressed(MouseEvent event) {
				}

				@Override
				public void mouseExited(MouseEvent event) {
				}

				@Override
				public void mouseEntered(MouseEvent event) {
				}

				@Override
				public void mouseDragged(MouseEvent event) {
				}

				@Override
				public void mouseClicked(MouseEvent event) {
				}
			});
			add(navigatorPanel, BorderLayout.CENTER);
			defaultSimplePointRenderer.setNavigatorPanel(navigatorPanel);
			// Keeps the map at least 200 by 200 pixels, so a preferred size of 150 by 300 becomes
			// 200 by 300.
			Dimension dim = navigatorPanel.getPreferredSize();
			if (dim == null)
				dim = new Dimension(0, 0);
			dim = new Dimension(Math.max(dim.width, 200), Math.max(dim.height, 200));
			navigatorPanel.setPreferredSize(dim);
		}
	}

	/**
	 * Has no effect without a map; otherwise it recolours the point and asks for a repaint within
	 * one millisecond.
	 */
	public void setColor(Color color) {
		if (defaultSimplePointRenderer != null) {
			defaultSimplePointRenderer.setColor(color);
			navigatorPanel.repaint(1L);
		}
	}

	protected Tripel<Component, Boolean, Boolean> getAdditionalComponent() {
		return null;
	}

	@Override
	public void setEditable(boolean b) {
		// Enables or disables the whole pane first, then sets the extra component again, so it is
		// enabled only when b and its third flag are both true.
		SwingUtils.setEnable(this, b);
		if (additional != null)
			SwingUtils.setEnable(additional.getElement1(), b && additional.getElement3().booleanValue());
	}

	@Override
	public void clear() {
		// Dropping the parcel also stops the hover info box, because mouseMoved only acts on a
		// non-null parcel.
		parcel = null;
		parcelNumber.setText("");
		// Resets the country to its first entry rather than to the default country given at
		// construction.
		country.setSelectedIndex(0);
		postcode.setText("");
		city.setText("");
		district.setText("");
		street.setText("");
		housenumber.setText("");
		housenumberExtension.setText("");
		if (defaultSimplePointRenderer != null)
			defaultSimplePointRenderer.setPoint(null);
	}

	/**
	 * Does nothing without a map or a parcel; otherwise it refreshes the held parcel through the
	 * model cache, then reads its geometry again and redraws the point.
	 */
	public void refreshPoint() {
		if (defaultSimplePointRenderer != null) {
			if (parcel != null) {
				modelEnviroment.getModelCache().refreshRek(parcel);
				defaultSimplePointRenderer.setPoint(parcel.getGeom(), true);
			}
		}
	}

	@Override
	public void setValue(T t) {
		// A null parcel from the subclass mapping clears the pane instead of leaving the previous
		// values shown.
		ParcelModel parcel = getParcel(t);
		if (parcel != null)
			setValue(parcel);
		else
			clear();
	}

	public abstract ParcelModel getParcel(T t);

	public ParcelModel getParcel() {
		return parcel;
	}

	protected Action getDefaultSettingAction() {
		return null;
	}

	public void setParcel(ParcelModel parcel) {
		setValue(parcel);

	}

	/**
	 * The parcel, its street, the street's postcode-district relation and the relation's district
	 * must all be non-null, since each is dereferenced without a check; the country comes from the
	 * postcode, not from the city.
	 */
	private void setValue(ParcelModel parcel) {
		this.parcel = parcel;
		parcelNumber.setText(parcel.getImportKey());
		final StreetModel street = parcel.getStreet();
		final PostcodeDistrictRelationModel pdr = street.getPostcodeDistrictRelation();
		final PostcodeModel postcode = pdr.getPostcode();
		final DistrictModel district = pdr.getDistrict();
		final CityModel city = district.getCity();
		country.setSelectedValue(postcode.getCountry());
		this.postcode.setText(postcode.getName());
		this.city.setText(city.getName());
		this.district.setText(district.getName());
		this.street.setText(street.getName());
		housenumber.setText(parcel.getHouseNumber());
		housenumberExtension.setText(parcel.getHouseNumberExtension());
		if (defaultSimplePointRenderer != null)
			defaultSimplePointRenderer.setPoint(parcel.getGeom(), true);
	}

	@Override
	public void adaptValuesToModel(T t) {
		// Unveraendert
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	public NavigatorPanel getNavigatorPanel() {
		return navigatorPanel;
	}
}

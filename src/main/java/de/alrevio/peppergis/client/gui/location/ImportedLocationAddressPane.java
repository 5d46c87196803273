/*
 * Shows an imported location's address as label and text-field rows and, when coordinates are
 * enabled, its WGS84 longitude and latitude plus a navigator map that draws the point. The
 * constructor builds the components first and then copies the model into them. setImportedLocation
 * swaps the model and refills the fields. adaptValuesToModel writes the typed address back into
 * the model, but only when LocationModelUtil reports a changed address. coordinateEnabled is fixed
 * at construction; when it is false, x, y, navigatorPanel and defaultSimplePointRenderer stay
 * null.
 */
package de.alrevio.peppergis.client.gui.location;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.navigator.DefaultNavigatorPanel;
import de.alrevio.peppergis.client.gui.renderer.common.DefaultSimplePointRenderer;
import de.alrevio.peppergis.client.model.base.ImportedLocationModel;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.client.util.model.location.ImportedLocationWrapper;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.international.country.CountryUtil;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.StringUtil;

public class ImportedLocationAddressPane extends JPanel {

    private static final long serialVersionUID = 7236247239321994383L;

    private ImportedLocationModel importedLocation;
    // address
    private JTextField country;
    private JTextField postcode;
    private JTextField district;
    private JTextField city;
    private JTextField street;
    private JTextField housenumber;
    private JTextField housenumberExtension;

    // location
    private JTextField x;
    private JTextField y;

    private ModelEnviroment modelEnviroment;

    /**
     * Becomes the initial editability of every field, applied by the setEnabled call at the end of
     * buildLayout.
     */
    private boolean basicEnabled;

    /**
     * Decides whether the coordinate fields and the map exist; every use of them is guarded by
     * this flag, except centerCoord.
     */
    private boolean coordinateEnabled;

    private DefaultNavigatorPanel navigatorPanel;

    private DefaultSimplePointRenderer defaultSimplePointRenderer;

    public ImportedLocationAddressPane(ImportedLocationModel importedLocation, ModelEnviroment modelEnviroment,
            boolean basicEnabled) {
        // Delegates with coordinates disabled, so this pane has only the seven address rows and no
        // map.
        this(importedLocation, modelEnviroment, basicEnabled, false);
    }

    public ImportedLocationAddressPane(ImportedLocationModel importedLocation, ModelEnviroment modelEnviroment,
            boolean basicEnabled, boolean coordinateEnabled) {
        super(new BorderLayout());
        this.importedLocation = importedLocation;
        this.modelEnviroment = modelEnviroment;
        this.basicEnabled = basicEnabled;
        this.coordinateEnabled = coordinateEnabled;
        // Must run before fillValues, which writes into the text fields that buildLayout creates.
        buildLayout();
        fillValues();
    }

    /**
     * The new model must be non-null, because fillValues reads from it straight away.
     */
    public void setImportedLocation(ImportedLocationModel importedLocation) {
        this.importedLocation = importedLocation;
        fillValues();
    }

    private void fillValues() {
        Country country = importedLocation.getCountry();
        // A null country shows as empty text; otherwise the field shows the country's vehicle
        // sign, not its name.
        this.country.setText(country == null ? "" : country.getVehicleSign());
        this.postcode.setText(StringUtil.nullToEmpty(importedLocation.getPostcode()));
        this.city.setText(StringUtil.nullToEmpty(importedLocation.getCity()));
        this.district.setText(StringUtil.nullToEmpty(importedLocation.getDistrict()));
        this.street.setText(StringUtil.nullToEmpty(importedLocation.getStreet()));
        this.housenumber.setText(StringUtil.nullToEmpty(importedLocation.getHousenumber()));
        this.housenumberExtension.setText(StringUtil.nullToEmpty(importedLocation.getHousenumberExtension()));

        if (coordinateEnabled) {
            ImmutablePoint geom = importedLocation.getGeoLocation();
            // Without a geolocation, the coordinate fields and the drawn point keep whatever an
            // earlier model put there.
            if (geom != null) {
                // Transformed to WGS84 so the text fields and the renderer show the same point in
                // longitude and latitude.
                ImmutablePoint trans = geom.getTransformed(Wgs84Factory.INSTANCE);
                this.x.setText(trans.getCoordinate().getXString());
                this.y.setText(trans.getCoordinate().getYString());
                defaultSimplePointRenderer.setPoint(trans);
            }
        }
    }

    /**
     * Needs a pane built with coordinateEnabled, because the renderer field is null otherwise.
     */
    public void centerCoord() {
        Collection<ImmutablePoint> points = defaultSimplePointRenderer.getPoint();
        if (points != null && !points.isEmpty()) {
            // A single point is centred directly; several points go to the navigator together with
            // the value 5.
            if (points.size() == 1) {
                navigatorPanel.center(points.iterator().next().getCoordinate());
            } else {
                List<Coordinate> coords = new ArrayList<Coordinate>(points.size());
                for (ImmutablePoint point : points) {
                    coords.add(point.getCoordinate());
                }
                navigatorPanel.center(coords, 5);
            }
        }
    }

    /**
     * Components are added as label and field pairs, so the two-column compact grid puts each
     * label beside its field. The row count must match the pairs: seven address pairs give 14
     * components, that is 7 rows by 2 columns, and the two coordinate pairs raise it to 9.
     */
    private void buildLayout() {
        JPanel panel = new JPanel(new SpringLayout());
        panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.country")));
        this.country = new JTextField(10);
        panel.add(this.country);

        panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.postcode")));
        this.postcode = new JTextField(10);
        panel.add(this.postcode);

        panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.city")));
        this.city = new JTextField(10);
        panel.add(this.city);

        panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.district")));
        this.district = new JTextField(10);
        panel.add(this.district);

        panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.street")));
        this.street = new JTextField(10);
        panel.add(this.street);

        panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.housenumber")));
        this.housenumber = new JTextField(3);
        panel.add(this.housenumber);

        panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.housenumberExtension")));
        housenumberExtension = new JTextField(3);
        panel.add(this.housenumberExtension);

        if (coordinateEnabled) {
            panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gis.coordinate.longitude")));
            this.x = new JTextField(3);
            panel.add(this.x);

            panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gis.coordinate.latitude")));
            this.y = new JTextField(3);
            panel.add(this.y);

            SpringUtilities.makeCompactGrid(panel, 9, 2, 5, 5, 2, 2);

            // The map takes the CENTER of the border layout, so it gets the space left over below
            // the form in NORTH.
            this.navigatorPanel = new DefaultNavigatorPanel(this);
            this.defaultSimplePointRenderer = new DefaultSimplePointRenderer(Color.GREEN);
            this.navigatorPanel.addRenderer(this.defaultSimplePointRenderer);
            add(navigatorPanel, BorderLayout.CENTER);
        } else {
            SpringUtilities.makeCompactGrid(panel, 7, 2, 5, 5, 2, 2);
        }

        add(panel, BorderLayout.NORTH);

        // This calls the overridden setEnabled, which touches every field, so it has to come after
        // all fields are created.
        setEnabled(basicEnabled);
    }

    /**
     * Switches editability instead of only disabling, so read-only fields still show their text
     * and it can still be selected.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.country.setEditable(enabled);
        this.postcode.setEditable(enabled);
        this.city.setEditable(enabled);
        this.district.setEditable(enabled);
        this.street.setEditable(enabled);
        this.housenumber.setEditable(enabled);
        this.housenumberExtension.setEditable(enabled);

        if (coordinateEnabled) {
            this.x.setEditable(enabled);
            this.y.setEditable(enabled);
        }
    }

    public void adaptValuesToModel() {
        // The three leading null arguments leave those parts of the DTO empty. The country is
        // resolved fuzzily from the typed text, so the comparison sees the same country object
        // that would be stored.
        LogisticLocationDto<Long> locationDto = new LogisticLocationDto<Long>(null, null, null, CountryUtil.searchCountryFuzzy(country.getText()),
                postcode.getText(), city.getText(), district.getText(), street.getText(), housenumber.getText(), housenumberExtension.getText());
        // Unchanged input leaves the model untouched. Once a change is found, all seven fields are
        // written, empty fields as empty strings. The x and y fields are never written back.
        if (LocationModelUtil.changedAddress(new ImportedLocationWrapper(this.importedLocation), locationDto)) {
            this.importedLocation.setCountry(CountryUtil.searchCountryFuzzy(country.getText()));
            this.importedLocation.setPostcode(postcode.getText());
            this.importedLocation.setCity(city.getText());
            this.importedLocation.setDistrict(district.getText());
            this.importedLocation.setStreet(street.getText());
            this.importedLocation.setHousenumber(housenumber.getText());
            this.importedLocation.setHousenumberExtension(housenumberExtension.getText());
        }
    }

}

/*
 * Shows and edits a parcel's address (country, postcode, city, district, street, house number and
 * extension) and its point coordinate, next to a map navigator that marks the point. The
 * constructors build either a labelled GroupLayout form or a two-line compact form, then
 * fillValues loads the parcel's street hierarchy and geometry into the widgets. When basicEnabled
 * is set, a change in one combo refills the combo below it (country, postcode, city, district,
 * street), and a one-second timer then centres the map on the selection. The coordinate text
 * fields and map clicks update each other, with coordinateLock stopping echo loops.
 * adaptValuesToModel writes the edited values back to the parcel after checkValues, which can
 * throw SaveException or SaveCancelledException.
 */
package de.alrevio.peppergis.client.gui.parcel;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.peppergis.client.geometric.GeoClientHelper;
import de.alrevio.peppergis.client.gui.common.CountryComboBox;
import de.alrevio.peppergis.client.gui.location.GeomEditorResult;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.CityComboBox;
import de.alrevio.peppergis.client.gui.map.DistrictComboBox;
import de.alrevio.peppergis.client.gui.map.PostcodeFilterComboBox;
import de.alrevio.peppergis.client.gui.map.StreetComboBox;
import de.alrevio.peppergis.client.gui.navigator.DefaultNavigatorPanel;
import de.alrevio.peppergis.client.gui.renderer.common.DefaultSimplePointRenderer;
import de.alrevio.peppergis.client.gui.renderer.parcel.DefaultParcelRenderer;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.model.map.StreetModelImpl;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.dto.lucene.LocationSearchDto;
import de.alrevio.peppergis.dto.lucene.ParcelSearchDtoImplMap;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.blocking.BusyDoWorkDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.GroupLayout.ParallelGroup;
import javax.swing.GroupLayout.SequentialGroup;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.swing.navigator.AbstractMouseManipulatorAction;
import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorPanningAction;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Quad;

/**
 * Editable parcel address panel. The form sits in the NORTH area of the BorderLayout and the
 * navigator map fills the CENTER area.
 */
public class ParcelAddressPane extends JPanel {

    private static final long serialVersionUID = 7236247239321994383L;
    /**
     * The parcel being shown or edited. setParcel replaces it and refills every widget, and
     * adaptValuesToModel writes the edited values back into it.
     */
    protected ParcelModel parcel;
    private CountryComboBox country;
    private PostcodeFilterComboBox postcode;
    private DistrictComboBox district;
    private CityComboBox city;
    protected StreetComboBox street;
    private JTextField housenumber;
    private JTextField housenumberExtension;
    private JFormattedTextField geomXCoordinate;
    private JFormattedTextField geomYCoordinate;
    private ModelEnviroment modelEnviroment;
    /**
     * Controls almost everything about editing: editability, whether the full postcode list is
     * fetched, the creation buttons, the cascading listeners, map clicks and write-back in
     * adaptValuesToModel.
     */
    private boolean basicEnabled;
    /**
     * Passed to fetchAllPostcodes and to the city, district and street combos, so all of them use
     * the same filter.
     */
    private boolean parcelAttachedElementsOnly;
    private DefaultNavigatorPanel navigatorPanel;
    private DefaultSimplePointRenderer defaultSimplePointRenderer;
    private DefaultSimplePointRenderer locationRenderer;
    private boolean showImportKey;
    private GeoClientHelper geoClientHelper;
    /**
     * When true, a DefaultParcelRenderer is added to the map and also receives mouse input.
     */
    private boolean showAllOtherParcels;
    /**
     * Turns on the street-required check and the duplicate house number check in checkValues.
     */
    private boolean checkForExistance;
    /**
     * fillValues runs again on every setParcel call, and this flag keeps the cascading listeners
     * from being registered more than once.
     */
    private boolean listenersAdded;

    public ParcelAddressPane(ParcelModel parcel, ModelEnviroment modelEnviroment, boolean basicEnabled, boolean parcelAttachedElementsOnly, boolean showImportKey) {
        // Delegates with showAllOtherParcels and checkForExistance set to false. The chain ends in
        // the full constructor with no street prefill and the ROW layout.
        this(parcel, modelEnviroment, basicEnabled, parcelAttachedElementsOnly, showImportKey, false, false);
    }

    public ParcelAddressPane(ParcelModel parcel, ModelEnviroment modelEnviroment, boolean basicEnabled, boolean parcelAttachedElementsOnly) {
        // Same as the five-argument variant with showImportKey set to true.
        this(parcel, modelEnviroment, basicEnabled, parcelAttachedElementsOnly, true);
    }

    public ParcelAddressPane(ParcelModel parcel, ModelEnviroment modelEnviroment, boolean basicEnabled, boolean parcelAttachedElementsOnly, boolean showImportKey,
            Layout layout) {
        // Passes false for both map and existence flags and a null prefill, but keeps the given
        // layout.
        this(parcel, modelEnviroment, basicEnabled, parcelAttachedElementsOnly, showImportKey, false, false, layout);
    }

    public ParcelAddressPane(ParcelModel parcel, ModelEnviroment modelEnviroment, boolean basicEnabled, boolean parcelAttachedElementsOnly, Layout layout) {
        // Shows the import key by default and keeps the given layout.
        this(parcel, modelEnviroment, basicEnabled, parcelAttachedElementsOnly, true, layout);
    }

    public ParcelAddressPane(ParcelModel parcel, ModelEnviroment modelEnviroment, boolean basicEnabled, boolean parcelAttachedElementsOnly, boolean showImportKey,
            boolean showAllOtherParcels, boolean checkForExistance, Layout layout) {
        // The only nine-argument constructor takes a StreetModel and then a Layout, so the untyped
        // null here can only mean "no prefill".
        this(parcel, modelEnviroment, basicEnabled, parcelAttachedElementsOnly, showImportKey,showAllOtherParcels, checkForExistance, null, layout);
    }

    public ParcelAddressPane(ParcelModel parcel, ModelEnviroment modelEnviroment, boolean basicEnabled, boolean parcelAttachedElementsOnly, boolean showImportKey,
            boolean showAllOtherParcels, boolean checkForExistance) {
        // The cast picks the StreetModel overload. Without it the call would be ambiguous with the
        // overload that takes a Layout in the same position.
        this(parcel, modelEnviroment, basicEnabled, parcelAttachedElementsOnly, showImportKey,showAllOtherParcels, checkForExistance, (StreetModel) null);
    }

    public ParcelAddressPane(ParcelModel parcel, ModelEnviroment modelEnviroment, boolean basicEnabled, boolean parcelAttachedElementsOnly, boolean showImportKey,
            boolean showAllOtherParcels, boolean checkForExistance, StreetModel prefill) {
        // Falls back to the ROW layout when no layout is given.
        this(parcel, modelEnviroment, basicEnabled, parcelAttachedElementsOnly, showImportKey, showAllOtherParcels, checkForExistance, prefill, Layout.ROW);
    }

    public ParcelAddressPane(ParcelModel parcel, ModelEnviroment modelEnviroment, boolean basicEnabled, boolean parcelAttachedElementsOnly, boolean showImportKey,
            boolean showAllOtherParcels, boolean checkForExistance, StreetModel prefill, Layout layout) {
        // Every field must be set before buildLayout, because building the widgets reads
        // basicEnabled, showImportKey, showAllOtherParcels and modelEnviroment.
        super(new BorderLayout());
        this.parcel = parcel;
        this.modelEnviroment = modelEnviroment;
        this.basicEnabled = basicEnabled;
        this.parcelAttachedElementsOnly = parcelAttachedElementsOnly;
        this.showImportKey = showImportKey;
        this.geoClientHelper = new GeoClientHelper(modelEnviroment);
        this.showAllOtherParcels = showAllOtherParcels;
        this.checkForExistance = checkForExistance;
        // The layout must be built first, because fillValues writes into the combos, text fields
        // and renderers that buildLayout creates.
        buildLayout(layout);
        fillValues(prefill);
    }

    /**
     * Loads the parcel into the widgets. The parcel's own street wins, and the prefill street is
     * used only when the parcel has none. Postcode, district and city are then derived from that
     * street's postcode-district relation, and each missing link leaves everything below it null.
     */
    private void fillValues(StreetModel prefill) {
        StreetModel streetModel = parcel.getStreet();
        if (streetModel == null) {
            streetModel = prefill;
        }
        PostcodeDistrictRelationModel postcodeDistrictRelationModel = streetModel == null ? null : streetModel.getPostcodeDistrictRelation();
        PostcodeModel postcodeModel = postcodeDistrictRelationModel == null ? null : postcodeDistrictRelationModel.getPostcode();
        DistrictModel districtModel = postcodeDistrictRelationModel == null ? null : postcodeDistrictRelationModel.getDistrict();
        CityModel cityModel = districtModel == null ? null : districtModel.getCity();
        // Without a postcode, the default country from the base caller is preselected, so the
        // postcode combo still gets a country to filter by.
        Country country = postcodeModel == null ? modelEnviroment.getAllCaller().getBaseCaller().getDefaultCountry() : postcodeModel.getCountry();
        Coordinate geomCoordinate;
        ImmutablePoint geom = parcel.getGeom();
        // A parcel without geometry gets the coordinate (0, 0). The deferred step below positions
        // the map from the selection instead whenever GeoUtil counts the coordinate as null.
        if (geom == null) {
            geomCoordinate = Wgs84Factory.INSTANCE.createCoordinate(0, 0);
        } else {
            geomCoordinate = geom.getCoordinate();
            // The stored coordinate is rebuilt through the same WGS84 factory that makes the (0,
            // 0) default, so both branches give the text fields and renderer a coordinate from one
            // factory.
            geomCoordinate = Wgs84Factory.INSTANCE.createCoordinate(geomCoordinate);
        }
        
        // Fill basic elements
        if (basicEnabled) {
            // In edit mode, each combo's choices come from its parent: the country filters
            // postcodes, the postcode fills cities, the city fills districts, and district plus
            // postcode fill streets.
            this.country.setSelectedValue(country);
            postcode.setCountry(country);
            city.setPostcode(postcodeModel);
            district.setCity(cityModel);
            street.setDistrict(districtModel, postcodeModel);
        } else {
            // In read-only mode, each combo holds only the parcel's own value, because the full
            // postcode list is never fetched here.
            this.country.setSelectedValue(country);
            postcode.setPostcodes(postcodeModel == null ? Collections.<PostcodeModel> emptyList() : Collections.singletonList(postcodeModel));
            postcode.setSelectedPostcode(postcodeModel);
            district.addItem(districtModel);
            city.addItem(cityModel);
            street.addItem(streetModel);
        }
        // Selections are applied after the item lists exist, in both modes. On the first fill no
        // listeners are registered yet, so these programmatic selections do not cascade or start
        // the timer. On later setParcel calls they do.
        postcode.setCountry(country);
        postcode.setSelectedPostcode(postcodeModel);
        district.setSelectedItem(districtModel);
        street.setSelectedItem(streetModel);
        city.setSelectedItem(cityModel);
        housenumber.setText(parcel.getHouseNumber());
        housenumberExtension.setText(parcel.getHouseNumberExtension());
        // Goes through setTextCoord so that the coordinate field listeners do not treat this
        // programmatic write as a user edit.
        setTextCoord(geomCoordinate);
        // Add actionListeners
        if (basicEnabled && !listenersAdded) {
            listenersAdded = true;
            ParcelActionListener parcelActionListener = new ParcelActionListener();
            this.country.addActionListener(parcelActionListener);
            this.postcode.addActionListener(parcelActionListener);
            this.postcode.addItemListener(parcelActionListener);
            this.district.addActionListener(parcelActionListener);
            this.city.addActionListener(parcelActionListener);
            this.street.addActionListener(parcelActionListener);
            // Each edit of the house number text is turned into an ActionEvent with the field as
            // its source. ParcelActionListener then handles it like a street change: it may
            // restart the map timer and calls doAfterUpdate.
            this.housenumber.getDocument().addDocumentListener(new DocumentListener() {

                @Override
                public void removeUpdate(DocumentEvent e) {
                    parcelActionListener.actionPerformed(new ActionEvent(housenumber, -1, ""));
                }

                @Override
                public void insertUpdate(DocumentEvent e) {
                    parcelActionListener.actionPerformed(new ActionEvent(housenumber, -1, ""));
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    parcelActionListener.actionPerformed(new ActionEvent(housenumber, -1, ""));
                }
            });
            // The extension field is forwarded the same way, so typing in either field recentres
            // the map one second after the last keystroke.
            this.housenumberExtension.getDocument().addDocumentListener(new DocumentListener() {

                @Override
                public void removeUpdate(DocumentEvent e) {
                    parcelActionListener.actionPerformed(new ActionEvent(housenumberExtension, -1, ""));
                }

                @Override
                public void insertUpdate(DocumentEvent e) {
                    parcelActionListener.actionPerformed(new ActionEvent(housenumberExtension, -1, ""));
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    parcelActionListener.actionPerformed(new ActionEvent(housenumberExtension, -1, ""));
                }
            });

        }
        // The green point marker shows the same coordinate as the text fields, including (0, 0)
        // when the parcel has no geometry.
        defaultSimplePointRenderer.setPoint(ImmutableGeoObjectFactory.createImmutablePoint(geomCoordinate));
        
        // Center once the current event has been processed
        final Coordinate fGeomCoordinate = geomCoordinate;
        SwingUtilities.invokeLater(new Runnable() {
            
            @Override
            public void run() {
                // A real coordinate centres the map directly. Otherwise jumpToSelection derives a
                // view from the selected street, district, city or postcode, or from an address
                // search.
                if (!GeoUtil.isNullCoordinate(fGeomCoordinate)) {
                    navigatorPanel.center(fGeomCoordinate);
                } else {
                    jumpToSelection();
                }
            }
        });
        
    }

    /**
     * Writes the coordinate's X and Y into the text fields while coordinateLock is set. The
     * fields' document listeners check the lock synchronously, so they ignore this write instead
     * of scheduling a map update.
     */
    private void setTextCoord(Coordinate coord) {
        Coordinate wgs84Coord = Wgs84Factory.INSTANCE.createCoordinate(coord);
        this.coordinateLock = true;
        geomXCoordinate.setValue(wgs84Coord.getX());
        geomYCoordinate.setValue(wgs84Coord.getY());
        this.coordinateLock = false;
    }

    /**
     * Centres the map on the green marker's points. One point centres directly, and several are
     * passed together with 5 to the navigator. A null or empty collection leaves the map
     * unchanged.
     */
    public void centerCoord() {
        Collection<ImmutablePoint> points = defaultSimplePointRenderer.getPoint();
        if (points != null && !points.isEmpty()) {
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
     * ROW builds a label, field and button column form. COMPACT puts the fields on two flowing
     * lines.
     */
    public static enum Layout {
        ROW, COMPACT
    }

    /**
     * Builds the chosen form, wires the coordinate text fields to the map, creates the navigator,
     * then applies basicEnabled. setEnabled comes last because it touches every widget and the
     * navigator.
     */
    private void buildLayout(Layout layout) {
        JPanel panel = null;
        switch (layout) {
        case ROW:
            panel = createRowLayout();
            break;
        case COMPACT:
            panel = createCompactLayout();
            break;
        default:
            break;
        }
        add(panel, BorderLayout.NORTH);
        // One listener serves both coordinate fields. Any insert, remove or attribute change leads
        // to setCoordinatesFromTextFields, which is a no-op while coordinateLock is set.
        DocumentListener documentListener = new DocumentListener() {

            @Override
            public void removeUpdate(DocumentEvent e) {
                setCoordinatesFromTextFields();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                setCoordinatesFromTextFields();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                setCoordinatesFromTextFields();
            }
        };
        geomXCoordinate.getDocument().addDocumentListener(documentListener);
        geomYCoordinate.getDocument().addDocumentListener(documentListener);

        initializeNavigatorPanel();
        
        setEnabled(basicEnabled);
    }
    
    /**
     * Line one holds the import key, country, postcode, city and district with their creation
     * buttons. Line two holds street, house number, extension and the X and Y fields. The same
     * actions as in the row layout are wired here.
     */
    private JPanel createCompactLayout() {
        JPanel panel = new JPanel(new SpringLayout());
        JPanel line1 = new JPanel(new FlowLayout());
        JPanel line2 = new JPanel(new FlowLayout());

        if (showImportKey) {
            line1.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.key")));
            JTextField parcelKey = new JTextField(StringUtil.nullToEmpty(parcel.getImportKey()));
            parcelKey.setEditable(false);
            line1.add(parcelKey);
        }
        // Country
        line1.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.country")));
        country = new CountryComboBox(false, modelEnviroment.getAllCaller().getBaseCaller().getDefaultCountry());
        if (!basicEnabled) {
            country.setEnabled(false);
        }
        line1.add(country);
        // Postcode
        line1.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.postcode")));
        if (basicEnabled) {
            // Only editable panes fetch every postcode, filtered by parcelAttachedElementsOnly. A
            // read-only pane starts empty and later receives just the parcel's postcode from
            // fillValues.
            postcode = new PostcodeFilterComboBox(modelEnviroment.getAllCaller().getStreetNetCaller().fetchAllPostcodes(parcelAttachedElementsOnly));
            postcode.setEditable(true);
        } else {
            postcode = new PostcodeFilterComboBox();
            postcode.setEditable(false);
        }
        line1.add(postcode);
        if (basicEnabled) {
            // Creates a postcode for the selected country. Because it is registered as an item
            // listener on the country combo, it always creates for whatever country is currently
            // chosen.
            NewPostcodeAction newPostcodeAction = new NewPostcodeAction(this, country.getSelectedItem(), modelEnviroment) {

                private static final long serialVersionUID = 1L;

                @Override
                public void itemStateChanged(ItemEvent e) {
                    setCountry(ParcelAddressPane.this.country.getSelectedItem());
                }

                @Override
                protected void doWithNewPostcode(PostcodeModel newPostcodeModel) {
                    // The new postcode is added to the combo and selected. In edit mode the
                    // selection goes through the postcode listener, which refills the cities.
                    if (postcode != null) {
                        postcode.addPostcode(newPostcodeModel);
                        postcode.setSelectedPostcode(newPostcodeModel);
                    }
                }

                @Override
                protected void clearCityDistrictStreetHouseNo() {
                    // A new postcode has no cities, districts or streets yet, so these dependent
                    // selections and the house number fields are emptied.
                    city.removeAllItems();
                    ParcelAddressPane.this.district.removeAllItems();
                    street.removeAllItems();
                    housenumber.setText("");
                    housenumberExtension.setText("");
                }

                @Override
                protected String checkInput(String s) {
                    // Rejects a name that exactly equals an existing postcode name in the combo,
                    // returning the message key. Every other input goes to the inherited check. A
                    // null input is passed through getNotNull before the comparison.
                    boolean found = postcode.getDataList().stream().anyMatch(o -> StringUtil.getNotNull(s).equals(o.getName()));
                    return found? "errors.nameExists" : super.checkInput(s);
                }
                
            };
            this.country.addItemListener(newPostcodeAction);
            line1.add(new JButton(newPostcodeAction));
        }
        // City
        line1.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.city")));
        city = new CityComboBox(false, parcelAttachedElementsOnly);
        city.setEditable(false);
        line1.add(city);
        if (basicEnabled) {
            // Creates a city under the currently selected postcode. A newly created district
            // replaces the whole district list, and the street list and house number fields are
            // cleared because they belonged to the old city.
            NewCityAction newCityAction = new NewCityAction(this) {
                private static final long serialVersionUID = 1L;

                @Override
                public PostcodeModel getPostcode() {
                    return postcode.getSelectedPostcode();
                }

                @Override
                public void doWithNewCity(CityModel city) {
                    ParcelAddressPane.this.city.addItem(city);
                    ParcelAddressPane.this.city.setSelectedItem(city);
                }

                @Override
                public void doWithNewDistrict(DistrictModel district) {
                    if (ParcelAddressPane.this.district != null) {
                        ParcelAddressPane.this.district.removeAllItems();
                        ParcelAddressPane.this.district.addItem(district);
                        ParcelAddressPane.this.district.setSelectedItem(district);
                    }
                }

                @Override
                public void clearStreet() {
                    street.removeAllItems();
                }

                @Override
                public void clearHouseNo() {
                    housenumber.setText("");
                    housenumberExtension.setText("");
                }
            };
            // Listens to postcode item changes so that it follows the selected postcode.
            this.postcode.addItemListener(newCityAction);
            line1.add(new JButton(newCityAction));
        }
        // District
        line1.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.district")));
        district = new DistrictComboBox(false, parcelAttachedElementsOnly);
        district.setEditable(false);
        line1.add(district);
        if (basicEnabled) {
            // Creates a district for the selected postcode and city, then clears the streets and
            // house numbers. It listens to both combos so that it follows whichever one changes.
            NewDistrictAction newDistrictAction = new NewDistrictAction(this) {
                private static final long serialVersionUID = 1L;

                @Override
                public PostcodeModel getPostcode() {
                    return postcode.getSelectedPostcode();
                }

                @Override
                public CityModel getCity() {
                    return city.getSelectedItem();
                }

                @Override
                public void doWithNewDistrict(DistrictModel district) {
                    ParcelAddressPane.this.district.addItem(district);
                    ParcelAddressPane.this.district.setSelectedItem(district);
                }

                @Override
                public void clearStreet() {
                    street.removeAllItems();
                }

                @Override
                public void clearHouseNo() {
                    housenumber.setText("");
                    housenumberExtension.setText("");
                }

            };
            this.postcode.addItemListener(newDistrictAction);
            this.city.addItemListener(newDistrictAction);
            line1.add(new JButton(newDistrictAction));
        }
        // Street
        line2.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.street")));
        // The street combo is built with true as its first argument, unlike the other combos.
        street = new StreetComboBox(true, parcelAttachedElementsOnly);
        line2.add(street);
        if (basicEnabled) {
            // Creates a street in the selected postcode and district. The new street is added and
            // selected, and the house numbers are cleared because they refer to the previous
            // street.
            NewStreetAction newStreetAction = new NewStreetAction(this) {

                private static final long serialVersionUID = 1L;

                @Override
                public PostcodeModel getPostcode() {
                    return postcode.getSelectedPostcode();
                }

                @Override
                public DistrictModel getDistrict() {
                    return district.getSelectedItem();
                }

                @Override
                protected void doWithNewStreet(StreetModel street) {
                    ParcelAddressPane.this.street.addItem(street);
                    ParcelAddressPane.this.street.setSelectedItem(street);
                }

                @Override
                public void clearHouseNo() {
                    housenumber.setText("");
                    housenumberExtension.setText("");
                }

            };
            this.postcode.addItemListener(newStreetAction);
            this.district.addItemListener(newStreetAction);
            line2.add(new JButton(newStreetAction));
        }
        // Housenumber
        line2.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.housenumber")));
        housenumber = new JTextField(3);
        line2.add(housenumber);
        // HousenumberExtension
        line2.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.housenumberExtension")));
        housenumberExtension = new JTextField(3);
        line2.add(housenumberExtension);
        // GeomXCoordinate
        line2.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.Coordinate.X")));
        geomXCoordinate = new JFormattedTextField(new CoordFormat());
        line2.add(geomXCoordinate);
        // GeomYCoordinate
        line2.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.Coordinate.Y")));
        geomYCoordinate = new JFormattedTextField(new CoordFormat());
        line2.add(geomYCoordinate);

        panel.add(line1);
        panel.add(line2);
        // Stacks the two flowing lines as a grid of two rows and one column.
        SpringUtilities.makeCompactGrid(panel, 2, 1, 5, 5, 2, 2);
        JPanel mPanel = new JPanel(new BorderLayout());
        // Placing the form in the WEST area keeps it at its preferred width instead of stretching
        // it across the pane.
        mPanel.add(panel, BorderLayout.WEST);
        return mPanel;
    }
    
    /**
     * Builds a three-column GroupLayout: labels, input widgets and optional creation buttons. Each
     * addRow call appends one row, so the fields appear in the order they are added.
     */
    private JPanel createRowLayout() {
        JPanel panel = new JPanel(null);

        GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);
        layout.setAutoCreateContainerGaps(true);
        layout.setAutoCreateGaps(true);

        // Holds the three horizontal column groups and the vertical sequence that each addRow call
        // extends.
        Quad<ParallelGroup, ParallelGroup, ParallelGroup, SequentialGroup> groups = new Quad<ParallelGroup, ParallelGroup, ParallelGroup, SequentialGroup>(
                layout.createParallelGroup(), layout.createParallelGroup(), layout.createParallelGroup(), layout.createSequentialGroup());
        // Horizontally the three columns sit side by side. Vertically the rows follow one another,
        // so every component must be added to both axes, which addRow does.
        layout.setHorizontalGroup(layout.createSequentialGroup().addGroup(groups.getElement1()).addGroup(groups.getElement2()).addGroup(groups.getElement3()));
        layout.setVerticalGroup(groups.getElement4());

        if (showImportKey) {
            JTextField parcelKey = new JTextField(StringUtil.nullToEmpty(parcel.getImportKey()));
            parcelKey.setEditable(false);
            // The import key is shown read-only and gets no button, so its third column stays
            // empty.
            addRow(groups, layout.createParallelGroup(Alignment.CENTER), new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.key")), parcelKey,
                    null);
        }

        // Country
        country = new CountryComboBox(false, modelEnviroment.getAllCaller().getBaseCaller().getDefaultCountry());
        if (!basicEnabled) {
            country.setEnabled(false);
        }
        addRow(groups, layout.createParallelGroup(Alignment.CENTER), new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.country")),
                country, null);

        // Postcode
        if (basicEnabled) {
            // Same postcode source rule as in the compact layout: the full list only when
            // editable, and an empty combo otherwise.
            postcode = new PostcodeFilterComboBox(modelEnviroment.getAllCaller().getStreetNetCaller().fetchAllPostcodes(parcelAttachedElementsOnly));
            postcode.setEditable(true);
        } else {
            postcode = new PostcodeFilterComboBox();
            postcode.setEditable(false);
        }
        JButton newPostcodeButton = null;
        if (basicEnabled) {
            // Same postcode creation behaviour as the compact layout. Here the button goes into
            // the third column of the postcode row instead of the flow line.
            NewPostcodeAction newPostcodeAction = new NewPostcodeAction(this, country.getSelectedItem(), modelEnviroment) {

                private static final long serialVersionUID = 1L;

                @Override
                public void itemStateChanged(ItemEvent e) {
                    setCountry(ParcelAddressPane.this.country.getSelectedItem());
                }

                @Override
                protected void doWithNewPostcode(PostcodeModel newPostcodeModel) {
                    if (postcode != null) {
                        postcode.addPostcode(newPostcodeModel);
                        postcode.setSelectedPostcode(newPostcodeModel);
                    }
                }

                @Override
                protected void clearCityDistrictStreetHouseNo() {
                    city.removeAllItems();
                    ParcelAddressPane.this.district.removeAllItems();
                    street.removeAllItems();
                    housenumber.setText("");
                    housenumberExtension.setText("");
                }

                @Override
                protected String checkInput(String s) {
                    boolean found = postcode.getDataList().stream().anyMatch(o -> StringUtil.getNotNull(s).equals(o.getName()));
                    return found? "errors.nameExists" : super.checkInput(s);
                }
            };
            this.country.addItemListener(newPostcodeAction);
            newPostcodeButton = new JButton(newPostcodeAction);
        }
        addRow(groups, layout.createParallelGroup(Alignment.CENTER), new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.postcode")),
                postcode, newPostcodeButton);

        // City
        city = new CityComboBox(false, parcelAttachedElementsOnly);
        city.setEditable(false);
        JButton newCityButton = null;
        if (basicEnabled) {
            // Same city creation callbacks as the compact layout. Its button stays null in
            // read-only mode, so the city row has no third component then.
            NewCityAction newCityAction = new NewCityAction(this) {
                private static final long serialVersionUID = 1L;

                @Override
                public PostcodeModel getPostcode() {
                    return postcode.getSelectedPostcode();
                }

                @Override
                public void doWithNewCity(CityModel city) {
                    ParcelAddressPane.this.city.addItem(city);
                    ParcelAddressPane.this.city.setSelectedItem(city);
                }

                @Override
                public void doWithNewDistrict(DistrictModel district) {
                    if (ParcelAddressPane.this.district != null) {
                        ParcelAddressPane.this.district.removeAllItems();
                        ParcelAddressPane.this.district.addItem(district);
                        ParcelAddressPane.this.district.setSelectedItem(district);
                    }
                }

                @Override
                public void clearStreet() {
                    street.removeAllItems();
                }

                @Override
                public void clearHouseNo() {
                    housenumber.setText("");
                    housenumberExtension.setText("");
                }
            };
            this.postcode.addItemListener(newCityAction);
            newCityButton = new JButton(newCityAction);
        }
        addRow(groups, layout.createParallelGroup(Alignment.CENTER), new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.city")), city,
                newCityButton);

        // District
        district = new DistrictComboBox(false, parcelAttachedElementsOnly);
        district.setEditable(false);
        JButton newDistrictButton = null;
        if (basicEnabled) {
            // Same district creation callbacks as the compact layout, listening to both the
            // postcode and city combos.
            NewDistrictAction newDistrictAction = new NewDistrictAction(this) {
                private static final long serialVersionUID = 1L;

                @Override
                public PostcodeModel getPostcode() {
                    return postcode.getSelectedPostcode();
                }

                @Override
                public CityModel getCity() {
                    return city.getSelectedItem();
                }

                @Override
                public void doWithNewDistrict(DistrictModel district) {
                    ParcelAddressPane.this.district.addItem(district);
                    ParcelAddressPane.this.district.setSelectedItem(district);
                }

                @Override
                public void clearStreet() {
                    street.removeAllItems();
                }

                @Override
                public void clearHouseNo() {
                    housenumber.setText("");
                    housenumberExtension.setText("");
                }

            };
            this.postcode.addItemListener(newDistrictAction);
            this.city.addItemListener(newDistrictAction);
            newDistrictButton = new JButton(newDistrictAction);
        }
        addRow(groups, layout.createParallelGroup(Alignment.CENTER), new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.district")),
                district, newDistrictButton);

        // Street
        street = new StreetComboBox(true, parcelAttachedElementsOnly);
        JButton newStreetButton = null;
        if (basicEnabled) {
            // Same street creation callbacks as the compact layout, listening to both the postcode
            // and district combos.
            NewStreetAction newStreetAction = new NewStreetAction(this) {

                private static final long serialVersionUID = 1L;

                @Override
                public PostcodeModel getPostcode() {
                    return postcode.getSelectedPostcode();
                }

                @Override
                public DistrictModel getDistrict() {
                    return district.getSelectedItem();
                }

                @Override
                protected void doWithNewStreet(StreetModel street) {
                    ParcelAddressPane.this.street.addItem(street);
                    ParcelAddressPane.this.street.setSelectedItem(street);
                }

                @Override
                public void clearHouseNo() {
                    housenumber.setText("");
                    housenumberExtension.setText("");
                }

            };
            this.postcode.addItemListener(newStreetAction);
            this.district.addItemListener(newStreetAction);
            newStreetButton = new JButton(newStreetAction);
        }
        addRow(groups, layout.createParallelGroup(Alignment.CENTER), new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.street")),
                street, newStreetButton);

        // Housenumber
        housenumber = new JTextField(3);
        addRow(groups, layout.createParallelGroup(Alignment.CENTER),
                new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.housenumber")), housenumber, null);

        // HousenumberExtension
        housenumberExtension = new JTextField(3);
        addRow(groups, layout.createParallelGroup(Alignment.CENTER),
                new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.housenumberExtension")), housenumberExtension, null);

        // GeomXCoordinate
        geomXCoordinate = new JFormattedTextField(new CoordFormat());
        addRow(groups, layout.createParallelGroup(Alignment.CENTER),
                new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.Coordinate.X")), geomXCoordinate, null);

        // GeomYCoordinate
        geomYCoordinate = new JFormattedTextField(new CoordFormat());
        addRow(groups, layout.createParallelGroup(Alignment.CENTER),
                new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.Coordinate.Y")), geomYCoordinate, null);

        JPanel mPanel = new JPanel(new BorderLayout());
        mPanel.add(panel, BorderLayout.WEST);
        return mPanel;
    }
  
    /**
     * Adds the label to the first column, the field to the second and, when present, the button to
     * the third. All of them also go into one row group that is appended to the vertical sequence.
     * A null third component is left out of both axes.
     */
    private void addRow(Quad<ParallelGroup, ParallelGroup, ParallelGroup, SequentialGroup> groups, ParallelGroup rowGroup, 
            Component comp1, Component comp2, Component comp3) {
        groups.getElement1().addComponent(comp1);
        groups.getElement2().addComponent(comp2);
        if (comp3 != null) {
            groups.getElement3().addComponent(comp3);
        }
        rowGroup.addComponent(comp1);
        rowGroup.addComponent(comp2);
        if (comp3 != null) {
            rowGroup.addComponent(comp3);
        }
        groups.getElement4().addGroup(rowGroup);
    }

    /**
     * Centres the map on the most specific selection. With a street it uses that street. Otherwise
     * it collects the district's streets, or else the city's, or else the postcode's, and then
     * takes the non-null points of their parcels.
     */
    private void jumpToSelection() {
        StreetModel street = this.street.getSelectedItem();
        // The HashSet drops streets that turn up more than once, for example when several postcode
        // relations of one district list the same street.
        Collection<StreetModelImpl> streets = new HashSet<StreetModelImpl>();
        Collection<Coordinate> coords = new LinkedList<Coordinate>();
        if (street == null) {
            DistrictModel district = this.district.getSelectedItem();
            if (district == null) {
                CityModel city = this.city.getSelectedItem();
                if (city == null) {
                    PostcodeModel postcode = this.postcode.getSelectedPostcode();
                    if (postcode != null) {
                        postcode.iterableDistricts().forEach(pdr -> pdr.iterableStreets().forEach(s -> streets.add((StreetModelImpl) s)));
                    }
                } else {
                    // With only a city selected, streets are collected through every district of
                    // the city and every postcode relation of each district.
                    city.iterableDistrict().forEach(d -> d.iterablePostcodes().forEach(pdr -> pdr.iterableStreets().forEach(s -> streets.add((StreetModelImpl) s))));
                }
            } else {
                district.iterablePostcodes().forEach(pdr -> pdr.iterableStreets().forEach(s -> streets.add((StreetModelImpl) s)));
            }
        } else {
            streets.add((StreetModelImpl) street);
        }
        if (!streets.isEmpty()) {
            // attachParcels is called on the whole set before any parcels are iterated.
            StreetModelImpl.attachParcels(streets);
            streets.forEach(s -> s.iterableParcels().forEach(p -> {
                ImmutablePoint point = p.getGeom();
                if (!GeoUtil.isNullPoint(point)) {
                    coords.add(point.getCoordinate());
                }
            }));
        }
        // When no parcel on the chosen streets has a usable point, an address search is tried. Its
        // results are added to the same collection, which is checked next.
        if (coords.isEmpty()) {
            addAddressSearchTo(coords);

        }
        if (!coords.isEmpty()) {
            // Several coordinates are passed to the navigator together with 5. A single coordinate
            // also sets setUpp to 1.0, so one hit does not decide the zoom on its own.
            navigatorPanel.center(coords, 5);
            if (coords.size() == 1) {
                // Single-element solution
                navigatorPanel.setUpp(1.0d);
            }
        }
    }

    /**
     * AddressSearch
     * 
     * @param coords
     */
    private void addAddressSearchTo(final Collection<Coordinate> coords) {
        // Runs searchAddress inside a busy dialog. doWork adds the found coordinates to the
        // caller's collection and then closes the dialog itself.
        BusyDoWorkDialog dialog = new BusyDoWorkDialog(SwingUtils.findWindowParent(ModelEnviroment.getDesktopClientApplication()),
                ModelEnviroment.getMessageResolver().resolveMessage("messages.default.search"), ClientSwingUtil.PEPPER_IMAGE, false) {

        private static final long serialVersionUID = 1L;

            @Override
            protected void doWork() {
                super.doWork();
                coords.addAll(searchAddress());
                this.disposeManually();
            }
        };
        dialog.setVisible(true);
    }

    /**
     * Searches by address only in edit mode, and only when postcode, city and street are all
     * selected. Otherwise it returns an empty list. The district is optional, and blank house
     * number fields are sent as null.
     */
    private Collection<Coordinate> searchAddress() {
        if (basicEnabled) {
            if (postcode.getSelectedItem() == null || city.getSelectedItem() == null || street.getSelectedItem() == null) {
                return Collections.emptyList();
            }
            String postcode = this.postcode.getSelectedItem() == null ? null : this.postcode.getSelectedItem().getName();
            String city = this.city.getSelectedItem() == null ? null : this.city.getSelectedItem().getName();
            String district = this.district.getSelectedItem() == null ? null : this.district.getSelectedItem().getName();
            String street = this.street.getSelectedItem() == null ? null : this.street.getSelectedItem().getName();
            String houseNo = StringUtil.emptyToNull(housenumber.getText());
            String houseNoExt = StringUtil.emptyToNull(housenumberExtension.getText());

            LogisticLocationDto<Long> dto = new LogisticLocationDto<Long>(null, null, null, null, postcode, city, district, street, houseNo, houseNoExt);
            dto.setGeomWanted(true);
            // Each result's geometry is reduced to its ImmutablePoint.
            List<ImmutablePoint> points = modelEnviroment.getAllCaller().getStreetNetCaller().searchAddress(dto, null, true, false, true).stream().map(d -> d.getGeom().getGeoObject().getGeom()).collect(Collectors.toList());

            // The hits are drawn with the yellow location renderer, separate from the green parcel
            // marker, before their coordinates are returned for centring.
            locationRenderer.setPoints(points);
            return points.stream().map(p -> p.getCoordinate()).collect(Collectors.toList());
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * True while code writes the coordinate fields, from setTextCoord or a map click, so that the
     * field listeners do not send the value back to the map.
     */
    private boolean coordinateLock = false;

    /**
     * Reacts to user edits of the coordinate fields. The work is deferred to a later event on the
     * Swing thread, and from there the field values are read once the document change has
     * finished.
     */
    private void setCoordinatesFromTextFields() {
        if (!coordinateLock) {

            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    Double x = (Double) geomXCoordinate.getValue();
                    Double y = (Double) geomYCoordinate.getValue();
                    // Nothing happens until both fields hold a parsed value. Each CoordFormat
                    // yields a Double, or its last good value when the text does not parse.
                    if (x != null && y != null) {
                        Collection<ImmutablePoint> setPoints = defaultSimplePointRenderer.getPoint();
                        ImmutablePoint setPoint = setPoints == null || setPoints.isEmpty() ? null : setPoints.iterator().next();

                        // When the text already shows the marker's position at the typed
                        // precision, the map is not moved. This avoids recentring after a reformat
                        // or a programmatic write.
                        if (!textualEquals(geomXCoordinate.getText(), geomYCoordinate.getText(), setPoint)) {
                            Coordinate coord = Wgs84Factory.INSTANCE.createCoordinate(x, y);
                            ImmutablePoint point = ImmutableGeoObjectFactory.createImmutablePoint(coord);
                            defaultSimplePointRenderer.setPoint(point);
                            // A real change moves the green marker, centres the map on it and
                            // repaints.
                            navigatorPanel.center(coord);
                            navigatorPanel.repaint(1);
                        }
                        
                    }
                }
            });
        }
    }

    /**
     * Compares the typed X and Y with the marker's coordinate. Commas become decimal points and
     * surrounding blanks are trimmed. With no marker it returns false, so the first valid input
     * always places one.
     */
    private boolean textualEquals(String x, String y, ImmutablePoint setPoint) {
        if (setPoint == null) {
            return false;
        }
        x = x.replace(',', '.').trim();
        y = y.replace(',', '.').trim();
        Coordinate c = Wgs84Factory.INSTANCE.createCoordinate(setPoint.getCoordinate());

        return valueEquals(x, c.getX()) && valueEquals(y, c.getY());
    }

    /**
     * Compares at the typed precision. For "8.50" against 8.4999 there are two decimals, the text
     * becomes "850", and 8.4999 times 100 rounds to 850, so the values match. For "12" against
     * 12.3 there are no decimals, and 12.3 rounds to 12, so they match.
     */
    private boolean valueEquals(String tValue, double value) {
        int index = tValue.indexOf('.');
        int decCount = 0;
        if (index >= 0) {
            decCount = tValue.length() - (index + 1);
        }
        tValue = tValue.replace(".", "");
        value *= Math.pow(10, decCount);
        String v = Long.toString(Math.round(value));

        return new EqualsBuilder().append(v, tValue).isEquals();
    }

    /**
     * Creates the map with its renderers: an optional parcel layer, a green marker for the
     * parcel's point, and a yellow layer with sort order 90 for address search hits. In edit mode
     * it also sets a mouse manipulator that routes single clicks to mouseClicked.
     */
    private void initializeNavigatorPanel() {
        navigatorPanel = new DefaultNavigatorPanel(this);
        DefaultParcelRenderer parcelRenderer = null;
        if (showAllOtherParcels) {
            // The parcel renderer is given the edited parcel as a singleton collection. Its click
            // handler keeps the renderer's own behaviour and then, when editable, also moves the
            // pane's marker.
            parcelRenderer = new DefaultParcelRenderer("ParcelRenderer", modelEnviroment, 16, navigatorPanel, Collections.singleton(parcel)) {

                @Override
                public void mouseClicked(MouseEvent e) {
                    super.mouseClicked(e);
                    if (basicEnabled) {
                        ParcelAddressPane.this.mouseClicked(e.getX(), e.getY(), e.getClickCount(), e.getModifiers(), MouseButton.getMouseButton(e));
                    }

                }

                @Override
                public void mouseWheelMoved(MouseWheelEvent e) {
                    // Mouse wheel events zoom the navigator instead of reaching the renderer's
                    // default handling.
                    NavigatorPanningAction.performWheelZoom(e, this.getNavigatorPanel());
                }

            };
            navigatorPanel.addRenderer(parcelRenderer);
        }

        defaultSimplePointRenderer = new DefaultSimplePointRenderer(Color.GREEN);
        navigatorPanel.addRenderer(defaultSimplePointRenderer);
        locationRenderer = new DefaultSimplePointRenderer(Color.YELLOW);
        locationRenderer.setSortOrder(90);
        navigatorPanel.addRenderer(locationRenderer);

        if (basicEnabled) {
            if (parcelRenderer == null) {
                // Without a parcel layer, a minimal manipulator is installed. Only wheel zoom and
                // clicks do anything, and every other mouse callback is empty, so the map cannot
                // be dragged.
                navigatorPanel.setMouseManipulator(new AbstractMouseManipulatorAction(navigatorPanel, Double.MAX_VALUE) {
                    private static final long serialVersionUID = 3787111601139010782L;

                    @Override
                    public void mouseWheelMoved(MouseWheelEvent e) {
                        NavigatorPanningAction.performWheelZoom(e, this.getNavigatorPanel());
                    }

                    @Override
                    public void mouseExited(MouseEvent e) {
                    }

                    @Override
                    public void mouseEntered(MouseEvent e) {
                    }

                    @Override
                    protected void turnedOn() {
                    }

                    @Override
                    protected void turnedOff() {
                    }

                    @Override
                    protected void mousePressed(int x, int y, int modifiers, MouseButton mouseButton) {

                    }

                    @Override
                    protected void mouseMoved(int x, int y) {

                    }

                    @Override
                    protected void mouseDragged(int x, int y) {

                    }

                    @Override
                    protected void mouseDragFinished(int x, int y, int modifiers) {

                    }

                    @Override
                    protected void mouseClicked(int x, int y, int clickCount, int modifiers, MouseButton mouseButton) {
                        ParcelAddressPane.this.mouseClicked(x, y, clickCount, modifiers, mouseButton);
                    }
                });
            } else {
                // With a parcel layer, that renderer is the manipulator, and it forwards clicks
                // itself. In read-only mode no manipulator is set at all.
                navigatorPanel.setMouseManipulator(parcelRenderer);
            }
        }

        add(navigatorPanel, BorderLayout.CENTER);
    }

    /**
     * Only a single left click is handled. Double clicks and other buttons do nothing. The screen
     * position is converted with getReal and the navigator's coordinate factory, then written to
     * the text fields under the lock and to the green marker.
     */
    private void mouseClicked(int x, int y, int clickCount, int modifiers, MouseButton mouseButton) {
        switch (mouseButton) {
        case BUTTON1:
            if (clickCount == 1) {
                Point2D.Double real = navigatorPanel.getReal(x, y);
                Coordinate coord = navigatorPanel.getCoordinateFactory().createCoordinate(real);
                ImmutablePoint point = ImmutableGeoObjectFactory.createImmutablePoint(coord);
                this.coordinateLock = true;
                setTextCoord(coord);
                this.coordinateLock = false;
                defaultSimplePointRenderer.setPoint(point);
                navigatorPanel.repaint(1);
            }
            break;
        default:
            break;

        }
    }

    /**
     * Enables or disables the combos as a group. The text fields are only made read-only, so their
     * contents stay selectable. It is called from buildLayout before fillValues, so every widget
     * must already exist.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        country.setEnabled(enabled);
        postcode.setEnabled(enabled);
        district.setEnabled(enabled);
        street.setEnabled(enabled);
        city.setEnabled(enabled);
        housenumber.setEditable(enabled);
        housenumberExtension.setEditable(enabled);
        geomXCoordinate.setEditable(enabled);
        geomYCoordinate.setEditable(enabled);
    }

    /**
     * Writes the edited values to the parcel, only in edit mode. With updateCoords, an empty
     * coordinate field becomes 0 both in the field and in the stored geometry. The geometry is
     * stored before checkValues runs, so a failed check still leaves the new geometry while street
     * and house numbers keep their old values.
     */
    public void adaptValuesToModel(boolean updateCoords) throws Exception {
        if (basicEnabled) {
            if (updateCoords) {
                Double x = (Double) geomXCoordinate.getValue();
                Double y = (Double) geomYCoordinate.getValue();
                if (x == null) {
                    x = 0D;
                    geomXCoordinate.setValue(0D);
                }
                if (y == null) {
                    y = 0D;
                    geomYCoordinate.setValue(0D);
                }
                // Only the coordinate is filled in this result, and every flag is false.
                GeomEditorResult result = new GeomEditorResult(Wgs84Factory.INSTANCE.createCoordinate(x, y), null, null, null, false, false, false);
                ParcelModelUtil.setGeomResult(parcel, result, geoClientHelper);
            }
            checkValues();
            StreetModel street = this.street.getSelectedItem();
            parcel.setStreet(street);
            parcel.setHouseNumber(housenumber.getText());
            parcel.setHouseNumberExtension(housenumberExtension.getText());
            
        }
    }

    /**
     * Runs the save checks. With checkForExistance, a street is required, and no other parcel on
     * that street may share the normalised house number and extension. Then, if the address is
     * complete, a fuzzy search can ask the user to confirm, and a No throws
     * SaveCancelledException.
     */
    protected void checkValues() throws Exception {
        if (checkForExistance) {
            StreetModel street = this.street.getSelectedItem();
            if (street == null) {
                throw new SaveException(ModelEnviroment.getMessageResolver().resolveMessage("messages.error.parcel.createParcel.noStreet"));
            }
            String housenumber = prepareForCompare(this.housenumber.getText());
            String housenumberExtension = prepareForCompare(this.housenumberExtension.getText());

            // The TreeSet lists the clashing import keys sorted and without repeats. A missing key
            // becomes an empty entry.
            SortedSet<String> importKeys = new TreeSet<>();
            street.iterableParcels().forEach(p -> {
                // The edited parcel itself is skipped by equals, so re-saving an unchanged parcel
                // does not clash with itself. For example "12" and " A" match another parcel's
                // "12" and "a" after normalisation.
                if (!new EqualsBuilder().append(parcel, p).isEquals()) {
                    String pHousenumber = prepareForCompare(p.getHouseNumber());
                    String pHousenumberExtension = prepareForCompare(p.getHouseNumberExtension());
                    String pImportKey = StringUtil.nullToEmpty(p.getImportKey());

                    if (new EqualsBuilder().append(housenumber, pHousenumber).append(housenumberExtension, pHousenumberExtension).isEquals()) {
                        importKeys.add(pImportKey);
                    }
                }
            });

            if (!importKeys.isEmpty()) {
                throw new SaveException(ModelEnviroment.getMessageResolver().resolveMessage("messages.error.parcel.createParcel.parcelAlreadyExists",
                        StringUtil.implode(importKeys, ", ")));
            }
        }
        // Check Address
        if (postcode.getSelectedItem() != null && city.getSelectedItem() != null && street.getSelectedItem() != null && !StringUtil.isBlank(housenumber.getText())) {
            ParcelSearchDtoImplMap dto = new ParcelSearchDtoImplMap(Collections.emptyMap());
            dto.setLocationSearchDto(new LocationSearchDto(country.getSelectedItem(), postcode.getSelectedItem().getName(), city.getSelectedItem().getName(), null,
                    street.getSelectedItem().getName(), housenumber.getText(), housenumberExtension.getText()));
            // Each hit is reduced to its district name. A blank name is replaced by the resolved
            // no-district text so that it still shows up in the list.
            List<String> districts = modelEnviroment.getAllCaller().getStreetSearchCaller().searchParcelsFuzzyAddress(dto).stream().map(t -> {
                String name = t.getElement1().getStreet().getPostcodeDistrictRelation().getDistrict().getName();
                return StringUtil.isBlank(name) ? ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.noDistrict") : name;
            }).collect(Collectors.toList());
            if (!districts.isEmpty()) {
                // Only an explicit No cancels the save. Yes, or closing the dialog, lets the save
                // continue.
                if (JOptionPane.NO_OPTION == JOptionPane.showConfirmDialog(this,
                        ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.addressExistsWithOtherDistricts", StringUtil.implode(districts, ", ")), "",
                        JOptionPane.YES_NO_OPTION)) {
                    throw new SaveCancelledException();
                }
            }
        }

    }

    /**
     * Normalises a house number for comparison: null becomes empty, all whitespace is removed and
     * the text is lower-cased, so " 12 B" becomes "12b".
     */
    private String prepareForCompare(String s) {
        return StringUtil.removeWhiteSpace(StringUtil.nullToEmpty(s)).toLowerCase();
    }

    /**
     * Debounces address changes. The first widget to fire in a cascade is recorded as firstSource.
     * Events raised by the cascade while that first call is still running neither restart the
     * timer nor call the hook, so each user change triggers one timer restart and one
     * doAfterUpdate call.
     */
    private class ParcelActionListener implements ActionListener, ItemListener {
        Object firstSource = null;
        private final int delay = 1000;
        /**
         * A non-repeating one-second timer. Every originating change restarts it, so typing "123"
         * quickly leads to a single jumpToSelection call about one second after the last key.
         */
        private Timer timer = new Timer(delay, (ActionEvent e) -> {
            jumpToSelection();
        });

        @Override
        public void actionPerformed(ActionEvent e) {
            doChange(e);
        }

        @Override
        public void itemStateChanged(ItemEvent e) {
            doChange(e);
        }

        /**
         * Each combo change refills the combo below it. Street and house number edits refill
         * nothing but still count as a change.
         */
        private void doChange(EventObject e) {
            if (basicEnabled) {
                Object source = e.getSource();
                if (source == ParcelAddressPane.this.country) {
                    setFirst(source);
                    ParcelAddressPane.this.postcode.setCountry(country.getSelectedItem());
                } else if (source == ParcelAddressPane.this.postcode) {
                    this.setFirst(source);
                    ParcelAddressPane.this.city.setPostcode(ParcelAddressPane.this.postcode.getSelectedPostcode());
                } else if (source == ParcelAddressPane.this.district) {
                    this.setFirst(source);
                    ParcelAddressPane.this.street.setDistrict(ParcelAddressPane.this.district.getSelectedItem(), ParcelAddressPane.this.postcode.getSelectedPostcode());
                } else if (source == ParcelAddressPane.this.city) {
                    this.setFirst(source);
                    ParcelAddressPane.this.district.setCity(ParcelAddressPane.this.city.getSelectedItem());
                } else if (source == ParcelAddressPane.this.street || source == ParcelAddressPane.this.housenumber
                        || source == ParcelAddressPane.this.housenumberExtension) {
                    this.setFirst(source);
                }

                // Only the event that started the chain gets here with source equal to
                // firstSource. Resetting firstSource afterwards lets the next user change start a
                // new chain.
                if (source != null && source == firstSource) {
                    timer.setRepeats(false);
                    timer.restart();

                    doAfterUpdate();

                    firstSource = null;
                }
            }
        }

        /**
         * The first source wins until it is cleared, so nested events from refilled child combos
         * cannot take it over.
         */
        private void setFirst(final Object source) {
            if (firstSource == null) {
                firstSource = source;
            }

        }
    }

    /**
     * Thrown by checkValues with a resolved message when the street is missing or the house number
     * already exists on the street.
     */
    public static class SaveException extends Exception {

        private static final long serialVersionUID = -4575186075386029001L;

        public SaveException(String message) {
            super(message);
        }

    }
        

    /**
     * Thrown by checkValues when the user answers No to the address-in-other-districts question.
     */
    public static class SaveCancelledException extends Exception {

        private static final long serialVersionUID = 1L;
    }

    /**
     * Parses coordinate text leniently. Each field has its own instance, so sValue is tracked per
     * field and keeps the last value formatted or parsed.
     */
    private class CoordFormat extends Format {
        private static final long serialVersionUID = -4432044015427301960L;
        private Double sValue;

        @Override
        public Object parseObject(String source, ParsePosition pos) {
            // Consumes the whole remainder of the text. Commas become decimal points and
            // whitespace is dropped, so "8,25 " parses as 8.25.
            String sub = source.substring(pos.getIndex());
            sub = StringUtil.removeWhiteSpace(sub.replace(",", "."));
            pos.setIndex(source.length());
            try {
                Double value = Double.valueOf(sub);
                this.sValue = value;
                return value;
            } catch (Exception ex) {
                // Text that does not parse yields the previous value, or null before any value was
                // seen, instead of an error. The field therefore keeps its last good number.
                return sValue;
            }
        }

        @Override
        public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
            // A null value is shown as empty text. Any other value is formatted by FormUtil with 6
            // as its second argument and is remembered as the fallback for later failed parses.
            Double value = (Double) obj;
            sValue = value;
            String text = "";
            if (value != null) {
                text = FormUtil.numberToString(value, 6);
            }
            toAppendTo.append(text);
            return toAppendTo;
        }

    }

    /**
     * Shows a different parcel without a street prefill. listenersAdded stops the cascading
     * listeners from being added a second time.
     */
    public void setParcel(ParcelModel parcelModel) {
        parcel = parcelModel;
        fillValues(null);
    }

    /*
     * Hook
     */
    protected void doAfterUpdate() {
    }
 
}

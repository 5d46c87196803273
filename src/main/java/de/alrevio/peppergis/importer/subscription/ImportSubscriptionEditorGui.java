/*
 * A Swing editor for reviewing the imported addresses of subscriptions, editing them, and then
 * either storing them or importing them as parcels. The constructor groups the given subscriptions
 * by the address of the imported location on their current parcel. Each group becomes one key of
 * subscriptionMap and one row in the subscription table, and, when address editing is on, one row
 * in the address table. Row cells and checkboxes write into the shared ImportedLocationModel and
 * SubscriptionModel objects. All of these changes belong to the undo-manager transaction that the
 * constructor opens. Saving the subscriptions finishes and stores that transaction, saving the
 * address tab imports one parcel per subscription, and closing the editor rolls the transaction
 * back.
 */
package de.alrevio.peppergis.importer.subscription;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticQualifiedLocationDto;
import de.alrevio.logistic.dto.qualifiers.LocationQualifierDescriptorDto;
import de.alrevio.logistic.dto.qualifiers.NominatimLocationQualifierDescriptorDto;
import de.alrevio.logistic.searchevaluation.SearchEvaluation;
import de.alrevio.logistic.searchevaluation.SearchEvaluationWeights;
import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.client.communication.ImportCaller;
import de.alrevio.peppergis.client.communication.StreetNetCaller;
import de.alrevio.peppergis.client.communication.UserCaller;
import de.alrevio.peppergis.client.gui.ErrorMessagesDialog;
import de.alrevio.peppergis.client.gui.login.UserComboxCellEditor;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.ImportedLocationModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.client.util.LogisticTourDtoUtil;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.ImportedLocationWrapper;
import de.alrevio.peppergis.dto.importer.ParcelImportDto;
import de.alrevio.peppergis.dto.importer.ParcelImportResultDto;
import de.alrevio.peppergis.dto.importer.ResultDto;
import de.alrevio.peppergis.exception.ClientImportException;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.importer.AbstractImportEditorPane;
import de.alrevio.peppergis.importer.util.ImportUtil;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.type.ImportedLocationProcess;
import de.alrevio.peppergis.type.ImportedLocationStatus;
import de.alrevio.peppergis.type.SubscriptionImportStatus;
import de.alrevio.peppergis.util.FormUtil;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.international.country.CountryUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.ExceptionMessageDialog;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.TableHeaderWithComponentLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The address fields (country, city, postcode, street, housenumber, housenumberExtension), the
 * coordinate fields, coordinateEditorMapPane, matching and addressModifiable are not declared
 * here, so they come from AbstractImportEditorPane. The overridden createTopPanel, store,
 * sortAndFilter and doAfterFindingCoordinate are the hooks this class fills in.
 */
public class ImportSubscriptionEditorGui extends AbstractImportEditorPane
{
    private static final long serialVersionUID = -611537118588006621L;
    private static final Logger LOGGER = LoggerFactory.getLogger(ImportSubscriptionEditorGui.class);

    /**
     * The address table has eight columns, 0 to 7: the row number, six address parts at 1 to 6,
     * and the matching value at COLOFMATCHING.
     */
    private static final int SIZEOFADDRESSCOLS = 8;

    /**
     * The matching column has the same index in both tables and sits right after the six text
     * columns at 1 to 6.
     */
    private static final int COLOFMATCHING = 7;

    /**
     * Columns 8 to 12 exist only in the subscription table. They hold the editor user (edited
     * through a combo box), free information text, and the three Boolean columns that follow.
     */
    private static final int COLOFEDITOR = 8;

    private static final int COLOFINFO = 9;

    /**
     * COLOFPROCESS, COLOFDELETE and COLOFSTATUS are checkbox columns. The table-model listener in
     * createTopPanel keeps them mutually exclusive within a row.
     */
    private static final int COLOFPROCESS = 10;

    private static final int COLOFDELETE = 11;

    private static final int COLOFSTATUS = 12;

    /**
     * The subscription table has 13 columns, indices 0 to 12. createSubscriptionRowData and
     * createSubscriptionColumnHeader size their arrays from this value.
     */
    private static final int SIZEOFSUBSCRIPTIONCOLS = 13;

    /**
     * Maps each parcel import key generated in storeParcels to its subscription, so that imported
     * parcels can be routed back to their subscriptions by import key.
     */
    private Map<String, SubscriptionModel> hausIdMap;

    /**
     * When the address editor is on, tab 0 is the address list and the next tab is the
     * subscription list. The constructor removes tab 0 when the address editor is off, and a
     * successful parcel save removes it too.
     */
    private JTabbedPane tabbedPane;

    private DefaultTableModel addressTableModel;

    /**
     * Shows one row per key of subscriptionMap, in the map's iteration order.
     */
    private JTable addressTable;

    private DefaultTableModel subscriptionTableModel;

    /**
     * Shows one row per key of subscriptionMap. Column 0 holds a Tupel of the 1-based row number
     * and the key, and listeners and renderers read that key back from the cell.
     */
    private JTable subscriptionTable;

    /**
     * Holds the key of the row last selected or clicked. fillAddress reads it, store writes the
     * edited address into it, and the subscription-table renderers use it to highlight the
     * matching row.
     */
    private LogisticQualifiedLocationDto selectedLocation;

    /**
     * <Location, <Subscriptions, ImportedLocations>>
     */
    private LinkedHashMap<LogisticQualifiedLocationDto, Tupel<Collection<SubscriptionModel>, Collection<ImportedLocationModel>>> subscriptionMap;

    /**
     * Builds subscriptionMap from the subscriptions, optionally queries address candidates, and
     * fills the tables. The tabbedPane and table models used at the end are created by
     * createTopPanel, so they must already exist when this body reaches them.
     */
    public ImportSubscriptionEditorGui(ModelEnviroment modelEnviroment, Properties properties, Collection<SubscriptionModel> subscriptionModels, boolean withAddressEditor)
    {
        super(modelEnviroment, properties, "importsubscription.editor.address.modifiable");
        // The transaction opened here stays open while the editor is in use. storeSubscriptions
        // finishes it and doClosing rolls it back.
        UndoManager undoManager = getModelEnviroment().getUndoManager();
        undoManager.startTransaction();
        matching = new JTextField();

        // fill subscriptionMap
        subscriptionMap = new LinkedHashMap<LogisticQualifiedLocationDto, Tupel<Collection<SubscriptionModel>, Collection<ImportedLocationModel>>>();

        // id is incremented inside the DTO constructor call and again at the end of the block.
        // Successive keys therefore get ids 0, 2, 4 and so on, and a subscription that is skipped
        // does not advance id.
        long id = 0;
        for (SubscriptionModel subscription : subscriptionModels)
        {
            // getCustomerLocation resolves the time data in force today, so the grouping reflects
            // each subscription's current address only.
            CustomerLocationRelationModel location = getCustomerLocation(subscription);
            // Only subscriptions whose parcel carries an imported location are taken. Other
            // subscriptions never appear in either table.
            ImportedLocationModel importedLocation = location == null ? null : getImportedLocation(getModelEnviroment(), location.getParcel());
            if (importedLocation != null)
            {

                // A missing coordinate or a missing status resets the status to NOTCHANGED; a
                // missing coordinate is also set to 0/0. After this, every imported location in the
                // map has a point and a status.
                if (GeoUtil.isNullPoint(importedLocation.getGeoLocation()) || (importedLocation.getStatus() == null))
                {
                    if (GeoUtil.isNullPoint(importedLocation.getGeoLocation()))
                    {
                        importedLocation.setGeoLocation(ImmutableGeoObjectFactory.createImmutablePoint(Wgs84Factory.INSTANCE.createCoordinate(0, 0)));
                    }
                    importedLocation.setStatus(ImportedLocationStatus.NOTCHANGED);
                }

                // A null country or house number becomes a null string here instead of failing.
                // The country string is then looked up fuzzily. The same point is passed as both
                // geometries of the new DTO.
                String countryString = importedLocation.getCountry() == null ? null : importedLocation.getCountry().getVehicleSign();
                String housenumberString = importedLocation.getHousenumber() == null ? null : String.valueOf(importedLocation.getHousenumber());
                ImmutablePointDto geom = ImmutablePointDto.create(importedLocation.getGeoLocation());
                LogisticQualifiedLocationDto qualifiedLocationDto = new LogisticQualifiedLocationDto(id++, geom, geom, CountryUtil.searchCountryFuzzy(countryString),
                        importedLocation.getPostcode(), importedLocation.getCity(), importedLocation.getDistrict(), importedLocation.getStreet(), housenumberString,
                        importedLocation.getHousenumberExtension(), null);

                // A linear scan over the existing keys: the first key with the same address
                // replaces the new DTO. Two subscriptions at the same address therefore share one
                // key, one tupel and one table row. Each candidate DTO's own id is still consumed
                // even when it is dropped.
                for (LogisticQualifiedLocationDto key : subscriptionMap.keySet())
                {
                    if (qualifiedLocationDto.isSameAddress(key))
                    {
                        qualifiedLocationDto = key;
                        break;
                    }
                }

                // Both collections are HashSets, so adding the same subscription or imported
                // location twice leaves it in the group only once.
                Tupel<Collection<SubscriptionModel>, Collection<ImportedLocationModel>> tupel = subscriptionMap.get(qualifiedLocationDto);
                if (tupel == null)
                {
                    tupel = new Tupel<Collection<SubscriptionModel>, Collection<ImportedLocationModel>>(new HashSet<SubscriptionModel>(), new HashSet<ImportedLocationModel>());
                    subscriptionMap.put(qualifiedLocationDto, tupel);
                }
                tupel.getElement1().add(subscription);
                tupel.getElement2().add(importedLocation);

                // Derives an import status only for subscriptions that have none yet, so a status
                // that was already set is kept. For example, an imported location with status
                // CHECKED gives a new subscription status CHECKED.
                if ((subscription.getImportStatus() == null) && (importedLocation.getStatus() != null))
                {
                    ImportedLocationStatus status = importedLocation.getStatus();
                    switch (status)
                    {
                    case CHANGED:
                        subscription.setImportStatus(SubscriptionImportStatus.CHANGED);
                        break;
                    case CHECKED:
                        subscription.setImportStatus(SubscriptionImportStatus.CHECKED);
                        break;
                    case NOTCHECKED:
                        subscription.setImportStatus(SubscriptionImportStatus.NOTCHECKED);
                        break;
                    // An imported location that is unchanged or removed means the subscription has
                    // no usable match, so it is marked NOMATCHING.
                    case NOTCHANGED:
                    case REMOVED:
                        subscription.setImportStatus(SubscriptionImportStatus.NOMATCHING);
                        break;
                    default:
                        break;
                    }
                }
                id++;
            }
        }

        // create address-editor
        hausIdMap = new HashMap<String, SubscriptionModel>();
        if (withAddressEditor)
        {
            // The logged count is the number of subscriptions, which can be larger than the number
            // of address keys queried below.
            LOGGER.info("qualify " + subscriptionModels.size() + " addresses with google api");
            for (LogisticQualifiedLocationDto key : subscriptionMap.keySet())
            {
                // Asks the street-net service for up to 3 candidate locations per key using the
                // Nominatim qualifier. This runs one remote call per key, inside the constructor.
                List<LogisticQualifiedLocationDto> qualifiedLocations = new ArrayList<LogisticQualifiedLocationDto>(getModelEnviroment().getAllCaller().getStreetNetCaller()
                        .searchAddressWithQualifiersParameterized(key, 3, new LocationQualifierDescriptorDto[] { new NominatimLocationQualifierDescriptorDto() }));
                for (LogisticQualifiedLocationDto qualifiedLocation : qualifiedLocations)
                {
                    // Scores each returned candidate against the original key with the given
                    // weights. The scores are stored on the candidate objects.
                    qualifiedLocation.setMatching(SearchEvaluation.matching(key, qualifiedLocation, 100, new SearchEvaluationWeights()));
                }
            }
            // Fills the address tab only when it is kept. When the address editor is off, tab 0
            // (the address list added first in createTopPanel) is removed, leaving only the
            // subscription list.
            fillAddressTable();
        }
        else
        {
            tabbedPane.remove(0);
        }
        // The subscription table is filled in both cases, since it is the tab that is always
        // shown.
        fillSubscriptionTable();
    }

    /**
     * Deletes the marked rows, writes confirmed addresses, coordinates and information texts into
     * the imported locations, then finishes and stores the transaction. Returns null on success
     * and otherwise a message for the user. A null result makes the save button close the editor.
     */
    private String storeSubscriptions()
    {
        // Stops before writing anything when the user declines the deletion or a deletion fails.
        if (!deleteSubcriptions())
        {
            return "Die ausgewählten Abonennten können nicht gelöscht werden";
        }

        // Finds the table row that shows this key by comparing the key stored in column 0, and
        // reads that row's information text. A key whose row was just deleted finds no row, so its
        // information is taken as empty.
        for (LogisticQualifiedLocationDto qualifiedLocation : subscriptionMap.keySet())
        {
            Object valueInfo = null;
            for (int row = 0; row < subscriptionTable.getRowCount(); row++)
            {
                // Column 0 holds a Tupel of Integer and DTO. Because generics are erased, only
                // getElement2 matters here, and the cast to Tupel with a String type argument
                // elsewhere reads the same cell.
                LogisticQualifiedLocationDto dto = ((Tupel<Integer, LogisticQualifiedLocationDto>) subscriptionTable.getValueAt(row, 0)).getElement2();
                if (dto.equals(qualifiedLocation))
                {
                    valueInfo = subscriptionTable.getValueAt(row, COLOFINFO);
                }
            }

            for (ImportedLocationModel importedLocation : subscriptionMap.get(qualifiedLocation).getElement2())
            {
                // Only keys whose matching is exactly 100 write their address and coordinate back.
                // A key at 99.5, or one whose matching failed to parse in store, keeps the
                // imported location unchanged apart from the information text below.
                if ((qualifiedLocation.getMatching() != null) && (qualifiedLocation.getMatching().equals(100d)))
                {

                    // The address is copied only when the editor allows address changes and
                    // LocationModelUtil reports a difference. This avoids recording unneeded
                    // setter calls in the transaction.
                    if (addressModifiable && LocationModelUtil.changedAddress(new ImportedLocationWrapper(importedLocation), qualifiedLocation))
                    {
                        importedLocation.setCountry(qualifiedLocation.getCountry());
                        importedLocation.setCity(qualifiedLocation.getCity());
                        importedLocation.setPostcode(qualifiedLocation.getPostcode());
                        importedLocation.setStreet(qualifiedLocation.getStreet());
                        importedLocation.setHousenumber(qualifiedLocation.getHousenumber());
                        importedLocation.setHousenumberExtension(qualifiedLocation.getExtension());
                    }

                    ImmutablePointDto geom = qualifiedLocation.getGeom();
                    // A null or null-point geometry is ignored. A point counts as different only
                    // if it differs at tolerance 0.0, so any shift at all replaces the stored
                    // location.
                    if ((geom != null) && !GeoUtil.isNullPoint(geom.getGeoObject()))
                    {
                        if (!GeoUtil.areSamePoints(geom.getGeoObject(), importedLocation.getGeoLocation(), 0.0d))
                        {
                            importedLocation.setGeoLocation(geom.getGeoObject());

                            // A location that was untouched or had no status moves to NOTCHECKED
                            // when its coordinate changes. Every subscription of the group
                            // follows, so the moved point shows up as needing a check. Locations
                            // that are already CHECKED or CHANGED keep their status.
                            if ((importedLocation.getStatus() == null) || (importedLocation.getStatus() == ImportedLocationStatus.NOTCHANGED))
                            {
                                importedLocation.setStatus(ImportedLocationStatus.NOTCHECKED);
                                for (SubscriptionModel sub : subscriptionMap.get(qualifiedLocation).getElement1())
                                {
                                    sub.setImportStatus(SubscriptionImportStatus.NOTCHECKED);
                                }
                            }
                        }
                    }
                }

                // Null and blank are treated alike, and both sides are trimmed. For example, a
                // null old value and an empty cell give "" on both sides and cause no write, while
                // "abc" against "abc " also causes no write.
                String oldInfo = importedLocation.getInformation() == null ? "" : importedLocation.getInformation().trim();
                String newInfo = valueInfo == null ? "" : valueInfo.toString().trim();
                if (!oldInfo.equals(newInfo))
                {
                    importedLocation.setInformation(newInfo);
                }
            }
        }

        String error = null;
        UndoManager undoManager = getModelEnviroment().getUndoManager();
        // mark changed imported locations with the login user
        UserModel loginUser = ModelEnviroment.getUserInformation().getUserModel();
        // Only imported locations that the undo manager has recorded as changed in the current
        // transaction get the login user. This must happen before finishTransaction so that these
        // setter calls belong to the same transaction.
        Collection<ImportedLocationModel> changedImportedLocations = undoManager.getChangedObjects(ImportedLocationModel.class);
        for (ImportedLocationModel il : changedImportedLocations)
        {
            il.setLoginUser(loginUser);
        }
        undoManager.finishTransaction("Speichern der Abonennten");

        try
        {
            // If validation fails, the stored work is rolled back and the exception text is
            // returned, so the caller shows it instead of closing.
            undoManager.storeTransactions();
        }
        catch (ValidateException e)
        {
            undoManager.rollbackTransaction();
            error = e.getMessage();
        }
        return error;
    }

    /**
     * Deletes every subscription of every row whose delete box is ticked, after a yes/no
     * confirmation. Returns true when nothing is marked or all deletions succeed. Returns false
     * when the user declines or a deletion throws.
     */
    private boolean deleteSubcriptions()
    {
        // Each entry pairs a row index with the subscriptions of that row's group. Rows are read
        // from the model, and the key comes from column 0 of the table.
        List<Tupel<Integer, Collection<SubscriptionModel>>> forDelete = new LinkedList<Tupel<Integer, Collection<SubscriptionModel>>>();
        for (int row = 0; row < subscriptionTableModel.getRowCount(); row++)
        {
            Boolean delete = (Boolean) subscriptionTableModel.getValueAt(row, COLOFDELETE);
            if (delete != null && delete)
            {
                // The key read from column 0 selects the group in subscriptionMap whose
                // subscriptions are deleted.
                Tupel<String, LogisticQualifiedLocationDto> valueAt = (Tupel<String, LogisticQualifiedLocationDto>) subscriptionTable.getValueAt(row, 0);
                Tupel<Collection<SubscriptionModel>, Collection<ImportedLocationModel>> tupel = subscriptionMap.get(valueAt.getElement2());
                forDelete.add(new Tupel<Integer, Collection<SubscriptionModel>>(row, tupel.getElement1()));
            }
        }
        if (forDelete.size() == 0)
        {
            return true;
        }
        else
        {
            // Rows are removed from the highest index down so that earlier indices stay valid. For
            // example, with rows 2 and 5 marked, row 5 is removed first, and row 2 still points at
            // the right row.
            Collections.reverse(forDelete);
        }

        // Any answer other than YES, including closing the dialog, cancels the whole save.
        int d = JOptionPane.showConfirmDialog(this, "Alle markierten Abonennten werden gelöscht. Wollen Sie es fortsetzen?", ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.default.confirm"), JOptionPane.YES_NO_OPTION);

        switch (d)
        {
        case JOptionPane.YES_OPTION:
            break;
        default:
            return false;
        }
        UndoManager undoManager = getModelEnviroment().getUndoManager();
        // The deletions run inside a further transaction opened on the same undo manager.
        undoManager.startTransaction();

        for (Tupel<Integer, Collection<SubscriptionModel>> tupel : forDelete)
        {
            try
            {
                for (SubscriptionModel subscription : tupel.getElement2())
                {
                    SubscriptionModelUtil.deleteSubscription(subscription, getModelEnviroment());
                }

                // A row is removed only after all of its subscriptions were deleted without an
                // exception.
                subscriptionTableModel.removeRow(tupel.getElement1());
            }
            catch (Exception e)
            {
                Image image;
                try
                {
                    image = ImageIO.read(ImportSubscriptionEditorGui.class.getResourceAsStream("/images/pepper.png"));
                }
                catch (IOException ioEx)
                {
                    // A missing or unreadable icon resource turns into an unchecked exception
                    // instead of showing the dialog.
                    throw new RuntimeException(ioEx);
                }
                ExceptionMessageDialog exceptionMessageDialog = new ExceptionMessageDialog(SwingUtils.findWindowParent(this), e, image);
                exceptionMessageDialog.setVisible(true);
                return false;
            }
        }
        return true;
    }

    /**
     * Imports one parcel per subscription in subscriptionMap, then attaches each newly created
     * parcel to its subscription's current customer location and sets the import status. Returns
     * an empty string on success, and otherwise the error text, which the caller tests with
     * isEmpty.
     */
    protected String storeParcels() throws UnsupportedEncodingException
    {
        ImportCaller importCaller = getModelEnviroment().getAllCaller().getImportCaller();
        StreetNetCaller streetNetCaller = getModelEnviroment().getAllCaller().getStreetNetCaller();

        // A HashSet, so locations that compare equal are imported once. The initial capacity of 1
        // only affects allocation.
        Collection<LogisticQualifiedLocationDto> locations = new HashSet<LogisticQualifiedLocationDto>(1);
        String houseId = null;
        // Gathering into a set means a subscription is handled once even if it appears in more
        // than one group.
        Set<SubscriptionModel> subscriptions = new HashSet<SubscriptionModel>();
        for (Tupel<Collection<SubscriptionModel>, Collection<ImportedLocationModel>> tupel : subscriptionMap.values())
        {
            subscriptions.addAll(tupel.getElement1());
        }

        for (SubscriptionModel subscription : subscriptions)
        {
            // Each subscription gets a new import key for a real parcel.
            houseId = streetNetCaller.generateImportParcelKey(ParcelType.REAL);

            // Every subscription in the map had a customer location with an imported location on
            // its parcel when the constructor ran, which this chain relies on.
            LocationWrapper wrapper = new ImportedLocationWrapper(getImportedLocation(getModelEnviroment(), getCustomerLocation(subscription).getParcel()));
            LogisticLocationDto<Long> locationDto = new LogisticLocationDto<Long>(0L);
            LogisticTourDtoUtil.fillValues(wrapper, 0L, null, locationDto, null);
            LogisticQualifiedLocationDto location = new LogisticQualifiedLocationDto(locationDto);
            location.setInternalId(houseId);
            // The matching value of the subscription's group travels with the location into the
            // import request.
            location.setMatching(getBestMatching(subscription));

            locations.add(location);
            // The generated key is both the location's internal id and the lookup key used when
            // the import result comes back.
            hausIdMap.put(houseId, subscription);
        }

        ParcelImportDto parcelImportDto = ImportUtil.createParcelImportDto(locations);
        // A null import DTO is reported as a settings error in the client properties, and nothing
        // is imported.
        if (parcelImportDto == null)
        {
            LOGGER.info("importer.houseId.length or importer.houseId.prefix is incorrent");
            return "Fehler: Einstellung in Client-Properties";
        }

        StringBuilder error = new StringBuilder();
        try
        {
        	// The result is cast to ParcelImportResultDto, so this relies on the import caller
        	// returning that type for a parcel import.
        	ResultDto result = importCaller.importParcels(parcelImportDto);
        	ParcelImportResultDto parcelImportResult = (ParcelImportResultDto) result;
            SortedSet<String> parcelIds = parcelImportResult.getNews();
            for (String parcelId : parcelIds)
            {
                ParcelModel parcel = streetNetCaller.fetchParcelByImportKey(parcelId);
                // The fetched parcel's import key must equal one of the keys generated above for
                // the subscription to be found in hausIdMap.
                SubscriptionModel subscription = hausIdMap.get(parcel.getImportKey());
                getCustomerLocation(subscription).setParcel(parcel);

                // getBestMatching unboxes to a double, so only an exact 100 gives NOTCHECKED.
                // Anything lower, including the default 0 when there is no matching, gives
                // NOMATCHING.
                if (getBestMatching(subscription) == 100.0)
                {
                    subscription.setImportStatus(SubscriptionImportStatus.NOTCHECKED);
                }
                else
                {
                    subscription.setImportStatus(SubscriptionImportStatus.NOMATCHING);
                }
            }

            // Errors the server reports in a result that otherwise succeeded are appended after
            // the parcels that were created have already been attached.
            ErrorMessages errorMessages = parcelImportResult.getErrorMessages();
            if (errorMessages.hasErrors())
            {
                error.append("Fehler:\n");
                error.append(ModelEnviroment.getMessageResolver().resolveMessages(errorMessages, "\n"));
            }
        }
        catch (ClientImportException e)
        {
            // The server's resolved messages are preferred, and the plain exception text is used
            // only when there are no messages.
            LOGGER.warn(e.getMessage(), e);
            ErrorMessages errorMessages = e.getErrorMessages();
            if ((errorMessages != null) && errorMessages.hasErrors())
            {
                error.append(ModelEnviroment.getMessageResolver().resolveMessages(errorMessages, "\n"));
            }
            else
            {
                error.append(e.getMessage());
            }
        }

        return error.toString();
    }

    /**
     * Builds both tabs, their tables, listeners and buttons. It assigns tabbedPane, the two table
     * models and both tables, which the constructor and every fill method then use.
     */
    @Override
    protected JTabbedPane createTopPanel(JPanel undoManagerPane)
    {
        tabbedPane = new JTabbedPane(JTabbedPane.TOP);
        // save-buttons
        JButton subscriptionSaveButton = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessages(
                CollectionUtil.buildArrayList("messages.default.save", "messages.default.and", "messages.default.close"), new String[0]))
        {
            private static final long serialVersionUID = 8828360661798978952L;
            @Override
            public void actionPerformed(ActionEvent e) 
            {
                // Only a null result closes the editor. Any message is shown next to the
                // subscription table, and the editor stays open with the transaction still active
                // or rolled back.
                String error = storeSubscriptions();
                if (error != null)
                {
                    ErrorMessagesDialog.createAndShow(error, subscriptionTable);
                }
                else
                {
                    doClosing();
                }
            }
        });

        JButton parcelSaveButton = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessages(
                CollectionUtil.buildArrayList("messages.default.save", "messages.default.and", "messages.default.close"), new String[0]))
        {
            private static final long serialVersionUID = 7997838507322056329L;

            @Override
            public void actionPerformed(ActionEvent event)
            {
                String error = null;
                try
                {
                    // An empty string counts as success as well as null, because storeParcels
                    // returns the builder's text even when nothing went wrong.
                    error = storeParcels();
                }
                catch (UnsupportedEncodingException e)
                {
                    error = e.getLocalizedMessage();
                }

                if (error != null && !error.isEmpty())
                {
                    ErrorMessagesDialog.createAndShow(error, addressTable);
                }
                else
                {
                    // On success the address tab (index 0) is removed and the edit fields are
                    // cleared, and the subscription tab stays open.
                    tabbedPane.removeTabAt(0);
                    clearAddress();
                }
            }
        });

        // table parcels
        addressTableModel = new EditableCellTableModel((Object[][]) null, createParcelColumnHeader())
        {
            private static final long serialVersionUID = 4291773693703644117L;

            @Override
            protected int[] getEditableColumns()
            {
                // Indices that EditableCellTableModel treats as editable in the address table. Of
                // these, only 1 lies within its eight columns.
                return new int[] { 1, COLOFEDITOR, COLOFINFO, COLOFPROCESS, COLOFDELETE, COLOFSTATUS, 13, 14, 15, 16, 17, 18, 19, 20 };
            }
        };

        addressTable = new JTable(addressTableModel);
        setParcelTableStyle(addressTable);
        addressTable.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Clicking an address row loads the key stored in the subscription table's column 0 at the
        // same row index into the edit fields.
        addressTable.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                int selectedRow = addressTable.getSelectedRow();
                if (selectedRow > -1)
                {
                    Tupel<String, LogisticQualifiedLocationDto> selected = (Tupel<String, LogisticQualifiedLocationDto>) subscriptionTable.getValueAt(selectedRow, 0);
                    selectedLocation = selected.getElement2();
                    fillAddress();
                }
            }
        });

        JPanel parcelPanel = new JPanel(new BorderLayout());
        parcelPanel.add(new JScrollPane(addressTable), BorderLayout.CENTER);

        JPanel parcelButtonPanel = new JPanel();
        parcelButtonPanel.add(parcelSaveButton);

        // Cancel closes the editor through doClosing, which rolls back the open transaction.
        parcelButtonPanel.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.cancel"))
        {
            private static final long serialVersionUID = 4879922383719130422L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                doClosing();
            }
        }));

        parcelPanel.add(parcelButtonPanel, BorderLayout.SOUTH);
        // This tab is added first, so index 0 refers to it in the constructor and after a parcel
        // save.
        tabbedPane.addTab("Gebäude-Liste", parcelPanel);

        // table subscription
        subscriptionTableModel = new EditableCellTableModel((Object[][]) null, createSubscriptionColumnHeader());

        // This model is replaced in fillSubscriptionTable by setDataVector. The table and its
        // listeners stay the same.
        subscriptionTable = new JTable(subscriptionTableModel)
        {
            private static final long serialVersionUID = -1137983188375789962L;

            // Reporting Boolean for the three flag columns makes JTable render and edit them as
            // checkboxes.
            @Override
            public Class<?> getColumnClass(int column)
            {
                switch (column)
                {
                case 0:
                    return Integer.class;
                case COLOFPROCESS:
                case COLOFDELETE:
                case COLOFSTATUS:
                    return Boolean.class;

                default:
                    return super.getColumnClass(column);
                }
            }
        };

        // Keeps the three checkbox columns exclusive within a row. When one of them becomes true,
        // the other two are set false. For example, ticking delete in row 3 clears process and
        // status in row 3.
        subscriptionTable.getModel().addTableModelListener(new TableModelListener()
        {
            @Override
            public void tableChanged(TableModelEvent e)
            {
                int firstRow = e.getFirstRow();
                // Only single-row cell updates are handled. The events from setDataVector and the
                // bulk changes are skipped.
                if (e.getType() == TableModelEvent.UPDATE && firstRow == e.getLastRow())
                {
                    int row = firstRow;
                    int col = e.getColumn();
                    Boolean value = null;
                    int oCol1, oCol2;
                    oCol1 = oCol2 = -1;
                    switch (col)
                    {
                    case COLOFPROCESS:
                        oCol1 = COLOFDELETE;
                        oCol2 = COLOFSTATUS;
                        break;
                    case COLOFDELETE:
                        oCol1 = COLOFPROCESS;
                        oCol2 = COLOFSTATUS;
                        break;
                    case COLOFSTATUS:
                        oCol1 = COLOFPROCESS;
                        oCol2 = COLOFDELETE;
                        break;

                    default:
                        break;
                    }

                    if (oCol1 >= 0 && oCol2 >= 0)
                    {
                        // A null cell counts as unchecked. Only a true value clears the other two
                        // columns.
                        value = (Boolean) subscriptionTable.getValueAt(row, col);
                        if (value == null)
                        {
                            value = false;
                        }

                        if (value != null && value)
                        {
                            // These setValueAt calls fire this listener again with false values,
                            // which change nothing, so the chain stops after one level.
                            subscriptionTable.setValueAt(false, row, oCol1);
                            subscriptionTable.setValueAt(false, row, oCol2);
                        }
                    }
                }
            }
        });
        setSubscriptionTableStyle(subscriptionTable);
        subscriptionTable.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Single selection means getSelectedRow names the one row the user just clicked.
        subscriptionTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A selection in one of the three flag columns toggles that flag through the update
        // methods, which also write the models. Other columns only load the address.
        subscriptionTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                int selectedRow = subscriptionTable.getSelectedRow();
                if (selectedRow > -1)
                {
                    Tupel<String, LogisticQualifiedLocationDto> selected = (Tupel<String, LogisticQualifiedLocationDto>) subscriptionTable.getValueAt(selectedRow, 0);
                    selectedLocation = selected.getElement2();
                    fillAddress();

                    // The selected column decides the action. This works because cell selection
                    // was turned off, while the column model still reports the clicked column.
                    int selectedCol = subscriptionTable.getSelectedColumn();
                    if (selectedCol == COLOFSTATUS)
                    {
                        updateImportLocationStatus(selectedRow, selected.getElement2());
                    }
                    else if (selectedCol == COLOFPROCESS)
                    {
                        updateImportLocationlProcess(selectedRow, selected.getElement2());
                    }
                    else if (selectedCol == COLOFDELETE)
                    {
                        updateLocationDelete(selectedRow);
                    }
                }
                // Clearing the selection right away lets a second click on the same cell fire
                // another selection event, which toggles the flag back. The event that the
                // clearing itself fires has row -1 and does nothing.
                subscriptionTable.clearSelection();
            }
        });

        // Loads the clicked row into the edit fields. When the selection listener has already
        // cleared the selection, getSelectedRow is -1 and nothing happens.
        subscriptionTable.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                int selectedRow = subscriptionTable.getSelectedRow();
                if (selectedRow > -1)
                {
                    Tupel<String, LogisticQualifiedLocationDto> selected = (Tupel<String, LogisticQualifiedLocationDto>) subscriptionTable.getValueAt(selectedRow, 0);
                    selectedLocation = selected.getElement2();
                    fillAddress();
                }
            }
        });

        JPanel subscriptionPanel = new JPanel(new BorderLayout());
        subscriptionPanel.add(new JScrollPane(subscriptionTable), BorderLayout.CENTER);

        JPanel subscriptionButtonPanel = new JPanel(new BorderLayout());

        JPanel subscriptionButtonPaneLeft = new JPanel(new FlowLayout());
        // The paste-coordinate button comes from the superclass and fills the coordinate used by
        // store.
        subscriptionButtonPaneLeft.add(createPasteCoordinateButton());
        subscriptionButtonPanel.add(subscriptionButtonPaneLeft, BorderLayout.WEST);

        JPanel subscriptionButtonPaneRight = new JPanel(new FlowLayout());
        subscriptionButtonPaneRight.add(subscriptionSaveButton);
        subscriptionButtonPaneRight.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.cancel"))
        {
            private static final long serialVersionUID = 4879922383719130422L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                doClosing();
            }
        }));
        subscriptionButtonPanel.add(subscriptionButtonPaneRight, BorderLayout.EAST);

        subscriptionPanel.add(subscriptionButtonPanel, BorderLayout.SOUTH);
        // Added after the address tab, so this tab is index 1 while the address tab exists and
        // index 0 after it is removed.
        tabbedPane.addTab("Abonnenten-Liste", subscriptionPanel);
        // The tabs keep a minimum of 700 by 500 pixels inside the editor layout.
        tabbedPane.setMinimumSize(new Dimension(700, 500));

        return tabbedPane;
    }

    /**
     * Flips the delete flag of the row. The cast relies on the cell holding a Boolean, which
     * createSubscriptionRowData always sets to false.
     */
    private void updateLocationDelete(int row)
    {
        Object o = subscriptionTable.getValueAt(row, COLOFDELETE);

        if (!(Boolean) o)
        {
            subscriptionTable.setValueAt(Boolean.TRUE, row, COLOFDELETE);
        }
        else
        {
            subscriptionTable.setValueAt(Boolean.FALSE, row, COLOFDELETE);
        }
        // Repaints within 10 milliseconds so that the toggled checkbox shows at once.
        subscriptionTable.repaint(10);
    }

    /**
     * Flips the in-progress flag of a row and pushes the change to every imported location and
     * subscription of that row's group.
     */
    private void updateImportLocationlProcess(int row, LogisticQualifiedLocationDto locationDto)
    {
        Tupel<Collection<SubscriptionModel>, Collection<ImportedLocationModel>> tupel = subscriptionMap.get(locationDto);

        SubscriptionImportStatus subscriptionImportStatus = null;
        ImportedLocationProcess process = null;
        ImportedLocationStatus status = null;
        Object o = subscriptionTable.getValueAt(row, COLOFPROCESS);

        // Turning it on sets process INPROGRESS and resets the location and subscription statuses
        // to NOTCHECKED. Because the setValueAt fires the model listener, the status and delete
        // boxes of the row are cleared as well.
        if (!(Boolean) o)
        {
            process = ImportedLocationProcess.INPROGRESS;
            subscriptionTable.setValueAt(Boolean.TRUE, row, COLOFPROCESS);

            status = ImportedLocationStatus.NOTCHECKED;
            subscriptionImportStatus = SubscriptionImportStatus.NOTCHECKED;
        }
        else
        {
            // Turning it off sets only process OPEN. The statuses stay as they are, since status
            // and subscriptionImportStatus remain null.
            process = ImportedLocationProcess.OPEN;
            subscriptionTable.setValueAt(Boolean.FALSE, row, COLOFPROCESS);
        }

        // A null process or status means "leave unchanged", so the loops write only what the
        // branch above decided.
        for (ImportedLocationModel il : tupel.getElement2())
        {
            if (process != null)
            {
                il.setProcess(process);
            }
            if (status != null)
            {
                il.setStatus(status);
            }
        }
        for (SubscriptionModel sub : tupel.getElement1())
        {
            if (subscriptionImportStatus != null)
            {
                sub.setImportStatus(subscriptionImportStatus);
            }
        }
        subscriptionTable.repaint(10);
    }

    /**
     * fill the Status of the subscription if you changed this object
     */
    private void updateImportLocationStatus(int row, LogisticQualifiedLocationDto locationDto)
    {
        // Flips the take-over flag of a row and sets the statuses of every imported location and
        // subscription in the group. The location key must have a geometry, because its point is
        // tested right away.
        Tupel<Collection<SubscriptionModel>, Collection<ImportedLocationModel>> tupel = subscriptionMap.get(locationDto);
        SubscriptionImportStatus subscriptionImportStatus = null;
        ImportedLocationProcess process = null;
        ImportedLocationStatus status = null;
        Object o = subscriptionTable.getValueAt(row, COLOFSTATUS);

        // A location with a real point may be toggled. One that GeoUtil reports as a null point is
        // forced back to unchecked with a warning.
        if (!GeoUtil.isNullPoint(locationDto.getGeom().getGeoObject()))
        {
            if ((Boolean) o)
            {
                status = ImportedLocationStatus.NOTCHECKED;
                subscriptionTable.setValueAt(Boolean.FALSE, row, COLOFSTATUS);
                subscriptionImportStatus = SubscriptionImportStatus.NOTCHECKED;
            }
            else
            {
                // Checking sets CHECKED and process OPEN. Setting the box true also fires the
                // model listener, which clears the row's process and delete boxes, so the table
                // matches the OPEN process.
                status = ImportedLocationStatus.CHECKED;
                subscriptionTable.setValueAt(Boolean.TRUE, row, COLOFSTATUS);
                process = ImportedLocationProcess.OPEN;
                subscriptionImportStatus = SubscriptionImportStatus.CHECKED;
            }
        }
        else
        {
            // Without a coordinate the group is marked NOTCHANGED/NOMATCHING even if it was
            // CHECKED before, and the box stays unticked.
            status = ImportedLocationStatus.NOTCHANGED;
            subscriptionTable.setValueAt(Boolean.FALSE, row, COLOFSTATUS);
            subscriptionImportStatus = SubscriptionImportStatus.NOMATCHING;
            JOptionPane.showMessageDialog(this, "Das Abonnement hat noch keine Koordinate.", "", JOptionPane.WARNING_MESSAGE);
        }

        // Applies to every imported location and every subscription of the group, not only to the
        // clicked one.
        for (ImportedLocationModel il : tupel.getElement2())
        {
            if (process != null)
            {
                il.setProcess(process);
            }
            if (status != null)
            {
                il.setStatus(status);
            }
        }
        for (SubscriptionModel sub : tupel.getElement1())
        {
            if (subscriptionImportStatus != null)
            {
                sub.setImportStatus(subscriptionImportStatus);
            }
        }
        subscriptionTable.repaint(10);
    }

    /**
     * Does nothing here, so the rows keep the insertion order of subscriptionMap.
     */
    @Override
    protected void sortAndFilter()
    {
    }

    /**
     * Does nothing here. A coordinate found on the map is applied only when store runs.
     */
    @Override
    protected void doAfterFindingCoordinate(ImmutablePoint point)
    {
    }

    /**
     * Copies selectedLocation into the edit fields and the map pane. It must be called only after
     * selectedLocation has been set, since its fields are read directly.
     */
    protected void fillAddress()
    {
        // Clearing first ensures that fields left blank by a location with null parts do not keep
        // text from the previous row.
        clearAddress();
        LogisticQualifiedLocationDto location = selectedLocation;

        // The country is shown as its two-letter ISO code, or empty when it is unset.
        country.setText(FormUtil.getStringDisplay(location.getCountry() == null ? "" : location.getCountry().getIso3166_2()));
        city.setText(FormUtil.getStringDisplay(location.getCity()));
        postcode.setText(FormUtil.getStringDisplay(location.getPostcode()));
        street.setText(FormUtil.getStringDisplay(location.getStreet()));
        housenumber.setText(FormUtil.getStringDisplay(location.getHousenumber()));
        housenumberExtension.setText(FormUtil.getStringDisplay(location.getExtension()));

        // Without a geometry the map coordinate is cleared, and the X/Y fields keep the values
        // cleared above.
        if (location.getGeom() != null)
        {
            coordinateEditorMapPane.setCoordinate(location.getGeom().getGeoObject().getCoordinate(), true);
            coordinateEditorMapPane.gotoCoordinate();
            // X and Y are read back from the map after gotoCoordinate, so the fields hold the
            // map's coordinate. store later compares against these values.
            Coordinate c = coordinateEditorMapPane.getCoordinateOnMap();
            coordinateX.setValue(c.getX());
            coordinateY.setValue(c.getY());
        }
        else
        {
            coordinateEditorMapPane.setCoordinate(null, true);
        }
        coordinateEditorMapPane.getNavigatorPanel().repaint(10);
    }

    /**
     * Applies the edited address and coordinate to the selected location and refreshes the tables.
     */
    @Override
    protected void store()
    {
        // Opens a further transaction on the same undo manager before the selected location is
        // changed.
        UndoManager undoManager = getModelEnviroment().getUndoManager();
        undoManager.startTransaction();

        // Nothing is written without a selected row and a coordinate. The tables are refreshed in
        // any case.
        if (selectedLocation != null && coordinate != null)
        {
            LogisticQualifiedLocationDto location = selectedLocation;
            // The text fields are written into the key object itself, so the same object in
            // subscriptionMap and both tables changes.
            if (addressModifiable)
            {
                location.setCountry(country.getText());
                location.setCity(city.getText());
                location.setPostcode(postcode.getText());
                location.setStreet(street.getText());
                location.setHousenumber(housenumber.getText());
                location.setExtension(housenumberExtension.getText());
            }

            // Unparseable or empty text leaves matchingValue null. For example, "87.5" gives 87.5,
            // while "" gives null, which the address table then shows as 0.0 and getBestMatching
            // treats as 0.
            Double matchingValue = null;
            try
            {
                matchingValue = Double.parseDouble(matching.getText());
            }
            catch (Exception e)
            {
            }

            // Only a real point is stored. A null point keeps the old geometry and matching.
            ImmutablePoint point = ImmutableGeoObjectFactory.createImmutablePoint(coordinate);
            if (!GeoUtil.isNullPoint(point))
            {
                Double currentX = (Double) coordinateX.getValue();
                Double currentY = (Double) coordinateY.getValue();
                // The coordinate is applied only when the X/Y fields equal it exactly, that is,
                // after it was taken over into the fields. Otherwise the user is asked to take
                // over the right coordinate, and the matching is not written either.
                if ((currentX != null && currentX.equals(coordinate.getX())) && (currentY != null && currentY.equals(coordinate.getY())))
                {
                    location.setGeom(ImmutablePointDto.create(point));
                    location.setMatching(matchingValue);
                }
                else
                {
                    JOptionPane.showMessageDialog(getParent(), "Bitte die richtige Koordinate übernehmen");
                }
            }
        }

        // Both tables are rebuilt from the keys so that the edited address and matching show at
        // once.
        fillAddressTable();
        fillSubscriptionTable();

        addressTable.repaint(10);
        subscriptionTable.repaint(20);
        tabbedPane.repaint(30);
    }

    /**
     * Rebuilds the address table from the current keys in map order.
     */
    private void fillAddressTable()
    {
        // setDataVector replaces the columns, which drops their widths and renderers, so the style
        // is applied again right after.
        addressTableModel.setDataVector(createAddressDataVector(subscriptionMap.keySet()), createParcelColumnHeader());
        addressTableModel.fireTableDataChanged();
        setParcelTableStyle(addressTable);
    }

    /**
     * Rows follow the iteration order of the key set, with row numbers starting at 1.
     */
    private String[][] createAddressDataVector(Set<LogisticQualifiedLocationDto> addressSet)
    {
        String[][] dataVector = new String[addressSet.size()][SIZEOFADDRESSCOLS];
        int row = 0;
        for (LogisticQualifiedLocationDto dto : addressSet)
        {
            dataVector[row] = createAddressRowData(dto, row);
            row++;
        }
        return dataVector;
    }

    /**
     * A null DTO gives a row of nulls. Otherwise the matching column shows "0.0" when no matching
     * is set, for example 87.5 shows as "87.5".
     */
    private String[] createAddressRowData(LogisticQualifiedLocationDto dto, int row)
    {
        String[] rowData = new String[SIZEOFADDRESSCOLS];
        if (dto == null)
        {
            return rowData;
        }

        rowData[0] = String.valueOf(row + 1);
        rowData[1] = dto.getCountry() == null ? "" : dto.getCountry().getIso3166_2();
        rowData[2] = dto.getCity();
        rowData[3] = dto.getPostcode();
        rowData[4] = dto.getStreet();
        rowData[5] = dto.getHousenumber();
        rowData[6] = dto.getExtension();
        rowData[COLOFMATCHING] = String.valueOf(dto.getMatching() == null ? 0.0 : dto.getMatching());

        return rowData;
    }

    /**
     * Sets fixed widths for columns 0 to 7 and gives every column the multi-line header and the
     * location cell renderer.
     */
    @SuppressWarnings("serial")
    private void setParcelTableStyle(JTable parcelTable)
    {
        parcelTable.getColumnModel().getColumn(0).setPreferredWidth(20);
        parcelTable.getColumnModel().getColumn(1).setPreferredWidth(50);
        parcelTable.getColumnModel().getColumn(2).setPreferredWidth(100);
        parcelTable.getColumnModel().getColumn(3).setPreferredWidth(50);
        parcelTable.getColumnModel().getColumn(4).setPreferredWidth(100);
        parcelTable.getColumnModel().getColumn(5).setPreferredWidth(50);
        parcelTable.getColumnModel().getColumn(6).setPreferredWidth(50);

        parcelTable.getColumnModel().getColumn(COLOFMATCHING).setPreferredWidth(100);

        MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer();
        Enumeration<TableColumn> enumeration = parcelTable.getColumnModel().getColumns();
        while (enumeration.hasMoreElements())
        {
            TableColumn tableColumn = enumeration.nextElement();
            tableColumn.setHeaderRenderer(headerRenderer);
            tableColumn.setCellRenderer(new ImportLocationTableCellRenderer<Object>(null)
            {

                // The address table never highlights a row as selected, unlike the subscription
                // table.
                protected boolean isSelected(int row, int col)
                {
                    return false;
                }
            });
        }
        // Together with the renderers above, cell selection is off, and rows are 40 pixels high to
        // fit multi-line content.
        parcelTable.setCellSelectionEnabled(false);
        parcelTable.setRowHeight(40);
        parcelTable.setRowMargin(5);
    }

    /**
     * Header texts for the eight address columns. The number column is built here, and the others
     * go through the superclass's getFormattedString.
     */
    private String[] createParcelColumnHeader()
    {
        String[] columnHeader = new String[SIZEOFADDRESSCOLS];
        // The newline-separated text puts the "#" on the middle line of a multi-line header.
        columnHeader[0] = " \n#\n \n";
        columnHeader[1] = getFormattedString(ModelEnviroment.getMessageResolver().resolveMessage("address.country"));
        columnHeader[2] = getFormattedString(ModelEnviroment.getMessageResolver().resolveMessage("address.city"));
        columnHeader[3] = getFormattedString(ModelEnviroment.getMessageResolver().resolveMessage("address.postcode"));
        columnHeader[4] = getFormattedString(ModelEnviroment.getMessageResolver().resolveMessage("address.street"));
        columnHeader[5] = getFormattedString(ModelEnviroment.getMessageResolver().resolveMessage("address.housenumber"));
        columnHeader[6] = getFormattedString(ModelEnviroment.getMessageResolver().resolveMessage("address.housenumberExt"));

        columnHeader[COLOFMATCHING] = getFormattedString(ModelEnviroment.getMessageResolver().resolveMessage("address.matching"));

        return columnHeader;
    }

    /**
     * Rebuilds the subscription table from the keys, then re-applies its style and the per-row
     * user editors, since setDataVector recreates the columns and drops both.
     */
    private void fillSubscriptionTable()
    {
        subscriptionTableModel.setDataVector(createSubscriptionDataVector(subscriptionMap.keySet()), createSubscriptionColumnHeader());
        subscriptionTableModel.fireTableDataChanged();
        setSubscriptionTableStyle(subscriptionTable);
        addTableCellComponents();
    }

    /**
     * Installs one user combo-box editor on the editor column, with all users offered in every
     * row. The users are fetched once per rebuild.
     */
    private void addTableCellComponents()
    {
        UserCaller userCaller = getModelEnviroment().getAllCaller().getUserCaller();
        List<UserModel> allUsers = userCaller.getAllUsers();
        UserComboxCellEditor userEditor = new UserComboxCellEditor(subscriptionTable)
        {
            // Writes the chosen user to each imported location of the row's group, skipping those
            // that already have that user so that no unneeded setter call is recorded.
            @Override
            protected void afterChange(int row, UserModel user)
            {
                Tupel<Integer, LogisticQualifiedLocationDto> tupel = (Tupel<Integer, LogisticQualifiedLocationDto>) subscriptionTable.getValueAt(row, 0);
                Collection<ImportedLocationModel> ils = subscriptionMap.get(tupel.getElement2()).getElement2();
                for (ImportedLocationModel ip : ils)
                {
                    UserModel editorUser = ip == null ? null : ip.getEditorUser();
                    if (ip != null && (editorUser == null || !editorUser.equals(user)))
                    {
                        ip.setEditorUser(user);
                    }
                }
                subscriptionTable.repaint(10);
            }
        };

        // Each row gets the same full user list, registered row by row.
        for (int row = 0; row < subscriptionTable.getRowCount(); row++)
        {
            userEditor.setEditorAt(row, allUsers);
        }
        subscriptionTable.getColumnModel().getColumn(COLOFEDITOR).setCellEditor(userEditor);
    }

    /**
     * One row per key in map order, so the row index matches the address table's row for the same
     * key.
     */
    private Object[][] createSubscriptionDataVector(Set<LogisticQualifiedLocationDto> set)
    {
        Object[][] dataVector = new Object[set.size()][SIZEOFSUBSCRIPTIONCOLS];
        int row = 0;
        for (LogisticQualifiedLocationDto dto : set)
        {
            dataVector[row] = createSubscriptionRowData(dto, row);
            row++;
        }
        return dataVector;
    }

    /**
     * Joins the values of all subscriptions in the group with " / " per column and derives the
     * flag columns from the group's models. A null DTO gives an empty row.
     */
    private Object[] createSubscriptionRowData(LogisticQualifiedLocationDto dto, int row)
    {
        Object[] rowData = new Object[SIZEOFSUBSCRIPTIONCOLS];
        if (dto == null)
        {
            return rowData;
        }
        // The 1-based row number and the key travel together in column 0. Listeners read
        // getElement2, and the number is what the row shows.
        rowData[0] = new Tupel<Integer, LogisticQualifiedLocationDto>(row + 1, dto);
        Tupel<Collection<SubscriptionModel>, Collection<ImportedLocationModel>> tupel = subscriptionMap.get(dto);
        String number, name, lastName, firstName, areaName, layerName;
        number = name = lastName = firstName = areaName = layerName = "";

        // Iteration follows HashSet order, so the order of the joined names within a cell is not
        // fixed.
        for (SubscriptionModel subscription : tupel.getElement1())
        {
            CustomerModel customer = subscription.getCustomer();
            number += subscription.getSubscriptionNumber() + " / ";
            if (customer != null)
            {
                name += CustomerModelUtil.getName(customer) + " / ";
                lastName += customer.getLastName() + " / ";
                firstName += customer.getFirstName() + " / ";
            }
            // The area object is resolved for today's date with a temporary relation manager, each
            // time a row is built.
            AreaObjectModel areaObject = SubscriptionModelUtil.getAreaObject(subscription, new Date(), new TemporaryAreaObjectParcelRelationManager(getModelEnviroment()), true, true);
            if (areaObject != null)
            {
                areaName += areaObject.getShortcut() + " / ";
            }
            AreaLayerModel areaLayer = subscription.getAreaLayer();
            if (areaLayer != null)
            {
                layerName += areaLayer.getDisplayname() + " / ";
            }
        }
        // Cuts off the trailing " / ". For example, "A-1 / B-2 / " has its last "/" at index 10,
        // and substring(0, 9) gives "A-1 / B-2". A blank string is kept as it is.
        rowData[1] = StringUtil.isBlank(number) ? number : number.substring(0, number.lastIndexOf("/") - 1);
        rowData[2] = StringUtil.isBlank(name) ? name : name.substring(0, name.lastIndexOf("/") - 1);
        rowData[3] = StringUtil.isBlank(lastName) ? lastName : lastName.substring(0, lastName.lastIndexOf("/") - 1);
        rowData[4] = StringUtil.isBlank(firstName) ? firstName : firstName.substring(0, firstName.lastIndexOf("/") - 1);
        rowData[5] = StringUtil.isBlank(areaName) ? areaName : areaName.substring(0, areaName.lastIndexOf("/") - 1);
        rowData[6] = StringUtil.isBlank(layerName) ? layerName : layerName.substring(0, layerName.lastIndexOf("/") - 1);

        // The matching stays a Double or null here. The address table, by contrast, converts null
        // to "0.0".
        rowData[COLOFMATCHING] = dto.getMatching();

        UserModel editorUser = null;
        String info = null;
        // If several locations in the group have an editor user or information, the last non-null
        // value in set order wins.
        for (ImportedLocationModel il : tupel.getElement2())
        {
            if (il.getEditorUser() != null)
            {
                editorUser = il.getEditorUser();
            }
            if (il.getInformation() != null)
            {
                info = il.getInformation();
            }
        }
        rowData[COLOFEDITOR] = editorUser == null ? "" : editorUser.getName();
        rowData[COLOFINFO] = info;

        // The group counts as in progress only if the last non-null process seen is INPROGRESS,
        // with OPEN as the default.
        ImportedLocationProcess process = ImportedLocationProcess.OPEN;
        for (ImportedLocationModel il : tupel.getElement2())
        {
            if (il.getProcess() != null)
                process = il.getProcess();
        }

        // Defaults to NOMATCHING, and the last non-null subscription status in set order wins.
        SubscriptionImportStatus status = SubscriptionImportStatus.NOMATCHING;
        for (SubscriptionModel sub : tupel.getElement1())
        {
            if (sub.getImportStatus() != null)
            {
                status = sub.getImportStatus();
            }
        }

        rowData[COLOFPROCESS] = process == ImportedLocationProcess.INPROGRESS;
        // The delete flag starts unticked on every rebuild, so marks made before store refreshed
        // the table are lost.
        rowData[COLOFDELETE] = false;
        // The take-over box is ticked for CHECKED and for CHANGED. All other statuses leave it
        // unticked.
        rowData[COLOFSTATUS] = status == SubscriptionImportStatus.CHECKED || status == SubscriptionImportStatus.CHANGED;
        return rowData;
    }

    /**
     * Sets the column widths, renderers for the non-checkbox columns, and a header with a "select
     * all" checkbox over the delete column. The parameter shadows the field, so the inner code
     * names the field through the outer instance.
     */
    @SuppressWarnings("serial")
    private void setSubscriptionTableStyle(JTable subscriptionTable)
    {
        subscriptionTable.getColumnModel().getColumn(0).setPreferredWidth(20);
        subscriptionTable.getColumnModel().getColumn(1).setPreferredWidth(100);
        subscriptionTable.getColumnModel().getColumn(2).setPreferredWidth(100);
        subscriptionTable.getColumnModel().getColumn(3).setPreferredWidth(100);
        subscriptionTable.getColumnModel().getColumn(4).setPreferredWidth(200);

        subscriptionTable.getColumnModel().getColumn(5).setPreferredWidth(100);
        subscriptionTable.getColumnModel().getColumn(6).setPreferredWidth(100);

        subscriptionTable.getColumnModel().getColumn(COLOFMATCHING).setPreferredWidth(70);
        subscriptionTable.getColumnModel().getColumn(COLOFEDITOR).setPreferredWidth(50);
        subscriptionTable.getColumnModel().getColumn(COLOFINFO).setPreferredWidth(100);
        subscriptionTable.getColumnModel().getColumn(COLOFPROCESS).setPreferredWidth(30);
        subscriptionTable.getColumnModel().getColumn(COLOFDELETE).setPreferredWidth(30);
        subscriptionTable.getColumnModel().getColumn(COLOFSTATUS).setPreferredWidth(30);

        MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer();
        Enumeration<TableColumn> enumeration = subscriptionTable.getColumnModel().getColumns();
        int columnIndex = 0;
        while (enumeration.hasMoreElements())
        {
            TableColumn tableColumn = enumeration.nextElement();
            tableColumn.setHeaderRenderer(headerRenderer);
            // Only columns 0 to 9 get the custom renderer. The three Boolean columns keep JTable's
            // checkbox renderer.
            if (columnIndex < COLOFPROCESS)
            {
                tableColumn.setCellRenderer(new ImportSubscriptionTableCellRenderer(subscriptionMap)
                {
                    // A row is drawn as selected when its key in column 0 equals selectedLocation,
                    // so the highlight follows the location last loaded into the edit fields.
                    protected boolean isSelected(int row, int col)
                    {
                        if (row > -1)
                        {
                            Tupel<String, LogisticQualifiedLocationDto> valueAt = (Tupel<String, LogisticQualifiedLocationDto>) ImportSubscriptionEditorGui.this.subscriptionTable.getValueAt(row, 0);

                            if (valueAt != null && valueAt.getElement2().equals(selectedLocation))
                                return true;
                        }
                        return false;
                    }
                });
            }
            columnIndex++;
        }
        subscriptionTable.setCellSelectionEnabled(false);
        subscriptionTable.setRowHeight(40);
        subscriptionTable.setRowMargin(5);

        // This reads the field's header. The layout places header components by the column index
        // passed as the constraint.
        JTableHeader th = this.subscriptionTable.getTableHeader();
        th.setLayout(new TableHeaderWithComponentLayout());
        // the column index is passed as layout constraint
        for (int i = 0; i < COLOFDELETE; i++)
        {
            // Empty labels fill the header cells of columns 0 to 10, so the checkbox lands over
            // the delete column only.
            th.add(new JLabel(""), Integer.valueOf(i));
        }

        // The checkbox sets every row's delete flag to its own state. Each setValueAt fires the
        // exclusivity listener, so ticking it also clears process and status in every row.
        JCheckBox deleteAll = new JCheckBox(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all"))
        {
            private static final long serialVersionUID = -342150695528817526L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                JCheckBox source = (JCheckBox) e.getSource();
                for (int row = 0; row < subscriptionTableModel.getRowCount(); row++)
                {
                    subscriptionTableModel.setValueAt(source.isSelected(), row, COLOFDELETE);
                }
                ImportSubscriptionEditorGui.this.subscriptionTable.repaint(10);
            }
        });
        deleteAll.setFont(UIManager.getDefaults().getFont("TextField.font"));
        // The checkbox is placed over the delete column, 11, with the text-field font.
        th.add(deleteAll, Integer.valueOf(COLOFDELETE));
    }

    /**
     * Header texts for the 13 subscription columns. The first eight use the multi-line formatting
     * from the superclass.
     */
    private String[] createSubscriptionColumnHeader()
    {
        String[] columnHeader = new String[SIZEOFSUBSCRIPTIONCOLS];
        columnHeader[0] = " \n#\n \n";
        MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
        columnHeader[1] = getFormattedString(messageResolver.resolveMessage("messages.subscription.subscriptionNumber"));
        columnHeader[2] = getFormattedString(messageResolver.resolveMessage("messages.customer.customers"));
        columnHeader[3] = getFormattedString(messageResolver.resolveMessage("messages.customer.lastName"));
        columnHeader[4] = getFormattedString(messageResolver.resolveMessage("messages.customer.firstName"));
        columnHeader[5] = getFormattedString(messageResolver.resolveMessage("gui.area.areaObject"));
        columnHeader[6] = getFormattedString(messageResolver.resolveMessage("gui.area.areaLayer"));

        columnHeader[COLOFMATCHING] = getFormattedString(messageResolver.resolveMessage("address.matching"));

        // The leading " \n" puts each of these titles on the second header line, in line with the
        // formatted headers.
        columnHeader[COLOFEDITOR] = " \n" + messageResolver.resolveMessage("messages.default.editor");
        columnHeader[COLOFINFO] = " \n" + messageResolver.resolveMessage("messages.default.information");
        columnHeader[COLOFPROCESS] = " \n" + messageResolver.resolveMessage("messages.default.inprogress");
        columnHeader[COLOFDELETE] = " \n" + messageResolver.resolveMessage("messages.default.delete");
        columnHeader[COLOFSTATUS] = " \n" + messageResolver.resolveMessage("messages.default.take");

        return columnHeader;
    }

    /**
     * The subscription's address today: the customer location of the time data in force.
     */
    private static CustomerLocationRelationModel getCustomerLocation(SubscriptionModel subscription)
    {
        // The two true flags go to SubscriptionModelUtil unchanged. Without time data for today
        // the result is null, and the constructor then skips the subscription.
        SubscriptionTimeDataModel timeData = SubscriptionModelUtil.getSubscriptionTimeDataForDate(subscription, new Date(), true, true);
        return timeData == null ? null : timeData.getCustomerLocation();
    }

    /**
     * Looks up the group that holds the subscription and returns that key's matching, scanning
     * every key. If several groups contain it, the last one in key order wins. Returns 0 when none
     * does or when the matching is null.
     */
    private Double getBestMatching(SubscriptionModel subscriptionModel)
    {
        Double bestMatching = null;
        for (LogisticQualifiedLocationDto qualifiedLocation : subscriptionMap.keySet())
        {
            Collection<SubscriptionModel> subscriptions = subscriptionMap.get(qualifiedLocation).getElement1();
            if (subscriptions.contains(subscriptionModel))
            {
                bestMatching = qualifiedLocation.getMatching();
            }
        }
        return bestMatching == null ? 0d : bestMatching;
    }

    /**
     * Shared by the cancel buttons, a successful subscription save and the window's close button.
     */
    private void doClosing()
    {
        UndoManager undoManager = getModelEnviroment().getUndoManager();
        // Discards whatever remains in the open transaction before the editor goes away.
        undoManager.rollbackTransaction();
        // If the editor sits in a window it is disposed, and otherwise the panel is only hidden.
        // The model environment is closed in both cases.
        Window window = SwingUtils.findWindowParent(this);
        if (window != null)
        {
            window.dispose();
        }
        else
        {
            this.setVisible(false);
        }
        super.getModelEnviroment().close();
    }

    /**
     * Places the editor in a new 1600 by 850 dialog owned by the parent's window, with the
     * application icon and the given title.
     */
    public void showDialog(String titel, Component parent)
    {
        // A JDialog built with only an owner window is modeless, so this method returns as soon as
        // the dialog is shown.
        JDialog dialog = new JDialog(SwingUtils.findWindowParent(parent));
        try
        {
            // An icon that cannot be read ends the call with an unchecked exception before the
            // dialog appears.
            dialog.setIconImage(ImageIO.read(ImportSubscriptionEditorGui.class.getResourceAsStream("/images/pepper.png")));
        }
        catch (IOException ex)
        {
            throw new RuntimeException(ex);
        }
        dialog.setPreferredSize(new Dimension(1600, 850));
        // With DO_NOTHING_ON_CLOSE, closing the window only triggers the listener below, so every
        // close goes through doClosing and its rollback.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setTitle(titel);

        dialog.getContentPane().add(this);

        dialog.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                doClosing();
            }
        });
        dialog.pack();
        // Centering runs after pack so that the dialog's final size is known.
        SwingUtils.centerDialog(dialog, parent);
        dialog.setVisible(true);
    }

}

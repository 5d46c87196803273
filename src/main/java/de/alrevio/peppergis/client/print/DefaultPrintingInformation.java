/*
 * Turns legend entries (stops, subscriptions, parcels, letters, POIs and logistic stops) into
 * printable table rows, and builds the matching column headers for letter, mixed, parcel, stop and
 * subscription tables. The constructor loads the printable attribute descriptors of each kind once
 * and derives a mixed column list from the keys that parcel, subscription and letter descriptors
 * share. getPrintingTableHeader and getRow both read these same lists, so header columns and row
 * values come from one source. Rows then go through addRow, which numbers them and, when address
 * or street grouping is on, folds a row into the previous one if the address columns found by
 * getLineGroupIndex agree. checkRow finally fits a row's cell count to the header.
 */
package de.alrevio.peppergis.client.print;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.pdf.engine.Format;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.pdf.printer.PrinterInformation.LineGroupType;
import de.alrevio.pdf.printer.PrintingInformation;
import de.alrevio.pdf.printer.PrintingObject;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.legend.LegendObject;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.AttributeValueDescriptorComparator;
import de.alrevio.peppergis.client.util.LetterModelUtil;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.PoiModelUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.letter.attribute.LetterAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.parcel.attribute.ParcelAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.subscription.attribute.SubscriptionAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.print.PrintContentValue;
import de.alrevio.peppergis.print.PrintProperties;
import de.alrevio.peppergis.print.PrintPropertyKey;
import de.alrevio.peppergis.print.TableRowEntity;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.PrintContentKey;
import de.alrevio.peppergis.type.parcel.ParcelVipType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.format.FormUtil;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Generic over the printed object type O handed to the PrintingInformation base. The private
 * descriptor lists below are only filled in the constructor, so they reflect the descriptor state
 * at construction time for every later header and row call.
 */
public class DefaultPrintingInformation<O> extends PrintingInformation<O> {

    /**
     * Source of the server callers used to fetch descriptors and entities by id, and of the
     * PrintProperties that decide which columns print and how wide they are.
     */
    protected ModelEnviroment modelEnviroment;

    /**
     * top and down are only stored and returned through their accessors; nothing else in this
     * class reads them.
     */
    private boolean top = false;
    private boolean down = false;

    /**
     * Starts as an empty LinkedList and can be replaced wholesale through setPrintingObjects; this
     * class only hands it out.
     */
    protected List<PrintingObject> printingObjects = new LinkedList<PrintingObject>();
    /**
     * Wrapped printable subscription descriptors in comparator order. getRow passes this list to
     * SubscriptionModelUtil and the subscription header adds one column per non-TEXT entry, so
     * both sides walk the same order.
     */
    private List<SubscriptionAttributeValueDescriptorModelAttributeWrapper> subscriptionDescriptors = new ArrayList<>();
    /**
     * Printable parcel descriptors in comparator order, shared by the parcel header and by
     * ParcelModelUtil in getRow for parcel models, POI parcels and logistic parcel stops.
     */
    private List<ParcelAttributeValueDescriptorModelAttributeWrapper> parcelDescriptors = new ArrayList<>();
    /**
     * Printable letter descriptors in comparator order, used by the letter header and by
     * LetterModelUtil for letter models and logistic letter stops.
     */
    private List<LetterAttributeValueDescriptorModelAttributeWrapper> letterDescriptors = new ArrayList<>();
    /**
     * Pairs of descriptor key and widest print length, only for keys that all three descriptor
     * kinds share, in the order fixed at the end of the constructor; the mixed header turns each
     * pair into one column.
     */
    private List<Tupel<String, Integer>> mixedDescriptors = new ArrayList<>();

    public DefaultPrintingInformation(List<O> objects, String imagePath, Format imageFormat,
            ModelEnviroment modelEnviroment) {
        // The base class receives the objects and image settings; everything below only builds
        // descriptor lists and does not touch those objects.
        super(objects, imagePath, imageFormat);

        this.modelEnviroment = modelEnviroment;

        // A descriptor whose getCanPrint is null counts as not printable, so only those explicitly
        // set to true become columns. The same filter is repeated for parcel and letter
        // descriptors and again while building the mixed map.
        Collection<SubscriptionAttributeValueDescriptorModel> subDescriptors =
                this.modelEnviroment.getAllCaller().getSubscriptionCaller().getAllSubscriptionAttributeValueDescriptors();
        for (SubscriptionAttributeValueDescriptorModel descriptor : subDescriptors) {
            if (descriptor == null || descriptor.getCanPrint() == null || !descriptor.getCanPrint()) {
                continue;
            }
            subscriptionDescriptors.add(new SubscriptionAttributeValueDescriptorModelAttributeWrapper(descriptor));
        }

        // This sort fixes the column order that the header loop and the row utilities both follow,
        // so changing the comparator moves headers and values together as long as both still
        // iterate this list.
        Comparator<SubscriptionAttributeValueDescriptorModelAttributeWrapper> subComparator = new AttributeValueDescriptorComparator<>();
        Collections.sort(subscriptionDescriptors, subComparator);

        // This local collection hides the parcelDescriptors field, which is why the field is
        // reached through this. below; the mixed-map loop further down iterates this raw local
        // collection, not the wrapped field list.
        Collection<ParcelAttributeValueDescriptorModel> parcelDescriptors =
                this.modelEnviroment.getAllCaller().getStreetNetCaller().fetchAllParcelAttributeValueDescriptors();
        for (ParcelAttributeValueDescriptorModel descriptor : parcelDescriptors) {
            if (descriptor == null || descriptor.getCanPrint() == null || !descriptor.getCanPrint()) {
                continue;
            }
            this.parcelDescriptors.add(new ParcelAttributeValueDescriptorModelAttributeWrapper(descriptor));
        }

        Comparator<ParcelAttributeValueDescriptorModelAttributeWrapper> parcelComparator = new AttributeValueDescriptorComparator<>();
        Collections.sort(this.parcelDescriptors, parcelComparator);

        // As with parcels, this local name hides the letterDescriptors field, so the later
        // mixed-map loop reads these unwrapped models.
        Collection<LetterAttributeValueDescriptorModel> letterDescriptors =
                this.modelEnviroment.getAllCaller().getLetterCaller().getAllLetterAttributeValueDescriptors();
        for (LetterAttributeValueDescriptorModel descriptor : letterDescriptors) {
            if (descriptor == null || descriptor.getCanPrint() == null || !descriptor.getCanPrint()) {
                continue;
            }
            this.letterDescriptors
                    .add(new LetterAttributeValueDescriptorModelAttributeWrapper(descriptor));
        }

        Comparator<LetterAttributeValueDescriptorModelAttributeWrapper> letterComparator = new AttributeValueDescriptorComparator<>();
        Collections.sort(this.letterDescriptors, letterComparator);

        // per key: slot 0 = parcel, slot 1 = subscription, slot 2 = letter descriptor
        Map<String, AttributeValueDescriptorModel<?, ?>[]> mixedMap = new HashMap<>();
        // The map is filled in the order parcel, subscription, letter, each kind into its own
        // slot. If one kind returns two printable descriptors with the same key, the later one
        // overwrites the earlier in that slot.
        for (ParcelAttributeValueDescriptorModel descriptor : parcelDescriptors) {
            if (descriptor == null || descriptor.getCanPrint() == null || !descriptor.getCanPrint()) {
                continue;
            }
            String key = descriptor.getKey();
            @SuppressWarnings("unchecked")
            AttributeValueDescriptorModel<?, ?>[] attributeValueDescriptorModels = mixedMap.get(key);
            if (attributeValueDescriptorModels == null) {
                @SuppressWarnings("unchecked")
                AttributeValueDescriptorModel<?, ?>[] attributeValueDescriptorModelsNew = new AttributeValueDescriptorModel[3];
                attributeValueDescriptorModels = attributeValueDescriptorModelsNew;
                mixedMap.put(key, attributeValueDescriptorModels);
            }
            // Each slot gets a new wrapper, separate from the objects in the field lists; only its
            // sort order and print length are read below.
            attributeValueDescriptorModels[0] = new ParcelAttributeValueDescriptorModelAttributeWrapper(descriptor);
        }

        // Subscription descriptors fill slot 1. A key that no parcel descriptor had gets a fresh
        // three-slot array here with slot 0 left null, which later drops the key.
        for (SubscriptionAttributeValueDescriptorModel descriptor : subDescriptors) {
            if (descriptor == null || descriptor.getCanPrint() == null || !descriptor.getCanPrint()) {
                continue;
            }
            String key = descriptor.getKey();
            @SuppressWarnings("unchecked")
            AttributeValueDescriptorModel<?, ?>[] attributeValueDescriptorModels = mixedMap.get(key);
            if (attributeValueDescriptorModels == null) {
                @SuppressWarnings("unchecked")
                AttributeValueDescriptorModel<?, ?>[] attributeValueDescriptorModelsNew = new AttributeValueDescriptorModel[3];
                attributeValueDescriptorModels = attributeValueDescriptorModelsNew;
                mixedMap.put(key, attributeValueDescriptorModels);
            }
            attributeValueDescriptorModels[1] = new SubscriptionAttributeValueDescriptorModelAttributeWrapper(
                    descriptor);
        }

        // Letter descriptors fill slot 2; after this loop a key is kept only if all three slots
        // were set.
        for (LetterAttributeValueDescriptorModel descriptor : letterDescriptors) {
            if (descriptor == null || descriptor.getCanPrint() == null || !descriptor.getCanPrint()) {
                continue;
            }
            String key = descriptor.getKey();
            @SuppressWarnings("unchecked")
            AttributeValueDescriptorModel<?, ?>[] attributeValueDescriptorModels = mixedMap.get(key);
            if (attributeValueDescriptorModels == null) {
                @SuppressWarnings("unchecked")
                AttributeValueDescriptorModel<?, ?>[] attributeValueDescriptorModelsNew = new AttributeValueDescriptorModel[3];
                attributeValueDescriptorModels = attributeValueDescriptorModelsNew;
                mixedMap.put(key, attributeValueDescriptorModels);
            }
            attributeValueDescriptorModels[2] = new LetterAttributeValueDescriptorModelAttributeWrapper(descriptor);
        }

        // Each kept entry becomes (key, [parcel, subscription, letter sort orders], widest print
        // length); the middle array drives the sort and the outer parts become mixedDescriptors.
        List<Tripel<String, Integer[], Integer>> mixedList = new ArrayList<Tripel<String, Integer[], Integer>>(
                mixedMap.size());
        // only keys present for all three types are used
        l1: for (Map.Entry<String, AttributeValueDescriptorModel<?, ?>[]> entry : mixedMap.entrySet()) {

            AttributeValueDescriptorModel<?, ?>[] value = entry.getValue();

            // Worked trace: print lengths 15, null, 20 give 15, then null is skipped because a
            // maximum is already set, then 20 replaces it. Lengths null, 12, 8 give null first,
            // then 12 replaces the null and 8 stays below 12, so the result is 12. The result is
            // null only when all three lengths are null, and the mixed header then uses width 10.
            Integer maxPrintLength = null;
            for (AttributeValueDescriptorModel<?, ?> attributeValueDescriptorModel : value) {
                if (attributeValueDescriptorModel == null) {
                    // The labeled continue abandons the whole key on the first empty slot, so no
                    // partly filled array reaches the value[0..2] dereferences below.
                    continue l1;
                }
                Integer printLength = attributeValueDescriptorModel.getPrintLength();
                if (maxPrintLength == null
                        || (printLength != null && printLength.intValue() > maxPrintLength.intValue())) {
                    maxPrintLength = printLength;
                }
            }

            mixedList.add(new Tripel<String, Integer[], Integer>(entry.getKey(), new Integer[]{
                    value[0].getSortOrder(),
                    value[1].getSortOrder(),
                    value[2].getSortOrder()}, maxPrintLength));
        }

        // Keys are ordered by parcel sort order, then subscription, then letter, with a null sort
        // order placed after any number. Example: [1, 5, 2] comes before [2, 0, 0], and [1, null,
        // 0] comes after [1, 3, 0]. HashMap iteration order carries no meaning, so this sort is
        // what sets the mixed column order.
        Collections.sort(mixedList, new Comparator<Tripel<String, Integer[], Integer>>() {

            @Override
            public int compare(Tripel<String, Integer[], Integer> o1, Tripel<String, Integer[], Integer> o2) {
                Integer[] sortOrders1 = o1.getElement2();
                Integer[] sortOrders2 = o2.getElement2();
                for (int i = 0; i < 3; i++) {
                    Integer v1 = sortOrders1[i];
                    Integer v2 = sortOrders2[i];
                    if (v1 != v2) {
                        if (v1 == null) {
                            return 1;
                        }
                        if (v2 == null) {
                            return -1;
                        }
                        return v1.compareTo(v2);
                    }
                }
                return 0;
            }
        });

        // Only key and width are kept. The list position now is the column order, and the mixed
        // header numbers columns 0, 1, 2 in this sequence.
        for (Tripel<String, Integer[], Integer> tupel : mixedList) {
            mixedDescriptors.add(new Tupel<String, Integer>(tupel.getElement1(), tupel.getElement3()));
        }
    }

    // <cells, info lines, color, decoration>
    protected Quad<List<String>, List<String>, Color, String> getRow(LegendObject<? extends Object> legendObject,
            LineGroupType lineGroupType, HeaderType headerType, Date date) {
        // Builds one table row for a legend entry. It picks the property map for the table kind,
        // fills the cells through the utility that matches the model's class, collects the parcel
        // or parcels the model belongs to, and derives a decoration and marker from their VIP
        // state. Only the first matching instanceof branch runs; a model of none of these classes
        // leaves the row unfilled and the parcel set empty.
        Object model = legendObject.getM();
        Color color = legendObject.getColor();
        PrintProperties printProperties = modelEnviroment.getPrintProperties();
        TableRowEntity row = new TableRowEntity();

        // Stays empty when no parcel can be found, for example for a stop without a parcel or a
        // logistic stop printed from its plain location; the VIP lookup at the end then sees an
        // empty set.
        Set<ParcelModel> parcels = Collections.emptySet();
        // mixed tells the utilities to use the mixed column layout; for a parcel marked as POI it
        // is switched on below even outside a mixed table.
        boolean mixed = headerType == HeaderType.MIXED;

        // Parcel properties are the fallback, so PARCEL and any header type not listed in the
        // switch use the parcel column settings.
        Map<PrintPropertyKey, Serializable> pps = printProperties.getParcelProperties();
        switch (headerType) {
        case LETTER:
            pps = printProperties.getLetterProperties();
            break;
        case MIXED:
            pps = printProperties.getMixedProperties();
            break;
        case STOP:
            pps = printProperties.getTourProperties();
            break;
        case SUBSCRIPTION:
            pps = printProperties.getSubscriptionProperties();
            break;
        default:
            break;
        }

        if (model instanceof StopModel) {
            StopModel stop = (StopModel) model;
            // Stop rows get neither line group type nor date, unlike the other kinds; their parcel
            // serves only the VIP check.
            StopModelUtil.getPrintingInformation(stop, color, row, pps);

            ParcelModel parcel = stop.getParcel();
            if (parcel != null) {
                parcels = Collections.singleton(parcel);
            }
        } else if (model instanceof SubscriptionModel) {
            // The raw LegendObject cast lets the wildcard-typed entry reach a utility that expects
            // a typed one. The parcel below is looked up for the same date and the same two false
            // flags, so the row and the VIP parcel refer to the same subscription state.
            SubscriptionModelUtil.getPrintInformation((LegendObject) legendObject, subscriptionDescriptors, color,
                    lineGroupType, row, pps, mixed, date, false, false);
            SubscriptionModel subscription = (SubscriptionModel) model;
            ParcelModel parcel = SubscriptionModelUtil.getParcelForSubscription(subscription, date, false,
                    false);
            if (parcel != null) {
                parcels = Collections.singleton(parcel);
            }
        } else if (model instanceof ParcelModel) {
            // A parcel shown as a POI is printed in mixed layout whatever headerType is.
            if (legendObject.isPoi()) {
                mixed = true;
            }
            ParcelModelUtil.getPrintingInformation((LegendObject) legendObject, parcelDescriptors, color, lineGroupType,
                    row, pps, mixed, date);
            ParcelModel parcel = (ParcelModel) model;
            parcels = Collections.singleton(parcel);
        } else if (model instanceof LetterModel) {
            LetterModelUtil.getPrintInformation((LegendObject) legendObject, letterDescriptors, color, lineGroupType,
                    row, pps, mixed, date);
            LetterModel letter = (LetterModel) model;
            ParcelModel parcel = letter.getParcel();
            if (parcel != null) {
                parcels = Collections.singleton(parcel);
            }
        } else if (model instanceof PoiModel) {
            PoiModel poi = (PoiModel) model;
            // POI rows always use NORMAL grouping here, whatever lineGroupType the caller asked
            // for, and get no date.
            PoiModelUtil.getPrintingInformation(poi, color, LineGroupType.NORMAL, row, pps, mixed);
            ParcelModel parcel = poi.getParcel();
            if (parcel != null) {
                parcels = Collections.singleton(parcel);
            }
        } else if (model instanceof LogisticStopDto) {
            // A logistic stop whose id is a PointEntityId is resolved to the underlying letter,
            // parcel or subscription and printed like that model, through a copy of the legend
            // entry that carries the fetched model. Any other id falls back to printing the stop's
            // own location as an address row.
            LogisticStopDto<?> stop = (LogisticStopDto<?>) model;
            Serializable id = stop.getId();
            if (id instanceof PointEntityId) {
                PointEntityId entityId = (PointEntityId) id;
                switch (entityId.getPointEnityType()) {
                case LETTER: {
                    // The fetch takes a one-element id list and the row is built from its first
                    // result. The parcels come from all returned letters, dropping letters that
                    // have none.
                    Collection<LetterModel> letters = modelEnviroment.getAllCaller().getLetterCaller()
                            .fetchLettersByIds(CollectionUtil.buildArrayList(entityId.getId()));
                    LegendObject<LetterModel> letterLegendObject = cloneLegendObject(legendObject,
                            letters.iterator().next());
                    LetterModelUtil.getPrintInformation(letterLegendObject, letterDescriptors, color,
                            lineGroupType, row, pps, mixed, date);
                    parcels = letters.stream().map(l -> l.getParcel()).filter(p -> p != null)
                            .collect(Collectors.toSet());
                }
                    break;
                case PARCEL: {
                    ParcelModel parcel = modelEnviroment.getAllCaller().getStreetNetCaller()
                            .fetchParcelById(entityId.getId());
                    LegendObject<ParcelModel> parcelLegendObject = cloneLegendObject(legendObject, parcel);
                    ParcelModelUtil.getPrintingInformation(parcelLegendObject, parcelDescriptors, color,
                            lineGroupType, row, pps, mixed, date);
                    if (parcel != null) {
                        parcels = Collections.singleton(parcel);
                    }
                }
                    break;
                // POI_PARCEL differs from PARCEL only by forcing the mixed layout, mirroring the
                // isPoi case for a direct ParcelModel.
                case POI_PARCEL: {
                    ParcelModel parcel = modelEnviroment.getAllCaller().getStreetNetCaller()
                            .fetchParcelById(entityId.getId());
                    LegendObject<ParcelModel> parcelLegendObject = cloneLegendObject(legendObject, parcel);
                    ParcelModelUtil.getPrintingInformation(parcelLegendObject, parcelDescriptors, color,
                            lineGroupType, row, pps, true, date);
                    if (parcel != null) {
                        parcels = Collections.singleton(parcel);
                    }
                }
                    break;
                case SUBSCRIPTION: {
                    List<SubscriptionModel> subscriptions = modelEnviroment.getAllCaller().getSubscriptionCaller()
                            .fetchSubscriptionsByIds(CollectionUtil.buildArrayList(entityId.getId()));
                    LegendObject<SubscriptionModel> subscriptionLegendObject = cloneLegendObject(legendObject,
                            subscriptions.iterator().next());
                    SubscriptionModelUtil.getPrintInformation(subscriptionLegendObject, subscriptionDescriptors, color,
                            lineGroupType, row, pps, mixed, date, false, false);
                    // Each returned subscription adds its parcel for the date, so the VIP check
                    // can see several parcels if the fetch returns several subscriptions.
                    parcels = subscriptions.stream()
                            .map(s -> SubscriptionModelUtil.getParcelForSubscription(s, date, false, false))
                            .filter(p -> p != null).collect(Collectors.toSet());
                    break;
                }
                default:
                    break;
                }
            } else {

                LogisticLocationDto<?> location = stop.getLocation();

                // Country prints as its vehicle sign. City, district, postcode, house number and
                // extension default to an empty string, while a missing country or street stays
                // null.
                String countryString = location.getCountry() == null ? null : location.getCountry().getVehicleSign();
                String cityString = location.getCity() == null ? "" : FormUtil.getStringDisplay(location.getCity());
                String districtString = location.getDistrict() == null ? ""
                        : FormUtil.getStringDisplay(location.getDistrict());
                String postcodeString = location.getPostcode() == null ? ""
                        : FormUtil.getStringDisplay(location.getPostcode());
                String streetName = location.getStreet() == null ? null
                        : FormUtil.getStringDisplay(location.getStreet());
                String hausNumberString = location.getHousenumber() == null ? ""
                        : location.getHousenumber();
                String hausNumberExString = location.getExtension() == null ? ""
                        : location.getExtension();

                // This address row always uses the parcel property map, not the pps chosen for the
                // header type, so its columns follow the parcel print settings.
                addAddressRow(countryString, cityString, districtString, postcodeString, streetName, hausNumberString,
                        hausNumberExString,
                        printProperties.getParcelProperties(), row, color, lineGroupType);
            }
        }

        String decoration = null;
        String vipAddOn = null;
        // decoration "900" is set for any VIP type. The add-on text is "VIP" for ATTRIBUTE, "!!!"
        // for OBJECTION_PERIOD and null for other types. Example: an objection-period parcel
        // yields decoration "900" and add-on "!!!"; without a VIP type both stay null.
        ParcelVipType parcelVipType = ParcelModelUtil.getVipType(parcels, date, modelEnviroment);
        if (parcelVipType != null) {
            decoration = "900";
            switch (parcelVipType) {
            case ATTRIBUTE:
                vipAddOn = "VIP";
                break;
            case OBJECTION_PERIOD:
                vipAddOn = "!!!";
                break;
            default:
                break;
            }
        }

        // The row entity turns its cells into the returned quad together with color, decoration
        // and add-on; addRow, mergeRows and checkRow later read and change that quad's elements in
        // place.
        return row.getRow(color, decoration, vipAddOn);
    }

    /**
     * Copies color, sort order, info text, duration, arrival time, mileage and both ignore flags
     * onto a new entry that wraps the fetched model. The utilities thus see the timing and info of
     * the original logistic entry while reading a different model.
     */
    private <T> LegendObject<T> cloneLegendObject(LegendObject<?> legendObject, T t) {
        LegendObject<T> sLegendObject = new LegendObject<T>(t, legendObject.getColor(), legendObject.getSortOrder());
        sLegendObject.setInfo(legendObject.getInfo());
        sLegendObject.setEstimatedDurationSeconds(legendObject.getEstimatedDurationSeconds());
        sLegendObject.setEstimatedTimeOfArrival(legendObject.getEstimatedTimeOfArrival());
        sLegendObject.setStreetMileageMetersFromTourStart(legendObject.getStreetMileageMetersFromTourStart());
        sLegendObject.setIgnoreBreakTimes(legendObject.isIgnoreBreakTimes());
        sLegendObject.setIgnoreWeekdays(legendObject.isIgnoreWeekdays());
        return sLegendObject;
    }

    // <width, text, color>
    protected List<Tripel<Integer, String, Color>> getPrintingTableHeader(HeaderType headerType,
            LineGroupType lineGroupType) {

        // Header cells are added in the same order getRow fills row cells: address columns for the
        // group type, the index column with an empty title, then, for NORMAL grouping only, the
        // descriptor columns followed by customer, distance and duration. ADDRESS and STREET
        // layouts therefore get only address and index columns.
        PrintProperties printProperties = modelEnviroment.getPrintProperties();

        TableRowEntity header = new TableRowEntity();
        switch (headerType) {
        case LETTER: {

            Map<PrintPropertyKey, Serializable> letterProperties = printProperties.getLetterProperties();
            addAddressHeader(letterProperties, header, Color.BLACK, lineGroupType);
            ((PrintContentValue) letterProperties.get(PrintContentKey.INDEX)).addCell("",
                    Color.BLACK, header);

            if (lineGroupType == LineGroupType.NORMAL) {
                for (LetterAttributeValueDescriptorModelAttributeWrapper descriptor : letterDescriptors) {
                    // TEXT descriptors get no header column.
                    if (descriptor == null || descriptor.getAttributeValueType() == AttributeValueType.TEXT) {
                        continue;
                    }
                    // Width defaults to 10 when the descriptor has no print length. The title is
                    // the key's text before the first space, so a key "Weight kg" gives the title
                    // "Weight".
                    Integer printLength = descriptor.getPrintLength() == null ? 10
                            : descriptor.getPrintLength();
                    header.addCell(printLength, descriptor.getKey().split(" ")[0], Color.BLACK,
                            descriptor.getPrintSortOrder());
                }

                ((PrintContentValue) letterProperties.get(PrintContentKey.CUSTOMER))
                .addCell(ModelEnviroment.getMessageResolver().resolveMessage(
                        "messages.default.clientname"), Color.BLACK, header);

                ((PrintContentValue) letterProperties.get(PrintContentKey.DISTANCE_FROM_START))
                .addCell(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.distance"),
                        Color.BLACK, header);
                ((PrintContentValue) letterProperties.get(PrintContentKey.DURATION_FROM_START))
                .addCell(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.duration"),
                        Color.BLACK, header);

            }
        }
            break;
        case MIXED: {
            // The mixed header uses the mixed property map for address, index, customer, distance
            // and duration, while the descriptor columns come from mixedDescriptors.
            Map<PrintPropertyKey, Serializable> mixedProperties = printProperties.getMixedProperties();
            addAddressHeader(mixedProperties, header, Color.BLACK, lineGroupType);
            ((PrintContentValue) mixedProperties.get(PrintContentKey.INDEX)).addCell("",
                    Color.BLACK, header);

            if (lineGroupType == LineGroupType.NORMAL) {
                int sortOrder = 0;
                for (Tupel<String, Integer> descriptor : this.mixedDescriptors) {
                    // Mixed columns carry no attribute type, so none are skipped. The width
                    // defaults to 10 when none of the three descriptors had a print length, and
                    // the sort order is just the running position 0, 1, 2 in mixedDescriptors
                    // order.
                    Integer printLength = descriptor.getElement2() == null ? 10 : descriptor.getElement2();
                    header.addCell(printLength, descriptor.getElement1().split(" ")[0], Color.BLACK, sortOrder++);
                }

                ((PrintContentValue) mixedProperties.get(PrintContentKey.CUSTOMER))
                .addCell(ModelEnviroment.getMessageResolver().resolveMessage(
                        "messages.default.clientname"), Color.BLACK, header);

                ((PrintContentValue) mixedProperties.get(PrintContentKey.DISTANCE_FROM_START))
                .addCell(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.distance"),
                        Color.BLACK, header);
                ((PrintContentValue) mixedProperties.get(PrintContentKey.DURATION_FROM_START))
                .addCell(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.duration"),
                        Color.BLACK, header);
            }
        }
            break;
        // Parcel tables have no customer column, unlike letter, mixed and subscription tables.
        case PARCEL: {

            Map<PrintPropertyKey, Serializable> parcelProperties = printProperties.getParcelProperties();

            addAddressHeader(parcelProperties, header, Color.BLACK, lineGroupType);
            ((PrintContentValue) parcelProperties.get(PrintContentKey.INDEX)).addCell("",
                    Color.BLACK, header);

            if (lineGroupType == LineGroupType.NORMAL) {
                // Same column rules as the letter header, applied to the parcel descriptor list.
                for (ParcelAttributeValueDescriptorModelAttributeWrapper descriptor : this.parcelDescriptors) {
                    if (descriptor == null || descriptor.getAttributeValueType() == AttributeValueType.TEXT) {
                        continue;
                    }
                    Integer printLength = descriptor.getPrintLength() == null ? 10
                            : descriptor.getPrintLength();
                    header.addCell(printLength, descriptor.getKey().split(" ")[0], Color.BLACK,
                            descriptor.getPrintSortOrder());
                }

                ((PrintContentValue) parcelProperties.get(PrintContentKey.DISTANCE_FROM_START))
                .addCell(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.distance"),
                        Color.BLACK, header);
                ((PrintContentValue) parcelProperties.get(PrintContentKey.DURATION_FROM_START))
                .addCell(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.duration"),
                        Color.BLACK, header);
            }
        }
            break;
        case STOP: {

            Map<PrintPropertyKey, Serializable> tourProperties = printProperties.getTourProperties();
            // Stop tables ignore lineGroupType and always use the fixed tour layout.
            addTableHeaderForTour(tourProperties, header);
        }
            break;
        case SUBSCRIPTION: {

            Map<PrintPropertyKey, Serializable> subscriptionProperties = printProperties.getSubscriptionProperties();

            addAddressHeader(subscriptionProperties, header, Color.BLACK, lineGroupType);
            ((PrintContentValue) subscriptionProperties.get(PrintContentKey.INDEX)).addCell("",
                    Color.BLACK, header);

            if (lineGroupType == LineGroupType.NORMAL) {
                // Same column rules as the letter header, applied to the subscription descriptor
                // list.
                for (SubscriptionAttributeValueDescriptorModelAttributeWrapper descriptor : this.subscriptionDescriptors) {
                    if (descriptor == null || descriptor.getAttributeValueType() == AttributeValueType.TEXT) {
                        continue;
                    }
                    Integer printLength = descriptor.getPrintLength() == null ? 10
                            : descriptor.getPrintLength();
                    header.addCell(printLength, descriptor.getKey().split(" ")[0], Color.BLACK,
                            descriptor.getPrintSortOrder());
                }

                ((PrintContentValue) subscriptionProperties.get(PrintContentKey.CUSTOMER))
                .addCell(ModelEnviroment.getMessageResolver().resolveMessage(
                        "messages.default.clientname"), Color.BLACK, header);

                ((PrintContentValue) subscriptionProperties.get(PrintContentKey.DISTANCE_FROM_START))
                .addCell(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.distance"),
                        Color.BLACK, header);
                ((PrintContentValue) subscriptionProperties.get(PrintContentKey.DURATION_FROM_START))
                .addCell(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.duration"),
                        Color.BLACK, header);
            }
        }
            break;
        default:
            break;
        }

        // A header type outside the switch leaves the entity empty, so getHeader returns whatever
        // an empty entity yields.
        return header.getHeader();
    }

    /**
     * Returns null for blank text rather than an empty list. Each empty piece that explode yields
     * is replaced by a string holding a single line break, so blank lines stay as explicit
     * entries; non-empty pieces are kept as they are.
     */
    protected List<String> extractLines(String specialMessageText) {
        List<String> lines = StringUtil.isBlank(specialMessageText) ? null : StringUtil.explode(specialMessageText,
                '\n');
        if (lines != null) {
            List<String> transformed = new ArrayList<String>(lines.size());
            for (String line : lines) {
                if (line.isEmpty()) {
                    transformed.add("\n");
                    continue;
                }
                transformed.add(line);
            }
            return transformed;
        }
        return lines;
    }

    /**
     * Adds a row to the table and returns the next object index. The row's cell list is changed in
     * place: the index cell is inserted at position 0 of that same list.
     */
    protected int addRow(List<Quad<List<String>, List<String>, Color, String>> table,
            Quad<List<String>, List<String>, Color, String> currentRow, int objectIndex, boolean isPoi,
            LineGroupType lineGroupType,
            LineGroupIndex lineGroupIndex, HeaderType headerType) {
        List<String> currentLine = currentRow.getElement1();

        // POI rows get the fixed index "0", are never grouped and do not use up a number, so the
        // next ordinary row keeps the current index.
        if (isPoi) {
            currentLine.add(0, "0");
            table.add(currentRow);
            return objectIndex;
        }

        PrintProperties printProperties = modelEnviroment.getPrintProperties();
        // Header types outside the switch keep the index column on.
        boolean withIndex = true;
        switch (headerType) {
        case LETTER:
            withIndex = ((PrintContentValue) printProperties.getLetterProperties().get(PrintContentKey.INDEX))
            .isPrint();
            break;
        case MIXED:
            withIndex = ((PrintContentValue) printProperties.getMixedProperties().get(PrintContentKey.INDEX))
            .isPrint();
            break;
        case PARCEL:
            withIndex = ((PrintContentValue) printProperties.getParcelProperties().get(PrintContentKey.INDEX))
            .isPrint();
            break;
        case STOP:
            withIndex = ((PrintContentValue) printProperties.getTourProperties().get(PrintContentKey.INDEX))
            .isPrint();
            break;
        case SUBSCRIPTION:
            withIndex = ((PrintContentValue) printProperties.getSubscriptionProperties().get(PrintContentKey.INDEX))
            .isPrint();
            break;
        default:
            break;
        }
        // Example: with objectIndex 5 and index printing on, the row starts with "5" and 6 is
        // returned. The counter also advances when the index is not printed or the row is merged
        // below, so a merged row still uses up its number.
        if (withIndex) {
            currentLine.add(0, String.valueOf(objectIndex));
        }
        objectIndex++;
        List<String> lastLine = null;
        // Only ADDRESS and STREET layouts group. The merge method follows the header type stored
        // in lineGroupIndex, and STOP or other types never merge.
        switch (lineGroupType) {
        case ADDRESS:
        case STREET:
            switch (lineGroupIndex.type) {
            case LETTER:
                lastLine = groupLineForLetter(table, currentRow, lineGroupIndex, currentLine);
                break;
            case MIXED:
                lastLine = groupLineForMixed(table, currentRow, lineGroupIndex, currentLine);
                break;
            case PARCEL:
                lastLine = groupLineForParcel(table, currentRow, lineGroupIndex, currentLine);
                break;
            case SUBSCRIPTION:
                lastLine = groupLineForSubscription(table, currentRow, lineGroupIndex, currentLine);
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
        // A non-null result means the current row was folded into the previous table row, so it
        // must not be appended as well.
        if (lastLine == null) {
            table.add(currentRow);
        }
        return objectIndex;
    }

    /**
     * Compares the new row only with the last row of the table, so only consecutive rows with the
     * same address merge; equal addresses separated by another row stay apart. A previous row
     * whose first cell is empty never takes a merge.
     */
    @SuppressWarnings("restriction")
    private List<String> groupLineForMixed(List<Quad<List<String>, List<String>, Color, String>> table,
            Quad<List<String>, List<String>, Color, String> currentRow, LineGroupIndex lineGroupIndex,
            List<String> currentLine) {
        Quad<List<String>, List<String>, Color, String> lastRow = table.isEmpty() ? null : table.get(table.size() - 1);
        List<String> lastLine = lastRow == null ? null : lastRow.getElement1();
        if (lastLine == null || StringUtil.isEmpty(lastLine.get(0))
                ) {
            return null;
        }

        // A column not found in the header keeps index -1 and compares as "" on both sides, so
        // only columns present in the header decide equality.
        String lastPostcode = lineGroupIndex.postcodeIndex == -1 ? ""
                : lastLine.get(lineGroupIndex.postcodeIndex);
        String lastStreet = lineGroupIndex.streetIndex == -1 ? "" : lastLine.get(lineGroupIndex.streetIndex);
        String lastHn = lineGroupIndex.hnGroupIndex == -1 ? "" : lastLine.get(lineGroupIndex.hnGroupIndex);
        String lastHnEx = lineGroupIndex.hnExGroupIndex == -1 ? "" : lastLine.get(lineGroupIndex.hnExGroupIndex);

        String currentPostcode = lineGroupIndex.postcodeIndex == -1 ? ""
                : currentLine.get(lineGroupIndex.postcodeIndex);
        String currentStreet = lineGroupIndex.streetIndex == -1 ? "" : currentLine.get(lineGroupIndex.streetIndex);
        String currentHn = lineGroupIndex.hnGroupIndex == -1 ? "" : currentLine.get(lineGroupIndex.hnGroupIndex);
        String currentHnEx = lineGroupIndex.hnExGroupIndex == -1 ? ""
                : currentLine.get(lineGroupIndex.hnExGroupIndex);

        // When all four values match, the current row's info lines, color and decoration go into
        // the last row and the current cells are dropped; returning the last row's cells tells
        // addRow that a merge happened.
        if (lastPostcode.equals(currentPostcode) && lastStreet.equals(currentStreet) && lastHn.equals(currentHn)
                && lastHnEx.equals(currentHnEx)) {
            mergeRows(currentRow, lastRow);
            return lastLine;
        }
        return null;
    }

    /**
     * Letter rows merge with the table's last row under the same postcode, street, house number
     * and extension test that mixed and subscription rows use.
     */
    @SuppressWarnings("restriction")
    private List<String> groupLineForLetter(List<Quad<List<String>, List<String>, Color, String>> table,
            Quad<List<String>, List<String>, Color, String> currentRow,
            LineGroupIndex lineGroupIndex, List<String> currentLine) {
        Quad<List<String>, List<String>, Color, String> lastRow = table.isEmpty() ? null : table.get(table.size() - 1);
        List<String> lastLine = lastRow == null ? null : lastRow.getElement1();
        if (lastLine == null || StringUtil.isEmpty(lastLine.get(0))) {
            return null;
        }

        String lastPostcode = lineGroupIndex.postcodeIndex == -1 ? ""
                : lastLine.get(lineGroupIndex.postcodeIndex);
        String lastStreet = lineGroupIndex.streetIndex == -1 ? "" : lastLine.get(lineGroupIndex.streetIndex);
        String lastHn = lineGroupIndex.hnGroupIndex == -1 ? "" : lastLine.get(lineGroupIndex.hnGroupIndex);
        String lastHnEx = lineGroupIndex.hnExGroupIndex == -1 ? "" : lastLine.get(lineGroupIndex.hnExGroupIndex);

        String currentPostcode = lineGroupIndex.postcodeIndex == -1 ? ""
                : currentLine.get(lineGroupIndex.postcodeIndex);
        String currentStreet = lineGroupIndex.streetIndex == -1 ? "" : currentLine.get(lineGroupIndex.streetIndex);
        String currentHn = lineGroupIndex.hnGroupIndex == -1 ? "" : currentLine.get(lineGroupIndex.hnGroupIndex);
        String currentHnEx = lineGroupIndex.hnExGroupIndex == -1 ? ""
                : currentLine.get(lineGroupIndex.hnExGroupIndex);

        if (lastPostcode.equals(currentPostcode) && lastStreet.equals(currentStreet) && lastHn.equals(currentHn)
                && lastHnEx.equals(currentHnEx)) {
            mergeRows(currentRow, lastRow);
            return lastLine;
        }
        return null;
    }

    /**
     * Pads or shortens the cells so their count equals the header's. Example: with three header
     * columns, cells [a, b, c, d, e] become [a, b, "c, d, e"] because the iterator starts at index
     * 2, and cells [a] become [a, "", ""]. When cells outnumber the columns the header needs at
     * least one column, since the iterator starts at header size minus one.
     */
    protected void checkRow(List<Tripel<Integer, String, Color>> header,
            Quad<List<String>, List<String>, Color, String> row) {
        List<String> cells = row.getElement1();
        int size = cells.size();
        if (size < header.size()) {
            for (int i = size; i < header.size(); i++) {
                cells.add("");
            }
        } else if (size > header.size()) {
            // join surplus cells into the last header column
            Iterator<String> iter = cells.listIterator(header.size() - 1);
            StringBuilder sb = new StringBuilder(iter.next());
            while (iter.hasNext()) {
                sb.append(", ").append(iter.next());
            }
            cells.set(header.size() - 1, sb.toString());
            // Removal runs from the end so lower indices stay valid while the list shrinks.
            for (int i = size - 1; i >= header.size(); i--) {
                cells.remove(i);
            }
        }

    }

    /**
     * Subscription rows merge with the table's last row by postcode, street, house number and
     * extension, the same test as for letter and mixed rows.
     */
    @SuppressWarnings("restriction")
    private List<String> groupLineForSubscription(List<Quad<List<String>, List<String>, Color, String>> table,
            Quad<List<String>, List<String>, Color, String> currentRow,
            LineGroupIndex lineGroupIndex, List<String> currentLine) {
        Quad<List<String>, List<String>, Color, String> lastRow = table.isEmpty() ? null : table.get(table.size() - 1);
        List<String> lastLine = lastRow == null ? null : lastRow.getElement1();
        if (lastLine == null || StringUtil.isEmpty(lastLine.get(0))
                ) {
            return null;
        }

        String lastPostcode = lineGroupIndex.postcodeIndex == -1 ? ""
                : lastLine.get(lineGroupIndex.postcodeIndex);
        String lastStreet = lineGroupIndex.streetIndex == -1 ? "" : lastLine.get(lineGroupIndex.streetIndex);
        String lastHn = lineGroupIndex.hnGroupIndex == -1 ? "" : lastLine.get(lineGroupIndex.hnGroupIndex);
        String lastHnEx = lineGroupIndex.hnExGroupIndex == -1 ? "" : lastLine.get(lineGroupIndex.hnExGroupIndex);

        String currentPostcode = lineGroupIndex.postcodeIndex == -1 ? ""
                : currentLine.get(lineGroupIndex.postcodeIndex);
        String currentStreet = lineGroupIndex.streetIndex == -1 ? "" : currentLine.get(lineGroupIndex.streetIndex);
        String currentHn = lineGroupIndex.hnGroupIndex == -1 ? "" : currentLine.get(lineGroupIndex.hnGroupIndex);
        String currentHnEx = lineGroupIndex.hnExGroupIndex == -1 ? ""
                : currentLine.get(lineGroupIndex.hnExGroupIndex);

        if (lastPostcode.equals(currentPostcode) && lastStreet.equals(currentStreet) && lastHn.equals(currentHn)
                && lastHnEx.equals(currentHnEx)) {
            mergeRows(currentRow, lastRow);
            return lastLine;
        }
        return null;
    }

    /**
     * Parcel rows group by postcode and by the street part of the address-group cell, the text
     * before the first "(", instead of separate street and house number columns; on a merge the
     * last row's address-group cell collects the house numbers.
     */
    @SuppressWarnings("restriction")
    private List<String> groupLineForParcel(List<Quad<List<String>, List<String>, Color, String>> table,
            Quad<List<String>, List<String>, Color, String> currentRow,
            LineGroupIndex streetGroupIndex, List<String> currentLine) {
        Quad<List<String>, List<String>, Color, String> lastRow = table.isEmpty() ? null : table.get(table.size() - 1);
        List<String> lastLine = lastRow == null ? null : lastRow.getElement1();
        if (lastLine == null || StringUtil.isEmpty(lastLine.get(0))) {
            return null;
        }

        String lastPostcode = streetGroupIndex.postcodeIndex == -1 ? ""
                : lastLine.get(streetGroupIndex.postcodeIndex);

        // A missing address-group column or a null cell both give "", so a table without that
        // column groups parcel rows by postcode alone.
        String lastStreetGroup = streetGroupIndex.streetGroupIndex >= 0 ? lastLine.get(streetGroupIndex.streetGroupIndex)
                : "";
        if (lastStreetGroup == null) {
            lastStreetGroup = "";
        }

        // Without "(" the whole cell counts as the street.
        int parenthesisIndex = lastStreetGroup.indexOf("(");
        String lastStreet = parenthesisIndex >= 0 ? lastStreetGroup.substring(0, parenthesisIndex) : lastStreetGroup;

        String currentPostcode = streetGroupIndex.postcodeIndex == -1 ? ""
                : currentLine.get(streetGroupIndex.postcodeIndex);

        String currentStreetGroup = streetGroupIndex.streetGroupIndex >= 0 ? currentLine.get(streetGroupIndex.streetGroupIndex)
                : "";
        if (currentStreetGroup == null) {
            currentStreetGroup = "";
        }

        parenthesisIndex = currentStreetGroup.indexOf("(");
        String currentStreet = parenthesisIndex >= 0 ? currentStreetGroup.substring(0, parenthesisIndex) : currentStreetGroup;

        // Equal postcode and street lead to a merge even when the house numbers differ; here the
        // house numbers are combined rather than compared.
        if (lastPostcode.equals(currentPostcode) && lastStreet.equals(currentStreet)) {

            // keep only the house number parts and join them as "street(hn1, hn2, ...)"
            lastStreetGroup = lastStreetGroup.replaceAll(lastStreet, "").replaceAll("\\(", "")
                    .replaceAll("\\)", "");
            currentStreetGroup = currentStreetGroup.replaceAll(lastStreet, "").replaceAll("\\(",
                    "").replaceAll("\\)", "");
            // Example: last "Main St(5)" and current "Main St(7a)" strip to "5" and "7a", join to
            // "5, 7a" and give the cell "Main St(5, 7a)"; a third row "Main St(9)" then gives
            // "Main St(5, 7a, 9)". A current row with nothing left after stripping adds the
            // literal "Null".
            lastStreetGroup += ", " + (StringUtil.isEmpty(currentStreetGroup) ? "Null" : currentStreetGroup);

            // Without an address-group column the cell is not rewritten, but the rows are still
            // merged.
            if (streetGroupIndex.streetGroupIndex >= 0) {
                lastLine.set(streetGroupIndex.streetGroupIndex, lastStreet + '(' + lastStreetGroup + ')');
            }

            mergeRows(currentRow, lastRow);
            return lastLine;
        }
        return null;
    }

    /**
     * Folds row into row2: row's info lines are appended after row2's, a non-black color on row
     * replaces row2's, and the two decorations are combined. row's cells are not copied; only
     * row2's cells stay in the table.
     */
    private void mergeRows(Quad<List<String>, List<String>, Color, String> row,
            Quad<List<String>, List<String>, Color, String> row2) {
        List<String> currentInfo = row.getElement2();
        if (currentInfo != null && !currentInfo.isEmpty()) {
            @SuppressWarnings("restriction")
            List<String> lastInfo = row2.getElement2();
            if (lastInfo == null) {
                lastInfo = new ArrayList<String>();
                row2.setElement2(lastInfo);
            }
            lastInfo.addAll(currentInfo);
        }

        Color currentColor = row.getElement3();
        // Black counts as no highlight, so a plain row never overwrites the color of a highlighted
        // previous row, while a colored newer row does.
        if (currentColor != null && currentColor != Color.BLACK) {
            row2.setElement3(currentColor);
        }

        String decoration1 = row.getElement4();
        String decoration2 = row2.getElement4();
        String newDecoration = null;

        // Equal values are kept once and a one-sided value wins over null. Two different values
        // are joined with a space, current row first: current "a" and last "b" give "a b", while
        // current "900" and last null give "900".
        if (decoration1 == decoration2) {
            newDecoration = decoration1;
        } else {
            if (decoration1 == null) {
                newDecoration = decoration2;
            } else {
                if (decoration2 == null) {
                    newDecoration = decoration1;
                } else {
                    if (decoration1.equals(decoration2)) {
                        newDecoration = decoration1;
                    } else {
                        newDecoration = decoration1 + " " + decoration2;
                    }
                }
            }
        }

        row2.setElement4(newDecoration);

    }

    /**
     * Positions of the address columns used for grouping, as found by getLineGroupIndex; -1 means
     * the column is not in the header. type is the header type whose merge method addRow calls.
     */
    public class LineGroupIndex {

        protected HeaderType type;
        protected int postcodeIndex = -1;
        protected int streetIndex = -1;
        /**
         * Points at the combined street and house number column of the STREET layout; only
         * groupLineForParcel reads it.
         */
        protected int streetGroupIndex = -1;
        protected int hnGroupIndex = -1;
        protected int hnExGroupIndex = -1;

        public LineGroupIndex(HeaderType type) {
            this.type = type;
        }

    }

    /**
     * Finds where the grouping columns sit in a built header by comparing each column text with
     * the resolved, width-padded titles of postcode, street, address group, house number and
     * extension.
     */
    protected LineGroupIndex getLineGroupIndex(List<Tripel<Integer, String, Color>> header,
            PrinterInformation printerInformation, HeaderType headerType) {
        // With NORMAL or unset grouping all positions stay -1; addRow does not group in that case
        // anyway.
        LineGroupIndex streetGroupIndex = new LineGroupIndex(headerType);
        if (printerInformation.getLineGroupType() == null
                || printerInformation.getLineGroupType() == LineGroupType.NORMAL) {
            return streetGroupIndex;
        }
        PrintProperties printProperties = modelEnviroment.getPrintProperties();
        Map<PrintPropertyKey, Serializable> properties = null;

        // properties is assigned for LETTER, MIXED, PARCEL, STOP and SUBSCRIPTION header types. The
        // lookups below dereference it.
        switch (headerType) {
        case LETTER:
            properties = printProperties.getLetterProperties();
            break;
        case MIXED:
            properties = printProperties.getMixedProperties();
            break;
        case PARCEL:
            properties = printProperties.getParcelProperties();
            break;

        case STOP:
            properties = printProperties.getTourProperties();
            break;
        case SUBSCRIPTION:
            properties = printProperties.getSubscriptionProperties();
            break;
        default:
            break;
        }

        // i is the position of the header column being checked.
        int i = 0;

        // column titles are matched against the header texts padded to their print width
        String postcodeHead = FormUtil.getStringWithLength(
                ModelEnviroment.getMessageResolver().resolveMessage("address.postcode"),
                ((PrintContentValue) properties.get(PrintContentKey.POSTCODE)).getWidth());
        String streetHead = FormUtil.getStringWithLength(
                ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.street"),
                ((PrintContentValue) properties.get(PrintContentKey.STREET)).getWidth());
        // Subscription tables get no address-group title, and equals(null) is false, so their
        // streetGroupIndex stays -1.
        String streetGroupHead = headerType == HeaderType.SUBSCRIPTION ? null
                : FormUtil.getStringWithLength(
                        ModelEnviroment.getMessageResolver().resolveMessage("gui.location.useAddress"),
                        ((PrintContentValue) properties.get(PrintContentKey.ADDRESS_GROUP)).getWidth());
        String hnGroupHead = FormUtil.getStringWithLength(
                ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.print.housenumber"),
                ((PrintContentValue) properties.get(PrintContentKey.HOUSE_NUMBER)).getWidth());
        String hnExGroupHead = FormUtil.getStringWithLength(
                ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.housenumberExtension"),
                ((PrintContentValue) properties.get(PrintContentKey.HOUSE_NUMBER_EX)).getWidth());

        // Each column is assigned to the first title it matches, checked in the order postcode,
        // street, address group, house number, extension; if two columns share a title, the later
        // column's position is kept.
        for (Tripel<Integer, String, Color> column : header) {
            if (column.getElement2().equals(postcodeHead)) {
                streetGroupIndex.postcodeIndex = i;
            } else {
                if (column.getElement2().equals(streetHead)) {
                    streetGroupIndex.streetIndex = i;
                } else {
                    if (column.getElement2().equals(streetGroupHead)) {
                        streetGroupIndex.streetGroupIndex = i;
                    } else {
                        if (column.getElement2().equals(hnGroupHead)) {
                            streetGroupIndex.hnGroupIndex = i;
                        } else {
                            if (column.getElement2().equals(hnExGroupHead)) {
                                streetGroupIndex.hnExGroupIndex = i;
                            }
                        }
                    }
                }
            }

            i++;
        }

        return streetGroupIndex;
    }



    /**
     * Appends address cells in one of three layouts that mirror addAddressHeader column for
     * column: ADDRESS uses the GROUP_ keys for all seven parts, STREET prints country through
     * postcode and then one combined cell, and NORMAL uses the plain keys. It is static and uses
     * only its arguments.
     */
    public static void addAddressRow(String country, String city, String district, String postcode,
            String street,
            String houseNumber, String houseNumberEx, Map<PrintPropertyKey, Serializable> properties, TableRowEntity row,
            Color color,
            LineGroupType group) {
        switch (group) {
        case ADDRESS:
            ((PrintContentValue) properties.get(PrintContentKey.GROUP_COUNTRY)).addCell(country, color, row);
            ((PrintContentValue) properties.get(PrintContentKey.GROUP_CITY)).addCell(city, color, row);
            ((PrintContentValue) properties.get(PrintContentKey.GROUP_DISTRICT)).addCell(district, color, row);
            ((PrintContentValue) properties.get(PrintContentKey.GROUP_POSTCODE)).addCell(postcode, color, row);
            ((PrintContentValue) properties.get(PrintContentKey.GROUP_STREET)).addCell(street, color, row);
            ((PrintContentValue) properties.get(PrintContentKey.GROUP_HOUSE_NUMBER)).addCell(
                    houseNumber, color, row);
            ((PrintContentValue) properties.get(PrintContentKey.GROUP_HOUSE_NUMBER_EX)).addCell(
                    houseNumberEx, color, row);

            break;
        // STREET combines street and house number into one cell "street(numberExtension)", each
        // part trimmed and nulls made empty: " Main St ", "12", "a" give "Main St(12a)".
        // groupLineForParcel later splits this cell at "(".
        case STREET:
            ((PrintContentValue) properties.get(PrintContentKey.GROUP_COUNTRY)).addCell(country, color, row);
            ((PrintContentValue) properties.get(PrintContentKey.GROUP_CITY)).addCell(city, color, row);
            ((PrintContentValue) properties.get(PrintContentKey.GROUP_DISTRICT)).addCell(district, color, row);
            ((PrintContentValue) properties.get(PrintContentKey.GROUP_POSTCODE)).addCell(postcode, color, row);

            ((PrintContentValue) properties.get(PrintContentKey.ADDRESS_GROUP)).addCell(StringUtil.getNotNull(
                    street).trim()
                    + '(' + StringUtil.getNotNull(houseNumber).trim() + StringUtil.getNotNull(houseNumberEx).trim() + ')',
                    color, row);
            break;
        case NORMAL:
            ((PrintContentValue) properties.get(PrintContentKey.COUNTRY)).addCell(country, color, row);
            ((PrintContentValue) properties.get(PrintContentKey.CITY)).addCell(city, color, row);
            ((PrintContentValue) properties.get(PrintContentKey.DISTRICT)).addCell(district, color, row);
            ((PrintContentValue) properties.get(PrintContentKey.POSTCODE)).addCell(postcode, color, row);
            ((PrintContentValue) properties.get(PrintContentKey.STREET)).addCell(street, color, row);
            ((PrintContentValue) properties.get(PrintContentKey.HOUSE_NUMBER)).addCell(houseNumber,
                    color, row);
            ((PrintContentValue) properties.get(PrintContentKey.HOUSE_NUMBER_EX)).addCell(
                    houseNumberEx, color, row);
            break;
        default:
            break;
        }
    }

    /**
     * Header titles come from the message resolver, with the same property keys and order per
     * group type as addAddressRow, so header and row cells line up. getLineGroupIndex resolves the
     * same message keys to find these columns again, so a changed message key must change in both
     * places.
     */
    private void addAddressHeader(Map<PrintPropertyKey, Serializable> properties, TableRowEntity row, Color color,
            LineGroupType group) {
        switch (group) {
        case ADDRESS:
            ((PrintContentValue) properties.get(PrintContentKey.GROUP_COUNTRY)).addCell(
                    ModelEnviroment.getMessageResolver().resolveMessage(
                            "messages.parcel.country"), color, row);
            ((PrintContentValue) properties.get(PrintContentKey.GROUP_CITY)).addCell(
                    ModelEnviroment.getMessageResolver().resolveMessage(
                            "messages.parcel.city"), color, row);
            ((PrintContentValue) properties.get(PrintContentKey.GROUP_DISTRICT)).addCell(
                    ModelEnviroment.getMessageResolver().resolveMessage(
                            "messages.parcel.district"), color, row);
            ((PrintContentValue) properties.get(PrintContentKey.GROUP_POSTCODE)).addCell(
                    ModelEnviroment.getMessageResolver().resolveMessage(
                            "address.postcode"), color, row);
            ((PrintContentValue) properties.get(PrintContentKey.GROUP_STREET)).addCell(
                    ModelEnviroment.getMessageResolver().resolveMessage(
                            "messages.parcel.street"), color, row);
            ((PrintContentValue) properties.get(PrintContentKey.GROUP_HOUSE_NUMBER)).addCell(
                    ModelEnviroment.getMessageResolver().resolveMessage(
                            "messages.parcel.print.housenumber"), color, row);
            ((PrintContentValue) properties.get(PrintContentKey.GROUP_HOUSE_NUMBER_EX)).addCell(
                    ModelEnviroment.getMessageResolver().resolveMessage(
                            "messages.parcel.housenumberExtension"), color, row);

            break;
        case STREET:
            ((PrintContentValue) properties.get(PrintContentKey.GROUP_COUNTRY)).addCell(
                    ModelEnviroment.getMessageResolver().resolveMessage(
                            "messages.parcel.country"), color, row);
            ((PrintContentValue) properties.get(PrintContentKey.GROUP_CITY)).addCell(
                    ModelEnviroment.getMessageResolver().resolveMessage(
                            "messages.parcel.city"), color, row);
            ((PrintContentValue) properties.get(PrintContentKey.GROUP_DISTRICT)).addCell(
                    ModelEnviroment.getMessageResolver().resolveMessage(
                            "messages.parcel.district"), color, row);
            ((PrintContentValue) properties.get(PrintContentKey.GROUP_POSTCODE)).addCell(
                    ModelEnviroment.getMessageResolver().resolveMessage(
                            "address.postcode"), color, row);

            ((PrintContentValue) properties.get(PrintContentKey.ADDRESS_GROUP)).addCell(
                    ModelEnviroment.getMessageResolver().resolveMessage(
                            "gui.location.useAddress"), color, row);
            break;
        case NORMAL:
            ((PrintContentValue) properties.get(PrintContentKey.COUNTRY)).addCell(
                    ModelEnviroment.getMessageResolver().resolveMessage(
                            "messages.parcel.country"), color, row);
            ((PrintContentValue) properties.get(PrintContentKey.CITY)).addCell(
                    ModelEnviroment.getMessageResolver().resolveMessage(
                            "messages.parcel.city"), color, row);
            ((PrintContentValue) properties.get(PrintContentKey.DISTRICT)).addCell(
                    ModelEnviroment.getMessageResolver().resolveMessage(
                            "messages.parcel.district"), color, row);
            ((PrintContentValue) properties.get(PrintContentKey.POSTCODE)).addCell(
                    ModelEnviroment.getMessageResolver().resolveMessage(
                            "address.postcode"), color, row);
            ((PrintContentValue) properties.get(PrintContentKey.STREET)).addCell(
                    ModelEnviroment.getMessageResolver().resolveMessage(
                            "messages.parcel.street"), color, row);
            ((PrintContentValue) properties.get(PrintContentKey.HOUSE_NUMBER)).addCell(
                    ModelEnviroment.getMessageResolver().resolveMessage(
                            "messages.parcel.print.housenumber"), color, row);
            ((PrintContentValue) properties.get(PrintContentKey.HOUSE_NUMBER_EX)).addCell(
                    ModelEnviroment.getMessageResolver().resolveMessage(
                            "messages.parcel.housenumberExtension"), color, row);

            break;
        default:
            break;
        }
    }

    /**
     * The tour header always uses NORMAL address columns, then index, stop name, customer,
     * company, estimated time and actual time, whatever grouping the print asks for.
     */
    protected void addTableHeaderForTour(Map<PrintPropertyKey, Serializable> tourProperties, TableRowEntity header) {
        addAddressHeader(tourProperties, header, Color.BLACK, LineGroupType.NORMAL);
        ((PrintContentValue) tourProperties.get(PrintContentKey.INDEX)).addCell("", Color.BLACK,
                header);
        ((PrintContentValue) tourProperties.get(PrintContentKey.NAME)).addCell(ModelEnviroment
                .getMessageResolver().resolveMessage("gui.stop.stop"),
                Color.BLACK, header);
        ((PrintContentValue) tourProperties.get(PrintContentKey.CUSTOMER))
                .addCell(ModelEnviroment.getMessageResolver().resolveMessage(
                        "messages.default.clientname"), Color.BLACK, header);
        ((PrintContentValue) tourProperties.get(PrintContentKey.COMPANY))
                .addCell(ModelEnviroment.getMessageResolver().resolveMessage(
                        "messages.customer.companyName"), Color.BLACK, header);
        ((PrintContentValue) tourProperties.get(PrintContentKey.ESTIMATED_TIME)).addCell(ModelEnviroment
                .getMessageResolver().resolveMessage("gui.stop.estimatedTime"), Color.BLACK,
                header);
        ((PrintContentValue) tourProperties.get(PrintContentKey.ACTUAL_TIME)).addCell(ModelEnviroment
                .getMessageResolver().resolveMessage("gui.stop.actualTime"), Color.BLACK,
                header);
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    /**
     * Returns the held list itself, so changes made by the caller show up here.
     */
    public List<PrintingObject> getPrintingObjects() {
        return printingObjects;
    }

    /**
     * Replaces the list reference; getPrintingObjects then returns the new list.
     */
    public void setPrintingObjects(List<PrintingObject> printingObjects) {
        this.printingObjects = printingObjects;
    }

}

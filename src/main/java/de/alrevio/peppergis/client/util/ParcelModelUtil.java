/*
 * Static helpers for parcel models: they build address strings, info lines and print rows, compare
 * parcels with subscriptions and other locations, evaluate attribute-based block filters, apply
 * geometry-editor results to route segments, read and write sort orders on area-object relations,
 * and keep activation and deactivation history. Most address methods walk the same chain (parcel,
 * street, postcode/district relation, then postcode and district, then the district's city) and
 * stop at the first null, so a missing link gives null or empty parts rather than an exception.
 * The history methods share getLatestHistory and getHistoriesAfter, which index a parcel's
 * histories by creation date in a TreeMap. The two loaders walk the same chain one level at a
 * time, so each level is loaded before the next level's references are read. getParcelCourse
 * merges the creation entry, the history entries and future area-relation changes into one sorted
 * set.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.logistic.type.ParcelType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.areaparcelrel.FutureAreaParcelRelSearchDto;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.geometric.GeoClientHelper;
import de.alrevio.peppergis.client.gui.location.GeomEditorResult;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.BlockDescriptor;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.manager.filter.ObjectFilterEntity;
import de.alrevio.peppergis.client.manager.legend.LegendObject;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModelImpl;
import de.alrevio.peppergis.client.model.area.FutureAreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.area.FutureAreaObjectParcelRelSetModel;
import de.alrevio.peppergis.client.model.area.ParcelSortOrderModel;
import de.alrevio.peppergis.client.model.area.ParcelSortOrderModelImpl;
import de.alrevio.peppergis.client.model.map.CityAliasModel;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.DistrictAliasModel;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel;
import de.alrevio.peppergis.client.model.map.ParcelHistoryModel;
import de.alrevio.peppergis.client.model.map.ParcelHistoryModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.client.model.map.StreetAliasModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.print.DefaultPrintingInformation;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.client.util.wrapper.parcel.attribute.ParcelAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.parcel.course.ParcelCourseWrapper;
import de.alrevio.peppergis.client.util.wrapper.parcel.course.ParcelCreationWrapper;
import de.alrevio.peppergis.client.util.wrapper.parcel.course.ParcelFutureCourseWrapper;
import de.alrevio.peppergis.client.util.wrapper.parcel.course.ParcelHistoryCourseWrapper;
import de.alrevio.peppergis.dto.location.SimpleAddressDto;
import de.alrevio.peppergis.print.PrintContentValue;
import de.alrevio.peppergis.print.PrintPropertyKey;
import de.alrevio.peppergis.print.TableCellEntity;
import de.alrevio.peppergis.print.TableRowEntity;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.ParcelBlockType;
import de.alrevio.peppergis.type.ParcelSortOrderType;
import de.alrevio.peppergis.type.PrintContentKey;
import de.alrevio.peppergis.type.SegmentStatus;
import de.alrevio.peppergis.type.WorkType;
import de.alrevio.peppergis.type.parcel.ParcelVipType;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.geo.util.GeoUtils;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.time.TimeUtil;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Has only static methods and no fields, so callers share no state through this class; the only
 * shared context is the global ModelEnviroment used for messages and the current user.
 */
public class ParcelModelUtil {

    /**
     * isReal decides the message key, so a null parcel or any non-REAL type gets the virtual
     * label. The resolved label is joined with ": " and the one-line address without country, e.g.
     * "<label>: <address>".
     */
    public static String getDisplayString(ParcelModel parcel) {
        String prefix = isReal(parcel) ? "gui.parcel.parcel" : "gui.parcel.virtual";
        return ModelEnviroment.getMessageResolver().resolveMessage(prefix) + ": " + getAddress(parcel);
    }

    /**
     * Expects a non-null house number, because trim is called on it directly. The street part is
     * null when the parcel has no street, and a missing extension becomes "", so only the street
     * element can be null.
     */
    public static Tripel<String, String, String> getAddressTripel(ParcelModel parcel) {
        String streetName = getStreetName(parcel);
        String hnr = parcel.getHouseNumber().trim();
        String ext = parcel.getHouseNumberExtension() == null ? "" : parcel.getHouseNumberExtension();
        return new Tripel<>(streetName, hnr, ext);
    }

    /**
     * One-line address without country; same as calling the three-argument form with both flags
     * false.
     */
    public static String getAddress(ParcelModel parcel) {
        return getAddress(parcel, false);
    }

    /**
     * Keeps the address on one line and only chooses whether the postcode's country goes in.
     */
    public static String getAddress(ParcelModel parcel, boolean withCountry) {
        return getAddress(parcel, withCountry, false);
    }

    /**
     * Resolves city, district and postcode through the street's postcode/district relation,
     * leaving each one null when a link is missing. FormUtil.getAddressString then receives nulls
     * for the unresolved parts. The country is taken from the postcode, and only when withCountry
     * is set, so a missing postcode also drops the country.
     */
    public static String getAddress(ParcelModel parcel, boolean withCountry, boolean withBreaks) {
        String streetName = getStreetName(parcel);
        CityModel city = null;
        DistrictModel district = null;
        PostcodeModel postcode = null;
        StreetModel street = parcel.getStreet();
        if (street != null) {
            PostcodeDistrictRelationModel postcodeDistrictRelation = street.getPostcodeDistrictRelation();
            if (postcodeDistrictRelation != null) {
                district = postcodeDistrictRelation.getDistrict();
                postcode = postcodeDistrictRelation.getPostcode();
                if (district != null) {
                    city = district.getCity();
                }
            }
        }
        // Unresolved names stay null here, whereas getInfoBox and the print path turn them into
        // empty strings.
        String postcodeName = postcode == null ? null : FormUtil.getStringDisplay(postcode.getName());
        String cityName = city == null ? null : FormUtil.getStringDisplay(city.getName());
        Country country = null;
        if (withCountry) {
            country = postcode == null ? null : postcode.getCountry();
        }
        // The house number and its extension are passed as stored, without trimming or null
        // replacement.
        return FormUtil.getAddressString(country, cityName, postcodeName, streetName, parcel.getHouseNumber() ,
                parcel.getHouseNumberExtension(), withBreaks);
    }

    /**
     * Returns exactly two display lines, street line first. Example: street "Main St", number "5",
     * extension "a" gives "Main St 5a", with no space before the extension. Postcode "12345", city
     * "Town" and district "North" give "12345 Town - North". Without a district the second line
     * still ends in " - ", because only the district part is trimmed, not the joined text.
     */
    public static List<String> getInfoBox(ParcelModel parcel) {
        String streetName = getStreetName(parcel);
        CityModel city = null;
        DistrictModel district = null;
        PostcodeModel postcode = null;
        StreetModel street = parcel.getStreet();
        if (street != null) {
            PostcodeDistrictRelationModel postcodeDistrictRelation = street.getPostcodeDistrictRelation();
            if (postcodeDistrictRelation != null) {
                district = postcodeDistrictRelation.getDistrict();
                postcode = postcodeDistrictRelation.getPostcode();
                if (district != null) {
                    city = district.getCity();
                }
            }
        }
        String postcodeName = postcode == null ? "" : FormUtil.getStringDisplay(postcode.getName());
        String cityName = city == null ? "" : FormUtil.getStringDisplay(city.getName());
        // Each piece is null-safe, and the whole line is trimmed, so a parcel without a street
        // does not start with a space.
        String streetString = (StringUtil.nullToEmpty(streetName) + " " + StringUtil.nullToEmpty(parcel.getHouseNumber())
                + StringUtil.nullToEmpty(parcel.getHouseNumberExtension())).trim();
        String cityString = (postcodeName + " " + cityName).trim() + " - "
                + (district == null ? "" : district.getName()).trim();
        return Arrays.asList(streetString, cityString);
    }

    /**
     * Resolves which parcel the subscription points to at the given date, then compares with
     * EqualsBuilder. That uses equals for two non-null objects and treats two nulls as equal, so a
     * null parcel counts as the same location as a subscription that resolves to no parcel.
     */
    public static boolean isSameLocation(ParcelModel parcel, SubscriptionModel subscription, Date date) {
        ParcelModel subscriptionParcel = SubscriptionModelUtil.getParcelForSubscription(subscription, date, false, false);
        return new EqualsBuilder().append(parcel, subscriptionParcel).isEquals();
    }

    /**
     * Null on either side gives false. Two parcels are the same when the models are equal or their
     * points lie within tolerance 1.0 per GeoUtil.areSamePoints. Only when that fails and this
     * parcel has a street does the address fallback run, comparing house number, extension and
     * street name against a location wrapper built from the other parcel.
     */
    public static boolean isSameLocation(ParcelModel parcel, ParcelModel other) {
        if (parcel != null && other != null) {
            LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(other);
            boolean same = parcel.equals(other) || GeoUtil.areSamePoints(parcel.getGeom().getGeom(),
                    locationWrapper.getGeoLocation(), 1.0D);
            if (!same && (parcel.getStreet() != null && locationWrapper != null)) {
                boolean sameAddress;
                // A null house number never matches. A non-null one is compared as text with
                // String.valueOf of the wrapper's house number.
                sameAddress = parcel.getHouseNumber() == null ? false
                        : parcel.getHouseNumber().equals(String.valueOf(locationWrapper.getHousenumber()));

                // Extension rule: a parcel without an extension fails when the wrapper has one; a
                // parcel with an extension needs an equal one; when neither has one, the
                // house-number result stands.
                if (parcel.getHouseNumberExtension() == null && locationWrapper.getHousenumberExtension() != null) {
                    sameAddress = false;
                } else if (parcel.getHouseNumberExtension() != null) {
                    sameAddress = sameAddress && parcel.getHouseNumberExtension().equals(locationWrapper.getHousenumberExtension());
                }
                String name = parcel.getStreet().getName();
                // The street name must equal the wrapper's street text exactly; a parcel street
                // with a null name always fails here.
                sameAddress = sameAddress && name != null && name.equals(locationWrapper.getStreet());

                return same || sameAddress;
            } else {
                return same;
            }
        } else {
            return false;
        }

    }

    /**
     * Keeps the input order and returns a new list. Each parcel is checked against every
     * subscription until one matches, so the cost grows with parcels times subscriptions, and each
     * check resolves a subscription parcel for the date.
     */
    public static List<ParcelModel> findParcelsWithoutSubscription(List<ParcelModel> parcels,
            List<SubscriptionModel> subscriptions, Date date) {
        List<ParcelModel> parcelsWithoutSubscription = new ArrayList<>();
        for (ParcelModel parcel : parcels) {
            if (!parcelWithSubscription(parcel, subscriptions, date)) {
                parcelsWithoutSubscription.add(parcel);
            }
        }
        return parcelsWithoutSubscription;
    }

    /**
     * A null or empty collection returns false without resolving anything. Otherwise it stops at
     * the first subscription whose parcel at the date equals this one.
     */
    public static boolean parcelWithSubscription(ParcelModel parcel, Collection<SubscriptionModel> subscriptions, Date date) {
        if (subscriptions == null || subscriptions.isEmpty()) {
            return false;
        }
        boolean exist = false;
        for (SubscriptionModel subscription : subscriptions) {
            if (isSameLocation(parcel, subscription, date)) {
                exist = true;
                break;
            }
        }

        return exist;
    }

    /**
     * Every text field of the DTO becomes "" when its source is missing, so consumers see no null
     * strings. The country is the exception and stays null without a postcode. internalId is
     * stored as given.
     */
    public static SimpleAddressDto convertParcelToSimpleAddress(final ParcelModel parcel, String internalId) {
        SimpleAddressDto simpleAddressDto = new SimpleAddressDto();
        simpleAddressDto.setHousenumber(StringUtil.nullToEmpty(parcel.getHouseNumber()));
        simpleAddressDto.setHousenumberExtension(StringUtil.nullToEmpty(parcel.getHouseNumberExtension()));

        // Select district, postcode
        StreetModel street = parcel.getStreet();
        CityModel city = null;
        DistrictModel district = null;
        PostcodeModel postcode = null;
        if (street != null) {
            PostcodeDistrictRelationModel postcodeDistrictRelation = street.getPostcodeDistrictRelation();
            if (postcodeDistrictRelation != null) {
                district = postcodeDistrictRelation.getDistrict();
                postcode = postcodeDistrictRelation.getPostcode();
                if (district != null) {
                    city = district.getCity();
                }
            }
        }
        simpleAddressDto.setStreet(street == null ? "" : StringUtil.nullToEmpty(street.getName()));
        simpleAddressDto.setDistrict(district == null ? "" : StringUtil.nullToEmpty(district.getName()));
        simpleAddressDto.setCity(city == null ? "" : StringUtil.nullToEmpty(city.getName()));
        simpleAddressDto.setPostcode(postcode == null ? "" : StringUtil.nullToEmpty(postcode.getName()));
        simpleAddressDto.setCountry(postcode == null ? null : postcode.getCountry());

        // Location
        simpleAddressDto.setLocation(ImmutablePointDto.create(parcel.getGeom()));

        // Internal Id
        simpleAddressDto.setInternalId(internalId);

        return simpleAddressDto;
    }

    /**
     * Invalid means a null parcel, a null geometry, or a geometry that, transformed to WGS84,
     * equals the point at coordinate (0, 0). Any other position counts as valid, with no range
     * check.
     */
    public static boolean checkGeomOfParcel(ParcelModel parcel) {

        boolean valid = true;

        // The reference origin is built in WGS84 on each call so that it matches the transformed
        // parcel geometry in the equals check.
        ImmutablePoint nullPoint = ImmutableGeoObjectFactory.createImmutablePoint(Wgs84Factory.INSTANCE.createCoordinate(0D,0D));

        if (parcel == null || parcel.getGeom() == null || parcel.getGeom().getTransformed(Wgs84Factory.INSTANCE).equals(nullPoint)) {
            valid = false;
        }
        return valid;
    }

    /**
     * Detaches every area-object relation from both the parcel and its area object and then
     * deletes it. The loop ends only because each pass removes the current relation from the
     * parcel before a fresh iterator is taken, so the parcel's relation set shrinks by one each
     * time.
     */
    public static void removeOldRelationsOfParcel(ParcelModel parcel) {
        Iterator<AreaObjectParcelRelModel> rels = parcel.iterateAreaObjectParcelRel();
        while (rels.hasNext()) {
            AreaObjectParcelRelModel rel = rels.next();
            // Both sides drop the relation before delete, so neither the parcel nor the area
            // object keeps a reference to a deleted relation.
            parcel.removeAAreaObjectParcelRel(rel);
            AreaObjectModel area = rel.getAreaObject();
            area.removeAAreaObjectParcelRel(rel);
            rel.delete();
            // the relation set was modified, so iteration restarts
            rels = parcel.iterateAreaObjectParcelRel();
        }
    }

    /**
     * Null when the parcel has no street; otherwise the FormUtil display form of the street name,
     * which is what every address builder here uses.
     */
    public static String getStreetName(ParcelModel parcel) {
        StreetModel street = parcel.getStreet();
        return street == null ? null : FormUtil.getStringDisplay(street.getName());
    }

    /**
     * Maps the vehicle type to the parcel's own foot, bike or motor segment. A null vehicle, a
     * null parcel or any other enum constant falls through and gives null.
     */
    public static SegmentModel getRouteSegment(ParcelModel parcel, RouteVehicleType routeVehicleType) {
        SegmentModel segment = null;
        if (routeVehicleType != null && parcel != null) {
            switch (routeVehicleType) {
            case FOOT:
                segment = parcel.getFootSegment();
                break;
            case BIKE:
                segment = parcel.getBikeSegment();
                break;
            case MOTORCAR:
                segment = parcel.getMotorSegment();
                break;
            default:
                break;
            }
        }
        return segment;
    }

    /**
     * Adds the address cells of the legend object's parcel to the row through
     * DefaultPrintingInformation.addAddressRow. The country appears as its vehicle sign, or null
     * without one, and all other missing parts are empty strings. Only the NORMAL group goes on to
     * add the distance and duration from tour start and the attribute cells.
     */
    public static void getPrintingInformation(LegendObject<ParcelModel> legendObject,
                                              List<ParcelAttributeValueDescriptorModelAttributeWrapper> descriptorsForPrinting, Color color, PrinterInformation.LineGroupType group, TableRowEntity row, Map<PrintPropertyKey, Serializable> parcelProperties, boolean mixed, Date date) {
        ParcelModel parcel = legendObject.getM();
        CityModel city = null;
        DistrictModel district = null;
        PostcodeModel postcode = null;
        StreetModel street = parcel.getStreet();
        if (street != null) {
            PostcodeDistrictRelationModel postcodeDistrictRelation = street.getPostcodeDistrictRelation();
            if (postcodeDistrictRelation != null) {
                district = postcodeDistrictRelation.getDistrict();
                postcode = postcodeDistrictRelation.getPostcode();
                if (district != null) {
                    city = district.getCity();
                }
            }
        }
        String countryString = (postcode != null && postcode.getCountry() != null) ? postcode.getCountry().getVehicleSign() : null;
        String cityString = city == null ? "" : FormUtil.getStringDisplay(city.getName());
        String districtString = district == null ? "" : FormUtil.getStringDisplay(district.getName());
        String postcodeString = postcode == null ? "" : FormUtil.getStringDisplay(postcode.getName());
        String streetName = StringUtil.getNotNull(getStreetName(parcel));
        String hausNumberString = parcel.getHouseNumber() == null ? "" : parcel.getHouseNumber();
        String hausNumberExString = parcel.getHouseNumberExtension() == null ? "" : parcel.getHouseNumberExtension();
        DefaultPrintingInformation.addAddressRow(countryString, cityString, districtString, postcodeString, streetName, hausNumberString, hausNumberExString, parcelProperties, row, color, group);
        if (group== PrinterInformation.LineGroupType.NORMAL) {
            Integer distanceValue = legendObject.getStreetMileageMetersFromTourStart();
            Integer durationValue = legendObject.getEstimatedDurationSeconds();
            addAttributesForPrint(parcel, distanceValue, durationValue, descriptorsForPrinting, color, group, mixed, parcelProperties, row, date);
        }
    }

    /**
     * Collects short cells (the customer only in mixed mode, then distance and duration from
     * start) and text-attribute lines, writing non-text attribute cells straight into the row.
     * Afterwards the group decides where the short cells and text lines go. Both map lookups for
     * distance and duration are dereferenced, so parcelProperties must hold both keys.
     */
    public static void addAttributesForPrint(ParcelModel parcel, Integer distanceValue, Integer durationValue, List<ParcelAttributeValueDescriptorModelAttributeWrapper> descriptorsForPrinting, Color color, PrinterInformation.LineGroupType group, boolean mixed, Map<PrintPropertyKey, Serializable> parcelProperties, TableRowEntity row, Date date) {
        List<TableCellEntity> shortAttributes = new ArrayList<>();
        List<String> textAttributes = new ArrayList<>();
        // The customer cell is taken only in mixed mode and only when present and marked for
        // printing; its text is empty because the value comes from the entry itself.
        if (mixed) {
            PrintContentValue customer = (PrintContentValue)parcelProperties.get(PrintContentKey.CUSTOMER);
            if (customer != null && customer.isPrint()) {
                shortAttributes.add(customer.createCell("", color));
            }
        }
        PrintContentValue distance = (PrintContentValue)parcelProperties.get(PrintContentKey.DISTANCE_FROM_START);
        if (distance.isPrint()) {
            shortAttributes.add(distance.createCell(ClientFormUtil.getNumberString(distanceValue), color));
        }
        PrintContentValue duration = (PrintContentValue)parcelProperties.get(PrintContentKey.DURATION_FROM_START);
        if (duration.isPrint()) {
            shortAttributes.add(duration.createCell(ClientFormUtil.getNumberString(durationValue), color));
        }
        // Attribute values in effect at the date, keyed by their descriptor, so each printed
        // descriptor is one map lookup.
        Map<ParcelAttributeValueDescriptorModel, ParcelAttributeValueModel> attributeMap = AttributeUtil.getCurrentAttributes(parcel, date);
        for (ParcelAttributeValueDescriptorModelAttributeWrapper descriptor : descriptorsForPrinting) {
            // A descriptor without an attached model is skipped entirely and produces no cell, so
            // column counts can differ between rows when such descriptors are listed.
            if (descriptor != null && descriptor.getAttachedObject() != null) {
                ParcelAttributeValueModel attribute = attributeMap.get(descriptor.getAttachedObject());
                if (attribute != null) {
                    String value = getValue(attribute, true);
                    // TEXT attributes never become cells. They are added as "key: value" lines
                    // only when their text is non-empty, so an empty text value leaves nothing at
                    // all.
                    if (descriptor.getAttributeValueType() == AttributeValueType.TEXT) {
                        if (attribute.getTextValue() != null && !attribute.getTextValue().equals("")) {
                            textAttributes.add(descriptor.getKey() + ": " + value);
                        }
                    } else {
                        // The value is fitted to the print length of the attribute's own
                        // descriptor, while the cell width and sort position come from the
                        // wrapper.
                        Integer printLength = attribute.getParcelAttributeValueDescriptor().getPrintLength();
                        if (printLength != null) {
                            value = ClientFormUtil.getStringWithLength(value, printLength);
                        }
                        row.add(new TableCellEntity(descriptor.getPrintLength(), value, color, descriptor.getPrintSortOrder()));
                    }
                } else {
                    // A descriptor with no value at the date still gets an empty cell, which keeps
                    // later columns aligned.
                    row.add(new TableCellEntity(descriptor.getPrintLength(), "", color, descriptor.getPrintSortOrder()));
                }
            }
        }
        switch (group) {
            case ADDRESS:
            case STREET:
                // ADDRESS and STREET rows join the short cells into one info line with " - "
                // between them, e.g. "Smith", "120", "300" give "Smith - 120 - 300". The separator
                // is added only once the accumulated text is non-blank, so a blank first cell adds
                // no leading " - ".
                String mainInfo = "";
                for (TableCellEntity s : shortAttributes) {
                    if (!StringUtil.isBlank(mainInfo)) {
                        mainInfo = mainInfo + " - ";
                    }
                    mainInfo = mainInfo + s.getText();
                }
                row.getInfos().add(mainInfo);
                for (String s : textAttributes) {
                    row.getInfos().add(" - " + s);
                }
                break;
            case NORMAL:
                // NORMAL rows keep the short cells as real cells after the attribute cells and
                // append the text lines as plain infos.
                for (TableCellEntity cell : shortAttributes) {
                    row.add(cell);
                }
                row.getInfos().addAll(textAttributes);
                break;
            default:
                break;
        }
    }

    /**
     * Starts from the string value and replaces it with the first non-null of text, integer,
     * boolean, long and static choice value, in that order. A string value therefore shows only
     * when all the others are null, and booleans become the localized yes/no messages. A null
     * result stays null; trimming applies only to a non-null value.
     */
    private static String getValue(ParcelAttributeValueModel attributeValue, boolean trim) {
        String value = attributeValue.getStringValue();
        if (attributeValue.getTextValue() != null) {
            value = attributeValue.getTextValue();
        } else if (attributeValue.getIntegerValue() != null) {
            value = String.valueOf(attributeValue.getIntegerValue());
        } else if (attributeValue.getBooleanValue() != null) {
            if (attributeValue.getBooleanValue()) {
                value = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.yes");
            } else {
                value = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.no");
            }
        } else if (attributeValue.getLongValue() != null) {
            value = String.valueOf(attributeValue.getLongValue());
        } else if (attributeValue.getStaticChoiceValue() != null) {
            value = attributeValue.getStaticChoiceValue().getValue();
        }
        return value == null ? null
                : (trim ? value.trim() : value);
    }

    /**
     * Returns the point where the shortest perpendicular from the parcel point meets the vehicle's
     * segment; the distance half of the pair is dropped. Null when the parcel has no segment for
     * that vehicle.
     */
    public static ImmutablePoint getAccessGeom(ParcelModel parcel, RouteVehicleType routeVehicleType) {
        SegmentModel segment = getRouteSegment(parcel, routeVehicleType);
        if (segment != null) {
            Tupel<Double, ImmutablePoint> tupel = GeoUtil.getShortestPerpendicular(parcel.getGeom(), segment.getGeom());
            return tupel.getElement2();
        }
        return null;
    }

    /**
     * Distance in meters between the parcel point and its access point. It is 0 when either point
     * is missing, so 0 does not tell a parcel lying on its segment from one that has no segment.
     */
    public static double getAccessDistance(ParcelModel parcel, RouteVehicleType routeVehicleType) {
        ImmutablePoint accessGeom = getAccessGeom(parcel, routeVehicleType);
        if (parcel.getGeom() != null && accessGeom != null) {
            return GeoUtils.getDistanceInMeter(parcel.getGeom().getCoordinate(), accessGeom.getCoordinate());
        }
        return 0D;
    }

    /**
     * Gives the raw district name, and "" when any link is missing, whereas getPostcodeName
     * returns the formatted name or null.
     */
    public static String getDistrictName(ParcelModel parcel) {
        String districtName = "";
        StreetModel street = parcel.getStreet();
        if (street != null) {
            PostcodeDistrictRelationModel postcodeDistrictRelation = street.getPostcodeDistrictRelation();
            if (postcodeDistrictRelation != null) {
                DistrictModel district = postcodeDistrictRelation.getDistrict();
                districtName = district == null ? "" : district.getName();
            }

        }
        return districtName;
    }

    /**
     * Null unless the street and its postcode/district relation both exist; the name is passed
     * through FormUtil's display form.
     */
    public static String getPostcodeName(ParcelModel parcel) {
        PostcodeModel postcode = null;
        StreetModel street = parcel.getStreet();
        if (street != null) {
            PostcodeDistrictRelationModel postcodeDistrictRelation = street.getPostcodeDistrictRelation();
            if (postcodeDistrictRelation != null) {
                postcode = postcodeDistrictRelation.getPostcode();
            }
        }
        return postcode == null ? null : FormUtil.getStringDisplay(postcode.getName());

    }

    /**
     * Splits without changing order: element 1 holds parcels with a real position, element 2 those
     * whose geometry GeoUtil.isNullPoint reports as a null point.
     */
    public static Tupel<List<ParcelModel>, List<ParcelModel>> partParcelsWithGeom(List<ParcelModel> parcels) {
        List<ParcelModel> parcelsWithGeom = new ArrayList<>();
        List<ParcelModel> parcelsWithNullGeom = new ArrayList<>();
        for (ParcelModel parcel : parcels) {
            if (GeoUtil.isNullPoint(parcel.getGeom())) {
                parcelsWithNullGeom.add(parcel);
            } else {
                parcelsWithGeom.add(parcel);
            }
        }
        return new Tupel<>(parcelsWithGeom, parcelsWithNullGeom);

    }

    /**
     * Unpacks the filter entity into its block descriptors, its prefer-exclusion flag and its
     * date.
     */
    public static boolean isAllowed(ParcelModel parcel, ObjectFilterEntity parcelFilterEntity) {
        return isAllowed(parcel, parcelFilterEntity.getBlockDescriptors(), parcelFilterEntity.isPreferExclusion(),
                parcelFilterEntity.getDate());
    }

    /**
     * Each descriptor compares the parcel's boolean attribute at the date with the descriptor
     * value; matches set the inclusion or the exclusion flag. Both set gives !exclusionFirst,
     * neither gives exclusionFirst, inclusion alone gives true and exclusion alone gives false.
     * Example: exclusionFirst true, with no match, gives true; with one inclusion match and one
     * exclusion match it gives false.
     */
    public static boolean isAllowed(ParcelModel parcel, Collection<BlockDescriptor> blockDescriptors,
                                    boolean exclusionFirst, Date date) {
        boolean exclusion = false;
        boolean inclusion = false;
        Map<ParcelAttributeValueDescriptorModel, ParcelAttributeValueModel> attributeMap = AttributeUtil.getCurrentAttributes(parcel, date);
        for (BlockDescriptor blockDescriptor : blockDescriptors) {
            Boolean bValue = null;
            ParcelAttributeValueDescriptorModel parcelAttributeValueDescriptorModel = blockDescriptor
                    .getParcelAttributeValueDescriptorModel();
            // Non-boolean descriptors and missing values leave bValue null. EqualsBuilder treats
            // null as equal to null, so a descriptor expecting null matches exactly these parcels.
            if (parcelAttributeValueDescriptorModel.getAttributeValueType() == AttributeValueType.BOOLEAN) {
                ParcelAttributeValueModel value = attributeMap.get(parcelAttributeValueDescriptorModel);
                if (value != null) {
                    bValue = value.getBooleanValue();
                }
            }
            ParcelBlockType parcelBlockType = blockDescriptor.getParcelBlockType();
            boolean matches = new EqualsBuilder().append(bValue, blockDescriptor.getValue()).isEquals();
            switch (parcelBlockType) {
            case INCLUSION:
                inclusion |= matches;
                break;
            case EXCLUSION:
                exclusion |= matches;
                break;
            default:
                break;
            }
            // Once both flags are set, no further descriptor can change the result, so the loop
            // stops early.
            if (inclusion && exclusion) {
                break;
            }
        }
        if (exclusion && inclusion) {
            return !exclusionFirst;
        } else {
            if (!exclusion && !inclusion) {
                return exclusionFirst;
            } else {
                return !exclusion && inclusion;
            }
        }
    }

    /**
     * Applies an editor result inside a window where the helper's new-segment flag is on. The
     * coordinate is compared exactly (tolerance 0). For each vehicle, a segment given by the
     * result wins and is marked manual; otherwise the helper recalculates the access only if the
     * segment was not set by hand and the parcel moved to a real position. A null parcel returns
     * before the flag is touched.
     */
    public static void setGeomResult(ParcelModel parcel, GeomEditorResult result, GeoClientHelper geoClientHelper) {
        if (parcel == null) {
            return;
        }
        geoClientHelper.setNewSegment(true);
        Coordinate oldCoordinate = parcel.getGeom() == null ? null : parcel.getGeom().getCoordinate();
        boolean coordinateChanged = !GeoUtil.areSamePoints(oldCoordinate, result.getCoordinate(), 0D);
        if (coordinateChanged) {
            ImmutablePoint newPoint = ImmutableGeoObjectFactory.createImmutablePoint(result.getCoordinate());
            parcel.setGeom(newPoint);
            // After the geometry is stored, coordinateChanged is reused to mean "moved to a real
            // position", so a move onto the null point keeps the existing segments unchanged.
            coordinateChanged = !GeoUtil.isNullPoint(newPoint);
        }
        if (result.isMotorSegmentUpdate()) {
            parcel.setMotorSegment(result.getMotorSegment());
            // In this branch the update flag is always true, so the segment is marked manual and
            // later moves will no longer recompute it automatically.
            parcel.setManualMotorSegmentUpdate(result.isMotorSegmentUpdate());
        } else {
            // A null manual flag counts as not manual, so parcels that were never edited by hand
            // get their segment recomputed.
            if ((parcel.getManualMotorSegmentUpdate() == null || !parcel.getManualMotorSegmentUpdate())
                    && coordinateChanged) {
                geoClientHelper.getAccessGeomForParcel(parcel, RouteVehicleType.MOTORCAR);
            }
        }
        if (result.isFootSegmentUpdate()) {
            parcel.setFootSegment(result.getFootSegment());
            parcel.setManualFootSegmentUpdate(result.isFootSegmentUpdate());
        } else {
            if ((parcel.getManualFootSegmentUpdate() == null || !parcel.getManualFootSegmentUpdate())
                    && coordinateChanged) {
                geoClientHelper.getAccessGeomForParcel(parcel, RouteVehicleType.FOOT);
            }
        }
        if (result.isBikeSegmentUpdate()) {
            parcel.setBikeSegment(result.getBikeSegment());
            parcel.setManualBikeSegmentUpdate(result.isBikeSegmentUpdate());
        } else {
            if ((parcel.getManualBikeSegmentUpdate() == null || !parcel.getManualBikeSegmentUpdate())
                    && coordinateChanged) {
                geoClientHelper.getAccessGeomForParcel(parcel, RouteVehicleType.BIKE);
            }
        }
        geoClientHelper.setNewSegment(false);
    }

    /**
     * Looks up the parcel's relation to the area object, then the sort-order entry for the
     * vehicle, round and type on it. It returns null when either is missing, so "no sort order"
     * and "no relation" look the same.
     */
    public static Integer getSortOrder(ParcelModel parcel, AreaObjectModel areaObject, RouteVehicleType vehicle, DeliveryRoundModel round, ParcelSortOrderType type) {
        AreaObjectParcelRelModel rel = findRelation(parcel, areaObject);
        ParcelSortOrderModel found = rel == null ? null : findParcelSortOrder(rel, vehicle, round, type);
        return found == null ? null : found.getValue();
    }

    /**
     * Creates the relation and then the sort-order entry when either is missing, wiring them
     * through setters only. When the vehicle is null, or the type is MANUAL with a null round, the
     * lookup never finds an entry, so a fresh one is created on every call.
     */
    public static void setSortOrder(ParcelModel parcel, AreaObjectModel areaObject, Integer sortOrder, RouteVehicleType vehicle, DeliveryRoundModel round, ParcelSortOrderType type) {
        AreaObjectParcelRelModel rel = findRelation(parcel, areaObject);
        if (rel == null) {
            rel = new AreaObjectParcelRelModelImpl();
            rel.setAreaObject(areaObject);
            rel.setParcel(parcel);
        }
        ParcelSortOrderModel found = findParcelSortOrder(rel, vehicle, round, type);
        if (found == null) {
            found = new ParcelSortOrderModelImpl();
            found.setAreaObjectParcelRel(rel);
            found.setVehicle(vehicle);
            found.setDeliveryRound(round);
            found.setType(type);
        }
        // The value is written only when the stored value is null or differs as an integer per
        // NumericUtil, so setting the same number again leaves the model untouched.
        if (found.getValue() == null || NumericUtil.getIntegerValue(sortOrder) != NumericUtil.getIntegerValue(found.getValue())) {
            found.setValue(sortOrder);
        }
    }

    /**
     * Returns the first of the parcel's relations whose area object equals the given one. Null
     * arguments or no match give null.
     */
    private static AreaObjectParcelRelModel findRelation(ParcelModel parcel, AreaObjectModel areaObject) {
        AreaObjectParcelRelModel found = null;
        if (parcel != null && areaObject != null) {
            for (AreaObjectParcelRelModel rel : parcel.iterableAreaObjectParcelRel()) {
                if (rel.getAreaObject().equals(areaObject)) {
                    found = rel;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Needs a vehicle, and for MANUAL also a round; otherwise it returns null without searching.
     * OPTIMAL_ALL matches on type and vehicle alone, MANUAL also needs the same delivery round,
     * and any other type never matches. The first hit ends the search.
     */
    private static ParcelSortOrderModel findParcelSortOrder(AreaObjectParcelRelModel rel, RouteVehicleType vehicle, DeliveryRoundModel round, ParcelSortOrderType type) {
        ParcelSortOrderModel found = null;
        if (vehicle != null && (type != ParcelSortOrderType.MANUAL || round != null)) {
            for (ParcelSortOrderModel sortOrder : rel.iterableSortOrders()) {
                if (type == sortOrder.getType() && vehicle == sortOrder.getVehicle()) {
                    switch (type) {
                        case OPTIMAL_ALL:
                            found = sortOrder;
                            break;
                        case MANUAL:
                            if (round.equals(sortOrder.getDeliveryRound())) {
                                found = sortOrder;
                            }
                            break;
                        default:
                            break;
                    }
                    if (found != null) {
                        break;
                    }
                }
            }
        }
        return found;
    }

    /**
     * Passes the motor, foot and bike segments, any of which may be null, to
     * SegmentModelUtil.getBadestStatus.
     */
    public static SegmentStatus getSegmentStatus(ParcelModel parcel) {
        SegmentModel motor = parcel.getMotorSegment();
        SegmentModel foot = parcel.getFootSegment();
        SegmentModel bike = parcel.getBikeSegment();
        return SegmentModelUtil.getBadestStatus(motor, foot, bike);
    }

    /**
     * Country is checked by default.
     */
    public static boolean isEqualToAtLeastOneAlias(ParcelModel parcel, LocationWrapper locationWrapper) {
        return isEqualToAtLeastOneAlias(parcel, locationWrapper, true);
    }

    /**
     * Dereferences the whole chain from street to city, so it expects every link to exist. The
     * country is compared with != against the wrapper's country. House number, extension and
     * postcode name must be equal, with two nulls counted as equal. After that the wrapper's
     * street, city and district must each equal the name of at least one entry in the matching
     * alias list; an empty alias list always gives false.
     */
    public static boolean isEqualToAtLeastOneAlias(ParcelModel parcel, LocationWrapper locationWrapper, boolean withCountry) {
        StreetModel streetModel = parcel.getStreet();
        PostcodeDistrictRelationModel postcodeDistrictRelationModel = streetModel.getPostcodeDistrictRelation();
        PostcodeModel postcodeModel = postcodeDistrictRelationModel.getPostcode();
        DistrictModel districtModel = postcodeDistrictRelationModel.getDistrict();
        CityModel cityModel = districtModel.getCity();

        if (withCountry && postcodeModel.getCountry() != locationWrapper.getCountry()) {
            return false;
        }

        if (!new EqualsBuilder().append(parcel.getHouseNumber(), StringUtil.nullToFallback(locationWrapper.getHousenumber(), null))
                .append(parcel.getHouseNumberExtension(), locationWrapper.getHousenumberExtension())
                .append(postcodeModel.getName(), locationWrapper.getPostcode()).isEquals()) {
            return false;
        }

        boolean found = false;

        String lStreet = locationWrapper.getStreet();
        for (StreetAliasModel streetAlias : streetModel.iterableAlias()) {
            if (new EqualsBuilder().append(streetAlias.getName(), lStreet).isEquals()) {
                found = true;
                break;
            }
        }
        if (!found) {
            return false;
        }

        found = false;

        String lCity = locationWrapper.getCity();
        for (CityAliasModel cityAlias : cityModel.iterableAlias()) {
            if (new EqualsBuilder().append(cityAlias.getName(), lCity).isEquals()) {
                found = true;
                break;
            }
        }
        if (!found) {
            return false;
        }

        found = false;

        String lDistrict = locationWrapper.getDistrict();
        for (DistrictAliasModel districtAlias : districtModel.iterableAlias()) {
            if (new EqualsBuilder().append(districtAlias.getName(), lDistrict).isEquals()) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Order of precedence: a null parcel keeps the default, a bad segment gives the status color
     * for BAD_FOR_MOTOR, and a parcel with a subscription at the date gives a semi-transparent
     * blue (RGB 50, 150, 255, alpha 200). Anything else keeps the default color.
     */
    public static Color getColorOfParcel(ParcelModel parcel, Collection<SubscriptionModel> subscriptions, RouteVehicleType vehicleType, Color defaultColor, Date date) {
        Color c = defaultColor;
        if (parcel == null) {
            return c;
        } else if (hasBadSegment(parcel, vehicleType)) {
            c = SegmentModelUtil.getSegmentStatusColor(SegmentStatus.BAD_FOR_MOTOR);
        } else if (parcelWithSubscription(parcel, subscriptions, date)) {
            c = new Color(50, 150, 255, 200);
        }
        return c;
    }

    /**
     * With no vehicle, the worst status over all three segments is checked; otherwise only that
     * vehicle's segment. A missing segment or status is never bad. isBad receives the vehicle type
     * as given, which may be null.
     */
    private static boolean hasBadSegment(ParcelModel parcel, RouteVehicleType vehicleType) {
        SegmentStatus segmentStatus;
        if (vehicleType == null) {
            segmentStatus = getSegmentStatus(parcel);
        } else {
            SegmentModel s = getRouteSegment(parcel, vehicleType);
            segmentStatus = s == null ? null : s.getSegmentStatus();
        }
        return segmentStatus != null && segmentStatus.isBad(vehicleType);
    }

    /**
     * The float value of the "PARCEL-LOCATION" attribute in effect at the date. It is null for a
     * null parcel or when no such attribute applies.
     */
    public static Double getParcelLocation(ParcelModel parcel, Date date) {
        if (parcel != null) {
            ParcelAttributeValueModel value = AttributeUtil.getCurrentParcelAttribute(
                    parcel.iterableParcelAttributeValues(), "PARCEL-LOCATION", date);
            return value == null ? null : value.getFloatValue();
        }
        return null;
    }

    /**
     * A null parcel is treated as VIRTUAL, so it is never real.
     */
    public static boolean isReal(ParcelModel parcel) {
        ParcelType type = parcel == null ? ParcelType.VIRTUAL : parcel.getType();
        return type == ParcelType.REAL;
    }

    /**
     * Single-parcel form of getAreaObjects; null when the parcel has no area object in that layer.
     */
    public static AreaObjectModel getAreaObject(ParcelModel parcel, AreaLayerModel areaLayer, Date date,
            ParcelFilterableMarkerRenderer.AreaObjectProvider temporaryAreaObjectParcelRelationManager) {
        return getAreaObjects(Collections.singletonList(parcel), areaLayer, date, temporaryAreaObjectParcelRelationManager).get(parcel);
    }

    /**
     * Sets the provider's date first so the areas it returns belong to that date; the date stays
     * set on the provider after return. For each parcel it keeps the first area, in the order the
     * provider returns them, whose layer equals areaLayer, with a null layer matching areas that
     * have a null layer. Parcels without a match are absent from the result.
     */
    public static Map<ParcelModel, AreaObjectModel> getAreaObjects(Collection<ParcelModel> parcels, AreaLayerModel areaLayer, Date date,
            ParcelFilterableMarkerRenderer.AreaObjectProvider temporaryAreaObjectParcelRelationManager) {
        try {
            temporaryAreaObjectParcelRelationManager.setDate(date);
        } catch (BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.HasChangesException e) {
            throw new RuntimeException("cannot happen", e);
        }
        Map<ParcelModel, Collection<AreaObjectModel>> map = temporaryAreaObjectParcelRelationManager.getAreasForParcels(parcels);
        Map<ParcelModel, AreaObjectModel> result = new HashMap<>();
        map.forEach((p,c) -> {
            AreaObjectModel area = null;
            for (AreaObjectModel a : c) {
                if (new EqualsBuilder().append(areaLayer, a.getAreaLayer()).isEquals()) {
                    area = a;
                    break;
                }
            }
            if (area != null) {
                result.put(p, area);
            }
        });
        return result;
    }

    /**
     * Null parcels are dropped first; the parcels are then loaded, and after them each address
     * level, so every level's getters are read only after the level above is loaded. The mapped
     * sets can hold one null for missing links, and it is passed to ModelUtil.loadModelsFull as it
     * is. Segments are loaded last and only when asked for.
     */
    public static void loadParcelsFull(Collection<ParcelModel> parcelCollection, ModelEnviroment modelEnviroment, boolean withSegments) {
        List<ParcelModel> parcels = new ArrayList<>(parcelCollection.size());
        for (ParcelModel parcel : parcelCollection) {
            if (parcel != null) {
                parcels.add(parcel);
            }
        }
        ModelUtil.loadModelsFull(parcels, modelEnviroment);
        // Collecting into sets means a street, relation, postcode, district or city shared by many
        // parcels is loaded once.
        Set<StreetModel> streets = parcels.stream().map(p -> p.getStreet()).collect(Collectors.toSet());
        ModelUtil.loadModelsFull(streets, modelEnviroment);
        Set<PostcodeDistrictRelationModel> pdrs = streets.stream().map(p -> p == null ? null : p.getPostcodeDistrictRelation()).collect(Collectors.toSet());
        ModelUtil.loadModelsFull(pdrs, modelEnviroment);
        Set<PostcodeModel> postcodes = pdrs.stream().map(p -> p == null ? null : p.getPostcode()).collect(Collectors.toSet());
        ModelUtil.loadModelsFull(postcodes, modelEnviroment);
        Set<DistrictModel> districts = pdrs.stream().map(p -> p == null ? null : p.getDistrict()).collect(Collectors.toSet());
        ModelUtil.loadModelsFull(districts, modelEnviroment);
        Set<CityModel> cities = districts.stream().map(d -> d == null ? null : d.getCity()).collect(Collectors.toSet());
        ModelUtil.loadModelsFull(cities, modelEnviroment);
        if (withSegments) {
            // Only non-null segments are collected, and a segment shared between vehicles or
            // parcels is loaded once.
            Set<SegmentModel> segments = new HashSet<>();
            parcels.forEach(p -> {
                SegmentModel segment = p.getBikeSegment();
                if (segment != null) {
                    segments.add(segment);
                }
                segment = p.getMotorSegment();
                if (segment != null) {
                    segments.add(segment);
                }
                segment = p.getFootSegment();
                if (segment != null) {
                    segments.add(segment);
                }
            });
            ModelUtil.loadModelsFull(segments, modelEnviroment);
        }
    }

    /**
     * Part 1 is the street and house line, e.g. street "Main St", number "5", extension "a" give
     * "Main St 5a"; without a street it is just "5a". Part 2 is the locality, built in the order
     * country sign, postcode, city, "- district". Each piece is trimmed and blank pieces are left
     * out.
     */
    public static Tupel<String, String> getAddressParts(ParcelModel parcel, boolean withCountry) {
        StreetModel street = parcel.getStreet();
        PostcodeDistrictRelationModel pdr = null;
        PostcodeModel postcode = null;
        CityModel city = null;
        DistrictModel district = null;
        if (street != null) {
            pdr = street.getPostcodeDistrictRelation();
            if (pdr != null) {
                postcode = pdr.getPostcode();
                district = pdr.getDistrict();
                if (district != null) {
                    city = district.getCity();
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        boolean streetBlank = true;
        if(street != null) {
            String streetName = street.getName();
            streetBlank = StringUtil.isBlank(streetName);
            if (!streetBlank) {
                sb.append(streetName.trim());
            }
        }
        // Number and extension are each trimmed and joined without a space, so "5 " and " a" give
        // "5a".
        String housenumber = new StringBuilder(StringUtil.nullToEmpty(parcel.getHouseNumber()).trim())
                .append(StringUtil.nullToEmpty(parcel.getHouseNumberExtension()).trim())
                .toString();
        if (!StringUtil.isBlank(housenumber)) {
            if (!streetBlank) {
                sb.append(" ");
            }
            sb.append(housenumber);
        }
        String part1 = sb.toString();
        sb = new StringBuilder();
        boolean postcodeBlank = true;
        if (postcode != null) {
            boolean countryBlank = true;
            if (withCountry) {
                Country country = postcode.getCountry();
                if (country != null) {
                    sb.append(country.getVehicleSign());
                    countryBlank = false;
                }
            }
            String postcodeName = postcode.getName();
            postcodeBlank = StringUtil.isBlank(postcodeName);
            if (!postcodeBlank) {
                if (!countryBlank) {
                    sb.append(" ");
                }
                sb.append(postcodeName.trim());
            }
            // postcodeBlank now means "nothing written to part 2 yet", so a country sign without a
            // postcode still puts a space before the city.
            postcodeBlank &= countryBlank;
        }
        if (city != null) {
            String cityName = city.getName();
            boolean cityBlank = StringUtil.isBlank(cityName);
            if (!cityBlank) {
                if (!postcodeBlank) {
                    sb.append(" ");
                }
                sb.append(cityName.trim());
            }
            // Example: sign present, postcode "12345", city "Town", district "North" gives "<sign>
            // 12345 Town - North"; with only a district, part 2 is "- North".
            postcodeBlank &= cityBlank;
        }
        if (district != null) {
            String districtName = district.getName();
            if (!StringUtil.isBlank(districtName)) {
                if (!postcodeBlank) {
                    sb.append(" ");
                }
                sb.append("- ").append(districtName.trim());
            }
        }

        String part2 = sb.toString();

        return new Tupel<>(part1, part2);
    }

    /**
     * Fetches only models that are still proxies, one level at a time: parcels, streets,
     * postcode/district relations, then postcodes and districts together, then cities. A level's
     * references are read only after its proxies have been fetched. The caller's collection is not
     * changed.
     */
    public static void loadParcels(Collection<ParcelModel> parcels, CommonCaller commonCaller) {
        // Copying into a HashSet also drops duplicates, and removing null lets the lambdas below
        // dereference each parcel.
        parcels = new HashSet<>(parcels);
        parcels.remove(null);
        Set<ParcelModel> parcelProxies = new HashSet<>();
        parcels.forEach(p -> {
           if (p.isProxy()) {
               parcelProxies.add(p);
           }
        });
        commonCaller.fetchModels(parcelProxies, false);
        Set<StreetModel> streets = new HashSet<>();
        Set<StreetModel> streetProxies = new HashSet<>();
        parcels.forEach(p -> {
           StreetModel street = p.getStreet();
           streets.add(street);
            if (street != null && street.isProxy()) {
                streetProxies.add(street);
            }
        });
        commonCaller.fetchModels(streetProxies, false);
        // Nulls are collected with the real streets and removed only after the fetch, before the
        // next level reads from them.
        streets.remove(null);
        Set<PostcodeDistrictRelationModel> pdrs = new HashSet<>();
        Set<PostcodeDistrictRelationModel> pdrProxies = new HashSet<>();
        streets.forEach(s -> {
            PostcodeDistrictRelationModel pdr = s.getPostcodeDistrictRelation();
            pdrs.add(pdr);
            if (pdr != null && pdr.isProxy()) {
                pdrProxies.add(pdr);
            }
        });
        commonCaller.fetchModels(pdrProxies, false);
        pdrs.remove(null);
        Set<PostcodeModel> postcodes = new HashSet<>();
        Set<PostcodeModel> postcodeProxies = new HashSet<>();
        Set<DistrictModel> districts = new HashSet<>();
        Set<DistrictModel> districtProxies = new HashSet<>();
        pdrs.forEach(p -> {
            PostcodeModel postcode = p.getPostcode();
            postcodes.add(postcode);
            if (postcode != null && postcode.isProxy()) {
                postcodeProxies.add(postcode);
            }
            DistrictModel district = p.getDistrict();
            districts.add(district);
            if (district != null && district.isProxy()) {
                districtProxies.add(district);
            }
        });
        commonCaller.fetchModels(postcodeProxies, false);
        commonCaller.fetchModels(districtProxies, false);
        postcodes.remove(null);
        districts.remove(null);
        Set<CityModel> cityProxies = new HashSet<>();
        districts.forEach(d -> {
            CityModel city = d.getCity();
            if (city != null && city.isProxy()) {
                cityProxies.add(city);
            }
        });
        commonCaller.fetchModels(cityProxies, false);

    }

    /**
     * With no environment there is no undo manager, so no transaction is opened.
     */
    public static void deactivateParcel(ParcelModel parcel) {
        deactivateParcel(parcel, null);
    }

    /**
     * Opens an undo transaction only when none is open; inside an open one, the new entry joins
     * the caller's transaction and closing it is left to the caller. The DEACTIVATE history entry
     * is attached to the parcel through setParcel.
     */
    public static void deactivateParcel(ParcelModel parcel, ModelEnviroment modelEnviroment) {
        UndoManager undo = modelEnviroment == null ? null : modelEnviroment.getUndoManager();
        boolean startTransaction = undo != null && !undo.isTransactionOpen();
        if (startTransaction) {
            undo.startTransaction();
        }
        ParcelHistoryModel history = new ParcelHistoryModelImpl();
        history.setWorkType(WorkType.DEACTIVATE);
        history.setParcel(parcel);
        if (startTransaction) {
            undo.finishTransaction("Deactivate Parcel");
        }
    }

    /**
     * Indexes the histories by creation date, keeping only the given work types (null means all);
     * an entry with the same date as an earlier one replaces it. It returns the entry at or before
     * the date, or the newest one when the date is null. Example: ACTIVATE on day 1, DEACTIVATE on
     * day 10, query day 5 gives the activation.
     */
    public static ParcelHistoryModel getLatestHistory(ParcelModel parcel, Date date, Set<WorkType> workTypes) {
        TreeMap<Date, ParcelHistoryModel> map = new TreeMap<>();
        for (ParcelHistoryModel history : parcel.iterableHistorys()) {
            if (workTypes == null || workTypes.contains(history.getWorkType())) {
                map.put(history.getCreationDate(), history);
            }
        }
        Map.Entry<Date, ParcelHistoryModel> floorEntry;
        if (date != null) {
            floorEntry = map.floorEntry(date);
        } else {
            floorEntry = map.lastEntry();
        }
        return floorEntry == null ? null : floorEntry.getValue();
    }

    /**
     * The far-future date takes in every entry, so this is true unless the newest activation or
     * deactivation entry is a deactivation.
     */
    public static boolean canGetInactivated(ParcelModel parcel) {
        ParcelHistoryModel latestHistory = getLatestHistory(parcel, TimeUtil.getFarFarFuture(), EnumSet.of(WorkType.ACTIVATE, WorkType.DEACTIVATE));
        return latestHistory == null || latestHistory.getWorkType() != WorkType.DEACTIVATE;
    }

    /**
     * Creation date of the newest ACTIVATE entry, or null when the parcel was never activated.
     */
    public static Date getEarliestInactivationDate(ParcelModel parcel) {
        ParcelHistoryModel latestHistory = getLatestHistory(parcel, TimeUtil.getFarFarFuture(), EnumSet.of(WorkType.ACTIVATE));
        return latestHistory == null ? null : latestHistory.getCreationDate();
    }

    /**
     * Active unless the newest activation or deactivation entry at or before the date is a
     * deactivation; a parcel with no such history counts as active.
     */
    public static boolean isActive(ParcelModel parcel, Date date) {
        ParcelHistoryModel history = getLatestHistory(parcel, date, EnumSet.of(WorkType.ACTIVATE, WorkType.DEACTIVATE));
        return history == null || history.getWorkType() != WorkType.DEACTIVATE;
    }

    /**
     * Moves the newest DEACTIVATE entry at or before the date onto that date. Such an entry must
     * exist, because the result is dereferenced.
     */
    public static void setDeDate(ParcelModel parcel, Date date) {
        ParcelHistoryModel history = getLatestHistory(parcel, date, EnumSet.of(WorkType.DEACTIVATE));
        history.setCreationDate(date);
    }

    /**
     * Gives the date of the newest activation or deactivation entry when it is a deactivation.
     */
    public static Date getDeactivationDate(ParcelModel parcel) {
        ParcelHistoryModel history = getLatestHistory(parcel, null, EnumSet.of(WorkType.ACTIVATE, WorkType.DEACTIVATE));
        if (history != null && history.getWorkType() == WorkType.DEACTIVATE) {
            return history.getCreationDate();
        }
        // Otherwise falls back to the newest deactivation date overall, even though a later
        // activation follows it; null when the parcel was never deactivated.
        TreeMap<Date, ParcelHistoryModel> map = new TreeMap<>();
        for (ParcelHistoryModel hist : parcel.iterableHistorys()) {
            if (hist.getWorkType() == WorkType.DEACTIVATE) {
                map.put(hist.getCreationDate(), hist);
            }
        }
        return map.lastEntry() == null ? null : map.lastEntry().getValue().getCreationDate();
    }

    /**
     * Returns every matching history at or after the date, inclusive, as a view over a local map.
     * The date must be non-null, because TreeMap.tailMap with natural ordering rejects a null key.
     */
    public static NavigableMap<Date, ParcelHistoryModel> getHistoriesAfter(ParcelModel parcel, Date date, Set<WorkType> workTypes) {
        TreeMap<Date, ParcelHistoryModel> map = new TreeMap<>();
        for (ParcelHistoryModel history : parcel.iterableHistorys()) {
            if (workTypes == null || workTypes.contains(history.getWorkType())) {
                map.put(history.getCreationDate(), history);
            }
        }
        return map.tailMap(date, true);
    }

    /**
     * Deletes every activation and deactivation entry from the start of the target day onward,
     * then adds a DEACTIVATE at the exact date. Example: an activation planned for day 12 is
     * removed when deactivating on day 10.
     */
    public static void deactivateParcel(ParcelModel parcel, Date date, UndoManager undo) {
        for (ParcelHistoryModel history : getHistoriesAfter(parcel, TimeUtil.getStartOfDay(date), EnumSet.of(WorkType.ACTIVATE, WorkType.DEACTIVATE)).values()) {
            history.delete();
        }
        addParcelWorkType(parcel, date, WorkType.DEACTIVATE, undo);
    }

    /**
     * Same clearing as deactivateParcel, so an activation always replaces any state change from
     * the start of its day onward.
     */
    public static void activateParcel(ParcelModel parcel, Date date, UndoManager undo) {
        for (ParcelHistoryModel history : getHistoriesAfter(parcel, TimeUtil.getStartOfDay(date), EnumSet.of(WorkType.ACTIVATE, WorkType.DEACTIVATE)).values()) {
            history.delete();
        }
        addParcelWorkType(parcel, date, WorkType.ACTIVATE, undo);
    }

    /**
     * Builds a history entry stamped with the current user and the given date. With an undo
     * manager it is wrapped in its own transaction, after which a new transaction is started and
     * left open for later changes; without one, nothing is grouped.
     */
    public static void addParcelWorkType(ParcelModel parcel, Date date, WorkType workType, UndoManager undo) {
        if (undo != null) {
            undo.startTransaction();
        }
        ParcelHistoryModel history = new ParcelHistoryModelImpl();
        history.setParcel(parcel);
        history.setWorkType(workType);
        history.setLoginUser(ModelEnviroment.getUserInformation().getUserModel());
        history.setCreationDate(date);
        if (undo != null) {
            undo.finishTransaction("Set Parcel Work Type");
            undo.startTransaction();
        }
    }

    /**
     * Builds the parcel's sorted course: a creation entry, one history entry per creation time,
     * and ADD/DELETE entries for future area-relation sets. Each layer's current areas are
     * compared with its earliest future set, then each future set with the next one.
     */
    public static SortedSet<ParcelCourseWrapper> getParcelCourse(ParcelModel parcel, ModelEnviroment modelEnvironment) {

        // The wrappers' own ordering sorts the set, and any two entries that compare equal keep
        // only the first.
        TreeSet<ParcelCourseWrapper> set = new TreeSet<>();
        set.add(new ParcelCreationWrapper(parcel));

        // Layer, then activation date, then the areas this parcel will be in under that set,
        // paired with the set itself.
        HashMap<AreaLayerModel, TreeMap<Date, Tupel<Set<AreaObjectModel>, FutureAreaObjectParcelRelSetModel>>> map = new HashMap<>();

        FutureAreaParcelRelSearchDto dto = new FutureAreaParcelRelSearchDto();
        dto.setParcelId(parcel.getId());
        // Only this parcel's future relations are fetched; below, they fill the area sets of every
        // future set.
        Collection<FutureAreaObjectParcelRelModel> rels = modelEnvironment.getAllCaller()
                .getAreaCaller().fetchFutureAreaObjectParcelRels(dto);

        filterParcels(parcel).forEach(h -> {
            set.add(new ParcelHistoryCourseWrapper(h));
        });

        // Every future set gets an entry, even with no relation for this parcel; its empty area
        // set then means the parcel leaves that layer at that date.
        modelEnvironment.getAllCaller().getAreaCaller().fetchAllFutureAreaParcelRels().forEach(s -> {
            Date date = s.getActivationDate();
            AreaLayerModel layer = s.getAreaLayer();
            if (map.get(layer) == null) {
                map.put(layer, new TreeMap<>());
            }
            TreeMap<Date, Tupel<Set<AreaObjectModel>, FutureAreaObjectParcelRelSetModel>> subMap = map.get(layer);
            if (subMap.get(date) == null) {
                subMap.put(date, new Tupel<>(new HashSet(), s));
            }
            Set<AreaObjectModel> areas = subMap.get(date).getElement1();
            rels.forEach(r -> {
                if (r.getFutureAreaObjectParcelRelSet().equals(s)) {
                    areas.add(r.getAreaObject());
                }
            });
        });

        // Without future sets there are no future entries, and the result holds only creation and
        // history entries.
        if (!map.isEmpty()) {

            // Current areas per layer, taken from the parcel's present relations.
            HashMap<AreaLayerModel, Set<AreaObjectModel>> currentMap = new HashMap<>();
            parcel.iterateAreaObjectParcelRel().forEachRemaining(r -> {
                AreaObjectModel area = r.getAreaObject();
                AreaLayerModel layer = area.getAreaLayer();
                if (currentMap.get(layer) == null) {
                    currentMap.put(layer, new HashSet<>());
                }
                currentMap.get(layer).add(area);
            });

            // Layers with current areas: the earliest future set is compared with today's areas,
            // so the first change is reported against the present state.
            currentMap.entrySet().forEach(e -> {
                TreeMap<Date, Tupel<Set<AreaObjectModel>, FutureAreaObjectParcelRelSetModel>> fMap = map.get(e.getKey());
                if (fMap == null || fMap.isEmpty()) {
                    return;
                } else {
                    Map.Entry<Date, Tupel<Set<AreaObjectModel>, FutureAreaObjectParcelRelSetModel>> first = fMap.firstEntry();
                    FutureAreaObjectParcelRelSetModel relSet = first.getValue().getElement2();
                    Set<AreaObjectModel> future = first.getValue().getElement1();
                    Set<AreaObjectModel> current = e.getValue();
                    createFutureCourseEntries(set, relSet, future, current);
                }
            });
            // Layers the parcel is not yet in: the earliest future set is compared with an empty
            // current set and yields only ADD entries; empty future sets are skipped.
            Set<AreaLayerModel> futureLayers = new HashSet<>(map.keySet());
            futureLayers.removeAll(currentMap.keySet());

            futureLayers.forEach(l -> {
                TreeMap<Date, Tupel<Set<AreaObjectModel>, FutureAreaObjectParcelRelSetModel>> fMap = map.get(l);
                if (fMap == null || fMap.isEmpty()) {
                    return;
                } else {
                    Map.Entry<Date, Tupel<Set<AreaObjectModel>, FutureAreaObjectParcelRelSetModel>> first = fMap.firstEntry();
                    FutureAreaObjectParcelRelSetModel relSet = first.getValue().getElement2();
                    Set<AreaObjectModel> future = first.getValue().getElement1();
                    if (!future.isEmpty()) {
                        Set<AreaObjectModel> current = new HashSet<>();
                        createFutureCourseEntries(set, relSet, future, current);
                    }
                }
            });

            // Consecutive future sets of a layer are compared pairwise. Example: current {A}, then
            // day 5 {B}, then day 9 {B, C} gives ADD B and DELETE A for the day-5 set and ADD C
            // for the day-9 set.
            map.entrySet().forEach(e -> {
                TreeMap<Date, Tupel<Set<AreaObjectModel>, FutureAreaObjectParcelRelSetModel>> subMap = e.getValue();
                if (subMap.size() > 1) {
                    subMap.entrySet().forEach(se -> {
                        Map.Entry<Date, Tupel<Set<AreaObjectModel>, FutureAreaObjectParcelRelSetModel>> higher = subMap.higherEntry(se.getKey());
                        if (higher != null) {
                            FutureAreaObjectParcelRelSetModel relSet = higher.getValue().getElement2();
                            Set<AreaObjectModel> future = higher.getValue().getElement1();
                            Set<AreaObjectModel> current = se.getValue().getElement1();
                            createFutureCourseEntries(set, relSet, future, current);
                        }
                    });
                }
            });
        }
        return set;
    }

    /**
     * Keeps one history per creation time in milliseconds. A later entry replaces the stored one
     * when its id is null, or when both ids exist and the new one is larger. Example: ids 7 and 9
     * at the same time keep 9. The values come back in hash order; the caller's TreeSet sorts
     * them.
     */
    private static Collection<ParcelHistoryModel> filterParcels(ParcelModel parcel) {
        Map<Long, ParcelHistoryModel> dateMap = new HashMap<>();
        parcel.iterateHistorys().forEachRemaining(h -> {
            Long key = h.getCreationDate().getTime();
            ParcelHistoryModel sh = dateMap.get(key);
            Long hId = h.getId();
            Long shId = sh == null ? null : sh.getId();
            if (sh == null || hId == null || (shId != null
                    && hId > shId)) {
                dateMap.put(key, h);
            }
        });
        return dateMap.values();
    }

    /**
     * Adds are future minus current, tagged ADD; removes are current minus future, tagged DELETE;
     * every entry refers to relSet. Example: current {A, B} and future {B, C} give ADD C and
     * DELETE A, while B produces nothing.
     */
    private static void createFutureCourseEntries(TreeSet<ParcelCourseWrapper> set, FutureAreaObjectParcelRelSetModel relSet, Set<AreaObjectModel> future, Set<AreaObjectModel> current) {
        HashSet<AreaObjectModel> adds = new HashSet<>(future);
        HashSet<AreaObjectModel> removes = new HashSet<>(current);
        adds.removeAll(current);
        removes.removeAll(future);
        adds.forEach(a -> {
            set.add(new ParcelFutureCourseWrapper(a, WorkType.ADD, relSet));
        });
        removes.forEach(r -> {
            set.add(new ParcelFutureCourseWrapper(r, WorkType.DELETE, relSet));
        });
    }

    /**
     * Order of precedence is attribute, then objection period, then customer. Each later check,
     * including its server call, runs only when the earlier ones fail. Returns null when no parcel
     * qualifies.
     */
    public static ParcelVipType getVipType(Collection<ParcelModel> parcels, Date date, ModelEnviroment modelEnviroment) {
        if (isAttributeVip(parcels, date, modelEnviroment)) {
            return ParcelVipType.ATTRIBUTE;
        } else if (isObjectionVip(parcels, date, modelEnviroment)) {
            return ParcelVipType.OBJECTION_PERIOD;
        } else {
            if (modelEnviroment.getAllCaller().getBaseCaller().hasAtLeastOneParcelVip(parcels)) {
                return ParcelVipType.CUSTOMER;
            }
        }
        return null;
    }

    /**
     * True when the quality caller returns any parcel with an objection in its VIP period at the
     * date.
     */
    private static boolean isObjectionVip(Collection<ParcelModel> parcels, Date date, ModelEnviroment modelEnviroment) {
        Collection<ParcelModel> objectionParcels = modelEnviroment.getAllCaller().getQualityCaller().getParcelsWithObjectionInVipPeriod(parcels, date);
        return !objectionParcels.isEmpty();
    }

    /**
     * Uses the descriptor keyed "VIP", and only if it is boolean-typed. It returns true on the
     * first parcel whose value in effect at the date is true; a null boolean counts as false. No
     * VIP descriptor, or a non-boolean one, gives false.
     */
    private static boolean isAttributeVip(Collection<ParcelModel> parcels, Date date, ModelEnviroment modelEnviroment) {
        Collection<ParcelAttributeValueDescriptorModel> descriptors = modelEnviroment.getAllCaller().getStreetNetCaller().fetchAllParcelAttributeValueDescriptors();
        ParcelAttributeValueDescriptorModel desc = descriptors.stream().filter(d -> "VIP".equals(d.getKey())).findAny().orElse(null);
        if (desc != null && desc.getAttributeValueType() == AttributeValueType.BOOLEAN) {
            // Attribute values are attached to all parcels before the loop, so each parcel's
            // values are in place when read.
            ParcelModelImpl.attachParcelAttributeValues(parcels);
            for (ParcelModel parcel : parcels) {
                ParcelAttributeValueModel attribute = AttributeUtil.getCurrentAttribute(parcel.iterableParcelAttributeValues(), desc, date);
                if (attribute != null && PrimitiveUtil.nullToFalse(attribute.getBooleanValue())) {
                    return true;
                }
            }
        }
        return false;
    }
}

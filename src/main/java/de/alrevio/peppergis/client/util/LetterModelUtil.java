/*
 * Static helpers for letter models. They cover a user permission check, name and display strings,
 * a geometry validity check, and building print table rows from a letter's attributes at a given
 * date. They also handle deleting a letter together with its sort orders, attribute values and
 * affected area tours, grouping letters by parcel, and reading or writing a letter's sort order
 * per vehicle and delivery round.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.legend.LegendObject;
import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.LetterSortOrderModel;
import de.alrevio.peppergis.client.model.base.LetterSortOrderModelImpl;
import de.alrevio.peppergis.client.model.base.LetterStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.AreaStopModel;
import de.alrevio.peppergis.client.model.tour.AreaTourModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.attribute.AttributeHelper;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.client.util.wrapper.letter.attribute.LetterAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.print.PrintContentValue;
import de.alrevio.peppergis.print.PrintPropertyKey;
import de.alrevio.peppergis.print.TableCellEntity;
import de.alrevio.peppergis.print.TableRowEntity;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.PrintContentKey;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.Color;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.StringUtil;

public final class LetterModelUtil {

  private LetterModelUtil() {
  }

  public static boolean isLetterModifiable(LetterModel letter) {
    UserInformation userInformation = ModelEnviroment.getUserInformation();
    // A letter is modifiable only when its id is among the ids returned for the LETTER_MANAGER
    // module.
    return userInformation.getAreaLayerIds(Collections.singleton(PeppergisModule.LETTER_MANAGER), true).contains(letter.getId());
  }
 
  public static List<String> getInfoBoxString(LetterModel letter) {
    // Arrays.asList returns a fixed-size list of letter number then name, so add and remove throw
    // UnsupportedOperationException.
    return Arrays.asList(letter.getLetterNumber(), getName(letter));
  }

  public static ImmutablePoint getGeom(LetterModel letter) {
    LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(letter, null, false, false);
    return locationWrapper.getGeoLocation();
  }

  public static boolean checkGeomOfLetter(LetterModel letter) {
    boolean valid = true;
    // A geometry counts as invalid when it is missing or equals the point (0, 0) after
    // transformation to WGS84.
    ImmutablePoint nullPoint = ImmutableGeoObjectFactory.createImmutablePoint(Wgs84Factory.INSTANCE.createCoordinate(0d, 0d));
    ImmutablePoint geom = getGeom(letter);

    if (geom == null) {
      valid = false;
    } else {
      if (geom == null || geom.getTransformed(Wgs84Factory.INSTANCE).equals(nullPoint)) {
        valid = false;
      }
    }
    return valid;
  }

  public static String getDisplayString(LetterModel letter) {
    // The result has the form "number: name, address". An empty name still leaves the ": " and ",
    // " separators.
    StringBuilder sb = new StringBuilder(letter.getLetterNumber()).append(": ");
    String name = LetterModelUtil.getName(letter);
    sb.append(name);
    sb.append(", ").append(LocationModelUtil.getAddressString(letter, true, null, false, false));
    return sb.toString();
  }

  public static String getName(LetterModel letter) {
    String companyName = letter.getCompanyName();
    String lastName = letter.getLastName();
    String firstName = letter.getFirstName();

    boolean company = !StringUtil.isBlank(companyName);
    boolean natural = !StringUtil.isBlank(lastName) || !StringUtil.isBlank(firstName);

    final String name;
    // Both parts present: company "C" with first name " F " and a blank last name gives "C (F)".
    // Without a company, only the joined result is trimmed, so first "F " and last "L" give "F
    // L".
    if (company && natural) {
      name = companyName.trim() + " (" + (StringUtil.nullToEmpty(firstName).trim() + " " + StringUtil.nullToEmpty(lastName).trim()).trim() + ")";
    } else if (company) {
      name = companyName.trim();
    } else if (natural) {
      name = (StringUtil.nullToEmpty(firstName) + " " + StringUtil.nullToEmpty(lastName)).trim();
    } else {
      name = "";
    }
    return name;
  }

  public static void getPrintInformation(LegendObject<LetterModel> legendObject, List<LetterAttributeValueDescriptorModelAttributeWrapper> letterDescriptors,
      Color color, PrinterInformation.LineGroupType lineGroupType, TableRowEntity row, Map<PrintPropertyKey, Serializable> letterProperties, boolean mixed, Date date) {
    LetterModel letter = legendObject.getM();
    LocationModelUtil.getPrintingInformation(letter, color, lineGroupType, row, letterProperties, null, false, false);
    // Distance, duration and attribute columns are added only for NORMAL rows; other group types
    // keep just the location information.
    if (lineGroupType == PrinterInformation.LineGroupType.NORMAL) {
      Integer distanceValue = legendObject.getStreetMileageMetersFromTourStart();
      Integer durationValue = legendObject.getEstimatedDurationSeconds();
      addAttributesForPrint(letter, distanceValue, durationValue, letterDescriptors, color, lineGroupType, letterProperties, row, date);
    }
  }

  public static void addAttributesForPrint(LetterModel letter, Integer distanceValue, Integer durationValue,
      List<LetterAttributeValueDescriptorModelAttributeWrapper> letterDescriptors, Color color, PrinterInformation.LineGroupType lineGroupType,
      Map<PrintPropertyKey, Serializable> letterProperties, TableRowEntity row, Date date) {
    List<TableCellEntity> shortAttributes = new ArrayList<>();
    List<String> textAttributes = new ArrayList<>();

    // letterProperties must hold PrintContentValue entries for CUSTOMER, DISTANCE_FROM_START and
    // DURATION_FROM_START, otherwise isPrint fails on null.
    PrintContentValue customer = (PrintContentValue) letterProperties.get(PrintContentKey.CUSTOMER);
    if (customer.isPrint()) {
      shortAttributes.add(customer.createCell(getPrintInfoFromCustomer(letter), color));
    }
    PrintContentValue distance = (PrintContentValue) letterProperties.get(PrintContentKey.DISTANCE_FROM_START);
    if (distance.isPrint()) {
      shortAttributes.add(distance.createCell(ClientFormUtil.getNumberString(distanceValue), color));
    }
    PrintContentValue duration = (PrintContentValue) letterProperties.get(PrintContentKey.DURATION_FROM_START);
    if (duration.isPrint()) {
      shortAttributes.add(duration.createCell(ClientFormUtil.getNumberString(durationValue), color));
    }
    // Attribute cells are appended after the up to three fixed cells, keeping the descriptor
    // order.
    LetterModelUtil.getInfoFromAttribute(letter, letterDescriptors, shortAttributes, textAttributes, color, date);

    switch (lineGroupType) {
    // ADDRESS and STREET rows join the cell texts into one info line with " - ", starting a
    // separator only after non-blank text. Cells "" and "X" give "X", while "C" and "120" give "C
    // - 120". Each text attribute then follows as its own " - " line. Any other group type adds
    // nothing.
    case ADDRESS:
    case STREET:
      String mainInfo = "";
      for (TableCellEntity s : shortAttributes) {
        if (!StringUtil.isBlank(mainInfo)) {
          mainInfo += " - ";
        }
        mainInfo += s.getText();
      }
      row.getInfos().add(mainInfo);
      for (String s : textAttributes) {
        row.getInfos().add(" - " + s);
      }
      break;
    case NORMAL:
      for (TableCellEntity cell : shortAttributes) {
        row.add(cell);
      }
      row.getInfos().addAll(textAttributes);
      break;
    }
  }

  private static void getInfoFromAttribute(LetterModel letter,
      List<LetterAttributeValueDescriptorModelAttributeWrapper> descriptorsForPrinting, List<TableCellEntity> shortAttributes, List<String> textAttributes,
      Color color, Date date) {
    // Attributes are looked up as they stand at the given date, keyed by descriptor.
    Map<LetterAttributeValueDescriptorModel, LetterAttributeValueModel> attributeMap = AttributeUtil.getCurrentAttributes(letter, date);

    for (LetterAttributeValueDescriptorModelAttributeWrapper descriptorWrapper : descriptorsForPrinting) {
      if (descriptorWrapper != null && descriptorWrapper.getAttachedObject() != null) {
        LetterAttributeValueModel attribute = attributeMap.get(descriptorWrapper.getAttachedObject());
        if (attribute != null) {
          String value = getValue(attribute, true);
          // TEXT attributes with non-empty text become "key: value" info lines. Every other type
          // yields a cell, so each non-TEXT descriptor with an attached object produces exactly
          // one cell, empty when the letter has no value for it.
          if (descriptorWrapper.getAttributeValueType() == AttributeValueType.TEXT) {
            if (attribute.getTextValue() != null && !attribute.getTextValue().equals("")) {
              if (textAttributes == null) {
                textAttributes = new LinkedList<String>();
              }
              textAttributes.add(descriptorWrapper.getKey() + ": " + value);
            }
          } else {
            // The value is shaped by the attribute's own descriptor print length, while the cell
            // width comes from the wrapper's print length.
            Integer printLength = attribute.getLetterAttributeValueDescriptor().getPrintLength();
            if (printLength != null) {
              value = FormUtil.getStringWithLength(value, printLength);
            }
            shortAttributes.add(new TableCellEntity(descriptorWrapper.getPrintLength(), value, color, descriptorWrapper.getPrintSortOrder()));
          }
        } else {
          if (descriptorWrapper.getAttributeValueType() != AttributeValueType.TEXT) {
            shortAttributes.add(new TableCellEntity(descriptorWrapper.getPrintLength(), "", color, descriptorWrapper.getPrintSortOrder()));
          }
        }
      }
    }
  }

  private static String getValue(LetterAttributeValueModel attributeValue, boolean trim) {
    LetterAttributeValueDescriptorModel letterAttributeValueDescriptor = attributeValue.getLetterAttributeValueDescriptor();
    String value = null;
    Boolean booleanValue = attributeValue.getBooleanValue();
    // A null boolean prints as "no". DATE uses yyyy-MM-dd in the default time zone. Missing date,
    // float, integer or choice values stay null.
    switch (letterAttributeValueDescriptor.getAttributeValueType()) {
    case BOOLEAN:
      if (booleanValue != null && booleanValue) {
        value = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.yes");
      } else {
        value = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.no");
      }
      break;
    case DATE:
      Long longValue = attributeValue.getLongValue();
      if (longValue != null) {
        Date date = new Date(longValue);
        value = new SimpleDateFormat("yyyy-MM-dd").format(date);
      }
      break;
    case FLOAT:
      Double doubleValue = attributeValue.getFloatValue();
      if (doubleValue != null) {
        value = doubleValue.toString();
      }
      break;
    case INTEGER:
      Integer intValue = attributeValue.getIntegerValue();
      if (intValue != null) {
        value = intValue.toString();
      }
      break;
    case MULTI_INTEGER:
      value = AttributeHelper.getStringRepresentationForMultiInteger(attributeValue.getStringValue());
      break;
    case STATIC_CHOICE:
      LetterStaticChoiceAttributeValueModel staticChoiceValue = attributeValue.getStaticChoiceValue();
      if (staticChoiceValue != null) {
        value = staticChoiceValue.getName();
      }
      break;
    case STRING:
      value = attributeValue.getStringValue();
      break;
    case TEXT:
      value = attributeValue.getTextValue();
      break;
    case TIME:
      value = FormUtil.formatSeconds(attributeValue.getIntegerValue()); 
      break;
    }
    // null passes through unchanged; any other value is trimmed only when trim is set.
    return value == null ? null : trim ? value.trim() : value;
  }

  private static String getPrintInfoFromCustomer(LetterModel letter) {
    return getName(letter);
  }

  public static void deleteLetter(LetterModel letter, ModelEnviroment modelEnvironment) {
    // A null letter is ignored. Sort orders and attribute values are evicted from the cache and
    // deleted first. Every area tour holding a stop for this letter is then deleted, and the
    // letter itself goes last.
    if (letter != null) {
      ModelCache modelCache = modelEnvironment.getModelCache();
      for (LetterSortOrderModel order : letter.iterableSortOrders()) {
        modelCache.evictModel(order);
        order.delete();
      }
      for (LetterAttributeValueModel value : letter.iterableLetterAttributeValues()) {
        modelCache.evictModel(value);
        value.delete();
      }
      // Several stops in one tour collapse into a single entry, so each tour is passed for
      // deletion once.
      Collection<AreaTourModel> toDeletes = new HashSet<>();
      Collection<AreaStopModel> areaStopModels = modelEnvironment.getAllCaller().getTourCaller().fetchAreaStop(null, null, null, letter);
      for (AreaStopModel areaStopModel : areaStopModels) {
        toDeletes.add(areaStopModel.getAreaTourPart().getAreaTour());
      }
      AreaTourModelUtil.deleteAreaTours(toDeletes, modelEnvironment);
      letter.delete();
    }
  }

  public static Map<ParcelModel, Set<LetterModel>> findParcelMap(final List<LetterModel> letters) {
    // Letters without a parcel are skipped, a null list gives an empty map, and grouping relies on
    // ParcelModel's equals and hashCode.
    Map<ParcelModel, Set<LetterModel>> map = new HashMap<>();
    if (letters != null) {
      for (LetterModel letter : letters) {
        ParcelModel parcel = letter.getParcel();
        if (parcel == null) {
          continue;
        }
        Set<LetterModel> value = map.get(parcel);
        if (value == null) {
          value = new HashSet<>();
          map.put(parcel, value);
        }
        value.add(letter);
      }
    }
    return map;
  }

  public static Integer getSortOrder(LetterModel letter, RouteVehicleType vehicle, DeliveryRoundModel round) {
    // Returns null for a null letter, a null vehicle or round, or when no matching entry exists.
    LetterSortOrderModel found = letter == null ? null : findSortOrder(letter, vehicle, round);
    return found == null ? null : found.getValue();
  }

  public static void setSortOrder(LetterModel letter, Integer sortOrder, RouteVehicleType vehicle, DeliveryRoundModel round) {
    LetterSortOrderModel found = findSortOrder(letter, vehicle, round);
    // With no matching entry a new sort order is created for this letter, vehicle and round. A
    // null vehicle or round therefore always creates a new one.
    if (found == null) {
      found = new LetterSortOrderModelImpl();
      found.setLetter(letter);
      found.setVehicle(vehicle);
      found.setDeliveryRound(round);
    }
    // The value is written only when none is stored yet or it differs as compared via
    // NumericUtil.getIntegerValue.
    if ((found.getValue() == null) || (NumericUtil.getIntegerValue(sortOrder) != NumericUtil.getIntegerValue(found.getValue()))) {
      found.setValue(sortOrder);
    }
  }

  private static LetterSortOrderModel findSortOrder(LetterModel letter, RouteVehicleType vehicle, DeliveryRoundModel round) {
    LetterSortOrderModel found = null;
    if ((vehicle == null) || (round == null)) {
      return found;
    }
    for (LetterSortOrderModel sortOrder : letter.iterableSortOrders()) {
      // The vehicle is compared by identity and the round by equals; the first match wins.
      if ((vehicle == sortOrder.getVehicle()) && round.equals(sortOrder.getDeliveryRound())) {
        found = sortOrder;
        break;
      }
    }
    return found;
  }
}

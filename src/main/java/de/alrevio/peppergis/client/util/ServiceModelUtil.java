/*
 * Static helpers that turn stop, service and service-value models into display text and work out a
 * stop's service status. Service values are formatted by their descriptor's value type, and
 * lookups match values to descriptors by descriptor key. calculateServiceStatus indexes a stop's
 * values by that key and hands the map to getServiceStatusType, which walks the service's status
 * configurations in order and uses the typed matches helpers to test each configured value.
 * getServices fetches every service through the model environment's tour caller, filters them by
 * quality type and sorts them by the text that toString(ServiceModel) builds.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.peppergis.client.gui.customer.CustomerNameRenderingType;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceStatusConfigurationModel;
import de.alrevio.peppergis.client.model.base.ServiceStatusValueConfigurationModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueHistoryModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueHistoryModelImpl;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.MobileChangeSource;
import de.alrevio.peppergis.type.Relation;
import de.alrevio.peppergis.type.ServiceQualityType;
import de.alrevio.peppergis.type.ServiceStatusType;
import de.alrevio.peppergis.util.StringComparator;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;

public class ServiceModelUtil
{
  /**
   * Picks the field to show from the descriptor's value type: booleans become the resolved yes or
   * no message, integers and floats go through String.valueOf, and static choices show the choice
   * name. Value types not listed here, such as DATE or TIME, keep the initial empty string. A null
   * model returns the empty string at once.
   */
  public static String getServiceValue(ServiceValueModel serviceValueModel) {
    String serviceValue = "";
    if (serviceValueModel == null)
      return serviceValue;
    AttributeValueType serviceValueType = serviceValueModel.getServiceValueDescriptor().getServiceValueType();
    if (serviceValueType == AttributeValueType.BOOLEAN) {
      if (serviceValueModel.getBooleanValue())
        serviceValue = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.yes");
      else
        serviceValue = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.no");
    }
    else if (serviceValueType == AttributeValueType.INTEGER)
      serviceValue = String.valueOf(serviceValueModel.getIntegerValue());
    else if (serviceValueType == AttributeValueType.STRING)
      serviceValue = serviceValueModel.getStringValue();
    else if (serviceValueType == AttributeValueType.TEXT)
      serviceValue = serviceValueModel.getTextValue();
    else if (serviceValueType == AttributeValueType.STATIC_CHOICE) {
      StaticChoiceValueModel staticChoiceValue = serviceValueModel.getStaticChoiceValue();
      serviceValue = staticChoiceValue == null ? null : staticChoiceValue.getName();
    }
    else if (serviceValueType == AttributeValueType.FLOAT)
      serviceValue = String.valueOf(serviceValueModel.getFloatValue());
    return StringUtil.nullToEmpty(serviceValue);
  }


  /**
   * Shortens a string to fit a field, using the width divided by 7 as the character count; a
   * longer string is cut and ends with a dot. Example: width 70 gives 10 characters, so a
   * 12-character string keeps its first 9 characters plus ".", which makes 10 in all.
   */
  public static String adapteWidthOfField(String string, int width) {
    int lengthOfField = width / 7;
    if (string.length() > lengthOfField)
      string = string.substring(0, lengthOfField - 1) + ".";
    return string;
  }

  /**
   * Linear scan over the stop's values; returns the first value whose descriptor key equals the
   * given descriptor's key, or null when none does.
   */
  public static ServiceValueModel getServiceValueModel(StopModel stopModel, ServiceValueDescriptorModel serviceValueDescriptorModel) {
    Iterator<ServiceValueModel> serviceValueModelIterator = stopModel.iterateServiceValues();
    while (serviceValueModelIterator.hasNext()) {
      ServiceValueModel serviceValueModel = serviceValueModelIterator.next();
      if (serviceValueModel.getServiceValueDescriptor().getKey().equals(serviceValueDescriptorModel.getKey()))
        return serviceValueModel;
    }
    return null;
  }

  public static String getCustomerDisplay(StopModel stopModel)
  {
    // NUMBER_NAME is kept when the customer.name.rendering property is absent or names no
    // constant, because Enum.valueOf throws in both cases and the catch swallows the exception.
    CustomerNameRenderingType areaNamePrintType = CustomerNameRenderingType.NUMBER_NAME;
    try {
      areaNamePrintType = CustomerNameRenderingType.valueOf(ModelEnviroment.getProperties().getProperty("customer.name.rendering"));
    } catch (Exception e) {
      // missing or unknown setting: keep the default rendering
    }
    CustomerModel customer = stopModel.getCustomer();
    String display = "";
    switch(areaNamePrintType) {
    case NAME:
      display = customer == null ? "" : CustomerModelUtil.getName(customer);
      break;
    case NUMBER:
      display = customer == null ? "" : customer.getCustomerNumber();
      break;
    case NUMBER_NAME:
      // Example: a customer named Bio with number 12 renders as "Bio (12)". A stop without a
      // customer gives an empty string in every mode.
      display = (customer == null ? "" : CustomerModelUtil.getName(customer) + " (" + customer.getCustomerNumber() + ")");
      break;
    }
    return StringUtil.getNotNull(display);
  }

  /**
   * Returns an empty string when the stop has no customer; otherwise returns the customer's string
   * representation from CustomerModelUtil.
   */
  public static String getCompanyName(StopModel stopModel) {
    CustomerModel customer = stopModel.getCustomer();
    String companyName = "";
    if(customer!=null)
      companyName = CustomerModelUtil.getCustomerStringRepresentation(customer);
    return companyName;
  }

  public static String toString(ServiceModel service) {
    if (service==null)
      return "";
    // Example: number "12" and name "Weekly" give "12 - Weekly"; trim removes the space beside the
    // dash when one side is empty.
    return (StringUtil.nullToEmpty(service.getServiceNumber()) + " - " + StringUtil.nullToEmpty(service.getName())).trim();
  }

  public static String toString(ServiceValueDescriptorModel serviceValueDescriptor) {
    return serviceValueDescriptor == null ? "" : serviceValueDescriptor.getName();
  }

  /**
   * Copies each value field of the service value, together with its stop and descriptor, into a
   * new history record and stamps the record with the given change time, change source and user.
   */
  public static ServiceValueHistoryModel createServiceValueHistory(
      ServiceValueModel value,
      Date changeTime,
      MobileChangeSource changeSource,
      AccountModel account,
      UserModel user)
  {
    ServiceValueHistoryModel serviceValueHistory = new ServiceValueHistoryModelImpl();
    serviceValueHistory.setBooleanValue(value.getBooleanValue());
    serviceValueHistory.setChangeSource(changeSource);
    serviceValueHistory.setChangeTime(changeTime);
    serviceValueHistory.setFloatValue(value.getFloatValue());
    serviceValueHistory.setImageValue(value.getImageValue());
    serviceValueHistory.setIntegerValue(value.getIntegerValue());
    serviceValueHistory.setLongValue(value.getLongValue());
    serviceValueHistory.setMultipleListChoiceValues(value.getMultipleListChoiceValues());
    serviceValueHistory.setSelectedMultipleListChoiceValues(value.getSelectedMultipleListChoiceValues());
    serviceValueHistory.setStop(value.getStop());
    serviceValueHistory.setServiceValueDescriptor(value.getServiceValueDescriptor());
    serviceValueHistory.setStaticChoiceValue(value.getStaticChoiceValue());
    serviceValueHistory.setStringValue(value.getStringValue());
    serviceValueHistory.setTextValue(value.getTextValue());
    serviceValueHistory.setUser(user);

    return serviceValueHistory;
  }

  /**
   * Indexes the stop's values by descriptor key before matching; if two values share a key, the
   * one iterated later replaces the earlier one.
   */
  public static ServiceStatusType calculateServiceStatus(StopModel stopModel) {
    Map<String, ServiceValueModel> serviceValueMap = new HashMap<>();
    for (ServiceValueModel serviceValue : stopModel.iterableServiceValues()) {
      ServiceValueDescriptorModel serviceValueDescriptorDo = serviceValue.getServiceValueDescriptor();
      String key = serviceValueDescriptorDo.getKey();
      serviceValueMap.put(key, serviceValue);
    }
    return getServiceStatusType(stopModel.getService(), serviceValueMap);
  }

  /**
   * Returns the type of the first status configuration, in the service's iteration order, whose
   * value conditions all hold. A configuration with no value conditions matches at once. With a
   * null service, or when no configuration matches, the result is NOT_DONE.
   */
  private static ServiceStatusType getServiceStatusType(ServiceModel service, Map<String, ServiceValueModel> serviceValueMap) {
    if (service != null) {
      for (ServiceStatusConfigurationModel conf : service.iterableServiceStatusConfigurations()) {
        boolean matches = true;
        for (ServiceStatusValueConfigurationModel valueConf : conf.iterableServiceStatusValueConfigurations()) {
          ServiceValueDescriptorModel serviceValueDescriptorDo = valueConf.getServiceValueDescriptor();
          // A condition without a descriptor is ignored and does not affect the match.
          if (serviceValueDescriptorDo == null) {
            continue;
          }
          ServiceValueModel serviceValueDo = serviceValueMap.get(serviceValueDescriptorDo.getKey());
          if (serviceValueDo != null) {
            AttributeValueType serviceValueType = serviceValueDescriptorDo.getServiceValueType();
            Relation relation = valueConf.getRelation();
            // With a null value type or relation the condition is not tested, so matches stays
            // true and the condition counts as met.
            if (serviceValueType != null && relation != null) {
              switch (serviceValueType) {
              case BOOLEAN:
                matches = matches(serviceValueDo.getBooleanValue(), valueConf.getBooleanValue(), relation);
                break;
              case DATE:
                matches = matchesDate(serviceValueDo.getLongValue(), valueConf.getLongValue(), relation);
                break;
              case INTEGER:
                matches = matches(serviceValueDo.getIntegerValue(), valueConf.getIntegerValue(), relation);
                break;
              // TIME values are compared through their integer fields, the same way as INTEGER.
              case TIME:
                matches = matches(serviceValueDo.getIntegerValue(), valueConf.getIntegerValue(), relation);
                break;
              case FLOAT:
                matches = matches(serviceValueDo.getFloatValue(), valueConf.getFloatValue(), relation);
                break;
              case STATIC_CHOICE:
                StaticChoiceValueModel vStaticChoiceValue = serviceValueDo.getStaticChoiceValue();
                StaticChoiceValueModel tStaticChoiceValue = valueConf.getStaticChoiceValue();
                // Static choices are compared by id. A missing choice on either side maps to a
                // null id, so two missing choices compare equal.
                matches = matchesId(vStaticChoiceValue == null ? null : vStaticChoiceValue.getId(),
                    tStaticChoiceValue == null ? null : tStaticChoiceValue.getId(),
                        relation);
                break;
              case STRING:
                matches = matches(serviceValueDo.getStringValue(), valueConf.getStringValue(), relation);
                break;
              case TEXT:
                matches = matches(serviceValueDo.getTextValue(), valueConf.getTextValue(), relation);
                break;
              // Any value type not handled above stops the calculation with a RuntimeException.
              default:
                throw new RuntimeException("Implement all types!");
              }
            }
          }
          else {
            // A condition whose descriptor has no value on the stop fails the whole configuration.
            matches = false;
          }

          // Stops checking this configuration at the first failed condition; the outer loop then
          // moves on to the next configuration.
          if (!matches) {
            break;
          }
        }
        if (matches) {
          return conf.getType();
        }
      }
    }

    return ServiceStatusType.NOT_DONE;
  }

  /**
   * Every matches helper supports only EQUALS and compares with EqualsBuilder, so two nulls are
   * equal and a single null is unequal; any other relation yields false.
   */
  private static boolean matches(String stringValue, String stringValue2, Relation relation) {
    switch(relation) {
    case EQUALS:
      return new EqualsBuilder().append(stringValue, stringValue2).isEquals();
    default:
      return false;
    }
  }

  private static boolean matchesId(Long id1, Long id2, Relation relation) {
    switch(relation) {
    case EQUALS:
      return new EqualsBuilder().append(id1, id2).isEquals();
    default:
      return false;
    }
  }

  private static boolean matches(Integer integerValue, Integer integerValue2, Relation relation) {
    switch(relation) {
    case EQUALS:
      return new EqualsBuilder().append(integerValue, integerValue2).isEquals();
    default:
      return false;
    }
  }

  private static boolean matchesDate(Long longValue, Long longValue2, Relation relation) {
    switch(relation) {
    case EQUALS:
      return new EqualsBuilder().append(longValue, longValue2).isEquals();
    default:
      return false;
    }
  }

  private static boolean matches(Boolean b1, Boolean b2, Relation relation) {
    switch(relation) {
    case EQUALS:
      return new EqualsBuilder().append(b1, b2).isEquals();
    default:
      return false;
    }
  }

  private static boolean matches(Double doubleValue, Double doubleValue2, Relation relation) {
    switch(relation) {
    case EQUALS:
      return new EqualsBuilder().append(doubleValue, doubleValue2).isEquals();
    default:
      return false;
    }
  }

  /**
   * Keeps services by quality type: regular admits a null or NONE quality type, and qmOrder admits
   * any type other than NONE, which a null type also satisfies. Example: regular=false and
   * qmOrder=true keep services whose quality type is null or anything other than NONE. Null
   * entries are dropped, and the result is sorted by the "number - name" text.
   */
  public static List<ServiceModel> getServices(ModelEnviroment modelEnviroment, boolean regular, boolean qmOrder) {
    return modelEnviroment.getAllCaller().getTourCaller().fetchAllServices().stream()
        .filter(o -> {
          if(o==null)
            return false;
          ServiceQualityType qt = o.getQualityType();
          return (regular && (qt==null || qt==ServiceQualityType.NONE)) || (qmOrder && qt!=ServiceQualityType.NONE);
        })
        .sorted(new StringComparator<ServiceModel>(true)
        {

          @Override
          protected String getString(ServiceModel o) {
            return ServiceModelUtil.toString(o);
          }
        })
        .collect(Collectors.toList());
  }
}

package de.alrevio.peppergis.area.print;

import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.geo.dto.ImmutablePolygonKindDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * AreaCurrentStreetRangePrintObject.
 * 
 */
public class AreaCurrentStreetRangePrintObject implements Serializable {

  /** serialVersionUID. */
  private static final long serialVersionUID = 7419513307221579052L;

  /** shortcut. */
  private String shortcut;

  /** name. */
  private String name;

  /** addressRanges. */
  private List<AddressRange> addressRanges;

  /** polygon. */
  private ImmutablePolygonKindDto polygon;

  /** parcelPoints. */
  private Collection<ImmutablePointDto> parcelPoints;

  /**
   * Getter.
   * 
   * @return the addressRanges
   */
  public List<AddressRange> getAddressRanges() {
    return addressRanges;
  }

  /**
   * Setter.
   * 
   * @param addressRanges the addressRanges to set
   */
  public void setAddressRanges(List<AddressRange> addressRanges) {
    // Stores the caller's list itself, so later changes through either reference are shared.
    this.addressRanges = addressRanges;
  }

  /**
   * Getter.
   * 
   * @return the polygon
   */
  public ImmutablePolygonKindDto getPolygon() {
    return polygon;
  }

  /**
   * Setter.
   * 
   * @param polygon the polygon to set
   */
  public void setPolygon(ImmutablePolygonKindDto polygon) {
    this.polygon = polygon;
  }

  /**
   * Setter.
   * 
   * @param shortcut the shortcut to set
   */
  public void setShortcut(String shortcut) {
    this.shortcut = shortcut;
  }

  /**
   * Getter.
   * 
   * @return the shortcut
   */
  public String getShortcut() {
    return shortcut;
  }

  /**
   * Setter.
   * 
   * @param name the name to set
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Getter.
   * 
   * @return the name
   */
  public String getName() {
    return name;
  }

  /**
   * Setter.
   * 
   * @param parcelPoints the parcelPoints to set
   */
  public void setParcelPoints(Collection<ImmutablePointDto> parcelPoints) {
    // Stored as given, including null.
    this.parcelPoints = parcelPoints;
  }

  /**
   * Getter.
   * 
   * @return the parcelPoints
   */
  public Collection<ImmutablePointDto> getParcelPoints() {
    return parcelPoints;
  }

  /**
   * AddressRange.
   * 
   * 
   */
  public static class AddressRange implements Serializable {

    /** serialVersionUID. */
    private static final long serialVersionUID = -1333948154240353769L;

    /** postcode. */
    private String postcode;

    /** city. */
    private String city;

    /** street. */
    private String street;

    /** singleRanges. */
    private List<SingleRange> singleRanges = new ArrayList<SingleRange>();

    /**
     * Ctor.
     * 
     * @param postcode bean
     * @param city bean
     * @param street bean
     */
    public AddressRange(String postcode, String city, String street) {
      // singleRanges starts empty and has no setter. Callers fill it through the list returned by
      // getSingleRanges().
      super();
      this.postcode = postcode;
      this.city = city;
      this.street = street;
    }

    /**
     * Getter.
     * 
     * @return the postcode
     */
    public String getPostcode() {
      return postcode;
    }

    /**
     * Getter.
     * 
     * @return the city
     */
    public String getCity() {
      return city;
    }

    /**
     * Getter.
     * 
     * @return the street
     */
    public String getStreet() {
      return street;
    }

    /**
     * Getter.
     * 
     * @return the singleRanges
     */
    public List<SingleRange> getSingleRanges() {
      // Returns the live list, so adding to it changes this address range.
      return singleRanges;
    }
  }

  /**
   * SingleRange.
   * 
   * 
   */
  public static class SingleRange implements Serializable {

    /** serialVersionUID. */
    private static final long serialVersionUID = 8654930641915862867L;

    /** lower. */
    private int lower;

    /** upper. */
    private int upper;

    /** lowerExt. */
    private String lowerExt;

    /** upperExt. */
    private String upperExt;

    /** undefinedHouseNumber. */
    private String undefinedHouseNumber;

    /** undefinedHouseNumberExtension. */
    private String undefinedHouseNumberExtension;

    /**
     * Ctor.
     * 
     * @param lower bean
     * @param upper bean
     * @param lowerExt bean
     * @param upperExt bean
     */
    public SingleRange(int lower, int upper, String lowerExt, String upperExt) {
      // Numeric form: undefinedHouseNumber and undefinedHouseNumberExtension stay null.
      super();
      this.lower = lower;
      this.upper = upper;
      this.lowerExt = lowerExt;
      this.upperExt = upperExt;
    }

    /**
     * Ctor.
     * 
     * @param undefinedHouseNumber bean
     * @param undefinedHouseNumberExtension bean
     */
    public SingleRange(String undefinedHouseNumber, String undefinedHouseNumberExtension) {
      // Text-only form: lower and upper stay 0 and lowerExt and upperExt stay null. The fields
      // alone cannot tell a bound of 0 from an unset one.
      super();
      this.undefinedHouseNumber = undefinedHouseNumber;
      this.undefinedHouseNumberExtension = undefinedHouseNumberExtension;
    }

    /**
     * Ctor.
     * 
     * @param lower bean
     * @param upper bean
     * @param lowerExt bean
     * @param upperExt bean
     * @param undefinedHouseNumber bean
     * @param undefinedHouseNumberExtension bean
     */
    public SingleRange(int lower, int upper, String lowerExt, String upperExt, String undefinedHouseNumber,
        String undefinedHouseNumberExtension) {
      // Sets both the numeric bounds and the textual house number with its extension.
      super();
      this.lower = lower;
      this.upper = upper;
      this.lowerExt = lowerExt;
      this.upperExt = upperExt;
      this.undefinedHouseNumber = undefinedHouseNumber;
      this.undefinedHouseNumberExtension = undefinedHouseNumberExtension;
    }

    /**
     * Getter.
     * 
     * @return the lower
     */
    public int getLower() {
      return lower;
    }

    /**
     * Getter.
     * 
     * @return the upper
     */
    public int getUpper() {
      return upper;
    }

    /**
     * Getter.
     * 
     * @return the lowerExt
     */
    public String getLowerExt() {
      return lowerExt;
    }

    /**
     * Getter.
     * 
     * @return the upperExt
     */
    public String getUpperExt() {
      return upperExt;
    }

    /**
     * Getter.
     * 
     * @return the undefinedHouseNumber
     */
    public String getUndefinedHouseNumber() {
      return undefinedHouseNumber;
    }

    /**
     * Getter.
     * 
     * @return the undefinedHouseNumberExtension
     */
    public String getUndefinedHouseNumberExtension() {
      return undefinedHouseNumberExtension;
    }

  }

}

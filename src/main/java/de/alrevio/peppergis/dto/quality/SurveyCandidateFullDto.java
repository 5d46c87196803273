package de.alrevio.peppergis.dto.quality;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.map.ParcelDto;

/**
 * Survey candidate record. Every field is null until its setter runs, and no setter trims, checks
 * or copies its argument.
 */
public class SurveyCandidateFullDto extends AbstractSpecificDto implements SurveyCandidateDto {

  private static final long serialVersionUID = 7487220724198672916L;

  private String            salutation;
  private String            firstName;
  private String            lastName;
  private String            nameAddon;
  private String            phoneNumber;
  private String            preselection;
  /**
   * Holds the given ParcelDto reference itself, not a copy.
   */
  private ParcelDto         parcel;
  /**
   * A Boolean rather than boolean, so an unset value is null rather than false. Unboxing it into a
   * boolean while null throws NullPointerException.
   */
  private Boolean           robinson;

  public SurveyCandidateFullDto(Long id, Long version) {
    super(id, version);
  }

  public SurveyCandidateFullDto(Long replaceId) {
    super(replaceId);
  }

  /**
   * @return the salutation
   */
  public String getSalutation() {
    return this.salutation;
  }

  /**
   * @param salutation
   *          the salutation to set
   */
  public void setSalutation(String salutation) {
    this.salutation = salutation;
  }

  /**
   * @return the firstName
   */
  public String getFirstName() {
    return this.firstName;
  }

  /**
   * @param firstName
   *          the firstName to set
   */
  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  /**
   * @return the lastName
   */
  public String getLastName() {
    return this.lastName;
  }

  /**
   * @param lastName
   *          the lastName to set
   */
  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  /**
   * @return the nameAddon
   */
  public String getNameAddon() {
    return this.nameAddon;
  }

  /**
   * @param nameAddon
   *          the nameAddon to set
   */
  public void setNameAddon(String nameAddon) {
    this.nameAddon = nameAddon;
  }

  /**
   * @return the phoneNumber
   */
  public String getPhoneNumber() {
    return this.phoneNumber;
  }

  /**
   * @param phoneNumber
   *          the phoneNumber to set
   */
  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  /**
   * @return the preselection
   */
  public String getPreselection() {
    return this.preselection;
  }

  /**
   * @param preselection
   *          the preselection to set
   */
  public void setPreselection(String preselection) {
    this.preselection = preselection;
  }

  /**
   * @return the parcel
   */
  public ParcelDto getParcel() {
    return this.parcel;
  }

  /**
   * @param parcel
   *          the parcel to set
   */
  public void setParcel(ParcelDto parcel) {
    this.parcel = parcel;
  }

  /**
   * @return the robinson
   */
  public Boolean getRobinson() {
    return this.robinson;
  }

  /**
   * @param robinson
   *          the robinson to set
   */
  public void setRobinson(Boolean robinson) {
    this.robinson = robinson;
  }

}

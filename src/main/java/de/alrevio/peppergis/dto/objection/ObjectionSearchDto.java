/*
 * Holds the many optional filters of an objection search on top of LocationSearchDto: date ranges,
 * names and contact fields, ids and id collections of related entities, statuses, deliverer and
 * causer data, and free-text values. Every field starts null and is read back unchanged, except
 * where the two convenience setters, setObjectionId and setStatus, wrap a single value into a
 * collection or set field. Several entities appear both as a single id and as an id collection in
 * separate fields, and setting one leaves the other as it was.
 */
package de.alrevio.peppergis.dto.objection;

import de.alrevio.peppergis.dto.lucene.LocationSearchDto;
import de.alrevio.peppergis.type.Medium;
import de.alrevio.peppergis.type.ObjectionStatus;
import de.alrevio.peppergis.type.ObjectionType;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.Set;

import org.ralsarix.util.datatypes.Tupel;

public class ObjectionSearchDto extends LocationSearchDto {

    private static final long serialVersionUID = -1040295715354179570L;

    /**
     * date is a separate field from the from/till pair; setting one does not fill or check the
     * other.
     */
    private Date date;
    /**
     * from and till are stored as given, with no check that from lies before till, and either may
     * be null.
     */
    private Date from;
    private Date till;
    /**
     * A second date range, kept apart from from/till. As above, nothing orders or links its two
     * bounds.
     */
    private Date entryFrom;
    private Date entryTill;
    /**
     * Name, contact and number fields are plain strings stored as given, with no trimming or case
     * change in this class.
     */
    private String firstName;
    private String lastName;
    private String companyName;
    private String customerNumber;
    private String phone;
    private String mail;
    /**
     * Written both by setObjectionIds and by setObjectionId, so whichever runs last decides the
     * value.
     */
    private Collection<Long> objectionIds;
    private String layer;
    private String areaShortcut;
    /**
     * causeId and subCauseId are independent: setting subCauseId does not require or set causeId.
     */
    private Long causeId;
    private Long subCauseId;
    private Long insertId;

    /**
     * Single-id fields. The matching collection fields further down (customerIds, subscriptionIds,
     * letterIds, stopIds, distributionOrderIds) are stored separately, so setting customerId
     * leaves customerIds untouched and both may be set at once.
     */
    private Long parcelId;
    private Long customerId;
    private Long subscriptionId;
    private Long letterId;
    private Long stopId;
    /**
     * These number and name strings sit beside the id fields for the same entities; nothing here
     * derives one from the other.
     */
    private String subscriptionNumber;
    private String letterNumber;
    private String stopName;
    private Long distributionOrderId;

    // status
    private Set<ObjectionStatus> statusSet;
    private String description;

    // Allgemein
    private Collection<Long> areaLayerIds;
    private Medium medium;
    private ObjectionType type;

    // Deliverer
    private Collection<Long> delivererIds;
    /**
     * Deliverer filters come in two forms, id collections here and number strings below, each held
     * in its own field.
     */
    private Collection<Long> areaDelivererIds;

    private String delivererNumber;
    private String areaDelivererNumber;
    private String causer;
    /**
     * causer and causerIds are separate fields; a value in one does not fill the other.
     */
    private Collection<Long> causerIds;
    private String currentStaff;

    /**
     * areaIds, areaLayerIds, layer and areaShortcut are four independent fields; setting one does
     * not fill or check the others.
     */
    private Collection<Long> areaIds;

    private Collection<Long> subscriptionIds;
    private Collection<Long> letterIds;
    private Collection<Long> distributionOrderIds;
    private Collection<Long> customerIds;
    private Collection<Long> stopIds;

    /**
     * The only collection of strings here, stored by reference like the id collections.
     */
    private Collection<String> userPostcodes;

    /**
     * distriName and distriNumber are free strings stored as given, with no trimming or format
     * check in this class.
     */
    private String distriName;
    private String distriNumber;
    private String dataSource;
    /**
     * multiple is held as a String, not as a Boolean or number, and is stored as given.
     */
    private String multiple;
    private String vrmId;

    /**
     * Declared as Boolean rather than boolean, so null is a third state apart from TRUE and FALSE.
     */
    private Boolean vrm = null;  // default wert -> null
    /**
     * causeComment is a free string, separate from causeId and subCauseId.
     */
    private String causeComment;

    private String answer;
    
    /**
     * A pair of ids, written through setRepeat and read through getRepeatParcel.
     */
    private Tupel<Long, Long> repeatParcel;
    

    public Date getDate() {
        return date;
    }

    public void setDate(final Date date) {
        this.date = date;
    }

    public Date getFrom() {
        return from;
    }

    public void setFrom(final Date from) {
        this.from = from;
    }

    public Date getTill() {
        return till;
    }

    public void setTill(final Date till) {
        this.till = till;
    }

    public Date getEntryFrom() {
        return entryFrom;
    }
    
    public void setEntryFrom(Date entryFrom) {
        this.entryFrom = entryFrom;
    }
    
    public Date getEntryTill() {
        return entryTill;
    }
    
    public void setEntryTill(Date entryTill) {
        this.entryTill = entryTill;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(final String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(final String companyName) {
        this.companyName = companyName;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(final String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(final String phone) {
        this.phone = phone;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(final String mail) {
        this.mail = mail;
    }

    /**
     * Returns the stored collection itself. After setObjectionId, that collection is immutable.
     */
    public Collection<Long> getObjectionIds() {
        return objectionIds;
    }

    /**
     * Replaces any list set by setObjectionId. An empty collection is stored as empty, not turned
     * into null.
     */
    public void setObjectionIds(final Collection<Long> objectionIds) {
        this.objectionIds = objectionIds;
    }

    /**
     * Searches for the one objection with this number; null searches for any.
     */
    public void setObjectionId(final Long objectionId) {
        // Collections.singletonList gives an immutable one-element list, so calling add or remove
        // on the result of getObjectionIds afterwards throws UnsupportedOperationException.
        // Example: setObjectionId(42L) stores [42], while setObjectionId(null) clears any list set
        // before.
        this.objectionIds = objectionId == null ? null : Collections.singletonList(objectionId);
    }

    public String getLayer() {
        return layer;
    }

    public void setLayer(final String layer) {
        this.layer = layer;
    }

    public String getAreaShortcut() {
        return areaShortcut;
    }

    public void setAreaShortcut(final String areaShortcut) {
        this.areaShortcut = areaShortcut;
    }

    public Long getCauseId() {
        return causeId;
    }

    public void setCauseId(Long causeId) {
        this.causeId = causeId;
    }

    public Long getSubCauseId() {
        return subCauseId;
    }

    public void setSubCauseId(Long subCauseId) {
        this.subCauseId = subCauseId;
    }

    public Long getInsertId() {
        return insertId;
    }

    public void setInsertId(Long insertId) {
        this.insertId = insertId;
    }

    /**
     * Returns the set itself, not a copy. After setStatus it is a mutable EnumSet, so edits by the
     * caller change this search.
     */
    public Set<ObjectionStatus> getStatusSet() {
        return statusSet;
    }

    /**
     * Replaces whatever setStatus stored. The set passed in is kept by reference.
     */
    public void setStatusSet(Set<ObjectionStatus> statusSet) {
        this.statusSet = statusSet;
    }

    /**
     * Searches for this one status; null searches for any.
     */
    public void setStatus(ObjectionStatus status) {
        // EnumSet.of builds a mutable one-element set. setStatus(null) clears the set, and a later
        // setStatusSet call replaces it.
        this.statusSet = status == null ? null : EnumSet.of(status);
    }

    public Long getParcelId() {
        return parcelId;
    }

    public void setParcelId(final Long parcelId) {
        this.parcelId = parcelId;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(final Long customerId) {
        this.customerId = customerId;
    }

    public Long getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(final Long subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public Long getLetterId() {
        return letterId;
    }

    public void setLetterId(final Long letterId) {
        this.letterId = letterId;
    }

    public Long getStopId() {
        return stopId;
    }

    public void setStopId(final Long stopId) {
        this.stopId = stopId;
    }

    public String getSubscriptionNumber() {
        return subscriptionNumber;
    }

    public void setSubscriptionNumber(final String subscriptionNumber) {
        this.subscriptionNumber = subscriptionNumber;
    }

    public String getLetterNumber() {
        return letterNumber;
    }

    public void setLetterNumber(final String letterNumber) {
        this.letterNumber = letterNumber;
    }

    public String getStopName() {
        return stopName;
    }

    public void setStopName(final String stopName) {
        this.stopName = stopName;
    }

    public Long getDistributionOrderId() {
        return distributionOrderId;
    }

    public void setDistributionOrderId(final Long distributionOrderId) {
        this.distributionOrderId = distributionOrderId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public Medium getMedium() {
        return medium;
    }

    public void setMedium(final Medium medium) {
        this.medium = medium;
    }

    public ObjectionType getType() {
        return type;
    }

    public void setType(final ObjectionType type) {
        this.type = type;
    }

    public Collection<Long> getAreaLayerIds() {
        return areaLayerIds;
    }

    public void setAreaLayerIds(final Collection<Long> areaLayerIds) {
        this.areaLayerIds = areaLayerIds;
    }

    public Collection<Long> getDelivererIds() {
        return delivererIds;
    }

    public void setDelivererIds(final Collection<Long> delivererIds) {
        this.delivererIds = delivererIds;
    }

    public Collection<Long> getAreaDelivererIds() {
        return areaDelivererIds;
    }

    public void setAreaDelivererIds(final Collection<Long> areaDelivererIds) {
        this.areaDelivererIds = areaDelivererIds;
    }

    public String getDelivererNumber() {
        return delivererNumber;
    }

    public void setDelivererNumber(final String delivererNumber) {
        this.delivererNumber = delivererNumber;
    }

    public String getAreaDelivererNumber() {
        return areaDelivererNumber;
    }

    public void setAreaDelivererNumber(final String areaDelivererNumber) {
        this.areaDelivererNumber = areaDelivererNumber;
    }

    public String getCauser() {
        return causer;
    }

    public void setCauser(String causer) {
        this.causer = causer;
    }

    public Collection<Long> getCauserIds() {
        return causerIds;
    }

    public void setCauserIds(Collection<Long> causerIds) {
        this.causerIds = causerIds;
    }

    public String getCurrentStaff() {
        return currentStaff;
    }

    public void setCurrentStaff(String currentStaff) {
        this.currentStaff = currentStaff;
    }

    public Collection<Long> getAreaIds() {
        return areaIds;
    }

    public void setAreaIds(final Collection<Long> areaIds) {
        this.areaIds = areaIds;
    }

    public Collection<Long> getSubscriptionIds() {
        return subscriptionIds;
    }

    public void setSubscriptionIds(final Collection<Long> subscriptionIds) {
        this.subscriptionIds = subscriptionIds;
    }

    public Collection<Long> getLetterIds() {
        return letterIds;
    }

    public void setLetterIds(final Collection<Long> letterIds) {
        this.letterIds = letterIds;
    }

    public Collection<Long> getDistributionOrderIds() {
        return distributionOrderIds;
    }

    public void setDistributionOrderIds(final Collection<Long> distributionOrderIds) {
        this.distributionOrderIds = distributionOrderIds;
    }

    public Collection<Long> getCustomerIds() {
        return customerIds;
    }

    public void setCustomerIds(final Collection<Long> customerIds) {
        this.customerIds = customerIds;
    }

    public Collection<Long> getStopIds() {
        return stopIds;
    }

    public void setStopIds(final Collection<Long> stopIds) {
        this.stopIds = stopIds;
    }

    public Collection<String> getUserPostcodes() {
        return userPostcodes;
    }

    public void setUserPostcodes(final Collection<String> userPostcodes) {
        this.userPostcodes = userPostcodes;
    }

    public String getDistriName() {
        return distriName;
    }

    public void setDistriName(String distriName) {
        this.distriName = distriName;
    }

    public String getDistriNumber() {
        return distriNumber;
    }

    public void setDistriNumber(String distriNumber) {
        this.distriNumber = distriNumber;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getMultiple() {
        return multiple;
    }

    public void setMultiple(final String multiple) {
        this.multiple = multiple;
    }

    public String getVrmId() {
        return vrmId;
    }

    public void setVrmId(String vrmId) {
        this.vrmId = vrmId;
    }

    public Boolean getVrm() {
        return vrm;
    }

    /**
     * Autoboxes the primitive to Boolean.TRUE or Boolean.FALSE, so after this setter runs the
     * field is never null.
     */
    public void setVrm(boolean vrm) {
        this.vrm = vrm;
    }

    public String getCauseComment() {
        return causeComment;
    }

    public void setCauseComment(String causeComment) {
        this.causeComment = causeComment;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public Tupel<Long, Long> getRepeatParcel() {
        return repeatParcel;
    }

    /**
     * Stores the pair that getRepeatParcel returns. The pair object is kept by reference, not
     * copied.
     */
    public void setRepeat(Tupel<Long, Long> repeatParcel) {
        this.repeatParcel = repeatParcel;
    }

}

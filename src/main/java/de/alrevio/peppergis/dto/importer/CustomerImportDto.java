/*
 * Settings for a customer CSV import. The Columns enum lists the mappable fields, among them
 * single-value columns and a run of constants ending in _PREFIX for location and contact data. The
 * class adds a location count, a contact count and an optional area layer id, each read and
 * written through plain getters and setters.
 */
package de.alrevio.peppergis.dto.importer;

/**
 * The DTO file for a customer import.
 */
public class CustomerImportDto extends GenericCsvDto {

    private static final long serialVersionUID = 669724042982034604L;

    /**
     * The enum definition for mapping the columns from the header data to the
     * values in the csv file.
     */
    public static enum Columns {
        CUSTOMER_NUMBER,
        PRIORITY,
        EXTERNAL_CUSTOMER_NUMBER,
        IS_PRINCIPAL,
        IS_SERVICE_PROVIDER,
        IS_CONSIGNEE,
        IS_AGENCY,
        IS_WEBPORTAL_USER,
        SALUTATION,
        ACADEMIC_TITLE,
        FIRST_NAME,
        LAST_NAME,
        COMPANY_NAME,
        LEGAL_FORM,
        URL,
        INFORMATION,
        CUSTOMER_GROUP_KEY,
        CUSTOMER_GROUP_NAME,
        CUSTOMER_GROUP_INFORMATION,
        CLASS_OF_BUSINESS_1_KEY,
        CLASS_OF_BUSINESS_1_NAME,
        CLASS_OF_BUSINESS_1_INFORMATION,
        CLASS_OF_BUSINESS_2_KEY,
        CLASS_OF_BUSINESS_2_NAME,
        CLASS_OF_BUSINESS_2_INFORMATION,
        /**
         * From LOCATION_PREFIX through CONTACT_EMAIL_PREFIX every constant ends in _PREFIX, unlike
         * the plain columns before and after them; inserting a constant inside the enum shifts the
         * ordinal of all later ones.
         */
        LOCATION_PREFIX,
        CONTACT_INFORMATION_PREFIX,
        CONTACT_SALUTATION_PREFIX,
        CONTACT_ACADEMIC_TITLE_PREFIX,
        CONTACT_FIRST_NAME_PREFIX,
        CONTACT_LAST_NAME_PREFIX,
        CONTACT_PROFESSION_PREFIX,
        CONTACT_PHONE_PREFIX,
        CONTACT_MOBILE_PHONE_PREFIX,
        CONTACT_FAX_PREFIX,
        CONTACT_EMAIL_PREFIX,
        TYPE,
        POTENTIAL;
    }

    /**
     * The ints default to 0 when never set, while areaLayerId stays null until setAreaLayerId is
     * called.
     */
    private int locationCount;
    private int contactCount;
    private Long areaLayerId;

    public int getLocationCount() {
        return locationCount;
    }

    public int getContactCount() {
        return contactCount;
    }

    public void setLocationCount(int locationCount) {
        this.locationCount = locationCount;
    }

    public void setContactCount(int contactCount) {
        this.contactCount = contactCount;
    }

    public void setAreaLayerId(Long areaLayerId) {
        this.areaLayerId = areaLayerId;
    }

    public Long getAreaLayerId() {
        return areaLayerId;
    }
}

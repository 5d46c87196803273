/*
 * Interface for a client model recording one history entry of a customer contact. It holds a
 * reference to the contact, the contact's name, profession, phone, fax, email and information
 * fields, active and invoice-contact flags, a valid-from date, the login user and the history
 * change type. It consists of getter and setter pairs only, with no list handling.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.Salutation;

import java.util.Date;

public interface CustomerContactHistoryModel extends Model {

    CustomerContactModel getCustomerContact();
    void setCustomerContact(CustomerContactModel customerContact);
    String getCustomerContactNumber();
    void setCustomerContactNumber(String customerContactNumber);
    Salutation getSalutation();
    void setSalutation(Salutation salutation);
    AcademicTitle getAcademicTitle();
    void setAcademicTitle(AcademicTitle academicTitle);
    String getFirstName();
    void setFirstName(String firstName);
    String getLastName();
    void setLastName(String lastName);
    String getProfession();
    void setProfession(String profession);
    String getPhone();
    void setPhone(String phone);
    String getMobilePhone();
    void setMobilePhone(String mobilePhone);
    String getFax();
    void setFax(String fax);
    String getEmail();
    void setEmail(String email);
    String getInformation();
    void setInformation(String information);
    Boolean getActive();
    void setActive(Boolean active);
    Date getValidFrom();
    void setValidFrom(Date validFrom);
    /**
     * The login user is a UserModel reference, while the other fields hold plain values or enum
     * types.
     */
    UserModel getLoginUser();
    void setLoginUser(UserModel loginUser);
    HistoryChangeType getHistoryChangeType();
    void setHistoryChangeType(HistoryChangeType historyChangeType);
    Boolean getInvoiceContact();
    void setInvoiceContact(Boolean invoiceContact);
}

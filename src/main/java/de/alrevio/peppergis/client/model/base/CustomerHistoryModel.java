package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.LegalForm;
import de.alrevio.peppergis.type.Salutation;

import java.util.Date;

/**
 * Kunden generiert
 */
public interface CustomerHistoryModel  extends Model     {

    /**
     * Links to the live customer model. The group, by contrast, is held here as a plain String and
     * not as a CustomerGroupModel.
     */
    CustomerModel getCustomer();

    void setCustomer(CustomerModel customer);

    /** Datum */
    Date getDate();

    /** Datum */
    void setDate(Date date);

    /**
     * The user recorded with this history entry.
     */
    UserModel getLoginUser();

    void setLoginUser(UserModel loginUser);

    /**
     * Kind of change this entry records. Together with getDate and getLoginUser it tells what
     * happened, when and by whom.
     */
    HistoryChangeType getHistoryChangeType();

    void setHistoryChangeType(HistoryChangeType historyChangeType);

    /** Kundennummer */
    String getCustomerNumber();

    /** Kundennummer */
    void setCustomerNumber(String customerNumber);

    /** Firma */
    String getCompanyName();

    /** Firma */
    void setCompanyName(String companyName);

    /** Titel */
    AcademicTitle getTitle();

    /** Titel */
    void setTitle(AcademicTitle title);

    /** Vorname */
    String getFirstName();

    /** Vorname */
    void setFirstName(String firstName);

    /** Nachname */
    String getLastName();

    /** Nachname */
    void setLastName(String lastName);

    /** Anrede */
    Salutation getSalutation();

    /** Anrede */
    void setSalutation(Salutation salutation);

    /** Geschäftspartnernummer */
    String getBusinessPartnerNumber();

    /** Geschäftspartnernummer */
    void setBusinessPartnerNumber(String businessPartnerNumber);

    /** Rechtsform */
    LegalForm getLegalForm();

    /** Rechtsform */
    void setLegalForm(LegalForm legalForm);

    /** Branche 1 */
    String getClassOfBusiness1();

    /** Branche 1 */
    void setClassOfBusiness1(String classOfBusiness1);

    /** Branche 2 */
    String getClassOfBusiness2();

    /** Branche 2 */
    void setClassOfBusiness2(String classOfBusiness2);

    /** Gruppe */
    String getCustomerGroup();

    /** Gruppe */
    void setCustomerGroup(String customerGroup);

    /** Sonstiges */
    String getInformation();

    /** Sonstiges */
    void setInformation(String information);

    /** Url */
    String getUrl();

    /** Url */
    void setUrl(String url);

    /** Priorität bei Erinnerungen */
    Integer getPriority();

    /** Priorität bei Erinnerungen */
    void setPriority(Integer priority);

    /** Vorkasse */
    Date getAdvancePayment();

    /** Vorkasse */
    void setAdvancePayment(Date advancePayment);

    /** Adressbild Hauptadresse */
    String getMainAddressImage();

    /** Adressbild Hauptadresse */
    void setMainAddressImage(String mainAddressImage);

    /** Adressbild Weitere Adresse */
    String getOtherAddressImage();

    /** Adressbild Weitere Adresse */
    void setOtherAddressImage(String otherAddressImage);

    /** Kunden Einzelverteiler Preise hat es bei Aufträgen */
    Boolean getIndividualDistributionOrderPricesActive();

    /** Kunden Einzelverteiler Preise hat es bei Aufträgen */
    void setIndividualDistributionOrderPricesActive(Boolean individualDistributionOrderPricesActive);

    /**
     * These role flags are Boolean wrappers, so null is possible and is distinct from false.
     */
    Boolean getIsPrincipal();

    void setIsPrincipal(Boolean isPrincipal);

    Boolean getIsServiceProvider();

    void setIsServiceProvider(Boolean isServiceProvider);

    Boolean getIsConsignee();

    void setIsConsignee(Boolean isConsignee);

    Boolean getIsPartner();

    void setIsPartner(Boolean isPartner);

    Boolean getIsAgency();

    void setIsAgency(Boolean isAgency);

    Boolean getIsWebportalUser();

    void setIsWebportalUser(Boolean isWebportalUser);

    Boolean getIsAreaDelivererServiceProvider();

    void setIsAreaDelivererServiceProvider(Boolean isAreaDelivererServiceProvider);

    Boolean getIsLogistican();

    void setIsLogistican(Boolean isLogistican);

    Boolean getIsVip();

    void setIsVip(Boolean isVip);

    /** Flächenebene */
    String getAreaLayer();

    /** Flächenebene */
    void setAreaLayer(String areaLayer);

    /** Potential */
    Boolean getPotential();

    /** Potential */
    void setPotential(Boolean potential);

    /** Opt In E-Mail */
    Boolean getOptInMail();

    /** Opt In E-Mail */
    void setOptInMail(Boolean optInMail);

    /** Opt In Anruf */
    Boolean getOptInCall();

    /** Opt In Anruf */
    void setOptInCall(Boolean optInCall);

    /** Opt In Post */
    Boolean getOptInPost();

    /** Opt In Post */
    void setOptInPost(Boolean optInPost);

    /** Opt In Besuch */
    Boolean getOptInVisit();

    /** Opt In Besuch */
    void setOptInVisit(Boolean optInVisit);

    /** Bic */
    String getBic();

    /** Bic */
    void setBic(String bic);

    /** IBan */
    String getIban();

    /** IBan */
    void setIban(String iban);

    /** Kontoinhaber */
    String getAccountHolderName();

    /** Kontoinhaber */
    void setAccountHolderName(String accountHolderName);

    /** Lastschrift */
    Boolean getUseDebit();

    /** Lastschrift */
    void setUseDebit(Boolean useDebit);

    /** Lastschrift Unterschrift */
    Date getDebitDate();

    /** Lastschrift Unterschrift */
    void setDebitDate(Date debitDate);

    /** ProzentualeToleranz für Gewicht */
    Integer getExceededWeightFineTolerance();

    /** ProzentualeToleranz für Gewicht */
    void setExceededWeightFineTolerance(Integer exceededWeightFineTolerance);

    /** Steuersatz */
    Integer getVat();

    /** Steuersatz */
    void setVat(Integer vat);

    /**
     * Held apart from getCompanyName. Both are independent plain strings.
     */
    String getCompanyName2();

    void setCompanyName2(String companyName2);

    /** Zahlungsfrist in Tagen */
    Integer getTimeForPaymentDays();

    /** Zahlungsfrist in Tagen */
    void setTimeForPaymentDays(Integer timeForPaymentDays);

    /** Erlöskonto */
    String getRevenueAccount();

    /** Erlöskonto */
    void setRevenueAccount(String revenueAccount);

    /** Skontosatz / Skontoabzug */
    Double getCashDiscountPercentage();

    /** Skontosatz / Skontoabzug */
    void setCashDiscountPercentage(Double cashDiscountPercentage);

    /** Zahlungsbedingung */
    String getMethodOfPayment();

    /** Zahlungsbedingung */
    void setMethodOfPayment(String methodOfPayment);

}

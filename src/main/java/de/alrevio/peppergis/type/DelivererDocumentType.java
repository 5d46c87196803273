/*
 * Kinds of deliverer documents, each flagged for whether several may exist and whether a form
 * document is possible. list picks the documents for a country: working contract, residence
 * authorization and other, with residence and deployment certificates placed in front for
 * countries outside Country.getEu(). others returns every type except the working contract and the
 * residence authorization.
 */
package de.alrevio.peppergis.type;

import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.international.country.Country;

import java.util.List;
import java.util.Set;

public enum DelivererDocumentType {
    WORKING_CONTRACT(true,false),
    RESIDENCE_AUTHORIZATION(false,false),
    CERTIFICATE_OF_RESIDENCE(false,false),
    CERTIFICATE_OF_DEPLOYMENT(false,false),
    CERTIFICATE_OF_HEALTH_INSURANCE(false,false),
    PARENTAL_CONSENT(false,false),
    VACCINATION_CERTIFICATE(true,false),
    MATRICULATION_CERTIFICATE(false,false),
    PENSION_ASSURANCE_LIBERATION(false,false),
    DANGER_BRIEFING(false,true),
    OTHER(true,false),
    DANGER_BRIEFING_YOUTH(false,true),
    EMPLOYMENT_SHEET(false,true),
    BASIC_DATA_SHEET(false,true);
    /**
     * Set from the constructor arguments in order: multiple first, then canHaveFormDocument.
     */
    private boolean multiple;
    private boolean canHaveFormDocument;

    DelivererDocumentType(boolean multiple,boolean canHaveFormDocument) {
        this.multiple = multiple;
        this.canHaveFormDocument = canHaveFormDocument;
    }

    public static List<DelivererDocumentType> list(Country country) {
        return list(country,false);
    }

    /**
     * Example: a non-EU country with forShowing true gives [CERTIFICATE_OF_RESIDENCE,
     * CERTIFICATE_OF_DEPLOYMENT, null, WORKING_CONTRACT, RESIDENCE_AUTHORIZATION, OTHER], so
     * callers must handle a null entry.
     */
    public static List<DelivererDocumentType> list(Country country,boolean forShowing) {
        List<DelivererDocumentType> result =
                CollectionUtil.buildArrayList(WORKING_CONTRACT,
                        RESIDENCE_AUTHORIZATION, OTHER);
        if (!Country.getEu().contains(country)) {

            result.add(0, CERTIFICATE_OF_RESIDENCE);
            result.add(1, CERTIFICATE_OF_DEPLOYMENT);
            if (forShowing) result.add(2, null);
        }
        return result;
    }

    /**
     * Builds a new set on each call.
     */
    public static Set<DelivererDocumentType> others() {
        return CollectionUtil.buildHashSet(CERTIFICATE_OF_RESIDENCE,
                CERTIFICATE_OF_DEPLOYMENT,

                CERTIFICATE_OF_HEALTH_INSURANCE, PARENTAL_CONSENT,
                VACCINATION_CERTIFICATE, MATRICULATION_CERTIFICATE,
                PENSION_ASSURANCE_LIBERATION, DANGER_BRIEFING, OTHER,DANGER_BRIEFING_YOUTH,EMPLOYMENT_SHEET,BASIC_DATA_SHEET);
    }

    public boolean isMultiple() {
        return multiple;
    }
    
    public boolean isCanHaveFormDocument() {
        return canHaveFormDocument;
    }
}

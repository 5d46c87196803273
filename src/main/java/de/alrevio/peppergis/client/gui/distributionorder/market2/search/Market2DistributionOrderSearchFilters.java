/*
 * Defines the three filter groups of the distribution order search and, per group, which of its
 * fields take each kind of filter input (date range, duration range, float range, yes/no, choice,
 * calendar week range, money range). The static maps are keyed by group, and each value set holds
 * constants of that group's own field enum, which is why the sets are typed as Set<?>. createBody
 * builds the filter body for a group from its field enum, so a group's field list comes from the
 * nested enums and its input kinds come from these maps.
 */
package de.alrevio.peppergis.client.gui.distributionorder.market2.search;

import de.alrevio.peppergis.type.data.FiltersBodyEnum;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public enum Market2DistributionOrderSearchFilters {
    DISTRIBUTION_ORDER, DISTRIBUTION_ORDER_CUSTOMER, DISTRIBUTION_ORDER_EXTERNAL_PARTNER;

    /**
     * Each map holds only the groups put into it below, so looking up a group without an entry
     * gives null rather than an empty set.
     */
    public static final Map<Market2DistributionOrderSearchFilters, Set<?>> DATE_RANGE_FIELD_MAP;
    public static final Map<Market2DistributionOrderSearchFilters, Set<?>> DURATION_RANGE_FIELD_MAP;
    public static final Map<Market2DistributionOrderSearchFilters, Set<?>> FLOAT_RANGE_FIELD_MAP;
    public static final Map<Market2DistributionOrderSearchFilters, Set<?>> BOOLEAN_FIELD_MAP;
    public static final Map<Market2DistributionOrderSearchFilters, Set<?>> CHOICE_FIELD_MAP;
    public static final Map<Market2DistributionOrderSearchFilters, Set<?>> CALENDAR_WEEK_RANGE_FIELD_MAP;
    public static final Map<Market2DistributionOrderSearchFilters, Set<?>> MONEY_RANGE_FIELD_MAP;

    static {
        // DURATION_RANGE_FIELD_MAP and FLOAT_RANGE_FIELD_MAP are created but get no entries, so no
        // group has duration or float range fields.
        DURATION_RANGE_FIELD_MAP = new EnumMap<>(Market2DistributionOrderSearchFilters.class);
        DATE_RANGE_FIELD_MAP = new EnumMap<>(Market2DistributionOrderSearchFilters.class);
        DATE_RANGE_FIELD_MAP.put(DISTRIBUTION_ORDER,
                EnumSet.of(DistributionOrderFields.CREATION_DATE, DistributionOrderFields.DELIVERY_DATE));

        FLOAT_RANGE_FIELD_MAP = new EnumMap<>(Market2DistributionOrderSearchFilters.class);

        BOOLEAN_FIELD_MAP = new EnumMap<>(Market2DistributionOrderSearchFilters.class);
        BOOLEAN_FIELD_MAP.put(DISTRIBUTION_ORDER, EnumSet.of(DistributionOrderFields.HAS_ATTACHMENT,
                DistributionOrderFields.MANUAL_OVERSHEET_VALUE, DistributionOrderFields.HAS_CREDIT_VOUCHER));

        CHOICE_FIELD_MAP = new EnumMap<>(Market2DistributionOrderSearchFilters.class);
        CHOICE_FIELD_MAP.put(DISTRIBUTION_ORDER,
                EnumSet.of(DistributionOrderFields.DISTRIBUTION_ORDER_STATUS, DistributionOrderFields.DISTRIBUTION_ORDER_PROJECT,
                        DistributionOrderFields.AGENCY, DistributionOrderFields.ORIGIN, DistributionOrderFields.DISTRIBUTION_ORDER_POI_LOCATION,
                        DistributionOrderFields.LAYER, DistributionOrderFields.EDITION, DistributionOrderFields.INVOICE_STATUS));

        // Only DISTRIBUTION_ORDER and DISTRIBUTION_ORDER_EXTERNAL_PARTNER have entries in any map.
        // DISTRIBUTION_ORDER_CUSTOMER appears in none of them.
        CHOICE_FIELD_MAP.put(DISTRIBUTION_ORDER_EXTERNAL_PARTNER,
                EnumSet.of(DistributionOrderExternalPartnerFields.SERVICEPROVIDER, DistributionOrderExternalPartnerFields.PARTNER));

        CALENDAR_WEEK_RANGE_FIELD_MAP = new EnumMap<>(Market2DistributionOrderSearchFilters.class);
        CALENDAR_WEEK_RANGE_FIELD_MAP.put(DISTRIBUTION_ORDER,
                EnumSet.of(DistributionOrderFields.DELIVERY_CALENDAR_WEEK, DistributionOrderFields.CREATION_CALENDAR_WEEK));

        MONEY_RANGE_FIELD_MAP = new EnumMap<>(Market2DistributionOrderSearchFilters.class);
        MONEY_RANGE_FIELD_MAP.put(DISTRIBUTION_ORDER, EnumSet.of(DistributionOrderFields.BASE_PRICE,
                DistributionOrderFields.TOTAL_PRICE, DistributionOrderFields.MANUAL_THOUSAND_PRICE));
    }

    /**
     * Fields of an order. Fields listed in none of the maps above, such as ORDER_NUMBER or NAME,
     * get no entry in any of the kinds these maps describe.
     */
    public enum DistributionOrderFields {
        ORDER_NUMBER, NAME, DISTRIBUTION_ORDER_STATUS, DISTRIBUTION_ORDER_PROJECT, INVOICE_GROUP, CREATION_DATE, CREATION_CALENDAR_WEEK, DELIVERY_DATE, DELIVERY_CALENDAR_WEEK, AGENCY, ORIGIN, HAS_ATTACHMENT, RECEIPT_NUMBER, THEME, DISTRIBUTION_ORDER_POI_LOCATION, LAYER, AREA, EDITION, MANUAL_OVERSHEET_VALUE, BASE_PRICE, MANUAL_THOUSAND_PRICE, TOTAL_PRICE, INVOICE_STATUS, HAS_CREDIT_VOUCHER
    };

    public enum DistributionOrderCustomerFields {
        CUSTOMER_NUMBER, CUSTOMER_NAME
    };

    public enum DistributionOrderExternalPartnerFields {
        SERVICEPROVIDER, PARTNER
    };

    /**
     * Each constant maps to the field enum class of its group, for example DISTRIBUTION_ORDER to
     * DistributionOrderFields. The final null is reached only by a constant that has no case here.
     */
    public FiltersBodyEnum<? extends Enum<?>> createBody() {
        switch (this) {
        case DISTRIBUTION_ORDER:
            return new FiltersBodyEnum<>(DistributionOrderFields.class);
        case DISTRIBUTION_ORDER_CUSTOMER:
            return new FiltersBodyEnum<>(DistributionOrderCustomerFields.class);
        case DISTRIBUTION_ORDER_EXTERNAL_PARTNER:
            return new FiltersBodyEnum<>(DistributionOrderExternalPartnerFields.class);
        }
        return null;
    };
}

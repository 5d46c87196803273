/*
 * Builds a per-field change log for a subscription by comparing consecutive history snapshots. The
 * public getChanges sorts a subscription's history entries with a TimeComparator over their
 * creation and last-modified dates. It then walks them in that order, pairing each entry with the
 * one before it. The private getChanges compares a fixed set of fields for each pair and produces
 * a SubscriptionChange for every field whose new value is non-null and differs from the old one.
 * createChange fills in the change from the newer snapshot.
 */
package de.alrevio.peppergis.subscriptionmanager.dto;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionHistoryModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionHistoryModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.util.TimeComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.time.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Only createChange assigns the fields and the class offers getters only, so callers treat each
 * change as a read-only record.
 */
public class SubscriptionChange {

    /**
     * Creation date of the snapshot that produced the change, which is not the same as validFrom,
     * the day the change takes effect.
     */
    private Date date;
    private String tab;
    private String field;
    private Object oldValue;
    private Object newValue;
    private Date validFrom;
    private UserModel editor;
    private HistoryChangeType changeType;

    /**
     * Returns an empty list for a null subscription or one without history; otherwise the result
     * concatenates the per-pair changes in the sorted history order.
     */
    public static List<SubscriptionChange> getChanges(final SubscriptionModel s) {
        List<SubscriptionChange> result = new ArrayList<>();
        if (s == null) {
            return result;
        }
        // Null for the first snapshot, so every non-null field of that snapshot is reported as a
        // change from null.
        SubscriptionHistoryModel pred = null;
        // Comparing neighbours only makes sense in the order this comparator produces, because
        // that order decides which snapshot counts as the predecessor.
        List<SubscriptionHistoryModel> hs = CollectionUtil.sort(CollectionUtil.iterableToList(s.iterateHistorys()),
                new TimeComparator<SubscriptionHistoryModel>(true) {

            @Override
            protected List<Date> getTimes(SubscriptionHistoryModel o) {
                return CollectionUtil.buildArrayList(new Date[]{o.getCreationDate(), o.getLastModifiedDate()});
            }
        });
        for (SubscriptionHistoryModel h : hs) {
            result.addAll(getChanges(pred, h));
            // Advancing pred after the comparison makes each snapshot the baseline for the next
            // one.
            pred = h;
        }
        return result;
    }

    /**
     * Returns nothing when history is null; a null pred is allowed and means all old values are
     * null.
     */
    private static Collection<SubscriptionChange> getChanges(SubscriptionHistoryModel pred, SubscriptionHistoryModel history) {
        List<SubscriptionChange> result = new ArrayList<>();
        if (history == null) {
            return result;
        }
        MessageResolver mr = ModelEnviroment.getMessageResolver();
        for (SubscriptionHistoryModelImpl.SubscriptionHistoryModelEnum o : SubscriptionHistoryModelImpl.SubscriptionHistoryModelEnum.values()) {
            // Reset on each pass because IMPORT_STATUS overrides it and the override must not leak
            // into later fields.
            String tab = mr.resolveMessage("messages.subscription.common");
            String field = null;
            Object oldValue = null;
            Object newValue = null;
            Date validFrom = null;
            // An enum constant without a case leaves newValue null, so it never produces a change.
            switch (o) {
                case AREA_LAYER:
                    oldValue = pred == null ? null : pred.getAreaLayer();
                    newValue = history.getAreaLayer();
                    field = mr.resolveMessage("messages.area.layer");
                    break;
                case COST:
                    oldValue = pred == null ? null : pred.getCost();
                    newValue = history.getCost();
                    field = mr.resolveMessage("messages.default.cost");
                    // Only COST and PRODUCT carry their own effective date; every other field
                    // leaves validFrom null and createChange derives it.
                    validFrom = history.getCostDate();
                    break;
                case CUSTOMER:
                    oldValue = pred == null ? null : pred.getCustomer();
                    newValue = history.getCustomer();
                    field = mr.resolveMessage("messages.customer");
                    break;
                case END_DATE:
                    oldValue = pred == null ? null : pred.getEndDate();
                    newValue = history.getEndDate();
                    field = mr.resolveMessage("messages.product.cancellationAtDate");
                    break;
                case END_DATE_SET_AT:
                    oldValue = pred == null ? null : pred.getEndDateSetAt();
                    newValue = history.getEndDateSetAt();
                    field = mr.resolveMessage("messages.subscription.rightOfRescissionTill");
                    break;
                case IMPORT_STATUS:
                    // Import status is grouped under its own tab instead of the common
                    // subscription tab.
                    tab = mr.resolveMessage("messages.default.import");
                    oldValue = pred == null ? null : pred.getImportStatus();
                    newValue = history.getImportStatus();
                    // Two message keys and a "-" separator go to resolveMessages to form a
                    // combined label.
                    field = mr.resolveMessages(CollectionUtil.buildArrayList(new String[]{
                                "messages.default.import",
                                "messages.default.status"}), "-");
                    break;
                case INFORMATION:
                    oldValue = pred == null ? null : pred.getInformation();
                    newValue = history.getInformation();
                    field = mr.resolveMessage("messages.default.information");
                    break;
                case NEXT_POSSIBLE_END_DATE:
                    oldValue = pred == null ? null : pred.getNextPossibleEndDate();
                    newValue = history.getNextPossibleEndDate();
                    field = mr.resolveMessage("messages.product.cancellationNext");
                    break;
                case PRODUCT:
                    oldValue = pred == null ? null : pred.getProduct();
                    newValue = history.getProduct();
                    field = mr.resolveMessage("messages.default.product");
                    validFrom = history.getProductDate();
                    break;
                case START_DATE:
                    oldValue = pred == null ? null : pred.getStartDate();
                    newValue = history.getStartDate();
                    field = mr.resolveMessage("messages.default.startDate");
                    break;
                case SUBSCRIPTION_NUMBER:
                    oldValue = pred == null ? null : pred.getSubscriptionNumber();
                    newValue = history.getSubscriptionNumber();
                    field = mr.resolveMessage("messages.subscription.subscriptionNumber");
                    break;
                default:
            }
            // A change needs a non-null new value that is not equal to the old one. For example,
            // cost 10 then 12 yields a change, 12 then 12 yields none, and 12 then null is never
            // reported.
            if (newValue != null && !newValue.equals(oldValue)) {
                result.add(createChange(tab, field, oldValue, newValue, validFrom, history));
            }
        }

        return result;
    }

    /**
     * Copies the compared values and takes the timestamp, editor and change type from the newer
     * snapshot.
     */
    private static SubscriptionChange createChange(String tab, String field, Object oldValue, Object newValue, Date validFrom, SubscriptionHistoryModel history) {
        SubscriptionChange result = new SubscriptionChange();
        result.date = history.getCreationDate();
        result.tab = tab;
        result.field = field;
        result.oldValue = oldValue;
        result.newValue = newValue;
        // Without an explicit date the change counts from the day after creation:
        // TimeUtil.normalize runs on the creation date, then one Calendar.DATE is added, so a
        // snapshot created on day D gets a validFrom of D+1.
        result.validFrom = validFrom == null ? TimeUtil.add(TimeUtil.normalize(result.date), Calendar.DATE, 1) : validFrom;
        result.editor = history.getLoginUser();
        result.changeType = history.getChangeType();
        return result;
    }

    public Date getDate() {
        return date;
    }

    public String getTab() {
        return tab;
    }

    public String getField() {
        return field;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public UserModel getEditor() {
        return editor;
    }

    public HistoryChangeType getChangeType() {
        return changeType;
    }

}

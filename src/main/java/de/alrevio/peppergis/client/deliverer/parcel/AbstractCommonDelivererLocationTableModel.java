/*
 * Base table model for a deliverer's dated locations. It has two fixed columns, the valid-from
 * date and the staff POI address, followed by columns a subclass supplies through three abstract
 * hooks. Rows are ordered by the inverse of StartTimeBasedModel.START_TIME_BASED_COMPARATOR.
 * Column indices from 2 upward are shifted down by 2 before they reach the hooks, so each hook
 * sees its own columns starting at 0.
 */
package de.alrevio.peppergis.client.deliverer.parcel;

import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererLocationModel;
import de.alrevio.peppergis.client.model.interfaces.tour.StartTimeBasedModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.util.format.FormUtil;

import java.util.Comparator;
import java.util.List;

public abstract class AbstractCommonDelivererLocationTableModel<T extends CommonDelivererLocationModel>
        extends AbstractModelTableModel<T> {
    public AbstractCommonDelivererLocationTableModel() {
        super(new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                // Multiplying by -1 reverses the shared start time order.
                return StartTimeBasedModel.START_TIME_BASED_COMPARATOR.compare(o1, o2) * -1;
            }
        });
    }

    @Override
    public int getColumnCount() {
        // The two hook lists must have the same length, since names and classes are looked up by
        // the same shifted index.
        return 2 + getAdditionalColumns().size();
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (columnIndex < 2) {
            switch (columnIndex) {
            case 0:
                return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom");
            case 1:
                return ModelEnviroment.getMessageResolver().resolveMessage("address.address");
            }
        } else {
            return getAdditionalColumns().get(columnIndex - 2);
        }
        return null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (columnIndex < 2) {
            return String.class;
        }
        return getAdditionalClass().get(columnIndex - 2);
    }

    @Override
    protected Object getValue(T t, int columnIndex) {
        if (columnIndex < 2) {
            ParcelModel parcel = null;
            switch (columnIndex) {
            case 0:
                return FormUtil.dateToString(t.getStartTime(), FormUtil.DATEFORMAT, "");
            case 1:
                // The address column shows an empty string when the location has no staff POI or
                // the POI has no parcel.
                PoiModel poi = t.getStaffPoi();
                if (poi != null) {
                    parcel = poi.getParcel();
                }
                break;

            }
            String value = "";
            if (parcel != null) {
                value = ParcelModelUtil.getAddress(parcel);
            }
            return value;
        }
        return getAdditionalValue(t, columnIndex - 2);
    }

    protected abstract Object getAdditionalValue(T t, int columnIndex);

    protected abstract List<String> getAdditionalColumns();

    protected abstract List<Class<?>> getAdditionalClass();
}

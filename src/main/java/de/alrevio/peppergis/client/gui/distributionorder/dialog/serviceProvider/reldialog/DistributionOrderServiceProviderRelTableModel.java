/*
 * Backs the service-provider table with a fixed six-column, read-only view of (provider, provider
 * type) rows. setData installs the rows together with the area and date they were computed for.
 * getValueAt then works out, once per provider, which provider-type settings are current at that
 * date and cover that area. It caches that result in settingsMap until the next setData. Listeners
 * are kept in a plain list and are notified only from setData.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.serviceProvider.reldialog;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaServiceProviderSettingsRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSettingsRelationModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderAreaRelationProviderType;
import de.alrevio.util.format.FormUtil;

import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

public class DistributionOrderServiceProviderRelTableModel
        implements
        TableModel {

    /**
     * Null until setData is first called; getRowCount treats that as zero rows.
     */
    private List<Tupel<CustomerModel, DistributionOrderAreaRelationProviderType>> serviceProviders;

    private List<TableModelListener> listeners = new LinkedList<>();

    private AreaObjectModel area;

    private Date date;

    /**
     * The cache is keyed by provider, so several rows of one provider share a single lookup. Its
     * contents depend on area and date, so it is emptied whenever those change.
     */
    private Map<CustomerModel, Map<DistributionOrderAreaRelationProviderType, DistributionOrderServiceProviderSettingsRelationModel>> settingsMap = new HashMap<>();

    @Override
    public int getRowCount() {
        return this.serviceProviders == null ? 0 : this.serviceProviders.size();
    }

    @Override
    public int getColumnCount() {
        return 6;
    }

    @Override
    public String getColumnName(int columnIndex) {
        String key = null;
        switch (columnIndex) {
            case 0:
                key = "messages.customer.customerNumber";
                break;
            case 1:
                key = "messages.default.name";
                break;
            case 2:
                key = "messages.default.price";
                break;
            case 3:
                key = "messages.default.priority";
                break;
            case 4:
                key = "messages.distributionorder.reliability";
                break;
            case 5:
                // The last column's header key is the enum's class name. A column index outside 0
                // to 5 leaves the key null when it is passed to the resolver.
                key = DistributionOrderAreaRelationProviderType.class.getName();
                break;
        }

        return ModelEnviroment.getMessageResolver().resolveMessage(key);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

        Tupel<CustomerModel, DistributionOrderAreaRelationProviderType> tupel = this.serviceProviders.get(rowIndex);
        CustomerModel serviceProvider = tupel.getElement1();

        // The settings map is built lazily on the first cell requested for a provider and reused
        // for all of that provider's later cells and rows.
        Map<DistributionOrderAreaRelationProviderType, DistributionOrderServiceProviderSettingsRelationModel> holder = this.settingsMap.get(serviceProvider);
        if (holder == null) {
            holder = getSettings(serviceProvider);
            this.settingsMap.put(serviceProvider, holder);
        }

        // Null when the row's type has no current settings covering the area; the price, priority
        // and reliability columns then show an empty string.
        DistributionOrderServiceProviderSettingsRelationModel settings = holder.get(tupel.getElement2());

        switch (columnIndex) {
            case 0:
                return serviceProvider == null ? "" : serviceProvider.getCustomerNumber();
            case 1:
                return serviceProvider == null ? "" : CustomerModelUtil.getName(serviceProvider);
            case 2: {
                if (settings == null) {
                    return "";
                }
                Integer price = settings.getPrice();
                // The price is held as an Integer and formatted by FormUtil; a null price shows as
                // empty.
                return price == null ? "" : FormUtil.getMoney(price.intValue(), true);
            }
            case 3: {
                if (settings == null) {
                    return "";
                }
                Integer priority = settings.getPriority();
                return priority == null ? "" : priority.toString();
            }
            case 4: {
                if (settings == null) {
                    return "";
                }
                Integer reliability = settings.getReliability();
                return reliability == null ? "" : reliability.toString();
            }

            case 5:
                // Shows the row's type through the resolver's enum message, whether or not
                // settings exist for it.
                return ModelEnviroment.getMessageResolver().resolveMessageForEnum(tupel.getElement2());
        }

        // Reached only for a column index outside 0 to 5.
        return null;
    }

    /**
     * Builds a per-type map for one provider. For each enum type it takes the settings relation
     * current at date and keeps it only if one of its available area objects equals area. For
     * example, if a provider has current settings for two types but only the first lists this
     * area, the map holds just the first type, and rows of the second show empty settings columns.
     */
    private Map<DistributionOrderAreaRelationProviderType, DistributionOrderServiceProviderSettingsRelationModel> getSettings(CustomerModel serviceProvider) {
        Map<DistributionOrderAreaRelationProviderType, DistributionOrderServiceProviderSettingsRelationModel> map = new EnumMap<>(DistributionOrderAreaRelationProviderType.class);
        for (DistributionOrderAreaRelationProviderType type : DistributionOrderAreaRelationProviderType.values()) {
            DistributionOrderServiceProviderSettingsRelationModel rel = CustomerModelUtil.getCurrentDistributionOrderServiceProviderSettingsRelation(serviceProvider, this.date, type);
            if (rel != null) {
                for (DistributionOrderAreaServiceProviderSettingsRelationModel sRel : rel.iterableAvailableAreaObjects()) {
                    if (new EqualsBuilder().append(sRel.getAreaObject(), this.area).isEquals()) {
                        map.put(type, rel);
                        break;
                    }
                }
            }
        }

        return map;

    }

    /**
     * Left empty because isCellEditable returns false for every cell.
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

    }

    @Override
    public void addTableModelListener(TableModelListener l) {
        this.listeners.add(l);
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        this.listeners.remove(l);
    }

    /**
     * The list is stored as given, not copied. Area and date must match that list because
     * getSettings reads them later, when cells are drawn.
     */
    public void setData(List<Tupel<CustomerModel, DistributionOrderAreaRelationProviderType>> serviceProviders, AreaObjectModel area, Date date) {
        this.serviceProviders = serviceProviders;
        this.area = area;
        this.date = date;
        this.settingsMap.clear();
        // An event built from the source alone tells listeners, such as the JTable, that all rows
        // changed.
        fireTableModelChanged(new TableModelEvent(this));
    }

    protected void fireTableModelChanged(TableModelEvent e) {
        this.listeners.forEach(l -> l.tableChanged(e));
    }

    /**
     * Row is a model index; an index outside the list throws from List.get.
     */
    public Tupel<CustomerModel, DistributionOrderAreaRelationProviderType> get(int row) {
        return this.serviceProviders.get(row);
    }
}

/*
 * Fills a single-selection table with candidate service providers for an area relation and reads
 * the chosen one back. setValue asks the distribution-order caller for the providers adaptable to
 * the relation's area at the order's delivery date. It sorts them, turns them into (provider,
 * type) rows, hands them to the table model and preselects the relation's current provider.
 * adaptValuesToModel later writes the selected row's provider and type into a relation. The
 * getProviderType hook decides whether rows are fixed to one type or spread over all types.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.serviceProvider.reldialog;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSettingsRelationModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderAreaRelationProviderType;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

public class DistributionOrderServiceProviderRelDialogPane extends JPanel implements EditableSubComponent<DistributionOrderAreaRelationModel> {

    private static final long serialVersionUID = 2375296445434329847L;

    private JTable serviceProviderTable;

    private ModelEnviroment modelEnviroment;

    /**
     * Only this flag is reported by isEditable; setEditable also enables or disables the table,
     * and a disabled JTable ignores user selection.
     */
    private boolean editable;

    public DistributionOrderServiceProviderRelDialogPane(ModelEnviroment modelEnviroment) {
        super(new BorderLayout());
        this.modelEnviroment = modelEnviroment;
        buildLayout();
    }

    private void buildLayout() {
        this.serviceProviderTable = new JTable(new DistributionOrderServiceProviderRelTableModel());
        this.serviceProviderTable.getTableHeader().setReorderingAllowed(false);

        this.serviceProviderTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        add(new JScrollPane(this.serviceProviderTable), BorderLayout.CENTER);

    }

    @Override
    public void setEditable(boolean b) {
        this.editable = b;
        this.serviceProviderTable.setEnabled(b);
    }

    @Override
    public void clear() {
        DistributionOrderServiceProviderRelTableModel dtm = (DistributionOrderServiceProviderRelTableModel) this.serviceProviderTable.getModel();
        // An empty list gives zero rows, so the null area and date are never used for a settings
        // lookup.
        dtm.setData(Collections.emptyList(), null, null);
    }

    @Override
    public void setValue(DistributionOrderAreaRelationModel t) {
        if (t == null) {
            clear();
        }
        else {
            AreaObjectModel area = t.getArea();
            Date date = t.getOrder().getDeliveryDate();
            DistributionOrderAreaRelationProviderType providerType = getProviderType();
            Collection<CustomerModel> serviceProviders = this.modelEnviroment.getAllCaller().getDistributionOrderCaller().getAllAdaptableServiceProvidersForArea(area, date, providerType);
            List<CustomerModel> serviceProviderList = new ArrayList<>(serviceProviders);
            // Providers appear in customer-number order, whatever order the caller returned them
            // in.
            Collections.sort(serviceProviderList, new Comparator<CustomerModel>() {

                @Override
                public int compare(CustomerModel o1, CustomerModel o2) {
                    return o1.getCustomerNumber().compareTo(o2.getCustomerNumber());
                }
            });

            List<Tupel<CustomerModel, DistributionOrderAreaRelationProviderType>> data;
            // With no fixed type, each provider is expanded into one row per enum type for which
            // it has current settings at the delivery date, and a provider with none gets no row.
            // For example, a provider with settings for two of the types yields two consecutive
            // rows.
            if (providerType == null) {
                data = new LinkedList<>();
                serviceProviderList.forEach(provider -> {
                    for (DistributionOrderAreaRelationProviderType type : DistributionOrderAreaRelationProviderType.values()) {
                        DistributionOrderServiceProviderSettingsRelationModel rel = CustomerModelUtil.getCurrentDistributionOrderServiceProviderSettingsRelation(provider, date,
                                type);
                        if (rel != null) {
                            data.add(new Tupel<>(provider, type));
                        }
                    }
                });
            }
            else {
                // With a fixed type, every returned provider gets exactly one row with that type,
                // whether or not it has settings for it; such rows show empty price, priority and
                // reliability.
                data = serviceProviderList.stream().map(provider -> new Tupel<>(provider, providerType)).collect(Collectors.toList());
            }

            DistributionOrderServiceProviderRelTableModel dtm = (DistributionOrderServiceProviderRelTableModel) this.serviceProviderTable.getModel();
            // The model is replaced before the selection is set because the selection indexes
            // refer to the rows of the new list.
            dtm.setData(data, area, date);

            CustomerModel currentServiceProvider = t.getServiceProvider();
            if (currentServiceProvider != null) {
                Integer index = null;
                int i = 0;
                for (Tupel<CustomerModel, DistributionOrderAreaRelationProviderType> row : data) {
                    // Matching compares only the provider. When a provider has several rows, the
                    // first one is selected whatever type the relation stores, and a provider that
                    // is not listed leaves no row selected.
                    if (new EqualsBuilder().append(row.getElement1(), currentServiceProvider).isEquals()) {
                        index = i;
                        break;
                    }
                    i++;
                }
                if (index != null) {
                    this.serviceProviderTable.getSelectionModel().setSelectionInterval(index, index);
                }
            }
        }
    }

    /**
     * The default null lists all types; the dialog overrides this to forward its own hook.
     */
    protected DistributionOrderAreaRelationProviderType getProviderType() {
        return null;
    }

    @Override
    public void adaptValuesToModel(DistributionOrderAreaRelationModel t) {
        // No row sorter is installed, so the view row equals the index into the model's row list.
        // With nothing selected, the -1 leaves both values null, which clears the provider and
        // type on the relation.
        int row = this.serviceProviderTable.getSelectedRow();
        CustomerModel customer = null;
        DistributionOrderAreaRelationProviderType type = null;
        if (row >= 0) {
            DistributionOrderServiceProviderRelTableModel dtm = (DistributionOrderServiceProviderRelTableModel) this.serviceProviderTable.getModel();
            Tupel<CustomerModel, DistributionOrderAreaRelationProviderType> tupel = dtm.get(row);
            customer = tupel.getElement1();
            type = tupel.getElement2();
        }

        t.setServiceProvider(customer);
        t.setProviderType(type);
    }

    @Override
    public boolean isEditable() {
        return this.editable;
    }

}

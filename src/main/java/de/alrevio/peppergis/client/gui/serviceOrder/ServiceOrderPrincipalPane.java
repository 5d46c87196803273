/*
 * Edits the principal of a service order together with the area it belongs to. Below the customer
 * fields it shows a layer combo box and an area combo box; picking a layer refills the areas and
 * may preselect that layer's principal. Reading the order pushes its area and the area's layer
 * into the combo boxes, and writing stores the principal and the selected area together. No
 * location pane and no parcel are handled.
 */
package de.alrevio.peppergis.client.gui.serviceOrder;

import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.area.AreaObjectComboBox;
import de.alrevio.peppergis.client.gui.common.parcel.AbstractLocationPane;
import de.alrevio.peppergis.client.gui.customer.CustomerContactPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.CustomerType;
import de.alrevio.util.collection.CollectionUtil;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.ralsarix.util.datatypes.Tupel;

public class ServiceOrderPrincipalPane extends AbstractServiceOrderCustomerPane {

	private static final long serialVersionUID = 799673448939972736L;
	private AreaLayerComboBox areaLayers;
	private AreaObjectComboBox areas;

	public ServiceOrderPrincipalPane(ModelEnviroment modelEnviroment) {
		// Limits the customer selection to the PRINCIPAL customer type.
		super(modelEnviroment, false, CollectionUtil.buildHashSet(CustomerType.PRINCIPAL));
	}

	@Override
	protected AbstractLocationPane<ServiceOrderModel> createLocationPane(ModelEnviroment modelEnviroment) {
		// Principals get no location pane, in line with getParcel and setParcel, which ignore
		// parcels.
		return null;
	}

	@Override
	protected Component getBottomComp(List<CustomerContactPane> customerContactPanes, AbstractLocationPane<ServiceOrderModel> locationPane) {
		this.areaLayers = new AreaLayerComboBox(getModelEnviroment(), true, AreaObjectGenInfoDiscriminator.getFreeHand());
		this.areas = new AreaObjectComboBox(false);
		// Keeps the area list in step with the chosen layer.
		areaLayers.addActionListener(areas.createLayerChangeListener(areaLayers));

		// action listener for customer area layer
		this.areaLayers.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				AreaLayerModel areaLayer = areaLayers.getSelectedItem();
				CustomerModel principal = areaLayer == null ? null : areaLayer.getPrincipal();
				CustomerModel selectedCustomer = getSelectedCustomer();
				// Only fills an empty selection: a layer owned by principal P sets P as the
				// customer when none is chosen, but never overrides a customer already picked.
				if (principal != null && selectedCustomer == null) {
					setCustomers(new Tupel<>(principal, null));
				}
			}
		});

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer")));
		panel.add(this.areaLayers);

		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.area")));
		panel.add(this.areas);

		return panel;
	}

	@Override
	protected CustomerModel getCustomer(ServiceOrderModel model) {
		// Reading has a side effect: it needs the combo boxes built in getBottomComp and selects
		// the order's area and that area's layer in them.
		AreaObjectModel area = model == null ? null : model.getAreaObject();
		if (area != null) {
			this.areaLayers.setSelectedValue(area.getAreaLayer());
			this.areas.setSelectedValue(area);
		}

		return model == null ? null : model.getPrincipal();
	}

	@Override
	protected void setCustomer(CustomerModel customer, ServiceOrderModel model) {
		if (model != null) {
			model.setPrincipal(customer);
			// The area is taken from the combo box, so it is null when none is selected, and it is
			// saved whenever the principal is.
			model.setAreaObject(this.areas.getSelectedItem());
		}
	}

	@Override
	protected ParcelModel getParcel(ServiceOrderModel model) {
		return null;
	}

	@Override
	protected void setParcel(ParcelModel parcel, ServiceOrderModel model) {
		// nothing
	}
}

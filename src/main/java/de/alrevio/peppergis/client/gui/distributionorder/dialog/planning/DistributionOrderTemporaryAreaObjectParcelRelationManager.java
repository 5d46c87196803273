/*
 * Keeps the temporary parcel relation manager's date equal to the order's delivery date, setting
 * it once here and again on each DELIVERY_DATE change the order reports. A HasChangesException
 * from setDate is rethrown unchecked, both in the constructor and inside the listener.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.planning;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;

public class DistributionOrderTemporaryAreaObjectParcelRelationManager
		extends TemporaryAreaObjectParcelRelationManager {

	public DistributionOrderTemporaryAreaObjectParcelRelationManager(
			ModelEnviroment modelEnviroment,
			DistributionOrderModel distributionOrderModel) {
		super(modelEnviroment);
		try {
			setDate(distributionOrderModel.getDeliveryDate());
		} catch (BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.HasChangesException e) {
			throw new RuntimeException(e);
		}
		distributionOrderModel.addValueChangeListener(new ValueChangeListener() {
			@Override
			public void valueChanged(ValueChangeEvent e) {
				// Identity check on the enum constant; changes to other order properties leave the
				// date alone.
				if(e.getProperty() == DistributionOrderModelImpl.DistributionOrderModelEnum.DELIVERY_DATE) {
					try {
						setDate(distributionOrderModel.getDeliveryDate());
					} catch (BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.HasChangesException e2) {
						throw new RuntimeException(e2);
					}
				}
			}
		});
	}

	/**
	 * Every area is accepted for preparation, whatever it is.
	 */
	@Override
	public boolean containsAreaForPrepare(AreaObjectModel area) {
		return true;
	}
}

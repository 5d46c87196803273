/*
 * Swing action behind a yes/no choice for a boolean service value of one stop. On the first firing
 * with no existing value, it creates the value, binds it to the descriptor and stop, and adds it
 * to the stop. It then stores true when the action command equals the localized yes text, and
 * false otherwise.
 */
package de.alrevio.peppergis.tourmanager.handler.action.service;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ServiceValueCheckboxAction extends AbstractAction
{

	private static final long serialVersionUID = -8028643048641984531L;
	
	private StopModel stopModel;
	private ServiceValueModel serviceValueModel;
	private ServiceValueDescriptorModel serviceValueDescriptorModel;
	
	
	public ServiceValueCheckboxAction(final StopModel stopModel, final ServiceValueModel serviceValueModel, final ServiceValueDescriptorModel serviceValueDescriptorModel)
	{
		this.stopModel = stopModel;
		this.serviceValueModel = serviceValueModel;
		this.serviceValueDescriptorModel = serviceValueDescriptorModel;
	}
	
	@Override
	public void actionPerformed(final ActionEvent e)
	{	
		if (serviceValueModel == null)
		{
			// Stored in the field, so later firings update this value instead of adding another
			// one to the stop.
			this.serviceValueModel = new ServiceValueModelImpl();
			serviceValueModel.setServiceValueDescriptor(serviceValueDescriptorModel);
			serviceValueModel.setStop(stopModel);
			stopModel.addServiceValue(serviceValueModel);
		}
		// Compared with the resolved message, so the firing button must carry exactly the
		// localized yes text as its action command.
		if (e.getActionCommand().equals(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.yes")))
		{
			serviceValueModel.setBooleanValue(true);
		} else
		{
			serviceValueModel.setBooleanValue(false);
		}
	}

}

/*
 * Swing action that undoes the pending changes to one stop's service values and redraws the
 * service ticket panel from the model. rollbackServiceValue splits the current change transaction.
 * Changes to other stops' service values, and changes to anything that is not a service value, are
 * taken out and kept aside. The undo manager then rolls back what remains and starts a new
 * transaction, and the kept changes become that transaction's contents. The panel is then
 * refreshed by walking the stop's service descriptors in order and finding each editor widget by
 * its pixel position, one row per descriptor.
 */
package de.alrevio.peppergis.tourmanager.handler.action.service;

import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.ServiceModelUtil;
import de.alrevio.peppergis.type.AttributeValueType;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultButtonModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.ralsarix.util.cache.ChangeSet;

public class ServiceValueRollbackAction extends AbstractAction
{

	private static final long serialVersionUID = -8087496586903562904L;

	private JPanel serviceTicketPanel;
	private StopModel stopModel;
	private UndoManager undoManager;

	public ServiceValueRollbackAction(final JPanel serviceTicketPanel, final StopModel stopModel, final UndoManager undoManager)
	{
		this.serviceTicketPanel = serviceTicketPanel;
		this.stopModel = stopModel;
		this.undoManager = undoManager;
	}

	@Override
	public void actionPerformed(final ActionEvent e)
	{
		rollbackServiceValue();
	}


	private void rollbackServiceValue()
	{
		final Iterator<ChangeSet> changeIterator = ChangeSet.currentChangeTransaction.get().iterator();
		final List<ChangeSet> unRollbackList = new ArrayList<ChangeSet>();

		while (changeIterator.hasNext())
		{
			final ChangeSet changeSet = changeIterator.next();
			final Object changeObject = changeSet.getObject();
			
			if (changeObject instanceof ServiceValueModelImpl)
			{
				final StopModel stop = ((ServiceValueModelImpl) changeObject).getStop();
				// A service value with no stop stays in the transaction and is rolled back.
				if (stop != null)
				{
					// Stops are matched by temporary UUID, not by identity.
					if (!stop.getTempUUID().equals(stopModel.getTempUUID()))
					{
						// Removed from the transaction so the rollback below leaves it intact; the
						// change set is re-added afterwards.
						ChangeSet.currentChangeTransaction.removeContextObject(changeObject);
						unRollbackList.add(changeSet);
					}
				}
			} else
			{
				ChangeSet.currentChangeTransaction.removeContextObject(changeObject);
				unRollbackList.add(changeSet);
			}
		}
		// Must run after the other changes are taken out, or they would be undone too; the fresh
		// transaction's change list is then replaced by the kept changes.
		undoManager.rollbackTransaction();
		undoManager.startTransaction();
		ChangeSet.currentChangeTransaction.remove();
		ChangeSet.currentChangeTransaction.set(unRollbackList);
		repaintServiceTicketPanel();
	}

	private void repaintServiceTicketPanel()
	{
		final Iterator<ServiceValueDescriptorModel> serviceValueDescriptorIterator;
		try
		{
			// If the stop has no service, the NullPointerException ends the refresh without
			// touching the panel.
			serviceValueDescriptorIterator = stopModel.getService().iterateServiceValueDescriptors();
		} catch (final NullPointerException e)
		{
			return;
		}
		int index = 1;
		while (serviceValueDescriptorIterator.hasNext())
		{
			loadServiceValue(serviceValueDescriptorIterator.next(), index);
			index++;
		}
	}

	private void loadServiceValue(final ServiceValueDescriptorModel serviceValueDescriptorModel, final int index)
	{
		// Rows are 35 pixels apart, starting at y=5: index 1 gives 5 and index 3 gives 75.
		final int leftY = ((index - 1) * 35) + 5;

		final ServiceValueModel serviceValueModel = ServiceModelUtil.getServiceValueModel(stopModel, serviceValueDescriptorModel);
		// Only editable boolean and static-choice descriptors get their own widgets; all others,
		// including non-editable ones, are shown in a text field.
		if (serviceValueDescriptorModel.getServiceValueType() == AttributeValueType.BOOLEAN && serviceValueDescriptorModel.getEditable())
		{
			updateServiceValueCheckBox(leftY, serviceValueModel);
		} else if (serviceValueDescriptorModel.getServiceValueType() == AttributeValueType.STATIC_CHOICE && serviceValueDescriptorModel.getEditable())
		{
			updateServiceValueJomboBox(leftY, serviceValueModel);
		}else{
			updateServiceValueTextField(leftY, serviceValueModel);
		}
	}

	private void updateServiceValueJomboBox(final int leftY, final ServiceValueModel serviceValueModel)
	{
		// The combo box is the component at x=205 in the descriptor's row.
		final JComboBox<?> comboBox = (JComboBox<?>) serviceTicketPanel.getComponentAt(205, leftY);
		if (serviceValueModel == null)
		{
			comboBox.setSelectedItem(null);
			return;
		}
		final int sizeOfModel = comboBox.getItemCount();

		// Matching starts at index 1, so the first entry is skipped. Items are compared by name,
		// and if none matches, the current selection is left as it is.
		for (int i = 1; i < sizeOfModel; i++)
		{
			final StaticChoiceValueModel staticChoiceValue = (StaticChoiceValueModel) comboBox.getItemAt(i);
			
			if (staticChoiceValue.getName().equals(serviceValueModel.getStaticChoiceValue().getName()))
			{
				comboBox.setSelectedIndex(i);
				break;
			}
		}
	}

	private void updateServiceValueCheckBox(final int leftY, final ServiceValueModel serviceValueModel)
	{
		boolean isSelected = false;
		// With no value, both buttons are cleared. The button at x=210 shows true and the one
		// at x=270 shows false.
		if (serviceValueModel == null)
		{
			final JRadioButton trueButton = (JRadioButton) serviceTicketPanel.getComponentAt(210, leftY);
			final JRadioButton falseButton = (JRadioButton) serviceTicketPanel.getComponentAt(270, leftY);
			// A button in a ButtonGroup ignores setSelected(false) while it is the group's
			// selection, so the group is cleared first.
			if (trueButton.getModel() instanceof DefaultButtonModel && ((DefaultButtonModel) trueButton.getModel()).getGroup() != null)
			{
				((DefaultButtonModel) trueButton.getModel()).getGroup().clearSelection();
			}
			trueButton.setSelected(false);
			falseButton.setSelected(false);
			return;
		} else
		{
			// A true value selects the button at x=210 and deselects the one at x=270; false does
			// the reverse.
			if (serviceValueModel.getBooleanValue())
			{
				isSelected = true;
			}
			((JRadioButton) serviceTicketPanel.getComponentAt(210, leftY)).setSelected(isSelected);
			((JRadioButton) serviceTicketPanel.getComponentAt(270, leftY)).setSelected(!isSelected);
		}
	}

	private void updateServiceValueTextField(final int leftY, final ServiceValueModel serviceValueModel)
	{
		// The text field at x=205 shows the value as formatted by ServiceModelUtil.
		final String value = ServiceModelUtil.getServiceValue(serviceValueModel);
		((JTextField) serviceTicketPanel.getComponentAt(205, leftY)).setText(value);
	}



}

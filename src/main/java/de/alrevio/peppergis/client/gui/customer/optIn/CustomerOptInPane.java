/*
 * Shows four opt-in checkboxes (mail, call, post, visit) for a single customer and writes their
 * states back into a customer model. setValue loads the flags from a customer, clear resets
 * everything, and adaptValuesToModel copies the box states into a given model. Each box is paired
 * with a button that an item listener enables only while the box is selected and a customer is
 * loaded. Clicks reach an ImmediateChangeListener that is built with the environment's undo
 * manager, returns the current customer, and is switched on or off by changeImmediate.
 */
package de.alrevio.peppergis.client.gui.customer.optIn;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.ImmediateChangeListener;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.type.CustomerActionType;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.apache.commons.lang.BooleanUtils;
import org.ralsarix.util.datatypes.Tupel;

public class CustomerOptInPane extends JPanel implements EditableSubComponent<CustomerModel>
{

	private static final long serialVersionUID = -2187713175511299105L;

	private ModelEnviroment modelEnviroment;

	/**
	 * Element1 is the checkbox and element2 its button; only the checkboxes are added to a panel
	 * here.
	 */
	private Tupel<JCheckBox, JButton> optInMail;

	private Tupel<JCheckBox, JButton> optInCall;

	private Tupel<JCheckBox, JButton> optInPost;

	private Tupel<JCheckBox, JButton> optInVisit;

	private ImmediateChangeListener<CustomerModel> changeListener;

	private boolean editable;

	private CustomerModel customer;

	public CustomerOptInPane(ModelEnviroment modelEnviroment, boolean changeImmediate)
	{
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;

		changeListener = new ImmediateChangeListener<CustomerModel>(this, this.modelEnviroment.getUndoManager())
		{

			@Override
			protected CustomerModel getValue()
			{
				return customer;
			}

			@Override
			protected void handleUpdateFailedException(UpdateFailedException ex)
			{
			}
		};
		changeListener.setEnabled(changeImmediate);

		// These calls must follow the creation of changeListener, because createOptIn registers it
		// on every checkbox.
		optInMail = createOptIn(CustomerActionType.MAIL);
		optInCall = createOptIn(CustomerActionType.CALL);
		optInPost = createOptIn(CustomerActionType.POST);
		optInVisit = createOptIn(CustomerActionType.VISIT);

		// The setting pane reads the four tuples, so it is built only after they exist.
		super.add(createSettingPane(), BorderLayout.NORTH);
	}

	private Component createSettingPane()
	{
		final JPanel p = new JPanel(new FlowLayout());
		p.add(optInMail.getElement1());
		p.add(optInCall.getElement1());
		p.add(optInPost.getElement1());
		p.add(optInVisit.getElement1());

		p.setBorder(BorderFactory.createTitledBorder(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.config")));

		return p;
	}

	private Tupel<JCheckBox, JButton> createOptIn(CustomerActionType type)
	{
		final String s = ModelEnviroment.getMessageResolver().resolveMessageForEnum(type);
		final JCheckBox cb = new JCheckBox(s);
		final JButton b = new JButton();
		// The button starts disabled and is enabled only by the item listener below.
		b.setEnabled(false);

		cb.addActionListener(changeListener);
		cb.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// Reads the customer field when the event fires, so a box that changes while no
				// customer is loaded leaves its button disabled.
				b.setEnabled(customer != null && cb.isSelected());
			}
		});
		return new Tupel<JCheckBox, JButton>(cb, b);
	}

	@Override
	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}

	@Override
	public void clear()
	{
		customer = null;

		SwingUtils.setEnable(this, false);
		// Runs after customer is nulled, so the deselection events keep every button disabled.
		clearOptIn();
	}

	@Override
	public void setValue(final CustomerModel t)
	{
		// Assigned first, so the item listener sees a non-null customer when the selections below
		// enable the buttons.
		this.customer = t;

		// The pane is enabled even when t is null, leaving unchecked boxes that can still be used.
		SwingUtils.setEnable(this, true);

		// Clears the boxes first, so a flag that the new customer lacks does not stay checked from
		// the previous one.
		clearOptIn();
		if(customer == null)
			return;

		// setSelected fires no action event, so the change listener does not write these back.
		if(BooleanUtils.isTrue(t.getOptInMail()))
			optInMail.getElement1().setSelected(true);

		// BooleanUtils.isTrue treats null like false, so a flag that is null or false leaves its
		// box unchecked.
		if(BooleanUtils.isTrue(t.getOptInCall()))
			optInCall.getElement1().setSelected(true);

		if(BooleanUtils.isTrue(t.getOptInPost()))
			optInPost.getElement1().setSelected(true);

		if(BooleanUtils.isTrue(t.getOptInVisit()))
			optInVisit.getElement1().setSelected(true);
	}

	private void clearOptIn()
	{
		optInMail.getElement1().setSelected(false);
		// The button is disabled directly, because a box that is already unselected fires no item
		// event to do it.
		optInMail.getElement2().setEnabled(false);

		optInCall.getElement1().setSelected(false);
		optInCall.getElement2().setEnabled(false);

		optInPost.getElement1().setSelected(false);
		optInPost.getElement2().setEnabled(false);

		optInVisit.getElement1().setSelected(false);
		optInVisit.getElement2().setEnabled(false);
	}

	@Override
	public void adaptValuesToModel(CustomerModel t) throws UpdateFailedException
	{
		// All four flags are always written, so a flag that was null in the model becomes false
		// when its box is unchecked.
		t.setOptInMail(optInMail.getElement1().isSelected());
		t.setOptInCall(optInCall.getElement1().isSelected());
		t.setOptInPost(optInPost.getElement1().isSelected());
		t.setOptInVisit(optInVisit.getElement1().isSelected());
	}

	@Override
	public boolean isEditable()
	{
		return editable;
	}
}

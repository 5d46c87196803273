/*
 * Shows a single stop in a dialog limited to the service tab, with extra actions for phone
 * surveys. The stop's fields can be edited only when its service is a survey. The subclass decides
 * through isAddWestActions whether a phone-call action and a Robinson action are appended. The
 * phone action builds a dialable number from the stop's preselection and phone number, then
 * reports the outcome in a message box. The Robinson action records the number as Robinson, marks
 * the title and disables both actions. On OK the changes are stored through the undo manager.
 */
package de.alrevio.peppergis.objection.gui;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.StopDialog;
import de.alrevio.peppergis.client.gui.stop.StopPane;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.objection.util.QmOrderCreator;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.ServiceQualityType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.voip.Call;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

import org.ralsarix.util.StringUtil;

public abstract class SurveyStopDialog extends StopDialog
{
	private static final long	serialVersionUID	= -3416855172241644664L;

	/**
	 * Kept because the actions and the editability check read this stop's service values.
	 */
	private StopModel			stop;

	/**
	 * Kept so setRobinson can disable both actions; each field stays null unless
	 * getAdditionalWestActions created it.
	 */
	private Action				phoneAction, robinsonAction;

	public SurveyStopDialog(Component parent, StopModel stop, boolean robinson, ModelEnviroment modelEnviroment)
	{
		// The base dialog receives a one-element list that holds only this stop.
		super(parent, Collections.singletonList(stop), modelEnviroment);
		this.stop = stop;
		// When the number is already marked Robinson, the localized Robinson label is added to the
		// title in parentheses.
		setTitle(this.stop.getName()
				+ (robinson ? " ("
						+ ModelEnviroment.getMessageResolver().resolveMessage("messages.objection.robinson") + ")"
						: ""));
	}

	@Override
	protected List<StopPane.Tab> getTabs()
	{
		return CollectionUtil.buildArrayList(StopPane.Tab.SERVICE);
	}

	@Override
	protected boolean isEditable()
	{
		ServiceModel service = stop == null ? null : stop.getService();
		// Editing is allowed only for a stop with a service whose quality type is SURVEY.
		return service != null && service.getQualityType() == ServiceQualityType.SURVEY;
	}

	protected abstract boolean isAddWestActions();

	/**
	 * The quality assurance window has no save of its own, so the stop's changes are stored on OK.
	 */
	@Override
	protected void doOk()
	{
		// The base OK handling runs first, and the undo manager's transactions are stored after
		// it. A ValidateException is rethrown unchecked.
		super.doOk();
		try
		{
			getModelEnviroment().getUndoManager().storeTransactions();
		} catch (ValidateException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	protected Action[] getAdditionalWestActions()
	{
		Action[] actions = super.getAdditionalWestActions();
		if (isAddWestActions())
		{
			// For example, if the base class returns two actions, the new array has four, with the
			// phone action at index 2 and the Robinson action at index 3.
			Action[] nActions = new Action[actions.length + 2];
			System.arraycopy(actions, 0, nActions, 0, actions.length);
			phoneAction = createPhoneCall();
			nActions[actions.length] = phoneAction;
			robinsonAction = createRobinson();
			nActions[actions.length + 1] = robinsonAction;
			actions = nActions;
		}
		return actions;
	}

	private Action createRobinson()
	{
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.objection.robinson"))
		{
			private static final long serialVersionUID = 300812669645445537L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				setRobinson();
			}
		};
	}

	private Action createPhoneCall()
	{
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.phoneCall"))
		{
			private static final long serialVersionUID = -1139063007516321557L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				phoneCall();
			}
		};
	}

	private void phoneCall()
	{
		// Joins the preselection and the phone number, and treats a missing value as a not-null
		// string.
		String s = StringUtil.getNotNull((String) StopModelUtil.getServiceValue(stop,
				QmOrderCreator.SurveyCandidateField.PRESELECTION.name(), AttributeValueType.STRING));
		s += StringUtil.getNotNull((String) StopModelUtil.getServiceValue(stop,
				QmOrderCreator.SurveyCandidateField.PHONE_NUMBER.name(), AttributeValueType.STRING));
		// A leading plus becomes the 00 prefix, and then only letters and digits are kept. For
		// example, "+49" and "(30) 1234" give "+49(30) 1234", which becomes "0049(30) 1234" and
		// then "0049301234".
		s = s.replaceAll("\\+", "00");
		StringBuilder callee = new StringBuilder();

		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);

			if (Character.isLetterOrDigit(c))
			{
				callee.append(c);
			}
		}

		String messageKey = "messages.import.surveyCandidate.error.phoneNumberNotValid";

		// A result of three characters or fewer is not dialled, and the invalid-number message key
		// is kept. Otherwise the call returns the message key to show.
		if (callee.length() > 3)
		{
			messageKey = getModelEnviroment()
					.getAllCaller()
					.getCommonCaller()
					.phoneCall(new Call(callee.toString()));
		}

		// One message box is shown in both cases, the call result or the invalid-number message.
		JOptionPane.showMessageDialog(this,
				ModelEnviroment.getMessageResolver().resolveMessage(messageKey));
	}

	private void setRobinson()
	{
		String preselection = StringUtil.getNotNull((String) StopModelUtil.getServiceValue(stop,
				QmOrderCreator.SurveyCandidateField.PRESELECTION.name(), AttributeValueType.STRING));
		String phoneNumber = StringUtil.getNotNull((String) StopModelUtil.getServiceValue(stop,
				QmOrderCreator.SurveyCandidateField.PHONE_NUMBER.name(), AttributeValueType.STRING));
		// Records the number on the server side before the dialog shows the change.
		getModelEnviroment().getAllCaller().getQualityCaller().setRobinson(preselection, phoneNumber);
		setTitle(stop.getName()
				+ " ("
				+ ModelEnviroment.getMessageResolver().resolveMessage("messages.objection.robinson")
				+ ")");
		// The null checks are needed because the actions exist only if isAddWestActions returned
		// true when they were created.
		if (phoneAction != null)
		{
			phoneAction.setEnabled(false);
		}
		if (robinsonAction != null)
		{
			robinsonAction.setEnabled(false);
		}
	}

}

/*
 * A Swing action that starts a new objection. Subclasses supply the dto, and the user can
 * optionally set type and date in a confirm dialog. The action then fires a CREATE_NEW_OBJECTION
 * application message that carries the dto. The steps run in the order proceedWithCall, doBefore,
 * fire, doAfter, and cancelling the dialog or a false proceedWithCall stops before doBefore.
 */
package de.alrevio.peppergis.client.objection;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.type.ObjectionType;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

public abstract class AbstractObjectionAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	private Component parent;
	/**
	 * When true, the user must confirm the options dialog before the message is fired.
	 */
	private boolean askForOptions;

	public AbstractObjectionAction(Component parent, boolean askForOptions) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.objection.new"));
		this.parent = parent;
		this.askForOptions = askForOptions;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A null dto makes the action do nothing at all.
		ObjectionClientDto dto = getDto();
		if (dto != null) {
			if (askForOptions) {
				// Any result other than OK (0) aborts, including closing the dialog. The listeners
				// have already written the user's choices into the dto, even when the user then
				// cancels.
				if (0 != JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(parent),
						createOptionPane(dto),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseChoose"),
						JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE)) {
					return;
				}
			}
			if (proceedWithCall(dto)) {
				doBefore();
				ApplicationMessage<ObjectionClientDto> message = new ApplicationMessage<ObjectionClientDto>(
						ApplicationMessage.Message.CREATE_NEW_OBJECTION, dto);
				ModelEnviroment.getApplicationGlobalEventHandler().fireApplicationMessage(message);
				doAfter();
			}
		}
	}

	/**
	 * Builds a panel with a type combo box and a calendar. Their listeners write straight into the
	 * dto, so the dto changes while the user picks, not when OK is pressed.
	 */
	private JPanel createOptionPane(ObjectionClientDto dto) {
		JPanel panel = new JPanel(new SpringLayout());
		final JLabel dateLabel = new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.date"));
		JLabel typeLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.type"));
		final EnumComboBox<ObjectionType> typeComboBox = new EnumComboBox<ObjectionType>(ObjectionType.class, true);
		final CalendarGui calendarGui = new CalendarGui();
		typeComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// Only the SELECTED event sets the type, so the DESELECTED event for the
					// previously chosen item is ignored.
					dto.setType(typeComboBox.getSelectedValue());
				}
			}
		});
		calendarGui.addDateSelectionListener(new CalendarGui.DateSelectionListener() {
			@Override
			public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
				dto.setDate(calendarGui.getValue());
			}
		});
		// Components are added as label, editor, label, editor to fill the two grid rows in order.
		panel.add(typeLabel);
		panel.add(SwingUtils.westify(typeComboBox));
		dateLabel.setVerticalAlignment(SwingConstants.TOP);
		panel.add(dateLabel);
		panel.add(calendarGui.createCalendarGui());
		SpringUtilities.makeCompactGrid(panel, 2, 10);
		return panel;
	}

	/**
	 * Returning null cancels the action before any dialog appears.
	 */
	protected abstract ObjectionClientDto getDto();

	/**
	 * By default every call goes through. Returning false skips doBefore, the message and doAfter.
	 */
	protected boolean proceedWithCall(ObjectionClientDto dto) {
		return true;
	}

	protected void doBefore() {
	}

	protected void doAfter() {
	}
}

/*
 * Shows a one-row form for choosing the applicant working status that an ApplicantTileParameter
 * holds. The combo offers only five DelivererWorkingStatus values plus an "all" entry, sorted by
 * their localized display names. It is prefilled from the stored status when that status is
 * non-null. getParam wraps the current selection in a new parameter, and setEditable toggles the
 * combo alone.
 */
package de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.staff;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameterCache;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.ApplicantTileParameter;
import de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.AbstractBackgroundTileConfigurationPane;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.message.MessageResolver;

import java.awt.BorderLayout;
import java.util.EnumSet;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class ApplicantTileParaPane extends AbstractBackgroundTileConfigurationPane<ApplicantTileParameter> {
	private static final long serialVersionUID = 977407433594747194L;

	private EnumComboBox<DelivererWorkingStatus> status;

	public ApplicantTileParaPane(final ApplicantTileParameter t, final BackgroundTileParameterCache cache) {
		super(new BorderLayout(), t, cache);
	}

	@Override
	protected void buildLayout(ApplicantTileParameter t, BackgroundTileParameterCache cache) {
		MessageResolver mr = ModelEnviroment.getMessageResolver();

		JPanel p = new JPanel(new SpringLayout());

		// Status
		Set<DelivererWorkingStatus> options = EnumSet.of(DelivererWorkingStatus.NEW, DelivererWorkingStatus.WAITING_LIST,
				DelivererWorkingStatus.NO_INTEREST, DelivererWorkingStatus.REJECTED_BY_EMPLOYER, DelivererWorkingStatus.OFFER_MADE);
		// The "messages.default.all" text is passed as the combo's second argument, and the status
		// list follows it.
		status = new EnumComboBox<>(DelivererWorkingStatus.class, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all"),
				options.stream().sorted((s1, s2) -> {
					// Sorting compares the resolved enum messages, so the list order follows the
					// display language, not the enum declaration order.
					return new ComparatorBuilder().append(mr.resolveMessageForEnum(s1), mr.resolveMessageForEnum(s2)).compare();
				}).collect(Collectors.toList()));
		// A null stored status leaves the combo at its initial selection.
		final DelivererWorkingStatus delivererWorkingStatus = t.getWorkingStatus();
		if (delivererWorkingStatus != null) {
			status.setSelectedValue(delivererWorkingStatus);
		}
		p.add(new JLabel(mr.resolveMessage("messages.default.status")));
		p.add(status);

		// One row with two columns, holding the status label and the combo.
		PeppergisGuiConstants.makeCompactGrid(p, 1, 2);
		add(p, BorderLayout.NORTH);
	}

	@Override
	public void setEditable(final boolean b) {
		status.setEnabled(b);
	}

	@Override
	protected ApplicantTileParameter getParam() {
		// The new parameter carries only the status the combo currently returns.
		return new ApplicantTileParameter(status.getSelectedValue());
	}
}

/*
 * Runs the personal master-data export through the shared export action. It starts a server-side
 * asynchronous export for a year, month, branches, deliverer type and chosen
 * DelivererDataExportType, then fetches the result using the token that the start call returned.
 * The set of permitted export types, given at construction, decides two things: whether the action
 * is allowed, and whether the user gets a combo box or the single permitted type is used directly.
 */
package de.alrevio.peppergis.staff.action;

import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.exporter.DelivererDataExportType;
import de.alrevio.peppergis.dto.exporter.DelivererExportDto;
import de.alrevio.peppergis.export.PersonalExportType;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.ralsarix.util.datatypes.Tupel;

public class ExportPersonalDataAction extends AbstractExportPersonalAction<DelivererDataExportType> {

	private static final long serialVersionUID = 155720451353594490l;

	/**
	 * The export types this action may offer; it is neither copied nor changed here, and an empty
	 * set disables the action.
	 */
	private Set<DelivererDataExportType> delivererDataExportTypes;

	public ExportPersonalDataAction(Component parent, ModelEnviroment modelEnviroment,
			Set<DelivererDataExportType> delivererDataExportTypes) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.personal.export"), parent, modelEnviroment);
		this.delivererDataExportTypes = delivererDataExportTypes;
	}

	@Override
	protected String getFilePrefix() {
		return "Stamm_";
	}
	@Override
	protected AsynchronousDto<DelivererExportDto> getAsynchronousDto(ModelEnviroment modelEnviroment, String token) {
		return modelEnviroment.getAllCaller().getAsynchronousCaller().getExportPersonalDataResult(token);
	}

	@Override
	protected String startAsynchronous(ModelEnviroment modelEnviroment, int year, int month,
			Collection<BranchModel> branches, PersonalExportType delivererType, DelivererDataExportType t) {
		return modelEnviroment.getAllCaller().getAsynchronousCaller().exportPersonalData(year, month, t, branches,
				delivererType);
	}

	@Override
	protected boolean isAllowed() {
		// Reports false only when no export type is permitted.
		return !delivererDataExportTypes.isEmpty();
	}

	@Override
	protected Tupel<List<Tupel<String, Component>>, Supplier<DelivererDataExportType>> getSpecialComponents(
			ModelEnviroment modelEnviroment) {
		// A combo box is shown only when there is more than one permitted type; with exactly one
		// there is nothing to choose.
		if (delivererDataExportTypes.size() > 1) {
			EnumComboBox<DelivererDataExportType> delivererDataExportType = new EnumComboBox<>(
					DelivererDataExportType.class, false);
			// Filters the enum's values() so only permitted types appear, in enum declaration
			// order rather than set order.
			delivererDataExportType.setElements(false, false, Arrays.stream(DelivererDataExportType.values())
					.filter(t -> delivererDataExportTypes.contains(t)).collect(Collectors.toList()));
			return new Tupel<>(
					Collections
							.singletonList(new Tupel<String, Component>(ModelEnviroment.getMessageResolver()
									.resolveMessageForEnum(DelivererDataExportType.class), delivererDataExportType)),
					() -> delivererDataExportType.getSelectedValue());
		}
		// Uses the single permitted type with no extra components; for an empty set, next() would
		// throw NoSuchElementException, which is the case isAllowed reports as false.
		return new Tupel<>(Collections.emptyList(), () -> delivererDataExportTypes.iterator().next());
	}

}

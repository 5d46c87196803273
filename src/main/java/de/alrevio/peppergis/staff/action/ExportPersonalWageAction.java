/*
 * Runs the personal wage export through the shared export action and always allows it. Two
 * checkboxes are offered beside the shared inputs. Their states are read as a pair of booleans and
 * passed to the server-side asynchronous wage export, together with year, month, branches and
 * deliverer type. The result is then fetched using the token that the start call returned.
 */
package de.alrevio.peppergis.staff.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.exporter.DelivererExportDto;
import de.alrevio.peppergis.export.PersonalExportType;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JCheckBox;

import org.ralsarix.util.datatypes.Tupel;

public class ExportPersonalWageAction extends AbstractExportPersonalAction<Tupel<Boolean, Boolean>> {

	private static final long serialVersionUID = -4639593088277235376l;

	public ExportPersonalWageAction(Component parent, ModelEnviroment modelEnviroment) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.personal.exportwage"), parent, modelEnviroment);
	}

	@Override
	protected String getFilePrefix() {
		return "Bewegung_";
	}

	@Override
	protected AsynchronousDto<DelivererExportDto> getAsynchronousDto(ModelEnviroment modelEnviroment, String token) {
		return modelEnviroment.getAllCaller().getAsynchronousCaller().getExportPersonalWageResult(token);
	}

	@Override
	protected String startAsynchronous(ModelEnviroment modelEnviroment, int year, int month,
			Collection<BranchModel> branches, PersonalExportType delivererType, Tupel<Boolean, Boolean> t) {
		// Element1 carries the mark-loans-paid checkbox state and element2 the
		// mark-loan-securities-paid state, matching the order in which the supplier in
		// getSpecialComponents builds the pair.
		return modelEnviroment.getAllCaller().getAsynchronousCaller().exportPersonalWage(year, month, t.getElement1(),
				t.getElement2(), branches, delivererType);
	}

	@Override
	protected boolean isAllowed() {
	    return true;
	}

	@Override
	protected Tupel<List<Tupel<String, Component>>, Supplier<Tupel<Boolean, Boolean>>> getSpecialComponents(
			ModelEnviroment modelEnviroment) {
		// New checkboxes start unchecked, so both flags are false unless the user ticks them.
		JCheckBox markLoanPaid = new JCheckBox();
		JCheckBox markSecurityPaid = new JCheckBox();
		// The supplier reads isSelected each time it is called, so it reports the checkbox states
		// at that moment rather than at build time.
		return new Tupel<>(Arrays.asList(
				new Tupel<String, Component>(ModelEnviroment.getMessageResolver().resolveMessage("messages.personal.exportwage.markLoansPaid"),
						markLoanPaid),
				new Tupel<String, Component>(ModelEnviroment.getMessageResolver().resolveMessage("messages.personal.exportwage.markLoanSecuritiesPaid"),
						markSecurityPaid)), () -> new Tupel<>(markLoanPaid.isSelected(), markSecurityPaid.isSelected()));
	}

}

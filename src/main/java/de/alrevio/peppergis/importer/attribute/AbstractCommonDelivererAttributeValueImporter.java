/*
 * Specializes the attribute import for deliverers identified by a string. It offers two optional
 * identifier columns, deliverer number and external number, and a leave action on the identifier
 * page checks how many of them are mapped. Titles and column names come from message keys supplied
 * by the subclass, and identifiers that are not found are listed comma-separated in the summary.
 */
package de.alrevio.peppergis.importer.attribute;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.attribute.DelivererAttributeCsvDto;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.Fieldset;
import de.alrevio.util.assistant.model.Page;
import de.alrevio.util.callback.CallBack;

import java.awt.Window;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

public abstract class AbstractCommonDelivererAttributeValueImporter extends
		AbstractAttributeValueImporter<String, DelivererAttributeCsvDto> {

	@Override
	protected List<Tripel<String, Serializable, String>> getIdentColumns() {

		// The canonical keys ID and EXTERNAL_NUMBER also key identFieldMap. The deliverer regex
		// comes from the subclass, and the external number regex is built from a fixed term.
		return Arrays.asList(new Tripel<String, Serializable, String>(ModelEnviroment.getMessageResolver()
				.resolveMessage(getDelivererNumberMessageKey()), "ID", createRegex(getDelivererRegex())), new Tripel<String, Serializable, String>(ModelEnviroment.getMessageResolver().resolveMessage(getExternalNumberMessageKey()), "EXTERNAL_NUMBER", createRegex(
				"externenummer")));
	}

	protected abstract String getDelivererNumberMessageKey();

	protected abstract String getExternalNumberMessageKey();

	protected abstract String[] getDelivererRegex();

	protected abstract String getTitleMessageKey();

	protected abstract String getPluralMessageKey();

	@Override
	protected String getDialogTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage(getTitleMessageKey());
	}

	@Override
	protected String getInitialMessage() {
		// The initial message uses the same text as the title.
		return ModelEnviroment.getMessageResolver().resolveMessage(getTitleMessageKey());
	}

	@Override
	public String getTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage(getTitleMessageKey());
	}

	@Override
	protected String getObjectNamePlural() {
		return ModelEnviroment.getMessageResolver().resolveMessage(getPluralMessageKey());
	}

	@Override
	protected Serializable transformResultObjectToString(Collection<String> notFoundObjects) {
		return StringUtil.implode(notFoundObjects, ", ");
	}

	@Override
	protected DelivererAttributeCsvDto createDto() {
		return new DelivererAttributeCsvDto();
	}

	@Override
	protected boolean isIdentColumnOptional(Tripel<String, Serializable, String> identColumn) {
		// Both columns are optional here, so the mapping page itself accepts either one; the leave
		// action below checks the count instead.
		return true;
	}

	@Override
	protected Page createRegularPage(Iterator<Fieldset> addfieldsets, List<CsvColumnChoiceField> regularGroupList) {
		final Page page = super.createRegularPage(addfieldsets, regularGroupList);
		page.addLeaveAction(new CallBack<Boolean, Window>() {

			@Override
			public Boolean execute(Window... windows) {
				// exactly one of deliverer number or external number must be mapped
				long count = getIdentFieldMap().values().stream().filter(f -> {
					// A field counts as mapped when getRealValue is non-null, so mapping both
					// columns gives a count of 2 and fails the check.
					String value = f.getRealValue();
					return value != null;
				}).count();
				// The first window is the dialog parent, so the callback needs at least one
				// window.
				Window window = windows[0];
				if (count != 1) {
					JOptionPane.showMessageDialog(
							window,
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.import.importDelivererAttributeValues.numberOrExternalNumber",
									ModelEnviroment.getMessageResolver().resolveMessage(getDelivererNumberMessageKey()),
									ModelEnviroment.getMessageResolver().resolveMessage(getExternalNumberMessageKey())),
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.default.error"), JOptionPane.ERROR_MESSAGE);
					// Returning false reports that the page must not be left.
					return false;
				} else {
					return true;
				}

			}
		});
		return page;
	}

	@Override
	protected String[] getResultIdentValues(String object) {
		// The report has a single identifier column holding the deliverer string, headed with the
		// deliverer number name.
		return new String[] { object };
	}

	@Override
	protected String[] getResultHeaderIdentColumnNames() {
		return new String[] { ModelEnviroment.getMessageResolver().resolveMessage(getDelivererNumberMessageKey()) };
	}

}

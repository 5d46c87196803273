/*
 * Lists done-condition values drawn from a fixed set of choice models passed to the constructor.
 * Each element is shown by its name and stored by its value, and a stored string is matched back
 * to the first choice with an equal value. Adding offers only the choices not yet listed, in a
 * combo box dialog.
 */
package de.alrevio.peppergis.configuration.gui.service.mobilemask.donecondition;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

import org.apache.commons.lang.builder.EqualsBuilder;

public class StaticChoiceMobileDoneConditionPane
		extends
		AbstractListableMobileDoneConditionPane<StaticChoiceValueModel> {
	private static final long serialVersionUID = -8679863952631376065L;

	private List<StaticChoiceValueModel> choices;

	public StaticChoiceMobileDoneConditionPane(
			Iterable<StaticChoiceValueModel> staticChoiceValues) {
		// Kept as a list because it is searched on every load and streamed on every add.
		choices = CollectionUtil.iterableToList(staticChoiceValues);
	}

	@Override
	protected String getStringRepresentation(StaticChoiceValueModel t) {
		return t.getName();
	}

	@Override
	protected StaticChoiceValueModel getValueFromString(String s) {
		for (StaticChoiceValueModel model : choices) {
			// EqualsBuilder compares null-safely, so a null value matches a null stored string; a
			// string with no matching choice returns null and is dropped by setValues.
			if (new EqualsBuilder().append(model.getValue(), s)
					.isEquals()) {
				return model;
			}
		}
		return null;
	}

	@Override
	protected String getStringValue(StaticChoiceValueModel t) {
		return t.getValue();
	}

	@Override
	protected StaticChoiceValueModel getNewValue(
			Collection<StaticChoiceValueModel> current) {
		Set<StaticChoiceValueModel> currentSet = new HashSet<StaticChoiceValueModel>(
				current);
		// Membership relies on the model's equals and hashCode; for example with choices A, B and
		// C and A already listed, B and C are offered.
		List<StaticChoiceValueModel> candidates = choices.stream()
				.filter(s -> !currentSet.contains(s))
				.collect(Collectors.toList());

		if (candidates.isEmpty()) {
			JOptionPane
					.showMessageDialog(
							SwingUtils.findWindowOrInternalFrameParent(this),
							ModelEnviroment
									.getMessageResolver()
									.resolveMessage(
											"messages.service.mobileMask.noValueLeft"),
							ModelEnviroment.getMessageResolver()
									.resolveMessage("messages.default.error"),
							JOptionPane.PLAIN_MESSAGE);
			return null;
		}

		AbstractModelComboBox<StaticChoiceValueModel> comboBox = new AbstractModelComboBox<StaticChoiceValueModel>(
				candidates, false) {
			private static final long serialVersionUID = 605693592955468595L;

			@Override
			protected String getStringRepresentation(StaticChoiceValueModel t) {
				return t.getName();
			}
		};

		int d = JOptionPane.showConfirmDialog(
				SwingUtils.findWindowOrInternalFrameParent(this), comboBox,
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.value"),
				JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
		// YES_OPTION and OK_OPTION share the value 0, so Yes returns the selected candidate, while
		// any other answer or closing the dialog returns null.
		if (d == JOptionPane.OK_OPTION) {
			return comboBox.getSelectedItem();
		}
		else {
			return null;
		}
	}
}

/*
 * Checks that picking a choice lets the owner narrow the offered choices through update, and that
 * the combo then lists only choices still offered and not yet picked. From A, B and C, picking B
 * while the owner drops C must leave the parameter with B and the combo with A alone.
 */
package de.alrevio.peppergis.client.gui.common.search.addable;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.Test;

public class ChoiceSearchComponentTest {

	@Test
	public void choicesTheOwnerNoLongerOffersAfterAPickLeaveTheCombo() {
		Choice a = new Choice("A");
		Choice b = new Choice("B");
		Choice c = new Choice("C");
		ChoiceSearchParameter<Choice> parameter = new ChoiceSearchParameter<>("key", "Name", Arrays.asList(a, b, c));
		ChoiceSearchComponent<Choice> component = new ChoiceSearchComponent<Choice>(parameter) {

			@Override
			protected void afterAdd() {
				// the owner's search leaves C unavailable
				update(new ChoiceSearchParameter<>("key", "Name", Arrays.asList(a, b)));
			}

			@Override
			protected void afterRemove() {
			}
		};
		JFrame frame = new JFrame();
		JPanel panel = (JPanel) component.createSearchComponent();
		frame.add(panel);
		frame.setVisible(true);
		@SuppressWarnings("unchecked")
		JComboBox<Choice> combo = (JComboBox<Choice>) panel.getComponent(0);

		// Selecting B is what adds it to the parameter and runs afterAdd.
		combo.setSelectedItem(b);

		List<Choice> shown = new ArrayList<>();
		for (int i = 0; i < combo.getItemCount(); i++) {
			shown.add(combo.getItemAt(i));
		}
		assertEquals(Arrays.asList(b), new ArrayList<>(component.getParameter()));
		assertEquals(Arrays.asList(a), shown);
		frame.dispose();
	}

	/**
	 * Minimal choice with only a name; equality stays identity, so the list comparisons above
	 * match the very same objects.
	 */
	private static class Choice implements ChoiceSearchParameter.Choice {
		private final String name;

		Choice(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}
	}
}

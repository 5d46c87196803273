/*
 * Base for mail sender setting panes. A subclass supplies rows of label-key/component pairs, and
 * this class builds a four-column grid of label, component, label, component. All labels share one
 * width and all components share another. Editability is tracked here and passed on to the
 * subclass through setEditableSub.
 */
package de.alrevio.peppergis.configuration.gui.mail;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.MailConfigModel;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractMailSenderConfigurationPane extends JPanel implements EditableSubComponent<MailConfigModel> {
	private static final long serialVersionUID = 7425039130325988644L;

	/**
	 * Starts true until setEditable is called.
	 */
	private boolean editable = true;

	public AbstractMailSenderConfigurationPane() {
		super(new BorderLayout());
		// getEditComponents runs here, inside the super constructor and before subclass field
		// initializers. Subclasses therefore assign their component fields in that method and must
		// not give those fields initializers, which would overwrite them afterwards.
		buildLayout();
	}

	private void buildLayout() {
		List<Tupel<Tupel<String, Component>, Tupel<String, Component>>> comps = getEditComponents();
		WidthUnifier labelUnifier = new WidthUnifier();
		WidthUnifier compUnifier = new WidthUnifier();
		JPanel panel = new JPanel(new SpringLayout());
		int rowCount = 0;
		// Each list entry becomes one grid row, so rowCount equals the list size; for example,
		// three entries give a 3 x 4 grid.
		for (Tupel<Tupel<String, Component>, Tupel<String, Component>> tupel : comps) {
			Tupel<JLabel, Component> tupel1 = getComponents(tupel.getElement1());
			JLabel label1 = tupel1.getElement1();
			labelUnifier.add(label1);
			panel.add(label1);
			Component comp1 = tupel1.getElement2();
			compUnifier.add(comp1);
			panel.add(comp1);
			Tupel<JLabel, Component> tupel2 = getComponents(tupel.getElement2());
			JLabel label2 = tupel2.getElement1();
			labelUnifier.add(label2);
			panel.add(label2);
			Component comp2 = tupel2.getElement2();
			compUnifier.add(comp2);
			panel.add(comp2);
			rowCount++;
		}
		labelUnifier.unifyWidth();
		compUnifier.unifyWidth();
		PeppergisGuiConstants.makeCompactGrid(panel, rowCount, 4);
		this.add(panel, BorderLayout.NORTH);
	}

	/**
	 * Turns a key/component pair into a label and a component. A null pair or null component
	 * becomes an empty JLabel so each row still fills four cells, and a null key leaves the label
	 * blank.
	 */
	private Tupel<JLabel, Component> getComponents(Tupel<String, Component> tupel) {
		JLabel label = new JLabel();
		Component comp = null;
		if (tupel == null) {
			comp = new JLabel();
		} else {
			String key = tupel.getElement1();
			if (key != null) {
				String text = ModelEnviroment.getMessageResolver().resolveMessage(key);
				label.setText(text);
			}
			comp = tupel.getElement2();
			if (comp == null) {
				comp = new JLabel();
			}
		}
		return new Tupel<JLabel, Component>(label, comp);
	}

	protected abstract List<Tupel<Tupel<String, Component>, Tupel<String, Component>>> getEditComponents();

	@Override
	public boolean isEditable() {
		return editable;
	}

	@Override
	public void setEditable(boolean b) {
		this.editable = b;
		setEditableSub(b);
	}

	protected abstract void setEditableSub(boolean b);

}

/*
 * Builds a form for entering one time-difference information record. It stacks subclass-supplied
 * label/component rows, a comment area, and a checkbox row that gates an embedded add-difference
 * pane. The embedded pane starts disabled, and the checkbox listener sets its editability to match
 * the checkbox. createTimeDifferenceInformation gathers the comment and, only while the checkbox
 * is ticked, the difference built by that pane, then hands both to the subclass factory.
 */
package de.alrevio.peppergis.client.difference;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.interfaces.time.CommonSingleTimeDifferenceModel;
import de.alrevio.peppergis.client.model.interfaces.time.CommonTimeDifferenceInformationModel;
import de.alrevio.peppergis.client.model.interfaces.time.CommonTimeDifferenceModel;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractAddDifferenceInformationPane<T extends CommonTimeDifferenceInformationModel, S extends CommonTimeDifferenceModel, U extends CommonSingleTimeDifferenceModel> extends JPanel {

	private static final long serialVersionUID = -7077713181800891922L;

	protected JTextArea comment;

	private AbstractAddTimeDifferencePane<S, U> differencePane1;

	private JCheckBox differenceActive;

	/**
	 * buildLayout runs here, inside the superclass constructor, so the subclass's getAdditionals
	 * and createAddDifferencePane run before the subclass's own field initializers and must not
	 * depend on them.
	 */
	public AbstractAddDifferenceInformationPane() {
		super(new BorderLayout());

		buildLayout();
	}

	private void buildLayout() {
		JPanel topPanel = new JPanel(new SpringLayout());

		List<Tupel<JLabel, Component>> additionals = getAdditionals();
		additionals.forEach(t -> {
			topPanel.add(t.getElement1());
			topPanel.add(t.getElement2());
		});

		// Counts grid rows for the two-column layout, one per label/component pair; the comment
		// row and the checkbox row are added below, so 3 pairs give 5 rows and 10 children.
		int gridCols = additionals.size();

		comment = new JTextArea(5, 10);
		JLabel commentLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.comment"));
		commentLabel.setVerticalAlignment(JLabel.TOP);
		topPanel.add(commentLabel);
		topPanel.add(new JScrollPane(comment));
		gridCols++;

		differenceActive = new JCheckBox();
		JPanel cPanel = new JPanel(new BorderLayout());
		cPanel.add(differenceActive, BorderLayout.NORTH);
		topPanel.add(cPanel);

		differencePane1 = createAddDifferencePane();
		differencePane1.setEditable(false);
		topPanel.add(differencePane1);
		gridCols++;

		SpringUtilities.makeCompactGrid(topPanel, gridCols, 2, 10, 10, 10, 10);
		differenceActive.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				differencePane1.setEditable(differenceActive.isSelected());
			}
		});

		add(topPanel, BorderLayout.CENTER);
	}

	protected abstract AbstractAddTimeDifferencePane<S, U> createAddDifferencePane();

	protected abstract List<Tupel<JLabel, Component>> getAdditionals();

	public T createTimeDifferenceInformation() {
		String comm = comment.getText();
		// A null difference means the checkbox was unticked; in that case the subclass factory
		// receives null as the first difference.
		S first = differenceActive.isSelected() ? differencePane1.createDifference() : null;
		return createTimeDifferenceInformation(comm, first);
	}

	protected abstract T createTimeDifferenceInformation(String comm, S first);
}

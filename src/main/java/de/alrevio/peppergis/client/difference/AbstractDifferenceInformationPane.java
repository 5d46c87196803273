/*
 * Displays a stored time-difference information record: subclass-supplied label/component rows and
 * a comment area on top, and three identical difference panes stacked in a single column beneath.
 * setValue shows the panel and pushes the first, second and third difference extracted by the
 * subclass into the three panes. Given null, it hides and clears everything instead. setEditable
 * and clear fan out to the comment, the three panes and, when clearing, the subclass's extra
 * fields. The panel starts non-editable.
 */
package de.alrevio.peppergis.client.difference;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.interfaces.time.CommonSingleTimeDifferenceModel;
import de.alrevio.peppergis.client.model.interfaces.time.CommonTimeDifferenceInformationModel;
import de.alrevio.peppergis.client.model.interfaces.time.CommonTimeDifferenceModel;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractDifferenceInformationPane<T extends CommonTimeDifferenceInformationModel, S extends CommonTimeDifferenceModel, U extends CommonSingleTimeDifferenceModel>
		extends JPanel implements EditableSubComponent<T> {

	private static final long serialVersionUID = 3170149347881913813L;

	private JTextArea comment;

	private AbstractDifferencePane<S, U> differencePane1;

	private AbstractDifferencePane<S, U> differencePane2;

	private AbstractDifferencePane<S, U> differencePane3;

	private boolean editable = true;

	public AbstractDifferenceInformationPane() {
		super(new BorderLayout());

		buildLayout();
		// Must follow buildLayout, because setEditable dereferences the comment area and the three
		// panes created there.
		setEditable(false);
	}

	private void buildLayout() {
		// Top
		JPanel topPanel = createTopPanel();
		add(topPanel, BorderLayout.NORTH);

		JPanel dPanel = new JPanel(new SpringLayout());

		differencePane1 = createDifferencePane();
		dPanel.add(differencePane1);

		differencePane2 = createDifferencePane();
		dPanel.add(differencePane2);

		differencePane3 = createDifferencePane();
		dPanel.add(differencePane3);

		// Three rows by one column, one row per difference pane.
		SpringUtilities.makeCompactGrid(dPanel, 3, 1, 10, 10, 10, 10);
		add(dPanel, BorderLayout.CENTER);
	}

	protected abstract AbstractDifferencePane<S, U> createDifferencePane();

	private JPanel createTopPanel() {
		JPanel topPanel = new JPanel(new SpringLayout());

		List<Tupel<JLabel, Component>> additionals = createAdditionals();
		additionals.forEach(t -> {
			topPanel.add(t.getElement1());
			topPanel.add(t.getElement2());
		});

		// Row count for the two-column grid: one row per pair plus the comment row, so 2 pairs
		// give 3 rows.
		int gridCols = additionals.size();

		JLabel commentLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.comment"));
		commentLabel.setVerticalAlignment(JLabel.TOP);
		topPanel.add(commentLabel);
		comment = new JTextArea();
		topPanel.add(new JScrollPane(comment));
		gridCols++;

		SpringUtilities.makeCompactGrid(topPanel, gridCols, 2, 10, 10, 10, 10);
		return topPanel;
	}

	protected abstract List<Tupel<JLabel, Component>> createAdditionals();

	@Override
	public void setEditable(boolean editable) {
		this.editable = editable;
		comment.setEditable(editable);

		// AbstractDifferencePane.setEditable only records the flag, so these calls change what the
		// panes report from isEditable, not their inputs.
		differencePane1.setEditable(editable);
		differencePane2.setEditable(editable);
		differencePane3.setEditable(editable);
	}

	@Override
	public void clear() {
		comment.setText("");

		differencePane1.clear();
		differencePane2.clear();
		differencePane3.clear();

		clearAdditionals();
	}

	protected abstract void clearAdditionals();

	@Override
	public void setValue(T t) {
		if (t == null) {
			// A null record hides the whole panel as well as resetting it, so no earlier values
			// stay on screen.
			setVisible(false);
			clear();
		} else {
			setVisible(true);
			comment.setText("");

			differencePane1.setValue(getDifference1(t));
			differencePane2.setValue(getDifference2(t));
			differencePane3.setValue(getDifference3(t));

			setValueAdditional(t);
		}
	}

	protected abstract void setValueAdditional(T t);

	protected abstract S getDifference1(T t);

	protected abstract S getDifference2(T t);

	protected abstract S getDifference3(T t);

	@Override
	public void adaptValuesToModel(T t) throws UpdateFailedException {
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	/**
	 * Each pane resizes its work-time table height with factor 0.5.
	 */
	public void resize() {
		differencePane1.resize();
		differencePane2.resize();
		differencePane3.resize();
	}
}

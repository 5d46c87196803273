/*
 * Edits a deliverer's notes as a numbered list of text areas. fillValues splits the model's flat
 * notes string into read-only areas, and Add appends an empty editable area. Delete removes the
 * last area, but only while that area is editable, so stored notes cannot be removed here.
 * adaptValuesToModel trims every area, drops the empty ones and joins the rest back into one
 * string. After each change buildLayout rebuilds the whole panel from the notes list.
 */
package de.alrevio.peppergis.client.deliverer;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.ModelEditPane;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;

import org.ralsarix.util.StringUtil;

public class DelivererNotePane<T extends CommonDelivererModel> extends ModelEditPane<T> {

	private static final long serialVersionUID = 2214714989981691880L;

	/**
	 * Text areas in display order; the position in the list gives the number shown in the label.
	 */
	private List<JTextArea> notes = new ArrayList<JTextArea>();

	private boolean editable;

	public DelivererNotePane(AbstractDelivererPane.EditMode editMode) {
		// Only EDITABLE and FIRED_EDITABLE enable the Add button; any other mode leaves the pane
		// read-only.
		this.editable = EnumSet.of(AbstractDelivererPane.EditMode.EDITABLE, AbstractDelivererPane.EditMode.FIRED_EDITABLE).contains(editMode);
		buildLayout();
	}

	@Override
	public void adaptValuesToModel(T t) throws EditableSubComponent.UpdateFailedException {
		// Blank areas are dropped after trimming. For example, areas "a", "  " and " b " store the
		// two entries "a" and "b".
		List<String> ss = notes.stream().map(o -> StringUtil.trim(o.getText())).filter(o -> !StringUtil.isEmpty(o)).collect(Collectors.toList());
		t.setNotes(StringUtil.flatArrayString(ss.toArray(new String[0])));
	}

	@Override
	public void adaptValuesToModelIgnoreErrors(T t) {
		try {
			// Any UpdateFailedException is dropped here.
			adaptValuesToModel(t);
		} catch (EditableSubComponent.UpdateFailedException e) {
		}
	}

	@Override
	public void fillValues(T t) {
		notes.clear();
		// Loaded notes are read-only, so only areas added through Add accept typing.
		Stream.of(StringUtil.unflatArrayString(t.getNotes())).forEach(o -> addNode(o, false));
		buildLayout();
	}

	private void addNode(String s, boolean editable) {
		JTextArea t = new JTextArea(s, 3, 50);
		t.setEditable(editable);
		notes.add(t);
	}

	// only a newly added, still editable note may be removed
	private void deleteLastNode() {
		// Deleting repeatedly removes added notes newest first and stops at the first stored note.
		if (notesChanged()) {
			notes.remove(notes.size() - 1);
		}
	}

	@Override
	public void resetErrorColor() {
	}

	@Override
	public void markErrors(Color color) {
	}

	private void buildLayout() {
		// Clearing all children first keeps repeated rebuilds from stacking old panels.
		super.removeAll();
		JPanel north = new JPanel(new SpringLayout());
		// Labels are numbered from 1 in list order.
		AtomicInteger i = new AtomicInteger(1);
		notes.forEach(o -> {
			north.add(new JLabel(String.valueOf(i.getAndAdd(1))));
			north.add(o);
		});
		SpringUtilities.makeCompactGrid(north, 2, 5);
		super.add(north, BorderLayout.NORTH);
		super.add(createButtonPane(), BorderLayout.SOUTH);

		// The content size changes with each rebuild, so an enclosing scroll pane, if there is
		// one, is revalidated and repainted.
		JScrollPane sp = SwingUtils.findParentWithClass(this, JScrollPane.class);
		if (sp != null) {
			sp.validate();
			sp.repaint(1);
		}
	}

	private JPanel createButtonPane() {
		JButton addButton = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add")) {
			private static final long serialVersionUID = -5212968457028910647L;

			@Override
			public void actionPerformed(ActionEvent e) {
				addNode(null, true);
				buildLayout();
			}
		});
		addButton.setEnabled(editable);
		
		JButton deleteButton = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.delete")) {
			private static final long serialVersionUID = 172794926009880712L;

			@Override
			public void actionPerformed(ActionEvent e) {
				deleteLastNode();
				buildLayout();
			}

		});
		// The enabled state is fixed when the pane is built, so buildLayout must run after every
		// list change to keep Delete in step.
		deleteButton.setEnabled(notesChanged());

		JPanel p = new JPanel(new SpringLayout());
		p.add(addButton);
		p.add(deleteButton);

		SpringUtilities.makeCompactGrid(p, 2, 5);
		return p;
	}

	/**
	 * True only when the last area is editable, which holds only for areas created by Add.
	 */
	private boolean notesChanged() {
		JTextArea last = notes.isEmpty() ? null : notes.get(notes.size() - 1);
		return last != null && last.isEditable();
	}
}

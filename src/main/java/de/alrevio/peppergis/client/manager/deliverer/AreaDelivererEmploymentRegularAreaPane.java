/*
 * A Swing panel that lists the regular areas of one deliverer employment, one row each, with a
 * shortcut text field and start and end date spinners. Rows are kept sorted so the latest end date
 * comes first, and an open (null) end counts as latest. setModel rebuilds the rows from the
 * employment, the "+" button adds an area dated now, and "-" removes the last row from both the
 * list and the employment. After each change, fillData rebuilds the visible box and repacks the
 * parent window.
 */
package de.alrevio.peppergis.client.manager.deliverer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.AreaDelivererEmploymentModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRegularAreaModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRegularAreaModelImpl;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.util.FormUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tupel;

public class AreaDelivererEmploymentRegularAreaPane extends JPanel {

	private static final long serialVersionUID = 495462878254023654L;
	
	private AreaDelivererEmploymentModel delivererEmployment;

	/**
	 * Pairs each regular area model with its row panel. The add override keeps it in descending
	 * end-date order, so list order is also display order.
	 */
	private List<Tupel<AreaDelivererRegularAreaModel, SubPane>> tupelList;

	private Box regularAreaBox;

	private Window parent;
	private boolean editable;

	public AreaDelivererEmploymentRegularAreaPane(final Window parent, final boolean editable) {
		super(new BorderLayout());
		super.setPreferredSize(new Dimension(300, 200));
		this.parent = parent;
		this.editable = editable;
		// Every successful add re-sorts the whole list, so callers can append in any order.
		this.tupelList = new ArrayList<Tupel<AreaDelivererRegularAreaModel, SubPane>>() {
			private static final long serialVersionUID = 6293707780561449148L;

			@Override
			public boolean add(Tupel<AreaDelivererRegularAreaModel, SubPane> e) {
				boolean b = super.add(e);
				if (b) {
					Collections.sort(this, new Comparator<Tupel<AreaDelivererRegularAreaModel, SubPane>>() {
						@Override
						public int compare(Tupel<AreaDelivererRegularAreaModel, SubPane> o1,
								Tupel<AreaDelivererRegularAreaModel, SubPane> o2) {
							// A null end time is replaced by a date in the year 3000, so
							// open-ended areas sort before all dated ones. Example: ends of null,
							// 2020 and 2021 come out as null, 2021, 2020.
							Calendar maxTime = Calendar.getInstance();
							maxTime.set(Calendar.YEAR, 3000);
							Date endTime1 = o1.getElement1().getEndTime() == null ? maxTime.getTime() : o1
									.getElement1().getEndTime();
							Date endTime2 = o2.getElement1().getEndTime() == null ? maxTime.getTime() : o2
									.getElement1().getEndTime();
							// Comparing o2 to o1, rather than o1 to o2, gives descending order.
							return endTime2.compareTo(endTime1);
						}
					});
				}
				return b;
			}
		};
		initialize();

	}

	private void initialize() {
		// The box must exist before fillData runs, because fillData clears and refills it.
		regularAreaBox = Box.createVerticalBox();
		fillData();
		JPanel pane = new JPanel(new BorderLayout());
		// At NORTH of a BorderLayout the rows keep their preferred height at the top instead of
		// stretching to fill the scroll viewport.
		pane.add(regularAreaBox, BorderLayout.NORTH);
		JScrollPane scrollPane = new JScrollPane(pane);
		super.add(scrollPane, BorderLayout.CENTER);
		JPanel buttonPane = new JPanel(new GridLayout(1, 2));
				JButton addButton = new JButton(new AbstractAction() {
			private static final long serialVersionUID = -1120541285990896045L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Clicks are ignored until setModel has supplied an employment.
				if (editable && delivererEmployment != null) {
					AreaDelivererRegularAreaModel newModel = new AreaDelivererRegularAreaModelImpl();
					// Start and end both begin at the moment of the click, so the new row sorts by
					// that end date.
					newModel.setStartTime(new Date());
					newModel.setEndTime(new Date());
					delivererEmployment.addRegularArea(newModel);
					tupelList.add(new Tupel<AreaDelivererRegularAreaModel, SubPane>(newModel, new SubPane(newModel)));
					fillData();
				}
			}
		});
		addButton.setText("+");
		addButton.setBorder(BorderFactory.createEmptyBorder());
		buttonPane.add(addButton);
		JButton removeButton = new JButton(new AbstractAction() {
			
			private static final long serialVersionUID = 5618093758838171047L;

			@Override
			public void actionPerformed(ActionEvent e) {
				List<Tupel<AreaDelivererRegularAreaModel, SubPane>> list = tupelList;
				if (editable && !list.isEmpty()) {
					// The last entry under the descending sort has the earliest end date, and rows
					// with a null end are removed only after all dated ones.
					Tupel<AreaDelivererRegularAreaModel, SubPane> last = list.remove(list.size()-1);
					delivererEmployment.removeRegularArea(last.getElement1());
					last.getElement1().delete();
					fillData();
				}
			}
		});
		removeButton.setText("-");
		removeButton.setBorder(BorderFactory.createEmptyBorder());
		buttonPane.add(removeButton);
		super.add(buttonPane, BorderLayout.SOUTH);
	}

	/**
	 * delivererEmployment must not be null, because its regular areas are iterated directly.
	 * Existing rows are dropped and a fresh SubPane is built for each area.
	 */
	public void setModel(AreaDelivererEmploymentModel delivererEmployment) {
		this.delivererEmployment = delivererEmployment;
		tupelList.clear();
		for (AreaDelivererRegularAreaModel regularArea : delivererEmployment.iterableRegularAreas()) {
			tupelList.add(new Tupel<AreaDelivererRegularAreaModel, SubPane>(regularArea, new SubPane(regularArea)));
		}
		fillData();
	}

	private void fillData() {
		// Rows are re-added in list order, so the box always mirrors the sorted list.
		regularAreaBox.removeAll();
		for (Tupel<AreaDelivererRegularAreaModel, SubPane> tupel : tupelList) {
			regularAreaBox.add(tupel.getElement2());
		}
		// Pads the box with blank labels up to five lines. Example: with 2 rows, 3 labels are
		// added.
		if (tupelList.size() < 5) {
			for (int i = 0; i<5-tupelList.size(); i++) {
				regularAreaBox.add(new JLabel(" "));
			}
		}
		// pack resizes the parent window to the rebuilt content.
		if (parent != null)
			parent.pack();
	}

	/**
	 * One row per regular area. It reads the outer pane's editable flag, which decides whether
	 * spinner edits are written back.
	 */
	private class SubPane extends JPanel {

		private static final long serialVersionUID = 8410277774060088374L;

		public SubPane(final AreaDelivererRegularAreaModel regularArea) {
			initializeSubPane(regularArea);
		}

		private void initializeSubPane(final AreaDelivererRegularAreaModel regularArea) {
			JTextField shortcut = ClientSwingUtil.createParameterTextField(20, StringUtil.getNotNull(regularArea
					.getShortcut()), editable, "Shortcut", new Holder<>(regularArea), this);
			super.add(shortcut);
			super.add(new JLabel(" - "));
			JSpinner startTimeSpinner = new JSpinner(new SpinnerDateModel());
			JSpinner.DateEditor startEditor = new JSpinner.DateEditor(startTimeSpinner, FormUtil.DATEFORMAT);
			startTimeSpinner.setEditor(startEditor);
			// The start time is set without a null check. The end spinner is set only when an end
			// exists; otherwise it keeps the SpinnerDateModel default of the current date.
			startTimeSpinner.setValue(regularArea.getStartTime());

			super.add(startTimeSpinner);
			super.add(new JLabel(" " + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.to")
					+ " "));
			JSpinner endTimeSpinner = new JSpinner(new SpinnerDateModel());
			JSpinner.DateEditor endEditor = new JSpinner.DateEditor(endTimeSpinner, FormUtil.DATEFORMAT);
			endTimeSpinner.setEditor(endEditor);
			if (regularArea.getEndTime() != null)
				endTimeSpinner.setValue(regularArea.getEndTime());
			super.add(endTimeSpinner);
			// Listeners are attached only after the initial values are set, so loading a row does
			// not write back to the model, and read-only panes never write.
			if (editable) {
				startTimeSpinner.addChangeListener(new ChangeListener() {

					@Override
					public void stateChanged(ChangeEvent e) {
						regularArea.setStartTime((Date) startTimeSpinner.getValue());
					}
				});
				endTimeSpinner.addChangeListener(new ChangeListener() {

					@Override
					public void stateChanged(ChangeEvent e) {
						regularArea.setEndTime((Date) endTimeSpinner.getValue());
					}
				});
			}
		}
	}

}

/*
 * Lets the user order a set of stops and set limits for a load-balanced assignment, runs that
 * assignment through the asynchronous caller and shows the outcome. fire opens
 * showPreferencesDialog, which collects a start date and maximum duration, length and weight into
 * a LoadBalancedTourSearchDto. The same dialog lets the user set the stop order in a drag-and-drop
 * list. On OK, the ordered stops and the DTO are submitted and a progress dialog fetches the
 * result by token. The result is shown first as a text report and then as a TourTreeTablePane of
 * the new tours and the assigned stops.
 */
package de.alrevio.peppergis.client.action.tour;

import de.alrevio.peppergis.client.gui.asynchronous.AbstractGeneralAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.StopListCellRenderer;
import de.alrevio.peppergis.client.gui.tour.TourTreeTablePane;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.tour.LoadBalancedTourResultDto;
import de.alrevio.peppergis.dto.tour.LoadBalancedTourSearchDto;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.HourMinuteSpinner;
import de.alrevio.util.swing.KiloSpinner;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.ralsarix.util.datatypes.Tupel;

public abstract class LoadBalancedTourAction extends AbstractMoveStopAction {

	private static final long serialVersionUID = -6192451520287217389L;

	/**
	 * A NONE check type is replaced by CONFIRM_SORT, so this action never passes NONE as its first
	 * check. SURVEY_FORBIDDEN is passed as a further check.
	 */
	public LoadBalancedTourAction(final Component parent, final ModelEnviroment modelEnviroment,
			final List<StopModel> stops, final StopAction.StopCheckType checkType) {
		super("messages.loadBalancedTourPlanning.name", parent, modelEnviroment, stops,
				(checkType == StopAction.StopCheckType.NONE ? StopAction.StopCheckType.CONFIRM_SORT : checkType),
				StopAction.StopCheckType.SURVEY_FORBIDDEN);
	}

	@Override
	protected boolean fire(final Collection<StopModel> stops, final MoveStopActionContext moveStopActionContext) {
		boolean b = false;

		// A cancelled dialog gives null here, which leaves the result false.
		LoadBalancedTourPreferences prefs = showPreferencesDialog(stops);

		if (prefs != null) {
			b = true;
		}

		return b;
	}

	private LoadBalancedTourPreferences showPreferencesDialog(final Collection<StopModel> stops) {

		final MessageResolver msgR = ModelEnviroment.getMessageResolver();
		// A single DTO is shared by the spinner listeners, the OK branch and the asynchronous
		// submit.
		final LoadBalancedTourSearchDto searchDto = new LoadBalancedTourSearchDto();

		final JLabel start = new JLabel(msgR.resolveMessage("messages.default.startDate"));
		final CalendarDatePicker datePicker = new CalendarDatePicker();

		final HourMinuteSpinner duration = new HourMinuteSpinner(100l);
		// The listeners write searchDto when a spinner value changes. OK copies all three values
		// again, so a value the user never touches is sent too.
		duration.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(final ChangeEvent e) {
				Long value = (Long) duration.getValue();
				searchDto.setMaxTourDuration(value);

			}
		});

		final KiloSpinner distance = new KiloSpinner("km", 1000l);
		distance.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(final ChangeEvent e) {
				Long value = (Long) distance.getValue();
				searchDto.setMaxTourLength(value);

			}
		});

		final KiloSpinner weight = new KiloSpinner("kg", 40000l);
		weight.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(final ChangeEvent e) {
				Long value = (Long) weight.getValue();
				searchDto.setMaxWeight(value);

			}
		});

		final JLabel order = new JLabel(msgR.resolveMessage("messages.default.order"));

		// The list starts in the order of the given collection and is reordered by dragging. Its
		// order at OK becomes the order of stopList that is submitted.
		final DefaultListModel<StopModel> dataModel = new DefaultListModel<>();
		final JList<StopModel> list = new JList<StopModel>(dataModel);

		for (StopModel model : stops) {
			dataModel.addElement(model);
		}

		list.setCellRenderer(new MyStopListCellRenderer());
		list.setBorder(BorderFactory.createLoweredBevelBorder());
		list.setDragEnabled(true);
		// Single selection matters because createTransferable records only one selected index,
		// which exportDone later removes.
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setTransferHandler(new TransferHandler() {

			private static final long serialVersionUID = 3627202373874537372L;
			// Index of the dragged element. createTransferable sets it, importData shifts it, and
			// exportDone uses it to remove the original.
			private int index = 0;

			public boolean canImport(final TransferHandler.TransferSupport support) {
				// Only the JVM-local StopModel flavor is accepted, so drops carrying any other
				// data are refused.
				if (!support.isDataFlavorSupported(LoadBalancedTourAction.getStopDataFlavor())) {
					return false;
				}

				return true;
			}

			public boolean importData(final TransferHandler.TransferSupport support) {
				if (!support.isDrop()) {
					return false;
				}

				if (support.getComponent() instanceof JList) {
					JList.DropLocation dropLocation = (JList.DropLocation) support.getDropLocation();
					try {
						final StopModel transferData = (StopModel) support.getTransferable()
								.getTransferData(LoadBalancedTourAction.getStopDataFlavor());
						if (transferData != null) {
							final int i = dropLocation.getIndex();
							// Worked case: dragging index 2 to drop index 0 inserts the copy at 0
							// and pushes the original to 3. The check below raises index to 3, so
							// exportDone removes the original. A drop at index 5 leaves index at
							// 2.
							if (i >= 0) {
								dataModel.add(i, transferData);

								// keep the index of the dragged element valid for exportDone
								if (i <= index) {
									index++;
								}
							} else {
								// A negative drop index appends the stop at the end of the list.
								dataModel.addElement(transferData);
							}
						}
					} catch (final UnsupportedFlavorException | IOException e) {
						// A failed extraction refuses the drop, so no copy is inserted and the
						// original stays.
						return false;
					}
				}

				return true;
			}

			public int getSourceActions(final JComponent c) {
				// Offering only MOVE makes exportDone receive MOVE after a completed drop, and
				// that is when the original entry is deleted.
				return TransferHandler.MOVE;
			}

			@Override
			protected Transferable createTransferable(final JComponent c) {
				// The assignment inside the call stores the selected index in the field as the
				// element is wrapped.
				return new MyStopTransferable(dataModel.getElementAt(index = list.getSelectedIndex()));
			}

			@Override
			protected void exportDone(final JComponent source, final Transferable data, final int action) {
				if (action == TransferHandler.MOVE) {
					// Between importData and this call the list briefly holds the stop twice. The
					// index was already adjusted for the insert.
					dataModel.removeElementAt(index);
					list.getSelectionModel().clearSelection();
				}
			}
		});

		final JScrollPane scrollPane = new JScrollPane(list);

		final JPanel panel = new JPanel(null);
		final GroupLayout layout = new GroupLayout(panel);
		panel.setLayout(layout);
		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);

		layout.setHorizontalGroup(layout.createParallelGroup()
				.addComponent(start)
				.addComponent(datePicker)
				.addGroup(layout.createSequentialGroup()
						.addComponent(duration)
						.addComponent(distance)
						.addComponent(weight))
				.addComponent(order)
				.addComponent(scrollPane)
		);
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addComponent(start)
				.addComponent(datePicker)
				.addGroup(layout.createParallelGroup()
						.addComponent(duration).addComponent(distance).addComponent(weight))
				.addComponent(order)
				.addComponent(scrollPane)
		);

		// Blocks until the user picks OK or Cancel. Any answer other than OK submits nothing and
		// returns null.
		int d = JOptionPane.showConfirmDialog(parent, panel, msgR.resolveMessage("messages.default.pleaseChoose"),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

		if (d == JOptionPane.OK_OPTION) {
			final LoadBalancedTourPreferences prefs = new LoadBalancedTourPreferences();
			prefs.dto = searchDto;
			// The start date is not tracked by a listener, so it is only set here.
			prefs.dto.setStartDate(datePicker.getSelectedItem());
			prefs.dto.setMaxTourDuration((Long) duration.getValue());
			prefs.dto.setMaxTourLength((Long) distance.getValue());
			prefs.dto.setMaxWeight((Long) weight.getValue());
			final int size = list.getModel().getSize();
			prefs.stopList = new ArrayList<>(size);
			// Maps stop id to stop so the id-keyed report entries can be shown by name. If two
			// stops share an id, only the later one is kept.
			HashMap<Long, StopModel> stopMap = new HashMap<>();
			for (int i = 0; i < size; i++) {
				final StopModel stop = list.getModel().getElementAt(i);
				prefs.stopList.add(stop);
				stopMap.put(stop.getId(), stop);
			}

			// startAsynchronous submits the ordered stops and the DTO and returns a token.
			// getAsynchronousDto fetches the result for that token.
			final AbstractGeneralAsynchronousDialog<LoadBalancedTourResultDto, AsynchronousDto<LoadBalancedTourResultDto>> asynchronousDialog = new AbstractGeneralAsynchronousDialog<LoadBalancedTourResultDto, AsynchronousDto<LoadBalancedTourResultDto>>(
					SwingUtils.findWindowParent(parent),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.procedureRunning"),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait"),
					0, false, modelEnviroment, false) {

				private static final long serialVersionUID = 2347306322029430446L;

				@Override
				protected AsynchronousDto<LoadBalancedTourResultDto> getAsynchronousDto(final String token) {
					return modelEnviroment.getAllCaller().getAsynchronousCaller()
							.getassignStopsLoadBalancedResult(token);
				}

				@Override
				protected String startAsynchronous() {
					return modelEnviroment.getAllCaller().getAsynchronousCaller()
							.assignStopsLoadBalanced(prefs.stopList, prefs.dto);
				}
			};

			LoadBalancedTourResultDto resultDto = null;

			try {
				// Any exception from running the dialog or reading its result is rethrown wrapped
				// in a RuntimeException.
				resultDto = asynchronousDialog.run().getElement1();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}

			if (resultDto != null) {
				JTextPane pane = new JTextPane();
				StringBuilder sb = new StringBuilder();

				sb.append(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.assignments") + ":\n");

				// Each line is the stop's name followed by the report's string and byte, separated
				// by a space.
				for (Map.Entry<Long, Tupel<String, Byte>> entry : resultDto.getAssignmentReports().entrySet()) {
					sb.append(stopMap.get(entry.getKey()).getName() + ": " + entry.getValue().getElement1() + " "
							+ entry.getValue().getElement2() + "\n");
				}

				sb.append("\n\n\n" + ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.newTours")
						+ ":\n");

				for (String string : resultDto.getNewTourReports()) {
					sb.append(string + "\n");
				}

				if (resultDto.getUnassignedStops() != null && !resultDto.getUnassignedStops().isEmpty()) {
					sb.append("\n\n\n"
							+ ModelEnviroment.getMessageResolver().resolveMessage("messages.default.unassigned")
							+ ":\n");
					// An unassigned id with no matching stop adds nothing to the text.
					for (Long stopId : resultDto.getUnassignedStops()) {
						StopModel stopModel = stopMap.get(stopId);
						sb.append(stopModel == null ? "" : stopModel.getName() + "\n");
					}
				}

				pane.setText(sb.toString());

				// keySet is a view, so removeAll also drops those entries from stopMap. This is
				// safe because the report text, the last lookup by id, is already built. For
				// example, stops 1, 2 and 3 with 2 unassigned leave 1 and 3.
				Collection<Long> assignedStops = stopMap.keySet();
				if (resultDto.getUnassignedStops() != null) {
					assignedStops.removeAll(resultDto.getUnassignedStops());
				}
				JOptionPane.showMessageDialog(parent, pane,
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.result"),
						JOptionPane.PLAIN_MESSAGE);

				// Opens after the text dialog is closed. It shows the new tours for the chosen
				// start date together with the stops that were assigned.
				JOptionPane
						.showMessageDialog(
								parent, new TourTreeTablePane(modelEnviroment, prefs.dto.getStartDate(),
										resultDto.getNewTourIds(), assignedStops),
								ModelEnviroment.getMessageResolver().resolveMessage("messages.default.result"),
								JOptionPane.PLAIN_MESSAGE);

			}
		}
		return null;
	}

	/**
	 * Holds the dialog's result: the filled search DTO and the stops in the order the user
	 * arranged.
	 */
	private class LoadBalancedTourPreferences {
		public LoadBalancedTourSearchDto dto;
		public List<StopModel> stopList;
	}

	private class MyStopListCellRenderer implements ListCellRenderer<StopModel> {

		/**
		 * A single StopListCellRenderer draws every cell of this list.
		 */
		StopListCellRenderer renderer = new StopListCellRenderer();

		@Override
		public Component getListCellRendererComponent(final JList<? extends StopModel> list, final StopModel value,
				final int index, final boolean isSelected, final boolean cellHasFocus) {
			return renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}

	}

	/**
	 * Carries one StopModel during a drag inside the list. Only the StopModel flavor is offered,
	 * and asking for any other flavor throws UnsupportedFlavorException.
	 */
	private class MyStopTransferable implements Transferable {

		private StopModel stop;

		public MyStopTransferable(final StopModel stop) {
			this.stop = stop;
		}

		@Override
		public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException {
			if (!isDataFlavorSupported(flavor)) {
				throw new UnsupportedFlavorException(flavor);
			}

			return stop;
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] { LoadBalancedTourAction.getStopDataFlavor() };
		}

		@Override
		public boolean isDataFlavorSupported(final DataFlavor flavor) {
			return LoadBalancedTourAction.getStopDataFlavor().equals(flavor);
		}
	}

	/**
	 * Builds a new JVM-local object-reference flavor for StopModel on each call, so the dragged
	 * StopModel instance itself is handed over. DataFlavor equality compares the MIME type, so
	 * separately built instances still match. A ClassNotFoundException makes it return null.
	 */
	public static DataFlavor getStopDataFlavor() {
		DataFlavor locationDataFlavor = null;
		try {

			locationDataFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class=\""
					+ StopModel.class.getName() + "\"");
		} catch (ClassNotFoundException e) {
		}

		return locationDataFlavor;
	}
}

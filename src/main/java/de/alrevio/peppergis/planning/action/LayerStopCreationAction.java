/*
 * Creates stops for one fixed area layer on a date the user chooses. actionPerformed asks for the
 * date in a confirm dialog and does nothing if the user declines. Otherwise it runs stop creation
 * on the server behind a blocking progress dialog and then shows a text report. The report lists
 * schedule blocks for which no POI was found and blocks for which stops were created.
 */
package de.alrevio.peppergis.planning.action;

import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.tour.CreateStopsForAreaLayerAndDateDto;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class LayerStopCreationAction extends AbstractAction {
	private static final long serialVersionUID = -2288614250095098478L;
	
	private ModelEnviroment modelEnviroment;	
	/**
	 * Fixed at construction, so every run of this action works on the same layer.
	 */
	private AreaLayerModel areaLayer;
	private Component parent;
	
	public LayerStopCreationAction(Component parent, ModelEnviroment modelEnviroment, AreaLayerModel areaLayer) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.resourcePlanning.createStopsForArea"));
		this.modelEnviroment = modelEnviroment;
		this.areaLayer = areaLayer;
		this.parent = parent;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// A null date means the user declined or closed the question, so no server call is made.
		Date date = askForDate();
		if (date != null) {
			CreateStopsForAreaLayerAndDateDto createStopsForAreaLayerAndDateDto = callAsynchronous(date);
			showReport(createStopsForAreaLayerAndDateDto, date);
		}
	}
	
	/**
	 * Blocks until the server job finishes and returns its result. Any failure while running is
	 * rethrown unchecked.
	 */
	private CreateStopsForAreaLayerAndDateDto callAsynchronous(Date date) {
		@SuppressWarnings("unchecked")
		AbstractAsynchronousDialog<CreateStopsForAreaLayerAndDateDto> dialog = new AbstractAsynchronousDialog<CreateStopsForAreaLayerAndDateDto>(SwingUtils.findWindowParent(parent), 
				ModelEnviroment.getMessageResolver().resolveMessage("messages.resourcePlanning.createStopsForArea"), 
				ModelEnviroment.getMessageResolver().resolveMessage("messages.resourcePlanning.createStopsForArea"), 
				1, false, modelEnviroment) {
			private static final long serialVersionUID = -2555062149862536929L;

			@Override
			protected AsynchronousDto<CreateStopsForAreaLayerAndDateDto> getAsynchronousDto(String token) {
				return modelEnviroment.getAllCaller().getAsynchronousCaller().getCreateStopsForAreaLayerAndDateResult(
					token);
			}

			@Override
			protected String startAsynchronous() {
				// Starts the job for this layer and date and returns the token that
				// getAsynchronousDto polls with.
				return modelEnviroment.getAllCaller().getAsynchronousCaller().createStopsForAreaLayerAndDate(
					areaLayer,
					date);
			}
		};
		Tupel<CreateStopsForAreaLayerAndDateDto, Boolean> result;
		try {
			result = dialog.run();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Element 1 of the tuple returned by run is the job's result object.
		return result.getElement1();
	}
	
	private void showReport(CreateStopsForAreaLayerAndDateDto createStopsForAreaLayerAndDateDto, Date date) {
		JPanel panel = new JPanel(new BorderLayout());
		JTextArea textArea = new JTextArea(20, 80);
		textArea.setEditable(false);
		
		StringBuilder sb = new StringBuilder();
		List<CreateStopsForAreaLayerAndDateDto.ScheduleBlock> createdStops = createStopsForAreaLayerAndDateDto.getCreatedStops();
		List<CreateStopsForAreaLayerAndDateDto.ScheduleBlock> noPoiFound = createStopsForAreaLayerAndDateDto.getNoPoiFound();
		
		// With both lists empty, a single message names the layer and the date formatted with
		// FormUtil.DATEFORMAT.
		if (createdStops.isEmpty() && noPoiFound.isEmpty()) {
			sb.append(ModelEnviroment.getMessageResolver().resolveMessage("messages.resourcePlanning.createStopsForArea.noSchedulesFound", areaLayer.getDisplayname(), new SimpleDateFormat(FormUtil.DATEFORMAT).format(date)));
		} else {
			if ( ! noPoiFound.isEmpty()) {
				sb.append(ModelEnviroment.getMessageResolver().resolveMessage("messages.resourcePlanning.createStopsForArea.noPoiFound")).append("\n\n");
				// The TreeSet sorts lines and drops duplicates. For example, blocks "B - 2", "A -
				// 1" and "A - 1" print as "A - 1" then "B - 2".
				SortedSet<String> set = new TreeSet<String>();
				for (CreateStopsForAreaLayerAndDateDto.ScheduleBlock scheduleBlock : noPoiFound) {
					set.add(scheduleBlock.getShortcut() + " - " + scheduleBlock.getDelivererNumber());
				}
				sb.append(StringUtil.implode(set, "\n"));				
				// The separator is added only when a second section follows, so the report never
				// ends with blank lines.
				if ( ! createdStops.isEmpty()) {
					sb.append("\n\n\n");
				}
			}

			if ( !  createdStops.isEmpty()) { 
				sb.append(ModelEnviroment.getMessageResolver().resolveMessage("messages.resourcePlanning.createStopsForArea.stopsCreated")).append("\n\n");
				SortedSet<String> set = new TreeSet<String>();
				for (CreateStopsForAreaLayerAndDateDto.ScheduleBlock scheduleBlock : createdStops) {
					// These lines also include the delivery round, so blocks that differ only by
					// round stay separate entries.
					set.add(scheduleBlock.getShortcut() + " - " + scheduleBlock.getDelivererNumber() + " - " + scheduleBlock.getDeliveryRound());
				}
				sb.append(StringUtil.implode(set, "\n"));				
			}
		}
		textArea.setText(sb.toString());
		// Moves the caret back to the start, so the scroll pane opens at the top of the report.
		textArea.setCaretPosition(0);
		panel.add(new JScrollPane(textArea), BorderLayout.CENTER);
		JOptionPane.showMessageDialog(parent, panel, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.report"), JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Returns the picked date only for YES. NO or closing the dialog yields null.
	 */
	private Date askForDate() {
		JPanel panel = new JPanel(new SpringLayout());
		
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.resourcePlanning.createStopsForArea.askForDate")));

		JPanel subPanel = new JPanel(new BorderLayout());
		CalendarDatePicker datePicker = new CalendarDatePicker();
		subPanel.add(datePicker, BorderLayout.WEST);

		panel.add(subPanel);

		// Lays out two rows in one column, with the label above the picker and 5 pixel padding and
		// gaps.
		SpringUtilities.makeCompactGrid(panel, 2, 1, 5, 5, 5, 5);

		JPanel p = new JPanel(new BorderLayout());
		p.add(panel, BorderLayout.NORTH);
		p.setMinimumSize(new Dimension(500, 400));
		p.setPreferredSize(new Dimension(500, 400));		
		int answer = JOptionPane.showConfirmDialog(parent, p, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		return answer == JOptionPane.YES_OPTION ? datePicker.getSelectedItem() : null;
	}
	
}

/*
 * Builds one multi-page PDF per deliverer from the plan table's schedules and writes each PDF into
 * a directory the user picks. print() groups schedule nodes by deliverer and lazily creates, then
 * reuses, the print option pane and its POI radio-button extension. It then asks the printer for
 * one stream per deliverer, collecting errors along the way. handleResult() writes a collection of
 * named streams to files. The remaining overrides fix the dialog to a multi-page print with a
 * cancel button and read the info position and pattern from the schedule print properties.
 */
package de.alrevio.peppergis.areamanager.printer;

import de.alrevio.pdf.printer.InfoPrintPosition;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.areamanager.gui.AreaManagerMapGui;
import de.alrevio.peppergis.areamanager.gui.legend.schedule.AreaTourScheduleNode;
import de.alrevio.peppergis.areamanager.util.AreaScheduleEntity;
import de.alrevio.peppergis.areamanager.util.AreaTourScheduleModelUtil;
import de.alrevio.peppergis.client.gui.file.FileChooseUtil;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.printer.AbstractManagerPrintAction;
import de.alrevio.peppergis.client.manager.printer.ManagerPrintOptionPane;
import de.alrevio.peppergis.client.model.base.ImageModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.print.PrintOptionPane;
import de.alrevio.peppergis.print.PrintProperties;
import de.alrevio.peppergis.print.PrintPropertyKey;
import de.alrevio.peppergis.print.ScheduleInfoPrintType;
import de.alrevio.peppergis.type.PrintParameterKey;
import de.alrevio.util.message.error.ErrorMessage;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.SpringLayout;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Prints one PDF per deliverer and saves each into a chosen directory, named by the deliverer number.
 */
public class AreaDelivererWeekPrintAction extends AbstractManagerPrintAction<AreaScheduleEntity> {

	private static final long serialVersionUID = -4266463124854294387L;

	private ManagerPrintOptionPane printOptionPane;
	private AreaManagerMapGui areaManagerMapGui;
	private ExtendedOptionPane extendedOptionPane;

	public AreaDelivererWeekPrintAction(AreaManagerMapGui areaManagerMapGui, String title) {
		super(title, PrintActionName.AREA_DELIVERER_WEEK, new AreaManagerPrinterImpl(areaManagerMapGui),
				areaManagerMapGui);
		this.areaManagerMapGui = areaManagerMapGui;
		// Binds Alt+P as the keyboard shortcut for this action.
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.ALT_DOWN_MASK));
	}

	protected Tupel<Collection<Tupel<String, InputStream>>, ErrorMessages> print() throws Exception {
		// The constructor supplies an AreaManagerPrinterImpl, and this cast relies on
		// managerPrinter being an AreaManagerPrinter.
		AreaManagerPrinter printer = (AreaManagerPrinter) managerPrinter;
		ErrorMessages errorMessage = new ErrorMessages();

		List<AreaTourScheduleNode> schedules = AreaTourScheduleModelUtil.getSchedulesColorMap(((AreaManagerMapGui) mapGui)
				.getAreaManager().getPlanTablePane().getAllEntities());
		Map<AreaDelivererModel, List<AreaTourScheduleNode>> map = new HashMap<AreaDelivererModel, List<AreaTourScheduleNode>>();
		for (AreaTourScheduleNode schedule : schedules) {
			AreaScheduleEntity entity = schedule.getEntity();
			// Entities without history results are skipped. A node is added once per schedule
			// model, so it can appear in several deliverers' lists, or twice in one list when two
			// of its schedules share a deliverer.
			if(entity.getHistoryResult() != null) {
				for (AreaTourScheduleModel s : entity.getModel()) {
					AreaDelivererModel deliverer = s.getDeliverer();
					List<AreaTourScheduleNode> list = map.get(deliverer);
					if(list == null) {
						list = new LinkedList<AreaTourScheduleNode>();
						map.put(deliverer, list);
					}
					list.add(schedule);
				}
			}
		}
		List<Tupel<String, InputStream>> pdfs = new ArrayList<Tupel<String, InputStream>>(map.size());

		// An empty map yields the noTour error and an empty PDF list, and no dialog is shown.
		boolean schedulesSelected = !map.isEmpty();
		if (!schedulesSelected) {
			errorMessage.addErrorMessage("gui.tour.message.noTour");
		} else {
			// The option pane must exist before the extended pane, because the extended pane
			// embeds it.
			if (printOptionPane == null) {
				printOptionPane = super.createPrintOptionPane(true, true, false);
			}

			if (extendedOptionPane == null) {
				extendedOptionPane = createExtendedOptionPane();
			}

			// When this returns null or a type other than MULTIPLE_PAGES, no PDF is produced and
			// no error is recorded.
			PrinterInformation printerInformation = super.getPrintingInformation(printOptionPane, extendedOptionPane);
			if (printerInformation != null && printerInformation.getPrintType() == PrinterInformation.PrintType.MULTIPLE_PAGES) {
				ImageModel logo = areaManagerMapGui.getAreaManager().getCurrentLayer().getLogo();
				// A layer without a logo passes null logo data to the printer.
				byte[] logoData = logo == null ? null : logo.getData();
				// The POI choice is read once and applies to every deliverer's PDF.
				boolean withPoi = extendedOptionPane.getWithPoi().isSelected();
				printerInformation.setWithPoi(withPoi);
				for (Map.Entry<AreaDelivererModel,List<AreaTourScheduleNode>> entry : map.entrySet()) {
					InputStream inputStream = printer.printSelectedSchedulesInPages(mapGui.getNavigatorPanel(),
							entry.getValue(), printerInformation, logoData);
					// A failed PDF only adds an error; the loop goes on with the other deliverers.
					if (inputStream == null) {
						errorMessage.addErrorMessage(new ErrorMessage(ModelEnviroment.getMessageResolver()
								.resolveMessage("gui.print.error.createpdf")));
					} else {
						pdfs.add(new Tupel<String, InputStream>(entry.getKey().getDelivererNumber(), inputStream));
					}
				}
				
			}
		}

		return new Tupel<Collection<Tupel<String, InputStream>>, ErrorMessages>(pdfs, errorMessage);
	}

	protected void handleResult(Collection<Tupel<String, InputStream>> prints) throws Exception {
		// If no directory is chosen (null), nothing is written.
		File dir = FileChooseUtil.chooseSaveDirectory(SwingUtils.findWindowOrInternalFrameParent(mapGui));
		if(dir != null) {
			
			for(Tupel<String, InputStream> tupel : prints) {
				File pdf = new File(dir, tupel.getElement1() + ".pdf");
				int count = 0;
				// append a numbered suffix until the file name is free
				while (pdf.exists()) {
					pdf = new File(dir, tupel.getElement1() + "_" + StringUtils.leftPad(Integer.toString(count), 3, '0')
							+ ".pdf");
					count++;
				}
				// The stream is closed even if copying fails, and the IOException stops any files
				// that remain.
				try (FileOutputStream out = new FileOutputStream(pdf)) {
					IOUtils.copy(tupel.getElement2(), out);
				}
			}
		}
		
	}
	
	private ExtendedOptionPane createExtendedOptionPane() {
		return new ExtendedOptionPane(printOptionPane);
	}

	/**
	 * Places the print option pane in the centre and a with/without POI radio pair beneath it,
	 * with POI preselected. Because both buttons share one group, withPoi being unselected means
	 * withoutPoi is chosen.
	 */
	private class ExtendedOptionPane extends JPanel {
		private static final long serialVersionUID = 5236324321701129139L;
		private JRadioButton withPoi;
		private JRadioButton withoutPoi;

		public ExtendedOptionPane(PrintOptionPane printOptionPane) {
			super(new BorderLayout());
			buildLayout(printOptionPane);
		}

		private void buildLayout(PrintOptionPane printOptionPane) {
			add(printOptionPane, BorderLayout.CENTER);

			JPanel subPanel = new JPanel(new SpringLayout());
			ButtonGroup buttonGroup = new ButtonGroup();
			withPoi = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("gui.print.message.withPoi"));
			subPanel.add(withPoi);
			buttonGroup.add(withPoi);
			withoutPoi = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage(
					"gui.print.message.withoutPoi"));
			subPanel.add(withoutPoi);
			buttonGroup.add(withoutPoi);
			// Lays out the two radio buttons in one row and two columns, with 5 pixel gaps and
			// padding.
			SpringUtilities.makeCompactGrid(subPanel, 1, 2, 5, 5, 5, 5);
			withPoi.setSelected(true);
			add(subPanel, BorderLayout.SOUTH);
		}

		public JRadioButton getWithPoi() {
			return withPoi;
		}
	}

	@Override
	protected Tupel<InfoPrintPosition, String> getTypeTupel() {
		mapGui.getModelEnviroment();
		PrintProperties printProperties = ModelEnviroment.getPrintProperties();
		Map<PrintPropertyKey, Serializable> properties = printProperties.getScheduleProperties();
		// Both casts assume the schedule properties hold these types; a missing key yields null.
		ScheduleInfoPrintType scheduleNamePrintType = (ScheduleInfoPrintType) properties
				.get(PrintParameterKey.INFO_POSITION);
		String scheduleNameRenderingType = (String) properties.get(PrintParameterKey.INFO_PATTERN);
		return new Tupel<InfoPrintPosition, String>(scheduleNamePrintType, scheduleNameRenderingType);
	}

	@Override
	protected String[] getButtonItems() {
		// The dialog offers only a multi-page button and a cancel button.
		return new String[] { ModelEnviroment.getMessageResolver().resolveMessage("gui.print.message.multipage"),
				ModelEnviroment.getMessageResolver().resolveMessage("buttons.cancel") };
	}

	@Override
	protected PrinterInformation.PrintType getPrintType(int select) {
		// The selected index is ignored, since the only print button is multi-page.
		return PrinterInformation.PrintType.MULTIPLE_PAGES;
	}

	@Override
	protected String getPropertyPrefix() {
		return "tour";
	}
}

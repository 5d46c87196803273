/*
 * Swing action that runs a subclass's print step and presents the outcome. Error messages are
 * gathered into one dialog, generated streams are opened one by one through PdfUtil, and any
 * thrown exception ends in an exception dialog. Subclasses supply print() and the hooks for button
 * labels, print type, info position and property prefix. The helpers here build the option pane
 * and turn the user's dialog choice plus the pane settings into a PrinterInformation. After every
 * run, whatever its outcome, the printer's renderers are rebuilt for the map's navigator panel.
 */
package de.alrevio.peppergis.client.manager.printer;

import de.alrevio.pdf.printer.InfoPrintPosition;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.client.gui.common.font.FontResource;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.AbstractMapGui;
import de.alrevio.peppergis.client.util.PdfUtil;
import de.alrevio.peppergis.print.PrintProperties;
import de.alrevio.peppergis.type.PrintParameterKey;
import de.alrevio.util.message.error.ErrorMessage;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.ExceptionMessageDialog;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractManagerPrintAction<M> extends AbstractAction {

	private static final long serialVersionUID = -2064388350492635075L;

	public static enum PrintActionName {TOUR, LEGEND, SCHEDULE, SCREENSHOT, AREA_DELIVERER_WEEK};

	/**
	 * Chooses which print properties and grouping check boxes createPrintOptionPane uses.
	 */
	private PrintActionName actionName;
	
	protected ManagerPrinter managerPrinter;

	protected AbstractMapGui<M> mapGui;

	
	public AbstractManagerPrintAction(String title, PrintActionName actionName, ManagerPrinter managerPrinter, AbstractMapGui<M> mapGui) {
		super(title);
		this.actionName = actionName;
		this.managerPrinter = managerPrinter;
		this.mapGui = mapGui;
	}

	/**
	 * print() runs first, then either its errors or its results are shown, never both; a null
	 * result shows nothing. The finally block runs on every path, including the early return after
	 * the exception dialog and a failure while loading the icon.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		try
		{
			Tupel<Collection<Tupel<String, InputStream>>, ErrorMessages> result = print();
			if(result!=null){
				ErrorMessages errorMessages = result.getElement2();
				if(errorMessages.hasErrors()){
					JDialog.setDefaultLookAndFeelDecorated(true);
					JTextArea textArea = new JTextArea(10, 30);

					// Each resolved message is followed by a blank line, so two errors appear as
					// two paragraphs in the 10x30 text area.
					StringBuilder sb = new StringBuilder();
					for(ErrorMessage errorMessage : errorMessages.getErrorMessages()){
						sb.append(
								ModelEnviroment.getMessageResolver().resolveMessage(errorMessage)
								);
						sb.append("\n\n");
					}
					textArea.setText(sb.toString());
					JOptionPane.showMessageDialog(mapGui, textArea,
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
							JOptionPane.ERROR_MESSAGE);
				}
				else{
					Collection<Tupel<String, InputStream>> prints = result.getElement1();
					this.handleResult(prints);
				}
			}
		}
		catch (Exception e1){
			e1.printStackTrace();


			Image image;
			// The dialog icon is read from the classpath; an IOException here is rethrown
			// unchecked, but finally still rebuilds the renderers.
			try {
				image = ImageIO.read(AbstractManagerPrintAction.class
						.getResourceAsStream("/images/pepper.png"));
			} catch (IOException e2) {
				throw new RuntimeException(e2);
			}
			ExceptionMessageDialog exceptionMessageDialog = new ExceptionMessageDialog(
					SwingUtils.findWindowParent(mapGui), e1, image);
			exceptionMessageDialog.setVisible(true);
			return;
		}finally{
			managerPrinter.rebuildRenderers(mapGui.getNavigatorPanel());
		}
	}
	
	/**
	 * Entries with a null stream are skipped; a null or empty name passes true as the fifth
	 * argument of showPdf, any other name passes false.
	 */
	protected void handleResult(Collection<Tupel<String, InputStream>> prints) throws Exception {
		if(prints!=null){
			for(Tupel<String, InputStream> tupel : prints){
				String name = tupel.getElement1();
				if(tupel.getElement2()!=null){
					// Anzeigen
					PdfUtil.showPdf("Peppergis - Tourmanager", tupel.getElement2(), ModelEnviroment.getProperties(), name, name == null || name.length() == 0 ? true : false, true);
				}
			}
		}
	}
		

	protected abstract Tupel<Collection<Tupel<String, InputStream>>, ErrorMessages> print() throws Exception ;

	
	
	protected abstract Tupel<InfoPrintPosition, String> getTypeTupel();

	protected abstract String[] getButtonItems();

	protected abstract PrinterInformation.PrintType getPrintType(int i);
	
	protected abstract String getPropertyPrefix();

	
	
	/**
	 * Shows the option pane itself as the dialog content.
	 */
	protected PrinterInformation getPrintingInformation(
			ManagerPrintOptionPane printOptionPane) 
	{
		return getPrintingInformation(printOptionPane, null);
	}
	
	
	/**
	 * Buttons come from getButtonItems with the first as default, so that array must not be empty.
	 * The chosen index goes to getPrintType unchanged; closing the dialog yields
	 * JOptionPane.CLOSED_OPTION (-1), which subclasses must accept. All other settings are read
	 * from printOptionPane even when another component is shown.
	 */
	protected PrinterInformation getPrintingInformation(
			ManagerPrintOptionPane printOptionPane, JComponent component) 
	{
		if(component==null){
			component = printOptionPane;
		}
		String title = ModelEnviroment.getMessageResolver().resolveMessage("gui.print.print");
		String[] items = getButtonItems();
		String defaultItem = items[0];
		int select = JOptionPane.showOptionDialog(mapGui, component, title, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, items, defaultItem);
		PrinterInformation.PrintType printType = this.getPrintType(select);
		Tupel<InfoPrintPosition, String> typeTupel = getTypeTupel();
		PrinterInformation printerInformation = new PrinterInformation(printType, 
				printOptionPane.getFormat(), false, 
				printOptionPane.getSpecialMessage(), 
				typeTupel.getElement1(), 
				typeTupel.getElement2(), 
				printOptionPane.isOptimalZoom(), printOptionPane.getDpi(), printOptionPane.getScale(), printOptionPane.isVector(), 
				printOptionPane.getXMargin().intValue(), printOptionPane.getYMargin().intValue(), 
				printOptionPane.isFillUpSpace(), 
				printOptionPane.getPrintFont(), 
				printOptionPane.getPrintPlacesFont(), 
				printOptionPane.getPrintStreetsFont(), printOptionPane.isUnderline(), 
				printOptionPane.isWhiteBackgroundForScale(),
				null, 
				printOptionPane.getLineGroupType()
				);
		return printerInformation;
	}
	
	/**
	 * The special-message option is offered only when the caller asks for it and the stored
	 * property for this action agrees: caller true with property false gives false. Only TOUR,
	 * LEGEND and SCHEDULE consult a property; other actions keep the caller's flag. Street and
	 * address grouping boxes are shown only for LEGEND and SCHEDULE.
	 */
	protected ManagerPrintOptionPane createPrintOptionPane(boolean objectPrint, boolean isPrintSpecialMessage, boolean isAreaGen){
		boolean propertyPrintSpecialMessage = true;
		this.mapGui.getModelEnviroment();
		PrintProperties printProperties = ModelEnviroment.getPrintProperties();
		boolean showStreetGroup = false;
		boolean showAddresstGroup = false;
		switch(this.actionName){
		case LEGEND: 
			showStreetGroup = true;			showAddresstGroup = true;
			// Legend actions read the area-tour property set.
			propertyPrintSpecialMessage = (Boolean) printProperties.getAreaTourProperties().get(PrintParameterKey.SPECIAL_MESSAGE);
			break;
		case SCHEDULE: 
			showStreetGroup = true;showAddresstGroup = true;
			propertyPrintSpecialMessage = (Boolean) printProperties.getScheduleProperties().get(PrintParameterKey.SPECIAL_MESSAGE);
			break;
		case TOUR: propertyPrintSpecialMessage = (Boolean) printProperties.getTourProperties().get(PrintParameterKey.SPECIAL_MESSAGE);break;
		default:
		}
		isPrintSpecialMessage &= propertyPrintSpecialMessage;
		ManagerPrintOptionPane printOptionPane = new ManagerPrintOptionPane(this.mapGui.getModelEnviroment(), isPrintSpecialMessage, objectPrint, isAreaGen, FontResource.FOP, this.getPropertyPrefix(), showStreetGroup, showAddresstGroup);
		return printOptionPane;
	}

	protected AbstractMapGui<M> getMapGui() {
		return this.mapGui;
	}
}

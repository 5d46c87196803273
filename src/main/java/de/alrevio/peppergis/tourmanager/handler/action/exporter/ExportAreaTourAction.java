/*
 * Lets the user pick area tours in a confirm dialog and exports the chosen ones as XML through the
 * export caller. getContent loads all area tours into a multi-select list whose renderer labels
 * each one by shortcut and type. On Yes it pairs every selected tour with one shared timestamp and
 * calls exportAreaTours. The DTO's content and error messages come back in a Tripel whose third
 * slot is null.
 */
package de.alrevio.peppergis.tourmanager.handler.action.exporter;

import de.alrevio.peppergis.client.export.AbstractExportFileAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.AreaTourModel;
import de.alrevio.peppergis.dto.exporter.TourExportDto;
import de.alrevio.peppergis.dto.exporter.TourExportFormat;
import de.alrevio.peppergis.exception.ClientExportException;
import de.alrevio.util.message.error.ErrorMessages;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class ExportAreaTourAction extends AbstractExportFileAction<Object, Object> {

	private static final long serialVersionUID = 6665374619254031537L;
	private ModelEnviroment modelEnviroment;

	public ExportAreaTourAction(Window parent, ModelEnviroment modelEnviroment) {
		// The label key is resolved at construction, and "xml" matches the TourExportFormat.XML
		// requested in getContent.
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.action.exportAreaTours"), parent, "xml");
		this.modelEnviroment = modelEnviroment;
	}

	@Override
	protected Tripel<Map<String, byte[]>, ErrorMessages, Object> getContent(Object input) throws ClientExportException {
		DefaultListModel listModel = new DefaultListModel();
		
		Collection<AreaTourModel> areaTours = modelEnviroment.getAllCaller().getTourCaller().fetchAllAreaTours();
		for (AreaTourModel areaTour: areaTours){
			listModel.addElement(areaTour);
		}
		JList list = new JList(listModel);
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// The original renderer is kept so the replacement only swaps the displayed value and
		// keeps that renderer's look and selection highlighting.
		final ListCellRenderer origRenderer = list.getCellRenderer();
		list.setCellRenderer(new ListCellRenderer(){

			@Override
			public Component getListCellRendererComponent(JList list, Object value,
					int index, boolean isSelected, boolean cellHasFocus) {
				Object nValue = value;
				// Only AreaTourModel values are relabelled, as "shortcut - type label"; other
				// values reach the original renderer unchanged. A type with no matching case
				// leaves just "shortcut - ".
				if (value instanceof AreaTourModel){
					AreaTourModel areaTour = (AreaTourModel) value;
					StringBuilder sb = new StringBuilder(areaTour.getAreaObject().getShortcut()).append(" - ");
					switch (areaTour.getAreaTourType().getAreaObjectType()){
					case LETTER: sb.append("Briefe"); break;
					case PARCEL: sb.append("Gebäude"); break;
					case PARCEL_WITH_LETTER: sb.append("Gebäude und Briefe"); break;
					case PARCEL_WITHOUT_SUBSCRIPTION: sb.append("Gebäude ohne Abonnenten"); break;
					case PARCEL_WITHOUT_SUBSCRIPTION_WITH_LETTER: sb.append("Gebäude ohne Abonnenten mit Briefen"); break;
					case SUBSCRIPTION: sb.append("Abonnenten"); break;
					case SUBSCRIPTION_WITH_LETTER: sb.append("Abonnenten mit Briefen"); break;
					case PARCEL_SUBSCRIPTION: sb.append("Gebäude und Abonnenten"); break;
					case PARCEL_SUBSCRIPTION_LETTER: sb.append("Gebäude und Abonnenten und Briefen"); break;
					}
					nValue = sb.toString();
				}
				return origRenderer.getListCellRendererComponent(list, nValue, index, isSelected, cellHasFocus);
			}
			
		});

		int choice = JOptionPane.showConfirmDialog(getParent(), new JScrollPane(list), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		// OK_OPTION and YES_OPTION have the same value, so this branch runs on Yes; No or closing
		// the dialog returns null.
		if (choice == JOptionPane.OK_OPTION) {
			Object[] selectedValues = list.getSelectedValues();
			List<Tupel<AreaTourModel, Date>> selected = new ArrayList<Tupel<AreaTourModel, Date>>(selectedValues.length);
			// One Date taken before the loop gives every selected tour the same timestamp, e.g.
			// three selected tours yield three pairs with identical dates. With nothing selected,
			// an empty list still goes to the export.
			Date now = new Date();
			for (Object o: selectedValues){
				selected.add(new Tupel<AreaTourModel, Date>((AreaTourModel) o, now));
			}
			
			TourExportDto tourExportDto = modelEnviroment.getAllCaller().getExportCaller().exportAreaTours(selected, TourExportFormat.XML);
			return new Tripel<Map<String, byte[]>, ErrorMessages, Object>(tourExportDto.getContent(), tourExportDto.getErrorMessages(), null);
		} else {
			return null;
		}

	}

}

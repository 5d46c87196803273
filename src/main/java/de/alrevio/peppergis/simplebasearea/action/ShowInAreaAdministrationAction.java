package de.alrevio.peppergis.simplebasearea.action;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import javax.swing.AbstractAction;

import org.ralsarix.util.datatypes.Tupel;

/**
 * {@link AbstractAction} implementation for showing given
 * {@link AreaObjectModel}s in areaadministration.
 */
public class ShowInAreaAdministrationAction extends AbstractAction {

	private static final long serialVersionUID = 5266066035988306278L;

	BaseLayerEditorPanel panel;

	private Collection<Long> areaIds;

	private Date date;

	/**
	 * Creates a new {@link ShowInAreaAdministrationAction} and sets its name to
	 * the localized text of "messages.areaadministration.showIn". The ids of
	 * the given areas and the date are sent by {@link ApplicationMessage} (
	 * {@link de.alrevio.peppergis.client.event.ApplicationMessage.Message#OPEN_IN_AREAADMINISTRATION}
	 * ).
	 * 
	 * @param panel
	 *            base layer editor panel
	 * @param areas
	 *            areas to show
	 * @param date
	 *            date to show
	 */
	public ShowInAreaAdministrationAction(BaseLayerEditorPanel panel,
			Collection<AreaObjectModel> areas, Date date) {
		super(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.areaadministration.showIn"));
		this.panel = panel;
		// Only the ids are kept, copied once here, so later changes to the given collection do not
		// alter what is sent. A null collection fails at size().
		areaIds = new ArrayList<Long>(areas.size());
		for (AreaObjectModel area : areas) {
			areaIds.add(area.getId());
		}
		this.date = date;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// The payload type is a tuple of id collection and date; receivers of this message must
		// read it as that.
		ApplicationMessage<Tupel<Collection<Long>, Date>> applicationMessage = new ApplicationMessage<Tupel<Collection<Long>, Date>>(
				ApplicationMessage.Message.OPEN_IN_AREAADMINISTRATION);
		applicationMessage.setPayload(new Tupel<Collection<Long>, Date>(
				areaIds, date));
		// Every trigger sends the same id list instance and the date reference as given.
		ModelEnviroment.getDesktopClientApplication()
				.dispatchApplicationMessage(applicationMessage);
	}
}

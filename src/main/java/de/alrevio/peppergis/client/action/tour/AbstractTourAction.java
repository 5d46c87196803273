/*
 * Base for actions that work on a list of stops. checkStopsForTour checks whether any stop already
 * belongs to a tour, meaning its tour part has a non-null tour. It has a silent mode that stops at
 * the first hit and is used by isAllowedForPopup. Its other mode collects every such stop and
 * shows a warning listing their names. Subclasses supply afterSuccess and read the shared stops,
 * environment and parent through the getters.
 */
package de.alrevio.peppergis.client.action.tour;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.ralsarix.util.StringUtil;

public abstract class AbstractTourAction extends AbstractAction implements StopAction {

	private static final long serialVersionUID = -8394564270771450253L;

	private List<StopModel> stops;

	private ModelEnviroment modelEnviroment;

	private Component parent;

	public AbstractTourAction(String name, Component parent, ModelEnviroment modelEnviroment, List<StopModel> stops) {
		super(name);

		this.modelEnviroment = modelEnviroment;
		this.stops = stops;
		this.parent = parent;

	}

	/**
	 * Returns true only when no stop reaches a tour; an empty stop list gives true.
	 */
	protected boolean checkStopsForTour(boolean withErrorMessage) {

		// The sorted set orders by name, then id, so stops sharing a name are still listed
		// separately. The silent mode's empty set is immutable and is only ever replaced, never
		// added to.
		Set<StopModel> stopsWithTour = withErrorMessage ? new TreeSet<StopModel>(new Comparator<StopModel>() {

			@Override
			public int compare(StopModel o1, StopModel o2) {
				String name1 = o1.getName();
				String name2 = o2.getName();
				return new ComparatorBuilder().append(name1, name2).append(o1.getId(), o2.getId()).compare();
			}
		}) : Collections.<StopModel> emptySet();

		for (StopModel stop : stops) {
			final TourPartModel tourPart = stop.getTourPart();
			// A stop without a tour part, or whose part has no tour, counts as free.
			if (tourPart == null) {
				continue;
			}
			final TourModel tour = tourPart.getTour();
			if (tour == null) {
				continue;
			}
			if (!withErrorMessage) {
				// In silent mode one hit decides the result, so the immutable set is swapped for a
				// singleton and the loop ends.
				stopsWithTour = Collections.singleton(stop);
				break;
			}
			stopsWithTour.add(stop);
		}
		if (!stopsWithTour.isEmpty()) {
			if (withErrorMessage) {
				JPanel panel = new JPanel(new BorderLayout());
				panel.add(
				        new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				                "messages.default.createNewTour.stopsAlreadyInTour")), BorderLayout.NORTH);
				JTextArea textArea = new JTextArea(30, 30);
				textArea.setEditable(false);
				// Names are joined one per line, and the caret is reset so the scroll pane opens
				// at the top of the list.
				textArea.setText(StringUtil.implode(CollectionUtil.transform(stopsWithTour, s -> s.getName()), "\n"));
				textArea.setCaretPosition(0);
				panel.add(new JScrollPane(textArea), BorderLayout.CENTER);
				JOptionPane.showMessageDialog(
						SwingUtils.findWindowOrInternalFrameParent(parent),
				        panel,
				        ModelEnviroment.getMessageResolver().resolveMessage("messages.default.warning"),
				        JOptionPane.WARNING_MESSAGE);
			}
			return false;
		}
		return true;

	}

	protected abstract void afterSuccess(Collection<StopModel> stops);

	public List<StopModel> getStops() {
		return stops;
	}

	public ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	public Component getParent() {
		return parent;
	}

	@Override
	public boolean isAllowedForPopup() {
		// A popup entry is allowed only when no stop is already in a tour, and this check never
		// shows a dialog.
		return checkStopsForTour(false);
	}

}

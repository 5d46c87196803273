/*
 * Builds a panel with one button at the top whose action is a SearchStopAction2. The action is
 * given the model environment, this panel as its owner component, a localized title and the
 * CLOSE_DIALOG after-success action.
 */
package de.alrevio.peppergis.planning.filter;

import de.alrevio.peppergis.client.action.tour.CommonStopPopupMenu;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto;
import de.alrevio.peppergis.tourmanager.handler.action.stop.SearchStopAction2;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class TourPlanningStopFilterPane extends JPanel {
	
	private static final long serialVersionUID = 5831441575491601831L;

	public TourPlanningStopFilterPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		initialize(modelEnviroment);
	}
	
	private void initialize(ModelEnviroment modelEnviroment) {
		Box main = Box.createVerticalBox();		
		
		String title = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.search");
		// Each pane creates its own empty search DTO and passes it to the action.
		Market2StopSearchDto stopSearchDto = new Market2StopSearchDto();
		
		JButton searchStop = new JButton(new SearchStopAction2(modelEnviroment, this, title,
				CommonStopPopupMenu.AfterSuccessHandler.Action.CLOSE_DIALOG, stopSearchDto));

		main.add(searchStop);		
		
		// Only the box gets the 5-pixel padding; the button sits in the NORTH slot, so it keeps
		// its preferred height.
		main.setBorder(new EmptyBorder(5, 5, 5, 5));

		super.add(main, BorderLayout.NORTH);
	}
}

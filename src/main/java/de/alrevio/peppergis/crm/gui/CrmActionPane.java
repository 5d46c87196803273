/*
 * Places the CRM action calendar and its filter side by side in a one-touch-expandable split pane.
 * Both share one CrmActionBucket, so filters added to it by the filter pane act on the calendar's
 * data. The calendar is built before the filter pane.
 */
package de.alrevio.peppergis.crm.gui;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.common.DayPane;
import de.alrevio.peppergis.crm.util.CrmActionBucket;

import java.awt.Dimension;

import javax.swing.JSplitPane;

public class CrmActionPane extends JSplitPane {

	private static final long serialVersionUID = -3020885418137980825L;
	
	private DayPane dayPane;
	
	public CrmActionPane(ModelEnviroment modelEnviroment) {
		super(JSplitPane.HORIZONTAL_SPLIT);

		CrmActionBucket bucket = new CrmActionBucket(modelEnviroment);
		
		// getDayPane creates the pane once and caches it in the field; this local refers to that
		// same object.
		DayPane dayPane = getDayPane();

		CrmActionCalendarPane cp = new CrmActionCalendarPane(dayPane, bucket);
		cp.setPreferredSize(new Dimension(1500, 600));
		
		CrmActionFilterPane fp = new CrmActionFilterPane(bucket);
		
		super.setLeftComponent(ClientSwingUtil.createPanelForComponent(cp, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.overview")));
		super.setRightComponent(ClientSwingUtil.createPanelForComponent(fp, ModelEnviroment.getMessageResolver().resolveMessage("gui.filter.filter")));
		super.setOneTouchExpandable(true);
	}
	
	private DayPane getDayPane() {
		if (dayPane == null) {
			dayPane = new DayPane();
			dayPane.add(dayPane.createCalendarSelection(20));
		}
		return dayPane;
	}



}

/*
 * Asks, when the stop filter settings dialog is closing, whether to apply the filter, and applies
 * and stores it, only stores it, or does nothing according to the answer.
 */
package de.alrevio.peppergis.tourmanager.listener.filter;

import de.alrevio.peppergis.tourmanager.gui.filter.StopFilterSettingDialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

public class StopFilterSettingListener extends WindowAdapter
{
  private StopFilterSettingDialog filterSettingDialog;

  public StopFilterSettingListener(StopFilterSettingDialog filterSettingDialog)
  {
	this.filterSettingDialog = filterSettingDialog;
  }

  @Override
  public void windowClosing(WindowEvent e)
  {

	int choice = JOptionPane.showConfirmDialog(filterSettingDialog, "Wollen Sie den Filter anwenden?",
	    "Filter anwenden", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
	switch (choice)
	{
	  // Yes applies the filter and falls through so it is stored as well; No only stores it;
	  // Cancel and any other result, such as closing the prompt, do neither.
	  case JOptionPane.YES_OPTION:
		filterSettingDialog.getFilterSettingActions().applyFilter();
	  // fall through
	  case JOptionPane.NO_OPTION:
		filterSettingDialog.getFilterSettingActions().storeFilter();
		break;
	  case JOptionPane.CANCEL_OPTION:
		break;

	  default:
		return;
	}

  }

}

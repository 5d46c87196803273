/*
 * Records an opt-in letter as a customer action, with a post template and one fixed sender. The
 * sender combo box holds a single entry: the common advisor name and address from the shared
 * values. It is preselected and disabled, so the user cannot change it. On saving, the selected
 * array is flattened into the action's sender string, as the mail dialog also does.
 */
package de.alrevio.peppergis.client.gui.customer.optIn;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerActionModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.type.CustomerActionType;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.ralsarix.util.StringUtil;

public class OptInPostDialog extends AbstractOptInDialog
{
  private static final long   serialVersionUID = -3178028727358810397L;
  /**
   * Read once from the shared value OPTIN_TEMPLATE_POST in the constructor and handed out by
   * getTemplate.
   */
  private final String        template;

  public OptInPostDialog(CustomerActionModel action, CustomerModel customer, ModelEnviroment modelEnviroment, Component parent)
  {
    super(action, CustomerActionType.POST, customer, modelEnviroment, parent);
    template = ((String)modelEnviroment.getAllCaller().getCommonCaller().fetchSharedValues().get("OPTIN_TEMPLATE_POST"));
    createSender();

  }

  @Override
  protected void addOptInPane(JPanel mainComponent)
  {
    mainComponent.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.offer.sender")));
    mainComponent.add(sender);
    mainComponent.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.page.content.title")));
    mainComponent.add(contentButton);
    sender.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Enables the content button only while a sender is selected.
        contentButton.setEnabled(sender.getSelectedItem() != null);
      }
    });
  }

  protected String getTemplate()
  {
    return template;
  }

  protected void setValue()
  {
    super.setValue();
    if (action != null)
    {
      sender.setSelectedItem(StringUtil.unflatArrayString(action.getSender()));
    }
  }

  protected String adaptValue()
  {
    String err = super.adaptValue();
    String[] selS = (String[])sender.getSelectedItem();

    action.setSender(StringUtil.flatArrayString(selS));

    return err;
  }

  protected String checkValue()
  {
    // The sender check runs only when the parent found no error, so the parent's message wins.
    String err = super.checkValue();
    if (err == null && sender.getSelectedItem() == null)
    {
      err = "customer.optIn.error.noSender";
    }
    return err;
  }

  public void createSender()
  {
    // One row with two columns: index 0 holds the common advisor name and index 1 the common
    // address string.
    String[][] ss = new String[1][2];
    Map<String, Object> svs = modelEnviroment.getAllCaller().getCommonCaller().fetchSharedValues();
    ss[0][0] = ((String)svs.get("CUSTOMER_ADVISOR_COMMON_NAME"));
    ss[0][1] = ((String)svs.get("CUSTOMER_ADVISOR_COMMON_ADDRESS"));
    sender = new JComboBox<String[]>(ss);
    sender.setRenderer(new AbstractListCellRenderer<String[]>()
    {
      @Override
      protected String getStringFromValue(String[] o, Date date)
      {
        return o == null ? " " : o[0] + " - " + o[1];
      }
    });
    // Selecting the only entry and then disabling the box fixes the sender to the common advisor.
    sender.setSelectedIndex(0);
    sender.setEnabled(false);
  }

}

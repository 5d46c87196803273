/*
 * Records an opt-in mail as a customer action, with a mail template and a sender chosen from a
 * combo box. Each sender entry is a two-element array of name and e-mail. It is flattened into the
 * action's sender string on saving and unflattened and matched again on loading. The entries come
 * from the customer's own advisor attributes and from the common advisor in the shared values. A
 * blank first entry forces an explicit choice, which checkValue enforces.
 */
package de.alrevio.peppergis.client.gui.customer.optIn;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerActionModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.type.CustomerActionType;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.ralsarix.util.StringUtil;

public class OptInMailDialog extends AbstractOptInDialog
{

  private static final long   serialVersionUID = 9177239537361872126L;
  /**
   * Read once from the shared value OPTIN_TEMPLATE_MAIL in the constructor and handed out by
   * getTemplate.
   */
  private final String        template;

  public OptInMailDialog(CustomerActionModel action, CustomerModel customer, ModelEnviroment modelEnviroment, Component parent)
  {
    super(action, CustomerActionType.MAIL, customer, modelEnviroment, parent);
    template = ((String)modelEnviroment.getAllCaller().getCommonCaller().fetchSharedValues().get("OPTIN_TEMPLATE_MAIL"));
    createSender();
  }

  @Override
  protected void addOptInPane(JPanel mainComponent)
  {
    mainComponent.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.offer.sender")));
    mainComponent.add(sender);
    mainComponent.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.page.content.title")));
    mainComponent.add(contentButton);
    // The content button stays disabled until a non-blank sender is selected; the listener below
    // re-evaluates this on every selection.
    contentButton.setEnabled(false);
    sender.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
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
      String[] saved = StringUtil.unflatArrayString(action.getSender());
      for (int i = 0; i < sender.getItemCount(); i++)
      {
        // Entries are distinct array objects, so they are matched by content with Arrays.equals;
        // if nothing matches, the selection is left as it was.
        if (Arrays.equals(sender.getItemAt(i), saved))
        {
          sender.setSelectedIndex(i);
          break;
        }
      }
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

  /**
   * Builds one to three entries: the blank entry, then the customer's advisor, then the common
   * advisor. Each advisor is added only when both its name and e-mail are non-blank.
   */
  public void createSender()
  {
    List<String[]> ss = new ArrayList<String[]>();
    Map<String, Object> svs = modelEnviroment.getAllCaller().getCommonCaller().fetchSharedValues();
    AtomicReference<String> an = new AtomicReference<String>();
    AtomicReference<String> ae = new AtomicReference<String>();
    String and = (String)svs.get("CUSTOMER_ADVISOR_NAME_DESCRIPTOR");
    String aed = (String)svs.get("CUSTOMER_ADVISOR_EMAIL_DESCRIPTOR");
    // The lambda cannot assign locals, hence the AtomicReference holders; attribute keys are
    // matched against descriptor names taken from the shared values, and a later match for the
    // same key overwrites an earlier one.
    AttributeUtil.getCurrentAttributes(customer, new Date()).forEach((k, v) -> {
      if (k.getKey().equals(and))
        an.set(v.getStringValue());
      else if (k.getKey().equals(aed))
        ae.set(v.getStringValue());

    });
    if (!StringUtil.isBlank(an.get()) && !StringUtil.isBlank(ae.get()))
      ss.add(new String[] {an.get(), ae.get()});
    // The holders are reused for the common advisor once the customer's pair has been added.
    an.set((String)svs.get("CUSTOMER_ADVISOR_COMMON_NAME"));
    ae.set((String)svs.get("CUSTOMER_ADVISOR_COMMON_EMAIL"));
    if (!StringUtil.isBlank(an.get()) && !StringUtil.isBlank(ae.get()))
      ss.add(new String[] {an.get(), ae.get()});
    // Inserted at index 0, so the combo box starts with the blank entry selected.
    ss.add(0, null);
    sender = new JComboBox<String[]>(ss.toArray(new String[0][]));
    sender.setRenderer(new AbstractListCellRenderer<String[]>()
    {
      @Override
      protected String getStringFromValue(String[] o, Date date)
      {
        // Shows "name - e-mail" for an entry and a single space for the blank one.
        return o == null ? " " : o[0] + " - " + o[1];
      }
    });
  }

}

/*
 * Swing form that edits one delivery round: its name, information text, appearance calendar and
 * set of products. The constructor builds the widgets first, and then fillData copies the current
 * round into them; setDeliveryRound swaps in another round and refills the same widgets. The combo
 * box and checkbox listeners write straight back to whatever round the holder currently contains,
 * then call fireChange. fireChange does nothing here unless a subclass overrides it.
 */
package de.alrevio.peppergis.client.deliveryRound;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.DeliveryProductModel;
import de.alrevio.peppergis.client.model.tour.DeliveryProductModelImpl;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.wage.AppearanceCalendarModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.type.Product;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Holder;

public class DeliveryRoundPane extends JPanel {

  private static final long serialVersionUID = 444597775902551267L;
  /**
   * The round is kept in a holder, and that holder object is what the text field helpers receive,
   * so setDeliveryRound only replaces its element and never the holder itself.
   */
  private Holder<DeliveryRoundModel> deliveryRound;
  private boolean editable;
  private JTextField name;
  private AbstractModelComboBox<AppearanceCalendarModel> acComboBox;
  private JTextArea infoArea;
  /**
   * One checkbox per Product constant, filled in initialize and read by fillData to enable and
   * tick the boxes.
   */
  private Map<Product, JCheckBox> productMap = new HashMap<Product, JCheckBox>();

  public DeliveryRoundPane(DeliveryRoundModel deliveryRound, boolean editable, ModelEnviroment modelEnviroment) {
    super(new SpringLayout());
    this.deliveryRound = new Holder<DeliveryRoundModel>(deliveryRound);
    this.editable = editable;
    this.initialize(modelEnviroment);
    this.fillData();
  }

  // Hook for subclasses, called after the delivery round was changed in this pane.
  protected void fireChange(DeliveryRoundModel deliveryRound) {
  }

  private void initialize(ModelEnviroment modelEnviroment) {
    add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name") + "*"));
    // The label gets a trailing asterisk while the information area below does not.
    name = ClientSwingUtil.createParameterTextField(10, null, editable, "Name", deliveryRound, this);
    add(name);
    add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information")));
    infoArea = ClientSwingUtil.createParameterTextArea(5, 10, null, editable, "Information", deliveryRound, this);
    add(infoArea);
    add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.appearanceCalendar")));
    Collection<AppearanceCalendarModel> acs = modelEnviroment.getAllCaller().getWageCaller()
        .fetchAllAppearanceCalendars();
    add(this.acComboBox = new AbstractModelComboBox<AppearanceCalendarModel>(acs, true) {

      private static final long serialVersionUID = 3841481811793206042L;

      @Override
      protected String getStringRepresentation(AppearanceCalendarModel t) {
        return t == null ? "NULL" : t.getName();
      }
    });
    // With no round loaded the selection is ignored; otherwise it is written to the round
    // immediately, with no separate save step in this pane.
    acComboBox.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        DeliveryRoundModel dr = getDeliveryRound();
        if (dr != null) {
          dr.setAppearanceCalendar(acComboBox.getSelectedItem());
          fireChange(dr);
        }
      }
    });

    add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound.products")));
    Box productBox = Box.createVerticalBox();
    // Products are compared by identity with ==, which holds because the values come from
    // Product.values().
    for (final Product product : Product.values()) {
      JCheckBox checkBox = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessageForEnum(product));
      checkBox.addActionListener(new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
          DeliveryRoundModel dr = getDeliveryRound();
          if (dr == null) {
            return;
          }
          // Looks for an existing product entry of this product on the round, so the checkbox
          // state can be compared with what the round already has.
          DeliveryProductModel found = null;
          for (DeliveryProductModel model : dr.iterableDeliveryProducts()) {
            if (model.getProduct() == product) {
              found = model;
              break;
            }
          }
          // A new product entry is created only when the box was ticked and none exists, and it is
          // linked through setDeliveryRound; unticking removes the entry only if one exists, so
          // repeated clicks never create duplicates.
          if (checkBox.isSelected() && found == null) {
            DeliveryProductModel newModel = new DeliveryProductModelImpl();
            newModel.setProduct(product);
            newModel.setDeliveryRound(dr);
          } else if (!checkBox.isSelected() && found != null) {
            dr.removeDeliveryProduct(found);
          }
          fireChange(dr);
        }
      });
      // fillData sets the enabled state again later, so this only matters until the first fill.
      checkBox.setEnabled(this.editable);
      productBox.add(checkBox);
      this.productMap.put(product, checkBox);
    }
    add(productBox);

    // Eight components were added as label and field pairs, which gives the four rows by two
    // columns here; adding a field without a label would break the grid.
    SpringUtilities.makeCompactGrid(this, 4, 2, 5, 5, 5, 5);
  }

  /**
   * With a null round every control is disabled regardless of the editable flag; otherwise each
   * control follows editable.
   */
  private void fillData() {
    DeliveryRoundModel deliveryRound = this.getDeliveryRound();
    if (deliveryRound == null) {
      name.setEnabled(false);
      acComboBox.setEnabled(false);
      infoArea.setEditable(false);
      for (JCheckBox checkBox : this.productMap.values()) {
        checkBox.setEnabled(false);
      }
    } else {
      name.setEnabled(this.editable);
      acComboBox.setEnabled(this.editable);
      infoArea.setEditable(this.editable);
      for (JCheckBox checkBox : this.productMap.values()) {
        checkBox.setEnabled(this.editable);
      }
      acComboBox.setSelectedItem(deliveryRound.getAppearanceCalendar());
      // Each box is ticked only if the round has a product entry of that product, so boxes for
      // products that were removed elsewhere get cleared.
      for (Product product : this.productMap.keySet()) {
        boolean b = false;
        for (DeliveryProductModel model : deliveryRound.iterableDeliveryProducts()) {
          if (model.getProduct() == product) {
            b = true;
            break;
          }
        }

        this.productMap.get(product).setSelected(b);
      }
    }
    this.repaint(10);
  }

  public DeliveryRoundModel getDeliveryRound() {
    return this.deliveryRound.getElement();
  }

  /**
   * Does not rebuild the widgets, so the calendar list fetched in initialize stays as it was.
   */
  public void setDeliveryRound(DeliveryRoundModel deliveryRound, boolean editable) {
    this.deliveryRound.setElement(deliveryRound);
    this.editable = editable;
    // Switch the nearest enclosing tabbed pane back to its first tab.
    for (Container c = this.getParent(); c != null; c = c.getParent()) {
      if (c instanceof JTabbedPane) {
        ((JTabbedPane) c).setSelectedIndex(0);
        break;
      }
    }
    this.fillData();
  }

  /**
   * Repaints every direct child before the panel itself, so fillData's repaint(10) also refreshes
   * the child components.
   */
  @Override
  public void repaint(long tm) {
    for (Component c : this.getComponents()) {
      c.repaint(tm);
    }
    super.repaint(tm);
  }
}

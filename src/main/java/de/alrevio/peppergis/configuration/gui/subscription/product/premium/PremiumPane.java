/*
 * Abstract edit form for one premium: key, name, description, an integer price in money format,
 * validity dates, and an image with show, set and clear buttons. setValue copies a model into the
 * fields and remembers that model. adaptValuesToModel rejects a key already used by another live
 * premium from getCurrentPremiums, then writes every field back into the remembered model. Image
 * bytes are held in a field during editing and reach the model only on write-back.
 */
package de.alrevio.peppergis.configuration.gui.subscription.product.premium;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.format.DefaultIntegerMoneyFormat;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.subscription.PremiumModel;
import de.alrevio.peppergis.util.ImageUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SpringLayout;
import javax.swing.border.LineBorder;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;

public abstract class PremiumPane extends JPanel implements EditableSubComponent<PremiumModel> {

  private static final long serialVersionUID = 1L;

  private JTextField key;
  private JTextField name;
  private JTextPane description;
  private JFormattedTextField price;
  private CalendarDatePicker validFrom;
  private CalendarDatePicker validTo;

  private JLabel thumbnail;
  /**
   * Image bytes as currently edited. The set and clear actions change only this field, and the
   * model keeps its old image until adaptValuesToModel copies this one in.
   */
  private byte[] imageBinary;

  /**
   * The premium loaded by setValue; it is null after clear, and then adaptValuesToModel writes
   * nothing.
   */
  private PremiumModel model;
  /**
   * Kept so setValue can decide whether the clear action may be enabled.
   */
  private boolean editable = true;
  private Action showImageAction;
  private Action setImageAction;
  private Action clearImageAction;

  public PremiumPane(final ModelEnviroment modelEnviroment) {
    super(new BorderLayout());

    buildLayout(modelEnviroment);
  }

  private void buildLayout(final ModelEnviroment modelEnviroment) {
    key = new JTextField(10);
    name = new JTextField(10);
    description = new JTextPane();
    // The money format makes the field's value an Integer, which adaptValuesToModel casts to.
    price = new JFormattedTextField(new DefaultIntegerMoneyFormat(modelEnviroment));
    validFrom = new CalendarDatePicker();
    validTo = new CalendarDatePicker();

    thumbnail = new JLabel();
    // This preferred size is also the target size when a newly chosen image is scaled for the
    // thumbnail.
    thumbnail.setPreferredSize(new Dimension(200, 200));
    thumbnail.setBorder(new LineBorder(Color.BLACK));

    final JPanel imagePanel = createImagePanel();

    // The three arrays are read index by index as label key, component and top-aligned label, so
    // they must keep the same length and order. Only the tall image and description rows align
    // their labels to the top.
    final String[] messageKeys = { "messages.default.key", "messages.default.name", "messages.default.validFrom",
        "messages.default.validTill", "messages.default.price", "messages.image", "messages.default.description" };
    final Component[] components = { key, name, validFrom, validTo, price, imagePanel, new JScrollPane(description) };
    final boolean[] labelVAlignTop = { false, false, false, false, false, true, true };

    // Only the first element of the returned pair is used, as the form component.
    final Component comp = (Component) SwingUtils.buildBlockPanel(messageKeys, components,
        ModelEnviroment.getMessageResolver(), 5, 5, 5, 5, new WidthUnifier(), new WidthUnifier(), true, labelVAlignTop)
        .getElement1();

    add(comp, BorderLayout.CENTER);
  }

  private JPanel createImagePanel() {
    final JPanel panel = new JPanel(new BorderLayout());
    panel.add(thumbnail, BorderLayout.WEST);

    final JPanel buttonPanel1 = new JPanel(new BorderLayout());
    final JPanel buttonPanel2 = new JPanel(new BorderLayout());
    final JPanel buttonPanel3 = new JPanel(new SpringLayout());

    setImageAction = new AbstractAction("...") {

      private static final long serialVersionUID = 3176192793340025068L;

      @Override
      public void actionPerformed(final ActionEvent e) {
        final File file = ImageUtil.openFileWithChooser(PremiumPane.this);

        // A null file leaves the image and the buttons as they are.
        if (file != null) {
          try {
            imageBinary = IOUtils.toByteArray(new FileInputStream(file));
            showImageAction.setEnabled(true);
            clearImageAction.setEnabled(true);
            // A newly chosen image is scaled to the thumbnail's preferred size, while setValue
            // shows a loaded model's image unscaled.
            thumbnail
                .setIcon(new ImageIcon(ImageUtil.scaleImage(imageBinary, thumbnail.getPreferredSize())));
          } catch (final IOException e1) {
            // unreadable file: the current image is kept
          }
        }
      }
    };

    showImageAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.show", "")) {

      private static final long serialVersionUID = 4269091043616166742L;

      @Override
      public void actionPerformed(final ActionEvent e) {
        try {
          // The bytes are written to a temporary file because ImageUtil.showImage takes a file;
          // deleteOnExit removes the file only when the JVM exits.
          final File file = File.createTempFile("imageDis", ".tmp");
          final FileOutputStream fos = new FileOutputStream(file);
          IOUtils.copy(new ByteArrayInputStream(imageBinary), fos);
          fos.flush();
          fos.close();

          file.deleteOnExit();

          ImageUtil.showImage(file);
        } catch (final IOException e1) {
          // the image is simply not shown
        }
      }
    };

    clearImageAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear")) {

      private static final long serialVersionUID = -8989476283593795203L;

      @Override
      public void actionPerformed(final ActionEvent e) {
        // Null here and an empty array from the model both mean there is no image.
        imageBinary = null;
        thumbnail.setIcon(null);
        showImageAction.setEnabled(false);
      }
    };

    // There is nothing to show or clear until an image is chosen or loaded.
    showImageAction.setEnabled(false);
    clearImageAction.setEnabled(false);

    buttonPanel3.add(new JButton(showImageAction));
    buttonPanel3.add(new JButton(setImageAction));
    buttonPanel3.add(new JButton(clearImageAction));
    SpringUtilities.makeCompactGrid(buttonPanel3, 1, 3, 5, 5, 5, 5);

    buttonPanel2.add(buttonPanel3, BorderLayout.WEST);
    buttonPanel1.add(buttonPanel2, BorderLayout.SOUTH);
    panel.add(buttonPanel1, BorderLayout.CENTER);

    return panel;
  }

  @Override
  public void setEditable(final boolean b) {
    this.editable = b;
    key.setEditable(b);
    name.setEditable(b);
    description.setEditable(b);
    price.setEditable(b);
    validFrom.setEditable(b);
    validTo.setEditable(b);

    // Clearing needs both editing rights and a non-empty image. The show action is left alone,
    // because viewing the image changes nothing.
    clearImageAction.setEnabled(b && imageBinary != null && imageBinary.length > 0);
    setImageAction.setEnabled(b);
  }

  @Override
  public void clear() {
    // Dropping the model makes any later adaptValuesToModel do nothing until setValue loads
    // another premium.
    this.model = null;
    key.setText("");
    name.setText("");
    description.setText("");
    price.setValue(null);
    validFrom.setValue(null);
    validTo.setValue(null);
    thumbnail.setIcon(null);

    clearImageAction.setEnabled(false);
    showImageAction.setEnabled(false);

    imageBinary = null;
  }

  @Override
  public void setValue(final PremiumModel t) {
    if (t == null) {
      clear();
    } else {
      this.model = t;

      key.setText(model.getKey());
      name.setText(model.getName());
      description.setText(model.getDescription());

      final Integer modelPrice = model.getPrice();
      price.setValue(modelPrice);
      validFrom.setValue(model.getValidFrom());
      validTo.setValue(model.getValidTo());
      imageBinary = model.getImageValue();

      Icon icon = null;
      // Null or zero-length bytes show no icon and disable show and clear; clear also needs the
      // form to be editable.
      if (imageBinary != null && imageBinary.length > 0) {
        icon = new ImageIcon(imageBinary);
      }
      thumbnail.setIcon(icon);
      clearImageAction.setEnabled(editable && icon != null);
      showImageAction.setEnabled(icon != null);
    }
  }

  @Override
  public void adaptValuesToModel(final PremiumModel t) throws UpdateFailedException {
    // Nothing is written when no model is loaded or the given premium is deleted. The values go to
    // the loaded model, not to the parameter.
    if (model != null && !t.isDeleted()) {
      // Null text becomes empty and is then trimmed, so " P1 " is stored as "P1".
      final String enteredKey = StringUtil.nullToEmpty(key.getText()).trim();
      final Collection<PremiumModel> premiums = getCurrentPremiums();
      for (final PremiumModel premium : premiums) {
        // Every live premium other than the loaded one is compared by exact, case-sensitive key. A
        // match throws before any field is written, so the model stays unchanged. Example: the
        // loaded premium has key A and another has B; entering B fails, keeping A passes.
        if (!premium.isDeleted() && !new EqualsBuilder().append(model, premium).isEquals()
            && new EqualsBuilder().append(enteredKey, premium.getKey()).isEquals()) {
          throw new UpdateFailedException(ModelEnviroment.getMessageResolver().resolveMessage(
              "errors.keyExists", enteredKey));
        }
      }

      model.setKey(enteredKey);
      model.setName(StringUtil.nullToEmpty(name.getText()));
      model.setDescription(StringUtil.nullToEmpty(description.getText()));
      final Integer priceValue = (Integer) price.getValue();
      model.setPrice(priceValue);
      model.setValidFrom(validFrom.getValue());
      model.setValidTo(validTo.getValue());
      model.setImageValue(imageBinary);
    }
  }

  /**
   * Supplies the premiums the entered key is checked against.
   */
  protected abstract Collection<PremiumModel> getCurrentPremiums();

  @Override
  public boolean isEditable() {
    return editable;
  }
}

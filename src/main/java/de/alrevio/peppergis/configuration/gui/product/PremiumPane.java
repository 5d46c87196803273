/*
 * Lists premiums on the left and edits the selected one on the right: key, name, description,
 * price, validity dates and an image. Selecting an entry stores it in the model field, and
 * refreshPane copies its values into the form; adaptValuesToModel writes the form back, and add
 * and remove create or delete premiums through that same field. keySet mirrors the keys in the
 * list so that duplicates can be rejected. imageBinary holds the bytes of the image being shown,
 * whether it came from the model or from a picked file.
 */
package de.alrevio.peppergis.configuration.gui.product;

import de.alrevio.peppergis.client.gui.common.CalendarSelectionDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.subscription.PremiumModel;
import de.alrevio.peppergis.client.model.subscription.PremiumModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductHistoryModel;
import de.alrevio.peppergis.dto.subscription.PremiumSearchDto;
import de.alrevio.peppergis.util.ImageUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;

public class PremiumPane extends JSplitPane implements ListingPane {

	private static final long serialVersionUID = 1L;

	/**
	 * Type codes passed to ValidityDateMouseAdapter and checkDate to tell the start date field
	 * from the end date field.
	 */
	private static final byte startValue = 1;
	private static final byte endValue = 2;

	private ModelEnviroment modelEnvironment;

	/**
	 * Keys of the listed premiums, used to reject duplicate keys and to find a free generated key;
	 * null keys are stored as empty strings.
	 */
	private TreeSet<String> keySet;

	private JTextField key;

	private JTextField name;

	private JTextPane description;

	private JFormattedTextField price;

	private JFormattedTextField validFrom;

	private JFormattedTextField validTo;

	private JList<PremiumModel> premiumList;

	private DefaultListModel<PremiumModel> premiumListModel;

	private JLabel imageName;

	private JButton thumbnail;

	/**
	 * Bytes of the image behind the thumbnail, or null when there is none; adaptValuesToModel
	 * copies it into the model.
	 */
	private byte[] imageBinary;

	/**
	 * Premium being edited, or null for an empty form; it is set by list selection, add and
	 * remove.
	 */
	private PremiumModel model;

	public PremiumPane(ModelEnviroment modelEnvironment) {
		super();
		this.modelEnvironment = modelEnvironment;
		// keySet must exist before buildLayout runs, because buildLayout fills it while loading
		// the premiums.
		keySet = new TreeSet<String>();
		buildLayout();
	}

	private void buildLayout() {

		JPanel rightPane = new JPanel(null);

		GroupLayout layout = new GroupLayout(rightPane);
		rightPane.setLayout(layout);
		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);

		MessageResolver res = ModelEnviroment.getMessageResolver();

		key = new JTextField(10);
		name = new JTextField(10);
		description = new JTextPane();

		NumberFormatter currencyFormatter = new NumberFormatter(NumberFormat.getCurrencyInstance());
		// Currency formatting applies for the default and display states, while a plain
		// DecimalFormat applies during editing, so a price can be typed without a currency symbol.
		price = new JFormattedTextField(new DefaultFormatterFactory(currencyFormatter, currencyFormatter,
				new NumberFormatter(new DecimalFormat())));

		validFrom = new JFormattedTextField(new SimpleDateFormat(FormUtil.DATEFORMAT));
		// A click opens a calendar dialog; the byte tells the adapter which bound this field
		// holds.
		validFrom.addMouseListener(new ValidityDateMouseAdapter(validFrom, startValue));
		validFrom.setColumns(7);

		validTo = new JFormattedTextField(new SimpleDateFormat(FormUtil.DATEFORMAT));
		validTo.addMouseListener(new ValidityDateMouseAdapter(validTo, endValue));
		validTo.setColumns(7);

		premiumList = new JList<PremiumModel>(premiumListModel = new DefaultListModel<PremiumModel>());
		premiumList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Shows each premium by its key rather than by its toString text.
		premiumList.setCellRenderer(new DefaultListCellRenderer() {

			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (value instanceof PremiumModel && comp instanceof JLabel) {
					((JLabel) comp).setText(((PremiumModel) value).getKey());
				}
				return comp;
			}

		});
		// Every selection change, including clearing the selection, replaces model and reloads the
		// form; edits to the previous premium are not written back here.
		premiumList.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				model = premiumList.getSelectedValue();
				refreshPane();
			}

		});
		premiumList.setPreferredSize(FormUtil.SIZEOFLISTANDTREE);

		// Fills the list from a fetch with a blank search object and records each key in keySet.
		for (PremiumModel premium : modelEnvironment.getAllCaller().getSubscriptionCaller()
				.fetchPremiums(new PremiumSearchDto())) {
			premiumListModel.addElement(premium);
			keySet.add(StringUtil.nullToEmpty(premium.getKey()));
		}

		imageName = new JLabel();
		thumbnail = new JButton();

		// Writes the held bytes to a temp file that is deleted at JVM exit and opens it with
		// ImageUtil; a write failure shows a warning, and without an image nothing happens.
		thumbnail.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (imageBinary != null) {
					try {
						File file = File.createTempFile("imageDis", ".tmp");
						FileOutputStream fos = new FileOutputStream(file);
						IOUtils.copy(new ByteArrayInputStream(imageBinary), fos);
						fos.flush();
						fos.close();
						file.deleteOnExit();
						ImageUtil.showImage(file);
					} catch (IOException ex) {
						JOptionPane.showMessageDialog(
								SwingUtils.findWindowOrInternalFrameParent(PremiumPane.this).getParent(),
								ModelEnviroment.getMessageResolver().resolveMessage("messages.image.notReadable"),
								ModelEnviroment.getMessageResolver().resolveMessage("messages.default.warning"),
								JOptionPane.WARNING_MESSAGE);
					}
				}
			}
		});

		// Deferred to the event thread, after construction, because displayThumbnail scales to the
		// button's current size, which is zero before the button has been laid out.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				displayThumbnail(PremiumPane.class.getResourceAsStream("/images/pepper.png"));
			}
		});

		JButton browse = new JButton(res.resolveMessage("messages.default.browse"));
		browse.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser();
				fc.addChoosableFileFilter(new FileFilter() {

					@Override
					public String getDescription() {
						return "*.tif, *.tiff, *.gif, *.jpg, *.jpeg, *.png";
					}

					@Override
					public boolean accept(File f) {
						String ext = null;
						String s = f.getName();
						int i = s.lastIndexOf('.');

						if (i > 0 && i < s.length() - 1) {
							ext = s.substring(i + 1).toLowerCase();
						}
						return f.isDirectory()
								|| (ext != null && (ext.equals("tiff") || ext.equals("tif") || ext.equals("gif")
										|| ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png")));
					}
				});
				fc.setAcceptAllFileFilterUsed(false);

				// The accessory shows a small thumbnail of the file currently selected in the
				// chooser.
				fc.setAccessory(new Preview(fc));
				int returnVal = fc.showOpenDialog(PremiumPane.this);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = fc.getSelectedFile();

					if (file != null) {
						try {
							// The file is opened twice, once for imageBinary and once for the
							// thumbnail, because each read consumes its stream; the file name
							// appears only if both reads succeed.
							imageBinary = IOUtils.toByteArray(new FileInputStream(file));
							displayThumbnail(new FileInputStream(file));
							imageName.setText(file.getName());
						} catch (IOException e1) {
						}
					}
				}
			}

		});
		JScrollPane descriptionScrollPane = new JScrollPane(description);
		JLabel keyLabel = new JLabel(res.resolveMessage("messages.default.key"));
		JLabel nameLabel = new JLabel(res.resolveMessage("messages.default.name"));
		JLabel descriptionLabel = new JLabel(res.resolveMessage("messages.default.description"));
		JLabel validFromLabel = new JLabel(res.resolveMessage("messages.default.validFrom"));
		JLabel validToLabel = new JLabel(res.resolveMessage("messages.default.validTill"));
		JLabel priceLabel = new JLabel(res.resolveMessage("messages.default.price"));
		int pref = GroupLayout.PREFERRED_SIZE;
		// Horizontally, the label column sits beside the field column, and the thumbnail (at least
		// 100 wide) and the description span the full width below them.
		layout.setHorizontalGroup(layout
				.createSequentialGroup()
				.addGroup(
						layout.createParallelGroup()
								.addGroup(
										layout.createSequentialGroup()
												.addGroup(
														layout.createParallelGroup().addComponent(keyLabel)
																.addComponent(nameLabel).addComponent(validFromLabel)
																.addComponent(validToLabel).addComponent(priceLabel)
																.addComponent(imageName))
												.addGroup(
														layout.createParallelGroup().addComponent(key).addComponent(name)
																.addComponent(validFrom).addComponent(validTo)
																.addComponent(price).addComponent(browse)))
								.addComponent(thumbnail, 100, 100, Integer.MAX_VALUE).addComponent(descriptionLabel)
								.addComponent(descriptionScrollPane)));

		// Vertically, each label shares a row with its field at preferred height, and the
		// thumbnail and description stack underneath.
		layout.setVerticalGroup(layout
				.createParallelGroup()
				.addGroup(
						layout.createSequentialGroup()
								.addGroup(layout.createParallelGroup().addComponent(keyLabel)
										.addComponent(key, pref, pref, pref))
								.addGroup(layout.createParallelGroup().addComponent(nameLabel)
										.addComponent(name, pref, pref, pref))
								.addGroup(
										layout.createParallelGroup().addComponent(validFromLabel)
												.addComponent(validFrom, pref, pref, pref))
								.addGroup(
										layout.createParallelGroup().addComponent(validToLabel)
												.addComponent(validTo, pref, pref, pref))
								.addGroup(layout.createParallelGroup().addComponent(priceLabel)
										.addComponent(price, pref, pref, pref))
								.addGroup(layout.createParallelGroup().addComponent(imageName).addComponent(browse))
								.addComponent(thumbnail, 100, 100, Integer.MAX_VALUE)
								.addComponent(descriptionLabel).addComponent(descriptionScrollPane)));

		this.setLeftComponent(new JScrollPane(premiumList));
		this.setRightComponent(rightPane);

	}

	private void displayThumbnail(InputStream inputStream) {
		displayThumbnail(inputStream, thumbnail);
	}

	/**
	 * Fits the image into the given button while keeping its aspect ratio; an image that already
	 * fits is shown unscaled, and a null stream clears the icon.
	 */
	private void displayThumbnail(InputStream inputStream, JButton thumbnail) {
		if (inputStream != null) {

			try {
				ImageInputStream iis = ImageIO.createImageInputStream(inputStream);
				BufferedImage image = ImageIO.read(iis);
				int tHeight = thumbnail.getHeight();
				int tWidth = thumbnail.getWidth();
				Image imToDis;
				if (image.getHeight() <= tHeight && image.getWidth() <= tWidth) {
					imToDis = image;
				} else {
					// Taking the larger ratio makes both sides fit; for example, a 400x200 image
					// in a 100x50 button gives max(4, 4) = 4, so it is scaled to 100x50.
					double scaleFactor = Math.max((double) image.getHeight() / (double) tHeight,
							(double) image.getWidth() / (double) tWidth);
					int heightScaled = (int) (image.getHeight() / scaleFactor);
					int widthScaled = (int) (image.getWidth() / scaleFactor);
					imToDis = image.getScaledInstance(widthScaled, heightScaled, Image.SCALE_DEFAULT);
				}

				ImageIcon imageIcon = new ImageIcon(imToDis);
				thumbnail.setIcon(imageIcon);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			thumbnail.setIcon(null);
		}
	}

	/**
	 * Follows the chooser's property changes; a new selected file is previewed, and any other
	 * property change clears the preview.
	 */
	private class Preview extends JButton implements PropertyChangeListener {

		private static final long serialVersionUID = 1L;

		public Preview(JFileChooser fc) {
			setPreferredSize(new Dimension(100, 50));
			fc.addPropertyChangeListener(this);
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			String prop = evt.getPropertyName();
			FileInputStream fileInputStream;
			if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
				File file = (File) evt.getNewValue();
				try {
					fileInputStream = file == null ? null : new FileInputStream(file);
				} catch (FileNotFoundException e) {
					fileInputStream = null;
				}
			} else {
				fileInputStream = null;
			}
			displayThumbnail(fileInputStream, this);
		}

	}

	/**
	 * Opens a calendar for one of the two validity fields and writes the picked date only if it
	 * passes checkDate.
	 */
	private class ValidityDateMouseAdapter extends MouseAdapter {

		private JFormattedTextField dateField;

		private byte type;

		public ValidityDateMouseAdapter(JFormattedTextField dateField, byte type) {
			this.dateField = dateField;
			this.type = type;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			super.mouseClicked(e);
			Date validFromDate = (Date) validFrom.getValue();
			Date now = new Date();
			Date initialDate;
			// An end date calendar opens at the start date when that date lies in the future, and
			// otherwise at today.
			if (type == endValue && validFromDate != null && now.before(validFromDate)) {
				initialDate = validFromDate;
			} else {
				initialDate = now;
			}
			CalendarSelectionDialog calendarSelectionDialog = new CalendarSelectionDialog(initialDate,
					SwingUtils.findWindowOrInternalFrameParent(PremiumPane.this), Dialog.ModalityType.APPLICATION_MODAL,
					now, null) {

				private static final long serialVersionUID = 1L;

				@Override
				protected boolean close() {
					Date currentDay = getCurrentDay();
					if (type == startValue) {
						currentDay = TimeUtil.getStartOfDay(currentDay);
					} else if (type == endValue) {
						currentDay = TimeUtil.getEndOfDay(currentDay);
					}
					boolean dateChecksOut = checkDate(this, currentDay, type);
					if (dateChecksOut) {
						dateField.setValue(currentDay);
					}
					return dateChecksOut;
				}

				@Override
				protected Action[] getAdditionalActions() {
					Action[] actions = super.getAdditionalActions();
					Action[] nActions = new Action[actions.length + 1];
					System.arraycopy(actions, 0, nActions, 0, actions.length);
					nActions[actions.length] = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
							"buttons.clear")) {

						private static final long serialVersionUID = 5613579071572272874L;

						@Override
						public void actionPerformed(ActionEvent e) {
							dateField.setValue(null);
							dispose();
						}
					};
					return nActions;
				}
			};
			calendarSelectionDialog.setVisible(true);
		}

	}

	/**
	 * Rejects an end date before the start date, or a start date after the end date, and shows an
	 * error dialog; a missing opposite bound or equal dates pass.
	 */
	private boolean checkDate(Component parent, Date date, byte type) {
		Date start = (Date) validFrom.getValue();
		Date end = (Date) validTo.getValue();
		if ((type == endValue && start != null && date.before(start)) || (type == startValue && end != null && date.after(end))) {
			JOptionPane.showMessageDialog(
					SwingUtils.findWindowOrInternalFrameParent(parent),
					ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.subscription.error.endDateBeforeStartDate"),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	public PremiumModel getselectedModel() {
		return premiumList == null ? null : premiumList.getSelectedValue();
	}

	/**
	 * Loads model into the form; with no model, every field and the image are cleared.
	 */
	private void refreshPane() {
		if (model != null) {
			key.setText(model.getKey());
			name.setText(model.getName());
			description.setText(model.getDescription());
			Integer modelPrice = model.getPrice();
			// Prices are held in cents, so 1999 is shown as 19.99.
			price.setValue(modelPrice == null ? null : (double) modelPrice / 100.0);
			validFrom.setValue(model.getValidFrom());
			validTo.setValue(model.getValidTo());
			byte[] imageValue = model.getImageValue();
			if (imageValue != null) {
				try {
					// Keeps its own copy of the model's image bytes in imageBinary, so an
					// unchanged image is written back by adaptValuesToModel.
					imageBinary = IOUtils.toByteArray(new ByteArrayInputStream(imageValue));
				} catch (IOException e) {
					e.printStackTrace();
				}
				displayThumbnail(new ByteArrayInputStream(imageValue));
			} else {
				imageBinary = null;
				displayThumbnail(null);
			}
		} else {
			key.setText("");
			name.setText("");
			description.setText("");
			price.setValue(null);
			validFrom.setValue(null);
			validTo.setValue(null);
			imageBinary = null;
			displayThumbnail(null);
		}
		// The image label is always reset to the generic text, even after loading an image.
		imageName.setText(ModelEnviroment.getMessageResolver().resolveMessage("messages.image"));
	}

	/**
	 * Copies the form into model and returns true; it returns false when no premium is being
	 * edited or when the changed key is already taken.
	 */
	public boolean adaptValuesToModel() {
		if (model != null) {
			// The key is trimmed, and null is treated as empty, so " P1 " and "P1" count as the
			// same key.
			String enteredKey = StringUtil.nullToEmpty(key.getText()).trim();
			String oldKey = StringUtil.nullToEmpty(model.getKey());
			if (!new EqualsBuilder().append(oldKey, enteredKey).isEquals()) {
				if (keySet.contains(enteredKey)) {
					JOptionPane.showMessageDialog(
							SwingUtils.findWindowOrInternalFrameParent(this),
							ModelEnviroment.getMessageResolver().resolveMessage("errors.keyExists", enteredKey),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
				// keySet is updated in step with the model, so the old key becomes free for reuse.
				model.setKey(enteredKey);
				keySet.remove(oldKey);
				keySet.add(enteredKey);
			}
			// Empty names and descriptions are stored as null.
			model.setName(StringUtil.emptyToNull(name.getText()));

			model.setDescription(StringUtil.emptyToNull(description.getText()));

			Object priceValue = price.getValue();
			// Converts to cents, rounded to the nearest cent. For example, 0.29 becomes 29.
			model.setPrice(priceValue == null ? null : (int) Math.round(((Number) priceValue).doubleValue() * 100.0));

			model.setValidFrom((Date) validFrom.getValue());

			model.setValidTo((Date) validTo.getValue());

			// The image is replaced when the model has none, or when imageBinary is non-null and
			// its hashCode differs from the stored array's.
			if (model.getImageValue() == null
					|| (imageBinary != null && model.getImageValue().hashCode() != imageBinary.hashCode())) {
				model.setImageValue(imageBinary);
			}
			return true;
		}
		return false;
	}

	@Override
	public void add() {
		model = new PremiumModelImpl();
		if (StringUtil.isBlank(key.getText())) {
			int i = 0;
			String prefix = "P";
			String name = prefix + i;
			while (keySet.contains(name)) {
				name = prefix + ++i;
			}
			key.setText(name);
		}
		if (adaptValuesToModel()) {
			// The new premium is appended but not selected, so getselectedModel still returns the
			// previous selection.
			premiumListModel.addElement(model);
		} else {
			// A rejected key deletes the new premium and returns model to the list selection.
			model.delete();
			model = premiumList.getSelectedValue();
		}
	}

	@Override
	public void remove() {
		if (model != null) {
			// Histories are copied first so that they are detached without changing the collection
			// being iterated.
			LinkedList<SubscriptionProductHistoryModel> histories = new LinkedList<SubscriptionProductHistoryModel>();
			for (SubscriptionProductHistoryModel productHistory : model.iterableProductHistories()) {
				histories.add(productHistory);
			}
			for (SubscriptionProductHistoryModel productHistory : histories) {
				productHistory.setPremium(null);
			}
			keySet.remove(model.getKey());
			model.delete();
			premiumListModel.removeElement(model);
			// model is set to null after the list removal, so the form is cleared whatever
			// selection the list moves to.
			model = null;
			refreshPane();
		}
	}

	/**
	 * Selects the premium in the list and scrolls to it; the selection listener then loads it into
	 * the form.
	 */
	public void setModel(PremiumModel model) {
		premiumList.setSelectedValue(model, true);
	}

}

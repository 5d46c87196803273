/*
 * Builds a scrollable Swing panel that shows one row per service value descriptor of a stop's
 * service: a read-only name field on the left and a widget chosen by the descriptor's value type
 * on the right. createServiceValuesPanel fetches the descriptors, loadServiceValues stacks the
 * rows in a panel without a layout manager, and loadServiceValue picks the widget for each row.
 * Edits reach the stop model through listener and action objects (StaticComboBoxListener,
 * ServiceValueCheckboxAction, ServiceValueListener, dialog OK actions) bound to the stop model and
 * value model. The inner row panel is kept in a field so getServiceValuePanel can return it after
 * a build.
 */
package de.alrevio.peppergis.tourmanager.handler.action.stop;

import de.alrevio.peppergis.client.gui.attribute.MultipleChoiceListPane;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.PdfUtil;
import de.alrevio.peppergis.client.util.ServiceModelUtil;
import de.alrevio.peppergis.tourmanager.gui.stop.ServiceChoiceValueRenderer;
import de.alrevio.peppergis.tourmanager.handler.action.service.ServiceValueCheckboxAction;
import de.alrevio.peppergis.tourmanager.listener.stop.ServiceValueListener;
import de.alrevio.peppergis.tourmanager.listener.stop.StaticComboBoxListener;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.util.ImageUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.commons.io.IOUtils;
import org.ralsarix.util.datatypes.Holder;

/**
 * All rows share one coordinate scheme: names at x 5 with width 195, value widgets at x 205 with
 * width 250, each row 35 pixels tall.
 */
public class UpdateServiceValueAction {

	/**
	 * Stop whose service descriptors and values are shown; passed to every listener and action so
	 * edits land on this stop.
	 */
	private StopModel stopModel;
	/**
	 * Inner panel of the most recent build, replaced on each loadServiceValues call.
	 */
	private JPanel serviceValuePanel;

	public UpdateServiceValueAction(StopModel stopModel) {
		this.stopModel = stopModel;
	}

	/**
	 * Returns null instead of a panel when reading the descriptors throws NullPointerException,
	 * for example when the stop has no service, so callers must handle a null result.
	 */
	public JPanel createServiceValuesPanel(boolean editable) {
		Iterator<ServiceValueDescriptorModel> serviceValueDescriptorIterator;

		try {
			serviceValueDescriptorIterator = stopModel.getService()
					.iterateServiceValueDescriptors();
		} catch (NullPointerException e) {
			return null;
		}

		JScrollPane serviceValuesPanel = loadServiceValues(
				serviceValueDescriptorIterator, editable);

		// Sets the scroll step to 10 pixels per unit; rows are 35 pixels apart, so one row takes
		// several steps.
		serviceValuesPanel.getVerticalScrollBar().setUnitIncrement(10);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(serviceValuesPanel, BorderLayout.CENTER);
		// These fixed bounds take effect only when the parent container places children
		// absolutely.
		panel.setBounds(105, 145, 475, 340);
		return panel;
	}

	private JScrollPane loadServiceValues(
			Iterator<ServiceValueDescriptorModel> serviceValueDescriptorIterator,
			boolean editable) {
		// Null layout: every child is placed by setBounds, and the preferred size set in
		// loadServiceValue is what lets the scroll pane know how far to scroll.
		serviceValuePanel = new JPanel(null);
		// Row index starts at 1 because loadServiceValue computes the row's y offset from index -
		// 1.
		int index = 1;

		// Mutable counters shared across all rows of one build, so image and PDF buttons are
		// numbered in order of appearance rather than by row.
		Holder<Integer> imageCount = new Holder<Integer>(0);
		Holder<Integer> pdfCount = new Holder<Integer>(0);

		while (serviceValueDescriptorIterator.hasNext()) {
			loadServiceValue(serviceValueDescriptorIterator.next(),
					serviceValuePanel, index++, editable, imageCount, pdfCount);
		}

		return new JScrollPane(serviceValuePanel);
	}

	private void loadServiceValue(
			ServiceValueDescriptorModel serviceValueDescriptorModel,
			JPanel panel, int index, boolean editable,
			Holder<Integer> imageCount, Holder<Integer> pdfCount) {
		// Row y offset: index 1 gives 5, index 2 gives 40, index 3 gives 75, leaving a 10-pixel
		// gap below each 25-pixel widget.
		int leftY = (index - 1) * 35 + 5;

		JTextField valueDescriptorNameLabel = new JTextField(ServiceModelUtil
				.adapteWidthOfField(serviceValueDescriptorModel.getName(), 195));
		valueDescriptorNameLabel.setBounds(5, leftY, 195, 25);
		valueDescriptorNameLabel.setEditable(false);
		valueDescriptorNameLabel.setBorder(BorderFactory.createEmptyBorder());

		panel.add(valueDescriptorNameLabel);

		// May be null when the stop has no value for this descriptor; each add method below
		// handles that case itself.
		ServiceValueModel serviceValueModel = ServiceModelUtil
				.getServiceValueModel(stopModel, serviceValueDescriptorModel);

		AttributeValueType serviceValueType = serviceValueDescriptorModel
				.getServiceValueType();

		// Boolean and static-choice rows get their own widgets only when the descriptor is
		// editable; otherwise they fall through to the final else and are shown as a read-only
		// text field. Other types ignore the descriptor's editability here.
		if (serviceValueType == AttributeValueType.BOOLEAN
				&& serviceValueDescriptorModel.getEditable()) {
			addServiceValueCheckBox(panel, leftY, serviceValueModel,
					serviceValueDescriptorModel, editable);
		} else if (serviceValueType == AttributeValueType.STATIC_CHOICE
				&& serviceValueDescriptorModel.getEditable()) {
			// STATUS and SUB_STATUS combo boxes stay editable even when the whole panel was
			// requested read-only.
			boolean b = editable || serviceValueDescriptorModel.getKey().equals("STATUS") || serviceValueDescriptorModel.getKey().equals("SUB_STATUS");
			addServiceValueComboBox(panel, leftY, serviceValueModel,
					serviceValueDescriptorModel, b);
		} else if (serviceValueType == AttributeValueType.MULTIPLE_LIST_CHOICE) {
			addServiceValueMultipleListChoicePanel(panel, leftY,
					serviceValueModel, serviceValueDescriptorModel, editable);
		} else if (serviceValueType == AttributeValueType.MULTI_INTEGER) {
			addServiceValueMultiIntegerPane(panel, leftY, serviceValueModel,
					serviceValueDescriptorModel, editable);
		} else if (serviceValueType == AttributeValueType.DATE) {
			addServiceValueDate(panel, leftY, serviceValueModel,
					serviceValueDescriptorModel, editable);
		} else if (serviceValueType == AttributeValueType.IMAGE) {
			// The counter advances for every image row, including empty ones, so with rows image,
			// pdf, image the buttons read Image 1, PDF 1, Image 2.
			int imageIndex = imageCount.getElement() + 1;
			addServiceValueImage(panel, leftY, serviceValueModel,
					serviceValueDescriptorModel, editable, index, imageIndex);
			imageCount.setElement(imageIndex);
		} else if (serviceValueType == AttributeValueType.PDF_DOWN) {
			int pdfIndex = pdfCount.getElement() + 1;
			addServiceValuePdf(panel, leftY, serviceValueModel,
					serviceValueDescriptorModel, editable, index, pdfIndex);
			pdfCount.setElement(pdfIndex);
		} else if (serviceValueType == AttributeValueType.TIME) {
			addServiceValueTime(panel, leftY, serviceValueModel,
					serviceValueDescriptorModel, editable);
		} else {
			addServiceValueTextField(panel, leftY, serviceValueModel,
					serviceValueDescriptorModel, editable);
		}

		// Called on every row, so the last row fixes the height: three rows give 75 + 35 = 110
		// pixels, which the scroll pane needs because the null layout computes no size.
		panel.setPreferredSize(new Dimension(455, leftY + 35));
	}

	private void addServiceValueTime(JPanel panel, int leftY,
			ServiceValueModel serviceValueModel,
			ServiceValueDescriptorModel serviceValueDescriptorModel,
			boolean editable) {
		JFormattedTextField timeField = new JFormattedTextField(
				new FormUtil.TimeFormat());
		// An absent value model leaves the field empty; the integer value is rendered through
		// FormUtil.TimeFormat.
		timeField
				.setValue(serviceValueModel == null ? null : serviceValueModel
						.getIntegerValue());
		timeField.setEditable(editable);
		timeField.setBounds(205, leftY, 250, 25);
		panel.add(timeField);
	}

	private void addServiceValueMultiIntegerPane(JPanel panel, int leftY,
			ServiceValueModel serviceValueModel,
			ServiceValueDescriptorModel serviceValueDescriptorModel,
			boolean editable) {
		// The editable flag is not passed on; the multi-integer panel gets the stop, value,
		// descriptor and row offset instead.
		StopMultiIntegerPanel stopMultiIntegerPanel = new StopMultiIntegerPanel(
				serviceValueModel, serviceValueDescriptorModel,
				stopModel, leftY);
		stopMultiIntegerPanel.setBounds(205, leftY, 250, 25);
		panel.add(stopMultiIntegerPanel);
	}

	private void addServiceValuePdf(
			JPanel panel,
			int leftY,
			final ServiceValueModel serviceValueModel,
			final ServiceValueDescriptorModel serviceValueDescriptorModel,
			boolean editable, int index, int pdfIndex) {
		byte[] b = serviceValueModel == null ? null : serviceValueModel
				.getPdfValue();

		// True when no PDF bytes exist; then the button shows "..." and is disabled, so
		// actionPerformed runs only with a non-null model and bytes present at build time.
		boolean isPdfSet = b == null || b.length == 0;

		AbstractAction action = new AbstractAction(
				isPdfSet ? "..." : ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.pdf")
						+ " " + pdfIndex) {

			private static final long serialVersionUID = 5197811532313305803L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Bytes are read again at click time, so a PDF stored after the panel was built is
				// the one shown.
				byte[] b = serviceValueModel.getPdfValue();

				try {
					PdfUtil.showPdf(new ByteArrayInputStream(b));
				} catch (Exception ex) {
					// Any exception from showing the PDF ends in a warning dialog rather than
					// propagating to the event thread.
					JOptionPane.showMessageDialog(SwingUtils
							.findWindowOrInternalFrameParent(panel),
							ModelEnviroment.getMessageResolver()
									.resolveMessage("messages.pdf.notReadable"),
							ModelEnviroment.getMessageResolver()
									.resolveMessage("messages.default.warning"),
							JOptionPane.WARNING_MESSAGE);
				}
			}
		};

		if (isPdfSet) {
			action.setEnabled(false);
		}

		JButton button = new JButton(action);
		button.setBounds(205, leftY, 250, 25);

		panel.add(button);
	}

	private void addServiceValueImage(
			JPanel panel,
			int leftY,
			final ServiceValueModel serviceValueModel,
			final ServiceValueDescriptorModel serviceValueDescriptorModel,
			boolean editable, int index, int imageIndex) {
		byte[] b = serviceValueModel == null ? null : serviceValueModel
				.getImageValue();

		// Same rule as for PDFs: no image bytes means a disabled "..." button.
		boolean isImageSet = b == null || b.length == 0;

		AbstractAction action = new AbstractAction(
				isImageSet ? "..." : ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.image")
						+ " " + imageIndex) {

			private static final long serialVersionUID = 5197811532313305803L;

			@Override
			public void actionPerformed(ActionEvent e) {
				byte[] b = serviceValueModel.getImageValue();

				// Guards again at click time because the model's image may have been cleared since
				// the button was built.
				if (b != null && b.length > 0) {
					try {
						ImageInputStream iis = ImageIO
								.createImageInputStream(new ByteArrayInputStream(
										b));

						Iterator<ImageReader> imageReaders = ImageIO
								.getImageReaders(iis);

						// Falls back to the jpg extension when no ImageIO reader recognizes the
						// bytes; otherwise the reader's format name becomes the temp file suffix.
						String ext = "jpg";

						if (imageReaders.hasNext()) {
							ImageReader reader = imageReaders.next();
							ext = reader.getFormatName();
						}

						File file = File.createTempFile("service", "." + ext);

						FileOutputStream fos = new FileOutputStream(file);

						IOUtils.copy(new ByteArrayInputStream(b), fos);

						fos.flush();
						fos.close();

						// The temp file must outlive this handler because the viewer opens it by
						// path; it is removed only when the JVM exits.
						file.deleteOnExit();

						ImageUtil.showImage(file);
					} catch (IOException ex) {
						JOptionPane.showMessageDialog(SwingUtils
								.findWindowOrInternalFrameParent(panel),
								ModelEnviroment.getMessageResolver()
										.resolveMessage(
												"messages.image.notReadable"),
								ModelEnviroment.getMessageResolver()
										.resolveMessage(
												"messages.default.warning"),
								JOptionPane.WARNING_MESSAGE);
					}
				}
			}
		};

		if (isImageSet) {
			action.setEnabled(false);
		}

		JButton button = new JButton(action);
		button.setBounds(205, leftY, 250, 25);

		panel.add(button);

	}

	private void addServiceValueDate(JPanel panel, int leftY,
			ServiceValueModel serviceValueModel,
			ServiceValueDescriptorModel serviceValueDescriptorModel,
			boolean editable) {
		JFormattedTextField dateField = new JFormattedTextField(
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

		Long longValue = serviceValueModel == null ? null : serviceValueModel
				.getLongValue();

		// The long value is read as milliseconds since the epoch and displayed as yyyy-MM-dd
		// HH:mm:ss; with no value the field stays empty.
		Date date = longValue == null ? null : new Date(longValue);

		if (date != null) {
			dateField.setValue(date);
		}

		dateField.setFont(UIManager.getDefaults().getFont("TextField.font"));
		dateField.setBounds(205, leftY, 250, 25);
		dateField.setEditable(editable);

		panel.add(dateField);
	}

	private void addServiceValueMultipleListChoicePanel(
			final JPanel panel,
			int leftY,
			final ServiceValueModel serviceValueModel,
			final ServiceValueDescriptorModel serviceValueDescriptorModel,
			final boolean editable) {
		// The button is labeled with the descriptor name and opens a modal dialog listing the
		// choices with the current selection.
		JButton button = new JButton(new AbstractAction(
				serviceValueDescriptorModel.getName()) {

			private static final long serialVersionUID = 7686670055790065962L;
			// Set by getMainComponent and read by the OK action, so the OK action relies on
			// getMainComponent having run first for the same dialog.
			private MultipleChoiceListPane multipleChoiceListPane;

			@Override
			public void actionPerformed(ActionEvent e) {
				Container parent = SwingUtils
						.findWindowOrInternalFrameParent(panel);

				CommonDialog commonDialog = new CommonDialog(parent,
						serviceValueDescriptorModel.getName(),
						Dialog.ModalityType.APPLICATION_MODAL) {

					private static final long serialVersionUID = -6795316775087147975L;

					@Override
					protected Action getOkAction() {
						return new AbstractAction(ModelEnviroment
								.getMessageResolver().resolveMessage(
										"messages.default.ok")) {
							private static final long serialVersionUID = 3515723619658151217L;

							public void actionPerformed(final ActionEvent e) {
								// The selection is written back only in editable mode; in
								// read-only mode OK just closes, and Cancel never writes anything.
								if (editable) {
									serviceValueModel
											.setSelectedMultipleListChoiceValues(multipleChoiceListPane
													.getSelectedString());
								}
								dispose();
							}
						};
					}

					@Override
					protected Component getMainComponent() {
						multipleChoiceListPane = new MultipleChoiceListPane(
								serviceValueModel.getMultipleListChoiceValues(),
								serviceValueModel
										.getSelectedMultipleListChoiceValues(),
								editable);

						return new JScrollPane(multipleChoiceListPane);
					}

					@Override
					protected Action getCancelAction() {
						return new AbstractAction(ModelEnviroment
								.getMessageResolver().resolveMessage(
										"messages.default.cancel")) {
							private static final long serialVersionUID = -7219708425448250834L;

							public void actionPerformed(final ActionEvent e) {
								dispose();
							}
						};
					}

				};

				// Layout is built and packed before centering, so centering uses the dialog's
				// final size.
				commonDialog.buildLayout();
				commonDialog.pack();

				SwingUtils.centerDialog(commonDialog, parent);
				commonDialog.setVisible(true);

			}
		});

		// Disabled without a value model because the dialog reads choices from serviceValueModel
		// directly and would fail on null.
		if (serviceValueModel == null) {
			button.setEnabled(false);
		}

		button.setBounds(205, leftY, 250, 25);

		panel.add(button);
	}

	private void addServiceValueComboBox(
			JPanel panel,
			int leftY,
			ServiceValueModel serviceValueModel,
			final ServiceValueDescriptorModel serviceValueDescriptorModel,
			boolean editable) {
		DefaultComboBoxModel serviceValueComboBoxModel = getServiceValueComboBoxModel(
				serviceValueModel, serviceValueDescriptorModel);
		JComboBox serviceValueComboBox = new JComboBox(
				serviceValueComboBoxModel);
		serviceValueComboBox.setRenderer(new ServiceChoiceValueRenderer());

		// Only an editable combo box gets the listener that writes selections back; a read-only
		// one is disabled and has no listener.
		if (editable) {

			StaticComboBoxListener staticComboBoxListener = new StaticComboBoxListener(
					stopModel);
			staticComboBoxListener
					.setServiceValueDescriptor(serviceValueDescriptorModel);
			staticComboBoxListener.setServiceValue(serviceValueModel);

			serviceValueComboBox.addItemListener(staticComboBoxListener);
		} else {
			serviceValueComboBox.setEnabled(editable);
		}

		serviceValueComboBox.setFont(UIManager.getDefaults().getFont(
				"TextField.font"));
		serviceValueComboBox.setBounds(205, leftY, 250, 25);

		panel.add(serviceValueComboBox);
	}

	private DefaultComboBoxModel getServiceValueComboBoxModel(
			ServiceValueModel serviceValueModel,
			ServiceValueDescriptorModel serviceValueDescriptorModel) {
		// The array is sized from the descriptor's count, so the iterator below must yield exactly
		// that many choices; fewer leave trailing null entries.
		StaticChoiceValueModel[] allStaticChoiceValues = new StaticChoiceValueModel[serviceValueDescriptorModel
				.countStaticChoiceValues()];

		int index = 0;
		StaticChoiceValueModel selectedItem = null;

		Iterator<StaticChoiceValueModel> staticChoiceValueIter = serviceValueDescriptorModel
				.iterateStaticChoiceValues();
		while (staticChoiceValueIter.hasNext()) {
			StaticChoiceValueModel staticChoiceValueModel = staticChoiceValueIter
					.next();

			allStaticChoiceValues[index] = staticChoiceValueModel;

			if (serviceValueModel != null) {
				StaticChoiceValueModel staticChoiceValue = serviceValueModel
						.getStaticChoiceValue();

				// Selection is matched by equals; if no choice matches, selectedItem stays null
				// and the combo box shows no selection. With duplicate equal choices the last one
				// wins.
				if (staticChoiceValue != null
						&& staticChoiceValueModel.equals(staticChoiceValue)) {
					selectedItem = staticChoiceValueModel;
				}
			}

			index++;
		}

		DefaultComboBoxModel serviceValueComboBoxModel = new DefaultComboBoxModel(
				allStaticChoiceValues);
		serviceValueComboBoxModel.setSelectedItem(selectedItem);
		return serviceValueComboBoxModel;
	}

	private void addServiceValueCheckBox(
			JPanel panel,
			int leftY,
			ServiceValueModel serviceValueModel,
			final ServiceValueDescriptorModel serviceValueDescriptorModel,
			boolean editable) {
		// A missing model or a null boolean counts as false, so the "no" button starts selected.
		boolean isSelected = false;
		if (serviceValueModel != null) {
			Boolean booleanValue = serviceValueModel.getBooleanValue();

			if (PrimitiveUtil.nullToFalse(booleanValue)) {
				isSelected = true;
			}
		}

		// One action instance serves both radio buttons, tying both to the same stop, value and
		// descriptor.
		ServiceValueCheckboxAction serviceValueCheckboxAction = new ServiceValueCheckboxAction(
				stopModel, serviceValueModel, serviceValueDescriptorModel);

		// The button group makes the yes and no buttons mutually exclusive.
		ButtonGroup buttonGroup = new ButtonGroup();

		JRadioButton trueCheckBox = new JRadioButton(
				serviceValueCheckboxAction);
		trueCheckBox.setText(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.yes"));
		trueCheckBox.setSelected(isSelected);
		trueCheckBox.setBounds(210, leftY, 60, 25);
		trueCheckBox
				.setFont(UIManager.getDefaults().getFont("TextField.font"));

		panel.add(trueCheckBox);

		buttonGroup.add(trueCheckBox);

		JRadioButton falseCheckBox = new JRadioButton(
				serviceValueCheckboxAction);
		falseCheckBox.setText(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.noA"));
		falseCheckBox.setSelected(!isSelected);
		falseCheckBox.setBounds(270, leftY, 100, 25);
		falseCheckBox.setFont(UIManager.getDefaults().getFont(
				"TextField.font"));

		panel.add(falseCheckBox);

		buttonGroup.add(falseCheckBox);

		// Disabling both buttons blocks clicks, so the shared action cannot fire in read-only
		// mode.
		if (!editable) {
			trueCheckBox.setEnabled(editable);
			falseCheckBox.setEnabled(editable);
		}
	}

	private void addServiceValueTextField(
			JPanel panel,
			int leftY,
			final ServiceValueModel serviceValueModel,
			final ServiceValueDescriptorModel serviceValueDescriptorModel,
			boolean editable) {
		JTextField valueField = new JTextField(
				ServiceModelUtil.getServiceValue(serviceValueModel));
		valueField.setBounds(205, leftY, 250, 25);

		// The field is never typed into directly; values change only through the listener attached
		// below, which receives the field to update.
		valueField.setEditable(false);

		panel.add(valueField);

		// Descriptors marked non-editable stay display-only even when the panel itself is
		// editable.
		if (!serviceValueDescriptorModel.getEditable()) {
			return;
		}

		if (editable) {

			// One listener handles mouse, action and focus events, so a click, Enter or focus
			// change all start an edit.
			ServiceValueListener serviceValueListener = new ServiceValueListener(
					stopModel, serviceValueDescriptorModel,
					serviceValueModel, valueField);

			valueField.addMouseListener(serviceValueListener);

			valueField.addActionListener(serviceValueListener);
			valueField.addFocusListener(serviceValueListener);
		}
	}

	/**
	 * Returns the inner row panel of the latest build, or null if loadServiceValues has not run
	 * yet.
	 */
	public JPanel getServiceValuePanel() {
		return serviceValuePanel;
	}
}

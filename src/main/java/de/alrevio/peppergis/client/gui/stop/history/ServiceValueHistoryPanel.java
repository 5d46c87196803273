/*
 * Shows a stop's change history in a read-only table and opens binary cell values when they are
 * clicked. The table model is a StopHistoryTableModel, and the panel hands it the current
 * StopModel on construction, in setValue and in clear. Cells holding a byte array or a
 * ByteArrayHolder are drawn as buttons by ServiceValueHistoryRenderer. A mouse listener reads the
 * selected cell's value, decides whether it is an image or a PDF, and passes the bytes to
 * ImageUtil or PdfUtil.
 */
package de.alrevio.peppergis.client.gui.stop.history;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.stop.history.table.StopHistoryTableModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.PdfUtil;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.util.ImageUtil;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ServiceValueHistoryPanel extends JPanel implements EditableSubComponent<StopModel> {

	private static final long serialVersionUID = -7892290077603496291L;
	private StopModel stopModel;
	private JTable historyTable;

	public ServiceValueHistoryPanel() {
		this(null);
	}

	public ServiceValueHistoryPanel(StopModel stopModel) {
		super(new BorderLayout());
		this.stopModel = stopModel;
		buildLayout();
		// buildLayout must run first, because fillValues reads historyTable's model.
		fillValues();
	}	

	/**
	 * Does nothing while no stop is set, so the no-argument constructor yields an empty table.
	 */
	private void fillValues() {
		if (stopModel != null) {
			StopHistoryTableModel model = (StopHistoryTableModel) historyTable.getModel();
			model.setStop(stopModel);
		}
	}


	private void buildLayout() {
		historyTable = new JTable(new StopHistoryTableModel());
		// Wraps the table's String renderer, so non-binary cells keep the normal text look and
		// only binary cells become buttons.
		historyTable.setDefaultRenderer(Object.class, new ServiceValueHistoryRenderer(
				historyTable.getDefaultRenderer(String.class),
				this));
		historyTable.getTableHeader().setReorderingAllowed(false);
		historyTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				int selRow = historyTable.getSelectedRow();
				int selCol = historyTable.getSelectedColumn();

				Object value = historyTable.getValueAt(selRow, selCol);
				byte[] bValue = null;
				// A plain byte array carries no type, so it is treated as an image; only a
				// ByteArrayHolder can select PDF_DOWN.
				AttributeValueType attributeValueType = AttributeValueType.IMAGE;
				if (value instanceof byte[]) {
					bValue = (byte[]) value;
				}
				else if (value instanceof ByteArrayHolder) {
					ByteArrayHolder byteArrayHolder = (ByteArrayHolder) value;
					bValue = byteArrayHolder.getElement();
					attributeValueType = byteArrayHolder.getAttributeValueType();
				}

				if (bValue != null && bValue.length > 0) {
					if (bValue.length > 0) {
						// Only IMAGE and PDF_DOWN open anything; bytes of any other type are
						// ignored.
						switch (attributeValueType) {
						case IMAGE:
							showImage(bValue);
							break;
						case PDF_DOWN:
							showPdf(bValue);
							break;
						default:
							break;
						}
					}
				}
			}

			private void showPdf(byte[] bValue) {
				try {
					PdfUtil.showPdf(new ByteArrayInputStream(bValue));
				} catch (Exception e) {
					// Any failure while showing the PDF is rethrown unchecked on the clicking
					// thread.
					throw new RuntimeException(e);
				}
			}

			private void showImage(byte[] bValue) {
				try {
					ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(bValue));
					Iterator<ImageReader> imageReaders = ImageIO.getImageReaders(iis);
					// "jpg" is the fallback suffix when no ImageIO reader recognises the bytes;
					// otherwise the first reader's format name is used, e.g. "png".
					String ext = "jpg";
					if (imageReaders.hasNext()) {
						ImageReader reader = imageReaders.next();
						ext = reader.getFormatName();
					}
					// The bytes are written unchanged to a temp file, which is removed when the
					// JVM exits.
					File file = File.createTempFile("image", "." + ext);
					file.deleteOnExit();
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(bValue);
					fos.flush();
					fos.close();

					// Waits one second before opening the file; since this runs from a mouse
					// click, the Swing event thread is blocked for that second.
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// ignore
					}

					ImageUtil.showImage(file);
				} catch (IOException ex) {
					throw new RuntimeException(ex);
				}
			}
		});

		add(new JScrollPane(historyTable), BorderLayout.CENTER);
	}

	@Override
	public void setEditable(boolean editable) {
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	public void clear() {
		// Unlike setValue(null), clear also empties the table model.
		stopModel = null;
		StopHistoryTableModel model = (StopHistoryTableModel) historyTable.getModel();
		model.setStop(null);
	}

	@Override
	public void setValue(StopModel o) {
		// With null, fillValues skips the model, so the table keeps showing the previous stop's
		// rows.
		stopModel = o;
		fillValues();
	}

	@Override
	public void adaptValuesToModel(StopModel o) {
	}
}

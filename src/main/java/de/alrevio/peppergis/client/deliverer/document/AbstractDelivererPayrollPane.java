/*
 * Shows a deliverer's payroll entries in a read-only table with three columns (year, month and
 * file name), and opens an entry's PDF when its file cell is double-clicked. The table model is
 * built once in the constructor and kept only inside the JTable, so fillValues gets it back
 * through table.getModel() to load the payrolls of the deliverer it is given. The comparator puts
 * rows newest first, by year and then by month. The edit-pane hooks for writing back and for
 * marking errors do nothing here.
 */
package de.alrevio.peppergis.client.deliverer.document;

import de.alrevio.peppergis.client.deliverer.AbstractDelivererPane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.ModelEditPane;
import de.alrevio.peppergis.client.model.interfaces.staff.CommonDelivererPayrollModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.util.PdfUtil;
import de.alrevio.peppergis.type.Month;
import de.alrevio.util.comparator.ComparatorBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableColumnModel;

import org.ralsarix.util.StringUtil;

public class AbstractDelivererPayrollPane<T extends CommonDelivererPayrollModel, S extends CommonDelivererModel>
		extends ModelEditPane<S> {
	private static final long serialVersionUID = -5032657996355814156L;

	/**
	 * Index of the file-name column; it must match case 2 in getValue and getColumnName, because
	 * the mouse listener opens PDFs only for clicks in this column.
	 */
	private static final int FILE_COLUMN = 2;

	private JTable table;

	public AbstractDelivererPayrollPane(S deliverer, ModelEnviroment modelEnviroment,
			AbstractDelivererPane.EditMode editMode) {
		super();
		buildLayout();
	}

	private void buildLayout() {
		// The lambda compares model2 against model1, the reverse of its parameter order, so later
		// years come first, and within a year later months come first.
		final AbstractModelTableModel<T> tableModel = new AbstractModelTableModel<T>(
				(model1, model2) -> new ComparatorBuilder().append(model2.getYear(), model1.getYear())
						.append(model2.getMonth(), model1.getMonth()).compare()) {

			@Override
			public int getColumnCount() {
				return 3;
			}

			@Override
			public String getColumnName(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.year");
				case 1:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.month");
				case 2:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.file");
				default:
					return null;
				}
			}

			@Override
			public Class<?> getColumnClass(int columnIndex) {
				return String.class;
			}

			@Override
			protected Object getValue(T model, int columnIndex) {
				switch (columnIndex) {
				case 0: {
					Integer year = model.getYear();
					return year.toString();
				}
				case 1: {
					Integer monthInt = model.getMonth();
					// The stored month number becomes the Month enum so the resolver can return a
					// localized name.
					Month month = Month.valueOf(monthInt.intValue());
					return ModelEnviroment.getMessageResolver().resolveMessageForEnum(month);
				}
				case 2:
					// A payroll without a file name shows an empty string.
					return StringUtil.nullToEmpty(model.getFileName());
				default:
					return null;
				}
			}
		};

		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.staff.payrolls"));

		table = new JTable(tableModel);
		JScrollPane scroll = new JScrollPane(table);

		label.setBorder(new EmptyBorder(5, 5, 5, 5));
		scroll.setBorder(new EmptyBorder(0, 5, 5, 5));

		add(scroll, BorderLayout.CENTER);
		add(label, BorderLayout.NORTH);

		// Opens the payroll PDF only on a left-button double-click in the file column; other
		// buttons, single clicks and other columns are ignored.
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);

				if (e.getButton() == MouseEvent.BUTTON1) {
					if (e.getClickCount() > 1) {
						Point point = e.getPoint();
						int col = table.columnAtPoint(point);

						if (col == FILE_COLUMN) {
							int row = table.rowAtPoint(point);

							// rowAtPoint returns -1 for a click below the last row, so such clicks
							// open nothing.
							if (row >= 0) {
								// The view row is used directly as the model index, which holds
								// because no row sorter is set on this table.
								T payroll = tableModel.getModelAt(row);

								try {
									PdfUtil.showPdf(new ByteArrayInputStream(payroll.getPdf()),
											payroll.getFileName());
								} catch (Exception ex) {
									// Any failure while showing the PDF is rethrown unchecked, so
									// it reaches the event dispatch thread instead of being
									// swallowed.
									throw new RuntimeException(ex);
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Left empty: payrolls are only displayed, so nothing is written back to the deliverer.
	 */
	@Override
	public void adaptValuesToModel(S model) throws EditableSubComponent.UpdateFailedException {

	}

	@Override
	public void fillValues(S model) {
		@SuppressWarnings("unchecked")
		AbstractModelTableModel<T> tableModel = (AbstractModelTableModel<T>) table.getModel();

		// The unchecked cast relies on the deliverer type S yielding payrolls of the pane's type
		// T.
		@SuppressWarnings("unchecked")
		Iterable<T> payrolls = (Iterable<T>) model.iterablePayrolls();
		tableModel.setModels(payrolls);
	}

	@Override
	public void resetErrorColor() {

	}

	@Override
	public void markErrors(Color red) {

	}

	/**
	 * Set column widths along the width of the table.
	 * 
	 * @param percents
	 *            fractions of the table width, one per column
	 */
	void setColumnWidths(float... percents) {
		// getWidth is 0 until the table has been laid out, and then every preferred width becomes
		// 0. For example, a width of 600 with 0.2, 0.3 and 0.5 gives 120, 180 and 300. Extra
		// fractions are ignored, and columns without a fraction keep their width.
		float width = table.getWidth();
		TableColumnModel columnModel = table.getColumnModel();
		int columnCount = columnModel.getColumnCount();

		for (int i = 0; i < columnCount && i < percents.length; ++i) {
			columnModel.getColumn(i).setPreferredWidth(Math.round(width * percents[i]));
		}
	}

}

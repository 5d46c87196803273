/*
 * Shows a collection of invoice status entries in a scrollable two-column Swing table holding the
 * date and the resolved status text. The constructor hands the collection to a private table
 * model. That model orders entries with the comparator given to its base class and gets header and
 * cell texts through the application's message resolver.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.invoice;

import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.interfaces.invoice.IncoiveStatusObjectModelInterface;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderInvoiceStatus;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class DistributionOrderInvoiceStatusObjectTable<T extends IncoiveStatusObjectModelInterface> extends JPanel {

	private static final long serialVersionUID = -7574877375580660939L;

	/**
	 * Builds the whole panel during construction, so the table is in place as soon as the panel
	 * exists.
	 */
	public DistributionOrderInvoiceStatusObjectTable(final Collection<T> status) {
		super(new BorderLayout());
		buildLayout(status);
	}

	private void buildLayout(final Collection<T> status) {
		final InvoiceStatusObjectTableModel<T> model = new InvoiceStatusObjectTableModel<T>();
		model.setModels(status);

		final JTable table = new JTable(model);
		// The table sits in a scroll pane in the centre region, so its column header row is shown
		// and long lists scroll.
		this.add(new JScrollPane(table), BorderLayout.CENTER);
	}

	private static class InvoiceStatusObjectTableModel<T extends IncoiveStatusObjectModelInterface> extends
			AbstractModelTableModel<T> {

		public InvoiceStatusObjectTableModel() {
			// newest entries first
			super((s1, s2) -> {
				// The arguments are swapped (s2 before s1), so a later date sorts first; e.g.
				// times 2000 and 1000 put the 2000 entry on top. Every entry needs a non-null
				// date, since getTime() is called on it.
				return new ComparatorBuilder().append(s2.getDate().getTime(), s1.getDate().getTime()).compare();
			});
		}

		@Override
		public int getColumnCount() {
			// Fixed at two columns; getColumnName and getValue handle indices 0 and 1 and return
			// null for any other index.
			return 2;
		}

		@Override
		public String getColumnName(final int columnIndex) {
			switch (columnIndex) {
			case 0:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.date");
			case 1:
				// The status header is the resolver's text for the enum type as a whole, not for
				// one constant.
				return ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderInvoiceStatus.class);
			default:
				return null;
			}
		}

		@Override
		public Class<?> getColumnClass(final int columnIndex) {
			// Every column reports String because getValue turns both the date and the status into
			// text.
			return String.class;
		}

		@Override
		protected Object getValue(final T t, final int columnIndex) {
			switch (columnIndex) {
			case 0:
				// Column 0 text comes from FormUtil using the TIMEFORMAT pattern.
				return FormUtil.dateToString(t.getDate(), FormUtil.TIMEFORMAT, "");
			case 1:
				return ModelEnviroment.getMessageResolver().resolveMessageForEnum(t.getStatus());

			default:
				return null;
			}
		}

	}
}

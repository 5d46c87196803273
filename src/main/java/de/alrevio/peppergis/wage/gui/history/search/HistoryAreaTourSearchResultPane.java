/*
 * Shows history area tours in a sortable table, opens a tour dialog when a row is double-clicked,
 * and shows the total planned time in a status label. setResults first loads the tour data through
 * WageDeltaModelUtil, then lets the table model compute per-tour wage results and sums their
 * planned times into the label text.
 */
package de.alrevio.peppergis.wage.gui.history.search;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.client.util.wage.WageDeltaModelUtil;
import de.alrevio.peppergis.client.wage.HistoryAreaTourDialog;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.format.FormUtil;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.ralsarix.util.datatypes.Tupel;

public class HistoryAreaTourSearchResultPane extends JPanel {

	private static final long serialVersionUID = 9178566491216415257L;

	private JTable historyAreaTourTable;
	private ModelEnviroment modelEnviroment;
	private JLabel statusLabel;

	public HistoryAreaTourSearchResultPane(final ModelEnviroment modelEnviroment)
	{
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;

		buildLayout();
	}

	private void buildLayout() {
		final HistoryAreaTourTableModel tableModel = new HistoryAreaTourTableModel();
		this.historyAreaTourTable = new JTable(tableModel);
		this.historyAreaTourTable.setCellSelectionEnabled(false);
		this.historyAreaTourTable.setRowHeight(40);
		this.historyAreaTourTable.setRowMargin(5);
		// With a row sorter, view rows and model rows can differ, which is why popUp converts the
		// row index before reading the model.
		this.historyAreaTourTable.setRowSorter(tableModel.createRowSorter());

		this.historyAreaTourTable.addMouseListener(new MouseAdapter() {
			@Override
            public void mouseClicked(final MouseEvent e) {
			    super.mouseClicked(e);
				// Clicked, pressed and released events all go through popUp, which acts only on
				// double clicks that are not yet consumed and consumes the event it handles.
				popUp(e);
			}
			@Override
            public void mousePressed(final MouseEvent e) {
			    super.mousePressed(e);
				popUp(e);
			}
			@Override
            public void mouseReleased(final MouseEvent e) {
			    super.mouseReleased(e);
				popUp(e);
			}
			private void popUp(final MouseEvent e) {
				if (!e.isConsumed() && e.getClickCount() == 2) {
					final int row = HistoryAreaTourSearchResultPane.this.historyAreaTourTable.rowAtPoint(e.getPoint());
					if (row >= 0) {
						// Model column 0 holds the model index as an Integer. It is read at the
						// view row mapped to the model, so column moves and sorting do not matter.
						final Integer index = (Integer) HistoryAreaTourSearchResultPane.this.historyAreaTourTable.getModel().getValueAt(
								HistoryAreaTourSearchResultPane.this.historyAreaTourTable.convertRowIndexToModel(row), 0);
						// The model behind that index is wrapped in a one-element list for the
						// dialog.
						HistoryAreaTourDialog.createAndShow(CollectionUtil.buildArrayList(tableModel.getModelAt(index)), HistoryAreaTourSearchResultPane.this.modelEnviroment, HistoryAreaTourSearchResultPane.this);
					}
					e.consume();
				}
			}
		});

		final TableColumnModel columnModel = this.historyAreaTourTable.getColumnModel();
		// Column 0 is capped at 150 pixels and its content centered.
		columnModel.getColumn(0).setMaxWidth(150);
		columnModel.getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
			private static final long serialVersionUID = -6632639031595610954L;

			@Override
            public int getHorizontalAlignment() { return CENTER; }
		});

		// Use Header Renderer
		final MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer();
		final Enumeration<TableColumn> enumeration = columnModel.getColumns();
		while (enumeration.hasMoreElements()) {
		       final TableColumn tableColumn = enumeration.nextElement();
		       tableColumn.setHeaderRenderer(headerRenderer);
		}
	    add(new JScrollPane(this.historyAreaTourTable), BorderLayout.CENTER);

	    final JPanel statusPane = createStatusPane();
	    add(statusPane, BorderLayout.SOUTH);
	}


    private JPanel createStatusPane()
    {
        final JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new EmptyBorder(2, 0, 2, 10));
        // The label starts with a total of zero seconds until setResults replaces it.
        this.statusLabel = new JLabel(createStatusText(0));
        panel.add(this.statusLabel, BorderLayout.EAST);
        return panel;
    }

    /**
     * second is a total in seconds, formatted by FormUtil.getMinuteTimeString and appended to the
     * localized label text.
     */
    private String createStatusText(final int second)
    {
        final String s = FormUtil.getMinuteTimeString(second);
        return ModelEnviroment.getMessageResolver().resolveMessage("messages.offer.deliveryTime") + " (" + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.sum") + "): " + s;
    }

	public void setResults(final List<HistoryAreaTourModel> models, final ModelEnviroment modelEnviroment) {

        // Must run before the table model computes its results, which depend on the loaded tour
        // data.
        WageDeltaModelUtil.loadHistoryTours(models, modelEnviroment);
	    final HistoryAreaTourTableModel historyAreaTourTableModel = (HistoryAreaTourTableModel) this.historyAreaTourTable.getModel();

        final List<Tupel<Integer,HistoryAreaTourModelWageResult>> results = historyAreaTourTableModel.setResults(models, modelEnviroment);
        int totalSum = 0;
        for(final Tupel<Integer,HistoryAreaTourModelWageResult> tupel : results)
        {
            final HistoryAreaTourModelWageResult result = tupel.getElement2();
            final HistoryAreaTourModel model = result.getModel();
            // Tours without a length add nothing; for example, planned times of 600 and 900
            // seconds plus a tour whose length is null give a total of 1500.
            if(model.getLength() != null)
            {
                totalSum += result.getPlannedTimeSum().getElement2();
            }
        }

        this.statusLabel.setText(createStatusText(totalSum));

	}

}

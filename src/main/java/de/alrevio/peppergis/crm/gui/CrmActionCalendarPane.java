/*
 * Shows CRM actions in a calendar table under a DayPane that picks the date, reading its data from
 * the CrmActionBucket passed in. The constructor starts a background thread that fills the table
 * once for the day pane's current date. The table groups each cell's action wrappers by action
 * type and turns the groups into renderer nodes whose form depends on the current dimension. User
 * cells show name and login. Clicking a dimension label in the table header switches the dimension
 * and fires DIMENSION_CHANGE from the outer pane with the new dimension's ordinal.
 */
package de.alrevio.peppergis.crm.gui;

import de.alrevio.peppergis.client.deliverer.filter.StaffFilterOption;
import de.alrevio.peppergis.client.gui.common.AbstractDimensionChangableTable;
import de.alrevio.peppergis.client.gui.common.EmptyAWTEventListernerPane;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.util.common.DayPane;
import de.alrevio.peppergis.crm.util.CrmActionBucket;
import de.alrevio.peppergis.crm.util.CrmActionWrapper;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.StringUtil;

public class CrmActionCalendarPane extends EmptyAWTEventListernerPane {

	private static final long serialVersionUID = 653095360948589052L;

	/** Table Dimension has changed. */
	public static final String DIMENSION_CHANGE = "DIMENSION_CHANGE";

	/**
	 * Source of the actions shown; CrmActionPane hands the same bucket to CrmActionFilterPane.
	 */
	private CrmActionBucket bucket;

	private PrivateTable table;
	
	private DayPane dayPane;

	public CrmActionCalendarPane(DayPane dayPane, CrmActionBucket bucket) {
		super(new BorderLayout());
		this.bucket = bucket;
		this.dayPane = dayPane;
		table = new PrivateTable(dayPane, bucket);
		super.add(this.dayPane, BorderLayout.NORTH);
		super.add(new JScrollPane(table), BorderLayout.CENTER);
		
		this.bucket.addValueChangeListener(new ValueChangeListener() {
			@Override
			public void valueChanged(ValueChangeEvent e) {
			}
		});
		// The first fill runs on its own thread, so the constructor returns before the table is
		// loaded. The filter pane is built after this pane and may already be filtering while this
		// runs, which is why it sets up its selectors before it registers its filter.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				table.createTable(dayPane.getDate(), false);
			}
		});
		thread.start();

	}

	/**
	 * Inner, non-static table, so it reaches the outer pane's bucket and its fireChange method.
	 */
	private class PrivateTable extends AbstractDimensionChangableTable<CrmActionWrapper, UserModel> {

		private static final long serialVersionUID = 8231866346708756387L;

		private boolean emptyCell = true;

		public PrivateTable(DayPane dayPane, CrmActionBucket bucket) {
			super(dayPane, bucket, true);
			// The header control is built and attached here, after super returns, and added to the
			// inherited table header.
			tableControl = createTableControl();
			tableHeader.add(tableControl);
		}

		@Override
		protected void handleTableClick(TableMouseEvent mouseEvent) {
			Object o = mouseEvent.o;
			MouseEvent e = mouseEvent.event;
			if (o != null) {
				int clickCount = e.getClickCount();
				bucket.getModelEnviroment();
				SwingUtils.findWindowOrInternalFrameParent(CrmActionCalendarPane.this);
				if (clickCount == 2) {
					if (o instanceof List<?>) {
						List<?> list = (List<?>) o;
					} else if (o instanceof CrmActionWrapper) {
						CrmActionWrapper wrapper = (CrmActionWrapper) o;
					} else if (o instanceof UserModel) {
						UserModel model = (UserModel) o;
					}
				} else if (clickCount == 1 && e.getButton() == MouseEvent.BUTTON3) {
					showPopupMenu(o, e);
				}
			}
		}
		
		private void showPopupMenu(Object o, MouseEvent e) {
			JPopupMenu jpm = new JPopupMenu();
			boolean show = false;
			if (show) {			
				jpm.show(this, e.getX(), e.getY());
			}
		}
		

		@Override
		protected String[] createD1ColumnHeader(Date date) {
			String[] columnHeader = new String[1];
			int column = 0;
			columnHeader[column++] = " \n \n \n \n";
			return columnHeader;
		}

		@Override
		protected Object getDisplayObject(Object o, int column, int row) {
			if (o == null) {
				return "";
			}
			Object display = "";
			if (o instanceof UserModel) {
				UserModel user = (UserModel) o;
				String name = StringUtil.getNotNull(user.getName());
				String login = StringUtil.getNotNull(user.getLogin());
				display = CollectionUtil.buildArrayList(name, login);
			} else if (o instanceof List<?>) {
				display = getDisplayFromList((List<?>) o, column);
			}
			return display;
		}
		
		@SuppressWarnings({"unchecked", "rawtypes"})
		private List<RendererNode> getDisplayFromList(List<?> list, int column) {
			List<RendererNode> nodes = new ArrayList<>();
			list.stream()
				.filter(o -> o instanceof CrmActionWrapper)
				.map(o -> (CrmActionWrapper) o)
				.collect(Collectors.groupingBy(o -> o.getType()))
				.forEach((type, wrappers) -> { 
					switch (dimension) {
					case D1:
						nodes.addAll(getD1Display(wrappers, column));
						break;
					case WEEK:
						RendererNode node = wrappers.get(0).createRendererNode(false);
						node.setText(node.getText() + ": " + wrappers.size());
						nodes.add(node);
						break;
					default:
						break;
					}
				});
			return nodes;
		}

		/**
		 * A null argument yields one blank node with the VACANT staff colour. Any other argument
		 * yields an empty list.
		 */
		private List<RendererNode> getD1Display(Object o, int column) {
			if (o == null  && !(o instanceof List<?>)) {
				RendererNode node = new RendererNode(null, null, 0d);
				node.setText("");
				node.setBackground(StaffFilterOption.VACANT.getColor());
				return CollectionUtil.buildArrayList(node);
			}
			Date date = getDateFromColumn(column);
			return new ArrayList<RendererNode>();
		}

		@Override
		protected void setCellHeight(JTable table, Object value, int row) {
			// Raises a row to at least 45 pixels and never shrinks it: a height of 30 becomes 45,
			// while 60 stays 60.
			table.setRowHeight(row, Math.max(table.getRowHeight(row), 45));
		}

		@Override
		protected boolean isAllowed(CrmActionWrapper s) {
			// No wrapper is excluded at table level.
			return true;
		}

		@Override
		protected Component createTableControl() {
			JPanel pane = new JPanel(new BorderLayout());

			JPanel center = new JPanel(new GridLayout(1, 1));

			Component viewChang = createViewChang(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent e) {
					// Only left clicks switch views. The source is cast to JLabel, so the
					// component from createViewChang must deliver clicks from labels. The change
					// is fired after changeDimension, so the ordinal sent is that of the new
					// dimension.
					if (e.getButton() == MouseEvent.BUTTON1) {
						changeDimension((JLabel) e.getSource());
						CrmActionCalendarPane.this.fireChange(DIMENSION_CHANGE, -1, dimension.ordinal());
					}
				}
			});
			center.add(viewChang);

			pane.add(center, BorderLayout.CENTER);
			return pane;
		}

	}

}

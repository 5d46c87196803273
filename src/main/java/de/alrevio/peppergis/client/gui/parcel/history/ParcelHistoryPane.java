/*
 * Shows a parcel's history as a read-only Swing table with eleven columns. The constructor gets
 * the parcel's course entries from ParcelModelUtil.getParcelCourse and builds one row per entry in
 * the sorted set's order. It then drops rows that match an earlier row in every cell and wraps the
 * rest in a DefaultTableModel whose three vehicle columns are typed Boolean. The Column enum ties
 * each column to an array index, and the row builder, header builder and width loop all walk
 * Column.values(), so data, headers and widths stay aligned.
 */
package de.alrevio.peppergis.client.gui.parcel.history;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.wrapper.parcel.course.ParcelCourseWrapper;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.message.MessageResolver;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.SortedSet;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.ralsarix.math.projection.Wgs84Factory;

public class ParcelHistoryPane extends JPanel {

	private static final long serialVersionUID = -58017540449056442L;

	/**
	 * Each index must be unique and lie between 0 and values().length - 1, because rows and
	 * headers are sized by the constant count and filled by index. getColumnClass hard-codes 3, 4
	 * and 5 as MOTOR, FOOT and BIKE.
	 */
	private enum Column {
		AREA(0),
		LAYER(1),
		WORK_TYPE(2),
		MOTOR(3),
		FOOT(4),
		BIKE(5),
		X(6),
		Y(7),
		USER(8),
		ENTRY_TIME(9),
		VALID_FROM(10);

		private int index;
		private Column(int index) {
			this.index = index;
		}
	}

	public ParcelHistoryPane(ParcelModel parcel, ModelEnviroment modelEnvironment) {
		super(new BorderLayout());

		DefaultTableModel tm = new DefaultTableModel(createDataVector(parcel, modelEnvironment), createTableHeader()){
			private static final long serialVersionUID = -4630178575459316519L;

			@Override
			public Class<?> getColumnClass(int columnIndex) {
				switch (columnIndex) {
				// Declaring these columns Boolean makes JTable draw them with its check-box
				// renderer. Every other column falls back to the superclass type, which is Object.
				case 3: case 4: case 5:
					return Boolean.class;

				default:
					return super.getColumnClass(columnIndex);
				}
			}

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};

		JTable table = new JTable(tm);
		setParcelTableStyle(table);

		// The table is not inside a JScrollPane, which would show the header automatically, so the
		// header is placed at NORTH by hand.
		super.add(table, BorderLayout.CENTER);
		super.add(table.getTableHeader(), BorderLayout.NORTH);
	}

	private Object[][] createDataVector(ParcelModel parcel, ModelEnviroment modelEnvironment) {
		SortedSet<ParcelCourseWrapper> parcelCourse = ParcelModelUtil.getParcelCourse(parcel, modelEnvironment);
		// The array is sized to one row per course entry. Each inner array allocated here is
		// replaced by the one that createRowData returns.
		Object[][] dataVector = new Object[parcelCourse.size()][Column.values().length];
		int row = 0;
		for (ParcelCourseWrapper history : parcelCourse) {
			dataVector[row] = createRowData(history);
			row++;
		}
		return reduceDuplicatedDatas(dataVector);
	}

	/**
	 * Keeps the first occurrence of each row and preserves order, comparing cells with
	 * Arrays.equals. For example, rows A, B, A yield A, B. Each row is checked against all kept
	 * rows, so the cost grows with the square of the row count.
	 */
	private Object[][] reduceDuplicatedDatas(Object[][] dataVector) {
		List<Object[]> noDuplicated = new ArrayList<>();
		for (Object[] dvs : dataVector) {
			boolean found = false;
			for (Object[] nds : noDuplicated) {
				if (Arrays.equals(dvs, nds)) {
					found = true;
					break;
				}
			}

			if (!found) {
				noDuplicated.add(dvs);
			}
		}

		// An empty input yields an empty array, giving a table with headers and no rows.
		return noDuplicated.toArray(new Object[noDuplicated.size()][]);
	}

	private Object[] createRowData(ParcelCourseWrapper wrapper) {
		Object[] rowData = new Object[Column.values().length];
		for (Column column : Column.values()) {
			rowData[column.index] = getCellData(wrapper, column);
		}
		return rowData;
	}

	private Object getCellData(ParcelCourseWrapper wrapper, Column column) {
		Object o = "";

		// Computed before the switch, but only the X and Y cases read it. A null geometry leaves
		// both coordinate cells empty.
		ImmutablePoint geom = (wrapper.getGeom() == null) ? null : wrapper.getGeom().getTransformed(Wgs84Factory.INSTANCE);

		switch (column) {
		case ENTRY_TIME:
			o = ClientFormUtil.dateToString(wrapper.getEntryDate());
			break;
		case VALID_FROM:
			o = ClientFormUtil.dateToString(wrapper.getValidFrom());
			break;
		case AREA:
			o = AreaObjectModelUtil.getShortcutAndDisplayname(wrapper.getAreaObject());
			break;
		case WORK_TYPE:
			o = wrapper.getWorkTypeString();
			break;
		case LAYER:
			AreaObjectModel aO = wrapper.getAreaObject();
			// Empty when the entry has no area object or that object has no layer.
			o = (aO != null && aO.getAreaLayer() != null) ? aO.getAreaLayer().getDisplayname() : "";
			break;
		case MOTOR:
			o = wrapper.getMotorSegment();
			break;
		case BIKE:
			o = wrapper.getBikeSegment();
			break;
		case FOOT:
			o = wrapper.getFootSegment();
			break;
		case X:
			o = (geom == null) ? "" : FormUtil.coordinateValueToString(geom.getX());
			break;
		case Y:
			o = (geom == null) ? "" : FormUtil.coordinateValueToString(geom.getY());
			break;
		case USER:
			UserModel loginUser = wrapper.getLoginUser();
			// An entry without a login user is attributed to the server, using the localized
			// default-server text.
			o = (loginUser == null) ? ModelEnviroment.getMessageResolver().resolveMessage("messages.default.server") : loginUser.getLogin();
			break;
		}

		return o;
	}

	private void setParcelTableStyle(JTable table) {
		table.setCellSelectionEnabled(false);

		// Größe der Zeilen und Spaltenbreite setzen
		table.setRowHeight(40);
		table.setRowMargin(5);

		TableColumnModel columnModel = table.getColumnModel();

		for (Column column : Column.values()) {
			// Every column gets the same preferred width of 100 pixels. The table's resize mode
			// can still stretch or shrink the actual widths.
			columnModel.getColumn(column.index).setPreferredWidth(100);
		}

		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer();

		// share renderer for column header
		Enumeration<TableColumn> enumeration = columnModel.getColumns();
		while (enumeration.hasMoreElements()) {
			TableColumn tableColumn = enumeration.nextElement();
			tableColumn.setHeaderRenderer(headerRenderer);
		}
	}

	/**
	 * Headers are filled by Column index, so each one sits above the data that createRowData
	 * writes at the same index.
	 */
	private String[] createTableHeader() {
		MessageResolver mr = ModelEnviroment.getMessageResolver();
		String[] columnHeader = new String[Column.values().length];

		for (Column column : Column.values()) {
			switch (column) {
			case ENTRY_TIME:
				// Each header starts with a blank line before its label, so every header has at
				// least two lines.
				columnHeader[column.index] = " \n" + mr.resolveMessage("messages.serviceValues.entryTime");
				break;
			case VALID_FROM:
				columnHeader[column.index] = " \n" + mr.resolveMessage("messages.default.validFrom");
				break;
			case AREA:
				// The relation header gets three extra blank lines after its label, giving it five
				// lines, more than any other header.
				columnHeader[column.index] = " \n" + mr.resolveMessage("gui.parcel.relation") + "\n \n \n";
				break;
			case LAYER:
				columnHeader[column.index] = " \n" + mr.resolveMessage("messages.area.layer");
				break;
			case WORK_TYPE:
				columnHeader[column.index] = " \n" + mr.resolveMessage("messages.default.workType");
				break;
			case MOTOR:
				// The vehicle headers use the localized text of the RouteVehicleType constant
				// instead of a message key.
				columnHeader[column.index] = " \n" + mr.resolveMessageForEnum(RouteVehicleType.MOTORCAR);
				break;
			case BIKE:
				columnHeader[column.index] = " \n" + mr.resolveMessageForEnum(RouteVehicleType.BIKE);
				break;
			case FOOT:
				columnHeader[column.index] = " \n" + mr.resolveMessageForEnum(RouteVehicleType.FOOT);
				break;
			case X:
				columnHeader[column.index] = " \n" + mr.resolveMessage("messages.default.Coordinate.X");
				break;
			case Y:
				columnHeader[column.index] = " \n" + mr.resolveMessage("messages.default.Coordinate.Y");
				break;
			case USER:
				columnHeader[column.index] = " \n" + mr.resolveMessage("messages.default.user");
				break;
			}
		}

		return columnHeader;
	}
}

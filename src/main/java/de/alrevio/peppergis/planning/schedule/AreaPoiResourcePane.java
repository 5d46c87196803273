/*
 * Shows the parcel relations of a set of schedule wrappers in a read-only four-column table, below
 * a map pane that draws those wrappers' areas. The constructor builds the layout and listens to
 * the bucket. A parcel chosen in an address table becomes the map pin. Updates from the schedule
 * pane reload everything, and deletions only take areas off the map. setValues turns every wrapper
 * into its relations and sorts them by valid-from time. It then rebuilds the table model,
 * reapplies the renderers, replaces the map's areas and recenters the map.
 */
package de.alrevio.peppergis.planning.schedule;

import de.alrevio.peppergis.client.gui.address.AddressTable;
import de.alrevio.peppergis.client.gui.common.AbstractDimensionChangableTable;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.gui.renderer.DefaultTableRenderer;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.wrapper.poi.AreaPoiScheduleWrapper;
import de.alrevio.peppergis.planning.util.AreaPoiScheduleWrapperBucket;
import de.alrevio.peppergis.simplebasearea.gui.AreaPane;
import de.alrevio.peppergis.util.TimeComparator;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;

public class AreaPoiResourcePane extends JPanel {

	private static final long		serialVersionUID	= -924747823054652407L;
	/**
	 * Sizes both the header array and every row array, so adding a column means changing this
	 * value and both builders together.
	 */
	private static final int		COL_SIZE			= 4;

	/**
	 * Overriding isCellEditable to return false keeps every cell read-only whatever model is
	 * installed.
	 */
	private JTable					table				= new JTable(new DefaultTableModel()) {
															private static final long	serialVersionUID	= -3226816009067562093L;

															@Override
															public boolean isCellEditable(int row, int colum) {
																return false;
															}
														};

	private AreaPane			areaPane;

	public AreaPoiResourcePane(AreaPoiScheduleWrapperBucket bucket) {
		super(new BorderLayout());

		JPanel center = new JPanel(new BorderLayout());
		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.map"),
				SwingConstants.CENTER);
		label.setBorder(new EmptyBorder(26, 1, 46, 1));
		label.setFont(table.getFont());
		center.add(label, BorderLayout.NORTH);
		
		// areaPane must exist before the listener is registered and before the first setValues
		// call, because both use it.
		areaPane = new AreaPane(bucket.getAreaLayer(), bucket.getTemporaryAreaObjectParcelRelationManager(),
				bucket.getModelEnviroment(), this);
		areaPane.setBorder(new LineBorder(Color.BLACK));
		center.add(areaPane, BorderLayout.CENTER);
		super.add(center, BorderLayout.CENTER);
		super.add(new JScrollPane(table), BorderLayout.SOUTH);

		bucket.addValueChangeListener(new ValueChangeListener() {
			@Override
			public void valueChanged(ValueChangeEvent e) {
				Object o = e.getNewValue();
				// When an address table replaces its selection, the pins are cleared and refilled
				// with at most the chosen parcel's location. Any other value leaves the map with
				// no pins, and the view is recentered either way.
				if (e.getSource() instanceof AddressTable && e.getType() == ValueChangeEvent.Type.REPLACE) {
					areaPane.getPins().clear();
					if (o != null && o instanceof ParcelModel ) {
						ImmutablePoint pm = ((ParcelModel) o).getGeom();
						areaPane.getPins().add(pm == null ? null : new RendererNode(null, pm.getCoordinate()));
					}
					areaPane.center();
				} else if (e.getSource() instanceof AreaPoiSchedulePane
						&& e.getProperty() == AbstractDimensionChangableTable.Dimension.D1) {
					if (o instanceof Collection) {
						// Elements that are not schedule wrappers are dropped. The stream can be
						// consumed only once, and exactly one of the branches below uses it.
						Stream<AreaPoiScheduleWrapper> stream = ((Collection<?>) o).stream()
								.filter(oo -> oo instanceof AreaPoiScheduleWrapper)
								.map(oo -> (AreaPoiScheduleWrapper) oo);
						if (e.getType() == ValueChangeEvent.Type.UPDATE) {
							// UPDATE rebuilds the table and the map areas from the given wrappers.
							// DELETE only removes their areas from the map and clears the pins,
							// leaving the table rows as they were.
							setValues(stream.collect(Collectors.toSet()));
						} else if (e.getType() == ValueChangeEvent.Type.DELETE) {
							stream.forEach(oo -> areaPane.getAreas().remove(oo.getArea()));
							areaPane.getPins().clear();
						}
					}
					areaPane.center();
				}
			}
		});
		
		// Loading an empty collection creates the headers and renderers, so the column titles show
		// before any data arrives.
		setValues(Collections.emptyList());
	}

	/**
	 * The date argument is unused; the table and map are simply reset to empty.
	 */
	public void refesh(Date date) {
		setValues(Collections.emptyList());
	}

	/**
	 * Must run after every setDataVector call. Replacing the data vector makes JTable recreate its
	 * columns, which drops renderers set on the old ones.
	 */
	private void setTableStyle() {
		table.setRowHeight(25);
		table.setRowMargin(5);
		table.setRowSelectionAllowed(false);

		DefaultTableRenderer dtr = new DefaultTableRenderer() {
			@Override
			protected String getString(Object value) {
				String s = "";
				if (value == null) {
					return s;
				}

				// A relation cell shows its parcel's import key, or an empty string when the
				// relation has no parcel. Dates use the default date format, and null cells render
				// empty.
				if (value instanceof AreaPoiRelationModel) {
					ParcelModel parcel = ((AreaPoiRelationModel) value).getParcel();
					s = parcel == null ? "" : parcel.getImportKey();
				} else if (value instanceof ParcelModel) {
					s = ((ParcelModel) value).getImportKey();
				} else if (value instanceof DeliveryRoundModel) {					
					s = ((DeliveryRoundModel) value).getName();
				} else if (value instanceof Date) {
					s = ClientFormUtil.dateToString((Date) value, FormUtil.DATEFORMAT);
				} else {
					s = value.toString();
				}

				return s;
			}
		};

		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer();

		Enumeration<TableColumn> enumeration = table.getColumnModel().getColumns();
		while (enumeration.hasMoreElements()) {
			TableColumn tableColumn = enumeration.nextElement();
			tableColumn.setHeaderRenderer(headerRenderer);
			tableColumn.setCellRenderer(dtr);
		}
	}

	public void setValues(Collection<AreaPoiScheduleWrapper> wrappers) {
		List<Object[]> data = new ArrayList<Object[]>();

		// Each wrapper expands to the relations for its area, round and date. All of them are
		// merged into one list and sorted by valid-from through a TimeComparator constructed with
		// true.
		wrappers.stream()
				.map(o -> AreaObjectModelUtil.getAreaPoiRels(o.getArea(), o.getRound(), o.getDate()))
				.flatMap(o -> o.stream())
				.sorted(new TimeComparator<AreaPoiRelationModel>(true) {
					@Override
					protected Date getTime(AreaPoiRelationModel o) {
						return o.getValidFrom();
					}
				})
				.forEach(o -> data.add(createRow(o)));

		DefaultTableModel tm = (DefaultTableModel) table.getModel();
		// Passing a presized array gives an Object[][] with one entry per sorted relation, in the
		// sorted order.
		tm.setDataVector(data.toArray(new Object[data.size()][]), createColumnHeader());

		setTableStyle();
		
		// Collecting into a set means an area shared by several wrappers is added to the map only
		// once.
		areaPane.getAreas().clear();
		areaPane.getAreas().addAll(wrappers.stream()
				.map(o -> o.getArea())				
				.collect(Collectors.toSet()));
		areaPane.center();
	}

	private Object[] createColumnHeader() {
		String[] ss = new String[AreaPoiResourcePane.COL_SIZE];
		int i = 0;
		// Newlines split each title into lines for the multi-line header renderer. The round title
		// carries extra trailing blank lines that the other titles do not.
		ss[i++] = " " + "\n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound")
							+ "\n" + " \n" + " \n";
		ss[i++] = " \n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.parcel.parcel");
		ss[i++] = " \n" + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom");
		ss[i++] = " \n" + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validTill");

		return ss;
	}

	private Object[] createRow(AreaPoiRelationModel rel) {
		String noA = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.noA");
		Object row[] = new Object[AreaPoiResourcePane.COL_SIZE];
		int i = 0;
		// A null relation fills all four columns with the resolved "no" text. Otherwise the second
		// column holds the relation itself, which the renderer shows as its parcel's import key.
		row[i++] = rel == null ? noA : rel.getDeliveryRound();
		row[i++] = rel == null ? noA : rel;
		row[i++] = rel == null ? noA : rel.getValidFrom();
		row[i++] = rel == null ? noA : rel.getValidTill();
		return row;
	}

}

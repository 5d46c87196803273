/*
 * Panel for choosing a product and editing that product's fine blocks for one POI. A combo box of
 * all distribution order products sits on top. Selecting a product ends any edit in the list and
 * reloads the list with the product's fine blocks, sorted by start and then end date. The list
 * edits blocks with FineBlockConfigurationPane, creates new ones bound to the POI and the selected
 * product, and deletes removed ones. close() ends editing, then checks every fine block of the POI
 * and throws TimeIntersectionException naming each pair of overlapping periods within the same
 * product.
 */
package de.alrevio.peppergis.client.manager.branch.distributionorder.fine;

import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.ralsarix.util.datatypes.Tupel;

public class FineConfigurationPane extends JPanel {

	private static final long serialVersionUID = -3029444876849758397L;

	private AbstractModelComboBox<DistributionOrderProductModel> product;
	private AbstractEditableJListWithEditPane<DistributionOrderFineBlockModel> list;

	private PoiModel poi;

	private ModelEnviroment modelEnviroment;

	public FineConfigurationPane(PoiModel poi, ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		this.poi = poi;
		buildLayout();
		
		
		SwingUtils.enlargePreferredHeight(this, 50.0F);
	}
	
	private void buildLayout() {
		JPanel topPanel = new JPanel(new FlowLayout());

		// Create Label
		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.product"));
		label.setBorder(new EmptyBorder(0, 5, 0, 5));
		topPanel.add(label);

		product = new AbstractModelComboBox<DistributionOrderProductModel>(
				modelEnviroment.getAllCaller().getDistributionOrderCaller().getAllDistributionOrderProducts(),
				false) {

			private static final long serialVersionUID = 8482621229826370498L;

			@Override
			protected String getStringRepresentation(DistributionOrderProductModel t) {
				return t.getName();
			}
		};
		topPanel.add(product);

		add(SwingUtils.westify(topPanel), BorderLayout.NORTH);

		list = new AbstractEditableJListWithEditPane<DistributionOrderFineBlockModel>(modelEnviroment, false, true,
				true, false) {

			private static final long serialVersionUID = 3984775189560621194L;
			// Remembered when the list creates its edit component, so that close() can close it as
			// well.
			private FineBlockConfigurationPane fineBlockConfigurationPane;

			@Override
			protected EditableSubComponent<DistributionOrderFineBlockModel> createEditComponent(
					ModelEnviroment modelEnviroment) {
				return fineBlockConfigurationPane = new FineBlockConfigurationPane();
			}

			@Override
			protected void remove(DistributionOrderFineBlockModel t) {
				// The POI link is cleared before the block is deleted.
				t.setPoi(null);
				t.delete();
			}

			@Override
			protected String getStringRepresentation(DistributionOrderFineBlockModel t) {
				// A missing date is shown as "∞", so an open-ended block reads as its start date
				// followed by " - ∞".
				return FormUtil.dateToString(t.getValidFrom(), FormUtil.DATEFORMAT, "∞") + " - "
						+ FormUtil.dateToString(t.getValidTill(), FormUtil.DATEFORMAT, "∞");
			}

			@Override
			protected Tupel<DistributionOrderFineBlockModel, Integer> createNewElement() {
				// A new block gets 0 for all eight fine values, the current POI and product, and a
				// normalized current date as its start; validTill stays unset, so it is
				// open-ended.
				DistributionOrderFineBlockModel t = new DistributionOrderFineBlockModelImpl();
				t.setBoxFineValue(0);
				t.setExceededAmountFineValue(0);
				t.setFlatValue(0);
				t.setHeightFineValue(0);
				t.setLengthFineValue(0);
				t.setPaletteFineValue(0);
				t.setPoi(poi);
				t.setProduct((DistributionOrderProductModel) product.getSelectedItem());
				t.setWeightFineValue(0);
				t.setWidthFineValue(0);
				t.setValidFrom(TimeUtil.normalize(new Date()));
				return new Tupel<DistributionOrderFineBlockModel, Integer>(t, null);
			}

			@Override
			public boolean close() {
				// The && short-circuits, so the edit pane is closed only when the list's own close
				// returns true.
				return super.close() && fineBlockConfigurationPane.close();
			}

		};
		add(list, BorderLayout.CENTER);

		product.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// Ends any edit in progress before the elements are replaced.
				list.close();
				DistributionOrderProductModel product = (DistributionOrderProductModel) FineConfigurationPane.this.product.getSelectedItem();
				// The blocks are sorted by validFrom, with ties broken by validTill.
				list.setElements(CollectionUtil
						.createStream(product.iterableFineBlocks())
						.sorted((b1, b2) -> new ComparatorBuilder().append(b1.getValidFrom(), b2.getValidFrom())
								.append(b1.getValidTill(), b2.getValidTill()).compare()).collect(Collectors.toList()));
			}
		});
	}

	public void close() throws TimeIntersectionException {
		list.close();
		Map<DistributionOrderProductModel, List<Tupel<Date, Date>>> map = new HashMap<DistributionOrderProductModel, List<Tupel<Date,Date>>>();
		// Collects the periods of all the POI's fine blocks, grouped by product; each list keeps
		// the iteration order.
		poi
		.iterableDistributionOrderFineBlocks()
		.forEach((b) -> {
			DistributionOrderProductModel product = b.getProduct();
					List<Tupel<Date,Date>> dateList = map.get(product);
					if ( dateList == null) {
						dateList = new LinkedList<Tupel<Date,Date>>();
						map.put(product, dateList);
					}
					dateList.add(new Tupel<Date, Date>(b.getValidFrom(),b.getValidTill()));
				});
		
		Map<DistributionOrderProductModel, Collection<Tupel<Tupel<Date,Date>, Tupel<Date, Date>>>> errors = new HashMap<DistributionOrderProductModel, Collection<Tupel<Tupel<Date,Date>, Tupel<Date,Date>>>>();
		map.forEach((p,l) -> {
			// Because ++i runs before listIterator, the inner loop starts just after t1, so each
			// unordered pair is checked once; with three periods the pairs are (0,1), (0,2) and
			// (1,2).
			int i = 0;
			Collection<Tupel<Tupel<Date,Date>, Tupel<Date,Date>>> col = new LinkedList<Tupel<Tupel<Date,Date>, Tupel<Date,Date>>>();
			for ( Tupel<Date,Date> t1 : l) {
				// compare only with the blocks following t1
				Iterator<Tupel<Date, Date>> iter = l.listIterator(++i);
				Date start1 = t1.getElement1();
				Date end1 = t1.getElement2();
				while ( iter.hasNext()) {
					Tupel<Date, Date> t2 = iter.next();
					if ( TimeUtil.intersects(start1, end1, t2.getElement1(), t2.getElement2(), true)) {
						col.add(new Tupel<Tupel<Date,Date>, Tupel<Date, Date>>(t1, t2));
					}
				}
			}
			// Only products with at least one overlap are added, so the exception lists just the
			// conflicting products.
			if ( !col.isEmpty())
				errors.put(p, col);
		});
		// The exception is thrown only after all products are checked, so it reports every overlap
		// at once.
		if ( !errors.isEmpty())
			throw new TimeIntersectionException(errors);
	}
	
	public static class TimeIntersectionException extends Exception {

		private static final long serialVersionUID = 8268205847789208987L;


		/**
		 * For each product, the pairs of (start, end) periods found to intersect.
		 */
		Map<DistributionOrderProductModel, Collection<Tupel<Tupel<Date,Date>, Tupel<Date, Date>>>> intersections;

		public TimeIntersectionException(Map<DistributionOrderProductModel, Collection<Tupel<Tupel<Date, Date>, Tupel<Date, Date>>>> intersections) {
			this.intersections = intersections;
		}

		public Map<DistributionOrderProductModel, Collection<Tupel<Tupel<Date,Date>, Tupel<Date, Date>>>> getIntersections() {
			return intersections;
		}

		
	}

}

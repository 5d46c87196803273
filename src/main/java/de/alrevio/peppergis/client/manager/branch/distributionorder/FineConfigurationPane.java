/*
 * Lists the fine blocks of one POI, sorted by name, and edits the chosen block in a
 * FineBlockConfigurationPane. New blocks get default values and are linked to the POI. Removing a
 * block unlinks and deletes its product relations and select entries before the block itself.
 * Closing requires both the list and the block edit pane to agree.
 */
package de.alrevio.peppergis.client.manager.branch.distributionorder;

import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModelImpl;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderFineConditionType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderFineType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.JPanel;

import org.ralsarix.util.datatypes.Tupel;

public class FineConfigurationPane extends JPanel {

	private static final long serialVersionUID = 1407210386834497496L;

	private AbstractEditableJListWithEditPane<DistributionOrderFineBlockModel> list;

	private ModelEnviroment modelEnviroment;

	private PoiModel poi;

	public FineConfigurationPane(PoiModel poi, ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		this.poi = poi;
		buildLayout();
		// Sorted by name once here; the list is not re-sorted later in this class.
		list.setElements(StreamSupport
				.stream(poi.iterableDistributionOrderFineBlocks().spliterator(), false).sorted((f1, f2) -> new ComparatorBuilder()
						.append(f1.getName(), f2.getName()).compare())
				.collect(Collectors.toList()));
	}

	private void buildLayout() {
		list = new AbstractEditableJListWithEditPane<DistributionOrderFineBlockModel>(modelEnviroment, false, true, true, false) {

			private static final long serialVersionUID = 3984775189560621194L;

			// Set when createEditComponent runs so close can ask this pane as well.
			private FineBlockConfigurationPane fineBlockConfigurationPane;

			@Override
			protected EditableSubComponent<DistributionOrderFineBlockModel> createEditComponent(
					ModelEnviroment modelEnviroment) {
				return fineBlockConfigurationPane = new FineBlockConfigurationPane(modelEnviroment);
			}

			@Override
			protected void remove(DistributionOrderFineBlockModel t) {
				// Detaches from the POI, then clears dependents, each copied to a list before
				// being unlinked and deleted.
				t.setPoi(null);
				CollectionUtil.iterableToList(t.iterableProductRelations()).forEach(r -> {
					r.setFineBlock(null);
					r.setProduct(null);
					r.delete();
				});
				CollectionUtil.iterableToList(t.iterableSelects()).forEach(s -> {
					s.setFineBlock(null);
					s.delete();
				});
				t.delete();
			}

			@Override
			protected String getStringRepresentation(DistributionOrderFineBlockModel t) {
				return t.getName();
			}

			@Override
			protected Tupel<DistributionOrderFineBlockModel, Integer> createNewElement() {
				// A new block gets the first fine type and condition type, value 0, an empty name
				// and today as start date, with no end date.
				DistributionOrderFineBlockModel t = new DistributionOrderFineBlockModelImpl();
				t.setFineType(DistributionOrderFineType.values()[0]);
				t.setFineValue(0);
				t.setLimitType(DistributionOrderFineConditionType.values()[0]);
				t.setName("");
				t.setPoi(poi);
				t.setValidFrom(TimeUtil.normalize(new java.util.Date()));
				return new Tupel<>(t, null);
			}

			@Override
			public boolean close() {
				// Short-circuits: if the list refuses to close, the block pane is not asked.
				return super.close() && fineBlockConfigurationPane.close();
			}

		};
		add(list, BorderLayout.CENTER);
	}

	public void close() {
		// The result of close is discarded here.
		list.close();
	}

}

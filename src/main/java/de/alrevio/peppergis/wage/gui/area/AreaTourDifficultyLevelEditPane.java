/*
 * Edits a layer's weight tiers as rows of two fields: an integer upper bound labelled in grams,
 * and a weight value shown as the stored number divided by 100. setValue turns the layer's stored
 * levels into rows, reload rebuilds the grid from the row list, and adaptValuesToModel writes the
 * rows back by reusing, creating or deleting level models. checkEditors sits between the rows and
 * both the display and the save step: it resets non-positive values, optionally drops duplicate
 * bounds and sorts by bound. The row list is the only state, and a change to it shows only after
 * reload runs.
 */
package de.alrevio.peppergis.wage.gui.area;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.tour.AreaTourDifficultyLevelModel;
import de.alrevio.peppergis.client.model.tour.AreaTourDifficultyLevelModelImpl;
import de.alrevio.peppergis.type.TourDifficultyLevelType;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.text.NumberFormatter;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

public class AreaTourDifficultyLevelEditPane extends JPanel implements EditableSubComponent<AreaLayerModel>{


	private static final long serialVersionUID = -853699679369345356L;

	
	/**
	 * One entry per row: element1 is the upper-bound field and element2 the value field. The list
	 * keeps insertion order, and only checkEditors returns rows sorted.
	 */
	private List<Tupel<JFormattedTextField, JFormattedTextField>> editors;
	
	public AreaTourDifficultyLevelEditPane(){
		super(new BorderLayout());
		super.setMinimumSize(new Dimension(500, 500));
		editors = new ArrayList<>();
		// With no rows yet, this shows only the header and the "+" row.
		reload();
	}

	
	
	@Override
	public void setValue(AreaLayerModel areaLayer) {
		clear();
		// A layer with no levels starts with one default row: upper 0 and stored value 100.0,
		// which displays as 1.
		if(areaLayer.countTourDifficultyLevels() == 0){
			addEditors(0.0, 100.0);
		}else{
			StreamSupport.stream(areaLayer.iterableTourDifficultyLevels().spliterator(), false).forEach(o->{
				Double u = o.getUpper();
				Double v = o.getValue();
				if(u != null && v != null){
					addEditors(u, v);
				}else{
					// A level missing either number is deleted from the model instead of being
					// shown, so loading can change the layer.
					o.delete();
				}
			});
		}
		reload();
	}

	@Override
	public void adaptValuesToModel(AreaLayerModel areaLayer)
			throws UpdateFailedException {
		// Existing levels are reused in the order this iterator yields them, not matched by upper
		// bound; for example, two stored levels and three rows update both and create one new
		// level.
		Iterator<AreaTourDifficultyLevelModel> iter = areaLayer.iterateTourDifficultyLevels();
		checkEditors(false).forEach(o->{
			Double u = NumericUtil.getDoubleValue((Number)o.getElement1().getValue());
			// The field shows the stored value divided by 100, so this restores it: an entered
			// 0.25 is saved as 25.0.
			Double v  = NumericUtil.getDoubleValue((Number)o.getElement2().getValue()) * 100.0;
			AreaTourDifficultyLevelModel dl;
			if(iter.hasNext()){
				dl = iter.next();
			}else{
				dl = new AreaTourDifficultyLevelModelImpl();
				dl.setAreaLayer(areaLayer);
				dl.setType(TourDifficultyLevelType.WEIGHT);
			}
			// The setters run only when either number differs, so a level whose numbers are
			// unchanged is not modified.
			if(!new EqualsBuilder().append(u, dl.getUpper()).append(v, dl.getValue()).isEquals()){
				dl.setUpper(u);
				dl.setValue(v);
			}
		});
		// Stored levels beyond the number of saved rows are deleted; for example, three stored
		// levels and one row delete the last two.
		while(iter.hasNext()){
			iter.next().delete();
		}
	}


	@Override
	public boolean isEditable() {
		return true;
	}


	@Override
	public void setEditable(boolean editable) {
		//No Op
	}


	@Override
	public void clear() {
		// This only empties the row list; the panel keeps showing the old fields until reload
		// runs.
		editors.clear();
	}
	
	private void reload(){
		super.removeAll();
		JPanel north = new JPanel(new SpringLayout());
		north.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("areaTour.difficultyLevel.weight.upper") + " (g)"));
		north.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("areaTour.difficultyLevel.weight.value")));
		north.add(new JLabel());
		// Passing true keeps rows that have duplicate or empty bounds on screen so the user can
		// still correct them; such rows are dropped only when saving.
		checkEditors(true).forEach(o->{
			JFormattedTextField kTf = o.getElement1();
			JFormattedTextField vTf = o.getElement2();
			north.add(kTf);
			north.add(vTf);
			north.add(new JButton(new AbstractAction("-") {

				private static final long serialVersionUID = 43660456802948062L;

				@Override
				public void actionPerformed(ActionEvent e) {
					// Removes this row's pair and rebuilds the grid; the model changes only when
					// adaptValuesToModel runs.
					editors.remove(o);
					reload();					
				}
			}));
		});
		north.add(new JLabel());
		north.add(new JLabel());
		north.add(new JButton(new AbstractAction("+") {

			private static final long serialVersionUID = 5908957203817286130L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// A new row uses the same default as an empty layer: upper 0, value shown as 1.
				addEditors(0.0, 100.0);
				reload();					
			}
		}));
		SpringUtilities.makeCompactGrid(north, 3, 5);
		super.add(north, BorderLayout.NORTH);
		super.validate();
		super.repaint(1L);
	}

	private void addEditors(Double upper, Double value){
		NumberFormatter kNf = new NumberFormatter(ModelEnviroment.getMessageResolver().getNumberFormat());
		// The upper-bound field takes only non-negative integers, and keystrokes that would make
		// it invalid are rejected as they are typed.
		kNf.setValueClass(Integer.class);
		kNf.setMinimum(0);
		kNf.setAllowsInvalid(false);
		JFormattedTextField kTf = new JFormattedTextField(kNf);
		kTf.setValue(upper);
		DecimalFormat vNf = new DecimalFormat();
		vNf.setMinimumIntegerDigits(0);
		vNf.applyPattern("0.####");
		JFormattedTextField vTf = new JFormattedTextField(vNf);
		// A stored value of 100.0 is shown as 1 and 25.0 as 0.25; the pattern keeps up to four
		// decimal places.
		vTf.setValue(NumericUtil.getDoubleValue(value)/100.d);
		editors.add(new Tupel<>(kTf, vTf));
	}
	
	/**
	 * With duplicated true every row is returned. With false, only rows with both fields set and
	 * an upper bound not already seen in an earlier row are kept, so for bounds 500, 200, 500 the
	 * second 500 row is dropped. In both cases the result is sorted ascending by bound, giving
	 * 200, 500.
	 */
	private List<Tupel<JFormattedTextField, JFormattedTextField>> checkEditors(boolean duplicated){
		Set<Number> us = new HashSet<>();
		return editors.stream().filter(o->{
			Number v = (Number)o.getElement2().getValue();
			// This runs for every row, even when duplicates are kept, so a value at or below zero
			// is reset to 1 (stored as 100.0) both on display and on save.
			if(NumericUtil.getDoubleValue(v) <= 0.d){
				o.getElement2().setValue(1.d);
			}
			if(duplicated){
				return true;
			}
			Number u = (Number)o.getElement1().getValue();
			if(u != null && v != null && !us.contains(u)){
				us.add(u);
				return true;
			}
			return false;
		}).sorted(new Comparator<Tupel<JFormattedTextField, JFormattedTextField>>() {

			@Override
			public int compare(Tupel<JFormattedTextField, JFormattedTextField> o1,
					Tupel<JFormattedTextField, JFormattedTextField> o2) {
				double d1 = NumericUtil.getDoubleValue((Number)o1.getElement1().getValue());
				double d2 = NumericUtil.getDoubleValue((Number)o2.getElement1().getValue());
				return Double.compare(d1, d2);
			}
		}).collect(Collectors.toList());
	}

}

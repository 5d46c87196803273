/*
 * Provides an abstract form that edits a layer's printout texts for distribution orders: an
 * introduction, a finishing text and an ordered selection of text bricks. Subclasses decide
 * through the six abstract getters and setters which layer properties, and which sort-order
 * property of the layer-brick relations, are read and written. setAreaLayer fills the form from a
 * layer, adaptValues writes it back by reusing, creating and deleting relation objects, and clear
 * empties it. The available bricks are fetched once, when the form is built.
 */
package de.alrevio.peppergis.configuration.gui.area.distributionorder;

import de.alrevio.peppergis.client.gui.common.TwoListChooserPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerTextBrickRelationModel;
import de.alrevio.peppergis.client.model.area.AreaLayerTextBrickRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderTextBrickModel;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Abstrakte Unterklasse von {@link JPanel} zur Konfiguration von Einleitung, Abschluss und
 * Textbausteinen eines Ausdrucks zu Verteilaufträgen
 */
public abstract class AbstractSingleAreaLayerDistributionOrderPrintingPane extends JPanel
{
	private static final long serialVersionUID = -8470670912640878352L;
	
	private JTextArea introduction;
	private JTextArea finishing;
	/**
	 * Offers all text bricks as source elements and holds the ordered selection for the layer.
	 */
	private TwoListChooserPane<DistributionOrderTextBrickModel> textBricks;
	
	/**
	 * Create a new <code>AbstractSingleAreaLayerDistributionOrderPrintingPane</code> 
	 * 
	 * @param modelEnviroment
	 */
	public AbstractSingleAreaLayerDistributionOrderPrintingPane(ModelEnviroment modelEnviroment)
	{
		super(new BorderLayout());
		
		buildLayout(modelEnviroment);
	}
	
	/**
	 * @param modelEnviroment
	 */
	private void buildLayout(ModelEnviroment modelEnviroment)
	{
		JPanel panel = new JPanel(new SpringLayout());
		
		// Counts label/component rows for makeCompactGrid; every added row must increment it, or
		// the two-column grid no longer matches the components.
		int rowCount = 0;
		
		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.print.introduction"));
		// Top alignment keeps each label level with the first line of the multi-line field beside
		// it.
		label.setVerticalAlignment(JLabel.TOP);
		
		panel.add(label);
		
		// Five visible rows; a column count of 0 leaves the width to the layout. Long lines wrap
		// at word boundaries.
		introduction = new JTextArea(5, 0);
		
		introduction.setWrapStyleWord(true);
		introduction.setLineWrap(true);
		
		panel.add(new JScrollPane(introduction));

		rowCount++;
		
		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.print.finishing"));
		label.setVerticalAlignment(JLabel.TOP);
		
		panel.add(label);
		
		finishing = new JTextArea(5, 0);
		
		finishing.setWrapStyleWord(true);
		finishing.setLineWrap(true);
		
		panel.add(new JScrollPane(finishing));
		
		rowCount++;
		
		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.textBricks"));
		label.setVerticalAlignment(JLabel.TOP);
		
		panel.add(label);
		
		// All text bricks are fetched once here; setAreaLayer and clear reuse this list through
		// getSourceElements instead of fetching again.
		List<DistributionOrderTextBrickModel> textBrickList = new ArrayList<>(modelEnviroment.getAllCaller().getDistributionOrderCaller()
				.fetchAllTextBricks());
		
		
		textBricks = new TwoListChooserPane<DistributionOrderTextBrickModel>(textBrickList, true, true)
		{

			private static final long serialVersionUID = 2911566335474355320L;

			@Override
			protected String getStringRepresentation(DistributionOrderTextBrickModel t)
			{
				// Bricks are listed by name.
				return t.getName();
			}	
		};
		
		panel.add(textBricks);
		
		rowCount++;
		
		SpringUtilities.makeCompactGrid(panel, rowCount, 2, 10, 10, 5, 5);
		
		add(panel, BorderLayout.NORTH);
	}

	/**
	 * Setze, ob die Eigenschaften editiert werden dürfen 
	 * 
	 * @param enabled
	 */
	public void setEditable(boolean enabled)
	{
		introduction.setEditable(enabled);
		finishing.setEditable(enabled);
		textBricks.setEditable(enabled);
	}
	
	/**
	 * Fülle diese &quot;Form&quot; mit Daten des übergebenen {@link AreaLayerModel}
	 * 
	 * @param areaLayer
	 */
	public void setAreaLayer(AreaLayerModel areaLayer)
	{
		introduction.setText(getIntroduction(areaLayer));
		// setText leaves the caret at the end, so it is moved back to show a long text from its
		// beginning.
		introduction.setCaretPosition(0);
		
		finishing.setText(getFinishing(areaLayer));
		finishing.setCaretPosition(0);
		
		List<Tupel<DistributionOrderTextBrickModel, Integer>> rels = new LinkedList<>();
		
		// Only relations for which the subclass returns a sort order belong to this form;
		// relations with a null sort order are left out.
		areaLayer.iterableAreaLayerTextBrickRelations().forEach(r ->
		{
			Integer sortOrder = getSortOrder(r);

			if (sortOrder != null)
				rels.add(new Tupel<>(r.getTextBrick(), sortOrder));
		});
		
		// Ascending by sort order: orders 3, 0, 1 give the bricks of 0, 1, 3. Collections.sort is
		// stable, so equal orders keep iteration order.
		Collections.sort(rels, new Comparator<Tupel<DistributionOrderTextBrickModel,Integer>>()
		{
			@Override
			public int compare(Tupel<DistributionOrderTextBrickModel, Integer> o1,
					Tupel<DistributionOrderTextBrickModel, Integer> o2)
			{
				return o1.getElement2().compareTo(o2.getElement2());
			}
		});
		
		List<DistributionOrderTextBrickModel> bricks = new ArrayList<>(rels.size());
		
		rels.forEach(t ->
		{
			bricks.add(t.getElement1());
		});
		
		// Keeps the available bricks and replaces the chosen list with the sorted ones.
		textBricks.setElements(textBricks.getSourceElements(), bricks);
	}
	
	/**
	 * Setze alle Elemente dieser &quot;Form&quot; zurück
	 */
	public void clear()
	{
		introduction.setText("");
		finishing.setText("");
		// Empties the selection but keeps the same available bricks.
		textBricks.setElements(textBricks.getSourceElements(), Collections.emptyList());
	}
	
	/**
	 * Schreibe Daten dieser &quot;Form&quot; in das übergebene {@link AreaLayerModel}
	 * 
	 * @param layer
	 */
	public void adaptValues(AreaLayerModel layer)
	{
		setIntroduction(layer, introduction.getText());
		setFinishing(layer, finishing.getText());
		
		List<DistributionOrderTextBrickModel> textBricks = this.textBricks.getSelectedElements();
		
		List<Tupel<AreaLayerTextBrickRelationModel, Integer>> rels = new LinkedList<>();
		
		// Collects only the relations this subclass orders, as in setAreaLayer; relations with a
		// null sort order are neither reused nor deleted below.
		layer.iterableAreaLayerTextBrickRelations().forEach(r ->
		{
			Integer sortOrder = getSortOrder(r);
			
			if (sortOrder != null)
				rels.add(new Tupel<>(r, sortOrder));
		});
		
		// Groups those relations by text brick, so a brick related more than once has several
		// candidates; lookups rely on equals and hashCode of the brick models.
		Map<DistributionOrderTextBrickModel,List<AreaLayerTextBrickRelationModel>> setMap = new HashMap<>();
		
		rels.forEach(r ->
		{
			DistributionOrderTextBrickModel textBrick = r.getElement1().getTextBrick();
			List<AreaLayerTextBrickRelationModel> list1 = setMap.get(textBrick);
			
			if (list1 == null)
			{
				list1 = new LinkedList<>();
				setMap.put(textBrick, list1);
			}
			
			list1.add(r.getElement1());
		});
		
		int index = 0;
		
		AreaLayerTextBrickRelationModel rel;
		
		// Each selected brick, in chosen order, takes the first unused relation for it or a new
		// relation tied to this layer, and gets its position as sort order. Example: relations
		// A(0), B(1), B(5) and selection [B, C] give B's first relation order 0 and a new C
		// relation order 1, while A and the other B relation stay in the map.
		for (DistributionOrderTextBrickModel b : textBricks)
		{
			List<AreaLayerTextBrickRelationModel> list = setMap.get(b);
			
			if (list == null || list.isEmpty())
			{
				rel = new AreaLayerTextBrickRelationModelImpl();
				rel.setAreaLayer(layer);
				rel.setTextBrick(b);
			}
			else
				rel = list.remove(0);
			
			setSortOrder(rel, index);
			
			++index;
		}
		
		// Whatever is still in the map is no longer selected: it is detached from layer and brick,
		// then deleted.
		setMap.values().forEach(l -> l.forEach(r ->
		{	r.setAreaLayer(null);
			r.setTextBrick(null);
			r.delete();
		}));
	}
	
	/**
	 * Liefere die Einleitung aus dem übergebenen {@link AreaLayerModel}
	 * aus dem entsprechenden Property
	 * 
	 * @param model
	 * 
	 * @return Einleitung
	 */
	protected abstract String getIntroduction(AreaLayerModel model);

	/**
	 * Liefere den Abschluss aus dem übergebenen {@link AreaLayerModel}
	 * aus dem entsprechenden Property
	 * 
	 * @param model
	 * 
	 * @return Abschluss
	 */
	protected abstract String getFinishing(AreaLayerModel model);

	/**
	 * Liefere die Sortierungsnummer einer {@link AreaLayerTextBrickRelationModel}
	 * aus dem entsprechenden Property
	 * 
	 * @param model
	 * 
	 * @return Sortierung
	 */
	protected abstract Integer getSortOrder(AreaLayerTextBrickRelationModel model);

	/**
	 * Setze die Einleitung in das übergebene {@link AreaLayerModel}
	 * 
	 * @param layer
	 * @param introduction
	 */
	protected abstract void setIntroduction(AreaLayerModel layer,
			String introduction);

	/**
	 * Setze den Abschluss in das übergebene {@link AreaLayerModel}
	 * 
	 * @param layer
	 * @param finishing
	 */
	protected abstract void setFinishing(AreaLayerModel layer, String finishing);

	/**
	 * Setze die Sortierung einer {@link AreaLayerTextBrickRelationModel}
	 * 
	 * @param relation
	 * @param sortOrder
	 */
	protected abstract void setSortOrder(
			AreaLayerTextBrickRelationModel relation, int sortOrder);

}

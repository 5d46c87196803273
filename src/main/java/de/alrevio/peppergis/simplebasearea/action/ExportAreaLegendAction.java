/*
 * Exports the area objects listed in the base layer editor's legend as a UTF-8 CSV file.
 * getContent writes a header row from getHeader, then one row per area object through
 * transformSource, and returns the bytes under an empty file key together with any row errors.
 * getHeader loads the attribute descriptors and the column list on its first call and keeps them
 * in fields, and transformSource reads those fields, so the header has to be written before the
 * rows. The ATTRIBUTES column expands to one cell per descriptor, and both methods skip IMAGE and
 * PDF_DOWN descriptors so that header and row cells line up.
 */
package de.alrevio.peppergis.simplebasearea.action;

import de.alrevio.peppergis.client.export.AbstractExportFileAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.SubscriptionModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.PoiModelUtil;
import de.alrevio.peppergis.exception.ClientExportException;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.message.error.ErrorMessages;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;
import org.ralsarix.util.io.CsvWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Action to export the legend of the areas as csv
 */
public class ExportAreaLegendAction extends AbstractExportFileAction<Object>
{
	private static final long serialVersionUID = 8611173196554668822L;

	/**
	 * Constant names are matched exactly by Column.valueOf against the tokens of the
	 * "area.export.legend.columns" property, so renaming one makes that configured token invalid.
	 */
	private static enum Column {
		SHORTCUT,
		DISPLAYNAME,
		POI,
		ATTRIBUTES,
		PARCELS,
		SUBSCRIPTIONS
	};
	private static final Logger LOGGER = LoggerFactory
			.getLogger(ExportAreaLegendAction.class);
	private BaseLayerEditorPanel baseLayerEditorPanel;
	/**
	 * Fetched once in getHeader and reused for every row, so headers and row cells follow the same
	 * iteration order of the same collection instance.
	 */
	private Collection<AreaAttributeValueDescriptorModel> descriptors;
	/**
	 * Output column order; configured order is kept, and a name listed twice gives the column
	 * twice.
	 */
	private List<Column> columns;

	/**
	 * @param baseLayerEditorPanel not null
	 */
	public ExportAreaLegendAction(BaseLayerEditorPanel baseLayerEditorPanel)
	{
		// The action label uses the ".order" message key only when the edited base layer has the
		// area-object generation discriminator.
		super(
				ModelEnviroment
						.getMessageResolver()
						.resolveMessage(
								baseLayerEditorPanel.getEditBaseLayer()
										.getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_AREA_OBJECT ? "messages.exporter.area.legend.order"
										: "messages.exporter.area.legend"),
				baseLayerEditorPanel.getParentWindow(), "csv");
		this.baseLayerEditorPanel = baseLayerEditorPanel;
	}

	@Override
	protected Tupel<Map<String, byte[]>, ErrorMessages> getContent(Object o) throws ClientExportException
	{

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try
		{
			CsvWriter csvWriter = new CsvWriter(baos, "UTF-8");
			// getHeader must run first because it initialises descriptors and columns, which
			// transformSource reads.
			csvWriter.writeLine(getHeader());
			Tupel<Set<AreaObjectModel>, Set<AreaObjectModel>> areaObjectsForLegend = baseLayerEditorPanel
					.getAreaObjectsForLegend();
			// The objects of the first set come before those of the second; an object contained in
			// both sets is written twice.
			List<AreaObjectModel> fetchAreaAreaObjects = new LinkedList<AreaObjectModel>(
					areaObjectsForLegend.getElement1());
			fetchAreaAreaObjects.addAll(areaObjectsForLegend.getElement2());
			ErrorMessages errorMessages = transformSource(fetchAreaAreaObjects, csvWriter);
			csvWriter.flush();
			csvWriter.close();
			// The single result entry uses an empty string as its key.
			return new Tupel<Map<String, byte[]>, ErrorMessages>(Collections.singletonMap("",
					baos.toByteArray()), errorMessages);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new RuntimeException(e);
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}

	}

	/**
	 * Builds one cell list per area object by walking the configured columns, so every row has the
	 * same shape as the header; a failed row write is logged and collected and the remaining rows
	 * are still written.
	 */
	private ErrorMessages transformSource(List<AreaObjectModel> areaObjects, CsvWriter csvWriter)
	{

		ErrorMessages errorMessages = new ErrorMessages();
		for (AreaObjectModel areaObject : areaObjects)
		{
			List<String> line = new ArrayList<String>();
			for (Column column : columns)
			{
				switch (column)
				{
					case SHORTCUT:
						line.add(StringUtil.nullToEmpty(areaObject.getShortcut()));
						break;
					case DISPLAYNAME:
						line.add(StringUtil.nullToEmpty(areaObject.getDisplayname()));
						break;
					case POI:
						line.add(PoiModelUtil.getName(areaObject.getPoi()));
						break;
					case PARCELS:
						// Each PARCELS or SUBSCRIPTIONS cell costs one fetch per area object and
						// writes only the size of the returned list.
						List<ParcelModel> parcels = baseLayerEditorPanel.getModelEnviroment().getAllCaller()
								.getTourCaller().fetchParcelsByAreaObject(areaObject, true);
						line.add(String.valueOf(parcels.size()));
						break;
					case SUBSCRIPTIONS:
						List<SubscriptionModel> subscriptions = baseLayerEditorPanel.getModelEnviroment().getAllCaller()
								.getTourCaller().fetchSubscriptionsByAreaObject(areaObject, null);
						line.add(String.valueOf(subscriptions.size()));
						break;
					case ATTRIBUTES:
						// Indexes the object's values by descriptor; if two values share a
						// descriptor, the later one wins.
						Map<AreaAttributeValueDescriptorModel, AreaAttributeValueModel> attributeMap = new HashMap<AreaAttributeValueDescriptorModel, AreaAttributeValueModel>();
						for (AreaAttributeValueModel areaAttributeValueModel : areaObject.iterableAreaAttributeValues())
						{
							attributeMap.put(areaAttributeValueModel.getAreaAttributeValueDescriptor(),
									areaAttributeValueModel);
						}
						// Iterates the same descriptor collection as the header, so the n-th
						// non-skipped descriptor fills the n-th attribute header cell.
						for (AreaAttributeValueDescriptorModel descriptor : descriptors)
						{
							// image and pdf attributes have no header column
							AttributeValueType attributeValueType = descriptor.getAttributeValueType();
							if (attributeValueType == AttributeValueType.IMAGE
									|| attributeValueType == AttributeValueType.PDF_DOWN)
							{
								continue;
							}
							AreaAttributeValueModel areaAttributeValueModel = attributeMap.get(descriptor);
							if (areaAttributeValueModel == null)
							{
								// An empty cell keeps later columns aligned when the object has no
								// value for this descriptor.
								line.add("");
							}
							else
							{
								line.add(AreaObjectModelUtil.getStringRepresantation(areaAttributeValueModel));
							}
						}
						break;
					default:
						break;
				}
			}
			try
			{
				csvWriter.writeLine(line);
			}
			catch (IOException e)
			{
				LOGGER.error(e.getMessage(), e);
				errorMessages.addErrorMessage(e.getMessage());
			}
		}
		return errorMessages;
	}

	private List<String> getHeader()
	{
		// Lazy initialisation happens only on the first export of this action instance; later
		// property changes are not picked up.
		if (descriptors == null || columns == null)
		{
			descriptors = baseLayerEditorPanel.getModelEnviroment().getAllCaller().getAreaCaller()
					.fetchAllAreaAttributeValueDescriptors();
			String property = ModelEnviroment.getProperties().getProperty("area.export.legend.columns");
			if(property == null){
				columns = CollectionUtil.buildArrayList(Column.SHORTCUT,Column.DISPLAYNAME,Column.ATTRIBUTES);
			} else {
				// Spaces are stripped before splitting, e.g. "SHORTCUT, POI" gives ["SHORTCUT",
				// "POI"].
				String[] cs = property.replaceAll(" ", "").split(",");
				columns = new ArrayList<Column>();
				try
				{
					for (String c : cs)
					{
						columns.add(Column.valueOf(c));
					}
				} catch (Exception e){
					LOGGER.error("invalid property - area.export.legend.columns");
					columns = CollectionUtil.buildArrayList(Column.SHORTCUT,Column.DISPLAYNAME,Column.ATTRIBUTES);
				}
			}
		}
		List<String> header = new ArrayList<String>();
		for (Column column : columns)
		{
			switch (column)
			{
				case ATTRIBUTES:
					for (AreaAttributeValueDescriptorModel descriptor : descriptors)
					{
						AttributeValueType attributeValueType = descriptor.getAttributeValueType();
						if (attributeValueType != AttributeValueType.IMAGE
								&& attributeValueType != AttributeValueType.PDF_DOWN)
						{
							// Each attribute header is the resolved ATTRIBUTES message, a space
							// and the descriptor key.
							header.add(getMessageForEnum(column) + " " + descriptor.getKey());
						}
					}
					break;
				default:
					header.add(getMessageForEnum(column));
					break;
			}
		}

		return header;
	}

	/**
	 * The message key is the enum class name with '$' turned into '.', e.g.
	 * "de.alrevio.peppergis.simplebasearea.action.ExportAreaLegendAction.Column.SHORTCUT".
	 */
	private String getMessageForEnum(Enum<?> value)
	{
		return ModelEnviroment.getMessageResolver().resolveMessage(
				value.getClass().getName().replace('$', '.') + "." + value.name());
	}
}

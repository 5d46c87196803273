/*
 * Runs an area import as a worker. process reads all import records from the data creator and lets
 * subclasses prepare them. Then, for each record, it either updates the area object already known
 * under its key or creates a new one, inside one undo transaction per record. Each outcome is
 * counted and written as a row of an in-memory UTF-8 CSV report; the transaction is stored when
 * the outcome is ok and rolled back otherwise. After the loop the result state is derived from the
 * counters, and the getResult methods report the counts, the state and the CSV bytes.
 */
package de.alrevio.peppergis.importer.area.worker;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.importer.area.AreaObjectImportDto;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.importer.area.AreaImporter;
import de.alrevio.peppergis.importer.area.data.AbstractAreaImportData;
import de.alrevio.peppergis.importer.area.worker.data.ImportDataCreator;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.SegmentType;
import de.alrevio.util.assistant.editor.Worker;
import de.alrevio.util.geo.ImmutablePolygonKind;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.io.CsvWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstrakter Worker zum Importieren von GebietObjekten
 *
 */
public abstract class AbstractAreaImportWorker<T extends AbstractAreaImportData, S extends AreaImporter<T, U>, U extends AreaObjectImportDto>
		implements Worker {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(AbstractAreaImportWorker.class);

	/**
	 * Counts newly created areas; the counters are never reset, so repeated process calls add up.
	 */
	private int areaCount;

	/**
	 * Counts new records for which no model was created, either because they have no freehand
	 * polygons or because the layer type is not handled by the switch.
	 */
	private int emptyAreaCount;

	private int failedAreaCount;

	private int updatedAreaCount;

	private int notUpdatedAreaCount;

	/**
	 * Counts known areas whose canUpdate or updateAreaObject call threw.
	 */
	private int failedUpdateAreaCount;

	/**
	 * Null until process runs; every exit path of process sets ERROR, WARNING or OK.
	 */
	private State state;

	private final S importer;

	/**
	 * Set only when reading the import records fails; getResultString then appends its message and
	 * full stack trace.
	 */
	private Exception exception;

	/**
	 * Holds the UTF-8 CSV report, a header row plus one row per record; it is not assigned when
	 * process fails before its end.
	 */
	private byte[] resultData;

	public AbstractAreaImportWorker(S importer) {
		this.importer = importer;
	}

	@Override
	public State getResultState() {
		return state;
	}

	@Override
	public String getResultString() {
		// The imported-count line is always present, and each other line appears only when its
		// counter is above zero. Example: 2 created, 1 known but not updated and 1 failed new
		// record give three lines.
		StringBuilder builder = new StringBuilder();
		builder.append(areaCount + " Gebiete importiert");
		if (emptyAreaCount > 0) {
			builder.append("\n" + emptyAreaCount
					+ " Gebietsdefinitionen nicht importiert.");
		}
		if (updatedAreaCount > 0) {
			builder.append("\n" + updatedAreaCount
					+ " Gebietsdefinitionen aktualisiert.");
		}
		if (notUpdatedAreaCount > 0) {
			builder.append("\n" + notUpdatedAreaCount
					+ " bekannte Gebietsdefinitionen nicht aktualisiert.");
		}
		if (failedUpdateAreaCount > 0) {
			builder.append("\n" + failedUpdateAreaCount
					+ " bekannte Gebietsdefinitionen lieferten Fehler beim Versuch sie zu importieren.");
		}
		if (failedAreaCount > 0) {
			builder.append("\n" + failedAreaCount
					+ " neue Gebietsdefinitionen lieferten Fehler beim Versuch sie zu importieren.");
		}
		if (exception != null) {
			builder.append("\nFehler: ").append(exception.getMessage())
					.append("\n")
					.append(ExceptionUtils.getFullStackTrace(exception));
		}
		return builder.toString();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void process() {
		try {
			// Cleared so that a state from an earlier run does not survive; every path below sets
			// it again.
			state = null;
			ModelEnviroment modelEnviroment = new ModelEnviroment(null,
					PeppergisModuleContext.ALL_ALLOWED);
			TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager = new TemporaryAreaObjectParcelRelationManager(
					modelEnviroment);
			UndoManager undoManager = modelEnviroment.getUndoManager();

			U dto = importer.getDto();

			AreaLayerDto layer = dto.getLayer();
			AreaLayerModel areaLayerModel = (AreaLayerModel) modelEnviroment.getModelCache()
					.getModel(layer);

			AreaObjectGenInfoDiscriminator discriminator = areaLayerModel
					.getDiscriminator();

			Collection<T> areas;
			try {
				// A failure here stops the whole import before any transaction starts, and the
				// exception is kept for the result string.
				areas = getImportDataCreator().getAreaImportData(dto,
						modelEnviroment);
			} catch (Exception e) {
				exception = e;
				LOGGER.error("Could not start importer", e);
				state = State.ERROR;
				return;
			}

			// This hook runs once on the full collection before any record is processed, so a
			// subclass can compute data that depends on all records.
			prepareImportData(areas);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			CsvWriter csvWriter = new CsvWriter(baos, "UTF-8");
			csvWriter
					.writeLine(Arrays.asList("Gebiets-Id", "Gebietsname", "Neu",
							"Aktualisiert", "Fehler"));
			for (T area : areas) {
				// Each record gets its own transaction, so a failing record is rolled back without
				// touching records already stored.
				undoManager.startTransaction();
				AreaCaller areaCaller = modelEnviroment.getAllCaller()
						.getAreaCaller();
				String shortcut = area.getAreaKey();
				String name = area.getDisplayName();
				boolean updated = false;
				boolean isNew = false;
				boolean error = false;
				// Looks up an existing area object on the layer by the record's key; a non-null
				// result sends the record down the update branch.
				AreaObjectModel knownmodel = areaCaller.fetchAreaObject(
						areaLayerModel, shortcut);
				// wenn wir das Gebiet bereits kennen / importiert haben

				boolean ok = false;
				if (knownmodel != null) {
					try {
						// update schon mal anfangen
						if (canUpdate(knownmodel, area, modelEnviroment)) {
							LOGGER.info("start update of area " + shortcut);
							ok = updateAreaObject(knownmodel, area,
									modelEnviroment);
							if (ok) {
								updated = true;
								LOGGER.info("updated area " + shortcut);
								updatedAreaCount++;
							} else {
								LOGGER.info("skipped existing area " + shortcut);
								notUpdatedAreaCount++;
							}
						} else {
							LOGGER.info("skipped existing area " + shortcut);
							notUpdatedAreaCount++;
						}
					} catch (Exception e) {
						LOGGER.warn("Could not update area " + shortcut, e);
						failedUpdateAreaCount++;
						error = true;
					}
				} else {
					try {
						LOGGER.info("start import of area " + shortcut);
						AreaObjectModel areaObjectModel = null;
						// Only the three freehand kinds create anything; every other discriminator
						// leaves the model null, so the record is counted as empty and flagged as
						// an error in the CSV.
						switch (discriminator) {
						case AREA_OBJECT_GEN_FREEHAND:
						case AREA_OBJECT_GEN_UNMODIFYABLE:
						case AREA_OBJECT_GEN_REAL_FREEHAND:
							areaObjectModel = createNewAreaObjectForFreehand(
									areaLayerModel, area, modelEnviroment,
									temporaryAreaObjectParcelRelationManager);
							break;
						default:
							break;
						}
						isNew = true;
						ok = areaObjectModel != null;
						if (ok) {
							LOGGER.info("imported area " + shortcut);
							areaCount++;
						} else {
							error = true;
							LOGGER.info("skipped new area " + shortcut);
							emptyAreaCount++;
						}
					} catch (Exception e) {
						// there is nothing we can do
						LOGGER.warn("Could not create area " + shortcut, e);
						// Exceptions from creation land here and count as failed new areas,
						// including the RuntimeExceptions the create helpers wrap around checked
						// exceptions.
						failedAreaCount++;
						error = true;
					}
				}
				undoManager.finishTransaction("import area");
				csvWriter.writeLine(Arrays.asList(shortcut,
						StringUtil.nullToEmpty(name), isNew ? "x" : "",
						updated ? "x" : "", error ? "x" : ""));
				try {
					// ok is true only for an update that returned true or for a created model;
					// every other outcome is rolled back.
					if (ok) {
						undoManager.storeTransactions();
					} else {
						undoManager.rollbackTransaction();
					}
				} catch (ValidateException e) {
					// A validation failure marks the whole run as ERROR, but the loop goes on with
					// the next record.
					LOGGER.error("Error while processing transaction ", e);
					state = State.ERROR;
				}
			}
			// An ERROR from a failed store takes precedence; otherwise failed creations or updates
			// give WARNING, while empty or skipped areas still give OK.
			if (state != State.ERROR) {
				if (failedAreaCount + failedUpdateAreaCount > 0) {
					state = State.WARNING;
				} else {
					state = State.OK;
				}
			}
			modelEnviroment.close();

			// The writer is flushed and closed before the bytes are taken, so the last rows are in
			// the array.
			csvWriter.flush();
			baos.flush();

			csvWriter.close();
			baos.close();

			resultData = baos.toByteArray();
		} catch (Exception e) {
			// Any other exception, for example while looking up the layer model, ends the run as
			// ERROR without assigning the result data.
			LOGGER.warn("Unexpected State", e);
			state = State.ERROR;
		}
	}

	@Override
	public byte[] getResultData() {
		return resultData;
	}

	/**
	 * wird nach dem Erzeugen der Import daten und vor deren einzelnem
	 *            start und dem damit verbundenen erzeugen bzw updaten von
	 *            Gebietsmodellen aufgerufen
	 */
	protected void prepareImportData(Collection<T> areas) {
		// nix machen
	}

	/**
	 * Erzeugt ein neues Gebiet aus den Freihandpolygonen und gibt das
	 * entsprechende fachliche Modell zurück.
	 * Wird nur bei Gebietstyen
	 * {@link AreaObjectGenInfoDiscriminator#AREA_OBJECT_GEN_UNMODIFYABLE},
	 * {@link AreaObjectGenInfoDiscriminator#AREA_OBJECT_GEN_FREEHAND}
	 * oder
	 * {@link AreaObjectGenInfoDiscriminator#AREA_OBJECT_GEN_REAL_FREEHAND} aufgerufen
	 *
	 * @return das erzeugte Gebietsobjektmodell oder null, wenn keine
	 *         Freihandpolygone vorhanden sind.
	 */
	protected AreaObjectModel createNewAreaObjectForFreehand(
			AreaLayerModel areaLayerModel,
			T area,
			ModelEnviroment modelEnviroment,
			TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager) {
		Collection<ImmutablePolygonKind> freehands;
		try {
			// Checked exceptions from the subclass are wrapped, so process counts them as failed
			// creations.
			freehands = getFreehandPolygons(area);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// An empty collection gives null, which process counts as an empty area rather than a
		// failure.
		if (freehands.isEmpty()) {
			return null;
		} else {
			return createAreaObject(areaLayerModel, area, modelEnviroment,
					null, freehands, temporaryAreaObjectParcelRelationManager);
		}
	}

	/**
	 * Erzeugt ein neues Gebiet aus den Segmenten des Gebiets, wobei
	 * Segmente ohne Typ oder vom Typ {@link SegmentType#DUMMY} ignoriert
	 * werden.
	 *
	 * @return das erzeugte Gebietsobjektmodell oder null, wenn keine
	 *         verwendbaren Segmente vorhanden sind.
	 */
	protected AreaObjectModel createNewAreaObjectForSegment(
			AreaLayerModel areaLayerModel,
			T area,
			ModelEnviroment modelEnviroment,
			TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager) {
		Collection<SegmentModel> segments;
		try {
			segments = getSegments(area);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		List<SegmentModel> segmentModels = new ArrayList<SegmentModel>(
				segments.size());
		// Only segments with a type other than DUMMY are kept. For example, of three segments
		// typed null, DUMMY and any other type, only the last remains.
		for (SegmentModel segmentModel : segments) {
			if (segmentModel.getSegmentType() != null
					&& segmentModel.getSegmentType() != SegmentType.DUMMY) {
				segmentModels.add(segmentModel);
			}
		}
		if (segmentModels.isEmpty()) {
			return null;
		} else {
			return createAreaObject(areaLayerModel, area, modelEnviroment,
					segmentModels, null, temporaryAreaObjectParcelRelationManager);
		}
	}

	private AreaObjectModel createAreaObject(AreaLayerModel areaLayerModel,
			T area, ModelEnviroment modelEnviroment,
			List<SegmentModel> segmentModels,
			Collection<ImmutablePolygonKind> freehands,
			TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager) {
		String shortcut = area.getAreaKey();
		String displayName = area.getDisplayName();
		// The new model carries the record's key, layer and display name before its geometry is
		// created.
		AreaObjectModel areaObjectModel = new AreaObjectModelImpl();
		areaObjectModel.setShortcut(shortcut);
		areaObjectModel.setAreaLayer(areaLayerModel);
		areaObjectModel.setDisplayname(displayName);
		try {
			// The geometry is created through the area caller from the freehand polygons, using
			// the temporary parcel relation manager shared by the whole run.
			modelEnviroment.getAllCaller().getAreaCaller()
					.createAreaGeometryReplace(areaObjectModel, null,
							freehands, modelEnviroment, temporaryAreaObjectParcelRelationManager);
			return areaObjectModel;
		} catch (IllegalStateException ex) {
			// IllegalStateException and NullPointerException are rethrown as RuntimeException,
			// which process catches and counts as a failed creation.
			throw new RuntimeException(ex);
		} catch (NullPointerException ex) {
			throw new RuntimeException("NPE: " + ex.getMessage(), ex);
		}
	}

	/**
	 *
	 * Versucht das übergebene Gebietsmodell mit den Parametern im
	 * area model zu aktualisieren.
	 *
	 * @param knownmodel
	 *            Modell
	 * @param area
	 *            update Daten
	 * @return true, wenn das Update durchgeführt wurde
	 */
	protected boolean updateAreaObject(AreaObjectModel knownmodel, T area,
			ModelEnviroment modelEnviroment) {
		// By default no update is performed, so process counts every known area as not updated.
		return false;
	}

	/**
	 * Prüft ob das übergebene Modell mit den Daten im
	 * AreaImportData-Objekt geupdated werden darf oder nicht.
	 * Der Standardwert
	 * ist {@code true}.
	 */
	protected boolean canUpdate(AreaObjectModel knownmodel, T area,
			ModelEnviroment modelEnviroment) {
		return true;
	}

	protected abstract ImportDataCreator<T, U> getImportDataCreator();

	/**
	 * Die Collection von Segmenten, die dem Gebiet hinzugefügt werden
	 * sollen.
	 */
	protected abstract Collection<SegmentModel> getSegments(T area)
			throws Exception;

	protected abstract Collection<ImmutablePolygonKind> getFreehandPolygons(
			T area) throws Exception;

}

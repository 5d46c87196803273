/*
 * Receives a JAXB callback after each OSM element is unmarshalled and sends nodes, ways and
 * relations to the DBConnector's queued writes. It counts every element, changesets included.
 * After each element it empties the matching list on the parent Osm object, so parsed elements are
 * not kept on the root. Every 100000 counted elements it executes the queued batch and logs
 * running totals and timings. writeLogForStart and writeLogForEnd bracket a run with start time,
 * totals and overall duration.
 */
package de.alrevio.osm;

import de.alrevio.osm.geodata.datamodel.Changeset;
import de.alrevio.osm.geodata.datamodel.Node;
import de.alrevio.osm.geodata.datamodel.Osm;
import de.alrevio.osm.geodata.datamodel.Relation;
import de.alrevio.osm.geodata.datamodel.Way;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.sql.SQLException;
import java.util.Date;

import javax.xml.bind.Unmarshaller;

/**
 * Child of<code>Listener</code> that can carry out the implementation of him
 * 
 *
 */
public class ImportOsmListener extends Unmarshaller.Listener {

	/**
	 * Per-type counters. nextStep is the combined count at which store flushes next, and it
	 * advances by proStep.
	 */
	protected int sumNodes = 0, sumWays = 0, sumRelations = 0, sumChangeset = 0,
			proStep = 100000, nextStep = proStep;

	/**
	 * All three times start at construction. stepStartTime never moves and measures the whole run,
	 * while stepLastTime and stepEndTime bracket the latest step.
	 */
	protected long stepStartTime = System.currentTimeMillis(), stepLastTime = System
			.currentTimeMillis(), stepEndTime = System.currentTimeMillis();
	protected Date startTime = new Date(System.currentTimeMillis());
	protected DBConnector databasis;
	private String logfile;

	public ImportOsmListener(DBConnector databasis, String logfile)
			throws ClassNotFoundException, SQLException {
		super();
		this.databasis = databasis;
		this.logfile = logfile;

		// With no log file given, a temp file is created and its absolute path used. If creation
		// fails, logfile stays null and every OsmUtil.writeFile call returns without writing.
		if (this.logfile == null) {
			try {
				File tempFile = File.createTempFile("importOsm", "txt");
				this.logfile = tempFile.getAbsolutePath();
				System.out.println("Logfile - " + this.logfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.xml.bind.Unmarshaller.Listener#afterUnmarshal(java.lang.Object, java.lang.Object)
	 */
	@Override
	public void afterUnmarshal(Object target, Object parent) {
		// Nodes, ways and relations follow one pattern: default a missing uid, queue the write,
		// log a failure without stopping, clear the parent's list and count. Changesets are only
		// cleared and counted, never written.
		if (target instanceof Node) {
			Node node = (Node) target;
			// An element without a uid gets uid 0 and an empty user name before it is written.
			if (node.getUid() == null) {
				node.setUid(BigInteger.ZERO);
				node.setUser("");
			}
			try {
				databasis.writeNodeToQuery(node);
			} catch (Exception e) {
				System.out.println(e.getMessage());
				OsmUtil.writeFile(
						logfile,
						e.getLocalizedMessage() + "/nFailed Node - "
								+ node.getId(), true);
			}
			((Osm) parent).getNode().clear();
			sumNodes++;
		} else if (target instanceof Way) {
			Way way = (Way) target;
			if (way.getUid() == null) {
				way.setUid(BigInteger.ZERO);
				way.setUser("");
			}
			try {
				databasis.writeWayToQuery(way);
			} catch (Exception e) {
				System.out.println(e.getMessage());
				OsmUtil.writeFile(
						logfile,
						e.getLocalizedMessage() + "/nFailed Way - "
								+ way.getId(), true);
			}
			((Osm) parent).getWay().clear();
			sumWays++;
		} else if (target instanceof Relation) {
			Relation relation = (Relation) target;
			if (relation.getUid() == null) {
				relation.setUid(BigInteger.ZERO);
				relation.setUser("");
			}
			try {
				databasis.writeRelationToQuery(relation);
			} catch (Exception e) {
				System.out.println(e.getMessage());
				OsmUtil.writeFile(logfile, e.getLocalizedMessage()
						+ "/nFailed Relation - " + relation.getId(), true);
			}
			((Osm) parent).getRelation().clear();
			sumRelations++;
		} else if (target instanceof Changeset) {
			((Osm) parent).getChangeset().clear();
			sumChangeset++;
		}
		store();
	}

	protected void store() {
		// Example: after the 100000th element the sum equals nextStep, so the batch runs and
		// nextStep becomes 200000. Elements 100001 to 199999 only queue.
		if (sumNodes + sumWays + sumRelations + sumChangeset >= nextStep) {
			databasis.batchExecute();
			// Moving the previous end into stepLastTime makes the second duration cover only the
			// latest step. On the first step both durations are equal.
			stepLastTime = stepEndTime;
			stepEndTime = System.currentTimeMillis();
			System.out.println(new Date() + " - Nodes: " + sumNodes
					+ ", Ways: " + sumWays + ", Relations: " + sumRelations
					+ ", Changsets: " + sumChangeset);
			System.out.println("Duration: "
					+ OsmUtil.formatLongToTimeStr(stepEndTime - stepStartTime)
					+ "(Last Step: "
					+ OsmUtil.formatLongToTimeStr(stepEndTime - stepLastTime)
					+ ")");

			OsmUtil.writeFile(logfile, "Nodes: " + sumNodes + ", Ways: "
					+ sumWays + ", Relations: " + sumRelations
					+ ", Changsets: " + sumChangeset, true);
			OsmUtil.writeFile(logfile,
					"Duration: "
							+ OsmUtil.formatLongToTimeStr(stepEndTime
									- stepStartTime) + "(Last Step: "
							+ OsmUtil.formatLongToTimeStr(stepEndTime
									- stepLastTime) + ")", true);
			nextStep += proStep;
		}
	}

	/**
	 * Prints to STDOUT and writes to <code>logFile</code>
	 */
	public void writeLogForStart() {
		System.out.println("Start at: " + startTime);
		// Written with append false, so this line replaces earlier log content and later appends
		// build on it.
		OsmUtil.writeFile(logfile, "Start at: " + startTime, false);
	}

	/**
	 * Prints to STDOUT and writes to <code>logFile</code>
	 */
	public void writeLogForEnd() {
		System.out.println("Sum of entrys: "
				+ (sumChangeset + sumNodes + sumRelations + sumWays));
		System.out.println("Nodes: " + sumNodes + ", Ways: " + sumWays
				+ ", Relations: " + sumRelations + ", Changsets: "
				+ sumChangeset);

		OsmUtil.writeFile(logfile,
				"Sum of entrys: "
						+ (sumChangeset + sumNodes + sumRelations + sumWays),
				true);
		OsmUtil.writeFile(logfile, "Nodes: " + sumNodes + ", Ways: " + sumWays
				+ ", Relations: " + sumRelations + ", Changsets: "
				+ sumChangeset, true);

		Date endTime = new Date(System.currentTimeMillis());
		System.out.println("End at:" + endTime);

		OsmUtil.writeFile(logfile, "End at:" + endTime, true);
		System.out
				.println("Total Duration: "
						+ OsmUtil.formatLongToTimeStr(endTime.getTime()
								- startTime.getTime()));
		OsmUtil.writeFile(logfile,
				"Total Duration: "
						+ OsmUtil.formatLongToTimeStr(endTime.getTime()
								- startTime.getTime()), true);
	}

}

/*
 * Contract for a transition step written in Java: execute runs it on a connection for the
 * described database with the given args and returns a flag, and the other methods give an
 * optional message beforehand and the affected tables.
 */
package de.alrevio.tools.database2.dag.transition.java;

import de.alrevio.tools.database2.FeatureDatabaseDescriptor;
import de.alrevio.tools.database2.exception.DatabaseToolException;
import de.alrevio.tools.database2.log.DatabaseLog;

import java.sql.Connection;
import java.util.Collection;
import java.util.List;

public interface JavaTransitionTask {
	boolean execute(Connection con, FeatureDatabaseDescriptor featureDatabaseDescriptor, DatabaseLog databaseLog, List<String> args) throws DatabaseToolException;
	String getSpecialMessageBeforeExecution(FeatureDatabaseDescriptor featureDatabaseDescriptor, List<String> args);
	Collection<String> getAffectedTables();
}

/*
 * Placeholder step for features without content: it ignores its arguments, logs that it assumes a
 * meta feature, and succeeds with no affected tables in both dry and real runs.
 */
package de.alrevio.tools.database2.dag.transition;

import de.alrevio.tools.database2.FeatureDatabaseDescriptor;
import de.alrevio.tools.database2.exception.DatabaseToolException;
import de.alrevio.tools.database2.log.DatabaseLog;

import java.sql.Connection;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

public class EmptyTransition extends AbstractTransition {

    public EmptyTransition(List<String> args, DatabaseLog databaseLog) {
        super(args, databaseLog);
    }

    @Override
    protected Tupel<Boolean, Collection<String>> executeInternal(FeatureDatabaseDescriptor descriptor, Connection con, boolean dry) throws DatabaseToolException {
        getDatabaseLog().info("No content - assuming meta feature");
        return new Tupel<>(true, Collections.<String>emptyList());
    }

}

/*
 * Base for the steps a DAG runs: each subclass supplies executeInternal, while the final execute
 * logs whether it is analyzing (dry run) or installing and then delegates. The result pairs a
 * success flag with the table names the step reports as affected. Subclasses read their raw string
 * arguments through getArgs and may gate real work behind askToContinue. setDag must be called
 * before execute, which reads the DAG's name for its log line.
 */
package de.alrevio.tools.database2.dag.transition;

import de.alrevio.tools.database2.ConfirmationMode;
import de.alrevio.tools.database2.FeatureDatabaseDescriptor;
import de.alrevio.tools.database2.dag.Dag;
import de.alrevio.tools.database2.exception.DatabaseToolException;
import de.alrevio.tools.database2.log.DatabaseLog;

import java.io.IOException;
import java.sql.Connection;
import java.util.Collection;
import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractTransition {

    private List<String> args;
    /**
     * Left null by the constructor; only setDag fills it, and execute dereferences it.
     */
    private Dag dag;
    private DatabaseLog databaseLog;

    protected AbstractTransition(List<String> args, DatabaseLog databaseLog) {
        this.args = args;
        this.databaseLog = databaseLog;
    }

    public final Tupel<Boolean /* success*/, Collection<String> /* affectedTables */> execute(FeatureDatabaseDescriptor descriptor, Connection con, boolean dry) throws DatabaseToolException {
        getDatabaseLog().info((dry ? "Analyzing" : "Installing") + " " + dag.getName());
        return executeInternal(descriptor, con, dry);
    }

    protected abstract Tupel<Boolean /* success*/, Collection<String> /* affectedTables */> executeInternal(FeatureDatabaseDescriptor descriptor, Connection con, boolean dry) throws DatabaseToolException;

    protected List<String> getArgs() {
        return args;
    }

    protected Dag getDag() {
        return dag;
    }

    public void setDag(Dag dag) {
        this.dag = dag;
    }

    /**
     * Prompts only in SINGLE confirmation mode; any other mode continues without asking. Reads
     * standard input one byte at a time, case-insensitively, and skips anything other than y or n,
     * including the newline. The end of input answers n.
     */
    protected boolean askToContinue(FeatureDatabaseDescriptor featureDatabaseDescriptor) throws IOException {
        if (featureDatabaseDescriptor.getConfirmationMode() == ConfirmationMode.SINGLE) {
            getDatabaseLog().info("Execute? (y/n)");
            char c;
            do {
                c = Character.toLowerCase((char) System.in.read());
                if (c == 'y') {
                    return true;
                }
            } while (c != 'n' && c != (char) -1);
            return false;
        }
        return true;
    }

    protected DatabaseLog getDatabaseLog() {
        return databaseLog;
    }
}

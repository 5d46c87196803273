/*
 * Runs an SQL file through an external command line client. The first argument is the file,
 * prefixed with the descriptor's SQL command prefix, and the remaining non-blank arguments are
 * reported as affected tables. A dry run only collects those tables; a real run asks for
 * confirmation, starts the process and waits for it.
 */
package de.alrevio.tools.database2.dag.transition;

import de.alrevio.tools.database2.FeatureDatabaseDescriptor;
import de.alrevio.tools.database2.exception.DatabaseToolException;
import de.alrevio.tools.database2.log.DatabaseLog;

import java.io.IOException;
import java.sql.Connection;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class CommandLineSqlTransition extends AbstractTransition {

    public CommandLineSqlTransition(List<String> args, DatabaseLog databaseLog) {
        super(args, databaseLog);
    }

    @Override
    protected Tupel<Boolean, Collection<String>> executeInternal(FeatureDatabaseDescriptor descriptor, Connection con, boolean dry) throws DatabaseToolException {
        Iterator<String> iter = getArgs().iterator();
        // Empty args make next() throw NoSuchElementException.
        String filename = iter.next();

        final List<String> affectedTables = new LinkedList<>();
        iter.forEachRemaining(s -> {
            if (!StringUtil.isBlank(s)) {
                affectedTables.add(s);
            }
        });

        if (!dry) {

            // Runtime.exec splits this string on whitespace, so the prefix may carry its own
            // options, and every whitespace-separated word becomes a separate argument.
            final String command = descriptor.getSqlCommandPrefix() + " " + filename;

            try {
                getDatabaseLog().info("Executing \"" + command + "\"");

                //Execute file
                getDatabaseLog().info("Execute?");
                if (askToContinue(descriptor)) {
                    Process p = Runtime.getRuntime().exec(command);
                    // Both output streams are read while the process runs. A nonzero exit
                    // code aborts with stdout and stderr in the message.
                    final String[] errOut = new String[1];
                    Thread errReader = new Thread(() -> {
                        try {
                            errOut[0] = IOUtils.toString(p.getErrorStream());
                        } catch (IOException e) {
                            errOut[0] = e.toString();
                        }
                    });
                    errReader.start();
                    String out = IOUtils.toString(p.getInputStream());
                    // Joining the reader thread before using errOut[0] waits for stderr to be
                    // drained and also makes the thread's write visible here.
                    errReader.join();
                    int d = p.waitFor();

                    if (d != 0) {
                        throw new DatabaseToolException("File execution failed:\n" + out + "\n" + errOut[0]);
                    } else {
                        return new Tupel<>(true, affectedTables);
                    }
                } else {
                    // Declining runs nothing and reports failure, yet still returns the tables.
                    return new Tupel<>(false, affectedTables);
                }
            } catch (IOException e) {
                throw new DatabaseToolException(e);
            } catch (InterruptedException e) {
                throw new DatabaseToolException(e);
            }
        }
        // Dry run: success with the collected tables, nothing executed.
        return new Tupel<>(true, affectedTables);
    }
}

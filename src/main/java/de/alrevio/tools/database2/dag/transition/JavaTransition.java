/*
 * Runs a Java task named by class in the first argument. The class is loaded and instantiated on
 * every call; a dry run then only returns the task's affected tables, while a real run logs the
 * parameters and any special message, asks for confirmation, and executes the task on the
 * connection.
 */
package de.alrevio.tools.database2.dag.transition;

import de.alrevio.tools.database2.FeatureDatabaseDescriptor;
import de.alrevio.tools.database2.dag.transition.java.JavaTransitionTask;
import de.alrevio.tools.database2.exception.DatabaseToolException;
import de.alrevio.tools.database2.log.DatabaseLog;

import java.io.IOException;
import java.sql.Connection;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class JavaTransition extends AbstractTransition {

    public JavaTransition(List<String> args, DatabaseLog databaseLog) {
        super(args, databaseLog);
    }

    @Override
    protected Tupel<Boolean, Collection<String>> executeInternal(FeatureDatabaseDescriptor descriptor, Connection con, boolean dry) throws DatabaseToolException {
        try {
            List<String> args = getArgs();
            String className = args.get(0);
            // The cast is unchecked; a class that is not a JavaTransitionTask fails with
            // ClassCastException on the assignment below, which is not wrapped. newInstance needs
            // an accessible no-argument constructor.
            @SuppressWarnings("unchecked") Class<? extends JavaTransitionTask> clazz = (Class<? extends JavaTransitionTask>) Class.forName(className);
            JavaTransitionTask javaTransitionTask = clazz.newInstance();

            if (dry) {
                return new Tupel<>(true, javaTransitionTask.getAffectedTables());
            } else {
                getDatabaseLog().info("Executing class " + className + " with params [" + StringUtil.implode(args.subList(1, args.size()), ", ") + "]");

                // The full list, with the class name still at index 0, is passed to the task here
                // and to execute.
                final String specialMessage = javaTransitionTask.getSpecialMessageBeforeExecution(descriptor, args);
                if (!StringUtil.isBlank(specialMessage)) {
                    getDatabaseLog().info(specialMessage);
                }

                if (askToContinue(descriptor)) {
                    boolean b = javaTransitionTask.execute(con, descriptor, getDatabaseLog(), args);
                    return new Tupel<>(b, javaTransitionTask.getAffectedTables());
                } else {
                    // Declining returns failure with no tables, unlike the SQL steps, which still
                    // report theirs.
                    return new Tupel<>(false, Collections.<String>emptyList());
                }
            }
        } catch (InstantiationException e) {
            throw new DatabaseToolException(e);
        } catch (IllegalAccessException e) {
            throw new DatabaseToolException(e);
        } catch (ClassNotFoundException e) {
            throw new DatabaseToolException(e);
        } catch (IOException e) {
            throw new DatabaseToolException(e);
        }
    }
}

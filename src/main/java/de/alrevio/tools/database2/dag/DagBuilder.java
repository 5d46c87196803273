/*
 * Loads feature definition files from a directory tree into Dag nodes keyed by name. The public
 * entry walks subdirectories recursively and reads each file ending in .feature; readDagFromFile
 * parses four header sections with readSet, gathers the remaining lines as content, and
 * parseContent turns that content into a transition chosen by its first keyword. The finished node
 * is then handed to its transition.
 */
package de.alrevio.tools.database2.dag;

import de.alrevio.tools.database2.dag.transition.AbstractTransition;
import de.alrevio.tools.database2.dag.transition.CommandLineSqlTransition;
import de.alrevio.tools.database2.dag.transition.EmptyTransition;
import de.alrevio.tools.database2.dag.transition.IgnoringErrorSqlTransition;
import de.alrevio.tools.database2.dag.transition.JavaTransition;
import de.alrevio.tools.database2.dag.transition.SqlTransition;
import de.alrevio.tools.database2.log.DatabaseLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.ralsarix.util.StringUtil;

public class DagBuilder {

	/**
	 * Keyword-to-class lookup for the first content token; lookup is case-sensitive, and each
	 * class needs a public constructor taking (List, DatabaseLog).
	 */
	private static final Map<String, Class<? extends AbstractTransition>> TRANSITION_MAP;

	static {
		Map<String, Class<? extends AbstractTransition>> map = new HashMap<String, Class<? extends AbstractTransition>>();
		map.put("SQL", SqlTransition.class);
		map.put("COMMANDSQL", CommandLineSqlTransition.class);
		map.put("JAVA", JavaTransition.class);
		map.put("IGNORING_ERROR_SQL", IgnoringErrorSqlTransition.class);
		TRANSITION_MAP = Collections.unmodifiableMap(map);
	}

	public static Map<String, Dag> buildDagFromSimpleFormat(File directory,
			DatabaseLog databaseLog) throws IOException, DagException {
		Map<String, Dag> dags = new HashMap<String, Dag>();
		buildDagFromSimpleFormat(dags, directory, databaseLog);
		return dags;
	}

	/**
	 * Files with the same name in different folders share a key, so whichever is read later
	 * replaces the earlier one. The directory must be listable, as the listFiles result is
	 * iterated without a null check.
	 */
	private static void buildDagFromSimpleFormat(Map<String, Dag> dags,
			File directory, DatabaseLog databaseLog)
			throws FileNotFoundException, IOException, DagException {
		File[] featureFiles = directory.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				return (pathname.isDirectory())
						|| (pathname.isFile() && pathname.getName().endsWith(
								".feature"));
			}
		});
		for (File file : featureFiles) {
			if (file.isDirectory()) {
				buildDagFromSimpleFormat(dags, file, databaseLog);
			} else {

				Dag dag = readDagFromFile(file, databaseLog);
				dags.put(dag.getName(), dag);
			}
		}
	}

	/**
	 * Header lines must come in the order MUST, MUSTNOT, INSERT, REMOVE; blank and # lines are
	 * skipped and text after # is dropped. Every line after the REMOVE header is content, kept
	 * verbatim. If a header is absent, its set stays null and the Dag constructor fails.
	 */
	private static Dag readDagFromFile(File file, DatabaseLog databaseLog)
			throws FileNotFoundException, IOException, DagException {
		BufferedReader br = new BufferedReader(new FileReader(file));
		String line = br.readLine();
		Set<String> must = null;
		Set<String> mustNot = null;
		Set<String> insert = null;
		Set<String> remove = null;
		StringBuilder content = new StringBuilder();
		while (line != null) {
			String prefix = null;
			// The first still-null set decides which keyword the next meaningful line must start
			// with.
			if (must == null) {
				prefix = "MUST";
			} else if (mustNot == null) {
				prefix = "MUSTNOT";
			} else if (insert == null) {
				prefix = "INSERT";
			} else if (remove == null) {
				prefix = "REMOVE";
			} else {
				content.append(line).append("\n");
			}
			if (prefix != null) {
				line = line.trim();
				if (line.startsWith("#") || StringUtil.isBlank(line)) {
					// do nothing
				} else {
					line = line.split("#")[0];
					Set<String> featureSet = readSet(prefix, line);
					if (must == null) {
						must = featureSet;
					} else if (mustNot == null) {
						mustNot = featureSet;
					} else if (insert == null) {
						insert = featureSet;
					} else if (remove == null) {
						remove = featureSet;
					}
				}
			}
			line = br.readLine();
		}
		String filename = file.getName();
		// Strips the 8-character ".feature" suffix, e.g. create_tables.feature becomes
		// create_tables.
		Dag dag = new Dag(filename.substring(0, filename.length() - 8), must,
				mustNot, parseContent(content.toString(), databaseLog), insert,
				remove);
		// The transition is built before the node exists, so the back-link is set afterwards.
		dag.getTransition().setDag(dag);

		return dag;
	}

	/**
	 * Tokens are read across line breaks: the first token selects the class, all later tokens
	 * become constructor arguments. E.g. a line "SQL" followed by "a.sql b.sql" yields a
	 * SqlTransition with args [a.sql, b.sql]. Blank content gives an EmptyTransition; an unknown
	 * first token, or content holding only comments, ends in IllegalArgumentException.
	 */
	private static AbstractTransition parseContent(String content,
			DatabaseLog databaseLog) {
		if (StringUtil.isBlank(content)) {
			List<String> args = Collections.emptyList();
			return new EmptyTransition(args, databaseLog);
		}
		StringTokenizer st = new StringTokenizer(content, "\n");
		Class<? extends AbstractTransition> clazz = null;
		List<String> args = new ArrayList<String>();
		outer: while (st.hasMoreTokens()) {
			String line = st.nextToken().trim();
			if (line.startsWith("#")) {
				// comment
			} else {
				line = line.split("#")[0];

				StringTokenizer subSt = new StringTokenizer(line);
				while (subSt.hasMoreTokens()) {
					String token = subSt.nextToken();
					if (clazz == null) {
						clazz = TRANSITION_MAP.get(token);
						if (clazz == null) {
							break outer;
						}
					} else {
						args.add(token);
					}
				}
			}
		}
		if (clazz != null) {
			// Reflection failures, including an exception thrown by the constructor itself, are
			// rethrown unchecked.
			try {
				return clazz.getConstructor(List.class, DatabaseLog.class)
						.newInstance(args, databaseLog);
			} catch (SecurityException e) {
				throw new RuntimeException(e);
			} catch (NoSuchMethodException e) {
				throw new RuntimeException(e);
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e);
			}
		} else {
			throw new IllegalArgumentException("Unknown content: " + content);
		}
	}

	/**
	 * The keyword match ignores case, so "must A B" works like "MUST A B" and yields {A, B}; a
	 * bare keyword yields an empty set. Callers pass only non-blank lines not starting with #, so
	 * the first nextToken finds a token.
	 */
	private static Set<String> readSet(String prefix, String line)
			throws DagException {
		StringTokenizer st = new StringTokenizer(line);
		String firstToken = st.nextToken();
		if (!prefix.equalsIgnoreCase(firstToken)) {
			throw new DagException(prefix + " expected");
		}
		Set<String> features = new HashSet<String>();
		while (st.hasMoreTokens()) {
			features.add(st.nextToken());
		}
		return features;
	}

}

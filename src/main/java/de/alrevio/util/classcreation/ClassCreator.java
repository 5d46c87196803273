/*
 * Configures a class generator with input and output directories and a package, then runs it.
 */
package de.alrevio.util.classcreation;

import java.io.IOException;

public interface ClassCreator {
	void setInputDirectory(String inputDirectory);
	void setOutputDirectoy(String outputDirectory);
	void setPackageName(String packageName);
	void execute() throws IOException;
}

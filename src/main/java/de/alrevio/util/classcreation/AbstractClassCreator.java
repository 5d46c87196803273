/*
 * Stores the directories and package given to the setters and hands them to the abstract execute;
 * values not set before execute arrive as null.
 */
package de.alrevio.util.classcreation;

import java.io.IOException;

public abstract class AbstractClassCreator implements ClassCreator {
	private String inputDirectory;
	private String outputDirectory;
	private String packageName;

	@Override
	public void setInputDirectory(String inputDirectory) {
		this.inputDirectory = inputDirectory;
	}

	@Override
	public void setOutputDirectoy(String outputDirectory) {
		this.outputDirectory = outputDirectory;
	}

	@Override
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public void execute() throws IOException {
		execute(inputDirectory, outputDirectory, packageName);
	}

	protected abstract void execute(String inputDirectory,
			String outputDirectory, String packageName) throws IOException;

}

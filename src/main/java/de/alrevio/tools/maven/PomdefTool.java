/*
 * Command-line tool whose first argument is a branch name and whose remaining arguments are
 * property names. Starting at the directory named by the WORKSPACE environment variable, it
 * recurses through every subdirectory. Wherever pomdef.xml exists, it writes pom.xml beside it,
 * with each ${name} for the given names replaced by the branch name and any existing pom.xml
 * overwritten.
 */
package de.alrevio.tools.maven;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.FileUtils;

/**
 * Writes a pom.xml next to every pomdef.xml below the workspace, replacing the given ${name} properties
 * with the branch name
 */
public class PomdefTool {

	public static void main(String[] args) throws IOException{
		String branchName = args[0];
		Set<String> namesToReplace = new HashSet<String>();
		for (int i=1; i<args.length; i++){
			namesToReplace.add(args[i]);
		}
		File dir = new File(System.getenv("WORKSPACE"));
		walkFilesRek(dir, branchName, namesToReplace);
	}

	private static void walkFilesRek(File dir, String branchName, Collection<String> namesToReplace) throws IOException{
		File pomdef = new File(dir, "pomdef.xml");
		if (pomdef.exists()){
			String content = FileUtils.readFileToString(pomdef);
			
			for (String name : namesToReplace){
				// Literal, not regex, replacement, so a name containing regex characters matches
				// as written.
				content = content.replace("${" + name + "}", branchName);
			}
			
			File pom = new File(dir, "pom.xml");
			FileUtils.writeStringToFile(pom, content);
		}
		File[] subDirs = dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.isDirectory();
			}
		});
		for (File subDir : subDirs){
			walkFilesRek(subDir, branchName, namesToReplace);
		}
	}
	
	

}

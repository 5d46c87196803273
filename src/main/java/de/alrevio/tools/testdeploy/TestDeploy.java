/*
 * Root-only console tool that redeploys a test setup from a chosen release branch. It reads a
 * branch suffix, switches two git working copies to that branch as another user, runs a build
 * command, then points symlinks at the built artifacts. Each step waits for its child process
 * before the next one starts.
 */
package de.alrevio.tools.testdeploy;

import java.io.IOException;

import org.ralsarix.util.StringUtil;

public class TestDeploy {

	private static final String WORKING_DIR = "/home/acme/workspace-release-044-0-rolling/";
	private static final String BRANCH_STUB = "release-044-0-";

	public static void main(String[] args) throws IOException,
			InterruptedException {
		String userName = System.getProperty("user.name");
		// Relies on the user.name system property; only root continues.
		if (userName.equals("root")) {
			System.out.println("Please insert branch number (release-044-0-x) "
					+ "For example. If the desired branch is \"release-044-0-6\""
					+ " insert \"6\"");
			String suffix = read();
			// An empty line ends the run with no changes. For example, input 6 gives branch
			// release-044-0-6.
			if (!StringUtil.isEmpty(suffix)) {
				String branch = BRANCH_STUB + suffix;
				switchBranch(branch);
				build();
				switchLink(branch);
			}
		} else {
			System.err.println("Can only be executed by root");
			System.exit(1);
		}

	}

	private static void build() throws IOException, InterruptedException {
		String[] cmd = { "sudo", "-u", "acme",
				"testing044-0-rolling-builder" };
		// inheritIO sends the build's output to this console.
		Process p = new ProcessBuilder(cmd).inheritIO().start();
		p.waitFor();
	}

	private static void switchLink(String branch) throws IOException,
			InterruptedException {
		switchLink("/opt/tomcat/webapps/peppergis-testing-044-0-rolling.war",
				WORKING_DIR
						+ "acme-tools/peppergis/peppergis-server-hessian-servlet/target/peppergis-server-hessian-servlet-"
						+ branch + "-SNAPSHOT.war");
		switchLink("/opt/tomcat/applications/serverPrinter-044-0-rolling.jar",
				WORKING_DIR
						+ "acme-tools/peppergis/peppergis-print-client/target/peppergis-print-client-"
						+ branch + "-SNAPSHOT.war");
		// The client jar gets a new link per branch instead of replacing one, so links for earlier
		// branches stay.
		createLink("/var/www/html/downloads/client/peppergis-client-" + branch
				+ ".jar", WORKING_DIR
				+ "acme-tools/peppergis/peppergis-application-desktop/target/peppergis-application-desktop-"
				+ branch + "-SNAPSHOT.jar");
	}

	private static void switchLink(String link, String target)
			throws IOException, InterruptedException {
		// The old link is removed first because ln -s fails on an existing path.
		String[] rmCmd = { "rm", link };
		Process p = Runtime.getRuntime().exec(rmCmd);
		p.waitFor();
		createLink(link, target);
	}

	private static void createLink(String link, String target)
			throws IOException, InterruptedException {
		String[] cmd = { "ln", "-s", target, link };
		Process p = Runtime.getRuntime().exec(cmd);
		p.waitFor();
	}

	private static void switchBranch(String branch) throws IOException,
			InterruptedException {
		switchBranch(branch, "ktde");
		switchBranch(branch, "acme-tools");
	}

	private static void switchBranch(String branch, String dir)
			throws IOException, InterruptedException {
		// directory and branch are passed as positional shell arguments
		String[] cmd = {
				"sudo",
				"-u",
				"acme",
				"sh",
				"-c",
				"cd \"$1\" ; git-switchbranch \"$2\"",
				"sh",
				WORKING_DIR + "/" + dir,
				branch };
		Process p = Runtime.getRuntime().exec(cmd);
		p.waitFor();
	}

	private static String read() throws IOException {
		StringBuilder sb = new StringBuilder();
		// Reads bytes up to a newline without trimming, so a carriage return would stay in the
		// suffix.
		char c = (char) System.in.read();
		while (c != '\n') {
			sb.append(c);
			c = (char) System.in.read();
		}
		return sb.toString();
	}
}

/*
 * Generates one Java DTO source file per entry in an input directory. execute lists the directory
 * and hands each entry to createDtoFile, which reads one member per line as a type and a name and
 * collects the imports. writeDtoFile then writes the package, imports, class header with a
 * serialVersionUID from createSerial, fields, accessors, equals, hashCode and toString in that
 * order. Every section loops over the same member list, so the generated methods line up with the
 * generated fields.
 */
package de.alrevio.util.classcreation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigInteger;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class DtoClassCreator extends AbstractClassCreator{
	@Override
	protected void execute(String inputDirectory, String outputDirectory, String packageName) throws IOException {
		File inputDir = new File(inputDirectory);
		File[] files = inputDir.listFiles();
		if (files != null) {
			for (File file : files) {
				createDtoFile(file, outputDirectory, packageName);
			}
		}
	}
	
	private void createDtoFile(File file, String outputDirectory, String packageName) throws IOException {
		File outputDir = new File(outputDirectory);
		String name = file.getName();
		// The class name is the file name minus its last extension, e.g. Person.txt gives Person
		// and a.b.txt gives a.b.
		int index = name.lastIndexOf('.');
		if (index >= 0) {
			name = name.substring(0, index);
		}
		String fileName = name + ".java";
		// The package becomes nested directories under the output directory, e.g. com.x gives
		// out/com/x; mkdirs creates any that are missing.
		File packageDir = new File(outputDir+"/" + packageName.replace('.', '/'));
		packageDir.mkdirs();
		File outFile = new File(packageDir, fileName);
		
		// A sorted set keeps imports unique and ordered, which writeImports relies on to group
		// them by top-level prefix.
		SortedSet<String> imports = new TreeSet<>();
		imports.add(Serializable.class.getName());
		imports.add(EqualsBuilder.class.getName());
		imports.add(HashCodeBuilder.class.getName());
		
		List<Tupel<String, String>> members = new LinkedList<>();
		BufferedReader br = new BufferedReader(new FileReader(file));
		for (String line = br.readLine(); line != null; line = br.readLine()) {
			// Each non-blank line must hold a type and a name separated by whitespace, e.g.
			// java.util.Date birthday gives an import of java.util.Date and a member of type Date
			// named birthday.
			if (! StringUtil.isBlank(line)) {
				String[] parts = line.split("\\s+");
				String type = parts[0];
				if (type.contains(".")) {
					imports.add(type);
				}
				index = type.lastIndexOf('.');
				if (index >= 0) {
					type = type.substring(index+1);
				}
				
				members.add(new Tupel<String,String>(type, parts[1]));
			}
		}
		br.close();
		
		writeDtoFile(name, outFile, packageName, imports, members);
	}
	
	private void writeDtoFile(String name, File outFile, String packageName, SortedSet<String> imports,
			List<Tupel<String, String>> members) throws IOException {
		FileWriter fw = new FileWriter(outFile);
		fw.write("package ");
		fw.write(packageName);
		fw.write(";\n\n");
		writeImports(fw, imports);
		fw.write("public class ");
		fw.write(name);
		fw.write(" implements ");
		fw.write(Serializable.class.getSimpleName());
		fw.write(" {\n\nprivate static final long serialVersionUID = ");
		// The serial depends only on the package and class name, so regenerating the same DTO
		// yields the same value.
		long serial = createSerial(name, packageName);
		fw.write(Long.toString(serial ));
		fw.write("l;\n\n");
		writeMembers(fw, members);
		writeGettersAndSetters(fw, members);
		writeEquals(fw, members, name);
		writeHashcode(fw, members);
		writeToString(fw, name, members);
		
		fw.write("}\n");
		fw.flush();
		fw.close();
	}
	
	private void writeToString(
			FileWriter fw, String name,List<Tupel<String, String>> members) throws IOException {
		fw.write("	@Override\n");
		fw.write("	public String toString() {\n");
		fw.write("		return new StringBuilder(");
		fw.write(name);
		fw.write(".class.getName()).append(\" [\\n\")");
		
		
		for (Tupel<String, String> tupel : members) {
			String memberName = tupel.getElement2();
			String cMemberName = Character.toUpperCase(memberName.charAt(0)) + memberName.substring(1);
			String type = tupel.getElement1();
			// Primitive boolean members are read through is..., every other type through get...,
			// matching the getters writeGettersAndSetters emits; the same rule appears in equals
			// and hashCode and must stay in step.
			String get = type.equals("boolean") ? "is" : "get";
			
			// For a member name this writes .append("\n\tname: ").append(this.getName()) into the
			// generated source.
			fw.write(".append(\"\\n\\t");
			fw.write(memberName);
			fw.write(": \").append(this.");
			fw.write(get);
			fw.write(cMemberName);
			fw.write("())");			
		}
		fw.write(".append(\"\\n]\").toString();\n	}\n\n");
	}
	
	private void writeHashcode(FileWriter fw, List<Tupel<String, String>> members) throws IOException {
		fw.write("	@Override\n");
		fw.write("	public int hashCode() {\n");
		fw.write("		return new ");
		fw.write(HashCodeBuilder.class.getSimpleName());
		fw.write("()");

		for (Tupel<String, String> tupel : members) {
			String memberName = tupel.getElement2();
			memberName = Character.toUpperCase(memberName.charAt(0)) + memberName.substring(1);
			String type = tupel.getElement1();
			String get = type.equals("boolean") ? "is" : "get";
			
			fw.write(".append(this.");
			fw.write(get);
			fw.write(memberName);
			fw.write("())");			
		}
		fw.append(".toHashCode();\n");
		fw.write("	}\n\n");		
	}	
	
	private void writeEquals(FileWriter fw, List<Tupel<String, String>> members,String name) throws IOException {
		fw.write("	@Override\n");
		fw.write("	public boolean equals(Object object) {\n");
		// The instanceof test makes the generated equals return false for null or any other class
		// before the getters are compared pairwise.
		fw.write("		if (object instanceof ");
		fw.write(name);
		fw.write(") {\n");
		fw.write("			");
		fw.write(name);
		fw.write(" other = (");
		fw.write(name);
		fw.write(") object;\n");
		fw.write("			return new ");
		fw.write(EqualsBuilder.class.getSimpleName());
		fw.write("()");

		for (Tupel<String, String> tupel : members) {
			String memberName = tupel.getElement2();
			memberName = Character.toUpperCase(memberName.charAt(0)) + memberName.substring(1);
			String type = tupel.getElement1();
			String get = type.equals("boolean") ? "is" : "get";
			
			fw.write(".append(this.");
			fw.write(get);
			fw.write(memberName);
			fw.write("(), other.");
			fw.write(get);
			fw.write(memberName);
			fw.write("())");			
		}
		fw.append(".isEquals();\n");
		fw.write("		}\n");
		fw.write("		return false;\n");
		fw.write("	}\n\n");		
	}
	
	private void writeGettersAndSetters(
			FileWriter fw, List<Tupel<String, String>> members) throws IOException {
		for (Tupel<String, String> tupel : members) {
			String name = tupel.getElement2();
			String type = tupel.getElement1();
			String uName = Character.toUpperCase(name.charAt(0)) + name.substring(1);
			fw.write("	public void set");
			fw.write(uName);
			fw.write("(");
			fw.write(type);
			fw.write(" ");
			fw.write(name);
			fw.write(") {\n");
			fw.write("		this.");
			fw.write(name);
			fw.write(" = ");
			fw.write(name);
			fw.write(";\n	}\n\n");
			
			
			fw.write("	public ");
			fw.write(type);
			fw.write(" ");
			fw.write( type.equals("boolean") ? "is" : "get");
			fw.write(uName);
			fw.write("() {\n");
			fw.write("		return this.");
			fw.write(name);
			fw.write(";\n	}\n\n");			
		}
		
	}

	private void writeMembers(FileWriter fw, List<Tupel<String, String>> members) throws IOException {
		for (Tupel<String, String> tupel : members) {
			fw.write("	private ");
			fw.write(tupel.getElement1());
			fw.write(" ");
			fw.write(tupel.getElement2());
			fw.write(";\n\n");
		}		
	}

	/**
	 * Sums each character code raised to its position, counting across package then name from 1,
	 * e.g. package a and name B give 97^1 + 66^2 = 4453, which the fold below turns into
	 * -9223372036854771354.
	 */
	private long createSerial(String name, String packageName) {
		BigInteger b = BigInteger.ZERO;		
		int gCount = 1;
		for (int i = 0; i < packageName.length(); i++) {
			int c = packageName.charAt(i);
			BigInteger base = BigInteger.valueOf(c);
			b = b.add(base.pow(gCount));
			gCount += 1;
		}
		for (int i = 0; i < name.length(); i++) {
			int c = name.charAt(i);
			BigInteger base = BigInteger.valueOf(c);
			b = b.add(base.pow(gCount));
			gCount += 1;
		}
		
		// fold the sum into the range of a long
		BigInteger max = BigInteger.valueOf(Long.MAX_VALUE);
		BigInteger mod = max.multiply(BigInteger.valueOf(2));
		// Taking the sum modulo 2*Long.MAX_VALUE and subtracting Long.MAX_VALUE puts the result in
		// -Long.MAX_VALUE to Long.MAX_VALUE-1, so longValue loses nothing.
		b = b.mod(mod).subtract(max);
		return b.longValue();		
	}

	/**
	 * Writes one import per line and a blank line after the block; entries starting with java.lang
	 * are skipped since they need no import.
	 */
	private void writeImports(FileWriter fw, SortedSet<String> imports) throws IOException {
		String pred = null;
		for (String i : imports) {
			if (! i.startsWith("java.lang")) {
				int index = i.indexOf('.');
				String sPred = i.substring(0, index);
				
				// Because the set is sorted, a blank line between entries whose text before the
				// first dot differs, such as java and org, separates the groups.
				if (pred != null && ! sPred.equals(pred)) {
					fw.write("\n");
				}
				pred = sPred;
				fw.write("import ");
				fw.write(i);
				fw.write(";\n");				
			}
		}
		fw.write("\n");		
	}

}

/*
 * Static helpers for file-system work: choosing unused file names, reading, writing and hashing
 * files, zipping and unzipping with java.util.zip or zip4j, changing POSIX permissions and owners,
 * listing directory trees, cleaning file names and detecting image or PDF content. The methods
 * share no mutable state; the static fields are the logger, the PDF header strings and the
 * allowed-character table, all set during class initialization. The UnixOnly methods start
 * external commands and block until those commands end. changeOwner logs I/O errors, while the
 * reading, writing and zipping methods pass them on to the caller.
 */
package de.alrevio.util.io;

import de.alrevio.util.RandomUtil;
import de.alrevio.util.collection.CollectionUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.UserPrincipal;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ArrayUtils;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Methodensammlung bzgl. Dateisystemoperationen.
 * 
 */
public final class FileUtil {
    /**
     * Logger
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(FileUtil.class);

    /**
     * Header strings that getMimeType compares with the first bytes of the data when the JDK
     * cannot guess a type; a match with either one yields application/pdf.
     */
    private static Collection<String> PDF_HEAD = CollectionUtil.buildHashSet("\\u0025\\u0050\\u0044\\u0046","%PDF");

    /**
     * Erlaubte Zeichen in Dateien
     */
    private final static char[] ALLOWED_FILE_CHARS;

    /**
     * Baut die Liste der erlaubten Zeichen auf.
     */
    static {
        // Builds the table used by removeNonFileCharacters: a-z, A-Z, 0-9 and the eleven extra
        // characters below, 73 in all, copied into a char array.
        List<Character> allowedFileChars = new LinkedList<Character>();
        for (int i = 'a'; i <= 'z'; i++) {
            allowedFileChars.add((char) i);
        }

        for (int i = 'A'; i <= 'Z'; i++) {
            allowedFileChars.add((char) i);
        }

        for (int i = '0'; i <= '9'; i++) {
            allowedFileChars.add((char) i);
        }

        allowedFileChars.addAll(Arrays.asList('@', '-', '_', '.', 'ä', 'Ä', 'ö', 'Ö', 'ü', 'Ü', 'ß'));

        ALLOWED_FILE_CHARS = new char[allowedFileChars.size()];
        int i = 0;
        for (Character c : allowedFileChars) {
            ALLOWED_FILE_CHARS[i] = c;
            i++;
        }
    }

    /**
     * Categories returned by getFileType, each paired there with the detected MIME type.
     */
    public static enum Type {
        IMAGE,PDF
    }

    /**
     * Konstruktor.
     */
    private FileUtil() {
    }

    /**
     * Sucht die nächste Datei, bestehend aus dem Prefix gefolgt von dem
     * Zeitstempel und dem Suffix im übergebenen Verzeichnis. Sollte
     * entsprechende Datei existieren, wird ein mithochzählendes Suffexfeld
     * erzeugt.
     * 
     * @param prefix
     *            Prefix des Dateinamens, nicht <code>null</code>.
     * @param suffix
     *            Suffix des Dateinamens, nicht <code>null</code>.
     * @param dir
     *            Dateipfad zum Ablegen der Datei, nicht <code>null</code>.
     * @return Die nächste Datei, bestehend aus dem Prefix gefolgt von dem
     *         Zeitstempel und dem Suffix im übergebenen Verzeichnis.
     */
    public static File findNextTimestampFile(final String prefix, final String suffix, final String dir) {
        return findNextTimestampFile(prefix, suffix, new File(dir));
    }

    /**
     * Sucht die nächste Datei, bestehend aus dem Prefix gefolgt von dem
     * Zeitstempel und dem Suffix im übergebenen Verzeichnis. Sollte
     * entsprechende Datei existieren, wird ein mithochzählendes Suffexfeld
     * erzeugt.
     * 
     * @param prefix
     *            Prefix des Dateinamens, nicht <code>null</code>.
     * @param suffix
     *            Suffix des Dateinamens, nicht <code>null</code>.
     * @param dir
     *            Verzeichnis, in dem die Datei erzeugt werden soll, nicht <code>null</code>.
     * @return Die nächste Datei, bestehend aus dem Prefix gefolgt von dem
     *         Zeitstempel und dem Suffix im übergebenen Verzeichnis.
     */
    public static File findNextTimestampFile(final String prefix, final String suffix, final File dir) {
        // With prefix log_ and suffix .txt this first tries log_<yyyyMMdd_HHmmss>.txt; if that
        // exists it tries log_<stamp>_0.txt, then _1 and so on. Only existence is checked and
        // nothing is created, so the caller must create the file. A new SimpleDateFormat is made
        // on each call because that class is not thread-safe.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String filename = prefix + simpleDateFormat.format(new Date());
        File file = new File(dir, filename + suffix);
        int count = 0;
        while (file.exists()) {
            file = new File(dir, filename + "_" + count + suffix);
            count += 1;
        }
        return file;
    }

    /**
     * Millisecond timestamp, an underscore and the result of RandomUtil.nextIntegerString(10001,
     * true); two calls in the same millisecond differ only in that random part.
     */
    public static String findTimeBasedRandomString() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date()) + "_"
                + RandomUtil.nextIntegerString(10001, true);
    }

    /**
     * Liest die Datei und errechnet die MD5-Checksumme zurück.
     * 
     * @param imageFile
     *            Die Datei, deren MD5-Checksumme erzeugt werden soll, nicht
     *            <code>null</code>.
     * @return Die MD5-Checksumme der übergebenen Datei.
     * @throws NoSuchAlgorithmException
     *             Sollte der Algorithmus nicht gefunden werden.
     * @throws IOException
     *             Bei schweren Problemen mit dem Lesen.
     */
    public static String getMd5Sum(final File imageFile) throws NoSuchAlgorithmException, IOException {
        // Reads the whole file into memory before hashing, so memory use grows with file size; the
        // 16-byte MD5 digest is passed to StringUtil.toHexString with 32, the number of hex digits
        // in 16 bytes.
        MessageDigest md = MessageDigest.getInstance("md5");
        md.reset();
        byte[] bytes = FileUtils.readFileToByteArray(imageFile);
        md.update(bytes, 0, bytes.length);
        return StringUtil.toHexString(md.digest(), 32);
    }

    /**
     * Compares only the names of direct children, case-sensitively; a null dir, a dir that is not
     * a directory or a blank name returns false without listing anything.
     */
    public static boolean existsFile(final File dir, final String fileName) {
        if (dir == null || !dir.isDirectory() || StringUtil.isBlank(fileName)) {
            return false;
        }
        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.getName().equals(fileName)) {
                return true;
            }

        }
        return false;
    }

    /**
     * Needs an mv command on the path and blocks until it ends; the absolute paths are passed as
     * separate arguments, so spaces in them need no quoting.
     */
    public static void moveFileUnixOnly(final File source, final File target) throws IOException, InterruptedException {
        Process p = Runtime.getRuntime().exec(new String[] { "mv", source.getAbsolutePath(), target.getAbsolutePath() });
        p.waitFor();
    }

    /**
     * Reads all of cat's output before calling waitFor; waiting first could block once the output
     * fills the pipe buffer.
     */
    public static byte[] readFileToByteArrayUnixOnly(final File file) throws IOException, InterruptedException {
        Process p = Runtime.getRuntime().exec(new String[] { "cat", file.getAbsolutePath() });
        byte[] b = IOUtils.toByteArray(p.getInputStream());
        p.waitFor();
        return b;
    }

    /**
     * Copies in 4096-byte chunks; a read error is logged and rethrown, and the finally block
     * closes both streams in every case, which leaves the bytes already in the
     * ByteArrayOutputStream readable.
     */
    public static byte[] readFileToByteArray(final File file) throws IOException {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            inputStream = new FileInputStream(file);

            byte[] buffer = new byte[4096];
            int index = 0;
            while ((index = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, index);
            }
        } catch (IOException ex) {
            LOGGER.warn(ex.getMessage(), ex);
            throw ex;
        } finally {
            outputStream.close();
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return outputStream.toByteArray();
    }

    /**
     * 
     * @param name
     * @param zipName
     * @param recursive
     *            zip recursive
     * @return
     * @throws IOException
     */
    public static boolean zip(final String name, final String zipName, final boolean recursive) throws IOException {
        // Returns false when name does not exist. Entry names: a single file a.txt becomes /a.txt;
        // a directory docs gives docs/x for its file x and, when recursive is set, docs/sub/y for
        // a file y in its subdirectory sub.
        File src = new File(name);
        if (!src.exists()) {
            return false;
        }
        FileOutputStream fileOut = new FileOutputStream(zipName);
        ZipOutputStream zipOut = new ZipOutputStream(fileOut);

        if (src.isDirectory()) {
            addDirectoryToZip("", src, zipOut, recursive);
        } else {
            addFileToZip("", src, zipOut, false);
        }
        // Closing zipOut first writes the archive's central directory; closing only fileOut would
        // leave an incomplete archive.
        zipOut.close();
        fileOut.close();
        return true;
    }

    /**
     * 
     * @param path
     * @param dir
     * @param zipOut
     * @param recursive
     *            zip recursive
     * @throws IOException
     */
    private static void addDirectoryToZip(final String path, final File dir, final ZipOutputStream zipOut,
            final boolean recursive) throws IOException {
        // Each child's entry path is the parent path plus this directory's name, joined with a
        // slash only when the parent path is not empty.
        for (File file : dir.listFiles()) {
            String filePath = path + (StringUtil.isEmpty(path) ? "" : "/") + dir.getName();
            addFileToZip(filePath, file, zipOut, recursive);
        }
    }

    /**
     * 
     * @param path
     * @param file
     * @param zipOut
     * @param recursive
     *            zip recursive
     * @throws IOException
     */
    private static void addFileToZip(final String path, final File file, final ZipOutputStream zipOut,
            final boolean recursive) throws IOException {
        // Subdirectories are skipped unless recursive is set, and directories never get entries of
        // their own, so empty directories do not appear in the archive.
        if (file.isDirectory()) {
            if (recursive) {
                addDirectoryToZip(path, file, zipOut, recursive);
            }
        } else {
            FileInputStream fileIn = new FileInputStream(file);
            zipOut.putNextEntry(new ZipEntry(path + "/" + file.getName()));
            byte[] buffer = new byte[2048];
            int len = 0;
            while ((len = fileIn.read(buffer)) > 0) {
                zipOut.write(buffer, 0, len);
            }
            fileIn.close();
        }
    }

    /**
     * Returns false for a null or missing zip; otherwise it extracts every entry under path and
     * returns true.
     */
    public static boolean unzip(final String path, final File zip) throws IOException {
        if (zip == null || !zip.exists()) {
            return false;
        }

        ZipFile zipFile = new ZipFile(zip);
        // Einträge dürfen nicht außerhalb des Zielverzeichnisses landen
        String basePath = new File(path + "/").getCanonicalPath();
        // The trailing separator stops a sibling such as /out2 from passing the prefix test when
        // the base is /out.
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry nextElement = entries.nextElement();
            String targetPath = path + "/" + nextElement.getName();
            // Each entry is checked just before it is written, so entries extracted earlier stay
            // on disk when a later one is rejected.
            if (!new File(targetPath).getCanonicalPath().startsWith(basePath)) {
                zipFile.close();
                throw new IOException("Zip entry outside target directory: " + nextElement.getName());
            }
            File targetFile = new File(targetPath);
            if (nextElement.isDirectory()) {
                targetFile.mkdirs();
            } else {
                // Creates missing parent directories, because an archive need not list directory
                // entries before the files inside them.
                targetFile.getParentFile().mkdirs();
                try (InputStream inputStream = zipFile.getInputStream(nextElement);
                        FileOutputStream outputStream = new FileOutputStream(targetFile)) {
                    IOUtils.copy(inputStream, outputStream);
                }
            }
        }
        zipFile.close();
        return true;
    }

    /**
     * Runs chmod 666: read and write for owner, group and others, with no execute bits, even on
     * directories.
     */
    public static void setRightsForEveryoneUnixOnly(final File file) throws IOException, InterruptedException {

        Process p = Runtime.getRuntime().exec(new String[] { "chmod", "666", file.getAbsolutePath() });
        p.waitFor();
    }

    /**
     * Grants read and write to owner, group and others, and adds execute for directories so they
     * can be entered and listed; setPosixFilePermissions fails on file systems without POSIX
     * attributes.
     */
    public static void setRightsForEveryone(final File file) throws IOException {
        Path path = FileSystems.getDefault().getPath(file.getParent(), file.getName());
        Set<PosixFilePermission> perms = new HashSet<PosixFilePermission>(Arrays.asList(PosixFilePermission.GROUP_READ,
                PosixFilePermission.GROUP_WRITE, PosixFilePermission.OTHERS_WRITE, PosixFilePermission.OTHERS_READ,
                PosixFilePermission.OWNER_READ, PosixFilePermission.OWNER_WRITE));
        if (file.isDirectory()) {
            perms.addAll(Arrays.asList(PosixFilePermission.OWNER_EXECUTE, PosixFilePermission.GROUP_EXECUTE,
                    PosixFilePermission.OTHERS_EXECUTE));
        }
        Files.setPosixFilePermissions(path, perms);
    }

    /**
     * Collects every regular file below dir, or dir itself if it is a file; walkedDirs stops the
     * same directory path from being walked twice.
     */
    public static Collection<File> getAllFilesRek(final File dir) {
        Set<File> walkedDirs = new HashSet<File>();
        return getAllFilesRek(dir, walkedDirs);
    }

    private static Collection<File> getAllFilesRek(final File dir, final Set<File> walkedDirs) {
        if (walkedDirs.contains(dir)) {
            return Collections.emptySet();
        }
        if (dir.isFile()) {
            return Collections.singleton(dir);
        } else if (dir.isDirectory()) {
            walkedDirs.add(dir);
            File[] listFiles = dir.listFiles();
            // Sorted by the natural path order of File.
            SortedSet<File> files = new TreeSet<File>();
            for (File file : listFiles) {
                files.addAll(getAllFilesRek(file, walkedDirs));
            }
            return files;
        } else {
            return Collections.emptySet();
        }
    }

    /**
     * Overwrites the file; the three-argument form with append set to true adds to the end
     * instead.
     */
    public static void writeByteArrayToFile(final File file, final byte[] data) throws IOException {
        writeByteArrayToFile(file, data, false);
    }

    public static void writeByteArrayToFile(final File file, final byte[] data, final boolean append)
            throws IOException {
        FileOutputStream fos = new FileOutputStream(file, append);
        fos.write(data);
        fos.flush();
        fos.close();
    }

    public static Date getCreationTime(final File file) throws IOException {
        BasicFileAttributes attr = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
        return new Date(attr.creationTime().toMillis());
    }

    /**
     * Keeps only characters found in ALLOWED_FILE_CHARS and drops the rest without replacement, so
     * Bericht (1).pdf becomes Bericht1.pdf; each character costs a linear scan of the table.
     */
    public static String removeNonFileCharacters(final String string) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            if (ArrayUtils.contains(ALLOWED_FILE_CHARS, c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String escapeFile(final String string, String replacement) {
        // Replaces each character outside the class with replacement, so a b.txt with _ gives
        // a_b.txt; unlike removeNonFileCharacters, this replaces umlauts, and replacement follows
        // replaceAll rules, where $ and backslash are special.
        return string.replaceAll("[^a-zA-Z0-9-_\\.]", replacement);
    }

    /**
     * @param file
     * @param fileOwner
     *            , nullable
     */
    public static void changeOwner(final File file, final String fileOwner) {
        // A null owner leaves the file untouched; lookup and ownership errors are only logged, so
        // the caller gets no failure signal.
        if (fileOwner != null) {
            Path path = FileSystems.getDefault().getPath(file.getParent(), file.getName());
            UserPrincipalLookupService lookupService = FileSystems.getDefault().getUserPrincipalLookupService();
            try {
                UserPrincipal user = lookupService.lookupPrincipalByName(fileOwner);
                if (user == null) {
                    LOGGER.warn("System user " + fileOwner + " not found");
                } else {
                    Files.getFileAttributeView(path, PosixFileAttributeView.class).setOwner(user);
                }
            } catch (IOException e) {
                LOGGER.warn(e.getMessage(), e);
            }

        }
    }

    /**
     * Changes the owner of file first, then descends into each child, depth-first.
     */
    public static void changeOwnerRek(final File file, final String fileOwner) {
        changeOwner(file, fileOwner);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File sFile : files) {
                changeOwnerRek(sFile, fileOwner);
            }
        }
    }

    public static void zipFile(final File targetFile, final List<File> files) throws IOException {
        zipFile(targetFile, null, files);
    }

    public static void zipFile(final File targetFile, final String password, final List<File> files) throws IOException {
        ZipParameters zipParameters = new ZipParameters();

        // With a password, every file is encrypted with standard zip encryption; without one, the
        // same parameters add the entries unencrypted.
        if (password != null) {
            zipParameters.setEncryptFiles(true);
            zipParameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        }
        net.lingala.zip4j.ZipFile zipFile = password == null ? new net.lingala.zip4j.ZipFile(targetFile)
                : new net.lingala.zip4j.ZipFile(targetFile, password.toCharArray());
        // Directories are added with their contents through addFolder, plain files through
        // addFile.
        for (File file : files) {
            if (file.isDirectory()) {
                zipFile.addFolder(file, zipParameters);
            } else {
                zipFile.addFile(file, zipParameters);
            }
        }
        zipFile.close();
    }

    /**
     * Walks up from file through its parents, skipping blank names such as the root's, then
     * reverses the list; /home/u/a.txt gives [home, u, a.txt].
     */
    public static List<String> getPathArray(final File file) {
        File f = file;
        List<String> result = new LinkedList<String>();
        do {
            String name = f.getName();
            if (!StringUtil.isBlank(name)) {
                result.add(name);
            }
            f = f.getParentFile();
        } while (f != null);
        Collections.reverse(result);
        return result;
    }

    public static Tupel<Type,String> getFileType(byte[] data){
        String mimeType = getMimeType(data);
        Tupel<Type,String> result = null;

        // Checks each Type; the image and application/pdf prefixes cannot both match, so at most
        // one result is set, and null is returned when neither matches or no type was detected.
        for (Type type : Type.values()) {
            switch (type) {
                case IMAGE:
                    if(StringUtil.getNotNull(mimeType).startsWith("image")){
                        result = new Tupel<>(type, mimeType);
                    }
                    break;
                case PDF:
                    if (StringUtil.getNotNull(mimeType).startsWith("application/pdf")) {
                        result = new Tupel<>(type, mimeType);
                    }
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    private static String getMimeType(final byte[] data) {
        InputStream in = new ByteArrayInputStream(data);
        String mimeType = null;

        try {
            // ByteArrayInputStream supports mark and reset, which guessContentTypeFromStream needs
            // in order to peek at the leading bytes; an IOException just leaves the type unknown.
            mimeType = URLConnection.guessContentTypeFromStream(in);
        } catch (IOException ex) {

        } catch (Throwable ex) {
            throw ex;
        } finally {
            // Fallback in the finally block: copies the first s.length() bytes, decodes them with
            // the platform charset and compares the result with each header string; data shorter
            // than a header is skipped.
            if (mimeType == null) {
                check: for (String s: PDF_HEAD) {
                    byte[] head = new byte[s.length()];
                    if (data.length >= head.length) {
                        System.arraycopy(data, 0, head, 0, head.length);
                        if (s.equals(new String(head))) {
                            mimeType = "application/pdf";
                            break check;
                        }
                    }
                }
            }
            IOUtils.closeQuietly(in);
        }
        return mimeType;
    }

}

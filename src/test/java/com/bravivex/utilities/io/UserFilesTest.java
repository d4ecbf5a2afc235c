/*
 * Checks the per-user folder paths, all built from the user.home property, and checks that text
 * survives a UTF-8 write, an append and a read back. Every data folder is one more path element
 * under a single hidden folder in the home directory.
 */
package com.bravivex.utilities.io;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.Writer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UserFilesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void userFoldersForThisOs() {
        String home = System.getProperty("user.home") + File.separator;
        // The shared parent of every storage, log and config folder checked below.
        String data = home + ".Axioma" + File.separator + ".AxiomaPortfolio";
        // The documents folder is the home directory itself, with a trailing separator.
        assertEquals(home, AxiomaFilePaths.getUserDocumentsDirStr());
        assertEquals(home + "Axioma" + File.separator + "AxiomaPortfolio" + File.separator + "Reports",
                AxiomaFilePaths.getDefaultReportsDirStr());
        assertEquals(data, AxiomaFilePaths.getAxiomaPortfolioDataDirStr());
        assertEquals(data + File.separator + "config", AxiomaFilePaths.getUserConfigDirStr());
        assertEquals(data + File.separator + ".logs", AxiomaFilePaths.getAxiomaPortfolioLogsDirStr());
        assertEquals(data + File.separator + ".json", AxiomaFilePaths.getAxiomaPortfolioJsonDirStr());
        // These two return objects rather than strings, and their toString must give the same
        // path.
        assertEquals(data + File.separator + ".tempstorage", AxiomaFilePaths.getAxiomaPortfolioTempStorageDir().toString());
        assertEquals(data + File.separator + ".permstorage", AxiomaFilePaths.getAxiomaPortfolioPermanentStorageDir().toString());
    }

    @Test
    public void utf8TextRoundTripsAndAppends() throws Exception {
        File file = new File(folder.getRoot(), "names.txt");
        try (Writer writer = new UTF8Writer(file)) {
            writer.write("Zürich ");
        }
        // true appends instead of truncating, so both writes end up on one line.
        try (Writer writer = new UTF8Writer(file.getPath(), true)) {
            writer.write("\u65e5\u672c");
        }
        // ü and the two CJK characters each need several bytes in UTF-8, so the line only reads
        // back intact if reader and writer agree on that encoding.
        try (BufferedReader reader = new BufferedReader(new UTF8Reader(file))) {
            assertEquals("Zürich \u65e5\u672c", reader.readLine());
        }
    }
}

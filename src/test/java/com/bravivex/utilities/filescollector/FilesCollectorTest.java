/*
 * Tests FilesCollector on a small temporary tree. A deep search returns files and folders at every
 * level, and a filter narrows that result. Turning deep search off stays in the root, and a file
 * given as the root is refused.
 */
package com.bravivex.utilities.filescollector;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilesCollectorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void makeTree() throws Exception {
        // The tree holds a.csv at the root, and b.csv and c.txt in sub.
        folder.newFile("a.csv");
        folder.newFolder("sub");
        folder.newFile("sub/b.csv");
        folder.newFile("sub/c.txt");
    }

    private List<String> names(List<File> files) {
        List<String> names = new ArrayList<String>();
        for (File file : files) {
            // Paths relative to the root, with '/' separators and sorted, so the expected strings
            // hold on any platform and in whatever order the collector returns them.
            names.add(folder.getRoot().toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/'));
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void deepAndShallowSearches() {
        // The default collector lists the folder sub itself as well as the files inside it.
        assertEquals("[a.csv, sub, sub/b.csv, sub/c.txt]", names(new FilesCollector().getFiles(folder.getRoot())).toString());
        FileFilter csv = file -> file.getName().endsWith(".csv");
        // With the .csv filter, sub and c.txt drop out, yet b.csv inside sub is still found, so
        // the filter does not stop the descent.
        assertEquals("[a.csv, sub/b.csv]", names(new FilesCollector(csv, true).getFiles(folder.getRoot())).toString());
        FilesCollector shallow = new FilesCollector(csv, true);
        shallow.setDeepSearch(false);
        // With deep search off, only the root's own entries are checked.
        assertEquals("[a.csv]", names(shallow.getFiles(folder.getRoot())).toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aFileAsRootRefused() {
        new FilesCollector().getFiles(new File(folder.getRoot(), "a.csv"));
    }
}

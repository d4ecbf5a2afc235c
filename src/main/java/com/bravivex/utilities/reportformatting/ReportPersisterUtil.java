/*
 * Picks a writable file location for a report before it is saved. The requested parent folders are
 * created if needed, and if they still do not exist the file name is moved into the JVM's working
 * directory. Then an existing file at that path is deleted, or, if it cannot be deleted,
 * NameGenerator supplies new base names until a free or deletable path is found. The extension is
 * kept, and the folder is the one chosen in the first step.
 */
package com.bravivex.utilities.reportformatting;

import com.bravivex.utilities.naming.NameGenerator;

import java.io.File;
import java.io.IOException;

public class ReportPersisterUtil {
	
	public static File fileToSave(final File path) throws IOException {
		File fileToSave = createDirectoryHierarchyIfNecessaryOrUseUserDir(path);

		final File parent = fileToSave.getAbsoluteFile().getParentFile();

		final String[] fileAndExtention = getNameAndExtention(fileToSave);
		String fileName = fileAndExtention[0];
		final String extention = fileAndExtention[1];

		final NameGenerator nameGenerator = new NameGenerator(fileName);

		// Each pass deletes a file that exists; the loop only moves to a new name when that delete
		// fails, so an existing file is replaced whenever possible.
		while (fileToSave.exists() && !fileToSave.delete()) {
			fileName = nameGenerator.getNextName();
			fileToSave = new File(parent.getAbsolutePath() + File.separator +
				fileName + (extention.isEmpty() ? "" : "." + extention));
		}

		return fileToSave;
	}

	/**
	 * Splits at the last dot, so "sales.q1.xlsx" gives {"sales.q1", "xlsx"}, while a name with no
	 * dot keeps its whole name and an empty extension.
	 */
	private static String[] getNameAndExtention(final File file) {
		final int indexOfPoint = file.getName().lastIndexOf(".");
		String fileName = file.getName();
		String extention = "";
		if (indexOfPoint != -1) {
			fileName = file.getName().substring(0, indexOfPoint);
			extention = file.getName().substring(indexOfPoint + 1);
		}
		return new String[] { fileName, extention };
	}

	public static File createDirectoryHierarchyIfNecessaryOrUseUserDir(File fileToSave) throws IOException {
		final java.io.File parent = fileToSave.getAbsoluteFile()
				.getParentFile();

		// Create the folder structure if it doesn't exist.
		if (!parent.exists()) {
			// An IOException from this call propagates, so the fallback below only runs when
			// creation ends without an exception but the folder is still missing.
			tryToCreateParentDirectoryForFolderStructure(parent, parent);
			// If it still doesn't exist, write to the current user directory
			if (!parent.exists()) {
				fileToSave = new java.io.File(
						System.getProperty("user.dir") + File.separator + fileToSave.getName());
			}
		}
		return fileToSave;
	}
	
	 /**
	  * Recurses up to the nearest existing ancestor, then creates each missing level on the way
	  * back down; reaching a path with no parent throws, naming the originally requested path.
	  */
	 static public void tryToCreateParentDirectoryForFolderStructure(final java.io.File folder, final File originalPathToCreate) throws IOException {

		final java.io.File parent = folder.getAbsoluteFile()
				.getParentFile();
		if (parent == null) {

			throw new IOException("The directory structure \""
					+ originalPathToCreate + "\" could not be created.");
		}
		if (!parent.exists()) {
			tryToCreateParentDirectoryForFolderStructure(parent, originalPathToCreate);
		}
		if (parent.exists() && !folder.exists()) {
			folder.mkdir();
		}
	}
}

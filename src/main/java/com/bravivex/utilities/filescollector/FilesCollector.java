package com.bravivex.utilities.filescollector;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is to collect files in a folder. It can do that so either by
 * searching only in the given folders thus leaving sub-folders, or by searching
 * in them as well by calling {@link #setDeepSearch(boolean) } with <code> true </code>.
 *
 * <p>
 *
 * In order to get the collected files, {@link #getFiles(java.io.File) } method
 * should be called on your own instance of this class, with the first argument
 * is the folder you want to collect the files from.
 */
public class FilesCollector
{
    /**
     * This variable determines whether subfolders should be traversed or not.
     * If true it will traverse all the subfolders of a given folder at every
     * level.
     */
    private boolean deepSearch_;

    private FileFilter filter_;

    /**
     * This is empty constructor, leaving the {@link FileFilter} as a default
     * one that accept all files without any rule, and traversing the subfolders
     * as well.
     */
    public FilesCollector()
    {
        // The default constructor searches subfolders and accepts every file.
        deepSearch_ = true;
        filter_ = new FileFilter()
        {
            @Override
            public boolean accept(File pathname)
            {
                return true;
            }
        };
    }

    /**
     * This is most of the time will be the main used constructor of this class,
     * this in which both the {@link FileFilter} instance, and the boolean for
     * whether or not to search in the subfolders should be passed.
     *
     * @param filter the file filter to be used
     * @param deepSearch whether or not to search in the subfolders
     */
    public FilesCollector(FileFilter filter,
                          boolean deepSearch)
    {
        deepSearch_ = deepSearch;
        // The filter is stored as given. A null filter fails with NullPointerException only when
        // getFiles reaches the first child.
        filter_ = filter;
    }

    /**
     * Starts collecting the files in the provided root folder based on the what
     * we already set in the filter and deep search variables.
     * <p>
     * This method will not return null.
     * <p>
     * @param rootFolder the root folder to collect the files in
     * @return a list of files that have been collected, or an empty list if no
     * files found, it will never return null
     * @throws IllegalArgumentException if the root folder does not exist or is
     * not a directory
     */
    public List<File> getFiles(File rootFolder)
    {
        // Every call fills a new list, so results from earlier calls are never shared or added to.
        List<File> collectedFiles = new ArrayList<File>();
        this.getFiles(rootFolder,
                      collectedFiles);
        return collectedFiles;
    }

    private void getFiles(File rootFolder,
                          List<File> collectedFiles)
    {
        // This check runs on every level, but children are only visited after isDirectory() is
        // true. So only the top folder can cause this exception.
        if (!rootFolder.isDirectory())
        {
            throw new IllegalArgumentException(rootFolder.getAbsolutePath() + " does not exist or is not a directory");
        }
        // Each entry is added before its own contents, so a folder comes before its files in the
        // list.
        File[] children = rootFolder.listFiles();
        // listFiles() returns null when the directory cannot be read
        if (children == null)
        {
            return;
        }
        for (File childFile : children)
        {
            // The filter is also applied to folders. A folder it rejects is left out of the list
            // but is still searched when deep search is on.
            if (filter_.accept(childFile))
            {
                collectedFiles.add(childFile);
            }
            // Subfolders are visited recursively, so very deep folder trees use a matching depth
            // of stack.
            if (childFile.isDirectory()
                && this.deepSearch_)
            {
                this.getFiles(childFile,
                              collectedFiles);
            }
        }
    }

    /**
     * Returns whether or not this class will go deep in searching files or not.
     *
     * @return <code>true</code> if the current settings indicates search in
     * subdirectories; <code>false</code> otherwise
     */
    public boolean isDeepSearch()
    {
        return deepSearch_;
    }

    /**
     * Sets whether or not to perform the search in subdirectories
     *
     * @param deepSearch <code>true</code> to search subdirectories;
     * <code>false</code> otherwise
     */
    public void setDeepSearch(boolean deepSearch)
    {
        this.deepSearch_ = deepSearch;
    }

    /**
     * @return the filter
     */
    protected FileFilter getFilter()
    {
        return filter_;
    }

    /**
     * @param filter the filter to set
     */
    public void setFilter(FileFilter filter)
    {
        this.filter_ = filter;
    }
}

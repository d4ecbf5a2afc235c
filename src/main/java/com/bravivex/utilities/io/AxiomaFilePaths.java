/*
 * Builds per-user directory paths from the user.home property and the APPDATA environment
 * variable, choosing a layout by whether the os.name property starts with "Windows". Each
 * directory has a StringBuffer builder; most also have a String form that calls toString on it and
 * a File form that wraps that String. Builders nest: reports extends the portfolio documents path,
 * which extends the Axioma documents path, which extends the user documents path, while templates,
 * config, logs, json and both storage paths extend the data path. No directory is created or
 * checked. Each call builds a new buffer, so a caller may append to it without changing later
 * results.
 */
package com.bravivex.utilities.io;

import java.io.File;

public class AxiomaFilePaths
{
    /**
     * Read once when the class loads, so later changes to the property are not seen here.
     */
    public static final String OS_NAME = System.getProperty("os.name");
    
    public static StringBuffer getUserDocumentsDir()
    {
        StringBuffer strBuf = new StringBuffer();
        // This base path ends with a separator, unlike every other builder, so the next level
        // appends a bare name; a home of /home/u gives "/home/u/".
        strBuf.append(System.getProperty("user.home")).append(File.separatorChar);
        if(OS_NAME.startsWith("Windows"))
        {
            strBuf.append("My Documents").append(File.separatorChar);
        }
        
        return strBuf;
    }
    
    public static StringBuffer getAxiomaUserDocumentsDir()
    {
        StringBuffer strBuf = getUserDocumentsDir();
        // No separator is added because getUserDocumentsDir already ends with one.
        strBuf.append( "Axioma" );
        return strBuf;
    }
    
    public static StringBuffer getAxiomaPortfolioUserDocumentsDir()
    {
        StringBuffer strBuf = getAxiomaUserDocumentsDir();
        // From this level down each builder adds its own leading separator, so none of these paths
        // ends with one.
        strBuf.append(File.separatorChar).append("AxiomaPortfolio");
        return strBuf;
    }

    public static StringBuffer getDefaultReportsDir()
    {
        StringBuffer strBuf = getAxiomaPortfolioUserDocumentsDir();
        strBuf.append(File.separatorChar).append("Reports");
        return strBuf;  
    }

    public static StringBuffer getDefaultUserStrategyTemplatesDir()
    {
        // Unlike reports, templates and config sit under the application data directory rather
        // than the documents directory.
        StringBuffer strBuf = getAxiomaPortfolioDataDir();
        strBuf.append(File.separatorChar).append("StrategyTemplates");
        return strBuf;  
    }

    public static StringBuffer getUserConfigDir()
    {
        StringBuffer strBuf = getAxiomaPortfolioDataDir();
        strBuf.append(File.separatorChar).append("config");
        return strBuf;  
    }

    public static String getUserDocumentsDirStr()
    { return getUserDocumentsDir().toString(); }

    public static String getAxiomaUserDocumentsDirStr()
    { return getAxiomaUserDocumentsDir().toString(); }

    public static String getAxiomaPortfolioUserDocumentsDirStr()
    { return getAxiomaPortfolioUserDocumentsDir().toString(); }

    public static String getDefaultReportsDirStr()
    { return getDefaultReportsDir().toString(); }

    public static String getDefaultUserStrategyTemplatesDirStr()
    { return getDefaultUserStrategyTemplatesDir().toString(); }

    public static String getUserConfigDirStr()
    { return getUserConfigDir().toString(); }

    public static File getUserDocumentsDirFile()
    { return new File(getUserDocumentsDirStr()); }

    public static File getAxiomaUserDocumentsDirFile()
    { return new File(getAxiomaUserDocumentsDirStr()); }

    public static File getAxiomaPortfolioUserDocumentsDirFile()
    { return new File(getAxiomaPortfolioUserDocumentsDirStr()); }

    public static File getDefaultReportsDirFile()
    { return new File(getDefaultReportsDirStr()); }

    public static File getDefaultUserStrategyTemplatesDirFile()
    { return new File(getDefaultUserStrategyTemplatesDirStr()); }

    public static File getUserConfigDirFile()
    { return new File(getUserConfigDirStr()); }


    public static StringBuffer getAxiomaPortfolioDataDir()
    {
        StringBuffer strBuf = new StringBuffer();
        if(OS_NAME.startsWith("Windows"))
        {
            // If APPDATA is unset, StringBuffer appends the text "null" as the first segment.
            strBuf.append(System.getenv("APPDATA")).append(File.separatorChar).append("Axioma").
                append(File.separatorChar).append("AxiomaPortfolio");
        }
        else
        {
            // Off Windows both folders are dot-prefixed, e.g. /home/u/.Axioma/.AxiomaPortfolio.
            strBuf.append(System.getProperty("user.home")).append(File.separatorChar).append(".Axioma").
                append(File.separatorChar).append(".AxiomaPortfolio");
        }
        return strBuf;
    }

    public static StringBuffer getAxiomaPortfolioLogsDir()
    {
        StringBuffer strBuf = getAxiomaPortfolioDataDir();
        strBuf.append(File.separatorChar);
        // Subfolders follow the same rule as their parent: "logs" on Windows, ".logs" elsewhere;
        // json and the storage folders below do the same.
        if(!OS_NAME.startsWith("Windows")) strBuf.append('.');
        strBuf.append("logs");
        return strBuf;
    }

    public static StringBuffer getAxiomaPortfolioJsonDir()
    {
        StringBuffer strBuf = getAxiomaPortfolioDataDir();
        strBuf.append(File.separatorChar);
        if(!OS_NAME.startsWith("Windows")) strBuf.append('.');
        strBuf.append("json");
        return strBuf;
    }

    public static StringBuffer getAxiomaPortfolioTempStorageDir()
    {
        StringBuffer strBuf = getAxiomaPortfolioDataDir();
        strBuf.append(File.separatorChar);
        if(!OS_NAME.startsWith("Windows")) strBuf.append('.');
        strBuf.append("tempstorage");
        return strBuf;
    }

    public static StringBuffer getAxiomaPortfolioPermanentStorageDir()
    {
        StringBuffer strBuf = getAxiomaPortfolioDataDir();
        strBuf.append(File.separatorChar);
        if(!OS_NAME.startsWith("Windows")) strBuf.append('.');
        strBuf.append("permstorage");
        return strBuf;
    }

    public static String getAxiomaPortfolioDataDirStr()
    { return getAxiomaPortfolioDataDir().toString(); }

    public static String getAxiomaPortfolioLogsDirStr()
    { return getAxiomaPortfolioLogsDir().toString(); }

    public static String getAxiomaPortfolioJsonDirStr()
    { return getAxiomaPortfolioJsonDir().toString(); }

    public static File getAxiomaPortfolioDataDirFile()
    { return new File(getAxiomaPortfolioDataDirStr()); }

    public static File getAxiomaPortfolioLogsDirFile()
    { return new File(getAxiomaPortfolioLogsDirStr()); }

    public static File getAxiomaPortfolioJsonDirFile()
    { return new File(getAxiomaPortfolioJsonDirStr()); }
}

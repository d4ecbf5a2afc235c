/*
 * Checks ReportBuffer, which collects named tables of rows and cells and writes them as plain
 * text, as CSV for the tables of one name, or as an XLS workbook with one sheet per table. The XLS
 * checks reload the written file with Apache POI and check fonts, values, column widths and frozen
 * panes. twoTables builds the shared sample, with a bold header row, a NaN price and a second
 * table, which the CSV and XLS tests reuse.
 */
package com.bravivex.utilities.reportformatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReportBufferTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Loads the written workbook back so its contents can be checked.
     */
    private HSSFWorkbook readBack(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            return new HSSFWorkbook(in);
        }
    }

    @Test
    public void headerCellOnARowBuiltFromValues() {
        ReportTable table = new ReportTable("T");
        // addRow with values returns the new row, so the header cell goes after the two value
        // cells, into column 2, which gets width 25.
        table.addRow("a", "b").addHeaderCell(new ReportCell("Header", DataTypes.TEXT), 25);
        assertEquals(25, table.getColumnWidth(2));
    }

    @Test
    public void underlinedRowGetsAnUnderlinedBoldFont() throws Exception {
        ReportBuffer buffer = new ReportBuffer();
        // addRow without values gives an empty row whose underline and bold flags apply to the
        // cells added after it.
        ReportRow row = buffer.addTable("Totals").addRow();
        row.setUnderline(true);
        row.setBold(true);
        row.addCell(new ReportCell("Total", DataTypes.TEXT));
        File file = new File(folder.getRoot(), "totals.xls");
        buffer.emitAsXlsFile(file.getPath());

        HSSFWorkbook wb = readBack(file);
        // The font comes from the style the row's flags produced for this cell.
        HSSFFont font = wb.getSheetAt(0).getRow(0).getCell(0).getCellStyle().getFont(wb);
        assertEquals(HSSFFont.U_SINGLE, font.getUnderline());
        assertTrue(font.getBold());
    }

    private static ReportBuffer twoTables() {
        ReportBuffer buffer = new ReportBuffer();
        // The two 1s become the frozen split of one row and one column checked in the XLS test.
        ReportTable prices = buffer.addTable("Prices", 1, 1);
        ReportRow header = prices.addRow();
        header.setBold(true);
        header.addHeaderCell(new ReportCell("Name", DataTypes.TEXT), 12);
        header.addCell(new ReportCell("Price", DataTypes.TEXT));
        prices.addRow().addCells("IBM", 12.5);
        // NaN is written as the text NA in both CSV and XLS output.
        prices.addRow().addCells("XYZ", Double.NaN);
        buffer.addTable("Notes").addRow("done");
        return buffer;
    }

    @Test
    public void writtenAsText() {
        ReportBuffer buffer = new ReportBuffer();
        buffer.addTable("A").addRow("IBM", 12.5);
        buffer.addTable("B").addRow("done");
        String nl = System.getProperty("line.separator");
        // Cells are joined with commas, each row ends with the platform line separator, and tables
        // are divided by an empty line.
        assertEquals("IBM,12.5" + nl + nl + "done" + nl, buffer.toString());
    }

    @Test
    public void tablesOfOneNameWrittenAsCsvWithNaNAsNA() throws Exception {
        File file = new File(folder.getRoot(), "prices.csv");
        ReportBuffer buffer = twoTables();
        // A second table with the same name; the CSV gathers the rows of every table called
        // Prices, in order, and leaves out Notes.
        buffer.addTable("Prices").addRow("ABC", 3);
        // With ';' as delimiter every cell is quoted and lines end in \n only, and the whole
        // number 3 is written as "3".
        buffer.emitAsCsvFile(file.getPath(), "Prices", ';');
        assertEquals("\"Name\";\"Price\"\n\"IBM\";\"12.5\"\n\"XYZ\";\"NA\"\n\"ABC\";\"3\"\n",
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void writtenAsXlsWithOneSheetATable() throws Exception {
        File file = new File(folder.getRoot(), "report.xls");
        twoTables().emitAsXlsFile(file.getPath());

        HSSFWorkbook wb = readBack(file);
        assertEquals("Prices", wb.getSheetName(0));
        assertEquals("Notes", wb.getSheetName(1));
        HSSFSheet sheet = wb.getSheetAt(0);
        assertEquals("Name", sheet.getRow(0).getCell(0).getStringCellValue());
        assertTrue(sheet.getRow(0).getCell(0).getCellStyle().getFont(wb).getBold());
        assertEquals(12.5, sheet.getRow(1).getCell(1).getNumericCellValue(), 0.0);
        assertEquals("NA", sheet.getRow(2).getCell(1).getStringCellValue());
        // POI measures width in 1/256 of a character, so the header width of 12 becomes 12 × 256 =
        // 3072.
        assertEquals(3072, sheet.getColumnWidth(0));
        assertEquals(1, sheet.getPaneInformation().getHorizontalSplitPosition());
        assertEquals(1, sheet.getPaneInformation().getVerticalSplitPosition());
        assertEquals("done", wb.getSheetAt(1).getRow(0).getCell(0).getStringCellValue());
    }

    @Test
    public void fileToSaveMakesMissingFoldersAndReplacesAnExistingFile() throws Exception {
        File target = new File(folder.getRoot(), "a/b/report.xls");
        // The missing folders a/b are created, and the same file comes back.
        assertEquals(target, ReportPersisterUtil.fileToSave(target));
        assertTrue(target.getParentFile().isDirectory());

        assertTrue(target.createNewFile());
        // An existing file is deleted, so the caller writes a fresh one.
        assertEquals(target, ReportPersisterUtil.fileToSave(target));
        assertFalse(target.exists());
    }
}

package com.bravivex.utilities.reportformatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;

import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReportBufferTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HSSFWorkbook readBack(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            return new HSSFWorkbook(in);
        }
    }

    @Test
    public void headerCellOnARowBuiltFromValues() {
        ReportTable table = new ReportTable("T");
        table.addRow("a", "b").addHeaderCell(new ReportCell("Header", DataTypes.TEXT), 25);
        assertEquals(25, table.getColumnWidth(2));
    }

    @Test
    public void underlinedRowGetsAnUnderlinedBoldFont() throws Exception {
        ReportBuffer buffer = new ReportBuffer();
        ReportRow row = buffer.addTable("Totals").addRow();
        row.setUnderline(true);
        row.setBold(true);
        row.addCell(new ReportCell("Total", DataTypes.TEXT));
        File file = new File(folder.getRoot(), "totals.xls");
        buffer.emitAsXlsFile(file.getPath());

        HSSFWorkbook wb = readBack(file);
        HSSFFont font = wb.getSheetAt(0).getRow(0).getCell(0).getCellStyle().getFont(wb);
        assertEquals(HSSFFont.U_SINGLE, font.getUnderline());
        assertTrue(font.getBold());
    }
}

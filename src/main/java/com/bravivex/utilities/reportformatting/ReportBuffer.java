/*
 * Collects named tables of rows and writes them out in three ways: as comma-joined text, as CSV
 * for one chosen table, or as an XLS workbook with one sheet per table. A row holds raw values or
 * ReportCell objects. The CSV and XLS writers unwrap each ReportCell to its value and render NaN
 * as "NA" and infinities as "Infinity". For XLS, each cell's alignment, bold, underline, wrap,
 * border and data type form a ReqCellFormat key. Cells with an equal key share one CellStyle, and
 * the writer then sizes columns and applies freeze panes.
 */
package com.bravivex.utilities.reportformatting;

import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;

@SuppressWarnings("javadoc")
public class ReportBuffer {

    private static final Logger LOG = Logger.getLogger(ReportBuffer.class);

    /**
     * Insertion order sets both the sheet order in the workbook and the block order in the text
     * output.
     */
    private final List<ReportTable> tables;

    public ReportBuffer()
    {
        this.tables = new ArrayList<ReportTable>();
    }

    public ReportTable addTable(String tableName) {
        // Zero freeze values mean emitAsXlsFile creates no freeze pane for this table.
        return addTable(tableName, 0, 0);
    }

    public ReportTable addTable(String tableName, int rowFreeze, int colFreeze) {
        ReportTable t = new ReportTable(tableName,rowFreeze, colFreeze );
        this.tables.add(t);
        return t;
    }

    /**
     * A null table is ignored. Adding the same table twice makes it appear twice in every output.
     */
    public void addTable(ReportTable t) {
        if (t != null) {
            this.tables.add(t);
        }
    }

    @Override
	public String toString() {
        // Cells are appended as they stand, so a ReportCell appears through its own toString. Two
        // tables with rows [a,b] and [c] produce "a,b", a newline, an empty line, then "c" and a
        // newline: one blank line between tables, none after the last.
        StringBuffer buf = new StringBuffer();
        int tableCounter = 1;
        for ( ReportTable table : this.tables){
            for (ReportRow row : table.getRows()){
                int cellCounter = 1;
                for (Object cell : row.getCells()) {
                    buf.append(cell);
                    if (cellCounter++ < row.getCells().size()) {
                        buf.append(',');
                    }
                }
                buf.append(System.getProperty("line.separator"));
            }
            if (tableCounter++ < this.tables.size()) {
                buf.append(System.getProperty("line.separator"));
            }
        }
        return buf.toString();
    }

    public void emitAsCsvFile(String filename, String tableName, char delim) throws IOException {
        // The file is written through a FileWriter, so the platform default character encoding
        // applies.
        File fileToSave = ReportPersisterUtil.fileToSave(new File(filename));
        writeCsv(new FileWriter(fileToSave),tableName,delim);
    }

    public void writeCsv(Writer writer, String tableName, char delim) throws IOException
    {
              // Zero-length array passed to toArray only to give the result its String element
              // type.
              String[] typeIndicator = new String[]{""};
  	      // Grouping is off and up to 16 fraction digits are kept, so 1234.5 prints as "1234.5"
  	      // rather than "1,234.5". The decimal sign follows the default locale.
  	      NumberFormat fmt = NumberFormat.getNumberInstance();
	      fmt.setMaximumFractionDigits(16);
	      fmt.setGroupingUsed(false);
	      CSVWriter csvWriter = new CSVWriter(writer,delim);
	      for ( ReportTable table : this.tables){
                      // Names must match exactly. Every table with that name is written one after
                      // another, and if none matches only the close below happens.
                      if ( !table.getTableName().equals(tableName)) continue;
                      for (ReportRow row : table.getRows()){
		          List<String> rowStrings = new ArrayList<String>();
		          for (Object rCell : row.getCells()) {
                              Object cellValue = rCell;
                              // A ReportCell is unwrapped to its value, while any other object is
                              // written as it stands.
                              if (rCell instanceof ReportCell) cellValue = ((ReportCell)rCell).getValue();
                              if (cellValue ==null){
                                  rowStrings.add("");
                              } else if (cellValue instanceof Number) {
                                  // Every Number is converted to double before formatting,
                                  // whatever its original type.
                                  double d = ((Number)cellValue).doubleValue();
                                  if (Double.isNaN(d)) {
                                      rowStrings.add("NA");
                                  } else if (Double.isInfinite(d)) {
                                      rowStrings.add("Infinity");
                                  } else {
                                      rowStrings.add(fmt.format(d));
                                  }
                              } else {
                                  rowStrings.add(cellValue.toString());
                              }
	                 }
                         
	                 csvWriter.writeNext(rowStrings.toArray(typeIndicator));

                     }
	     }
	      // Closing also closes the given writer, whether or not a table matched.
	      csvWriter.close();
    }

    public List<ReportTable> getTables() {
        // Read-only view that still reflects tables added later.
        return Collections.unmodifiableList(this.tables);
    }

    public void emitAsXlsFile(String filename) throws IOException {
        File fileToSave = ReportPersisterUtil.fileToSave(new File(filename));
        LOG.debug("Writing XLS file:  " + fileToSave.getAbsolutePath());
        HSSFWorkbook wb = new HSSFWorkbook();
        // One bold font is shared by all bold styles without underline; underlined styles each get
        // their own font below.
        HSSFFont boldFont = wb.createFont();
        HSSFDataFormat format = wb.createDataFormat();
        boldFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);

        // The style cache lives for one workbook, because a CellStyle belongs to the workbook that
        // created it.
        Map<ReqCellFormat, CellStyle> cachedStyles = new HashMap<ReqCellFormat, CellStyle>();
        for ( ReportTable table : this.tables) {
            String name = table.getTableName();
            LOG.debug("Creating sheet " + name);
            HSSFSheet sheet = wb.createSheet(name);
            int maxCols = 0;
            int rowCount = 0;
            for (ReportRow row : table.getRows()){
                LOG.debug("Creating row " + rowCount);
                HSSFRow sheetRow = sheet.createRow(rowCount++);
                int colCount = 0;
                for (int i=0;i<row.getCells().size();i++) {
                    Object rCell = row.getCells().get(i);
                    Object cellValue = rCell;
                    // A plain value keeps the default format of no alignment, no bold, no wrap and
                    // no data type; only the row border is applied to it.
                    ReqCellFormat reqCellFormat = new ReqCellFormat();
                    if (rCell instanceof ReportCell) {
                        ReportCell reportCell = ((ReportCell)cellValue);
                        cellValue = reportCell.getValue();
                        reqCellFormat.align = reportCell.getAlign();
                        // Bold applies if either the row or the cell asks for it, whereas
                        // underline comes only from the row.
                        reqCellFormat.bold = row.isBold() || reportCell.isBold();
                        reqCellFormat.dataType = reportCell.getDatatype();
                        reqCellFormat.wrapText = reportCell.isWrapText();
                        reqCellFormat.underLine = row.isUnderline();
                    }
                    reqCellFormat.border = row.isBorder();
                    // colCount advances for every cell, including null ones, so values stay in
                    // their column positions.
                    Cell xlcell = sheetRow.createCell(colCount);
                    // Null becomes an empty string cell.
                    if (cellValue ==null){
                        xlcell.setCellValue("");
                    } else if (cellValue instanceof String){
                        xlcell.setCellValue(cellValue.toString());
                    } else if (cellValue instanceof Number){
                        double d = ((Number)cellValue).doubleValue();
                        if (Double.isNaN(d)) {
                            xlcell.setCellValue("NA");
                        } else if (Double.isInfinite(d)) {
                            xlcell.setCellValue("Infinity");
                        } else {
                            xlcell.setCellValue(d);
                        }
                    } else if (cellValue instanceof Date){
                        // A Date is stored as a date value, and its display depends on the data
                        // format applied below.
                        xlcell.setCellValue((Date)cellValue);
                    }else if (cellValue != null){
                        xlcell.setCellValue(cellValue.toString());
                    }
                    // Cells whose format keys are equal share the style created for the first of
                    // them.
                    CellStyle style = cachedStyles.get(reqCellFormat);
                    if (style == null) {
                        style = wb.createCellStyle();
                        // Underline needs its own font because the shared bold font has none, so
                        // bold is copied onto the new font when requested.
                        if (reqCellFormat.underLine) {
                            HSSFFont underlineFont = wb.createFont();
                            underlineFont.setUnderline(HSSFFont.U_SINGLE);
                            if (reqCellFormat.bold) {
                                underlineFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
                            }
                            style.setFont(underlineFont);
                        } else if (reqCellFormat.bold){
                            style.setFont(boldFont);
                        }
                        if (reqCellFormat.border) {
                            style.setBorderBottom(CellStyle.BORDER_DOUBLE);
                        }

                        // ALIGN.NONE leaves the workbook's default alignment.
                        if (reqCellFormat.align == ReportCell.ALIGN.LEFT) {
                            style.setAlignment(CellStyle.ALIGN_LEFT);
                        } else if (reqCellFormat.align == ReportCell.ALIGN.RIGHT) {
                            style.setAlignment(CellStyle.ALIGN_RIGHT);
                        }

                        style.setWrapText(reqCellFormat.wrapText);
                    }

                    // A data format is only applied to cells that did not end up as strings, which
                    // means numbers and dates. Text, empty cells, "NA" and "Infinity" keep their
                    // style unchanged.
                    if (reqCellFormat.dataType!=null && !reqCellFormat.dataType.equals("")) {
                        if (xlcell.getCellType() != Cell.CELL_TYPE_STRING) {
                            String formatPattern = DataTypes.getFormat(reqCellFormat.dataType);
                            if (formatPattern != null && formatPattern != "") {
                                style.setDataFormat((format.getFormat(formatPattern)));
                            }
                        }
                    }
                    // Storing the style under its key lets the next cell with an equal format
                    // reuse it.
                    cachedStyles.put(reqCellFormat, style);
                    xlcell.setCellStyle(style);
                    // maxCols ends as the widest row's cell count and bounds the column sizing
                    // loop.
                    maxCols = maxCols > ++colCount ? maxCols : colCount ;
                }
            }
            // A negative width leaves the default, 0 autosizes, and a positive width counts
            // characters. POI measures widths in 1/256 of a character, so 12 becomes 3,072.
            for (int i = 0; i < maxCols; i++){
                int colWidth = table.getColumnWidth(i);
                try {
                    if (colWidth >= 0 ){
                        if (colWidth == 0){
                            sheet.autoSizeColumn(i);
                        } else {
                            sheet.setColumnWidth(i, colWidth * 256);
                        }
                    }
                } catch (Exception e) {
                    System.out.println(table.getTableName() + ": column resizing failed for col # " + i + " Requested width = " + (colWidth == 0 ? "auto" : "" + (colWidth * 256)));
                    e.printStackTrace();
                }

            }
            // Split arguments are column first, then row. For example, rowFreeze 1 with colFreeze
            // 0 keeps the top row visible while scrolling.
            if (table.getColFreeze() != 0 || table.getRowFreeze() != 0 ){
                sheet.createFreezePane(table.getColFreeze(), table.getRowFreeze());
            }
        }
        // The file is opened only after every sheet has been built in memory.
        FileOutputStream fileOut = new FileOutputStream(fileToSave);
        wb.write(fileOut);
        fileOut.close();
    }

    /**
     * Key for the style cache, describing everything that decides a cell's CellStyle.
     */
    private static class ReqCellFormat {

        String dataType;
        ReportCell.ALIGN align = ReportCell.ALIGN.NONE;
        boolean bold;
        boolean wrapText;
        boolean border;
        boolean underLine;

        @Override
		public boolean equals(Object obj) {
            // The cast relies on the argument being another ReqCellFormat, which holds for the
            // cache lookups in this class.
            ReqCellFormat myCell = (ReqCellFormat)obj;
            return this.align.equals(myCell.align) &&
                    this.bold == myCell.bold &&
                    this.wrapText == myCell.wrapText &&
                    this.border == myCell.border &&
                    this.underLine == myCell.underLine &&
                    (this.dataType == null ? myCell.dataType == null :this.dataType.equals(myCell.dataType));
        }

        @Override
		public int hashCode() {
            // Combines all six fields with a multiplier of 15, matching the fields compared in
            // equals so that equal keys land in the same bucket.
            int hash = 1;
            hash = hash * 15 + ( dataType == null ? 0 : dataType.hashCode());
            hash = hash * 15 + ( bold ? Boolean.TRUE.hashCode() : Boolean.FALSE.hashCode());
            hash = hash * 15+ ( wrapText ? Boolean.TRUE.hashCode() : Boolean.FALSE.hashCode());
            hash = hash * 15 + ( underLine ? Boolean.TRUE.hashCode() : Boolean.FALSE.hashCode());
            hash = hash * 15 + ( border ? Boolean.TRUE.hashCode() : Boolean.FALSE.hashCode());
            hash = hash * 15 + align.hashCode();
            return hash;
        }

    }
}

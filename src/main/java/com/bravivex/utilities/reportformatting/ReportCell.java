/*
 * A mutable value object for one report cell: any value, plus a free-form datatype string and
 * formatting flags for alignment, bold and text wrapping, each with a getter and setter.
 */
package com.bravivex.utilities.reportformatting;

public class ReportCell {

    public enum ALIGN {
        NONE,
        LEFT,
        RIGHT
    }

    /**
     * Alignment starts as NONE because no constructor sets it; it can only be changed through
     * setAlign.
     */
    private ALIGN align_ = ALIGN.NONE;
    private boolean bold_;
    private String datatype_;
    private Object value_;
    private boolean wrapText_ = false;

    /**
     * Delegates with wrapping and bold both off.
     */
    public ReportCell(final Object value, final String datatype) {
        this(value, datatype, false, false);
    }

    public ReportCell() {
    }

    public ReportCell(final Object value, final String datatype, final boolean wrapText, final boolean bold) {
        value_ = value;
        datatype_ = datatype;
        wrapText_ = wrapText;
        bold_ = bold;
    }

    public String getDatatype() {
        return datatype_;
    }

    public Object getValue() {
        return value_;
    }

    public boolean isBold() {
        return bold_;
    }

    public ALIGN getAlign() {
        return align_;
    }

    public void setAlign(final ALIGN align) {
        align_ = align;
    }

    public boolean isWrapText() {
        return wrapText_;
    }

    public void setBold(final boolean bold) {
        bold_ = bold;
    }

    public void setDatatype(final String datatype) {
        datatype_ = datatype;
    }

    public void setValue(final Object value) {
        value_ = value;
    }

    public void setWrapText(final boolean wrapText) { wrapText_ = wrapText; }

}

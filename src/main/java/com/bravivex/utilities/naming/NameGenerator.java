package com.bravivex.utilities.naming;

/**
 * Produces prefix, prefix (2), prefix (3) and so on. The counter starts at 1, which adds no
 * suffix.
 */
public class NameGenerator {
    private StringBuffer namebuf_;
    private String start_=" (";
    private String end_=")";
    private int count_=1;
    private int len_;



    // create a simple name generator with the given prefix
    public NameGenerator (String name) {
        namebuf_=new StringBuffer(name);
        len_=namebuf_.length();
    }

    public void setPrefix (String name) {
        count_=1;
        namebuf_=new StringBuffer(name);
        len_=namebuf_.length();
    }

    /**
     * A count of 2 or more makes even the first name carry a suffix, e.g. 5 gives "Fred (5)".
     * setPrefix resets it to 1.
     */
    public void setFirstCount(int count)
    {
        count_=count;
    }

    // return the next name in the sequence
    // eg (before setSeparator() called) Fred, Fred (2),
    // Fred (3) etc.
    public String getNextName(){
        // Truncates back to the bare prefix so each call appends exactly one suffix.
        namebuf_.setLength(len_);
        if (count_> 1) {
            namebuf_.append(start_);
            namebuf_.append(count_);
            namebuf_.append(end_);
        }
        count_++;
        return namebuf_.toString();
    }

    // set the separator  between the indexed name and the
    // prefix as two strings (eg. "[" and "]" for 'Fred [2]')
    public void setSeparator ( String start, String end){
        start_=start;
        end_=end;
    }
}

/*
 * Matches strings against a list of patterns. A pattern ending in "*" is a prefix, one starting
 * with "*" is a suffix, and any other pattern must match exactly. setFilter sorts the patterns
 * into three arrays once, and isValid accepts a string if any one of them matches. Unlike
 * FilterMonster, a match here means the string is accepted.
 */
package meldario.filter;

import java.util.Vector;

public class FilterString {

    /**
     * Holds the patterns as given, star included, so toString can print them back.
     */
    String filter[];
    String[] filter_ends;
    String[] filter_starts;
    String[] filter_value;


    /**
     * Splits on CR and LF the same way as FilterMonster, dropping empty lines, so "a\r\n\r\nb"
     * gives two patterns.
     */
    public FilterString(String filterlist) {
        Vector<String> strings = new Vector<String>();
        int start = 0;
        for (int i = 0; i < filterlist.length(); i++) {
            char c = filterlist.charAt(i);
            if (c == '\r' || c == '\n') {
                if (start < i) {
                    strings.addElement(filterlist.substring(start, i));
                }
                start = i + 1;
            }
        }
        if (start < filterlist.length()) {
            strings.addElement(filterlist.substring(start, filterlist.length()));
        }
        filter = new String[strings.size()];
        strings.copyInto(filter);
        setFilter(filter);
    }

    public FilterString(String[] filterlist) {
        setFilter(filterlist);
    }


    /**
     * The trailing star wins over the leading one, so "*x*" is stored as the prefix "*x". A bare
     * "*" becomes an empty prefix that matches every string.
     */
    private void setFilter(String[] filterlist) {
        this.filter = filterlist;
        Vector<String> starts = new Vector<String>();
        Vector<String> ends = new Vector<String>();
        Vector<String> values = new Vector<String>();
        for (int i = 0; i < filterlist.length; i++) {
            if (filterlist[i].endsWith("*")) {
                starts.addElement(filterlist[i].substring(0, filterlist[i].length() - 1));
            } else if (filterlist[i].startsWith("*")) {
                ends.addElement(filterlist[i].substring(1, filterlist[i].length()));
            } else {
                values.addElement(filterlist[i]);
            }
        }

        this.filter_ends = new String[ends.size()];
        this.filter_starts = new String[starts.size()];
        this.filter_value = new String[values.size()];
        ends.copyInto(filter_ends);
        starts.copyInto(filter_starts);
        values.copyInto(filter_value);

    }

    /**
     * Checks prefixes, then suffixes, then exact values, and returns on the first hit; with no
     * patterns, nothing is valid.
     */
    public boolean isValid(String s) {

        for (int i = 0; i < filter_starts.length; i++) {
            if (s.startsWith(filter_starts[i])) return true;
        }

        for (int i = 0; i < filter_ends.length; i++) {
            if (s.endsWith(filter_ends[i])) return true;
        }


        for (int i = 0; i < filter_value.length; i++) {
            if (s.equals(filter_value[i])) return true;
        }
        return false;
    }

    @Override
    public String toString() {

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < this.filter.length; i++) {
            sb.append(this.filter[i] + "\n");
        }

        return sb.toString();
    }
}

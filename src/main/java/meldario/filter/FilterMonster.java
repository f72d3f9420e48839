/*
 * Turns a list of filter lines into exclusion rules for monsters. Each line is parsed by
 * FilterPropertyMonster.set, and lines it rejects are dropped. isValid then tests a monster
 * against every kept rule, and rejects it on the first match. Names can match a prefix ("Foo*"), a
 * suffix ("*Foo") or the whole name. Type, level and grade are compared directly.
 */
package meldario.filter;

import java.util.Vector;

import meldario.data.SWMonster;

public class FilterMonster {

    /**
     * Holds only the rules whose set call returned true, in input order; setFilter fills it from
     * either constructor before isValid can run.
     */
    Vector<FilterPropertyMonster> filters;

    /**
     * Splits the text at every CR or LF and skips empty pieces, so "a\r\nb" yields just "a" and
     * "b": the LF right after CR sees start == i and adds nothing.
     */
    public FilterMonster(String filterlist) {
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
        // Keeps the last line when the text doesn't end with a line break.
        if (start < filterlist.length()) {
            strings.addElement(filterlist.substring(start, filterlist.length()));
        }
        String[] filter = new String[strings.size()];
        strings.copyInto(filter);
        setFilter(filter);
    }

    public FilterMonster(String[] filterStrings) {
        setFilter(filterStrings);
    }

    /**
     * Rebuilds the rule list from scratch; lines not starting with "<monster:" make set return
     * false and are silently left out.
     */
    private void setFilter(String[] filterStrings) {

        filters = new Vector<FilterPropertyMonster>();

        for (int i = 0; i < filterStrings.length; i++) {
            FilterPropertyMonster filter = new FilterPropertyMonster();
            if (filter.set(filterStrings[i])) {
                filters.addElement(filter);
            }
        }
    }

    /**
     * Returns false as soon as any rule matches, and true when none does; with no rules, every
     * monster passes.
     */
    public boolean isValid(SWMonster monster) {
        for (int i = 0; i < filters.size(); i++) {
            FilterPropertyMonster filter = filters.elementAt(i);
            switch (filter.type) {
                case name:
                    switch (filter.stringPart) {
                        case start:
                            if (monster.name.startsWith(filter.stringValue)) return false;
                            break;
                        case end:
                            if (monster.name.endsWith(filter.stringValue)) return false;
                            break;
                        case full:
                            if (monster.name.equals(filter.stringValue)) return false;
                            break;
                    }
                    break;
                case type:
                    if (monster.typ == filter.monType) return false;
                    break;
                // The _lt and _gt bounds are strict, so "<monster:level_lt>20" rejects level 19
                // but keeps level 20.
                case level_lt:
                    if (monster.level < filter.intValue) return false;
                    break;
                case level_gt:
                    if (monster.level > filter.intValue) return false;
                    break;
                case grade_lt:
                    if (monster.grade < filter.intValue) return false;
                    break;
                case grade_gt:
                    if (monster.grade > filter.intValue) return false;
                    break;
            }
        }
        return true;
    }

    enum Typ {
        name, type, level_lt, level_gt, grade_lt, grade_gt
    }

    enum StringPart {
        start, end, full
    }

    /**
     * One parsed rule; type selects which of the other fields isValid reads: stringPart and
     * stringValue for name, monType for type, and intValue for the four level and grade cases.
     */
    class FilterPropertyMonster {

        int intValue;
        SWMonster.Type monType;
        StringPart stringPart;
        String stringValue;
        Typ type;

        /**
         * The tag is matched by fixed lengths: 9 for "<monster:", then 5 for "name>" or "type>"
         * and 9 for the other keys. Values are not trimmed, so "<monster:level_gt> 30" makes
         * Integer.valueOf throw NumberFormatException, which leaves the constructor.
         */
        boolean set(String input) {
            boolean valid = false;
            if (input.startsWith("<monster:")) {
                String part = input.substring(9, input.length());
                if (part.startsWith("name>")) {
                    this.type = Typ.name;
                    valid = setStringPart(part.substring(5, part.length()));
                } else if (part.startsWith("type>")) {
                    this.type = FilterMonster.Typ.type;
                    this.stringValue = part.substring(5, part.length());
                    // The type text is stored as given and also resolved through SWMonster.getType
                    // for the equality test in isValid.
                    this.monType = SWMonster.getType(this.stringValue);
                    valid = true;
                } else if (part.startsWith("level_lt>")) {
                    this.type = FilterMonster.Typ.level_lt;
                    this.stringValue = part.substring(9, part.length());
                    this.intValue = Integer.valueOf(this.stringValue);
                    valid = true;
                } else if (part.startsWith("level_gt>")) {
                    this.type = FilterMonster.Typ.level_gt;
                    this.stringValue = part.substring(9, part.length());
                    this.intValue = Integer.valueOf(this.stringValue);
                    valid = true;
                } else if (part.startsWith("grade_lt>")) {
                    this.type = FilterMonster.Typ.grade_lt;
                    this.stringValue = part.substring(9, part.length());
                    this.intValue = Integer.valueOf(this.stringValue);
                    valid = true;
                } else if (part.startsWith("grade_gt>")) {
                    this.type = FilterMonster.Typ.grade_gt;
                    this.stringValue = part.substring(9, part.length());
                    this.intValue = Integer.valueOf(this.stringValue);
                    valid = true;
                }
            }
            return valid;
        }

        /**
         * The trailing star is checked first, so "*Foo*" becomes a prefix rule for "*Foo". A lone
         * "*" leaves an empty prefix that startsWith always matches, so it rejects every monster.
         * This method always reports success.
         */
        private boolean setStringPart(String input) {
            if (input.endsWith("*")) {
                this.stringValue = input.substring(0, input.length() - 1);
                this.stringPart = StringPart.start;
            } else if (input.startsWith("*")) {
                this.stringValue = input.substring(1, input.length());
                this.stringPart = StringPart.end;
            } else {
                this.stringPart = StringPart.full;
                this.stringValue = input;
            }
            return true;
        }

    }

}

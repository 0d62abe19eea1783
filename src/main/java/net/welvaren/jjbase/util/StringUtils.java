/*
 * Static string helpers for case changes, padding, trimming line ends, word wrapping, joining and
 * splitting lists, accent removal and locale-aware natural ordering. The methods keep no shared
 * state and work on their arguments alone. A few build on each other: cutEndChar(String) calls
 * cutEndChar(String, int), splitSpace calls split, and naturalOrderOfStrings calls
 * compareNumberSegments.
 */
package net.welvaren.jjbase.util;

import java.text.Collator;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.welvaren.jjbase.manager.RLog;

public final class StringUtils {
    public static String firstUpper(String string) {
        // Null or empty gives ""; otherwise only the first character is upper-cased and the rest
        // is kept, so "abc" gives "Abc".
        return (string == null || string.isEmpty()) ? "" :
            (string.length() == 1) ? string.toUpperCase() :
                    string.substring(0, 1).toUpperCase() + string.substring(1, string.length());
    }

    public static String complete(String base, int fullLength, char completionChar) {
        String ret = base;
        // Pads on the right: complete("ab", 5, '.') gives "ab...". A base already at or over
        // fullLength is returned unchanged, never cut.
        if (fullLength > base.length()) {
            for (int i = 0; i < fullLength - base.length(); ++i) {
                ret += completionChar;
            }
            
        } else {
            return ret;
        }
        return ret;
    }
    
    public static String completeNumber(int base, int fullLength, char completionChar) {
        String ret = "" + base;
        // Pads on the left: completeNumber(7, 3, '0') gives "007". A number that already has
        // fullLength characters or more is returned as is.
        if (fullLength > ret.length()) {
            String temp = "";
            for (int i = 0; i < fullLength - ret.length(); ++i) {
                temp += completionChar;
            }
            ret = temp + ret;
        } else {
            return ret;
        }
        return ret;
    }
    
    public static String firstLower(String string) {
        return (string == null || string.isEmpty()) ? "" :
            (string.length() == 1) ? string.toLowerCase() :
                    string.substring(0, 1).toLowerCase() + string.substring(1, string.length());
                
    }

    /**
     * Vág egy karaktert a végéről
     * 
     * @param string
     * @return
     */
    public static String cutEndChar(String string) {
        return cutEndChar(string, 1);
    }

    /**
     * Vág charNum karaktert a végéről
     * 
     * @param string
     * @return
     */
    public static String cutEndChar(String string, int charNum) {
        // Null comes back as null and a string shorter than charNum comes back unchanged;
        // cutEndChar("ab", 2) gives "".
        return (string != null && string.length() >= charNum) ? string.substring(0, string.length() - charNum) : string;
    }
    
    public static List<String> wrapString(String string, int charNum) {
        // Greedy wrap on single spaces. wrapString("hello world foo bar", 10) gives "hello",
        // "world foo" and "bar ", where the last line keeps its trailing space. Input no longer
        // than charNum comes back as a one-element list.
        int size = charNum;
        
        List<String> strings = new ArrayList<String>();
        if (string.length() > size) {
            String [] array = string.split(" ");
            String temp = "";
            try {
                for (String arrayString : array) {
                    temp += arrayString + " ";
                    // Once the line overflows, the word just added is taken back out and starts
                    // the next line.
                    if (temp.length() > size) {
                        temp = temp.trim();
                        // When one word alone exceeds the limit there is no space, so index is -1
                        // and substring(0, -1) throws. The catch then returns the bare word list
                        // from Arrays.asList, which has a fixed size.
                        int index = temp.lastIndexOf(' ');
                        String lastWord = temp.substring(index + 1);
                        temp = temp.substring(0, index);
                        strings.add(temp);
                        temp = lastWord + " ";
                    }
                }
                if (!temp.isEmpty()) {
                    strings.add(temp);
                }
            } catch (Exception e) {
                RLog.exception(e);
                strings = Arrays.asList(array);
            }
        } else {
            strings.add(string);
        }
        return strings;
    }
        
    public static String normalizeFilename(String string) {
        // Each run of characters other than ASCII letters, digits, dot and underscore becomes one
        // underscore before lower-casing: "My File(1).txt" gives "my_file_1_.txt".
        return new String(string).replaceAll("[^a-zA-Z0-9\\._]+", "_").toLowerCase();
    }
    
    public static String chompString(String str) {
        final char LF = '\n';
        final char CR = '\r';
        if (str == null || str.length() == 0) {
            // nem csinál semmit
        } else if (str.length() == 1) {
            char ch = str.charAt(0);
            if (ch == CR || ch == LF) {                
                str = "";
            }
        } else {
            int lastIdx = str.length() - 1;
            char last = str.charAt(lastIdx);
            
            // A trailing "\n" or "\r\n" is removed and the method recurses, so all trailing line
            // breaks go: "ab\r\n\n" gives "ab".
            if (last == LF) {
                if (str.charAt(lastIdx - 1) == CR) {
                    lastIdx--;
                }
                str = chompString(str.substring(0, lastIdx));
            } else {
                // A lone trailing "\r" is removed without recursing, so "ab\r\r" gives "ab\r".
                if (last == CR) {
                    str = str.substring(0, lastIdx);
                } else {
                    // With no line break at the end, substring(0, lastIdx + 1) is the whole
                    // string.
                    str = str.substring(0, lastIdx + 1);
                }
            }
        }
        return str;
    }
    
    public static String byteToStr(byte b) {        
        // Masking with 0xFF reads the byte as unsigned, so (byte) -1 gives "255" rather than "-1".
        return Integer.toString(b & 0xFF);
    }
    
    public static <E> String serializeList(Collection<E> list) {
        StringBuffer buff = new StringBuffer();
        int i = 0;
        for (E element : list) {
            buff.append(element.toString());
            
            // Commas go only between elements: [1, 2, 3] gives "1,2,3", and an empty collection
            // gives "".
            if (i + 1 < list.size()) {
                buff.append(',');                
            }
            
            i++;
        }
        
        return buff.toString();
    }
    
    public static int naturalOrderOfStrings(String lhs, String rhs, Locale locale) {
        // Compares strings with digit runs taken as numbers, so "file2" sorts before "file10". A
        // null locale falls back to English, and null sorts before any string.
        Collator collator = Collator.getInstance(locale == null ? new Locale("en") : locale);
        // A segment is either a digit run with an optional decimal part, such as "3.5", or a run
        // of non-digits.
        Pattern SEGMENT_PATTERN = Pattern.compile("(\\d+(\\.\\d+)?|\\D+)");
        if (lhs == null && rhs == null) {
            return 0;
        } else if (lhs == null) {
            return -1;
        } else if (rhs == null) {
            return 1;
        } else {
            Matcher lhsMatcher = SEGMENT_PATTERN.matcher(lhs);
            Matcher rhsMatcher = SEGMENT_PATTERN.matcher(rhs);
            int result = 0;
            // Segment pairs are compared in order until one pair differs.
            while (result == 0) {
                boolean lhsFound = lhsMatcher.find();
                boolean rhsFound = rhsMatcher.find();
                if (!lhsFound && !rhsFound) {
                    // Every segment matched, so the full strings decide. The collator still
                    // separates "a01" from "a1", whose number segments compared equal.
                    result = collator.compare(lhs, rhs);
                    break;
                } else if (!lhsFound) {
                    // The string that runs out of segments first sorts first, so "file" comes
                    // before "file2".
                    result = -1;
                } else if (!rhsFound) {
                    result = 1;
                } else {
                    String lhsSegment = lhsMatcher.group();
                    String rhsSegment = rhsMatcher.group();
                    // The comparison is numeric only when both segments start with a digit; a
                    // digit segment against a text segment goes to the collator.
                    if (Character.isDigit(lhsSegment.toCharArray()[0]) 
                            && Character.isDigit(rhsSegment.toCharArray()[0])) {
                        result = compareNumberSegments(lhsSegment, rhsSegment);
                    } else {
                        result = collator.compare(lhsSegment, rhsSegment);
                    }
                }
            }
            return result;
        }
    }
    
    private static int compareNumberSegments(String lhs, String rhs) {
        // Segments are parsed as doubles, so "10" is greater than "9" and "2.50" equals "2.5".
        return new Double(lhs).compareTo(new Double(rhs));
    }
    
    public static String normalizeString(String string){
        // After NFD decomposition every non-ASCII character is dropped, so "é" becomes "e", but
        // letters with no ASCII base, such as "ß", vanish.
        return Normalizer
                .normalize(string, Normalizer.Form.NFD)
                .replaceAll("[^\\p{ASCII}]", "");
    }
    
    public static String deaccent(String string) {
        // Only combining marks are removed, so "é" becomes "e" while other non-ASCII characters
        // such as "ß" stay, unlike in normalizeString.
        String nfdNormalizedString = Normalizer.normalize(string, Normalizer.Form.NFD); 
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+"); 
        return pattern.matcher(nfdNormalizedString).replaceAll(""); 
    }
    
    public static String replaceIdInList(String idListInCSV, String oldId, String newId) {
        StringBuffer result = new StringBuffer();
        String [] idList = idListInCSV.split(",");
        for (String id : idList) {
            // Empty entries are skipped, so "1,,2,3" with oldId "2" and newId "9" gives "1,9,3";
            // every matching entry is replaced, not just the first.
            if (!id.isEmpty()) {
                if (oldId.equals(id)) {
                    result.append(newId).append(',');
                } else {
                    result.append(id).append(',');
                }
            }
        }    
        // Drops the comma after the last id, or gives "" when nothing was kept.
        return result.length() > 0 ? result.substring(0, result.length() - 1) : "";
    }
    
    public static boolean cmpString(String first, String second) {
        // Two nulls are equal, and a single null never equals a non-null string, through
        // second.equals(null).
        return (first == null && second == null) ? 
                true : (first != null) ? first.equals(second) : second.equals(first);
    }
    
    public static String stringList2String(Collection<String> list, String separator) {
        StringBuilder builder = new StringBuilder();
        for (String element : list) {
            // The separator follows every element, the last one included: ["a", "b"] with ";"
            // gives "a;b;".
            builder.append(element).append(separator);
        }
        return builder.toString();
    }
    
    public static List<String> string2StringList(String string, String separator) {
        List<String> result = new ArrayList<String>();
        if (string != null && !string.isEmpty()) {
            // The separator is a regular expression and each piece is trimmed; null or empty input
            // gives an empty list.
            for (String str : string.split(separator)) {
                result.add(str.trim());
            }
        }
        return result;
    }
    
    public static String getShortClass(Class<? extends Object> clazz) {
        return getShortClass(clazz.getName());
    }
    
    public static String getShortClass(String className) {
        // Keeps the text after the last dot; a name with no dot is returned whole, because
        // lastIndexOf gives -1.
        return className.substring(className.lastIndexOf('.') + 1);
    }
    
    public static String createStringAppendDiff(String full, String part) {
        String append = null;
        // Returns the rest of full only when full starts with part: ("abcdef", "abc") gives "def",
        // and ("xabc", "abc") gives null.
        int idx = full.indexOf(part);
        if (idx != 0) {
            append = null;
        } else {
            String diff = full.substring(part.length());
            if (part.concat(diff).equals(full)) {
                append = diff;
            } else {
                append = null;
            }
        }
        return append;
    }
    
    public static String createString(char c, int length) {
        String ret = "";
        for (int i = 0; i < length; ++i) {
            ret += c;
        }
        return ret;
    }
    
    public static String[] splitSpace(String stringToSplit) {
        return split(stringToSplit, " ");
    }

    public static String[] split(String stringToSplit, String regex) {
        if (stringToSplit != null) {
            String[] strings = stringToSplit.split(regex);
            List<String> ret = new ArrayList<String>();
            for (String string : strings) {
                // Pieces are trimmed and empty ones dropped, so splitSpace("a  b ") gives ["a",
                // "b"].
                string = string.trim();

                if (!string.isEmpty()) {
                    ret.add(string);
                }
            }

            return ret.toArray(new String[] {});
        }

        // Null input gives null, not an empty array.
        return null;
    }

}

/*
 * Stores the settings of one redaction template and turns its PARTIAL settings (formats, mask
 * character and range, date parts) into one parameter string and back. getFunctionParameters
 * writes that string and parseFunctionParameters reads it, both choosing the form by dataType, so
 * dataType must be set before parsing. The pattern, replace string, position, occurrence and match
 * parameter are only stored and compared here. String fields are never null: the constructor fills
 * them through resetProperties and every String setter passes through nn, which lets isEqual call
 * equals on them directly.
 */
package oracle.dbtools.crest.model;

import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * A named data redaction template, kept in the application's MaskTemplateSet. Function type 0 is
 * PARTIAL (its data type 0 character, 1 numeric, 2 date chooses the fields used), 1 is REGEXP.
 */
public class MaskTemplate extends ModelIDObject {

    public static final String TYPE_NAME = "MaskTemplate";

    private ApplicationView appView;

    private int functionType;
    private int dataType;
    private String inputFormat;
    private String outputFormat;
    private String maskChar;
    private int maskFrom;
    private int maskTo;
    private String month;
    private String day;
    private String year;
    private String hour;
    private String minute;
    private String second;
    private String pattern;
    private String replaceString;
    private int position;
    private int occurrence;
    private String matchParameter;

    /**
     * createGlobalID gives the template its ID first; resetProperties then replaces the null
     * defaults of the String fields with empty strings.
     */
    public MaskTemplate(ApplicationView appView) {
        this.appView = appView;
        createGlobalID();
        resetProperties();
    }

    public ApplicationView getAppView() {
        return appView;
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return TYPE_NAME;
    }

    /**
     * Application-level objects, like TSDP policies, have no change listeners.
     */
    protected void fireChange(ObjectChangeEvent event) {
    }

    /**
     * Sets every property but the name back to its empty value.
     */
    public void resetProperties() {
        // Zero brings back PARTIAL and character data, the first codes of the function and data
        // types.
        functionType = 0;
        dataType = 0;
        inputFormat = "";
        outputFormat = "";
        maskChar = "";
        maskFrom = 0;
        maskTo = 0;
        month = "";
        day = "";
        year = "";
        hour = "";
        minute = "";
        second = "";
        pattern = "";
        replaceString = "";
        position = 0;
        occurrence = 0;
        matchParameter = "";
    }

    /**
     * The PARTIAL function parameters: "input,output,char,from,to" for character,
     * "char,from,to" for numeric, and for dates one letter per part (M D Y H M S), lower case and
     * followed by the value when the part is replaced, upper case when it is kept.
     */
    public String getFunctionParameters() {
        // Any data type other than 1 and 2 falls through to the character form.
        switch (dataType) {
        case 1:
            // Example: char "*", from 1 and to 4 give "*,1,4".
            return maskChar + "," + maskFrom + "," + maskTo;
        case 2:
            // Month and minute share the letter M, so parseFunctionParameters tells them apart
            // only by position. Example: month "01" with the rest empty gives "m01DYHMS".
            return datePart('M', month) + datePart('D', day) + datePart('Y', year) + datePart('H', hour)
                   + datePart('M', minute) + datePart('S', second);
        default:
            // Example: input "A", output "B", char "X", from 1 and to 4 give "A,B,X,1,4".
            return inputFormat + "," + outputFormat + "," + maskChar + "," + maskFrom + "," + maskTo;
        }
    }

    private static String datePart(char letter, String value) {
        // Null counts as empty, so a part with no value is written as its upper-case letter alone;
        // the callers pass upper-case letters.
        if (value == null || "".equals(value))
            return String.valueOf(letter);
        return Character.toLowerCase(letter) + value;
    }

    /**
     * Reads the PARTIAL function parameters in the form getFunctionParameters writes, for the data
     * type already set.
     */
    public void parseFunctionParameters(String parameters) {
        // Null input leaves every field as it was.
        if (parameters == null)
            return;
        String p = parameters.trim();
        if (dataType == 2) {
            String[] parts = new String[6];
            // A value of -1 means no letter has been seen yet, so non-letters before the first
            // letter are dropped.
            int part = -1;
            // Each letter opens the next of six parts in the fixed order month, day, year, hour,
            // minute, second, and the non-letters after it become that part's value. A seventh
            // letter ends the loop, so everything from it on is ignored.
            for (int i = 0; i < p.length() && part < 6; i++) {
                char c = p.charAt(i);
                if (Character.isLetter(c)) {
                    part++;
                    if (part < 6)
                        parts[part] = "";
                } else if (part >= 0 && part < 6) {
                    parts[part] += c;
                }
            }
            // A part whose letter never appeared is still null in the array and becomes "".
            // Example: "m05d" sets month "05", day "" and the four later parts "".
            month = parts[0] == null ? "" : parts[0];
            day = parts[1] == null ? "" : parts[1];
            year = parts[2] == null ? "" : parts[2];
            hour = parts[3] == null ? "" : parts[3];
            minute = parts[4] == null ? "" : parts[4];
            second = parts[5] == null ? "" : parts[5];
            return;
        }
        // The limit -1 keeps trailing empty values, so "X,1," still yields three values.
        String[] values = p.split(",", -1);
        int i = 0;
        // The two formats are read only for character data with at least five values. Otherwise
        // reading starts at the mask character, so for character data "X,1,4" sets only char, from
        // and to.
        if (dataType == 0 && values.length >= 5) {
            inputFormat = values[i++].trim();
            outputFormat = values[i++].trim();
        }
        // With fewer than three values left, the mask fields keep their old values; for example
        // "X,1" changes nothing.
        if (values.length - i >= 3) {
            maskChar = values[i++].trim();
            maskFrom = toInt(values[i++]);
            // Values after the to value are ignored.
            maskTo = toInt(values[i]);
        }
    }

    private static int toInt(String s) {
        try {
            // Surrounding spaces are trimmed, and a non-number such as "" or "x" reads as 0.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Equal when every property but the name and ID is equal.
     */
    public boolean isEqual(MaskTemplate t) {
        // Compares the REGEXP and PARTIAL fields alike, whatever the function type.
        return t != null && functionType == t.functionType && dataType == t.dataType
               && inputFormat.equals(t.inputFormat) && outputFormat.equals(t.outputFormat)
               && maskChar.equals(t.maskChar) && maskFrom == t.maskFrom && maskTo == t.maskTo
               && month.equals(t.month) && day.equals(t.day) && year.equals(t.year) && hour.equals(t.hour)
               && minute.equals(t.minute) && second.equals(t.second) && pattern.equals(t.pattern)
               && replaceString.equals(t.replaceString) && position == t.position
               && occurrence == t.occurrence && matchParameter.equals(t.matchParameter);
    }

    /**
     * Maps null to "" for every String setter, keeping the non-null rule that isEqual depends on.
     */
    private static String nn(String s) {
        return s == null ? "" : s;
    }

    public int getFunctionType() {
        return functionType;
    }

    public void setFunctionType(int functionType) {
        this.functionType = functionType;
    }

    public int getDataType() {
        return dataType;
    }

    /**
     * The value is not checked against the known codes; getFunctionParameters treats anything but
     * 1 and 2 as character data.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getInputFormat() {
        return inputFormat;
    }

    public void setInputFormat(String inputFormat) {
        this.inputFormat = nn(inputFormat);
    }

    public String getOutputFormat() {
        return outputFormat;
    }

    public void setOutputFormat(String outputFormat) {
        this.outputFormat = nn(outputFormat);
    }

    public String getMaskChar() {
        return maskChar;
    }

    public void setMaskChar(String maskChar) {
        this.maskChar = nn(maskChar);
    }

    public int getMaskFrom() {
        return maskFrom;
    }

    public void setMaskFrom(int maskFrom) {
        this.maskFrom = maskFrom;
    }

    public int getMaskTo() {
        return maskTo;
    }

    public void setMaskTo(int maskTo) {
        this.maskTo = maskTo;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = nn(month);
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = nn(day);
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = nn(year);
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = nn(hour);
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = nn(minute);
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = nn(second);
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = nn(pattern);
    }

    public String getReplaceString() {
        return replaceString;
    }

    public void setReplaceString(String replaceString) {
        this.replaceString = nn(replaceString);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getOccurrence() {
        return occurrence;
    }

    public void setOccurrence(int occurrence) {
        this.occurrence = occurrence;
    }

    public String getMatchParameter() {
        return matchParameter;
    }

    public void setMatchParameter(String matchParameter) {
        this.matchParameter = nn(matchParameter);
    }
}

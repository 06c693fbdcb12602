/*
 * Describes one SQL Server data or log file: its database and file group references, file name,
 * initial and maximum sizes with their unit settings, an unlimited flag and growth settings. Two
 * helper methods translate between short DDL units and the longer unit settings through the
 * parallel arrays UNITS and IN_UNITS, matched by index. Every setter stores its value and then
 * calls fireDataFieldChange.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.storage.StorageObject;

/**
 * A data or log file of a SQL Server database. Sizes are numbers in the unit named by the ...InUnit
 * properties ("In MegaBytes" ...); the growth method is "By Percent" or such a unit.
 */
public class DataFileSqlServer extends StorageObject {

    /**
     * Both references are null until set and are plain links; setting them does not add this file
     * to the database's or file group's collections.
     */
    private DataBaseSqlServer dataBase;
    private FileGroupSqlServer fileGroup;
    private String fileName = "";
    /**
     * Sizes and growth start at 0 and are stored as given, with no range check, so negative values
     * are kept.
     */
    private int initialSize = 0;
    private String initialSizeInUnit = "";
    private int maxSize = 0;
    private String maxSizeInUnit = "";
    /**
     * Kept apart from maxSize: setting the flag leaves maxSize unchanged.
     */
    private boolean isUnlimited = false;
    private String growthMethod = "";
    private int growthValue = 0;

    public static final String TYPE_NAME = "DataFile";

    /**
     * Positions must stay aligned with IN_UNITS: index 1 pairs "MB" with "In MegaBytes".
     */
    private static final String[] UNITS = { "KB", "MB", "GB", "TB" };
    private static final String[] IN_UNITS = { "In KiloBytes", "In MegaBytes", "In GigaBytes", "In TeraBytes" };

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    /**
     * The unit setting of a DDL size unit: "MB" gives "In MegaBytes"; "" for an unknown unit.
     */
    public String getSizeInUnitFromUnit(String unit) {
        for (int i = 0; i < UNITS.length; i++) {
            // The input is trimmed and compared ignoring case, so " mb " matches index 1 and
            // returns "In MegaBytes"; a null unit throws NullPointerException at trim.
            if (UNITS[i].equalsIgnoreCase(unit.trim())) {
                return IN_UNITS[i];
            }
        }
        return "";
    }

    /**
     * The DDL size unit of a unit setting: "In MegaBytes" gives "MB"; "" for any other text.
     */
    public String getSizeUnitFromInUnit(String inUnit) {
        for (int i = 0; i < IN_UNITS.length; i++) {
            // Same lookup in reverse: "in gigabytes" matches index 2 and returns "GB"; "By
            // Percent" matches nothing and gives an empty string.
            if (IN_UNITS[i].equalsIgnoreCase(inUnit.trim())) {
                return UNITS[i];
            }
        }
        return "";
    }

    public DataBaseSqlServer getDataBase() {
        return dataBase;
    }

    public void setDataBase(DataBaseSqlServer dataBase) {
        this.dataBase = dataBase;
        fireDataFieldChange();
    }

    public FileGroupSqlServer getFileGroup() {
        return fileGroup;
    }

    public void setFileGroup(FileGroupSqlServer fileGroup) {
        this.fileGroup = fileGroup;
        fireDataFieldChange();
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        fireDataFieldChange();
    }

    public int getInitialSize() {
        return initialSize;
    }

    public void setInitialSize(int initialSize) {
        this.initialSize = initialSize;
        fireDataFieldChange();
    }

    public String getInitialSizeInUnit() {
        return initialSizeInUnit;
    }

    public void setInitialSizeInUnit(String initialSizeInUnit) {
        this.initialSizeInUnit = initialSizeInUnit;
        fireDataFieldChange();
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        fireDataFieldChange();
    }

    public String getMaxSizeInUnit() {
        return maxSizeInUnit;
    }

    public void setMaxSizeInUnit(String maxSizeInUnit) {
        this.maxSizeInUnit = maxSizeInUnit;
        fireDataFieldChange();
    }

    public boolean getIsUnlimited() {
        return isUnlimited;
    }

    public void setIsUnlimited(boolean isUnlimited) {
        this.isUnlimited = isUnlimited;
        fireDataFieldChange();
    }

    public String getGrowthMethod() {
        return growthMethod;
    }

    public void setGrowthMethod(String growthMethod) {
        this.growthMethod = growthMethod;
        fireDataFieldChange();
    }

    public int getGrowthValue() {
        return growthValue;
    }

    public void setGrowthValue(int growthValue) {
        this.growthValue = growthValue;
        fireDataFieldChange();
    }
}

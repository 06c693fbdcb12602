package oracle.dbtools.crest.util.options.namingstandards;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.glossary.Glossary;

public class NamingStandardRule implements NamingConstants{
    
    private List entitiesList = new ArrayList();
    private List attributesList = new ArrayList();
    private List tablesList = new ArrayList();
    private List columnsList = new ArrayList();
    private List domainsList = new ArrayList();
    private List glossariesList = new ArrayList();
    private String logicalSep = "Space";
    private String logicalChar = " ";
    private String relSep = "_";
    private boolean caseProperty = false;
    private boolean abbreviatedOnly = false;
    private String domainsSep = " ";
    private String pkConsr = "{table}_PK";
    private String fkConsr = "{child}_{parent}_FK";
    private String ckConsr = "{table}_CK";
    private String unConstr = "{table}_{column}_UN";
    private String idxConstr = "{table}_{column}_IDX";
    private String colckConstr = "CK_{table}_{column}";
    private String fkColumn = "{ref table}_{ref column}";
    private String uiConsr = "{entity} PK";
    private String relationAttribute = "{ref entity}_{ref attribute}";
    private String surrogateKey = "{table abbr}_PK";
    private String surrogateKeyColumn = "{table abbr}_ID";
    private String discriminatorColumn = "{table abbr}_TYPE";
    private List glossaries;

    public List getEntitiesList() {
        return entitiesList;
    }

    public List getAttributesList() {
        return attributesList;
    }

    public List getTablesList() {
        return tablesList;
    }

    public List getColumnsList() {
        return columnsList;
    }

    public List getDomainsList() {
        return domainsList;
    }

    public List getGlossariesList() {
        return glossariesList;
    }

    public String getLogicalSep() {
        return logicalSep;
    }
    
    public void setLogicalSep(String logicalSep) {
        this.logicalSep = logicalSep;
    }
    
    public String getLogicalChar() {
        return logicalChar;
    }
    
    public void setLogicalChar(String logicalChar) {
        this.logicalChar = logicalChar;
    }
    
    public char getLogicalSeparatorChar() {
        if("Space".equalsIgnoreCase(logicalSep) || "Title Case".equalsIgnoreCase(logicalSep))
            return ' ';
        else{
            if("".equalsIgnoreCase(logicalChar))
                return '\u0000';
            return logicalChar.charAt(0);
        }
        
    }
    
    public char getRelationalSeparatorChar() {
        if("".equalsIgnoreCase(relSep))
            return '\u0000';
        return relSep.charAt(0);
    }
    public char getDomainsSeparatorChar() {
        if("".equalsIgnoreCase(domainsSep))
            return '\u0000';
        return domainsSep.charAt(0);
    }

    public String getRelSep() {
        return relSep;
    }

    public void setRelSep(String relSep) {
        this.relSep = relSep;
    }

    public boolean isCaseProperty() {
        return caseProperty;
    }

    public void setCaseProperty(boolean caseProperty) {
        this.caseProperty = caseProperty;
    }

    public String getDomainsSep() {
        return domainsSep;
    }

    public void setDomainsSep(String domainsSep) {
        this.domainsSep = domainsSep;
    }

    public String getPkConstr() {
        return pkConsr;
    }

    public void setPkConstr(String pkConsr) {
        this.pkConsr = pkConsr;
    }
    
    public String getUIConstr() {
        return uiConsr;
    }

    public void setUIConstr(String uiConsr) {
        this.uiConsr = uiConsr;
    }

    public String getFkConstr() {
        return fkConsr;
    }

    public void setFkConstr(String fkConsr) {
        this.fkConsr = fkConsr;
    }
    
    public String getCkConstr() {
        return ckConsr;
    }

    public void setCkConstr(String ckConsr) {
        this.ckConsr = ckConsr;
    }

    public String getUnConstr() {
        return unConstr;
    }

    public void setUnConstr(String unConstr) {
        this.unConstr = unConstr;
    }

    public String getIdxConstr() {
        return idxConstr;
    }

    public void setIdxConstr(String idxConstr) {
        this.idxConstr = idxConstr;
    }

    public String getColckConstr() {
        return colckConstr;
    }

    public void setColckConstr(String colckConstr) {
        this.colckConstr = colckConstr;
    }
    
    public String getFkColumn() {
        return fkColumn;
    }

    public void setFkColumn(String fkColumn) {
        this.fkColumn = fkColumn;
    }
    
    public String getRelationAttribute() {
        return relationAttribute;
    }

    public void setRelationAttribute(String relationAttribute) {
        this.relationAttribute = relationAttribute;
    }
    
    public List getGlossaries() {
        if (glossaries == null) {
            glossaries = new ArrayList();
            List gnfList = getGlossariesList();
            for (Iterator it = gnfList.iterator(); it.hasNext();) {
                GlossaryFile gFile = (GlossaryFile)it.next();
                Glossary glossary = new Glossary(new File(gFile.getFilePath()));
                glossary.prepareUtilityMaps();
                glossaries.add(glossary);
            }
        }
        return glossaries;
    }
    
    public void clearGlossaries() {
        if (glossaries != null) {
            for (Iterator it = glossaries.iterator(); it.hasNext();) {
                Glossary glossary = (Glossary)it.next();
                glossary.clearGlossary();
            }
            glossaries = null;
        }
    }

    public boolean isAbbreviatedOnly() {
        return abbreviatedOnly;
    }

    public void setAbbreviatedOnly(boolean abbreviatedOnly) {
        this.abbreviatedOnly = abbreviatedOnly;
    }

    public String getSurrogateKey() {
        return surrogateKey;
    }

    public void setSurrogateKey(String surrogateKey) {
        this.surrogateKey = surrogateKey;
    }

    public String getSurrogateKeyColumn() {
        return surrogateKeyColumn;
    }

    public void setSurrogateKeyColumn(String surrogateKeyColumn) {
        this.surrogateKeyColumn = surrogateKeyColumn;
    }

    public String getDiscriminatorColumn() {
        return discriminatorColumn;
    }

    public void setDiscriminatorColumn(String discriminatorColumn) {
        this.discriminatorColumn = discriminatorColumn;
    }
}

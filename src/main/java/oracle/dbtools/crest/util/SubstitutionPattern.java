/*
 * Plain holder for one substitution rule, with getters and setters and no checks. The no-argument
 * constructor starts with empty texts, the rule switched on and case ignored. The five-argument
 * constructor stores the values exactly as given, including null.
 */
package oracle.dbtools.crest.util;

/**
 * A name substitution of DDL generation: text to look for in object names, what replaces it,
 * whether it is on and case sensitive, and a comment.
 */
public class SubstitutionPattern {

    /**
     * Starts empty rather than null, so a pattern made with the no-argument constructor can be
     * read safely.
     */
    private String sourceString = ""; //$NON-NLS-1$
    private String replacementString = ""; //$NON-NLS-1$
    /**
     * Rules start switched on unless turned off with setSelected or the constructor.
     */
    private boolean selected = true;
    /**
     * Starts false, so case is ignored unless it is set otherwise.
     */
    private boolean caseSensitive = false;
    private String comments = ""; //$NON-NLS-1$

    public SubstitutionPattern() {
    }

    public SubstitutionPattern(String sourceString, String replacementString, boolean selected,
                               boolean caseSensitive, String comments) {
        this.sourceString = sourceString;
        this.replacementString = replacementString;
        this.selected = selected;
        this.caseSensitive = caseSensitive;
        this.comments = comments;
    }

    public String getSourceString() {
        return sourceString;
    }

    public void setSourceString(String sourceString) {
        this.sourceString = sourceString;
    }

    public String getReplacementString() {
        return replacementString;
    }

    public void setReplacementString(String replacementString) {
        this.replacementString = replacementString;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}

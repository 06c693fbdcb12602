package oracle.dbtools.crest.util.options.namingstandards;

/**
 * A glossary file used by the naming standards.
 */
public class GlossaryFile {

    private String filePath;

    public GlossaryFile(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}

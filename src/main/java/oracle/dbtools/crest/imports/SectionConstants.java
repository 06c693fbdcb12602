package oracle.dbtools.crest.imports;

/**
 * Constants shared by the readers of script sections.
 */
public interface SectionConstants {
}

package oracle.dbtools.crest.model;

/**
 * An object that has a long (qualified) name beside its plain name.
 */
public interface LongNameObject {
    public String getLongName();
}

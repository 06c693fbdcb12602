package oracle.dbtools.crest.exports.ddl;

/**
 * Constants shared by the DDL statement builders.
 */
public interface DDLConstants {
}

/*
 * Stand-in for the database driver's oracle.sql.Datum: one value of an SQL type, the base of the
 * driver's value types (ARRAY, STRUCT, BFILE).
 */
package oracle.sql;

public abstract class Datum {
}

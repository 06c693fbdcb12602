/*
 * Holds two fixed lists of aggregate function names, one for each Oracle version, as public
 * constants of a class that cannot be instantiated.
 */
package oracle.dbtools.crest.imports.ddl.oracle;

/**
 * Names of the aggregate functions of each Oracle version; a select item that starts with one of
 * them is an aggregate.
 */
public class AggregateFunctionsOracle {

    /**
     * Version 9 list; REGR_ ends in an underscore, so it only stands for a family of names when
     * matched as a prefix.
     */
    public static final String[] FUNCTIONS_V9 = {"AVG", "CORR", "COUNT", "COVAR_POP", "COVAR_SAMP",
            "CUME_DIST", "DENSE_RANK", "FIRST", "GROUP_ID", "GROUPING", "GROUPING_ID", "LAST", "MAX",
            "MIN", "PERCENTILE_CONT", "PERCENTILE_DISC", "PERCENT_RANK", "RANK", "REGR_", "STDDEV",
            "STDDEV_POP", "STDDEV_SAMP", "SUM", "VAR_POP", "VAR_SAMP", "VARIANCE"};

    /**
     * Version 10 list holds every version 9 entry and adds COLLECT, MEDIAN, the CORR_ variants and
     * the STATS_ names.
     */
    public static final String[] FUNCTIONS_V10 = {"AVG", "COLLECT", "CORR", "CORR_S", "CORR_K",
            "COUNT", "COVAR_POP", "COVAR_SAMP", "CUME_DIST", "DENSE_RANK", "FIRST", "GROUP_ID",
            "GROUPING", "GROUPING_ID", "LAST", "MAX", "MEDIAN", "MIN", "PERCENTILE_CONT",
            "PERCENTILE_DISC", "PERCENT_RANK", "RANK", "REGR_", "STATS_BINOMIAL_TEST",
            "STATS_CROSSTAB", "STATS_F_TEST", "STATS_KS_TEST", "STATS_MODE", "STATS_MW_TEST",
            "STATS_ONE_WAY_ANOVA", "STATS_T_TEST_", "STATS_WSR_TEST", "STDDEV", "STDDEV_POP",
            "STDDEV_SAMP", "SUM", "VAR_POP", "VAR_SAMP", "VARIANCE"};

    /**
     * The private constructor stops instances; the lists are read through the class.
     */
    private AggregateFunctionsOracle() {
    }
}

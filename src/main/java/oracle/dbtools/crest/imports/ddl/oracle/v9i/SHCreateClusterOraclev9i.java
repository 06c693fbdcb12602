/*
 * Imports one CREATE CLUSTER statement into the selected site's storage design as a cluster model
 * object. handle() passes on any line that does not start with "create cluster" to the next
 * handler, so the class works as one link in a chain of statement handlers. parseCluster() keeps
 * the cleaned statement in the inherited statement field and runs a fixed series of init steps.
 * Each step scans that text for its own keyword and fills one part of the cluster: name and owner,
 * key columns, segment and storage values, size, tablespace, index or hash settings, and flags.
 * Bad numbers become import-log warnings, while any exception from the steps marks the whole
 * statement as failed.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v9i;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterColumnOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ClusterOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableSpaceOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UserOraclev9i;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateClusterOraclev9i
  extends DDLStatementHandler
{
  /**
   * Schema prefix found by initName for the current statement, or null when the name has none;
   * initUser reads it, so initName must run first.
   */
  private String userName;
  /**
   * Raw statement text as received, before clearCR, kept so a failed statement is logged as it was
   * written.
   */
  private String line;
  private static final Logger LOGGER = new Logger(SHCreateClusterOraclev9i.class);

  public SHCreateClusterOraclev9i(Design design)
  {
    super(design);
  }

  public void handle(String line)
  {
    // The cleaned text is used for matching and parsing; the raw line is what gets passed on to
    // the next handler.
    String str = clearCR(line);
    this.line = line;
    if (Token.startsWithString(str, "create cluster"))
      parseCluster(str);
    else
      nextHandler(line);
  }

  public void parseCluster(String statement)
  {
    // Every init step below reads this field rather than taking the text as a parameter.
    this.statement = statement;

    RDBMSSite site = this.design.getSelectedRDBMSSite();
    StorageDesignOraclev9i storageDesign = (StorageDesignOraclev9i)this.design.getStorageDesign(site);
    // Without a storage design for the selected site there is nowhere to put the cluster, so the
    // statement is skipped without a log entry.
    if (storageDesign == null)
    {
      return;
    }

    ClusterOraclev9i cluster = (ClusterOraclev9i)storageDesign.getClusterSet().createCluster();
    if (cluster == null)
    {
      return;
    }
    try
    {
      // Order matters: initName must precede initUser, and any exception thrown from a step skips
      // the steps after it and the imported-statement count.
      initName(cluster);
      initUser(cluster, storageDesign);
      initColumns(cluster, storageDesign);
      initSegment(cluster, storageDesign);
      initSize(cluster);
      initTableSpace(cluster, storageDesign);
      initIndex(cluster);
      initSingleTable(cluster);
      initHashKeys(cluster);
      initParallel(cluster);
      initRowDependency(cluster);
      initCache(cluster);
      this.design.getRelationalDesign().stampModelObjectDDL(cluster);
      this.importLog.incrementImportedStatements();
    }
    catch (Exception e) {
      LOGGER.error("Parsing " + statement + " for Oracle failed!");
      // The failure log gets the raw line, not the cleaned statement that was parsed.
      this.importLog.addFailedStatement(FormatCR(this.line, "\n"));
    }
  }

  private void initRowDependency(ClusterOraclev9i cluster)
  {
    // If neither keyword is present, the row dependency setting is left untouched.
    if (Token.hasToken(this.statement, "ROWDEPENDENCIES"))
      cluster.setRowDependency("YES");
    else if (Token.hasToken(this.statement, "NOROWDEPENDENCIES"))
      cluster.setRowDependency("NO");
  }

  private void initName(ClusterOraclev9i cluster)
  {
    // The name may carry a schema prefix, e.g. scott.emp_clu gives userName "scott" and cluster
    // name "emp_clu". A dot at index 0 is not treated as a separator.
    String str = Token.getNameAfterToken(this.statement, "CLUSTER", '"', '"').trim();
    // Reset for every statement because the field outlives a single parse.
    this.userName = null;
    if (str.indexOf('.') > 0) {
      this.userName = Token.getValBeforeCharacter(str, '.');
      str = Token.getValAfterCharacter(str, '.');
    }
    cluster.setName(str);
  }

  private void initUser(ClusterOraclev9i cluster, StorageDesignOraclev9i storageDesign) {
    if (this.userName != null) {
      // An existing user with that name is reused; otherwise a new user is created, named and
      // stamped, so repeated imports naming the same schema share one user object.
      UserOraclev9i user = (UserOraclev9i)storageDesign.getUserSet().getByName(this.userName);
      if (user == null) {
        user = (UserOraclev9i)storageDesign.getUserSet().createUser();
        user.setName(this.userName);
        this.design.getRelationalDesign().stampModelObjectDDL(user);
      }
      cluster.setUser(user);
    }
  }
  private void initColumns(ClusterOraclev9i cluster, StorageDesignOraclev9i storageDesign) {
    // Takes the token after CLUSTER (the cluster name), then the text that follows it; the column
    // list is parsed only when that text starts right away with "(".
    String rest = Token.getTokenAfter(this.statement, "CLUSTER").trim();
    rest = Token.getStringAfter(this.statement, rest);
    if (rest.indexOf("(") == 0) {
      String columns = Token.getValBetweenBrackets(rest, 1);
      StringTokenizer tokenizer = new StringTokenizer(columns, ",");
      int i = 1;

      while (tokenizer.hasMoreTokens()) {
        String definition = tokenizer.nextToken();
        // Splitting on commas breaks types such as NUMBER(10,2) into "amount NUMBER(10" and "2)";
        // the pieces are glued back with a comma while Token.hasOpenBracket reports the definition
        // as open.
        while ((Token.hasOpenBracket(definition)) && (tokenizer.hasMoreTokens())) {
          definition = definition + "," + tokenizer.nextToken();
        }
        definition = definition.trim();
        String nameToken = Token.getFirstToken(definition);
        // The type part is upper-cased, so every keyword check below is case-insensitive, while
        // the name keeps its case through Token.getName.
        String type = Token.cutTokenFromFront(definition, nameToken).toUpperCase();
        String name = Token.getName(nameToken);
        String dataType = Token.getFirstToken(type);
        // Drops an attached size, e.g. VARCHAR2(20) gives VARCHAR2.
        int j = dataType.indexOf("(");
        if (j >= 0) {
          dataType = dataType.substring(0, j);
        }

        // Multi-word types are rebuilt from keywords in the full type text. TIMESTAMP stays plain
        // unless WITH appears, and INTERVAL stays bare if neither YEAR nor DAY appears.
        if (dataType.equals("TIMESTAMP")) {
          if (type.indexOf("WITH") >= 0)
            if (type.indexOf("LOCAL") >= 0)
              dataType = "TIMESTAMP WITH LOCAL TIME ZONE";
            else
              dataType = "TIMESTAMP WITH TIME ZONE";
        }
        else if (dataType.equals("INTERVAL")) {
          if (type.indexOf("YEAR") >= 0)
            dataType = "INTERVAL YEAR TO MONTH";
          else if (type.indexOf("DAY") >= 0)
            dataType = "INTERVAL DAY TO SECOND";
        }
        else if (dataType.equals("DOUBLE")) {
          dataType = "DOUBLE PRECISION";
        }

        ClusterColumnOracle column = storageDesign.getClusterColumnSet().createClusterColumn();
        column.setCluster(cluster);
        column.setName(name);
        this.design.getRelationalDesign().stampModelObjectDDL(column);
        column.setDataType(dataType);
        if (Token.hasCloseAndOpenBrackets(type)) {
          String size;
          // For INTERVAL DAY(2) TO SECOND(6) the DAY bracket gives length precision "2" and the
          // SECOND bracket gives scale 6; either bracket may be missing.
          if (dataType.equals("INTERVAL DAY TO SECOND")) {
            String afterInterval = Token.cutTokenFromFront(type, "INTERVAL");
            size = Token.cutTokenFromFront(afterInterval, "DAY");
            String value;
            if (size.startsWith("(")) {
              value = Token.getValBetweenBrackets(size, 1).trim();
              if (value.length() > 0) {
                column.setLengthPrecision(value);
              }
            }
            size = Token.getStringAfterToken(afterInterval, "TO");
            size = Token.cutTokenFromFront(size, "SECOND");
            if (size.startsWith("(")) {
              value = Token.getValBetweenBrackets(size, 1).trim();
              if (value.length() > 0)
                try {
                  column.setScale(Integer.parseInt(value));
                } catch (NumberFormatException e) {
                  LOGGER.error("Wrong precision format " + value);
                  this.importLog.addWarning("Wrong precision format in statement " + this.statement);
                }
            }
          }
          else {
            // For other types the first bracket is split at the comma, e.g. NUMBER(10,2) gives
            // length precision "10" and scale 2, while VARCHAR2(20) gives only length precision
            // "20".
            size = Token.getValBetweenBrackets(type);
            int k = size.indexOf(',');
            if (k >= 0) {
              String scale = size.substring(k + 1).trim();
              size = size.substring(0, k).trim();
              try {
                column.setScale(Integer.parseInt(scale));
              } catch (NumberFormatException e) {
                LOGGER.error("wrong format in SHCreateClusterOracle.initColumns : " + e.getMessage());
                this.importLog.addWarning("Wrong Scale value in statement " + this.statement);
              }
            }
            column.setLengthPrecision(size);
          }
        }
        // Positions are 1-based and follow the order of the columns in the statement.
        column.setPosition(i++);
      }
    }
  }

  private void initSegment(ClusterOraclev9i cluster, StorageDesignOraclev9i storageDesign)
  {
    SegmentOraclev9i segment = null;
    // A segment is built only when PCTFREE is present; without it, PCTUSED, INITRANS, MAXTRANS and
    // STORAGE are not read at all.
    if (Token.hasToken(this.statement, "PCTFREE")) {
      segment = (SegmentOraclev9i)storageDesign.getSegmentSet().createSegment();
      if (segment == null) {
        return;
      }
      initPctFree(segment);
      initPctUsed(segment);
      initInitrans(segment);
      initMaxtrans(segment);
      initStorage(segment);
      this.design.getRelationalDesign().stampModelObjectDDL(segment);
      // The cluster gets whatever findEqual on the segment set returns for the new segment, not
      // necessarily the object built here.
      cluster.setSegment(storageDesign.getSegmentSet().findEqual(segment));
    }
  }

  private void initPctFree(SegmentOraclev9i segment) {
    // Each segment value is read only when the application settings include it in DDL. A value
    // that does not parse leaves the field unset and adds a warning, without failing the
    // statement.
    if (segment.getAppView().getSettings().isIncludePctFreeInDDL()) {
      String str = Token.getTokenAfter(this.statement, "PCTFREE").trim();
      try {
        segment.setPCTFree(Integer.parseInt(str));
      }
      catch (NumberFormatException e)
      {
        this.importLog.addWarning("Wrong PCTFREE format in statement " + this.statement);
        LOGGER.error("wrong format in SHCreateClusterOracle.initPctFree : " + e.getMessage());
      }
    }
  }

  private void initPctUsed(SegmentOraclev9i segment)
  {
    if ((Token.hasToken(this.statement, "PCTUSED")) && (segment.getAppView().getSettings().isIncludePctUsedInDDL())) {
      String str = Token.getTokenAfter(this.statement, "PCTUSED").trim();
      try {
        segment.setPCTUsed(Integer.parseInt(str));
      }
      catch (NumberFormatException e)
      {
        this.importLog.addWarning("Wrong PCTUSED format in statement " + this.statement);
        LOGGER.error("wrong format in SHCreateClusterOracle.initPctUsed : " + e.getMessage());
      }
    }
  }

  private void initInitrans(SegmentOraclev9i segment) {
    if ((Token.hasToken(this.statement, "INITRANS")) && (segment.getAppView().getSettings().isIncludeInitransInDDL())) {
      String str = Token.getTokenAfter(this.statement, "INITRANS").trim();
      try {
        segment.setInitrans(Integer.parseInt(str));
      }
      catch (NumberFormatException e)
      {
        this.importLog.addWarning("Wrong INITRANS format in statement " + this.statement);
        LOGGER.error("wrong format in SHCreateClusterOracle.initInitrans : " + e.getMessage());
      }
    }
  }

  private void initMaxtrans(SegmentOraclev9i segment) {
    if ((Token.hasToken(this.statement, "MAXTRANS")) && (segment.getAppView().getSettings().isIncludeInitransInDDL())) {
      String str = Token.getTokenAfter(this.statement, "MAXTRANS").trim();
      try {
        segment.setMaxTrans(Integer.parseInt(str));
      }
      catch (NumberFormatException e)
      {
        this.importLog.addWarning("Wrong MAXTRANS format in statement " + this.statement);
        LOGGER.error("wrong format in SHCreateClusterOracle.initMaxtrans : " + e.getMessage());
      }
    }
  }

  private void initStorage(SegmentOraclev9i segment)
  {
    if (Token.hasToken(this.statement, "STORAGE")) {
      String rest = Token.getStringAfter(this.statement, "STORAGE");
      // Only a parenthesised STORAGE clause is read, and each storage keyword below is searched
      // only inside the bracket text, not in the whole statement.
      if (Token.getFirstToken(rest).equalsIgnoreCase("(")) {
        String storage = Token.getValBetweenBrackets(rest, 1).trim();
        initInitial(storage, segment);
        initNext(storage, segment);
        initPCtIncrease(storage, segment);
        initMinExtents(storage, segment);
        initMaxExtents(storage, segment);
        initFreeLists(storage, segment);
        initFreeListGroups(storage, segment);
        initSegBufferPool(storage, segment);
      }
    }
  }

  private void initInitial(String storage, SegmentOraclev9i segment) {
    if ((Token.hasToken(storage, "INITIAL")) && (segment.getAppView().getSettings().isIncludeInitialExtentInDDL())) {
      String value = Token.getTokenAfter(storage, "INITIAL").trim();
      // Size suffixes are normalised first, e.g. "64K" becomes 64 and "10M" becomes 10240.
      value = getNumberOnly(value);
      try {
        segment.setSCInitialExtent(Long.parseLong(value));
      }
      catch (NumberFormatException e)
      {
        this.importLog.addWarning("Wrong INITIAL format in statement " + this.statement);
        LOGGER.error("wrong format in SHCreateClusterOracle.initInitial : " + e.getMessage());
      }
    }
  }

  private void initNext(String storage, SegmentOraclev9i segment) {
    if ((Token.hasToken(storage, "NEXT")) && (segment.getAppView().getSettings().isIncludeNextExtentInDDL())) {
      String value = Token.getTokenAfter(storage, "NEXT").trim();
      value = getNumberOnly(value);
      try {
        segment.setSCNextExtent(Long.parseLong(value));
      }
      catch (NumberFormatException e)
      {
        this.importLog.addWarning("Wrong NEXT format in statement " + this.statement);
        LOGGER.error("wrong format in SHCreateClusterOracle.initNext : " + e.getMessage());
      }
    }
  }

  private void initPCtIncrease(String storage, SegmentOraclev9i segment) {
    if ((Token.hasToken(storage, "PCTINCREASE")) && (segment.getAppView().getSettings().isIncludePctIncreaseInDDL())) {
      String value = Token.getTokenAfter(storage, "PCTINCREASE").trim();
      value = getNumberOnly(value);
      try {
        segment.setSCPctIncrease(Integer.parseInt(value));
      }
      catch (NumberFormatException e)
      {
        this.importLog.addWarning("Wrong PCTINCREASE format in statement " + this.statement);
        LOGGER.error("wrong format in SHCreateClusterOracle.initPCtIncrease : " + e.getMessage());
      }
    }
  }

  private void initMinExtents(String storage, SegmentOraclev9i segment) {
    if ((Token.hasToken(storage, "MINEXTENTS")) && (segment.getAppView().getSettings().isIncludeMinExtentsInDDL())) {
      String value = Token.getTokenAfter(storage, "MINEXTENTS").trim();
      value = getNumberOnly(value);
      try {
        segment.setSCMinExtents(Integer.parseInt(value));
      }
      catch (NumberFormatException e)
      {
        this.importLog.addWarning("Wrong MINEXTENTS format in statement " + this.statement);
        LOGGER.error("wrong format in SHCreateClusterOracle.initMinExtents : " + e.getMessage());
      }
    }
  }

  private void initMaxExtents(String storage, SegmentOraclev9i segment) {
    if ((Token.hasToken(storage, "MAXEXTENTS")) && (segment.getAppView().getSettings().isIncludeMaxExtentsInDDL())) {
      // Stored as text without a numeric parse, so a non-numeric value such as UNLIMITED passes
      // through unchanged.
      segment.setSCMaxExtents(getNumberOnly(Token.getTokenAfter(storage, "MAXEXTENTS").trim()));
    }
  }

  private void initFreeLists(String storage, SegmentOraclev9i segment) {
    if ((Token.hasToken(storage, "FREELISTS")) && (segment.getAppView().getSettings().isIncludeFreeListsInDDL())) {
      String value = Token.getTokenAfter(storage, "FREELISTS").trim();
      value = getNumberOnly(value);
      try {
        segment.setSCFreeLists(Integer.parseInt(value));
      }
      catch (NumberFormatException e)
      {
        this.importLog.addWarning("Wrong FREELISTS format in statement " + this.statement);
        LOGGER.error("wrong format in SHCreateClusterOracle.initFreeLists : " + e.getMessage());
      }
    }
  }

  private void initFreeListGroups(String storage, SegmentOraclev9i segment) {
    // Keyed on the GROUPS token, i.e. the number in FREELIST GROUPS n.
    if ((Token.hasToken(storage, "GROUPS")) && (segment.getAppView().getSettings().isIncludeFreeListGroupsInDDL())) {
      String value = Token.getTokenAfter(storage, "GROUPS").trim();
      value = getNumberOnly(value);
      try {
        segment.setSCFreelistGroups(Integer.parseInt(value));
      }
      catch (NumberFormatException e)
      {
        this.importLog.addWarning("Wrong GROUPS format in statement " + this.statement);
        LOGGER.error("wrong format in SHCreateClusterOracle.initFreeListGroups : " + e.getMessage());
      }
    }
  }

  private void initSegBufferPool(String storage, SegmentOraclev9i segment) {
    if ((Token.hasToken(storage, "BUFFER_POOL")) && (segment.getAppView().getSettings().isIncludeBufferPoolInDDL()))
      segment.setSCBufferPool(Token.getQuotedNameAfterToken(storage, "BUFFER_POOL").trim());
  }

  /**
   * Converts a size to kilobytes as text: a K suffix is dropped, e.g. "64K" gives "64"; an M value
   * is multiplied by 1024, e.g. "10M" gives "10240"; anything else is returned unchanged.
   */
  private String getNumberOnly(String value)
  {
    String str = value;
    if (value.toUpperCase().endsWith("K")) {
      str = value.substring(0, value.length() - 1);
    }
    else if (value.toUpperCase().endsWith("M")) {
      str = value.substring(0, value.length() - 1).trim();
      try {
        str = String.valueOf(Integer.parseInt(str) * 1024);
      } catch (NumberFormatException e) {
        // On failure the stripped text is returned, so the caller's own parse then fails and
        // records the warning.
        LOGGER.error("SHCreateClusterOracle9i.getNumberOnly - Unable to parse value: " + str, e);
      }
    }
    return str;
  }

  private void initSize(ClusterOraclev9i cluster) {
    if (Token.hasToken(this.statement, "SIZE")) {
      // Upper-cased, so the unit is always stored as "K" or "M".
      String rest = Token.getStringAfter(this.statement, "SIZE").toUpperCase();
      String token = Token.getFirstToken(rest);
      String size = token;
      String unit = "";
      // Handles an attached unit, e.g. SIZE 512K gives size 512 and unit "K".
      if ((token.endsWith("K")) || (token.endsWith("M"))) {
        size = token.substring(0, token.length() - 1);
        unit = token.substring(token.length() - 1);
      }
      try {
        cluster.setSize(Integer.parseInt(size));
      }
      catch (NumberFormatException e)
      {
        this.importLog.addWarning("Wrong SIZE format in statement " + this.statement);
        LOGGER.error("wrong format in SHCreateClusterOracle.initSize : " + e.getMessage());
      }
      // Handles a separate unit, e.g. SIZE 2 M gives size 2 and, from the next token, unit "M".
      // The unit is set even if the number did not parse.
      if ("".equalsIgnoreCase(unit)) {
        String nextToken = Token.getTokenAfter(rest, token);
        if ((nextToken.equals("K")) || (nextToken.equals("M"))) {
          unit = nextToken;
        }
      }
      if (!"".equalsIgnoreCase(unit))
        cluster.setMeasureUnit(unit);
    }
  }

  private void initTableSpace(ClusterOraclev9i cluster, StorageDesignOraclev9i storageDesign) {
    if (Token.hasToken(this.statement, "TABLESPACE")) {
      String str = Token.getQuotedNameAfterToken(this.statement, "TABLESPACE").trim();

      // Only an existing tablespace is linked; an unknown name is ignored and, unlike a user, no
      // tablespace is created.
      TableSpaceOraclev9i tableSpace = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().getByName(str);
      if (tableSpace != null)
        cluster.setTableSpace(tableSpace);
    }
  }

  private void initIndex(ClusterOraclev9i cluster)
  {
    String name = Token.getTokenAfter(this.statement, "CLUSTER");

    // INDEX is searched only after the cluster name, and its absence sets "NO" rather than leaving
    // the setting untouched.
    String rest = Token.getStringAfter(this.statement, name);

    if (Token.hasToken(rest, "INDEX"))
      cluster.setIndexed("YES");
    else
      cluster.setIndexed("NO");
  }

  private void initSingleTable(ClusterOraclev9i cluster)
  {
    // Only ever sets "YES"; a statement without SINGLE TABLE leaves the existing value.
    if (Token.hasString(this.statement, "SINGLE TABLE"))
      cluster.setSingleTable("YES");
  }

  private void initHashKeys(ClusterOraclev9i cluster)
  {
    if (Token.hasToken(this.statement, "HASHKEYS")) {
      String value = Token.getTokenAfter(this.statement, "HASHKEYS").trim();
      try {
        cluster.setHashKeys(Integer.parseInt(value));
      }
      catch (NumberFormatException e)
      {
        LOGGER.error("wrong format in SHCreateClusterOracle.initHashKeys : " + e.getMessage());
        this.importLog.addWarning("Wrong HASHKEYS format in statement " + this.statement);
      }

      // The hash expression is read only when HASHKEYS is present. It is the text after HASH IS,
      // cut before the first trailing keyword in this fixed order. Only one keyword is cut, e.g.
      // "HASH IS id PARALLEL CACHE" keeps the text before PARALLEL.
      if (Token.hasString(this.statement, "HASH IS")) {
        String expression = Token.getStringAfter(this.statement, "HASH IS");
        if (Token.hasToken(expression, "PARALLEL"))
          expression = Token.getStringBefore(expression, "PARALLEL");
        else if (Token.hasToken(expression, "NOPARALLEL"))
          expression = Token.getStringBefore(expression, "NOPARALLEL");
        else if (Token.hasToken(expression, "ROWDEPENDENCIES"))
          expression = Token.getStringBefore(expression, "ROWDEPENDENCIES");
        else if (Token.hasToken(expression, "NOROWDEPENDENCIES"))
          expression = Token.getStringBefore(expression, "NOROWDEPENDENCIES");
        else if (Token.hasToken(expression, "CACHE"))
          expression = Token.getStringBefore(expression, "CACHE");
        else if (Token.hasToken(expression, "NOCACHE")) {
          expression = Token.getStringBefore(expression, "NOCACHE");
        }
        cluster.setHashExpression(expression);
      }
    }
  }

  private void initParallel(ClusterOraclev9i cluster)
  {
    // Only ever sets "YES"; NOPARALLEL or no clause leaves the value untouched.
    if (Token.hasToken(this.statement, "PARALLEL"))
      cluster.setParallel("YES");
  }

  private void initCache(ClusterOraclev9i cluster)
  {
    // Only ever sets "YES"; NOCACHE or no clause leaves the value untouched.
    if (Token.hasToken(this.statement, "CACHE"))
      cluster.setCache("YES");
  }
}

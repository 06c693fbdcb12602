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
  private String userName;
  private String line;
  private static final Logger LOGGER = new Logger(SHCreateClusterOraclev9i.class);

  public SHCreateClusterOraclev9i(Design paramDesign)
  {
    super(paramDesign);
  }

  public void handle(String line)
  {
    // The cleaned text is used for matching, but the raw line is kept so that a failed statement
    // is logged as written.
    String str = clearCR(line);
    this.line = line;
    if (Token.startsWithString(str, "create cluster"))
      parseCluster(str);
    else
      nextHandler(line);
  }

  public void parseCluster(String statement)
  {
    this.statement = statement;

    RDBMSSite localRDBMSSite = this.design.getSelectedRDBMSSite();
    StorageDesignOraclev9i localStorageDesignOraclev9i = (StorageDesignOraclev9i)this.design.getStorageDesign(localRDBMSSite);
    // With no storage design for the selected site, or no cluster created, the statement is
    // dropped with no log entry.
    if (localStorageDesignOraclev9i == null)
    {
      return;
    }

    ClusterOraclev9i localClusterOraclev9i = (ClusterOraclev9i)localStorageDesignOraclev9i.getClusterSet().createCluster();
    if (localClusterOraclev9i == null)
    {
      return;
    }
    try
    {
      // initName must run before initUser because it is what sets userName from a schema prefix.
      // Any exception from these steps is caught below, so the statement is recorded as failed and
      // not counted as imported.
      initName(localClusterOraclev9i);
      initUser(localClusterOraclev9i, localStorageDesignOraclev9i);
      initColumns(localClusterOraclev9i, localStorageDesignOraclev9i);
      initSegment(localClusterOraclev9i, localStorageDesignOraclev9i);
      initSize(localClusterOraclev9i);
      initTableSpace(localClusterOraclev9i, localStorageDesignOraclev9i);
      initIndex(localClusterOraclev9i);
      initSingleTable(localClusterOraclev9i);
      initHashKeys(localClusterOraclev9i);
      initParallel(localClusterOraclev9i);
      initRowDependency(localClusterOraclev9i);
      initCache(localClusterOraclev9i);
      this.design.getRelationalDesign().stampModelObjectDDL(localClusterOraclev9i);
      this.importLog.incrementImportedStatements();
    }
    catch (Exception localException) {
      LOGGER.error("Parsing " + statement + " for Oracle failed!");
      this.importLog.addFailedStatement(FormatCR(this.line, "\n"));
    }
  }

  private void initRowDependency(ClusterOraclev9i paramClusterOraclev9i)
  {
    // ROWDEPENDENCIES is tested first. If neither keyword is present, the value is left unset.
    if (Token.hasToken(this.statement, "ROWDEPENDENCIES"))
      paramClusterOraclev9i.setRowDependency("YES");
    else if (Token.hasToken(this.statement, "NOROWDEPENDENCIES"))
      paramClusterOraclev9i.setRowDependency("NO");
  }

  private void initName(ClusterOraclev9i paramClusterOraclev9i)
  {
    // Splits an optional schema prefix, e.g. HR.EMP_CL gives userName HR and cluster name EMP_CL.
    // A dot at index 0 is not treated as a separator, so the whole string stays the name.
    String str = Token.getNameAfterToken(this.statement, "CLUSTER", '"', '"').trim();
    this.userName = null;
    if (str.indexOf('.') > 0) {
      this.userName = Token.getValBeforeCharacter(str, '.');
      str = Token.getValAfterCharacter(str, '.');
    }
    paramClusterOraclev9i.setName(str);
  }

  private void initUser(ClusterOraclev9i paramClusterOraclev9i, StorageDesignOraclev9i paramStorageDesignOraclev9i) {
    if (this.userName != null) {
      // Reuses a user with the same name if one exists. Otherwise a new user is created and
      // stamped.
      UserOraclev9i localUserOraclev9i = (UserOraclev9i)paramStorageDesignOraclev9i.getUserSet().getByName(this.userName);
      if (localUserOraclev9i == null) {
        localUserOraclev9i = (UserOraclev9i)paramStorageDesignOraclev9i.getUserSet().createUser();
        localUserOraclev9i.setName(this.userName);
        this.design.getRelationalDesign().stampModelObjectDDL(localUserOraclev9i);
      }
      paramClusterOraclev9i.setUser(localUserOraclev9i);
    }
  }
  private void initColumns(ClusterOraclev9i paramClusterOraclev9i, StorageDesignOraclev9i paramStorageDesignOraclev9i) {
    String str1 = Token.getTokenAfter(this.statement, "CLUSTER").trim();
    str1 = Token.getStringAfter(this.statement, str1);
    // Column definitions are read only when the text after the cluster name starts with a bracket.
    // Otherwise the cluster gets no columns.
    if (str1.indexOf("(") == 0) {
      String str2 = Token.getValBetweenBrackets(str1, 1);
      StringTokenizer localStringTokenizer = new StringTokenizer(str2, ",");
      int i = 1;

      while (localStringTokenizer.hasMoreTokens()) {
        String str3 = localStringTokenizer.nextToken();
        // StringTokenizer also splits on commas inside a type's brackets. While a piece still has
        // an open bracket, the next pieces are joined back on. For example, "AMT NUMBER(10" and "
        // 2)" are rejoined to "AMT NUMBER(10, 2)".
        while ((Token.hasOpenBracket(str3)) && (localStringTokenizer.hasMoreTokens())) {
          str3 = str3 + "," + localStringTokenizer.nextToken();
        }
        str3 = str3.trim();
        String str4 = Token.getFirstToken(str3);
        String str5 = Token.cutTokenFromFront(str3, str4).toUpperCase();
        String str6 = Token.getName(str4);
        String str7 = Token.getFirstToken(str5);
        int j = str7.indexOf("(");
        if (j >= 0) {
          // Drops a bracket suffix from the type keyword, so "VARCHAR2(30)" compares as
          // "VARCHAR2".
          str7 = str7.substring(0, j);
        }

        // Multi-word type names are rebuilt from keywords found anywhere in the rest of the
        // definition. TIMESTAMP without WITH stays plain TIMESTAMP.
        if (str7.equals("TIMESTAMP")) {
          if (str5.indexOf("WITH") >= 0)
            if (str5.indexOf("LOCAL") >= 0)
              str7 = "TIMESTAMP WITH LOCAL TIME ZONE";
            else
              str7 = "TIMESTAMP WITH TIME ZONE";
        }
        else if (str7.equals("INTERVAL")) {
          if (str5.indexOf("YEAR") >= 0)
            str7 = "INTERVAL YEAR TO MONTH";
          else if (str5.indexOf("DAY") >= 0)
            str7 = "INTERVAL DAY TO SECOND";
        }
        else if (str7.equals("DOUBLE")) {
          str7 = "DOUBLE PRECISION";
        }

        ClusterColumnOracle localClusterColumnOracle = paramStorageDesignOraclev9i.getClusterColumnSet().createClusterColumn();
        localClusterColumnOracle.setCluster(paramClusterOraclev9i);
        localClusterColumnOracle.setName(str6);
        this.design.getRelationalDesign().stampModelObjectDDL(localClusterColumnOracle);
        localClusterColumnOracle.setDataType(str7);
        if (Token.hasCloseAndOpenBrackets(str5)) {
          String str8;
          // For INTERVAL DAY(2) TO SECOND(6), the DAY precision 2 goes to lengthPrecision and the
          // SECOND precision 6 goes to scale.
          if (str7.equals("INTERVAL DAY TO SECOND")) {
            String str9 = Token.cutTokenFromFront(str5, "INTERVAL");
            str8 = Token.cutTokenFromFront(str9, "DAY");
            String str11;
            if (str8.startsWith("(")) {
              str11 = Token.getValBetweenBrackets(str8, 1).trim();
              if (str11.length() > 0) {
                localClusterColumnOracle.setLengthPrecision(str11);
              }
            }
            str8 = Token.getStringAfterToken(str9, "TO");
            str8 = Token.cutTokenFromFront(str8, "SECOND");
            if (str8.startsWith("(")) {
              str11 = Token.getValBetweenBrackets(str8, 1).trim();
              if (str11.length() > 0)
                try {
                  localClusterColumnOracle.setScale(Integer.parseInt(str11));
                } catch (NumberFormatException localNumberFormatException) {
                  LOGGER.error("Wrong precision format " + str11);
                  this.importLog.addWarning("Wrong precision format in statement " + this.statement);
                }
            }
          }
          else {
            // The generic branch handles the rest. "(10,2)" gives lengthPrecision "10" and scale
            // 2, and "(30)" gives lengthPrecision "30" with no scale set. A non-numeric scale only
            // adds a warning, and the column is still kept.
            str8 = Token.getValBetweenBrackets(str5);
            int k = str8.indexOf(',');
            if (k >= 0) {
              String str10 = str8.substring(k + 1).trim();
              str8 = str8.substring(0, k).trim();
              try {
                localClusterColumnOracle.setScale(Integer.parseInt(str10));
              } catch (NumberFormatException localNumberFormatException1) {
                LOGGER.error("wrong format in SHCreateClusterOracle.initColumns : " + localNumberFormatException1.getMessage());
                this.importLog.addWarning("Wrong Scale value in statement " + this.statement);
              }
            }
            localClusterColumnOracle.setLengthPrecision(str8);
          }
        }
        // Positions are 1-based and follow declaration order.
        localClusterColumnOracle.setPosition(i++);
      }
    }
  }

  private void initSegment(ClusterOraclev9i paramClusterOraclev9i, StorageDesignOraclev9i paramStorageDesignOraclev9i)
  {
    SegmentOraclev9i localSegmentOraclev9i = null;
    // A segment is built only when PCTFREE appears. PCTUSED, INITRANS, STORAGE and the other
    // segment settings are ignored without it.
    if (Token.hasToken(this.statement, "PCTFREE")) {
      localSegmentOraclev9i = (SegmentOraclev9i)paramStorageDesignOraclev9i.getSegmentSet().createSegment();
      if (localSegmentOraclev9i == null) {
        return;
      }
      initPctFree(localSegmentOraclev9i);
      initPctUsed(localSegmentOraclev9i);
      initInitrans(localSegmentOraclev9i);
      initMaxtrans(localSegmentOraclev9i);
      initStorage(localSegmentOraclev9i);
      this.design.getRelationalDesign().stampModelObjectDDL(localSegmentOraclev9i);
      // The cluster is given whatever findEqual returns for the new segment from the segment set,
      // not the new object directly.
      paramClusterOraclev9i.setSegment(paramStorageDesignOraclev9i.getSegmentSet().findEqual(localSegmentOraclev9i));
    }
  }

  private void initPctFree(SegmentOraclev9i paramSegmentOraclev9i) {
    // The caller has already checked for PCTFREE, so only the settings flag is tested here. Each
    // segment value is imported only when its include-in-DDL setting is on.
    if (paramSegmentOraclev9i.getAppView().getSettings().isIncludePctFreeInDDL()) {
      String str = Token.getTokenAfter(this.statement, "PCTFREE").trim();
      try {
        paramSegmentOraclev9i.setPCTFree(Integer.parseInt(str));
      }
      catch (NumberFormatException localNumberFormatException)
      {
        this.importLog.addWarning("Wrong PCTFREE format in statement " + this.statement);
        LOGGER.error("wrong format in SHCreateClusterOracle.initPctFree : " + localNumberFormatException.getMessage());
      }
    }
  }

  private void initPctUsed(SegmentOraclev9i paramSegmentOraclev9i)
  {
    if ((Token.hasToken(this.statement, "PCTUSED")) && (paramSegmentOraclev9i.getAppView().getSettings().isIncludePctUsedInDDL())) {
      String str = Token.getTokenAfter(this.statement, "PCTUSED").trim();
      try {
        paramSegmentOraclev9i.setPCTUsed(Integer.parseInt(str));
      }
      catch (NumberFormatException localNumberFormatException)
      {
        this.importLog.addWarning("Wrong PCTUSED format in statement " + this.statement);
        LOGGER.error("wrong format in SHCreateClusterOracle.initPctUsed : " + localNumberFormatException.getMessage());
      }
    }
  }

  private void initInitrans(SegmentOraclev9i paramSegmentOraclev9i) {
    if ((Token.hasToken(this.statement, "INITRANS")) && (paramSegmentOraclev9i.getAppView().getSettings().isIncludeInitransInDDL())) {
      String str = Token.getTokenAfter(this.statement, "INITRANS").trim();
      try {
        paramSegmentOraclev9i.setInitrans(Integer.parseInt(str));
      }
      catch (NumberFormatException localNumberFormatException)
      {
        this.importLog.addWarning("Wrong INITRANS format in statement " + this.statement);
        LOGGER.error("wrong format in SHCreateClusterOracle.initInitrans : " + localNumberFormatException.getMessage());
      }
    }
  }

  private void initMaxtrans(SegmentOraclev9i paramSegmentOraclev9i) {
    if ((Token.hasToken(this.statement, "MAXTRANS")) && (paramSegmentOraclev9i.getAppView().getSettings().isIncludeInitransInDDL())) {
      String str = Token.getTokenAfter(this.statement, "MAXTRANS").trim();
      try {
        paramSegmentOraclev9i.setMaxTrans(Integer.parseInt(str));
      }
      catch (NumberFormatException localNumberFormatException)
      {
        this.importLog.addWarning("Wrong MAXTRANS format in statement " + this.statement);
        LOGGER.error("wrong format in SHCreateClusterOracle.initMaxtrans : " + localNumberFormatException.getMessage());
      }
    }
  }

  private void initStorage(SegmentOraclev9i paramSegmentOraclev9i)
  {
    // Storage attributes are read only from inside the bracket after STORAGE, so the same keywords
    // elsewhere in the statement are not picked up.
    if (Token.hasToken(this.statement, "STORAGE")) {
      String str1 = Token.getStringAfter(this.statement, "STORAGE");
      if (Token.getFirstToken(str1).equalsIgnoreCase("(")) {
        String str2 = Token.getValBetweenBrackets(str1, 1).trim();
        initInitial(str2, paramSegmentOraclev9i);
        initNext(str2, paramSegmentOraclev9i);
        initPCtIncrease(str2, paramSegmentOraclev9i);
        initMinExtents(str2, paramSegmentOraclev9i);
        initMaxExtents(str2, paramSegmentOraclev9i);
        initFreeLists(str2, paramSegmentOraclev9i);
        initFreeListGroups(str2, paramSegmentOraclev9i);
        initSegBufferPool(str2, paramSegmentOraclev9i);
      }
    }
  }

  private void initInitial(String paramString, SegmentOraclev9i paramSegmentOraclev9i) {
    if ((Token.hasToken(paramString, "INITIAL")) && (paramSegmentOraclev9i.getAppView().getSettings().isIncludeInitialExtentInDDL())) {
      String str1 = Token.getTokenAfter(paramString, "INITIAL").trim();
      str1 = getNumberOnly(str1);
      try {
        paramSegmentOraclev9i.setSCInitialExtent(Long.parseLong(str1));
      }
      catch (NumberFormatException localNumberFormatException)
      {
        this.importLog.addWarning("Wrong INITIAL format in statement " + this.statement);
        LOGGER.error("wrong format in SHCreateClusterOracle.initInitial : " + localNumberFormatException.getMessage());
      }
    }
  }

  private void initNext(String paramString, SegmentOraclev9i paramSegmentOraclev9i) {
    if ((Token.hasToken(paramString, "NEXT")) && (paramSegmentOraclev9i.getAppView().getSettings().isIncludeNextExtentInDDL())) {
      String str1 = Token.getTokenAfter(paramString, "NEXT").trim();
      str1 = getNumberOnly(str1);
      try {
        paramSegmentOraclev9i.setSCNextExtent(Long.parseLong(str1));
      }
      catch (NumberFormatException localNumberFormatException)
      {
        this.importLog.addWarning("Wrong NEXT format in statement " + this.statement);
        LOGGER.error("wrong format in SHCreateClusterOracle.initNext : " + localNumberFormatException.getMessage());
      }
    }
  }

  private void initPCtIncrease(String paramString, SegmentOraclev9i paramSegmentOraclev9i) {
    if ((Token.hasToken(paramString, "PCTINCREASE")) && (paramSegmentOraclev9i.getAppView().getSettings().isIncludePctIncreaseInDDL())) {
      String str1 = Token.getTokenAfter(paramString, "PCTINCREASE").trim();
      str1 = getNumberOnly(str1);
      try {
        paramSegmentOraclev9i.setSCPctIncrease(Integer.parseInt(str1));
      }
      catch (NumberFormatException localNumberFormatException)
      {
        this.importLog.addWarning("Wrong PCTINCREASE format in statement " + this.statement);
        LOGGER.error("wrong format in SHCreateClusterOracle.initPCtIncrease : " + localNumberFormatException.getMessage());
      }
    }
  }

  private void initMinExtents(String paramString, SegmentOraclev9i paramSegmentOraclev9i) {
    if ((Token.hasToken(paramString, "MINEXTENTS")) && (paramSegmentOraclev9i.getAppView().getSettings().isIncludeMinExtentsInDDL())) {
      String str1 = Token.getTokenAfter(paramString, "MINEXTENTS").trim();
      str1 = getNumberOnly(str1);
      try {
        paramSegmentOraclev9i.setSCMinExtents(Integer.parseInt(str1));
      }
      catch (NumberFormatException localNumberFormatException)
      {
        this.importLog.addWarning("Wrong MINEXTENTS format in statement " + this.statement);
        LOGGER.error("wrong format in SHCreateClusterOracle.initMinExtents : " + localNumberFormatException.getMessage());
      }
    }
  }

  private void initMaxExtents(String paramString, SegmentOraclev9i paramSegmentOraclev9i) {
    if ((Token.hasToken(paramString, "MAXEXTENTS")) && (paramSegmentOraclev9i.getAppView().getSettings().isIncludeMaxExtentsInDDL())) {
      // MAXEXTENTS is stored as text, so a non-numeric value is kept instead of raising a warning.
      paramSegmentOraclev9i.setSCMaxExtents(getNumberOnly(Token.getTokenAfter(paramString, "MAXEXTENTS").trim()));
    }
  }

  private void initFreeLists(String paramString, SegmentOraclev9i paramSegmentOraclev9i) {
    if ((Token.hasToken(paramString, "FREELISTS")) && (paramSegmentOraclev9i.getAppView().getSettings().isIncludeFreeListsInDDL())) {
      String str1 = Token.getTokenAfter(paramString, "FREELISTS").trim();
      str1 = getNumberOnly(str1);
      try {
        paramSegmentOraclev9i.setSCFreeLists(Integer.parseInt(str1));
      }
      catch (NumberFormatException localNumberFormatException)
      {
        this.importLog.addWarning("Wrong FREELISTS format in statement " + this.statement);
        LOGGER.error("wrong format in SHCreateClusterOracle.initFreeLists : " + localNumberFormatException.getMessage());
      }
    }
  }

  private void initFreeListGroups(String paramString, SegmentOraclev9i paramSegmentOraclev9i) {
    // The lookup keys on the GROUPS word of FREELIST GROUPS, which keeps it separate from the
    // FREELISTS value.
    if ((Token.hasToken(paramString, "GROUPS")) && (paramSegmentOraclev9i.getAppView().getSettings().isIncludeFreeListGroupsInDDL())) {
      String str1 = Token.getTokenAfter(paramString, "GROUPS").trim();
      str1 = getNumberOnly(str1);
      try {
        paramSegmentOraclev9i.setSCFreelistGroups(Integer.parseInt(str1));
      }
      catch (NumberFormatException localNumberFormatException)
      {
        this.importLog.addWarning("Wrong GROUPS format in statement " + this.statement);
        LOGGER.error("wrong format in SHCreateClusterOracle.initFreeListGroups : " + localNumberFormatException.getMessage());
      }
    }
  }

  private void initSegBufferPool(String paramString, SegmentOraclev9i paramSegmentOraclev9i) {
    if ((Token.hasToken(paramString, "BUFFER_POOL")) && (paramSegmentOraclev9i.getAppView().getSettings().isIncludeBufferPoolInDDL()))
      paramSegmentOraclev9i.setSCBufferPool(Token.getQuotedNameAfterToken(paramString, "BUFFER_POOL").trim());
  }

  /**
   * Normalises a size to kilobytes. "64K" becomes "64" and "2M" becomes "2048". A value with
   * neither suffix is returned unchanged. If the number before M does not parse, the stripped text
   * is returned and the caller's own parse reports it.
   */
  private String getNumberOnly(String paramString)
  {
    String str = paramString;
    if (paramString.toUpperCase().endsWith("K")) {
      str = paramString.substring(0, paramString.length() - 1);
    }
    else if (paramString.toUpperCase().endsWith("M")) {
      str = paramString.substring(0, paramString.length() - 1).trim();
      try {
        str = String.valueOf(Integer.parseInt(str) * 1024);
      } catch (NumberFormatException localNumberFormatException) {
        LOGGER.error("SHCreateClusterOracle9i.getNumberOnly - Unable to parse value: " + str, localNumberFormatException);
      }
    }
    return str;
  }

  /**
   * "SIZE 512K" gives size 512 and unit K, and "SIZE 2 M" takes the unit from the following token.
   * The size keeps the unit it was written in and is not converted. With no unit, the measure unit
   * is left unset.
   */
  private void initSize(ClusterOraclev9i paramClusterOraclev9i) {
    if (Token.hasToken(this.statement, "SIZE")) {
      String str1 = Token.getStringAfter(this.statement, "SIZE").toUpperCase();
      String str2 = Token.getFirstToken(str1);
      String str3 = str2;
      String str4 = "";
      if ((str2.endsWith("K")) || (str2.endsWith("M"))) {
        str3 = str2.substring(0, str2.length() - 1);
        str4 = str2.substring(str2.length() - 1);
      }
      try {
        paramClusterOraclev9i.setSize(Integer.parseInt(str3));
      }
      catch (NumberFormatException localNumberFormatException)
      {
        this.importLog.addWarning("Wrong SIZE format in statement " + this.statement);
        LOGGER.error("wrong format in SHCreateClusterOracle.initSize : " + localNumberFormatException.getMessage());
      }
      if ("".equalsIgnoreCase(str4)) {
        String str5 = Token.getTokenAfter(str1, str2);
        if ((str5.equals("K")) || (str5.equals("M"))) {
          str4 = str5;
        }
      }
      if (!"".equalsIgnoreCase(str4))
        paramClusterOraclev9i.setMeasureUnit(str4);
    }
  }

  private void initTableSpace(ClusterOraclev9i paramClusterOraclev9i, StorageDesignOraclev9i paramStorageDesignOraclev9i) {
    if (Token.hasToken(this.statement, "TABLESPACE")) {
      String str = Token.getQuotedNameAfterToken(this.statement, "TABLESPACE").trim();

      // Only an existing tablespace is linked. An unknown name is ignored and no tablespace is
      // created, unlike users in initUser.
      TableSpaceOraclev9i localTableSpaceOraclev9i = (TableSpaceOraclev9i)paramStorageDesignOraclev9i.getTableSpaceSet().getByName(str);
      if (localTableSpaceOraclev9i != null)
        paramClusterOraclev9i.setTableSpace(localTableSpaceOraclev9i);
    }
  }

  private void initIndex(ClusterOraclev9i paramClusterOraclev9i)
  {
    // INDEX is searched for only after the cluster name, so the name itself cannot match. This
    // method always sets indexed to YES or NO.
    String str1 = Token.getTokenAfter(this.statement, "CLUSTER");

    String str2 = Token.getStringAfter(this.statement, str1);

    if (Token.hasToken(str2, "INDEX"))
      paramClusterOraclev9i.setIndexed("YES");
    else
      paramClusterOraclev9i.setIndexed("NO");
  }

  private void initSingleTable(ClusterOraclev9i paramClusterOraclev9i)
  {
    // This is a plain string match on the two words rather than a token match.
    if (Token.hasString(this.statement, "SINGLE TABLE"))
      paramClusterOraclev9i.setSingleTable("YES");
  }

  private void initHashKeys(ClusterOraclev9i paramClusterOraclev9i)
  {
    if (Token.hasToken(this.statement, "HASHKEYS")) {
      String str1 = Token.getTokenAfter(this.statement, "HASHKEYS").trim();
      try {
        paramClusterOraclev9i.setHashKeys(Integer.parseInt(str1));
      }
      catch (NumberFormatException localNumberFormatException)
      {
        LOGGER.error("wrong format in SHCreateClusterOracle.initHashKeys : " + localNumberFormatException.getMessage());
        this.importLog.addWarning("Wrong HASHKEYS format in statement " + this.statement);
      }

      // The hash expression is read only when HASHKEYS is present. It is cut before the first
      // trailing keyword found in the order listed, and only that one. If none is found, the rest
      // of the statement is kept.
      if (Token.hasString(this.statement, "HASH IS")) {
        String str2 = Token.getStringAfter(this.statement, "HASH IS");
        if (Token.hasToken(str2, "PARALLEL"))
          str2 = Token.getStringBefore(str2, "PARALLEL");
        else if (Token.hasToken(str2, "NOPARALLEL"))
          str2 = Token.getStringBefore(str2, "NOPARALLEL");
        else if (Token.hasToken(str2, "ROWDEPENDENCIES"))
          str2 = Token.getStringBefore(str2, "ROWDEPENDENCIES");
        else if (Token.hasToken(str2, "NOROWDEPENDENCIES"))
          str2 = Token.getStringBefore(str2, "NOROWDEPENDENCIES");
        else if (Token.hasToken(str2, "CACHE"))
          str2 = Token.getStringBefore(str2, "CACHE");
        else if (Token.hasToken(str2, "NOCACHE")) {
          str2 = Token.getStringBefore(str2, "NOCACHE");
        }
        paramClusterOraclev9i.setHashExpression(str2);
      }
    }
  }

  private void initParallel(ClusterOraclev9i paramClusterOraclev9i)
  {
    // Only YES is ever set here, and the value is otherwise left as it was. initCache below works
    // the same way.
    if (Token.hasToken(this.statement, "PARALLEL"))
      paramClusterOraclev9i.setParallel("YES");
  }

  private void initCache(ClusterOraclev9i paramClusterOraclev9i)
  {
    if (Token.hasToken(this.statement, "CACHE"))
      paramClusterOraclev9i.setCache("YES");
  }
}

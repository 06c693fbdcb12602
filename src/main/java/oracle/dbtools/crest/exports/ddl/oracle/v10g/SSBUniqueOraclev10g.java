package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UniqueOraclev10g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Emits ALTER TABLE ... MODIFY CONSTRAINT ... ENABLE EXCEPTIONS INTO for a unique constraint that
 * has an exceptions table.
 */
public class SSBUniqueOraclev10g extends AbstractSSBOracle {

   private StorageDesign storageDesign;

   /**
    * Appends DDL for alter statement in case of a unique constraint enabled and
    * a exceptions table.
    * 
    * @param _buffer
    *            , Used to generate from the involved objects the requested DDL
    *            statement.
    * @param selectedObject
    *            , which is used to generate DDL statements.
    * @param pretty
    *            , tells if the generated output should be formated.
    */
   protected void doAppend(StringBuffer _buffer, Object selectedObject, boolean pretty) {
      StringBuffer text = new StringBuffer();
      String alterHeader = "";
      UniqueOraclev10g uniqueObject = (UniqueOraclev10g) selectedObject;
      this.storageDesign = uniqueObject.getStorageDesign();
      // Nothing is written or counted unless an exceptions table is set and the constraint is
      // enabled ("YES", any case).
      if (uniqueObject.getExceptionsTable() != null) {
         if ("YES".equalsIgnoreCase(uniqueObject.getEnable())) {
            TableProxyOracle exceptions = uniqueObject.getExceptionsTable();
            String constraintExceptions = this.storageDesign
                              .getFormatedName(exceptions.getLongNameDDL());

            appendNewLine(_buffer, pretty, 1);
            // The constrained table's before script comes first and its after script comes last, so
            // the ALTER is wrapped by them.
            appendBeforeAlterScript(_buffer, pretty, (ContainerObject) uniqueObject.getTableProxy().getObject());

            appendStringWithSpace(text, "ALTER");
            appendStringWithSpace(text, "TABLE");
            appendStringWithSpace(text, this.storageDesign.getFormatedName(uniqueObject
                              .getTableProxy().getLongNameDDL()));
            // The header is "ALTER TABLE name" of the constrained table, taken before the MODIFY
            // clause.
            alterHeader = text.toString();

            appendNewLine(text, pretty, 1);
            appendStringWithSpace(text, "MODIFY");
            appendStringWithSpace(text, "CONSTRAINT");
            appendStringWithSpace(text, this.storageDesign.getFormatedName(uniqueObject.getName()));
            appendStringWithSpace(text, "ENABLE EXCEPTIONS INTO");
            appendStringWithSpace(text, constraintExceptions);

            // append text to DDL buffer
            appendToBuffer(_buffer, text, alterHeader);

            appendNewLine(text, pretty, 1);
            // finish alter constaint DDL append end of line with ';'
            appendLineFinisher(text, pretty);

            // append text to DDL buffer
            appendToBuffer(_buffer, text, alterHeader);

            // Number of Alter Table processed for report
            DDLFileMaker.incrementAlterTable();

            appendAfterAlterScript(_buffer, pretty, (ContainerObject) uniqueObject.getTableProxy().getObject());
         }
      }
   }

   /**
    * Checks if the selected DDL can be handled.
    * 
    * @param selectedObject
    *            , The selected object for getting DDL.
    */
   public boolean canHandle(Object selectedObject) {
      // Handled for any unique constraint marked for generation; doAppend then decides whether
      // anything is written.
      return (selectedObject instanceof UniqueOraclev10g)
                        && ((UniqueOraclev10g) selectedObject).isMarkedGenerate();
   }
}

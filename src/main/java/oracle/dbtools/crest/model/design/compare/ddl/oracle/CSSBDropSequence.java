/*
 * Writes DROP SEQUENCE for the sequence on the correspondent side of a comparison node, preceded
 * by a new line and the appendComment output for the sequence. The sequence's own storage design
 * formats its long DDL name.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;

public class CSSBDropSequence extends AbstractCSSBOracle{

    /**
     * Reassigned from the sequence on each call.
     */
    private StorageDesign storageDesign;
    public boolean canHandle(Object obj) {
        CompareObjectSelection sel=(CompareObjectSelection)obj;
        CompareObjectSelection corr=sel.getCorrespondentNode();
        // True only when the correspondent node holds a SequenceOracle; the node itself is not
        // checked.
        return corr.getObject() instanceof SequenceOracle;
    }
    protected void doAppend(StringBuffer out, Object obj, boolean format) {
        StringBuffer str = new StringBuffer();
        CompareObjectSelection sel=(CompareObjectSelection)obj;
        CompareObjectSelection corr=sel.getCorrespondentNode();
        SequenceOracle sequence=(SequenceOracle)corr.getObject();
        storageDesign=sequence.getStorageDesign();
        appendNewLine(out, format,0);
        appendComment(out, sequence);
        appendStringWithSpace(str,"DROP");
        appendStringWithSpace(str,"SEQUENCE");
        appendStringWithSpace(str,storageDesign.getFormatedName(sequence.getLongNameDDL()));
        // Both appendToBuffer calls pass the buffer's current text as the second argument.
        appendToBuffer(out, str, str.toString());
        appendNewLine(str, format,0);
        appendLineFinisher(str, format);
        appendToBuffer(out, str, str.toString());
    }
}

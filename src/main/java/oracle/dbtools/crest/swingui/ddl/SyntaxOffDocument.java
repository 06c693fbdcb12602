package oracle.dbtools.crest.swingui.ddl;

import javax.swing.text.DefaultStyledDocument;

/**
 * A document of SQL text shown without colouring, for texts too long to colour quickly.
 */
public class SyntaxOffDocument extends DefaultStyledDocument {
}

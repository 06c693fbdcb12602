/*
 * Builds SQL DDL text through a chain of builders. Each builder reports through canHandle whether
 * it can write a given object. appendTo then either writes the object with doAppend or forwards it
 * along the successor chain, whose default tail is a shared error handler. Alongside the chain are
 * the text helpers subclasses use to assemble statements in StringBuffers: keywords, spacing,
 * quoting, comment wrapping and user scripts. Finished statements pass through appendToBuffer,
 * which turns each into a numbered PL/SQL step when DDLFileMaker has an advanced generator, copies
 * it raw otherwise, and empties the statement buffer either way. Static methods at the end build
 * CHECK constraints for optional foreign keys and discriminator-based existence dependencies.
 */
package oracle.dbtools.crest.exports.ddl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.AbstractViewElement;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;
import oracle.dbtools.crest.swingui.ddl.DDLGenerationOptions;

public abstract class SQLStatementBuilder implements DDLConstants {
	/**
	 * Platform line separator. endsWithNewline and canAppendBuffer compare against this exact
	 * string, while appendComment splits comments on "\n" only.
	 */
	public static String NEWLINE = System.getProperty("line.separator");
	public static final String TAB = "    ";
	public static final char FINISH_STATEMENT = ';';
	/**
	 * Shared tail of every chain. isLast compares successors with this instance by identity.
	 */
	protected static final SQLStatementBuilder LAST_ERROR_HANDLER = SSBErrorHandler
			.getInstance();
	/**
	 * A new builder starts as a one-element chain ending in the error handler.
	 */
	private SQLStatementBuilder successor = LAST_ERROR_HANDLER;
	private DDLGenerator ddlGenerator = null;
	/**
	 * Width limit for comment wrapping and step labels. appendComment wraps at LINE_SIZE - 4 = 76
	 * characters because each written line gets the four-character "--  " prefix.
	 */
	public static final int LINE_SIZE = 80;

	/**
	 * Recurses to the builder whose successor is still the error handler and links next there, so
	 * builders are tried in the order they were appended. next keeps its own successor, so
	 * appending a builder that already heads a chain splices in that whole chain.
	 */
	public void append(SQLStatementBuilder next) {
		if (isLast()) {
			setSuccessor(next);
		} else {
			getSuccessor().append(next);
		}
	}

	public boolean isLast() {
		return successor == LAST_ERROR_HANDLER;
	}

	/**
	 * A storage object supplies its own design. A model object resolves its design's storage
	 * design for its currently selected RDBMS site. Any other caller, including null, yields null.
	 */
	public StorageDesign getStorageDesign(Object caller) {
		if (caller instanceof StorageObject) {
			StorageObject storage = (StorageObject) caller;
			return (storage.getStorageDesign());
		} else if (caller instanceof ModelObject) {
			ModelObject model = (ModelObject) caller;
			return model.getDesign().getStorageDesign(model
					.getSelectedRDBMSSite());
		} else {
			return null;
		}
	}

	/**
	 * lets this builder append the object if it can handle it, otherwise
	 * passes it on to the successor
	 * 
	 * @param builder
	 * @param object
	 * @param newLine
	 */
	public final void appendTo(StringBuffer builder, Object object,
			boolean newLine) {
		// canHandle is asked first. An object this builder rejects moves one link down the chain,
		// ending at the error handler if no earlier builder takes it.
		if (canHandle(object)) {
			doAppend(builder, object, newLine);
		} else {
			getSuccessor().appendTo(builder, object, newLine);
		}
	}

	/**
	 * Called only from appendTo, after canHandle returned true for the same object.
	 */
	protected abstract void doAppend(StringBuffer builder, Object object,
			boolean newLine);

	/**
	 * Replaces the link directly, dropping any builders that followed; append is the way to extend
	 * a chain.
	 */
	public void setSuccessor(SQLStatementBuilder successor) {
		this.successor = successor;
	}

	public SQLStatementBuilder getSuccessor() {
		return successor;
	}

	public DDLGenerator getDDLGenerator() {
		return ddlGenerator;
	}

	public void setDDLGenerator(DDLGenerator ddlGen) {
		this.ddlGenerator = ddlGen;
	}

	/**
	 * @param object
	 * @return true if this builder can append the given object
	 */
	public abstract boolean canHandle(final Object object);

	/**
	 * Writes a model object's comment as "--  " lines. Nothing is written when the global
	 * include-comments option is off or the comment is the empty string.
	 */
	protected void appendComment(StringBuffer buffer, ModelIDObject obj) {
		if (!DDLGenerationOptions.isIncludeComments()) {
			return;
		}
		final String comment = obj.getComment();
		if ("".equals(comment)) {
			return;
		}
		// StringTokenizer skips empty tokens, so blank lines inside the comment produce no output
		// line.
		final StringTokenizer tk = new StringTokenizer(comment, "\n");
		// Starts the comment on a fresh line so the "--" cannot turn the tail of a statement
		// already in the buffer into a comment.
		if (!endsWithNewline(buffer)) {
			buffer.append(NEWLINE);
		}
		while (tk.hasMoreTokens()) {
			String tkn = tk.nextToken();
			// wrap long lines at the last whitespace before the line limit
			while (tkn.length() > (LINE_SIZE - 4)) {
				// Example: take a 100-character line whose character at index 76 is a letter and
				// whose last space before it is at index 70. The first 70 characters are written,
				// and the loop continues from index 71, past that space. If index 76 is itself
				// whitespace, the split is made there.
				int indexOfSpace = (LINE_SIZE - 4);
				if ((tkn.charAt(LINE_SIZE - 4) != ' ')
						&& (tkn.charAt(LINE_SIZE - 4) != '\t')
						&& (tkn.charAt(LINE_SIZE - 4) != '\n')) {
					indexOfSpace = tkn.substring(0, (LINE_SIZE - 4))
							.lastIndexOf(' ');
					int tabIndex = tkn.substring(0, (LINE_SIZE - 4))
							.lastIndexOf('\t');
					int crIndex = tkn.substring(0, (LINE_SIZE - 4))
							.lastIndexOf('\n');
					if (tabIndex > indexOfSpace) {
						indexOfSpace = tabIndex;
					}
					if (crIndex > indexOfSpace) {
						indexOfSpace = crIndex;
					}
					// No space, tab or newline appears in the first 76 characters, so the line is
					// split hard at index 76.
					if (indexOfSpace == -1) {
						indexOfSpace = (LINE_SIZE - 4);
					}
				}
				buffer.append("--  ").append(tkn.substring(0, indexOfSpace))
						.append(NEWLINE);
				tkn = tkn.substring(indexOfSpace + 1);
			}
			buffer.append("--  ").append(tkn).append(NEWLINE);
		}

	}

	/**
	 * True when the last NEWLINE sits exactly at the end of the buffer. With a one-character
	 * separator an empty buffer also counts, since -1 + 1 equals the length 0.
	 */
	protected boolean endsWithNewline(StringBuffer buffer) {
		return ((buffer.lastIndexOf(NEWLINE) + NEWLINE.length()) == buffer
				.length());
	}

	/**
	 * The formatted names of the elements, separated by ", ".
	 */
	protected static String formattedNames(StorageDesign design, ContainedObject[] elements) {
		// Each name is formatted by the storage design's getFormatedName; an empty array yields an
		// empty string.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < elements.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(design.getFormatedName(elements[i].getName()));
		}
		return sb.toString();
	}

	/**
	 * The view's definition without its closing ';'. An empty one is written as an error comment
	 * and counted as an error, and null is returned.
	 */
	protected String viewDefinition(StringBuffer buffer, String definition, TableView view, boolean newLine) {
		// Example: "  select * from t ;  " becomes "select * from t". Only one trailing ';' is
		// removed, and the text is trimmed again afterwards.
		definition = definition.trim();
		if (definition.endsWith(";")) {
			definition = definition.substring(0, definition.length() - 1).trim();
		}
		if (definition.length() == 0) {
			// The error comment goes into the output itself, so the script shows why the view is
			// missing, and DDLFileMaker's error count is raised.
			appendStringWithSpace(buffer, "--  ERROR: View " + view.getName() + " has no definition");
			appendNewLine(buffer, newLine, 0);
			DDLFileMaker.incrementErrors();
			return null;
		}
		return definition;
	}

	/**
	 * False for null, for "" and for whitespace-only strings: "  " gives false, " a " gives true.
	 */
	protected boolean isNotEmpty(String str) {
		return (str != null) && !"".equals(str)
				&& !"".equals(str != null ? str.trim() : null);
	}

	/**
	 * Writes a single "-- TYPE: name IS UNALTERED" comment with no line break, so the caller must
	 * end the line before more SQL follows.
	 */
	protected void appendUnaltered(StringBuffer buffer, StorageObject object) {
		buffer.append("-- ")
				.append(object.getObjectTypeName().toUpperCase())
				.append(": ")
				.append(object.getLongName())
				.append(" IS UNALTERED");
	}

	/**
	 * With newLine false a single space stands in for the break and numOfTABs is ignored, which
	 * lets statements be written on one line. With true, each tab level adds four spaces.
	 */
	public static void appendNewLine(StringBuffer buffer, boolean newLine,
			int numOfTABs) {
		if (newLine) {
			buffer.append(NEWLINE);
			for (int i = 0; i < numOfTABs; i++) {
				buffer.append(TAB);
			}
		} else {
			buffer.append(' ');
		}
	}

	public static void appendSpace(StringBuffer buffer) {
		buffer.append(' ');
	}

	public void appendComma(StringBuffer buffer) {
		buffer.append(',');
		appendSpace(buffer);
	}

	/**
	 * Adds the chosen quote only on a side where it is missing. With double quotes, abc becomes
	 * "abc", and a value already starting with a double quote gets only the closing one. The true
	 * flag switches to single quotes, and an empty val gets both quotes.
	 */
	public String addQuotes(String val, boolean checkSingleLeadingQuotes) {
		StringBuffer result = new StringBuffer();
		String quotes = "\"";
		if (checkSingleLeadingQuotes) {
			quotes = "'";
		}
		if (!val.startsWith(quotes)) {
			result.append(quotes);
		}
		result.append(val);
		if (!val.endsWith(quotes)) {
			result.append(quotes);
		}
		return result.toString();
	}

	/**
	 * Writes ';' followed by a line break, or by a space in single-line mode.
	 */
	public void appendLineFinisher(StringBuffer buffer, boolean newLine) {
		buffer.append(FINISH_STATEMENT);
		appendNewLine(buffer, newLine, 0);
	}

	public void appendCreate(StringBuffer buffer) {
		buffer.append("CREATE");
		appendSpace(buffer);
	}

	public void appendDrop(StringBuffer buffer) {
		buffer.append("DROP");
		appendSpace(buffer);
	}

	public void appendCreateOrReplace(StringBuffer buffer) {
		buffer.append("CREATE");
		appendSpace(buffer);
		buffer.append("OR");
		appendSpace(buffer);
		buffer.append("REPLACE");
		appendSpace(buffer);
	}

	/**
	 * Produces "CREATE OR REPLACE <type> <formatted DDL long name> " with a trailing space, ready
	 * for the rest of the statement.
	 */
	public void appendCreateOrReplace(StringBuffer buffer, StorageObject so) {
		appendCreateOrReplace(buffer);
		appendStringWithSpace(buffer, so.getObjectTypeName());
		appendStringWithSpace(buffer, so.getStorageDesign().getFormatedName(
				so.getLongNameDDL()));
	}

	/**
	 * Chosen only for non-String objects, because String, char and numeric arguments match the
	 * more specific overloads.
	 */
	public void appendString(StringBuffer buffer, Object str) {
		buffer.append(str.toString());
	}

	public static void appendString(StringBuffer buffer, String str) {
		buffer.append(str);
	}

	public static void appendString(StringBuffer buffer, char c) {
		buffer.append(String.valueOf(c));
	}

	public void appendString(StringBuffer buffer, int i) {
		buffer.append(String.valueOf(i));
	}

	public void appendString(StringBuffer buffer, long l) {
		buffer.append(String.valueOf(l));
	}

	public void appendString(StringBuffer buffer, float f) {
		buffer.append(String.valueOf(f));
	}

	public static void appendStringWithSpace(StringBuffer buffer, String str) {
		appendString(buffer, str);
		appendSpace(buffer);
	}

	/**
	 * count spaces follow the string; a count of 0 appends just the string.
	 */
	public static void appendStringWithSpace(StringBuffer buffer, String str,
			int count) {
		appendString(buffer, str);
		for (int i = 0; i < count; i++) {
			appendSpace(buffer);
		}
	}

	public void appendStringWithSpace(StringBuffer buffer, Object str) {
		appendString(buffer, str);
		appendSpace(buffer);
	}

	public static void appendStringWithSpace(StringBuffer buffer, char c) {
		appendString(buffer, c);
		appendSpace(buffer);
	}

	public static void appendStringWithSpace(StringBuffer buffer, char c,
			int count) {
		appendString(buffer, c);
		for (int i = 0; i < count; i++) {
			appendSpace(buffer);
		}
	}

	public void appendStringWithSpace(StringBuffer buffer, int i) {
		appendString(buffer, i);
		appendSpace(buffer);
	}

	public void appendStringWithSpace(StringBuffer buffer, long l) {
		appendString(buffer, l);
		appendSpace(buffer);
	}

	public void appendStringWithSpace(StringBuffer buffer, float f) {
		appendString(buffer, f);
		appendSpace(buffer);
	}

	public void appendOnOffWithSpace(StringBuffer buffer, boolean on) {
		if (on) {
			appendString(buffer, "ON");
		} else {
			appendString(buffer, "OFF");
		}
		appendSpace(buffer);
	}

	public void appendYesNoWithSpace(StringBuffer buffer, boolean yes) {
		if (yes) {
			appendString(buffer, "YES");
		} else {
			appendString(buffer, "NO");
		}
		appendSpace(buffer);
	}

	public void appendAllowDisallowWithSpace(StringBuffer buffer, boolean allow) {
		if (allow) {
			appendString(buffer, "ALLOW");
		} else {
			appendString(buffer, "DISALLOW");
		}
		appendSpace(buffer);
	}

	/**
	 * The flag has inverted sense: false writes "NOT ", true writes nothing.
	 */
	public void appendNotWithSpace(StringBuffer buffer, boolean not) {
		if (!not) {
			appendString(buffer, "NOT");
			appendSpace(buffer);
		}
	}

	/**
	 * Nothing is written when tab is false, whatever numOfTABs is.
	 */
	public void appendTab(StringBuffer buffer, boolean tab, int numOfTABs) {
		if (tab) {
			for (int i = 0; i < numOfTABs; i++) {
				buffer.append(TAB);
			}
		}
	}

	/**
	 * Accepts exactly what Integer.parseInt accepts. "-12" gives true, while " 12", "1.0" and
	 * "2147483648" (beyond int range) give false. null also gives false, because parseInt throws
	 * NumberFormatException for it.
	 */
	public boolean isInteger(String intgr) {
		try {
			Integer.parseInt(intgr);
			return true;
		} catch (NumberFormatException ex) {
			return false;
		}
	}

	/**
	 * Only a space triggers quoting, so MY TABLE is written with double quotes around it, while
	 * names with other special characters pass unchanged.
	 */
	public String getName(String name) {
		if (name.indexOf(' ') > -1) {
			return ("\"" + name + "\"");
		} else {
			return name;
		}
	}

	/**
	 * Only names containing a space are changed, and the split is at the last dot. In my schema.my
	 * table each half is quoted on its own. In HR.my table only the object part is quoted, and
	 * HR.EMP is returned untouched.
	 */
	private String getLongName(String longName) {
		if (longName.indexOf(' ') > -1) {
			if (longName.indexOf('.') > -1) {
				String owner = longName.substring(0, longName.lastIndexOf('.'));
				String name = longName.substring(longName.lastIndexOf('.') + 1);
				longName = getName(owner) + '.' + getName(name);
			} else {
				longName = getName(longName);
			}
		}
		return longName;
	}

	/**
	 * Puts prefix before the object part and leaves the owner outside any quotes. HR.EMP with
	 * prefix X_ gives HR.X_EMP, and HR.MY TAB gives HR. followed by the quoted X_MY TAB. Without a
	 * dot, the prefixed name is quoted only if it contains a space.
	 */
	private String getLongName(String longName, String prefix) {
		if (longName.indexOf(' ') > -1) {
			if (longName.indexOf('.') > -1) {
				String owner = longName.substring(0, longName.lastIndexOf('.'));
				String name = longName.substring(longName.lastIndexOf('.') + 1);
				longName = owner + '.' + getName(prefix + name);
			} else {
				longName = getName(prefix + longName);
			}
		} else if (longName.indexOf('.') > -1) {
			String owner = longName.substring(0, longName.lastIndexOf('.'));
			String name = longName.substring(longName.lastIndexOf('.') + 1);
			longName = owner + '.' + prefix + name;
		} else {
			longName = getName(prefix + longName);
		}
		return longName;
	}

	public void appendName(StringBuffer buffer, String name) {
		buffer.append(getName(name));
	}

	/**
	 * Both long-name appenders leave a trailing space after the name.
	 */
	public void appendLongName(StringBuffer buffer, String longName) {
		buffer.append(getLongName(longName)).append(' ');
	}

	public void appendLongName(StringBuffer buffer, String longName,
			String prefix) {
		buffer.append(getLongName(longName, prefix)).append(' ');
	}

	protected void appendBeforeDropScript(StringBuffer buffer, boolean newline,
			ContainerObject obj) {
		// A user script is written only when the object's generate-script flag is set and the
		// script is not blank; the same gate applies to every script hook here.
		if (obj.getShouldGenerateScript()) {
			if (isNotEmpty(obj.getBeforeDrop())) {
				appendScript(buffer, obj.getBeforeDrop(), newline);
			}
		}
	}

	protected void appendBeforeCreateScript(StringBuffer buffer,
			boolean newline, ContainerObject obj) {
		if (obj.getShouldGenerateScript()) {
			if (isNotEmpty(obj.getBeforeCreate())) {
				// Unlike the other script hooks, the before-create script is preceded by a line
				// break.
				appendNewLine(buffer, newline, 0);
				appendScript(buffer, obj.getBeforeCreate(), newline);
			}
		}
	}

	/**
	 * Normalises a user script so it ends with one terminator. A trailing ';' or a lone '/' line
	 * is removed, and ';' is put back unless the script ends in a comment. A slash script instead
	 * gets its '/' back on its own line.
	 */
	private void appendScript(StringBuffer buffer, String script,
			boolean newline) {
		// trim spaces
		script = script.trim();
		boolean commentedRestOfTheLine = false;
		boolean startingSlash = false;
		// A script ending in a block comment, or with "--" anywhere on its last line, is left as
		// it is: nothing is removed and no ';' is added.
		if (script.endsWith("*/")) {
			commentedRestOfTheLine = true;
		} else {
			// Is there a -- comment in last line of the script?
			final int lastNewlineIndex = Math
					.max(script.lastIndexOf('\r'), script.lastIndexOf('\n'));
			String lastLine = script.substring(lastNewlineIndex + 1);
			if (lastLine.indexOf("--") > -1) {
				commentedRestOfTheLine = true;
			} else {
				// Or is it one single slash?
				if (lastLine.trim().equals("/")) {
					startingSlash = true;
				}
			}
		}
		// Example: "insert into t values (1);" loses its ';' here and gets one back below. "begin
		// null; end;\n/" loses the '/', which is later rewritten on its own line after the block.
		if (startingSlash || (script.endsWith(";") && !commentedRestOfTheLine)) {
			// remove the last character (';' or '/')
			script = script.substring(0, script.length() - 1).trim();
		}
		if (isNotEmpty(script)) {
			StringBuffer tmp = new StringBuffer();
			appendString(tmp, script);
			String comment = script;
			// The step label is the script cut to LINE_SIZE characters.
			if (comment.length() > LINE_SIZE) {
				comment = comment.substring(0, LINE_SIZE);
			}
			// Body and terminator reach appendToBuffer in separate calls. In advanced mode the
			// body becomes its own step, and the bare ';' is recognised by isNotLineFinisher and
			// dropped instead of becoming an empty step. In plain mode the two are concatenated,
			// and a terminator buffer holding only NEWLINE is not written.
			appendToBuffer(buffer, tmp, comment);
			appendNewLine(tmp, newline, 0);
			// no line finisher after a trailing comment or slash
			if (!commentedRestOfTheLine && !startingSlash) {
				appendLineFinisher(tmp, newline);
			}
			appendToBuffer(buffer, tmp, comment);
			if (startingSlash) {
				appendNewLine(buffer, newline, 0);
				appendString(buffer, "/");
			}
			appendNewLine(buffer, newline, 0);
		}
	}

	protected void appendAfterCreateScript(StringBuffer buffer,
			boolean newline, ContainerObject obj) {

		if (obj.getShouldGenerateScript()) {
			if (isNotEmpty(obj.getAfterCreate())) {
				appendScript(buffer, obj.getAfterCreate(), newline);
			}
		}
	}

	/**
	 * Both alter-script hooks write nothing in this class.
	 */
	protected void appendBeforeAlterScript(StringBuffer buffer,
			boolean newline, ContainerObject obj) {
	}

	protected void appendAfterAlterScript(StringBuffer buffer,
			boolean newline, ContainerObject obj) {
	}

	protected void appendEndScript(StringBuffer buffer, boolean newline,
			ContainerObject obj) {
		if (obj.getShouldGenerateScript()) {
			if (isNotEmpty(obj.getEndOfScript())) {
				appendScript(buffer, obj.getEndOfScript(), newline);

			}
		}
	}

	/**
	 * writes statement to buffer
	 * 
	 * @param buffer
	 * @param statement
	 * @param comment
	 */
	public void appendToBuffer(StringBuffer buffer, StringBuffer statement,
			String comment) {
		appendToBuffer(buffer, statement, comment, false);
	}

	/**
	 * writes statement to buffer
	 * 
	 * @param buffer
	 * @param statement
	 * @param comment
	 * @param appendAlteredArtifacts
	 */
	protected void appendToBuffer(StringBuffer buffer, StringBuffer statement,
			String comment, boolean appendAlteredArtifacts) {
		// A statement that is empty or exactly NEWLINE is neither written nor cleared. Anything
		// else is written and then cleared, so callers can reuse one buffer for the next piece.
		if (canAppendBuffer(statement)) {
			if (DDLFileMaker.getddlAdvancedGenenerator() != null) {
				// In advanced mode, a piece that is only ';' or ';' followed by '/' is dropped
				// rather than wrapped, unless appendAlteredArtifacts forces it; it is still
				// cleared below.
				if (isNotLineFinisher(statement.toString())
						|| appendAlteredArtifacts) {
					// Writes "-- StepN" and the PL/SQL block for step N, then advances
					// DDLFileMaker's static step counter, so steps are numbered in output order
					// across every builder that writes through here.
					buffer.append("-- Step").append(
							DDLFileMaker.getAdvancedStep());
					appendFormatedBuffer(buffer, statement, comment,
							DDLFileMaker.getAdvancedStep(), true);
					DDLFileMaker.incrementAdvancedStep();
				}
			} else {
				buffer.append(statement);
			}
			statement.setLength(0);
		}
	}

	/**
	 * writes block body to buffer
	 * 
	 * @param buffer
	 * @param statement
	 * @param comment
	 * @param appendReplacementKey
	 */
	protected void appendBlockDefinitionToBuffer(StringBuffer buffer,
			StringBuffer statement, String comment, String appendReplacementKey) {
		// Same gating as appendToBuffer but without the terminator check. In plain mode the
		// statement is followed by a line break and the caller's appendReplacementKey text.
		if (canAppendBuffer(statement)) {
			if (DDLFileMaker.getddlAdvancedGenenerator() != null) {
				buffer.append("-- Step").append(
						DDLFileMaker.getAdvancedStep());
				appendFormatedBuffer(buffer, statement, comment,
						DDLFileMaker.getAdvancedStep(), true);
				DDLFileMaker.incrementAdvancedStep();
			} else {
				buffer.append(statement);
				appendNewLine(buffer, true, 0);
				buffer.append(appendReplacementKey);
			}
			statement.setLength(0);
		}
	}

	/**
	 * Example with NEWLINE "\n": "\n" is rejected, while "\n\n" and " " are accepted.
	 */
	protected boolean canAppendBuffer(StringBuffer statement) {
		if (statement.length() > 0) {
			if (!statement.toString().equals(NEWLINE)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * appends adv_scripting.EXEC_STATEMENT(n,
	 * 
	 * @param buffer
	 * @param statement
	 * @param comment
	 * @param stepId
	 * @param newLine
	 */
	protected void appendFormatedBuffer(StringBuffer buffer,
			StringBuffer statement, String comment, int stepId, boolean newLine) {
		// Wraps one statement in an anonymous PL/SQL block that assigns it to a varchar2 and calls
		// adv_scripting.EXEC_STATEMENT(stepId, statement, comments), followed by a '/' line and
		// "-- end StepN". Single quotes in the statement and the comment are doubled because both
		// are placed inside quoted literals.
		appendNewLine(buffer, newLine, 0);
		appendString(buffer, "declare");
		appendNewLine(buffer, newLine, 1);
		appendString(buffer, "statement varchar2(32000);");
		appendNewLine(buffer, newLine, 1);
		appendString(buffer, "comments varchar2(200);");
		appendNewLine(buffer, newLine, 0);
		appendString(buffer, "begin");
		appendNewLine(buffer, newLine, 0);
		appendString(buffer, "statement :=");
		appendNewLine(buffer, newLine, 1);
		appendString(buffer, '\'');
		appendNewLine(buffer, newLine, 1);
		buffer.append(replaceSingleQuote(statement.toString()));
		appendNewLine(buffer, newLine, 1);
		appendString(buffer, '\'');
		appendString(buffer, ';');
		appendNewLine(buffer, newLine, 0);
		appendString(buffer, "comments := ");
		appendString(buffer, '\'');
		// The comment is cut to 80 characters before its quotes are doubled, so an 80-character
		// comment containing two quotes becomes an 82-character literal body.
		if (comment.length() > 80) {
			comment = comment.substring(0, 80);
		}
		appendString(buffer, replaceSingleQuote(comment));
		appendString(buffer, '\'');
		appendString(buffer, ';');
		appendNewLine(buffer, newLine, 0);
		appendString(buffer, "adv_scripting.EXEC_STATEMENT(");
		appendString(buffer, stepId);
		appendString(buffer, ",statement,comments);");

		appendNewLine(buffer, newLine, 0);
		appendString(buffer, "end;");
		appendNewLine(buffer, newLine, 0);
		appendString(buffer, "/");
		appendNewLine(buffer, newLine, 0);
		appendString(buffer, "-- end Step");
		appendString(buffer, stepId);
		appendNewLine(buffer, newLine, 0);
		appendNewLine(buffer, newLine, 0);
	}

	/**
	 * replaces all single quote (') with two quotes ('')
	 * 
	 * @param pString
	 * @return
	 */
	public String replaceSingleQuote(String pString) {
		// The pattern matches one single quote, and the replacement inserts two literal quotes, so
		// it's becomes it''s.
		return pString.replaceAll("\\'", "\\'\\'");
	}

	/**
	 * check if string is not a line finisher
	 * 
	 * @param stepScript
	 * @return
	 */
	protected boolean isNotLineFinisher(String stepScript) {
		// Returns false only for ';' alone, or ';' followed by whitespace and '/'. ";" and " ;\n/
		// " count as finishers, while "; x" and a lone "/" do not.
		String tmp = stepScript.trim();
		if (tmp.startsWith(";")) {
			if (tmp.equals(";")) {
				return false;
			}
			tmp = tmp.substring(1).trim();
			if (tmp.equals("/")) {
				return false;
			}
		}
		return true;
	}

	public void clearTemporaryObjects() {

	}

	public void doOnFinish(StringBuffer ddlBuffer) {

	}

	protected boolean hasToBeBackup() {
		return false;
	}

	public void appendLineFinisherWithSlash(StringBuffer buffer,
			boolean newLine) {
		// The break between ';' and '/' is always a real NEWLINE, whatever newLine is, since the
		// slash must stand on its own line. Two further breaks, or two spaces in single-line mode,
		// follow.
		buffer.append(FINISH_STATEMENT).append(NEWLINE).append("/");
		appendNewLine(buffer, newLine, 0);
		appendNewLine(buffer, newLine, 0);
	}

	/**
	 * trims a string to maxLength
	 * 
	 * @param str
	 * @param maxLength
	 * @return
	 */
	public String getStringWithMaxLength(String str, int maxLength) {
		// Strings at or under maxLength come back as they are; longer ones keep their first
		// maxLength characters.
		if (str.length() <= maxLength) {
			return str;
		}

		return str.substring(0, maxLength);
	}

	/*
	 * Handling Restricted Subtypes of a structured type
	 */

	/*
	 * Returns the list of the columns of a table that reference a structured
	 * type which allows subtype substitution and have a restriction of one type
	 * in its permitted subtypes list
	 */
	public List getColumnsWithOneRestrictedSubType(Table obj) {
		// Only non-reference columns qualify. A reference column with exactly one permitted
		// subtype is collected by getColumnsWithManyRestrictedSubType instead.
		List lColumns = new ArrayList();
		for (Iterator it = obj.getElementsCollection().iterator(); it.hasNext();) {
			Column element = (Column) it.next();
			if (element.getDataType() instanceof StructuredType
					&& !element.isReference()
					&& element.isAllowSubtypeSubstitution()
					&& element.isRestrictedTypeSubstitution()
					&& element.getPermittedSubTypes().size() == 1) {
				lColumns.add(element);
			}
		}
		return lColumns;
	}

	/*
	 * Returns the list of the columns of a table that reference a structured
	 * type which allows subtype substitution and have a restriction of many
	 * type in its permitted subtypes list
	 */
	public List getColumnsWithManyRestrictedSubType(Table obj) {
		List lColumns = new ArrayList();
		for (Iterator it = obj.getElementsCollection().iterator(); it.hasNext();) {
			Column element = (Column) it.next();
			// Takes columns with more than one permitted subtype, plus reference columns with
			// exactly one. A non-reference column with exactly one goes to the single-subtype
			// list.
			if (element.getDataType() instanceof StructuredType) {
				if (element.isAllowSubtypeSubstitution()
						&& element.isRestrictedTypeSubstitution()) {
					if (element.getPermittedSubTypes().size() > 1
							|| (element.isReference() && element
									.getPermittedSubTypes().size() == 1))
						lColumns.add(element);
				}
			}
		}
		return lColumns;
	}

	/*
	 * Returns the list of the columns of a table that reference a structured
	 * type which does not allows subtype substitution and is not a reference to
	 * the type ( no scope )
	 */
	public List getColumnsWithRestrictedSubType(Table obj) {
		List lColumns = new ArrayList();
		for (Iterator it = obj.getElementsCollection().iterator(); it.hasNext();) {
			Column element = (Column) it.next();
			if (element.getDataType() instanceof StructuredType) {
				// Skips unscoped references; plain object columns and scoped references go on.
				if (!element.isReference() || element.getScope() != null) {
					// Included when substitution is allowed but restricted and at least one
					// subtype is listed, or when substitution is not allowed at all. Columns with
					// allowed, unrestricted substitution are left out.
					if (element.isAllowSubtypeSubstitution()
							&& element.isRestrictedTypeSubstitution()) {
						if (element.getPermittedSubTypes().size() > 0)
							lColumns.add(element);
					} else {
						if (!element.isAllowSubtypeSubstitution()) {
							lColumns.add(element);
						}
					}
				}
			}
		}
		return lColumns;
	}

	/**
	 * in case of char and date data type, default value is bounded with quotes
	 * 
	 * @param type
	 * @param defVal
	 * @return
	 */
	protected String addQuotesToDefault(String type, String defVal) {
		// Only types whose uppercase name contains CHAR, DATE or TIME are quoted, so VARCHAR2,
		// NCHAR and TIMESTAMP all match. Any other type gets the trimmed default back.
		String tmp = defVal.trim();
		if ((type.toUpperCase().indexOf("CHAR") > -1)
				|| (type.toUpperCase().indexOf("DATE") > -1)
				|| (type.toUpperCase().indexOf("TIME") > -1)) {
			// When Token.hasCloseAndOpenBrackets reports true for the raw default, the default is
			// returned trimmed and unquoted.
			if (!Token.hasCloseAndOpenBrackets(defVal)) {
				// An existing literal, plain or prefixed by N, Q or NQ in any case, is kept, so
				// 'abc' and n'abc' come back unchanged. The length check stops a lone quote from
				// counting as a literal.
				if ((tmp.endsWith("'"))
						&& (tmp.length() > 1)
						&& (tmp.startsWith("'")
								|| tmp.toUpperCase().startsWith("N'")
								|| tmp.toUpperCase().startsWith("Q'") || tmp
								.toUpperCase().startsWith("NQ'"))) {
					return tmp;
				}
				// in case default holds a single quote, double it
				if (tmp.indexOf('\'') > -1) {
					tmp = tmp.replaceAll("'", "''");
				}
				// Example: O'Neil becomes 'O''Neil'.
				tmp = '\'' + tmp + '\'';
			}
		}
		return tmp;
	}

	/**
	 * escapes '$' so the string can be used in replaceFirst
	 * 
	 * @param s
	 * @return
	 */
	private String replaceSpecialChars(String s) {
		// Turns each $ into \$, which both a regex pattern and a replacement string read as a
		// literal dollar.
		return s.replaceAll("\\$", "\\\\\\$");
	}

	/**
	 * prefixes the first occurrence of owner with mod and a dot
	 * 
	 * @param string
	 * @param owner
	 * @param mod
	 * @return
	 */
	protected String appendOwner(String string, String owner, String mod) {
		owner = replaceSpecialChars(owner);
		mod = replaceSpecialChars(mod);
		// owner serves as the pattern and is also re-inserted through the replacement. "CREATE
		// TABLE EMP" with owner EMP and mod HR gives "CREATE TABLE HR.EMP", and only the first
		// match changes.
		return string.replaceFirst(owner, mod + '.' + owner);
	}

	protected String replaceName(String string, String value, String newValue) {
		value = replaceSpecialChars(value);
		newValue = replaceSpecialChars(newValue);
		// Replaces only the first match, with $ escaped in both arguments as in appendOwner.
		return string.replaceFirst(value, newValue);
	}

	protected void appendCommentOn(StringBuffer buffer,
			StorageObject storageObj, boolean newLine) {
		// Uses the proxy's own RDBMS comment when it was changed in the storage layer, and
		// otherwise the comment of the underlying table or view. Materialized views use their own
		// comment, and other storage types get none.
		String commentInRDBMS = "";
		if (storageObj instanceof TableProxy) {
			TableProxy storageTable = (TableProxy) storageObj;
			if (storageTable.isCommentInRDBMSChanged()) {
				commentInRDBMS = storageTable.getCommentInRDBMS();
			} else {
				commentInRDBMS = ((Table) storageTable.getObject())
						.getCommentInRDBMS();
			}
		} else if (storageObj instanceof TableViewProxy) {
			TableViewProxy view = (TableViewProxy) storageObj;
			if (view.isCommentInRDBMSChanged()) {
				commentInRDBMS = view.getCommentInRDBMS();
			} else {
				commentInRDBMS = ((TableView) view.getObject())
						.getCommentInRDBMS();
			}
		} else if (storageObj instanceof SnapshotOracle) {
			commentInRDBMS = storageObj.getCommentInRDBMS();
		}
		// A blank comment writes no statement, but the NEWLINE at the end of the method is written
		// in every case.
		if (isNotEmpty(commentInRDBMS)) {
			if (newLine) {
				buffer.append(NEWLINE);
				buffer.append(NEWLINE);
			}
			StringBuffer ddl = new StringBuffer();
			appendStringWithSpace(ddl, "COMMENT ON");
			if (storageObj instanceof SnapshotOracle) {
				appendStringWithSpace(ddl, "MATERIALIZED");
				appendStringWithSpace(ddl, "VIEW");
			} else {
				appendStringWithSpace(ddl, "TABLE");
			}
			appendStringWithSpace(ddl, storageObj.getStorageDesign()
					.getFormatedName(storageObj.getLongNameDDL()));
			// The text up to the name, such as "COMMENT ON TABLE HR.EMP ", is captured as the step
			// label before IS and the literal are added.
			String comment = ddl.toString();
			appendStringWithSpace(ddl, "IS");
			appendString(ddl, '\'');
			appendString(ddl, replaceSingleQuote(commentInRDBMS));
			appendString(ddl, '\'');
			// As in appendScript, the statement and its ';' are sent separately, so advanced mode
			// drops the bare terminator.
			appendToBuffer(buffer, ddl, comment);
			appendNewLine(ddl, newLine, 0);
			appendLineFinisher(ddl, newLine);
			appendToBuffer(buffer, ddl, comment);
		}
		buffer.append(NEWLINE);
	}

	protected void appendViewCommentOn(StorageDesign design,
			StringBuffer buffer, TableView view, TableViewProxy viewProxy,
			boolean newLine) {
		// With a proxy, the table-level comment comes from appendCommentOn, and the view is taken
		// from the proxy if none was given. Without a proxy, the view's own comment is written as
		// COMMENT ON TABLE. In both cases a COMMENT ON COLUMN follows for each view element whose
		// comment is non-empty.
		if (viewProxy != null) {
			appendCommentOn(buffer, viewProxy, newLine);
			if (view == null) {
				view = (TableView) viewProxy.getObject();
			}
		} else if (view != null) {
			String commentInRDBMS = view.getCommentInRDBMS();
			if (commentInRDBMS != null && !"".equalsIgnoreCase(commentInRDBMS)) {
				appendNewLine(buffer, newLine, 0);
				StringBuffer ddl = new StringBuffer();
				appendStringWithSpace(ddl, "COMMENT ON");
				appendStringWithSpace(ddl, "TABLE");
				appendStringWithSpace(ddl,
						design.getFormatedName(view.getLongNameDDL()));
				String comment = ddl.toString();
				appendStringWithSpace(ddl, "IS");
				appendString(ddl, '\'');
				appendString(ddl, replaceSingleQuote(commentInRDBMS));
				appendStringWithSpace(ddl, '\'');
				appendToBuffer(buffer, ddl, comment);
				appendNewLine(ddl, newLine, 0);
				appendLineFinisher(ddl, newLine);
				appendToBuffer(buffer, ddl, comment);
				appendNewLine(ddl, newLine, 0);
			}
		}
		if (view != null) {
			ContainedObject[] contained = view.getElements();
			for (int i = 0; i < contained.length; i++) {
				ContainedObject co = contained[i];
				String commentInRDBMS = co.getCommentInRDBMS();
				if (commentInRDBMS != null
						&& !"".equalsIgnoreCase(commentInRDBMS)) {
					appendNewLine(buffer, newLine, 0);
					StringBuffer ddl = new StringBuffer();
					appendStringWithSpace(ddl, "COMMENT ON");
					appendStringWithSpace(ddl, "COLUMN");
					appendStringWithSpace(ddl,
							design.getFormatedName(co.getLongNameDDL()));
					String comment = ddl.toString();
					appendStringWithSpace(ddl, "IS");
					appendString(ddl, '\'');
					appendString(ddl, replaceSingleQuote(commentInRDBMS));
					appendStringWithSpace(ddl, '\'');
					appendToBuffer(buffer, ddl, comment);
					appendNewLine(ddl, newLine, 0);
					appendLineFinisher(ddl, newLine);
					appendToBuffer(buffer, ddl, comment);
				}
			}

		}
	}

	/**
	 * Writes discriminator-driven check constraints. It needs a discriminator column, the table's
	 * generate-in-DDL flag and at least one dependent descriptor after validation. It then picks
	 * one of three layouts by the table's generation level, and an unrecognised level writes
	 * nothing.
	 */
	public static void appendExistenceDependencyConstraints(
			StringBuffer buffer, TableProxy tableProxy, boolean newLine,
			SQLStatementBuilder successor, String appendReplacementKey,
			int maxIdentifierLength) {
		TableProxy table = tableProxy;
		Table entity = (Table) table.getObject();
		Column disCol = entity.getDiscriminatorColumn();
		if (disCol != null && entity.isExistDependencyGenerateInDDl()) {
			// validate data integrity of Existence Dependency rules.
			disCol.validateDependentColumnsDescriptors();
			List lDependentCols = disCol.getDependentColumnDescriptors();

			if (lDependentCols.size() == 0) {
				return;
			}

			// The default name base is the abbreviation, or the table name when that is empty,
			// plus _ExDep: abbreviation EMP gives EMP_ExDep.
			String existDepConName = entity.getExistDependencyConstraintName();
			if (existDepConName == null || "".equals(existDepConName)) {
				String abbrev = entity.getAbbreviation();
				if (abbrev == null || "".equals(abbrev)) {
					abbrev = entity.getName();
				}

				existDepConName = abbrev + "_ExDep";
			}
			StorageDesign storDesign = table.getStorageDesign();
			// Nothing is generated when this storage design holds no proxy for the discriminator
			// column.
			ColumnProxy discCoulmnProxy = (ColumnProxy) storDesign
					.getStorageObject(disCol.getObjectID());
			if (discCoulmnProxy == null) {
				return;
			}
			if (entity.getExistDependencyGenerationLevel().equals(
					Table.DC_DDL_LEVEL_SINGLE_STATEMENT)) {
				appendExistenceDependencySingle(buffer, tableProxy, disCol,
						lDependentCols, existDepConName, newLine, successor,
						appendReplacementKey, maxIdentifierLength);
			} else if (entity.getExistDependencyGenerationLevel().equals(
					Table.DC_DDL_LEVEL_DISCRIMINATOR_VALUE)) {
				appendExistenceDependencyValue(buffer, tableProxy, disCol,
						lDependentCols, existDepConName, newLine, successor,
						appendReplacementKey, maxIdentifierLength);
			} else if (entity.getExistDependencyGenerationLevel().equals(
					Table.DC_DDL_LEVEL_COLUMN_LEVEL)) {
				appendExistenceDependencyColumn(buffer, tableProxy, disCol,
						lDependentCols, existDepConName, newLine, successor,
						appendReplacementKey, maxIdentifierLength);
			}
		}
	}

	/**
	 * For each optional FK flagged for column-dependency constraints, finds the columns that
	 * depend on it as mandatory. It then adds a CHECK that either all of them are null, or the
	 * FK's nullable columns and they are all set. The text goes straight into buffer, not through
	 * appendToBuffer, so it is never wrapped as an advanced step.
	 */
	public static void appendOptionalFKCheckConstraints(final StringBuffer buffer,
			final TableProxy table, final boolean newLine,
			SQLStatementBuilder successor, String appendReplacementKey,
			int maxIdentifierLength) {
		final Table entity = (Table) table.getObject();
		final List columns = Arrays.asList(entity.getElements());
		final String entityName = table.getStorageDesign().getFormatedName(
				table.getLongNameDDL());

		final Collection fks = entity.getFKAssociationsList();

		for (final Iterator it = fks.iterator(); it.hasNext();) {
			final FKIndexAssociation fk = (FKIndexAssociation) it.next();
			if (!fk.isMandatory()) {
				if (fk.isColumnDependencyConstraintGenerateInDDL()) {
					String nullstr = "";
					final List mandatoryColumns = new ArrayList();
					for (final Iterator iterator = columns.iterator(); iterator
							.hasNext();) {

						Column column = (Column) iterator.next();
						// Dependency is matched by FK object ID, and only columns marked as
						// depending on the FK as mandatory count.
						if (column.getDependOnForeignKey() != null
								&& column.getDependOnForeignKey().getObjectID()
										.equals(fk.getObjectID())
								&& column.isDependOnFK_AsMandatory()) {
							mandatoryColumns.add(column);
							nullstr = nullstr + column.getName()
									+ " IS NULL AND ";
						}
					}

					// No such column means no constraint for this FK. Cutting at the last " AND"
					// removes the trailing connector.
					if (nullstr.length() > 0) {
						nullstr = nullstr.substring(0, nullstr
								.lastIndexOf(" AND"));
						String notnullstr = "";

						for (final Iterator iterator = Arrays
								.asList(fk.getColumns()).iterator(); iterator
								.hasNext();) {

							Column fkcolumn = (Column) iterator.next();
							if (!fkcolumn.isMandatory()) {
								notnullstr = notnullstr
										+ fkcolumn.getName()
										+ " IS NOT NULL AND ";
							}
							for (final Iterator mIt = mandatoryColumns
									.iterator(); mIt.hasNext();) {

								final Column discriminator = (Column) mIt
										.next();
								notnullstr = notnullstr
										+ discriminator.getName()
										+ " IS NOT NULL AND ";
							}
						}

						if (notnullstr.length() > 0) {
							notnullstr = notnullstr.substring(0, notnullstr
									.lastIndexOf(" AND"));
						}

						// Example: optional FK column DEPT_ID with dependent MGR gives ALTER TABLE
						// t ADD CHECK ( ( MGR IS NULL) OR ( DEPT_ID IS NOT NULL AND MGR IS NOT
						// NULL) ), followed by the replacement key. Mandatory FK columns are left
						// out of the NOT NULL part.
						appendNewLine(buffer, newLine, 0);
						appendStringWithSpace(buffer, "ALTER");
						appendStringWithSpace(buffer, "TABLE");
						appendStringWithSpace(buffer, entityName);

						appendNewLine(buffer, newLine, 1);
						appendStringWithSpace(buffer, "ADD");

						String consName = fk
								.getColumnDependencyConstraintGenerateName();
						// The CONSTRAINT clause is written only for a non-blank name; otherwise
						// the check is added unnamed.
						if (consName != null && consName.trim().length() > 0) {
							appendStringWithSpace(buffer, "CONSTRAINT");
							appendStringWithSpace(buffer, fk
									.getColumnDependencyConstraintGenerateName());
							appendNewLine(buffer, newLine, 1);
						}
						appendStringWithSpace(buffer, "CHECK");

						appendStringWithSpace(buffer, '(');
						appendStringWithSpace(buffer, '(');
						appendString(buffer, nullstr.trim());
						appendStringWithSpace(buffer, ')');
						appendStringWithSpace(buffer, "OR");
						appendStringWithSpace(buffer, '(');
						appendString(buffer, notnullstr.trim());
						appendStringWithSpace(buffer, ')');
						appendStringWithSpace(buffer, ')');

						appendNewLine(buffer, newLine, 0);
						buffer.append(appendReplacementKey);
						appendNewLine(buffer, newLine, 0);
					}
				}
			}
		}
	}

	/**
	 * Builds one CHECK that ORs a group per discriminator value. Each group is the discriminator
	 * equality, ANDed with IS NULL for non-mandatory dependents that lack a descriptor for that
	 * value, and with IS NOT NULL for those whose descriptor is mandatory. Dependents with a
	 * non-mandatory descriptor, and mandatory columns, add nothing.
	 */
	public static void appendExistenceDependencySingle(final StringBuffer buffer,
			final TableProxy table, final Column discriminator,
			final List<Column.DependentColumnDescriptor> lDependentCols,
			String existDepConName, final boolean newLine,
			SQLStatementBuilder successor, String appendReplacementKey,
			int maxIdentifierLength) {
		final StringBuffer ddlPart = new StringBuffer();

		final StorageDesign storDesign = table.getStorageDesign();
		final List dependentColumns = discriminator.getDependentColumnList();
		String discriminatorName = discriminator.getName();
		// Storage-layer proxy names take precedence over model names when present, for the
		// discriminator and for each dependent column.
		ColumnProxy discColumnProxy = (ColumnProxy) storDesign
				.getStorageObject(discriminator.getObjectID());
		if (discColumnProxy != null) {
			discriminatorName = discColumnProxy.getName();
		}

		final String fqDiscriminatorName = storDesign
				.getFormatedName(discriminatorName);

		String check = "";
		boolean isFirstValue = true;
		for (final Iterator dvIt = discriminator.getValues().iterator(); dvIt
				.hasNext();) {
			final String discValue = (String) dvIt.next();

			// Append the value.
			if (!isFirstValue) {
				check += "\n OR (";
			} else {
				isFirstValue = false;
				check += "(";
			}
			check += fqDiscriminatorName
					+ " = "
					+ discriminator
							.formatDiscriminatorValue(discValue);
			// Example: values v1 and v2 with optional column X, mandatory for v1 and undescribed
			// for v2, give (D = v1 AND X IS NOT NULL)\n OR (D = v2 AND X IS NULL). Each value is
			// rendered by formatDiscriminatorValue.
			final Map /* <Integer,DependentColumnDescriptor> */mDependentColumns = discriminator
					.getDependentColumnDescriptorsMap(discValue);
			// the discriminator condition already precedes, so every check is joined with AND
			boolean firstIt = false;
			for (final Iterator dIt = dependentColumns.iterator(); dIt
					.hasNext();) {
				final Column dependent = (Column) dIt.next();

				if (!dependent.isMandatory()) {
					// Append check for that dependency.
					final Column.DependentColumnDescriptor dcd = (Column.DependentColumnDescriptor) (mDependentColumns
							.get(dependent.getObjectID()));

					String depColName = dependent.getName();
					ColumnProxy depColumnProxy = (ColumnProxy) storDesign
							.getStorageObject(dependent.getObjectID());
					if (depColumnProxy != null) {
						depColName = depColumnProxy.getName();
					}

					final String fqDepColName = storDesign
							.getFormatedName(depColName);

					if (dcd == null) {
						// Append free check.
						if (!firstIt) {
							check += " AND";
						} else {
							firstIt = false;
						}
						check += " " + fqDepColName + " IS NULL";
					} else if (dcd.isDependAsMandatory()) {
						// Append mandatory check
						if (!firstIt) {
							check += " AND";
						} else {
							firstIt = false;
						}
						check += " " + fqDepColName
								+ " IS NOT NULL";

					}
				}
			}
			// complete this set of conditions.
			check += ")";

		}

		// Append check constraint.
		final String tableName = storDesign.getFormatedName(table
				.getLongNameDDL());
		// Two breaks go straight into buffer before the statement, outside any advanced wrapping.
		appendNewLine(buffer, newLine, 0);
		appendNewLine(buffer, newLine, 0);
		appendStringWithSpace(ddlPart, "ALTER");
		appendStringWithSpace(ddlPart, "TABLE");
		appendStringWithSpace(ddlPart, tableName);

		appendNewLine(ddlPart, newLine, 1);
		appendStringWithSpace(ddlPart, "ADD");
		// The name is written only when it is non-empty, does not start with SYS_ in any case, and
		// fits maxIdentifierLength before formatting; otherwise the check is added unnamed.
		if (!existDepConName.equals("")
				&& !existDepConName.toUpperCase().startsWith("SYS_")) {
			if (existDepConName.length() <= maxIdentifierLength) {
				existDepConName = storDesign.getFormatedName(existDepConName);
				appendStringWithSpace(ddlPart, "CONSTRAINT");
				appendStringWithSpace(ddlPart, existDepConName);
			}
		}

		appendNewLine(ddlPart, newLine, 1);
		appendStringWithSpace(ddlPart, "CHECK");
		appendStringWithSpace(ddlPart, '(');
		appendString(ddlPart, check);
		appendStringWithSpace(ddlPart, ')');

		// The body and the replacement key go through the successor's appendToBuffer separately,
		// the key part with an empty step label. The alter-table counter rises once for the whole
		// constraint.
		successor.appendToBuffer(buffer, ddlPart, "Alter Table " + tableName
				+ " Add Check Constraint " + existDepConName);

		appendNewLine(ddlPart, newLine, 0);
		ddlPart.append(appendReplacementKey);
		appendNewLine(ddlPart, newLine, 0);
		successor.appendToBuffer(buffer, ddlPart, "");
		DDLFileMaker.incrementAlterTable();
	}

	/**
	 * Writes one constraint per discriminator value: either the row has another discriminator
	 * value, or it meets that value's null rules. Names are existDepConName plus the 1-based value
	 * position, such as EMP_ExDep1 and EMP_ExDep2.
	 */
	public static void appendExistenceDependencyValue(final StringBuffer buffer,
			final TableProxy table, final Column discriminator,
			final List<Column.DependentColumnDescriptor> lDependentCols,
			final String existDepConName, final boolean newLine,
			SQLStatementBuilder successor, String appendReplacementKey,
			int maxIdentifierLength) {
		final StringBuffer ddlPart = new StringBuffer();

		final StorageDesign storDesign = table.getStorageDesign();
		int valueNumber = 0;
		final List dependentColumns = discriminator.getDependentColumnList();
		String discriminatorName = discriminator.getName();
		ColumnProxy discColumnProxy = (ColumnProxy) storDesign
				.getStorageObject(discriminator.getObjectID());
		if (discColumnProxy != null) {
			discriminatorName = discColumnProxy.getName();
		}

		final String fqDiscriminatorName = storDesign
				.getFormatedName(discriminatorName);

		for (final Iterator dvIt = discriminator.getValues().iterator(); dvIt
				.hasNext();) {
			// Append a constraint with a generated name by incrementing the
			// discriminator
			// value position.
			valueNumber++;

			String consName = existDepConName + valueNumber;

			final String discValue = (String) dvIt.next();
			// Append the value.
			String check = "";
			// Example: D != v1\n OR ( X IS NOT NULL AND Y IS NULL). The first condition has no AND
			// because firstIt starts true here.
			check += fqDiscriminatorName
					+ " != "
					+ discriminator
							.formatDiscriminatorValue(discValue);
			check += "\n OR (";
			final Map /* <Integer,DependentColumnDescriptor> */mDependentColumns = discriminator
					.getDependentColumnDescriptorsMap(discValue);
			boolean firstIt = true;
			for (final Iterator dIt = dependentColumns.iterator(); dIt
					.hasNext();) {
				final Column dependent = (Column) dIt.next();

				if (!dependent.isMandatory()) {
					// Append check for that dependency.
					final Column.DependentColumnDescriptor dcd = (Column.DependentColumnDescriptor) (mDependentColumns
							.get(dependent.getObjectID()));
					String depColName = dependent.getName();

					ColumnProxy depColumnProxy = (ColumnProxy) storDesign
							.getStorageObject(dependent.getObjectID());
					if (depColumnProxy != null) {
						depColName = depColumnProxy.getName();
					}

					final String fqDepColName = storDesign
							.getFormatedName(depColName);

					if (dcd == null) {
						// Append free check.
						if (!firstIt) {
							check += " AND";
						} else {
							firstIt = false;
						}
						check += " " + fqDepColName + " IS NULL";
					} else if (dcd.isDependAsMandatory()) {
						// Append mandatory check
						if (!firstIt) {
							check += " AND";
						} else {
							firstIt = false;
						}
						check += " " + fqDepColName
								+ " IS NOT NULL";

					}
				}
			}
			// complete this set of conditions.
			check += ")";

			// Append check constraint.
			final String tableName = storDesign.getFormatedName(table
					.getLongNameDDL());
			appendNewLine(buffer, newLine, 0);
			appendNewLine(buffer, newLine, 0);
			appendStringWithSpace(ddlPart, "ALTER");
			appendStringWithSpace(ddlPart, "TABLE");
			appendStringWithSpace(ddlPart, tableName);

			appendNewLine(ddlPart, newLine, 1);
			appendStringWithSpace(ddlPart, "ADD");
			// The length rule is checked after the number is added, so the suffix counts: with a
			// limit of 10, EMP_ExDep1 is named while EMP_ExDep10 is added unnamed.
			if (!consName.equals("")
					&& !consName.toUpperCase().startsWith("SYS_")) {
				if (consName.length() <= maxIdentifierLength) {
					consName = storDesign.getFormatedName(consName);
					appendStringWithSpace(ddlPart, "CONSTRAINT");
					appendStringWithSpace(ddlPart, consName);
				}
			}

			appendNewLine(ddlPart, newLine, 1);
			appendStringWithSpace(ddlPart, "CHECK");
			appendStringWithSpace(ddlPart, '(');
			appendString(ddlPart, check);
			appendStringWithSpace(ddlPart, ')');

			successor.appendToBuffer(buffer, ddlPart, "Alter Table " + tableName
					+ " Add Check Constraint " + consName);
			appendNewLine(ddlPart, newLine, 0);
			ddlPart.append(appendReplacementKey);
			appendNewLine(ddlPart, newLine, 0);
			successor.appendToBuffer(buffer, ddlPart, "");
			DDLFileMaker.incrementAlterTable();
		}
	}

	/**
	 * Writes one constraint per pair of discriminator value and non-mandatory dependent column
	 * that has either no descriptor or a mandatory one. The number suffix counts pairs across all
	 * values, so two values with two qualifying columns each give EMP_ExDep1 to EMP_ExDep4.
	 */
	private static void appendExistenceDependencyColumn(
			final StringBuffer buffer, final TableProxy table,
			final Column discriminator,
			final List<Column.DependentColumnDescriptor> lDependentCols,
			final String existDepConName, final boolean newLine,
			SQLStatementBuilder successor, String appendReplacementKey,
			int maxIdentifierLength) {
		final StringBuffer ddlPart = new StringBuffer();

		final StorageDesign storDesign = table.getStorageDesign();
		int valueNumber = 0;
		final List dependentColumns = discriminator.getDependentColumnList();
		String discriminatorName = discriminator.getName();
		ColumnProxy discColumnProxy = (ColumnProxy) storDesign
				.getStorageObject(discriminator.getObjectID());
		if (discColumnProxy != null) {
			discriminatorName = discColumnProxy.getName();
		}

		final String fqDiscriminatorName = storDesign
				.getFormatedName(discriminatorName);

		for (final Iterator dvIt = discriminator.getValues().iterator(); dvIt
				.hasNext();) {
			final String discValue = (String) dvIt.next();
			final Map /* <Integer,DependentColumnDescriptor> */mDependentColumns = discriminator
					.getDependentColumnDescriptorsMap(discValue);

			for (final Iterator dIt = dependentColumns.iterator(); dIt
					.hasNext();) {
				final Column dependent = (Column) dIt.next();

				if (dependent.isMandatory()) {
					continue;
				}

				// Append a constraint with a generated name by incrementing the
				// discriminator
				// value position and column name.
				final Column.DependentColumnDescriptor dcd = (Column.DependentColumnDescriptor) (mDependentColumns
						.get(dependent.getObjectID()));
				// A non-mandatory descriptor produces no constraint for that pair and does not use
				// up a number.
				if (dcd != null) {
					if (!dcd.isDependAsMandatory()) {
						continue;
					}
				}

				valueNumber++;

				String consName = existDepConName + valueNumber;

				// Append the value.
				String check = "";
				// Example: D != v1 OR  X IS NOT NULL, a single-column implication without inner
				// parentheses.
				check = check
						+ fqDiscriminatorName
						+ " != "
						+ discriminator
								.formatDiscriminatorValue(discValue);
				check += " OR ";

				// Append check for that dependency.
				String depColName = dependent.getName();
				ColumnProxy depColumnProxy = (ColumnProxy) storDesign
						.getStorageObject(dependent.getObjectID());
				if (depColumnProxy != null) {
					depColName = depColumnProxy.getName();
				}
				final String fqDepColName = storDesign
						.getFormatedName(depColName);

				if (dcd == null) {
					// Append free check.
					check += " " + fqDepColName + " IS NULL ";
				} else if (dcd.isDependAsMandatory()) {
					// Append mandatory check
					check += " " + fqDepColName
							+ " IS NOT NULL ";

				}

				// Append check constraint.
				final String tableName = storDesign
						.getFormatedName(table.getLongNameDDL());
				appendNewLine(buffer, newLine, 0);
				appendNewLine(buffer, newLine, 0);
				appendStringWithSpace(ddlPart, "ALTER");
				appendStringWithSpace(ddlPart, "TABLE");
				appendStringWithSpace(ddlPart, tableName);

				appendNewLine(ddlPart, newLine, 1);
				appendStringWithSpace(ddlPart, "ADD");
				if (!consName.equals("")
						&& !consName.toUpperCase().startsWith("SYS_")) {
					if (consName.length() <= maxIdentifierLength) {
						consName = storDesign.getFormatedName(consName);
						appendStringWithSpace(ddlPart, "CONSTRAINT");
						appendStringWithSpace(ddlPart, consName);
					}
				}

				appendNewLine(ddlPart, newLine, 1);
				appendStringWithSpace(ddlPart, "CHECK");
				appendStringWithSpace(ddlPart, '(');
				appendString(ddlPart, check);
				appendStringWithSpace(ddlPart, ')');

				successor.appendToBuffer(buffer, ddlPart, "Alter Table "
						+ tableName + " Add Check Constraint " + consName);

				appendNewLine(ddlPart, newLine, 0);
				ddlPart.append(appendReplacementKey);
				appendNewLine(ddlPart, newLine, 0);
				successor.appendToBuffer(buffer, ddlPart, "");
				DDLFileMaker.incrementAlterTable();
			}
		}
	}

	/**
	 * For non-BST views, builds an explicit column list from the header aliases: ID and NAME give
	 * "( ID, NAME )". A BST view, or any view with an empty alias, gets "" so no list is written,
	 * and a non-BST view with no elements gets "( )".
	 */
	protected String getColumnList(TableView tableView) {
		String newcolumns = "";
		if (!tableView.isBST()) {
			ContainedObject[] columns = tableView.getElements();
			String newColumnsList = String.valueOf('(');
			for (int i = 0; i < columns.length; i++) {
				AbstractViewElement col = (AbstractViewElement) columns[i];
				if ("".equalsIgnoreCase(col.getHeaderAlias())) {// if there are
																// empty columns
																// skip this
																// statement
					return newcolumns;
				}
				if (i == 0) {
					newColumnsList += (' ' + col.getHeaderAlias());
				} else {
					newColumnsList += (", " + col.getHeaderAlias());
				}
			}
			newcolumns = newColumnsList + (' ' + String.valueOf(')'));
		}
		return newcolumns;
	}

}

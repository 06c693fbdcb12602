/*
 * Parses SQL text with the SqlEarley parser and collects the table and function references found
 * in the parse tree. getTablesAndFunctions walks every descendant of the root and matches the
 * fields of each node's text against grammar symbol names. It then reads that node's tokens with
 * parseContentForTable or parseContentForFunction, which fill a PDescriptor. A descriptor is kept
 * only if marked valid, and only the first one per upper-cased schema.pack.name key is kept, with
 * tables and functions de-duplicated separately. main prints similar findings for a file, without
 * filtering.
 */
package oracle.dbtools.crest.exports.ddl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Matrix;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.plsql.SqlEarley;
import oracle.dbtools.util.Service;

public class SQLAnalyzer {


	public static final String TYPE_TABLE = "table";
	public static final String TYPE_FUNCTION = "function";
	public static final String TYPE_PACKAGE = "package";
	
	private static final String t_ref = "table_reference";
	private static final String u_funct = "user_defined_function";
	private static final String dml_table = "aliased_dml_table_expression_clause";
	private static final String function_call = "function_call";
	
	/**
	 * Compares each field after trimming surrounding whitespace, so a symbol name must match a
	 * whole field exactly.
	 */
	private static boolean hasString(String[] src, String s) {
		for (int i = 0; i<src.length; i++) {
			if (s.equals(src[i].trim())) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Joins the content of tokens from n.from up to but not including n.to, with no separators; on
	 * an index error it logs and returns whatever was gathered so far.
	 */
	private static String getContent(ParseNode n, List<LexerToken> src) {
		StringBuilder sb = new StringBuilder();
		try {
	        for (int i=n.from;i<n.to;i++){
	  		    sb.append(src.get(i).content);
			}
		} catch (IndexOutOfBoundsException ex) {
			System.err.println("src out of sync with parse tree?");
			ex.printStackTrace();
		}
        return  sb.toString();
	}
	
	/**
	 * Reads at most three tokens. For "hr" "." "emp", step 0 sets name hr and valid, step 1 moves
	 * hr to schema, and step 2 sets name emp. For "emp" "e", the second token is not ".", so only
	 * name emp is kept. A first token starting with "(" returns with valid still false. If the
	 * node ends right after ".", valid stays true while name is null.
	 */
	private static void parseContentForTable( ParseNode n, List<LexerToken> src, PDescriptor iel) {

		try {
			String symbol = null;
			int i;
			int step = 0;
			for (i = n.from; i < n.to; i++) {
				symbol = src.get(i).content;				
				if (step == 0) {
					if (symbol.startsWith("(")) {
						//not handled
						return;
					} else {
						iel.name =  Token.getValBetweenDoubleQuotes(symbol);
						iel.valid = true;
					}
				} else if (step == 1) {
					if (!".".equals(symbol)) {
						return;
					} else {
						iel.schema = iel.name;
						iel.name = null;
					}
				} else if (step == 2) {
					iel.name =  Token.getValBetweenDoubleQuotes(symbol);
					return;
				}
				step++;
			}
		} catch (IndexOutOfBoundsException ex) {
			System.err.println("src out of sync with parse tree?");
			ex.printStackTrace();
		}

	}

	/**
	 * Names are collected until the "(" token, where valid is set if a name came before it. A
	 * three-part name is valid as soon as its last part is read. For tokens "hr" "." "f" "(",
	 * schema is "hr", name is "f", and pack stays null.
	 */
	private static void parseContentForFunction( ParseNode n, List<LexerToken> src, PDescriptor iel) {
		int step = 0;
		int i;
		String symbol;
		try {
			for (i = n.from; i < n.to; i++) {
				symbol = src.get(i).content;			
				if (symbol.startsWith("(")) {
					iel.valid = step > 0;
					return;
				} else if (step == 0) {
					iel.name =  Token.getValBetweenDoubleQuotes(symbol);
				} else if (".".equals(symbol)) {
					if (step == 1) {
						iel.schema = iel.name;
						iel.name = null;
					} else if (step == 3) {
						iel.pack = iel.name;
						iel.name = null;
					}
				} else if (step == 2 || step == 4) {
					iel.name =  Token.getValBetweenDoubleQuotes(symbol);
					if (step == 4) {
						iel.valid = true;
						return;
					}
				}
				step++;
			}
		} catch (IndexOutOfBoundsException ex) {
			System.err.println("src out of sync with parse tree?");
			ex.printStackTrace();
		}
	}
	
	public static List<PDescriptor> getTablesAndFunctions(String src) {
		Map<String, PDescriptor> tables = new HashMap<String, PDescriptor>();
		Map<String, PDescriptor> functions = new HashMap<String, PDescriptor>();
		List<PDescriptor> ret = new ArrayList<PDescriptor>();

		SqlEarley m = SqlEarley.getInstance();
		List<LexerToken> tokens = LexerToken.parse(src);
		Matrix matrix = new Matrix(m);
		m.parse(tokens, matrix);
		ParseNode root = m.forest(tokens, matrix);
		// When no parse tree is produced, the result is an empty list.
		if (root != null) {
			for (ParseNode parseNode : root.descendants()) {
				
				String sn = parseNode.toString();
				String[] flds = sn.split("  ");
				// Table symbols are tested first, so a node matching both a table and a function
				// symbol is handled only as a table.
				if (hasString(flds, t_ref)  || hasString(flds, dml_table)) {
					PDescriptor iel = new PDescriptor();
					iel.type = TYPE_TABLE;					
					parseContentForTable(parseNode, tokens, iel);
					if (iel.valid) {
						String key = iel.toString();
						// The key is the upper-cased toString, so null parts show as NULL: schema
						// hr with name emp gives "HR.NULL.EMP". Names differing only in case share
						// a key, and only the first one found is returned.
						if (tables.get(key)==null) {
							ret.add(iel);
							tables.put(key, iel);
						}						
					}
				} else if (hasString(flds, u_funct) || hasString(flds, function_call)) {
					PDescriptor iel = new PDescriptor();
					iel.type = TYPE_FUNCTION;
					parseContentForFunction(parseNode, tokens, iel);
					if (iel.valid) {
						String key = iel.toString();
						if (functions.get(key)==null) {
							ret.add(iel);
							functions.put(key, iel);
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Debug entry point that prints every table and function node of a fixed file, with no
	 * de-duplication and no validity filter; function nodes are printed only when "(" appears
	 * after the first character of their text.
	 */
	public static void main(String[] args) throws Exception {
		String src = Service.readFile("D:/testaa.sql");
		SqlEarley m = SqlEarley.getInstance();
		List<LexerToken> tokens = LexerToken.parse(src);
		Matrix matrix = new Matrix(m);
		m.parse(tokens, matrix);
		ParseNode root = m.forest(tokens, matrix);
		for (ParseNode parseNode : root.descendants()) {
			
			String sn = parseNode.toString();
			String[] flds = sn.split("  ");
			if (hasString(flds, t_ref)  || hasString(flds, dml_table)) {
				String txt = getContent(parseNode, tokens);
				PDescriptor iel = new PDescriptor();
				iel.element = txt;
				parseContentForTable(parseNode, tokens, iel);				
				System.out.println("table "+txt);
				System.out.println("table "+iel.schema+"."+iel.name+"  - valid "+iel.valid);
				
			} else if (hasString(flds, u_funct) || hasString(flds, function_call)) {
				String txt = parseNode.content(tokens);
				if (txt.indexOf("(")>0) {
					PDescriptor iel = new PDescriptor();
					iel.element = txt;					
					iel.type = TYPE_FUNCTION;
					parseContentForFunction(parseNode, tokens, iel);
					System.out.println("function "+txt);
					System.out.println("function "+iel.schema+"."+iel.pack+"."+iel.name);
				}				
			}
		}

	}
	
	/**
	 * One found reference; valid is package-private and set only by the parse methods here, and
	 * toString doubles as the de-duplication key.
	 */
	public static class PDescriptor {
		public String element;
		public String type;
		public String schema;
		public String name;
		public String pack;
		boolean valid = false;
		
		@Override
		public String toString() {
			StringBuffer buff = new StringBuffer();
			return buff.append(schema).append(".").append(pack)
					.append(".").append(name).toString().toUpperCase();
		}
		
	}
}

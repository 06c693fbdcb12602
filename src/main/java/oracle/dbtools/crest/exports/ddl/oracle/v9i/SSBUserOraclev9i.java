/*
 * Generates Oracle 9i CREATE USER DDL and the GRANT statements that follow it, for users marked
 * for generation. doAppend first stores the user's storage design in a field, because the private
 * clause helpers read it, so they must run only after that assignment. The clauses are written in
 * a fixed order: authentication, then default and temporary tablespaces, quotas, profile, password
 * expiry and account lock. Each optional clause starts on a new line in a scratch buffer. The
 * statement is then flushed to the caller's buffer, and role and privilege grants are appended
 * after it.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.QuotaItemOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UserOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBUserOraclev9i extends AbstractSSBOracle{
	
	/**
	 * Shared with the helper methods; reassigned on every doAppend call, so it always reflects the
	 * user currently being generated.
	 */
	private StorageDesign storageDesign;
	
	@Override
	protected void doAppend(StringBuffer buffer, Object obj, boolean printErrorToCreationFile) {
		StringBuffer ddlTmp = new StringBuffer(); 
		String constraint = "";
		UserOraclev9i userOracleV9I  = (UserOraclev9i) obj;
		storageDesign = userOracleV9I.getStorageDesign();
		
		//appending comments on the schema object
		appendComment(buffer, userOracleV9I);
		
		appendStringWithSpace(ddlTmp, "CREATE");
		appendStringWithSpace(ddlTmp, "USER");
		
		String name = storageDesign.getFormatedName(userOracleV9I.getName());
		appendStringWithSpace(ddlTmp, name);	
		
		// Prefix "CREATE USER <name> " taken before any clause is added; passed with every flush
		// of this statement.
		constraint = ddlTmp.toString();
		
		appendAuthenticationType(ddlTmp, userOracleV9I,printErrorToCreationFile);

		appendDefaultTableSpace(ddlTmp, userOracleV9I, printErrorToCreationFile);
		appendTempTableSpace (ddlTmp, userOracleV9I, printErrorToCreationFile);
		appendQuotaItems(ddlTmp, userOracleV9I,printErrorToCreationFile);
		appendProfile(ddlTmp, userOracleV9I,printErrorToCreationFile);
		appendPasswordExpire(ddlTmp, userOracleV9I,printErrorToCreationFile);
		appendAccountLock(ddlTmp, userOracleV9I,printErrorToCreationFile);
		// Flushed as the body first, then a separate flush carrying newline, line finisher and
		// newline, mirroring the grant statements below.
		appendToBuffer(buffer, ddlTmp,constraint);
		
		appendNewLine(ddlTmp, printErrorToCreationFile, 0);
		appendLineFinisher(ddlTmp, printErrorToCreationFile);
		appendNewLine(ddlTmp, printErrorToCreationFile, 0);
		appendToBuffer(buffer, ddlTmp,constraint);
		//create user is used to keep track of number of create user generated 
		DDLFileMaker.incrementCreateUser();
		
		//assigning the roles and privileges to the users
		appendRolesAndPrivileges(buffer, userOracleV9I, printErrorToCreationFile);

	}

	@Override
	public boolean canHandle(Object object) {
		return object instanceof UserOraclev9i && ((UserOraclev9i)object).isMarkedGenerate();
	}
	
	/**
	 * Always writes IDENTIFIED; an auth type of BY_PASSWORD (any case) adds BY and the value from
	 * decodeIdentifier, EXTERNALLY adds EXTERNALLY, and every other type falls to GLOBALLY AS with
	 * that same value. For example "externally" yields IDENTIFIED EXTERNALLY.
	 */
	private void appendAuthenticationType(StringBuffer ddlTmp,UserOraclev9i userOracle,boolean printErrorToCreationFile){
		String authenticationType = userOracle.getAuthType();
		appendNewLine(ddlTmp, printErrorToCreationFile, 1);
		appendStringWithSpace(ddlTmp, "IDENTIFIED");
		if(authenticationType.equalsIgnoreCase("BY_PASSWORD")){
				appendStringWithSpace(ddlTmp, "BY");
				appendStringWithSpace(ddlTmp, userOracle.decodeIdentifier());
		}	else if(authenticationType.equalsIgnoreCase("EXTERNALLY")){
					appendStringWithSpace(ddlTmp, "EXTERNALLY");
		}	 else{
						appendStringWithSpace(ddlTmp, "GLOBALLY AS");
						appendStringWithSpace(ddlTmp, userOracle.decodeIdentifier());
					}
	  }
	 
	  /**
	   * Written only when the user has a default tablespace and the application settings ask for
	   * tablespaces in DDL; the name is formatted through the user's storage design.
	   */
	  private void appendDefaultTableSpace(StringBuffer ddlTmp, UserOraclev9i userOracle, boolean printErrorToCreationFile){
		if (userOracle.getDefTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
			String defaultTableSpaceName = userOracle.getStorageDesign().getFormatedName(userOracle.getDefTableSpace().getName());
			appendNewLine(ddlTmp, printErrorToCreationFile, 1);
			appendStringWithSpace(ddlTmp, "DEFAULT");
			appendStringWithSpace(ddlTmp, "TABLESPACE");
			appendStringWithSpace(ddlTmp, defaultTableSpaceName);
		}
	  }  
	  
	  /**
	   * Same guard as the default tablespace: needs a temporary tablespace and the
	   * include-tablespace setting; the name is formatted through the shared storageDesign field.
	   */
	  private void appendTempTableSpace(StringBuffer ddlTmp,UserOraclev9i userOracle,boolean printErrorToCreationFile){
		 if(userOracle.getTempTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()){
				appendNewLine(ddlTmp, printErrorToCreationFile, 2);
				appendStringWithSpace(ddlTmp, "TEMPORARY");
				appendStringWithSpace(ddlTmp, "TABLESPACE");
				String tempTableSpaceName = storageDesign.getFormatedName(userOracle.getTempTableSpace().getName());
				appendStringWithSpace(ddlTmp, tempTableSpaceName);
		 }		 
	  }
	  
	  /**
	   * Quotas are stored on the whole storage design, not on the user, so every quota item is
	   * scanned and kept only when it has both a user and a tablespace and its user's toString
	   * matches this user's toString, ignoring case. Each match adds one QUOTA clause on its own
	   * line, so a user can get several.
	   */
	  private void appendQuotaItems(StringBuffer ddlTmp,UserOraclev9i userOracle,boolean printErrorToCreationFile){

	    	StorageDesignOracle storageDesignoracle = (StorageDesignOracle) userOracle.getStorageDesign();
	    	java.util.List<QuotaItemOracle> quotaItemList = (java.util.List<QuotaItemOracle>)storageDesignoracle.getQuotaItemSet().getElementsList();
	    	String quotaItemsUserName = ""; 
			for (QuotaItemOracle quotaItem : quotaItemList) {
				if ((quotaItem.getUser() != null)
						&& (quotaItem.getTableSpace() != null)) {
					quotaItemsUserName = quotaItem.getUser().toString();

					if (quotaItemsUserName.equalsIgnoreCase(userOracle.toString())) {
						appendNewLine(ddlTmp, printErrorToCreationFile, 1);
						appendStringWithSpace(ddlTmp, "QUOTA");
						appendStringWithSpace(ddlTmp, quotaItem.getSize());
						// Sizes other than UNLIMITED get a K unit: size "1024" on tablespace USERS
						// gives QUOTA 1024 K ON USERS, while UNLIMITED gives QUOTA UNLIMITED ON
						// USERS.
						if(!quotaItem.getSize().equalsIgnoreCase("UNLIMITED")){
							appendStringWithSpace(ddlTmp, "K");
						}					
						appendStringWithSpace(ddlTmp, "ON");
						String nameString = storageDesign
								.getFormatedName(quotaItem.getTableSpace().getName());
						appendStringWithSpace(ddlTmp, nameString);
					}
				}

			}
	   }
	  
	  /**
	   * Skipped when the profile is an empty string; otherwise the profile is written as stored,
	   * without going through getFormatedName.
	   */
	  private void appendProfile(StringBuffer ddlTmp, UserOraclev9i userOracle,boolean printErrorToCreationFile){
		 String profile = userOracle.getProfile();
		  if(!"".equalsIgnoreCase(profile)){
			appendNewLine(ddlTmp, printErrorToCreationFile, 1);
			  appendStringWithSpace(ddlTmp, "PROFILE");
			  appendStringWithSpace(ddlTmp, profile);
		  }
	  }
	  
	  /**
	   * Adds PASSWORD EXPIRE only when the flag is YES in any case; otherwise nothing is written.
	   */
	  private void appendPasswordExpire(StringBuffer ddlTmp, UserOraclev9i userOracle,boolean printErrorToCreationFile){
		  String passwordExpire = userOracle.getPasswordExpire();
		  if(passwordExpire.equalsIgnoreCase("YES")){
			appendNewLine(ddlTmp, printErrorToCreationFile, 1); 
			appendStringWithSpace(ddlTmp, "PASSWORD EXPIRE");  
		  }
	  }
	  
	  /**
	   * Unlike the other clauses, this one always writes a line: YES in any case gives ACCOUNT
	   * LOCK, and any other value gives ACCOUNT UNLOCK.
	   */
	  private void appendAccountLock(StringBuffer ddlTmp, UserOraclev9i userOracle,boolean printErrorToCreationFile){
		  String accountLock = userOracle.getAccountLock();
		  appendNewLine(ddlTmp, printErrorToCreationFile, 1);
		  if(accountLock.equalsIgnoreCase("YES")){
			  appendStringWithSpace(ddlTmp, "ACCOUNT LOCK");
		  }
		  else{
			  appendStringWithSpace(ddlTmp, "ACCOUNT UNLOCK");
		  }
	  }
	  
	  /**
	   * Emits up to four separate GRANT statements: plain roles, roles WITH ADMIN OPTION, plain
	   * privileges and privileges WITH ADMIN OPTION. Each is skipped when its string is empty. The
	   * role and privilege strings are written as returned by the user, while the grantee name is
	   * formatted. An empty prefix is passed with each flush.
	   */
	  private void appendRolesAndPrivileges(StringBuffer ddlBuffer, UserOraclev9i userOracle, boolean printErrorToCreationFile){
		  StringBuffer ddlTmp = new StringBuffer(); 
		  String constraint = "";
		  String rolesNames = userOracle.getRolesNames();
		  String rolesWithAdminOptionNames = userOracle.getRolesWithAdminOptionNames();
		  String privileges = userOracle.getPrivileges();
		  String privilegesWithAdminOption = userOracle.getPrivilegesWithAdminOption();
		  
		  if(!"".equalsIgnoreCase(rolesNames)){
			  appendStringWithSpace(ddlTmp, "GRANT");
			  appendStringWithSpace(ddlTmp, rolesNames);
			  appendStringWithSpace(ddlTmp, "TO");
			  String nameString = storageDesign.getFormatedName(userOracle.getName());
			  appendStringWithSpace(ddlTmp, nameString);
			  appendToBuffer(ddlBuffer, ddlTmp,constraint);
			  
			  appendNewLine(ddlTmp, printErrorToCreationFile, 0);
			  appendLineFinisher(ddlTmp, printErrorToCreationFile);
			  appendNewLine(ddlTmp, printErrorToCreationFile, 0);
			  appendToBuffer(ddlBuffer, ddlTmp,constraint);
		  }
		  if(!"".equalsIgnoreCase(rolesWithAdminOptionNames)){
			  appendStringWithSpace(ddlTmp, "GRANT");
			  appendStringWithSpace(ddlTmp, rolesWithAdminOptionNames);
			  appendStringWithSpace(ddlTmp, "TO");
			  String nameString = storageDesign.getFormatedName(userOracle.getName());
			  appendStringWithSpace(ddlTmp, nameString);
			  // Appended directly to the buffer after the grantee name rather than through
			  // appendStringWithSpace.
			  ddlTmp.append(" WITH ADMIN OPTION");
			  appendToBuffer(ddlBuffer, ddlTmp,constraint);
			  
			  appendNewLine(ddlTmp, printErrorToCreationFile, 0);
			  appendLineFinisher(ddlTmp, printErrorToCreationFile);
			  appendNewLine(ddlTmp, printErrorToCreationFile, 0);
			  appendToBuffer(ddlBuffer, ddlTmp,constraint);
		  }
		  if(!"".equalsIgnoreCase(privileges)){
			  appendStringWithSpace(ddlTmp, "GRANT");
			  appendStringWithSpace(ddlTmp, privileges);
			  appendStringWithSpace(ddlTmp, "TO");
			  String nameString = storageDesign.getFormatedName(userOracle.getName());
			  appendStringWithSpace(ddlTmp, nameString);
			  appendToBuffer(ddlBuffer, ddlTmp,constraint);
			  
			  appendNewLine(ddlTmp, printErrorToCreationFile, 0);
			  appendLineFinisher(ddlTmp, printErrorToCreationFile);
			  appendNewLine(ddlTmp, printErrorToCreationFile, 0);
			  appendToBuffer(ddlBuffer, ddlTmp,constraint);
		  }
		  if(!"".equalsIgnoreCase(privilegesWithAdminOption)){
			  appendStringWithSpace(ddlTmp, "GRANT");
			  appendStringWithSpace(ddlTmp, privilegesWithAdminOption);
			  appendStringWithSpace(ddlTmp, "TO");
			  String nameString = storageDesign.getFormatedName(userOracle.getName());
			  appendStringWithSpace(ddlTmp, nameString);
			  ddlTmp.append(" WITH ADMIN OPTION");
			  appendToBuffer(ddlBuffer, ddlTmp,constraint);
			  
			  appendNewLine(ddlTmp, printErrorToCreationFile, 0);
			  appendLineFinisher(ddlTmp, printErrorToCreationFile);
			  appendNewLine(ddlTmp, printErrorToCreationFile, 0);
			  appendToBuffer(ddlBuffer, ddlTmp,constraint);
		  }
	  }
}

// Stand-in for the document server's Java API: a session with the server (only what the pool's wrapper
// forwards; no server is reachable here, see NotesFactory).
package lotus.domino;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public interface Session extends Base {

    void recycle() throws NotesException;

    void recycle(Vector c) throws NotesException;

    DateRange createDateRange() throws NotesException;

    DateRange createDateRange(DateTime startDateTime, DateTime endDateTime) throws NotesException;

    DateRange createDateRange(Date startDate, Date endDate) throws NotesException;

    DateTime createDateTime(Date date) throws NotesException;

    DateTime createDateTime(Calendar date) throws NotesException;

    DateTime createDateTime(String date) throws NotesException;

    Log createLog(String programName) throws NotesException;

    Name createName(String name) throws NotesException;

    Name createName(String name, String abbreviated) throws NotesException;

    Newsletter createNewsletter(DocumentCollection collection) throws NotesException;

    Registration createRegistration() throws NotesException;

    RichTextStyle createRichTextStyle() throws NotesException;

    RichTextParagraphStyle createRichTextParagraphStyle() throws NotesException;

    Stream createStream() throws NotesException;

    Vector evaluate(String formula) throws NotesException;

    Vector evaluate(String formula, Document document) throws NotesException;

    Vector freeTimeSearch(DateRange window, int duration, Object names, boolean firstFit) throws NotesException;

    Vector getAddressBooks() throws NotesException;

    AgentContext getAgentContext() throws NotesException;

    String getCommonUserName() throws NotesException;

    Database getCurrentDatabase() throws NotesException;

    boolean isConvertMime() throws NotesException;

    void setConvertMime(boolean convert) throws NotesException;

    boolean isConvertMIME() throws NotesException;

    void setConvertMIME(boolean convert) throws NotesException;

    Database getDatabase(String hostName, String dbFilePath) throws NotesException;

    Database getDatabase(String hostName, String dbFilePath, boolean createOnFail) throws NotesException;

    DbDirectory getDbDirectory(String hostName) throws NotesException;

    String getEnvironmentString(String name) throws NotesException;

    String getEnvironmentString(String name, boolean system) throws NotesException;

    Object getEnvironmentValue(String name) throws NotesException;

    Object getEnvironmentValue(String name, boolean system) throws NotesException;

    void setEnvironmentVar(String name, Object value) throws NotesException;

    void setEnvironmentVar(String name, Object value, boolean system) throws NotesException;

    International getInternational() throws NotesException;

    String getNotesVersion() throws NotesException;

    String getPlatform() throws NotesException;

    String getServerName() throws NotesException;

    Database getURLDatabase() throws NotesException;

    String getUserName() throws NotesException;

    String getEffectiveUserName() throws NotesException;

    Name getUserNameObject() throws NotesException;

    boolean isOnServer() throws NotesException;

    Base resolve(String urltoopen) throws NotesException;

    Vector getUserNameList() throws NotesException;

    String getURL() throws NotesException;

    String getSessionToken() throws NotesException;

    String getSessionToken(String naoTemporaria) throws NotesException;

    Object getCredentials() throws NotesException;

    String getOrgDirectoryPath() throws NotesException;

    boolean isValid();

    Vector getUserGroupNameList() throws NotesException;

    DxlExporter createDxlExporter() throws NotesException;

    DxlImporter createDxlImporter() throws NotesException;

    ColorObject createColorObject() throws NotesException;

    AdministrationProcess createAdministrationProcess(String servername) throws NotesException;

    String getHttpURL() throws NotesException;

    String sendConsoleCommand(String server, String command) throws NotesException;

    Document getUserPolicySettings(String servername, String orgUnit, int settingsOptions) throws NotesException;

    Directory getDirectory() throws NotesException;

    Directory getDirectory(String servername) throws NotesException;

    PropertyBroker getPropertyBroker() throws NotesException;

    boolean isTrustedSession() throws NotesException;

    Document getUserPolicySettings(String servername, String orgUnit, int settingsOptions, String options) throws NotesException;

    String hashPassword(String password) throws NotesException;

    boolean verifyPassword(String password, String hashPassword) throws NotesException;

    boolean isRestricted() throws NotesException;

    boolean resetUserPassword(String servername, String userpath, String newPassword, int flags) throws NotesException;

    boolean resetUserPassword(String servername, String userpath, String newPasswordDigest) throws NotesException;

    boolean isTrackMillisecInJavaDates() throws NotesException;

    void setTrackMillisecInJavaDates(boolean track) throws NotesException;

    void setAllowLoopBack(boolean allow) throws NotesException;

    NotesCalendar getCalendar(Database mailfile) throws NotesException;

    Vector freeResourceSearch(DateTime arg0, DateTime arg1, String arg2, int arg3, int arg4) throws NotesException;

    Vector freeResourceSearch(DateTime arg0, DateTime arg1, String arg2, int arg3, int arg4, String arg5, int arg6, String arg7, String arg8, int arg9) throws NotesException;

    boolean changePassword(String arg0, String arg1, String arg2) throws NotesException;

    IDVault getIDVault() throws NotesException;

    IDVault getIDVault(String arg0) throws NotesException;
}

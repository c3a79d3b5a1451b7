// Stand-in for the corporate LDAP directory: the in-memory LDAP server of the UnboundID SDK on loopback, with test entries.
package com.example.directory;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.LDAPException;

import java.net.InetAddress;

/**
 * Serves "o=corp.example" on 127.0.0.1: people below "ou=people", groups below "ou=groups" and
 * work locations below "ou=locations". Without arguments it listens on the port the bundle's
 * ldap.properties names (10389); "0" picks a free port. Further arguments are LDIF files to
 * load instead of the built-in test entries.
 */
public class DirectoryServer {

	public static final int DEFAULT_PORT = 10389;

	public static final String BASE = "o=corp.example";

	private static final String PEOPLE = "ou=people," + BASE;

	private static final String GROUPS = "ou=groups," + BASE;

	/**
	 * name, serial, manager's serial, job, tieline, mail; all in country 897. The mail address is
	 * the id the client's directory lookups give a person: the community's people
	 * (stubs/communityserver/users.properties) have their community ids, and no other address
	 * starts with one of those ids, so that a lookup of the id finds the person alone.
	 */
	private static final String[][] PEOPLE_ENTRIES = {
			{ "Ann Boss", "000001", "000001", "Director", "911-0001", "aboss@corp.example" },
			{ "Bob Lead", "000002", "000001", "Development Manager", "911-0002", "blead@corp.example" },
			{ "Carol Dev", "000003", "000002", "Software Engineer", "911-0003", "cdev@corp.example" },
			{ "Dan Dev", "000004", "000002", "Software Engineer", "911-0004", "ddev@corp.example" },
			{ "Eve Ops", "000005", "000001", "Operations", "911-0005", "eops@corp.example" },
			{ "Alice Smith", "000006", "000005", "Support Engineer", "911-0006", "alice" },
			{ "Bob Jones", "000007", "000005", "Support Engineer", "911-0007", "bob" },
			{ "Carol White", "000008", "000005", "Support Engineer", "911-0008", "carol" } };

	private final InMemoryDirectoryServer server;

	public DirectoryServer(int port, String[] ldifFiles) throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE);
		// A null schema makes the UnboundID in-memory server check no entry against any schema, so
		// the object classes and attributes added below need no definitions, whereas a directory
		// enforcing its schema would reject undefined ones.
		config.setSchema(null); // the directory's own object classes and attributes
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("loopback",
				InetAddress.getLoopbackAddress(), port, null));
		server = new InMemoryDirectoryServer(config);
		// Without LDIF files the directory serves only the fixed entries below: eight people and
		// two groups.
		if (ldifFiles.length == 0)
			addTestEntries();
		for (int i = 0; i < ldifFiles.length; i++)
			server.importFromLDIF(i == 0, ldifFiles[i]);
	}

	private void addTestEntries() throws Exception {
		server.add("dn: " + BASE, "objectClass: organization", "o: corp.example");
		server.add("dn: " + PEOPLE, "objectClass: organizationalUnit", "ou: people");
		server.add("dn: " + GROUPS, "objectClass: organizationalUnit", "ou: groups");
		server.add("dn: ou=locations," + BASE, "objectClass: organizationalUnit", "ou: locations");
		String location = "cn=RTP,ou=locations," + BASE;
		server.add("dn: " + location, "objectClass: ibmLocation", "cn: RTP", "address1: 4205 Main Street",
				"l: DURHAM", "st: NC", "postalcode: 27709", "c: US");
		for (int i = 0; i < PEOPLE_ENTRIES.length; i++) {
			String[] p = PEOPLE_ENTRIES[i];
			String given = p[0].substring(0, p[0].indexOf(' '));
			String sn = p[0].substring(p[0].indexOf(' ') + 1);
			boolean manager = false;
			for (String[] q : PEOPLE_ENTRIES)
				manager |= q[2].equals(p[1]);
			server.add("dn: uid=" + p[1] + "897," + PEOPLE, "objectClass: ibmPerson", "uid: " + p[1] + "897",
					"cn: " + sn + ", " + given, "callupname: " + sn + ", " + given, "givenname: " + given,
					"sn: " + sn, "mail: " + p[5], "notesemail: CN=" + p[0] + "/OU=Dev/O=Corp@Corp",
					"ibmserialnumber: " + p[1], "employeecountrycode: 897", "managerserialnumber: " + p[2],
					"managercountrycode: 897", "manager: uid=" + p[2] + "897," + PEOPLE,
					"ismanager: " + (manager ? "Y" : "N"), "jobresponsibilities: " + p[3], "tieline: " + p[4],
					"telephonenumber: +1-919-55" + p[4].substring(4), "employeetype: P", "co: USA",
					"worklocation: " + location);
		}
		server.add("dn: cn=dev-team," + GROUPS, "objectClass: groupOfUniqueNames", "cn: dev-team",
				"description: Developers", "viewaccess: everyone", "owner: uid=000002897," + PEOPLE,
				"uniquemember: uid=000003897," + PEOPLE, "uniquemember: uid=000004897," + PEOPLE);
		server.add("dn: cn=dev-all," + GROUPS, "objectClass: groupOfUniqueNames", "cn: dev-all",
				"description: Development with its teams", "viewaccess: everyone",
				"owner: uid=000002897," + PEOPLE, "uniquemember: uid=000002897," + PEOPLE,
				"uniquemember: cn=dev-team," + GROUPS);
	}

	public void start() throws LDAPException {
		server.startListening();
	}

	public int getPort() {
		return server.getListenPort();
	}

	public void stop() {
		server.shutDown(true);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		String[] ldif = new String[Math.max(0, args.length - 1)];
		System.arraycopy(args, Math.min(1, args.length), ldif, 0, ldif.length);
		DirectoryServer server = new DirectoryServer(port, ldif);
		server.start();
		System.out.println("Directory on ldap://127.0.0.1:" + server.getPort() + "/" + BASE);
	}
}

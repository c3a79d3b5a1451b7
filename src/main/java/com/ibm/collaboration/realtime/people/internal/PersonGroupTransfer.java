/*
 * Turns a dragged or copied Object[] of Person into bytes and back, so people can move between the
 * client's windows. javaToNative writes one line per Person, with the contact id and community id
 * separated by a tab, and encodes the text as UTF-8. nativeToJava splits that text again and looks
 * each pair up through PeopleUtil. The singleton from getInstance is the only instance, and it
 * carries the one registered type.
 */
package com.ibm.collaboration.realtime.people.internal;

import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Drag and drop of people between the client's windows: the data is an Object[] of Person,
 * carried as their contact and community ids, one person a line.
 */
public class PersonGroupTransfer extends ByteArrayTransfer {
	private static final String TYPE_NAME = "com.ibm.collaboration.realtime.people.PersonGroup"; //$NON-NLS-1$
	/**
	 * Registered once, when the class loads; getTypeIds and getTypeNames report this id and
	 * TYPE_NAME as the only supported pair.
	 */
	private static final int TYPE_ID = registerType(TYPE_NAME);
	private static final PersonGroupTransfer INSTANCE = new PersonGroupTransfer();

	private PersonGroupTransfer() {
	}

	public static PersonGroupTransfer getInstance() {
		return INSTANCE;
	}

	protected int[] getTypeIds() {
		return new int[] { TYPE_ID };
	}

	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	protected void javaToNative(Object object, TransferData transferData) {
		// Anything that is not an Object[], or a target type this transfer does not support, is
		// dropped and nothing is written.
		if (!(object instanceof Object[]) || !isSupportedType(transferData)) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (Object o : (Object[]) object) {
			if (o instanceof Person) {
				// Non-Person elements are skipped; two persons a1/c1 and b2/c2 become
				// "a1\tc1\nb2\tc2\n".
				sb.append(((Person) o).getContactId()).append('\t').append(((Person) o).getCommunityId()).append('\n');
			}
		}
		super.javaToNative(sb.toString().getBytes(StandardCharsets.UTF_8), transferData);
	}

	protected Object nativeToJava(TransferData transferData) {
		byte[] bytes = (byte[]) super.nativeToJava(transferData);
		if (bytes == null) {
			return null;
		}
		List<Object> people = new ArrayList<Object>();
		// String.split drops trailing empty strings, so the final newline adds no empty entry;
		// empty bytes give the single line "", which is skipped below.
		for (String line : new String(bytes, StandardCharsets.UTF_8).split("\n")) { //$NON-NLS-1$
			int tab = line.indexOf('\t');
			// Requiring tab > 0 drops lines with no tab and lines whose contact id is empty.
			if (tab > 0) {
				Person p = PeopleUtil.getPerson(line.substring(0, tab), line.substring(tab + 1));
				if (p != null) {
					people.add(p);
				}
			}
		}
		// Returns an Object[], the same shape javaToNative accepts; people that PeopleUtil cannot
		// look up are left out, so it may be shorter than what was dragged.
		return people.toArray();
	}
}

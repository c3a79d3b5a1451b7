/*
 * Carries a set of named attributes for drag and drop and converts arrays of them to and from a
 * plain text byte format. ThingTransfer is a single shared instance reached through
 * getTransferInstance. Its javaToNative writes each object as a "Thing [" block of key=value lines
 * closed by "]". Its nativeToJava splits the bytes back on the header text and rebuilds one object
 * per block. Vector values become repeated keys on the way out, and repeated keys become a Vector
 * on the way back in.
 */
package com.ibm.collaboration.realtime.directory.bluepages.orgchart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * 
 *         This class is a generic RP Object for transferring data around via
 *         Drag & drop
 * 
 * 
 */
public class BPObject {
	/**
	 * Keys and values go in as given. After a round trip through ThingTransfer, each value comes
	 * back as a trimmed String, or as a Vector for a repeated key.
	 */
	public Hashtable attributes = null;

	public BPObject() {
		this.attributes = new Hashtable();
	}

	public BPObject(Hashtable attributes) {
		this.attributes = attributes;
	}

	public Hashtable getAttributes() {
		return this.attributes;
	}

	public Object getAttribute(String key) {

		return this.attributes.get(key);
	}

	public void setAttributes(Hashtable attributes) {
		this.attributes = attributes;
	}

	/**
	 * A null key or value is silently ignored rather than passed to the Hashtable, which rejects
	 * nulls.
	 */
	public void setAttribute(String key, Object value) {
		if (key != null && value != null)
			this.attributes.put(key, value);
	}

	public static Transfer getTransferInstance() {
		return ThingTransfer._instance;
	}

	static public class ThingTransfer extends ByteArrayTransfer {
		private static final String MYTYPENAME = "Thing";

		/**
		 * Registered once when the class loads; isSupportedType compares incoming data against
		 * this id.
		 */
		private static final int MYTYPEID = Transfer.registerType(MYTYPENAME);

		private static ThingTransfer _instance = new ThingTransfer();

		private ThingTransfer() {
		}

		public void javaToNative(Object object, TransferData transferData) {
			// Anything other than a BPObject array leaves transferData untouched. So does an
			// unsupported type or an IOException, which is swallowed.
			if (!(object instanceof BPObject[])) {
				return;
			}
			if (isSupportedType(transferData)) {
				BPObject[] bpObjs = (BPObject[]) object;
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					DataOutputStream outStream = new DataOutputStream(out);
					for (BPObject o : bpObjs) {
						// Each object is written as one "key=value" line per attribute, framed by a
						// "Thing [" header line and a closing "]" line.
						byte[] buffer = encodeAttributes(o.attributes).getBytes();
						String q = "Thing [\n";
						outStream.write(q.getBytes());
						outStream.write(buffer);
						q = "]\n";
						outStream.write(q.getBytes());
					}

					byte[] bytes = out.toByteArray();
					outStream.close();

					super.javaToNative(bytes, transferData);
					return;
				} catch (IOException e) {
				}
			}
		}

		/** One "key=value" line per value; a Vector value gives a line for each of its items. */
		static String encodeAttributes(Hashtable attributes) {
			StringBuffer sb = new StringBuffer();
			if (attributes != null) {
				for (Enumeration e = attributes.keys(); e.hasMoreElements();) {
					Object key = e.nextElement();
					Object value = attributes.get(key);
					if (value instanceof Vector) {
						for (Object item : (Vector) value)
							sb.append(key).append('=').append(item).append('\n');
					} else
						sb.append(key).append('=').append(value).append('\n');
				}
			}
			return sb.toString();
		}

		public Object nativeToJava(TransferData transferData) {
			if (isSupportedType(transferData)) {
				byte[] buffer = (byte[]) super.nativeToJava(transferData);
				if (buffer == null)
					return null;
				// Starts empty and grows by one per decoded block, so a buffer with no blocks
				// gives an empty array rather than null.
				BPObject[] bpObjs = new BPObject[] {};

				try {
					ByteArrayInputStream in = new ByteArrayInputStream(buffer);
					DataInputStream inStream = new DataInputStream(in);
					// A buffer of 20 bytes or fewer decodes to an empty array. The whole remainder
					// is read in one pass, so the loop normally runs once.
					while (inStream.available() > 20) {
						byte[] bytes = new byte[inStream.available()];
						inStream.read(bytes);
						// Splitting on the header text leaves an empty token before the first
						// block, which the length check below skips.
						JStringTokenizer st = new JStringTokenizer(new String(bytes), "Thing [\n");
						while (st.hasMoreTokens()) {
							String value = st.nextToken().trim();
							if (value.length() != 0) {
								BPObject bpObj = new BPObject();
								Hashtable attd = new Hashtable();
								StringTokenizer qq = new StringTokenizer(value, "\n");
								while (qq.hasMoreTokens()) {
									String val = qq.nextToken();
									// The key is the text before the first "=", so a value may
									// itself contain "=". The closing "]" line has no "=", so
									// indexOf gives -1, substring throws and the catch drops that
									// line. For example, the block "name=Ann\n]" yields only
									// name→"Ann".
									int indexeq = val.indexOf("=");
									try {
										String key = val.substring(0, indexeq).trim();
										val = val.substring(indexeq + 1, val.length()).trim();

										// A repeated key is merged: "mail=a" followed by "mail=b"
										// gives mail→Vector[a, b].
										if (attd.get(key) != null) {
											Object o = attd.get(key);
											Vector v = new Vector();
											v.add(o);
											v.add(val);
											attd.put(key, v);
										} else
											attd.put(key, val);
									} catch (Exception e) {
									}
								}
								bpObj.setAttributes(attd);
								BPObject[] bpObjsTmp = new BPObject[bpObjs.length + 1];
								System.arraycopy(bpObjs, 0, bpObjsTmp, 0, bpObjs.length);
								bpObjsTmp[bpObjs.length] = bpObj;
								bpObjs = bpObjsTmp;
							}
						}
					}
					inStream.close();

					return bpObjs;
				} catch (IOException e) {
					return null;
				}
			}
			return null;
		}

		protected String[] getTypeNames() {
			return new String[] { MYTYPENAME };
		}

		protected int[] getTypeIds() {
			return new int[] { MYTYPEID };
		}

		public boolean isSupportedType(TransferData transferData) {
			// Only the single registered id counts as supported.
			if (transferData.type == getTypeIds()[0]) {
				return true;
			}
			return false;
		}
	}
}

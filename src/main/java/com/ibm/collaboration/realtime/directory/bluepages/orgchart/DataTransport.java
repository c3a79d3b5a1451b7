/*
 * Holds the same kind of attribute set and "Thing" text transfer as BPObject, but typed to
 * DataTransport arrays. Encoding reuses BPObject.ThingTransfer.encodeAttributes, so both write
 * identical bytes for the same attributes. Decoding splits on the "Thing [" header and rebuilds
 * one DataTransport per block, turning repeated keys into Vectors. Its ThingTransfer registers the
 * same type name, "Thing", as BPObject's.
 */
package com.ibm.collaboration.realtime.directory.bluepages.orgchart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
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
public class DataTransport {
	/**
	 * Values decoded by nativeToJava are trimmed Strings, or a Vector for a repeated key.
	 */
	public Hashtable attributes = null;

	public DataTransport() {
		this.attributes = new Hashtable();
	}

	public DataTransport(Hashtable attributes) {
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

	public void setAttribute(String key, Object value) {
		// A null key or value is silently ignored, since the Hashtable rejects nulls.
		if (key != null && value != null)
			this.attributes.put(key, value);
	}

	public static Transfer getTransferInstance() {
		return ThingTransfer._instance;
	}

	static public class ThingTransfer extends ByteArrayTransfer {
		private static final String MYTYPENAME = "Thing";

		/**
		 * Registered once at class load and checked by isSupportedType.
		 */
		private static final int MYTYPEID = Transfer.registerType(MYTYPENAME);

		private static ThingTransfer _instance = new ThingTransfer();

		private ThingTransfer() {
		}

		public void javaToNative(Object object, TransferData transferData) {
			// Only a DataTransport array is written. Any other object, an unsupported type or an
			// IOException leaves transferData unset.
			if (!(object instanceof DataTransport[])) {
				return;
			}
			if (isSupportedType(transferData)) {
				DataTransport[] dTransport = (DataTransport[]) object;
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					DataOutputStream outStream = new DataOutputStream(out);
					for (DataTransport o : dTransport) {
						// Each object is written as key=value lines, one per value, framed by "Thing ["
						// and "]" lines.
						byte[] buffer = BPObject.ThingTransfer.encodeAttributes(o.attributes).getBytes();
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

		public Object nativeToJava(TransferData transferData) {
			if (isSupportedType(transferData)) {
				byte[] buffer = (byte[]) super.nativeToJava(transferData);
				if (buffer == null)
					return null;
				// Grows by one per decoded block, so input without blocks gives an empty array,
				// not null.
				DataTransport[] dTransport = new DataTransport[] {};

				try {
					ByteArrayInputStream in = new ByteArrayInputStream(buffer);
					DataInputStream inStream = new DataInputStream(in);
					// Input of 20 bytes or fewer decodes to nothing. Everything available is read
					// at once, so the loop normally runs once.
					while (inStream.available() > 20) {
						byte[] bytes = new byte[inStream.available()];
						inStream.read(bytes);
						// The text before the first header is an empty token, skipped by the
						// length check.
						JStringTokenizer st = new JStringTokenizer(new String(bytes), "Thing [\n");
						while (st.hasMoreTokens()) {
							String value = st.nextToken().trim();
							if (value.length() != 0) {
								DataTransport bpObj = new DataTransport();
								Hashtable attd = new Hashtable();
								StringTokenizer qq = new StringTokenizer(value, "\n");
								while (qq.hasMoreTokens()) {
									String val = qq.nextToken();
									// The key ends at the first "=". The closing "]" line has no
									// "=", so substring throws and the catch drops it.
									int indexeq = val.indexOf("=");
									try {
										String key = val.substring(0, indexeq).trim();
										val = val.substring(indexeq + 1, val.length()).trim();

										// A repeated key merges: "mail=a" then "mail=b" gives
										// mail→Vector[a, b].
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
								DataTransport[] bpObjsTmp = new DataTransport[dTransport.length + 1];
								System.arraycopy(dTransport, 0, bpObjsTmp, 0, dTransport.length);
								bpObjsTmp[dTransport.length] = bpObj;
								dTransport = bpObjsTmp;
							}
						}
					}
					inStream.close();

					return dTransport;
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
			// Compares against the single id registered for "Thing".
			if (transferData.type == getTypeIds()[0]) {
				return true;
			}
			return false;
		}
	}
}

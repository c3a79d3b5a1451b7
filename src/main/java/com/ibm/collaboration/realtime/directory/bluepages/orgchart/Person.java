/*
 * Wraps a directory record's attribute table and lets arrays of these records be dragged or copied
 * through SWT's byte-array transfer. Name and username are read from the attribute table under the
 * keys cn and mail. The nested transfer is a singleton obtained through getTransferInstance. Its
 * javaToNative writes each record's text between a 'Person [' line and a ']' line, and its
 * nativeToJava splits that text back into records and rebuilds each attribute table from key=value
 * lines. Both directions act only when the native type matches the one type registered under the
 * name Person.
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

public class Person extends DataTransport {

    public Person() {
    }

    /**
     * Hands the attribute table to the superclass; getName and getUsername then read it through
     * the inherited attributes field.
     */
    public Person(Hashtable<String,Object> data) {
        super(data);
    }

    public String getName() {
        // Returns null when there is no cn entry; a cn that appeared more than once in dropped
        // data is stored as a Vector by nativeToJava, so this cast would then throw
        // ClassCastException.
        return (String) attributes.get("cn");
    }

    public String getUsername() {
        return (String) attributes.get("mail");
    }

    /*
     * TRANSFER.
     */
    public static class PersonTransfer extends ByteArrayTransfer {

        // The name of the transfer type.
        private static final String MYTYPENAME = "Person";

        // The ID of the transfer type.
        private static final int MYTYPEID = registerType(MYTYPENAME);

        // The singleton instance of the transfer.
        private static PersonTransfer _instance = new PersonTransfer();

        /**
         * Private constructor to prevent instantiation from outside of this class.
         *
         * @see   #getTransferInstance()
         */
        private PersonTransfer() {
            super();
        }

        /* (non-Javadoc)
         * Method declared on Transfer.
         */
        public void javaToNative(Object object, TransferData transferData) {
            // Anything but a Person array is ignored, leaving the transfer data unset.
            if (!(object instanceof Person[]))
                return;

            if (isSupportedType(transferData)) {
                Person[] person = (Person[]) object;
                try {
                    // Write the Person objects out to the byte array.
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    DataOutputStream outDataStream = new DataOutputStream(out);
                    // Each record becomes a 'Person [' header line, then its toString text, then a
                    // ']' line; nativeToJava depends on this framing to split records. getBytes
                    // uses the platform default charset, as does new String(buffer) on the reading
                    // side.
                    for (Person p : person) {
                        // We'll use the built in String serialization
                        byte[] buffer = p.toString().getBytes();
                        outDataStream.write("Person [\n".getBytes());
                        outDataStream.write(buffer);
                        outDataStream.write("]\n".getBytes());
                    }
                    byte[] buffer = out.toByteArray();
                    outDataStream.close();

                    // The superclass converts the byte array to the platform's native form; if an
                    // IOException is thrown earlier this call is skipped and no data is set.
                    super.javaToNative(buffer, transferData);

                } catch (IOException e) {
                }
            }
        }

        /* (non-Javadoc)
         * Method declared on Transfer.
         */
        public Object nativeToJava(TransferData transferData) {
            // Returns null for an unsupported type, for empty native data and on an I/O failure.
            if (isSupportedType(transferData)) {
                byte[] buffer = (byte[]) super.nativeToJava(transferData);
                if (buffer == null)
                    return null;

                // Starts empty so that data of 20 bytes or fewer, which skips the loop, yields a
                // zero-length array rather than null.
                Person[] myData = new Person[0];
                try {
                    ByteArrayInputStream in = new ByteArrayInputStream(buffer);
                    DataInputStream inDataStream = new DataInputStream(in);

                    // The first pass reads every remaining byte, after which available() is 0, so
                    // this body runs at most once.
                    while (inDataStream.available() > 20) {
                        buffer = new byte[inDataStream.available()];
                        inDataStream.read(buffer);

                        // JStringTokenizer is given the header text written by javaToNative as its
                        // delimiter, and each token it returns is handled as one record's text.
                        JStringTokenizer tokenizer = new JStringTokenizer(new String(buffer), "Person [\n");

                        while (tokenizer.hasMoreTokens()) {
                            String chunk = tokenizer.nextToken();
                            // Skip empty, they are bogous

                            chunk = chunk.trim();
                            // Whitespace-only chunks produce no Person.
                            if (chunk.length() == 0)
                                continue;

                            Person td = new Person();
                            Hashtable<String,Object> attributes = new Hashtable();

                            // Tear apart the delimited String
                            StringTokenizer tokenizerAttribute = new StringTokenizer(chunk, "\n");
                            // Each line of a chunk is one key=value pair; the key ends at the
                            // first '=', so a value may itself contain '='.
                            while (tokenizerAttribute.hasMoreTokens()) {

                                String pair = tokenizerAttribute.nextToken();
                                // A line without '=' gives -1 here, substring(0, -1) throws, and
                                // the empty catch below drops just that line.
                                int separator = pair.indexOf( "=" );
                                try {
                                    String key = pair.substring( 0, separator ).trim();
                                    String value = pair.substring( separator + 1, pair.length() ).trim();

                                    // A repeated key turns its value into a Vector: mail=a then
                                    // mail=b gives [a, b]; a third mail=c wraps that Vector again,
                                    // giving [[a, b], c].
                                    if (attributes.get(key) != null) {
                                        // populate vector
                                        Object ob = attributes.get(key);
                                        Vector v = new Vector();
                                        v.add(ob);
                                        v.add(value);
                                        attributes.put(key, v);
                                    } else {
                                        attributes.put(key, value);
                                    }

                                } catch ( Exception e ) {
                                }
                            }
                            td.setAttributes(attributes);

                            // Save in Person array
                            Person[] tmp = myData;
                            // The result grows by one slot per record, copying earlier entries
                            // each time, so the array keeps the order of records in the data.
                            myData = new Person[tmp.length + 1];
                            System.arraycopy(tmp, 0, myData, 0, tmp.length);
                            myData[tmp.length] = td;
                        }
                    }
                    inDataStream.close();
                    return myData;
                } catch (IOException ex) {
                    return null;
                }
            }
            return null;
        }

        /**
         * Tests that the native data matches what this Transfer supports
         *
         * @param transferData
         *           the TransferData to check
         * @return  true if the native type provided matches the type
         *          supported by this class
         */
        public boolean isSupportedType(TransferData transferData) {
            // Only the single id registered for the name Person is accepted; getTypeNames and
            // getTypeIds advertise exactly that one name and id.
            if (transferData.type == getTypeIds()[0]) {
                return true;
            }
            return false;
        }

        /* (non-Javadoc)
         * Method declared on Transfer.
         */
        protected String[] getTypeNames() {
            return new String[]{ MYTYPENAME };
        }

        /* (non-Javadoc)
         * Method declared on Transfer.
         */
        protected int[] getTypeIds() {
            return new int[]{ MYTYPEID };
        }
    }

    /**
     * Returns the transfer used for dragging Person objects.
     *
     * @return  the PersonTransfer singleton instance.
     */
    public static Transfer getTransferInstance() {
        // Drag sources and drop targets share this one instance, created when PersonTransfer is
        // first loaded.
        return PersonTransfer._instance;
    }
}

/*
 * Keeps one int per name in the device record store, each name having its own store with a single
 * record. saveInt writes the value as four bytes through a DataOutputStream and loadInt reads it
 * back the same way, so the two must keep the same format. Both methods swallow every I/O and
 * store error and always close what they opened.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStorage {


    /**
     * Load integer value from Record Store
     * @param name An integer value was stored using this name
     */
    public static int loadInt(String name) {

    	// Returned unchanged when the store does not exist or cannot be read, so a missing value
    	// reads as 0, the same as a saved 0.
    	int value = 0;
    	RecordStore rs = null;
    	ByteArrayInputStream bais = null;
    	DataInputStream dis = null;

    	try {
    		// Passing false means no store is created; a missing name throws a
    		// RecordStoreException and ends in the default.
    		rs = RecordStore.openRecordStore(name, false);
    		byte[] byteRec = rs.getRecord(1);
    		bais = new ByteArrayInputStream(byteRec);
    		dis = new DataInputStream(bais);
    		value = dis.readInt();
    	}
    	catch (IOException ioe) {
    	}
    	catch (RecordStoreException rse) {
    	}
    	finally {

    	    // Closed in reverse order of opening; a null check covers a failure before that stream
    	    // was made.
    	    if (dis != null) {
    	        try {
                    dis.close();
                }
    	        catch (IOException ioe) {
                }
    	    }

    	    if (bais != null) {
    	        try {
                    bais.close();
                }
    	        catch (IOException ioe) {
                }
    	    }

    	    if (rs != null) {
    	        try {
    	            rs.closeRecordStore();
    	        }
                catch (RecordStoreException rse) {
                }
    	    }
    	}

        return value;
    }

    /**
     * Save integer value to Record Store
     * @param name An integer value will be stored using this name
     */
    public static void saveInt(String name, int value) {

    	RecordStore rs = null;


    	ByteArrayOutputStream baos = null;
    	DataOutputStream daos = null;

    	try {
    		// Passing true creates the store on first save, so later loads with the same name find
    		// it.
    		rs = RecordStore.openRecordStore(name, true);

    		baos = new ByteArrayOutputStream();
   		 	daos = new DataOutputStream(baos);
   		 	daos.writeInt(value);


   		 	byte[] bInfo = baos.toByteArray();

    		// An empty store gets its first record added, which is id 1 in a new store; later
    		// saves overwrite record 1, so the store never grows past one record.
    		if (rs.getNumRecords() == 0) {
    			rs.addRecord(bInfo, 0, bInfo.length);

    		}
    		else {
    			rs.setRecord(1, bInfo, 0, bInfo.length);
    		}
    	}
    	catch (IOException e) {
    	}
    	catch (RecordStoreException e) {
    	}

    	finally {

    	    if (daos != null) {
    	        try {
                    daos.close();
                }
    	        catch (IOException ioe) {
                }
    	    }

    	    if (baos != null) {
    	        try {
                    baos.close();
                }
    	        catch (IOException ioe) {
                }
    	    }

    		// Closing here balances the open even when writing failed.
    		if (rs != null) {
    		    try {
    		        rs.closeRecordStore();
    		    }
                catch (RecordStoreException rse) {
                }
    		}
    	}
    }
}

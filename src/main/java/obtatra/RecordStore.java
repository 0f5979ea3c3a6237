package obtatra;

import javax.microedition.rms.RecordStoreException;

/**
 * The best season times, one slot for each skill level 1..3, kept in the phone's record store so
 * they last between starts. Slot n is record n; a record holds its items as 4-byte ints.
 */
class RecordStore
{
    static final String STORE_NAME = "obtatra";
    static final int SLOTS = 3;
    private javax.microedition.rms.RecordStore store;
    private int slot = 1;

    /**
     * Creates the store on first use, with an empty record for each slot so that record ids match
     * slots.
     */
    void open()
    {
        try {
            store = javax.microedition.rms.RecordStore.openRecordStore(STORE_NAME, true);
            while(store.getNumRecords() < SLOTS)
                store.addRecord(null, 0, 0);
        } catch(RecordStoreException exception) { }
    }

    void selectSlot(int i)
    {
        slot = i;
    }

    /**
     * Item 0 of the selected slot; 0 when nothing was stored there or the store can't be read.
     */
    int readScore()
    {
        try {
            byte data[] = store.getRecord(slot);
            if(data != null && data.length >= 4)
                return (data[0] & 0xff) << 24 | (data[1] & 0xff) << 16 | (data[2] & 0xff) << 8 | data[3] & 0xff;
        } catch(Exception exception) { }
        return 0;
    }

    /**
     * Chooses the slot that writeRecord writes to.
     */
    void prepareSlot(int i)
    {
        selectSlot(i);
    }

    /**
     * Stores value as item i of the prepared slot, keeping its other items.
     */
    void writeRecord(int value, int i)
    {
        try {
            byte data[] = store.getRecord(slot);
            if(data == null || data.length < i * 4 + 4)
            {
                byte grown[] = new byte[i * 4 + 4];
                if(data != null)
                    System.arraycopy(data, 0, grown, 0, data.length);
                data = grown;
            }
            for(int k = 0; k < 4; k++)
                data[i * 4 + k] = (byte)(value >> 24 - k * 8);
            store.setRecord(slot, data, 0, data.length);
        } catch(Exception exception) { }
    }
}

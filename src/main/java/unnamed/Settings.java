/*
 * Holds the player's options and persists part of them as one record in the record store
 * "settings". save writes eleven fields in a fixed order and load reads them back in the same
 * order, so the two lists must change together or stored records will be misread. The fields from
 * debugMode on are neither written nor read, so every new instance starts with them at zero or
 * false.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The player's options, kept in the record store "settings".
 */
public final class Settings {

    /** 0 English, 1 French, 2 Italian, 3 German, 4 Spanish; -1 until the player chose one. */
    public int language = -1;
    public boolean sound = true;
    public boolean vibrate = true;
    public boolean ghost;
    public boolean tutorial;
    /** 0 none, 1 xmas, 2 spring, 3 summer, 4 fall. */
    public int season;

    public boolean unlocks;
    public int badgeIndex;
    public int overrideLevel;
    public boolean messages;
    public boolean win;

    public int debugMode;
    public int busyCount;
    public int speedOverride;
    public int themeOverride;
    public boolean slowResults;
    public boolean frozen;
    public boolean extended;
    public boolean waitForClear;
    public boolean muted;

    /**
     * Only ghost and tutorial are set here; sound and vibrate keep their field initialisers.
     */
    public Settings() {
        reset();
    }

    /** Back to the defaults of the game options and cheats; language, sound, vibration and season stay. */
    public final void reset() {
        ghost = true;
        tutorial = true;
        unlocks = false;
        badgeIndex = 0;
        overrideLevel = 0;
        messages = false;
        win = false;
    }

    public final void toggleSound() {
        sound = !sound;
        // Saved at once; a failed save is ignored, so the new value then lives only in memory.
        save();
    }

    public final void toggleVibration() {
        vibrate = !vibrate;
        save();
    }

    public final void toggleGhost() {
        ghost = !ghost;
        save();
    }

    public final boolean save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(language);
            out.writeBoolean(sound);
            out.writeBoolean(vibrate);
            out.writeBoolean(ghost);
            out.writeBoolean(tutorial);
            out.writeInt(season);
            out.writeBoolean(unlocks);
            out.writeInt(badgeIndex);
            out.writeInt(overrideLevel);
            out.writeBoolean(messages);
            out.writeBoolean(win);
            byte[] data = bytes.toByteArray();
            RecordStore rs = RecordStore.openRecordStore("settings", true);
            try {
                // Only one record is kept. The first save adds it, and later saves overwrite the
                // record whose ID is one below the next ID, which is the last one added.
                if (rs.getNumRecords() == 0) {
                    rs.addRecord(data, 0, data.length);
                } else {
                    rs.setRecord(rs.getNextRecordID() - 1, data, 0, data.length);
                }
            } finally {
                // Closed in finally so a failed add or set still releases the store; that
                // exception then reaches the outer catch and save returns false.
                rs.closeRecordStore();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Reads the saved settings; keeps the defaults when none were saved. */
    public final boolean load() {
        try {
            RecordStore rs = RecordStore.openRecordStore("settings", true);
            byte[] data;
            try {
                // Opening with create true turns a missing store into an empty one, so a first run
                // returns false and leaves the current values untouched.
                data = rs.getNumRecords() == 0 ? null : rs.getRecord(rs.getNextRecordID() - 1);
            } finally {
                rs.closeRecordStore();
            }
            if (data == null) {
                return false;
            }
            // Fields are overwritten as they are read. A record shorter than the eleven fields
            // throws, is caught and returns false, with the fields read so far already replaced.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            language = in.readInt();
            sound = in.readBoolean();
            vibrate = in.readBoolean();
            ghost = in.readBoolean();
            tutorial = in.readBoolean();
            season = in.readInt();
            unlocks = in.readBoolean();
            badgeIndex = in.readInt();
            overrideLevel = in.readInt();
            messages = in.readBoolean();
            win = in.readBoolean();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

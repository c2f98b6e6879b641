/*
 * Holds the player's progression and persists it in the MIDP record store. The constructor sizes
 * the arrays and then resets to defaults; save writes all fields as one binary record in the
 * "progress" store and loadProgress reads them back in the same order. saveMarathon stores a
 * caller-built byte array in a separate "marathon" store and then rewrites progress so its flag
 * survives.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

public final class GameProgress implements GameConstants {
   public int coins;
   public int gems;
   public int xp;
   public int rank;
   public boolean[] powerupUsed;

   public int starsLevel;

   public int[] powerupLevels;
   public boolean hasSavedMarathon;
   public boolean endlessUnlocked;
   public int awardTiers[];
   /**
    * Sixty rows of four flags, sized in the constructor; save and loadProgress rely on these exact
    * bounds.
    */
   public boolean[][] stars;
   public int[] stats;

   public GameProgress() {
      powerupLevels = new int[6];
      awardTiers = new int[19];
      hasSavedMarathon = false;
      stats = new int[16];
      stars = new boolean[60][];
      for (int i = 0; i < 60; i++) {
         stars[i] = new boolean[4];
      }
      powerupUsed = new boolean[6];
      // resetState only writes into the arrays, so they must be allocated before it runs.
      resetState();
   }

   public final void resetState() {
      coins = 200;
      xp = 0;
      rank = 0;
      starsLevel = 1;
      gems = 0;
      hasSavedMarathon = false;
      endlessUnlocked = false;

      for (int i = 0; i < 19; i++) {
         awardTiers[i] = 0;
      }
      for (int i = 0; i < 6; i++) {
         // rank was just set to 0, so a power-up starts at level 1 only when its table value at
         // [i][1][0] is 1.
         powerupLevels[i] = GameTables.powerupTable[i][1][0] == (rank + 1) ? 1 : 0;
         powerupUsed[i] = false;
      }
      for (int i = 0; i < 60; i++) {
         for (int j = 0; j < 4; j++) {
            stars[i][j] = false;
         }
      }
      for (int i = 0; i < 16; i++) {
         stats[i] = 0;
      }
   }

   /**
    * Returns true only when the record write succeeds; the record is 432 bytes: four leading ints
    * (16), two booleans (2), 19 award ints (76), six int-boolean pairs (30), 240 star flags, 16
    * stats ints (64) and gems (4).
    */
   public final boolean save() {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      try {

         // This sequence is the record format that loadProgress reads, so any added or moved field
         // must change in both; gems goes last although it is declared second.
         dos.writeInt(coins);
         dos.writeInt(xp);
         dos.writeInt(rank);
         dos.writeInt(starsLevel);
         dos.writeBoolean(hasSavedMarathon);
         dos.writeBoolean(endlessUnlocked);
         for (int i = 0; i < 19; i++) {
            dos.writeInt(awardTiers[i]);
         }
         for (int i = 0; i < 6; i++) {
            dos.writeInt(powerupLevels[i]);
            dos.writeBoolean(powerupUsed[i]);
         }
         for (int i = 0; i < 60; i++) {
            for (int j = 0; j < 4; j++) {
               dos.writeBoolean(stars[i][j]);
            }
         }
         for (int i = 0; i < 16; i++) {
            dos.writeInt(stats[i]);
         }
         dos.writeInt(gems);
         byte[] data = baos.toByteArray();

         RecordStore rs = null;
         try {
            rs = RecordStore.openRecordStore("progress", true);
            // An empty store gets its first record; otherwise the record with the highest ID
            // issued so far is overwritten instead of another being appended.
            if (rs.getNumRecords() == 0) {
               rs.addRecord(data, 0, data.length);
            } else {
               rs.setRecord(rs.getNextRecordID() - 1, data, 0, data.length);
            }
            rs.closeRecordStore();
         } catch (Exception e) {
            System.out.println("ERROR SAVE PROGRESS RMS !!!!!");
            e.printStackTrace();
            try {
               // Closing here keeps the store from staying open after a failed write.
               if (rs != null) rs.closeRecordStore();
            } catch (Exception closing) {
            }
            return false;
         }

         return true;
      } catch (Exception e) {
         System.out.println("Error saving GameProgress");
         e.printStackTrace();
      }
      return false;
   }

   public final boolean loadProgress() {
      byte[] data = null;
      RecordStore rs = null;
      try {
         rs = RecordStore.openRecordStore("progress", true);
         int nextRecordID = rs.getNextRecordID();
         // A newly created empty store reports next ID 1, so ID 0 is asked for; the call throws,
         // data stays null and the method returns false.
         data = new byte[rs.getRecordSize(nextRecordID - 1)];
         rs.getRecord(nextRecordID - 1, data, 0);
         rs.closeRecordStore();
      } catch (Exception e) {
         System.out.println("ERROR LOAD PROGRESS RMS !!!!!");
         e.printStackTrace();
         try {
            if (rs != null) rs.closeRecordStore();
         } catch (Exception closing) {
         }
      }
      if (data == null)
         return false;
      ByteArrayInputStream bais = new ByteArrayInputStream(data);
      DataInputStream dis = new DataInputStream(bais);

      try {
         coins = dis.readInt();
         xp = dis.readInt();
         rank = dis.readInt();
         starsLevel = dis.readInt();
         hasSavedMarathon = dis.readBoolean();
         endlessUnlocked = dis.readBoolean();
         for (int i = 0; i < 19; i++) {
            awardTiers[i] = dis.readInt();
         }
         for (int i = 0; i < 6; i++) {
            powerupLevels[i] = dis.readInt();
            powerupUsed[i] = dis.readBoolean();
         }
         for (int i = 0; i < 60; i++) {
            for (int j = 0; j < 4; j++) {
               stars[i][j] = dis.readBoolean();
            }
         }
         for (int i = 0; i < 16; i++) {
            stats[i] = dis.readInt();
         }
         // If a read fails midway, fields read before it keep their new values while the rest keep
         // their old ones.
         gems = dis.readInt();
      } catch (IOException e) {
         e.printStackTrace();
         return false;
      }
      return true;
   }

   public final boolean saveMarathon(byte[] data) {
      System.out.println("Saving marathon game");

      RecordStore rs = null;
      try {
         rs = RecordStore.openRecordStore("marathon", true);
         if (rs.getNumRecords() == 0) {
            rs.addRecord(data, 0, data.length);
         } else {
            rs.setRecord(rs.getNextRecordID() - 1, data, 0, data.length);
         }
         rs.closeRecordStore();
      } catch (Exception e) {
         System.out.println("ERROR SAVE MARATHON RMS !!!!!");
         e.printStackTrace();
         try {
            if (rs != null) rs.closeRecordStore();
         } catch (Exception closing) {
         }
         return false;
      }
      // Set only after the marathon write succeeds; save then stores the flag in the progress
      // record.
      hasSavedMarathon = true;
      save();
      return true;
   }

}

package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

public final class GameProgress implements GameConstants {
   public int health;
   public int lives;
   public int moves;
   public int turn;
   public boolean[] slotUsed;

   public int level;

   public int[] unlockedLevels;
   public boolean finished;
   public boolean endlessUnlocked;
   public int itemCounts[];
   public boolean[][] visited;
   public int[] counters;

   public GameProgress() {
      unlockedLevels = new int[6];
      itemCounts = new int[19];
      finished = false;
      counters = new int[16];
      visited = new boolean[60][];
      for (int i = 0; i < 60; i++) {
         visited[i] = new boolean[4];
      }
      slotUsed = new boolean[6];
      resetState();
   }

   public final void resetState() {
      health = 200;
      moves = 0;
      turn = 0;
      level = 1;
      lives = 0;
      finished = false;
      endlessUnlocked = false;

      for (int i = 0; i < 19; i++) {
         itemCounts[i] = 0;
      }
      for (int i = 0; i < 6; i++) {
         unlockedLevels[i] = GameTables.costTable[i][1][0] == (turn + 1) ? 1 : 0;
         slotUsed[i] = false;
      }
      for (int i = 0; i < 60; i++) {
         for (int j = 0; j < 4; j++) {
            visited[i][j] = false;
         }
      }
      for (int i = 0; i < 16; i++) {
         counters[i] = 0;
      }
   }

   public final boolean save() {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      try {

         dos.writeInt(health);
         dos.writeInt(moves);
         dos.writeInt(turn);
         dos.writeInt(level);
         dos.writeBoolean(finished);
         dos.writeBoolean(endlessUnlocked);
         for (int i = 0; i < 19; i++) {
            dos.writeInt(itemCounts[i]);
         }
         for (int i = 0; i < 6; i++) {
            dos.writeInt(unlockedLevels[i]);
            dos.writeBoolean(slotUsed[i]);
         }
         for (int i = 0; i < 60; i++) {
            for (int j = 0; j < 4; j++) {
               dos.writeBoolean(visited[i][j]);
            }
         }
         for (int i = 0; i < 16; i++) {
            dos.writeInt(counters[i]);
         }
         dos.writeInt(lives);
         byte[] data = baos.toByteArray();

         RecordStore rs = null;
         try {
            rs = RecordStore.openRecordStore("progress", true);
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
         health = dis.readInt();
         moves = dis.readInt();
         turn = dis.readInt();
         level = dis.readInt();
         finished = dis.readBoolean();
         endlessUnlocked = dis.readBoolean();
         for (int i = 0; i < 19; i++) {
            itemCounts[i] = dis.readInt();
         }
         for (int i = 0; i < 6; i++) {
            unlockedLevels[i] = dis.readInt();
            slotUsed[i] = dis.readBoolean();
         }
         for (int i = 0; i < 60; i++) {
            for (int j = 0; j < 4; j++) {
               visited[i][j] = dis.readBoolean();
            }
         }
         for (int i = 0; i < 16; i++) {
            counters[i] = dis.readInt();
         }
         lives = dis.readInt();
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
      finished = true;
      save();
      return true;
   }

}

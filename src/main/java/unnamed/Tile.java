/*
 * Offers static grid helpers (a move between squares, direction steps and a bounds-checked lookup)
 * alongside a record whose kind selects setup work in the constructor.
 */
package unnamed;

public final class Tile {
   
   /**
    * Overwrites whatever is at the destination; because the source is emptied first, equal source
    * and destination leave the cell in place.
    */
   public static void moveTile(Grid grid, int srcX, int srcY, int dstX, int dstY) {
      Cell cell = grid.getCell(srcX, srcY);
      grid.setCell(null, srcX, srcY);
      grid.setCell(cell, dstX, dstY);
   }

   // directions 1 and 3 step along x
   public static int shiftX(int x, int dir) {
      // Directions 0 and 2 return x unchanged, as does any value outside 0 to 3.
      switch (dir) {
      case 1:
         x++;
         break;
      case 3:
         x--;
         break;
      }
      return x;
   }

   // directions 0 and 2 step along y
   public static int shiftY(int y, int dir) {
      switch (dir) {
      case 0:
         y++;
         break;
      case 2:
         y--;
         break;
      }
      return y;
   }

   public static Cell tileAt(Grid grid, int x, int y) {
      Cell c = null;
      // Returns null for coordinates outside 0..width-1 by 0..height-1 without calling getCell.
      if (x >= 0 && x < grid.width && y >= 0 && y < grid.height) {
         c = grid.getCell(x, y);
      }

      return c;
   }

   public short kind;

   public Object owner;
   public Extra extra;
   public byte[] data;

   public Object payload;
   public short[] values;
   public short[] weights;
   public short[] levels;

   public Tile next;

   public byte[] buffer;

   public Tile() {
   }

   public Tile(int kind) {
      this.kind = (short) kind;
      // Kind 4 registers five key mappings on the root app, and any kind outside 1 to 6, including
      // 0, gets an Extra.
      switch (kind) {
         case 1:
            break;

         case 2:
            break;

         case 3:
            break;

         case 4:
            Platform.setKeyMapping(7, 5, Platform.root.app);
            Platform.setKeyMapping(13, 5, Platform.root.app);
            Platform.setKeyMapping(9, 6, Platform.root.app);
            Platform.setKeyMapping(10, 6, Platform.root.app);
            Platform.setKeyMapping(14, 6, Platform.root.app);
            break;

         case 5:
            // links to a tile of kind 2
            this.next = new Tile(2);
            break;

         case 6:
            break;

         default:
            this.extra = new Extra();
            break;
      }
   }

}

/*
 * Places cells on a grid and tracks them in groups kept as lists in a fixed table, each cell
 * holding its own group's index. Shapes are loaded into one fresh group, removals can split a
 * neighbour off into its own group, and isBlocked checks the cell underneath. A group slot is
 * reused once its list is empty.
 */
package unnamed;

public final class Board extends Grid {

   public int capacity;
   public CellList[] groups = null;

   public Board(int w, int h) {
      // Grid always receives 10 and 40, so w and h are not used; 400 slots equals 10 times 40.
      super(10, 40);
      capacity = 400;
      groups = new CellList[capacity];

      for (int i = 0; i < groups.length; i++) {
         groups[i] = null;
      }

      // Every slot gets a list, so findFreeSlot can call isEmpty on any index without a null
      // check.
      for (int i = 0; i < capacity; i++) {
         groups[i] = new CellList();
      }
   }

   public final void loadCells(PieceCells shape, Cell pattern) {
      // One slot is claimed before the loop, so every cell of the shape shares that index.
      short index = findFreeSlot();

      while (!shape.isDone()) {
         int x = shape.readX();
         int y = shape.readY();
         shape.advance();

         Cell cell = pattern.copy();
         groups[index].add(cell);

         cell.groupIndex = index;
         cell.marked = true;
         cell.timestamp = 0L;
         setCell(cell, x, y);
      }
   }

   public final void clearCell(int x, int y) {
      Cell cell = getCell(x, y);
      // Nulling the square first keeps the removed cell from counting as a link in the scan below;
      // a cell must exist here, since its groupIndex is read.
      setCell(null, x, y);

      short index = cell.groupIndex;
      if (index != -1) {
         CellList group = groups[index];
         group.remove(cell);

         if (group.count > 1) {
            // Scan group for potential splits
            for (int i = 0; i < 4; i++) {

               int xx = Tile.shiftX(x, i);
               int yy = Tile.shiftY(y, i);

               Cell neighbour = Tile.tileAt(this, xx, yy);
               boolean isolated = true;

               if (neighbour != null && group.indexOf(neighbour) != -1) {

                  // Example: a group in a row at x=3,4,5; clearing x=4 makes direction 1 reach
                  // x=5, which has no group neighbour left, so it moves to a new slot and the
                  // break leaves x=3 in the old group.
                  for (int j = 0; j < 4 && isolated; j++) {
                     Cell other = Tile.tileAt(this, Tile.shiftX(xx, j), Tile
                        .shiftY(yy, j));

                     if (other != null && group.indexOf(other) != -1)
                        isolated = false;
                  }

                  if (isolated) {
                     group.remove(neighbour);

                     short newIndex = findFreeSlot();
                     groups[newIndex].add(neighbour);

                     neighbour.groupIndex = newIndex;

                     break;
                  }

               }
            }
         }
      }
   }

   /**
    * Returns the lowest slot whose list is empty, or -1 when none is.
    */
   private short findFreeSlot() {
      short index = -1;
      for (int i = 0; i < capacity; i++) {
         if (groups[i].isEmpty()) {
            index = (short) i;
            break;
         }
      }
      return index;
   }

   public final void dissolveGroup(short i) {

      CellList group = groups[i];
      int size = group.count;

      if (size > 1) {
         // Moves the cells at array positions 3, 2 and 1 into new groups, skipping null entries;
         // position 0 stays in group i.
         for (byte j = 3; j > 0; j--) {

            Cell cell = group.cells[j];
            if (cell == null)
               continue;

            group.remove(cell);
            short index = findFreeSlot();
            groups[index].add(cell);

            cell.groupIndex = index;
            cell.marked = true;
         }
      }

   }

   public final boolean isBlocked(int x, int y) {

      if (y == 0)
         return false;

      Cell cell = getCell(x, y);
      // A cell must exist at (x, y) whenever y is not 0.
      short group = cell.groupIndex;

      Cell below = Tile.tileAt(this, x, y - 1);

      boolean belowIsAlien = false;
      if (below != null) {
         short belowID = below.groupIndex;
         int belowStatus = below.kind;

         if (belowStatus != 1 && belowID != -1
            && belowID != group && ConnectivityRule.floatingGroups[belowID]) {
            belowIsAlien = true;
         }
      }

      // block if nothing is underneath, the cell below is in the same group,
      // or it belongs to a flagged other group
      if (y > 0 && (below == null || groups[group].indexOf(below) != -1 || belowIsAlien))
         return true;

      return false;

   }

}

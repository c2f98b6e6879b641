package unnamed;

public final class Node {

   public short type;
   public boolean active;

   public Node parent;
   public Node firstChild;
   public Node[] children;

   public short volume;
   public boolean flagged;

   public int depth;
   public SoundData track;
   public SoundData current;

   public int[] indexes;
   public SoundData[] clusters;

   public Node(int kind) {
      this.type = (short) kind;

      switch (kind) {

         case 3:
            clusters = new SoundData[MediaEngine.maxPlayers];
            indexes = new int[MediaEngine.maxPlayers];
            break;

         case 2:
            volume = 0xFF;
            break;

         case 1:
            this.children = null;
            this.volume = 0xFF;

            // create child node
            firstChild = new Node(3);
            MediaEngine.root.sound = this;

            Node[] kids = new Node[1];
            for (int k = 0; k <= 0; k++) {
               kids[0] = new Node(0);
            }
            this.children = kids;

            break;

         default:
            parent = new Node(2);
            break;
      }
   }

   public static Piece createHandler(int index, Grid grid) {
      Piece piece = null;
      switch (index) {
         case 0:
            piece = new IdleHandler(grid);
            break;

         case 1:
            piece = new RotationTable(grid);
            break;

         case 2:
            piece = new FlipHandler(grid);
            break;

         case 3:
            piece = new KnightMoves(grid);
            break;

         case 4:
            piece = new PieceL(grid);
            break;

         case 5:
            piece = new ScanHandler(grid);
            break;

         case 6:
            piece = new PieceJ(grid);
            break;
      }
      return piece;
   }

   public Node() {
   }

}

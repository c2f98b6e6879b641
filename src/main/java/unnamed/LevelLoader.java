package unnamed;

// LevelLoader: parses raw level data from resource pack entries
// into a playable game object.
//
public final class LevelLoader extends EngineFactory {

    // Parses level blueprint from package data:
    //   1. Deserialize grid (Piece.createField)
    //   2. Parse board dimensions (width x height) as decimal digit strings
    //   3. Parse cell type map (width*height bytes, each 0-7 -> type 0-6)
    //   4. Create LevelMap, populate cells
    //   5. Set up the game with grid, level map, rules from blueprint
    //   6. Wire PieceBag -> PieceSequencer, create HoldSlot
    // Returns playable StarsEngine with pre-loaded level state.
    public final EventSink createEngine(Config blueprint) {
        // Create base game and set mode 3
        StarsEngine game = new StarsEngine();
        game.setGameType(3);

        // 1. Deserialize grid
        Grid grid = Piece.createField(blueprint.getFieldFlag());
        game.board = grid;

        // 2. Parse dimensions from text data (digit-based: val*10 + (digit-0x31+1))
        byte data[] = blueprint.resource;
        int len = data.length;

        // Board width
        int width = 0;
        int pos = 0;
        while (pos < len && data[pos] != 0xd) {
            // Subtracting 0x31 and adding 1 is the same as subtracting '0', so the text "12" gives
            // 1*10+2 = 12. Parsing stops at the first CR (0x0D) and assumes only digits come
            // before it.
            width = width * 10 + (data[pos] - 0x31 + 1);
            pos++;
        }
        // Assumes each line ends with CR followed by LF.
        pos += 2; // skip '\r' '\n'

        // Board height
        int height = 0;
        while (pos < len && data[pos] != 0xd) {
            height = height * 10 + (data[pos] - 0x31 + 1);
            pos++;
        }
        pos += 2; // skip '\r' '\n'

        // Cell type map
        byte cellData[] = new byte[len - pos];
        int cellIdx = 0;
        while (cellIdx < width * height) {
            cellData[cellIdx++] = (byte)(data[pos] - 0x31 + 1);
            pos++;
        }

        // 3. Create LevelMap with cell type mapping
        LevelMap levelMap = new LevelMap(width, height);
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int type;
                // Digit 7 maps to the same type as 1. Digits 8 and 9, or any other value, give -1.
                switch (cellData[row * width + col]) {
                    case 0: type = 0; break;
                    case 1: type = 1; break;
                    case 2: type = 5; break;
                    case 3: type = 6; break;
                    case 4: type = 4; break;
                    case 5: type = 2; break;
                    case 6: type = 3; break;
                    case 7: type = 1; break;
                    default: type = -1; break;
                }
                // cellData is row-major (row*width+col), but cells is indexed [col][row].
                levelMap.cells[col][row] = type;
            }
        }
        game.levelMap = levelMap;

        // 4. Create piece queue from grid
        game.pieceController = new PieceController(grid);

        // 5. Add rule built from the blueprint ruleId and grid size
        game.gravity.setRule(RuleSpec.createRule(blueprint.ruleId, grid.width, grid.height));

        // 6. Wire PieceBag -> PieceSequencer, create HoldSlot
        PieceBag channel = new PieceBag(game.randomSeed);
        PieceSequencer buffer = new PieceSequencer(channel);
        // Matches the game type set on the engine above.
        buffer.setGameType(3);
        buffer.setPowerupCount(3);
        game.sequencer = buffer;
        game.holdSlot = new HoldSlot();

        // 7. Create countdown timer
        CountdownTimer timer = new CountdownTimer(game);
        timer.tickEvent = 9;
        timer.interval = 1000;
        timer.timeoutEvent = 4;
        timer.clearThreshold(0);
        // The base delay is 60 times the 1000 interval.
        timer.setBaseDelay(60000);
        game.timer = timer;

        // 8. Create round controller with StarsGoal
        ScoreKeeper controller = ScoreKeeper.create(new StarsGoal(game));
        // The same controller is registered as a listener and stored on the game.
        game.addListener(controller);
        game.scoreKeeper = controller;

        return game;
    }
}

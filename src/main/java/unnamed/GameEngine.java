package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

public abstract class GameEngine extends EventSink implements Listener {
    private static final int STATE_WAITING = 10;
    private static final int STATE_EXIT = 11;
    private static final int STATE_IDLE = -1;

    private static final int EVENT_SPAWNED = 5;
    private static final int EVENT_STACK_HIGH = 6;
    private static final int EVENT_LEVEL_HIGH = 7;
    private static final int EVENT_LINES_CLEARED = 11;
    private static final int EVENT_HARD_DROP = 17;
    private static final int EVENT_SOFT_DROP = 18;
    private static final int EVENT_PIECE_LOCKED = 20;
    private static final int EVENT_ROTATED = 22;
    private static final int EVENT_SPIN = 26;
    private static final int EVENT_MOVED = 27;
    private static final int EVENT_ALL_CLEAR = 29;

    private static final int STATE_ACTIVE = 1;
    private static final int STATE_LOCK_DELAY = 2;

    private static final int SOFT_DROP_FACTOR = 20;
    private static final int LOCK_MOVES = 15;

    private Listener[] listeners = new Listener[2];

    private int state = STATE_IDLE;

    private int pendingState = STATE_IDLE;

    private int dropProgress;

    private boolean softDrop;

    private boolean forceDrop;

    public boolean[] clearedRows = new boolean[20];

    long tickAccumulator;

    public Grid board;

    public PieceSequencer sequencer;

    public HoldSlot indicator;

    public PieceController pieceController;

    public ScoreKeeper sessionState;

    private int lowestRow = -1;

    private boolean inLockDelay;

    private int lockMovesLeft;

    private int lockDelayTime;

    private int lockTimer;

    public SeedHolder randomSeed;

    public GravityRuleHolder lineChecker;

    public boolean aborted;

    private boolean limitReached;

    private int powerUpsUsed;

    private static int[] spawnOffset = new int[]{0, 0};

    private int listenerCount;

    private int gameType;

    public int[] nextPieces = new int[3];
    public int[] nextPieceExtras = new int[3];
    public int queueIndex;

    public int pendingLines;

    public GameEngine() {
        randomSeed = new SeedHolder();
        lineChecker = new GravityRuleHolder();
        aborted = false;
        limitReached = false;
        queueIndex = 0;
        int i = 0;
        for (; i < listeners.length; i++) {
            listeners[i] = null;
        }
        i = 0;
        for (; i < 3; i++) {
            nextPieces[i] = 0;
        }
        forceDrop = false;
    }

    public void setSeed(int seed) {
        randomSeed.seed = seed;
        sequencer.fill();
        resumeFromPending();
    }

    public final void setLevel(int type) {
        gameType = type;
    }

    public final void addListener(Listener listener) {
        listeners[listenerCount++] = listener;
    }

    public final boolean isDone() {
        return state == STATE_IDLE;
    }

    public final Grid getBoard() {
        return board;
    }

    public final PieceSequencer getSequencer() {
        return sequencer;
    }

    public final HoldSlot getIndicator() {
        return indicator;
    }

    public final PieceController getPieceController() {
        return pieceController;
    }

    public final ScoreKeeper getGameState() {
        return sessionState;
    }

    public final int getState() {
        return state;
    }

    public final int getLevel() {
        return gameType;
    }

    public final int getRotations() {
        return powerUpsUsed;
    }

    public final int getQueueIndex() {
        return queueIndex;
    }

    public final int getPendingLines() {
        return pendingLines;
    }

    public final void setNextPiece(int slot, int pieceKind, int special) {
        nextPieces[slot] = pieceKind;
        nextPieceExtras[slot] = special;
    }

    public final int peekNextPiece() {
        return nextPieces[queueIndex];
    }

    final void advanceQueue() {
        powerUpsUsed++;
        if (queueIndex < 2 && nextPieces[queueIndex + 1] != 0) {
            queueIndex++;
        } else {
            queueIndex = 0;
        }
    }

    public final void notifyListeners(int eventType, int value) {
        int i = 0;
        for (; i < listenerCount; i++) {
            listeners[i].onEvent(eventType, value);
        }
    }

    public final void onSimpleEvent(int value) {
        handleEvent(value, 0);
    }

    public final void onEvent(int command, int value) {
        handleEvent(command, value);
    }

    public final void handleEvent(int command, int value) {
        switch (command) {
            case 0:
                setSeed(value);
                break;
            case 1:
                state = STATE_EXIT;
                break;
            case 3:
                reset();
                break;
            case 4: {
                hardDrop();
                aborted = true;
                Board grid = (Board) board;
                for (short s = 0; s < grid.capacity; s++) {
                    if (!grid.pool[s].isEmpty()) {
                        grid.dissolveGroup(s);
                    }
                }
                state = 6;
                break;
            }
            case 21:
                if (state != STATE_ACTIVE && state != STATE_LOCK_DELAY) break;
                if (pieceController.checkSlot(value, 1)) {
                    if (inLockDelay) {
                        lockDelayTime = 0;
                        lockMovesLeft--;
                    }
                    if (lockMovesLeft <= 0 || !pieceController.canAdvance()) {
                        inLockDelay = true;
                        state = STATE_LOCK_DELAY;
                    }
                    notifyListeners(EVENT_MOVED, 0);
                    board.playSound(1);
                } else {
                    notifyListeners(EVENT_MOVED, 1);
                }
                break;
            case 22: {
                boolean rotateClockwise = value == 0;
                if (state != STATE_ACTIVE && state != STATE_LOCK_DELAY) break;
                Piece piece = pieceController.current();
                boolean rotated = false;
                int rotation = piece.context.group;
                int target = (rotation + (rotateClockwise ? 1 : -1) + 4) % 4;
                int[] position = new int[2];
                for (int attempt = 0; attempt < 5 && !rotated; attempt++) {
                    position[0] = piece.cellX(0);
                    position[1] = piece.cellY(0);
                    // Wall-kick offset for this rotation transition and attempt
                    switch (rotation) {
                        case 0:
                            if (target == 1) {
                                position[0] += piece.offsetsX0[attempt << 1];
                                position[1] += piece.offsetsX0[(attempt << 1) + 1];
                                break;
                            }
                            if (target == 3) {
                                position[0] += piece.offsetsY0[attempt << 1];
                                position[1] += piece.offsetsY0[(attempt << 1) + 1];
                            }
                            break;
                        case 1:
                            if (target == 0) {
                                position[0] += piece.offsetsX1[attempt << 1];
                                position[1] += piece.offsetsX1[(attempt << 1) + 1];
                                break;
                            }
                            if (target == 2) {
                                position[0] += piece.offsetsY1[attempt << 1];
                                position[1] += piece.offsetsY1[(attempt << 1) + 1];
                            }
                            break;
                        case 2:
                            if (target == 1) {
                                position[0] += piece.offsetsX2[attempt << 1];
                                position[1] += piece.offsetsX2[(attempt << 1) + 1];
                                break;
                            }
                            if (target == 3) {
                                position[0] += piece.offsetsY2[attempt << 1];
                                position[1] += piece.offsetsY2[(attempt << 1) + 1];
                            }
                            break;
                        case 3:
                            if (target == 0) {
                                position[0] += piece.offsetsX3[attempt << 1];
                                position[1] += piece.offsetsX3[(attempt << 1) + 1];
                                break;
                            }
                            if (target == 2) {
                                position[0] += piece.offsetsY3[attempt << 1];
                                position[1] += piece.offsetsY3[(attempt << 1) + 1];
                            }
                            break;
                        default:
                            break;
                    }
                    rotated = piece.fitsAt(position, target);
                    if (attempt == 4) {
                        piece.locked = true;
                    }
                }
                if (rotated) {
                    piece.pendingMove = 2;
                    piece.context.group = target;
                    piece.setCells(position, target);
                }
                if (rotated) {
                    if (inLockDelay) {
                        lockDelayTime = 0;
                        lockMovesLeft--;
                    }
                    if (lockMovesLeft <= 0 || !pieceController.canAdvance()) {
                        inLockDelay = true;
                        state = STATE_LOCK_DELAY;
                    }
                    notifyListeners(EVENT_ROTATED, rotateClockwise ? 1 : 0);
                    board.playSound(1);
                }
                break;
            }
            case 23:
                hardDrop();
                break;
            case 24: {
                softDrop = value != 0;
                if (softDrop) {
                    forceDrop = true;
                    if (fallInterval() != 0) {
                        dropProgress = 0;
                    }
                }
                break;
            }
            case 25: {
                if ((state != STATE_ACTIVE && state != STATE_LOCK_DELAY) || !indicator.ticking) break;
                Piece current = pieceController.current();
                current.reset();
                current.context = null;
                int special = this.pieceController.current().getBaseKind() > 0 ? 8 : 0;
                int previous = indicator.elapsed;
                indicator.elapsed = this.pieceController.index + special;
                indicator.ticking = false;
                int pieceKind = -1 == previous ? this.sequencer.nextValue() : previous;
                if (3 == gameType) {
                    if (special > 0) {
                        this.sequencer.setLimit(0);
                    } else if (pieceKind >= 8) {
                        this.sequencer.setLimit(1);
                    }
                }
                state = trySpawn(pieceKind, spawnOffset);
                board.playSound(1);
                notifyListeners(EVENT_SPAWNED, 0);
                break;
            }
            default:
                break;
        }
        onCommandHandled(command);
    }

    public void onCommandHandled(int command) {
    }

    public final void handleAlternate(int totalTime, int delta) {
        switch (state) {
            case STATE_IDLE:
                break;
            case 0:
                /*
                 * Spawn
                 */
                state = trySpawn(sequencer.nextValue(), spawnOffset);
                if (state != STATE_EXIT) {
                    notifyListeners(EVENT_SPAWNED, pieceController.current().getBaseKind() > 0 ? 1 : 0);
                }
                break;
            case STATE_ACTIVE: {
                /*
                 * Gravity
                 */
                dropProgress += delta;
                int fallLimit = fallInterval();
                fallLimit = Math.max(fallLimit, 1);
                int descent = 0;
                if (fallLimit == 0) {
                    descent = 20;
                    dropProgress = 0;
                } else {
                    descent = dropProgress / fallLimit;
                    dropProgress %= fallLimit;
                }

                if (forceDrop && descent <= 0) {
                    descent = 1;
                }
                if (!pieceController.checkSlot(2, descent)) {
                    descent = pieceController.countSteps();
                }
                int pieceBottom = pieceController.slotValue();
                if (lowestRow > pieceBottom) {
                    inLockDelay = false;
                    lowestRow = pieceBottom;
                    lockMovesLeft = LOCK_MOVES;
                }
                if (!pieceController.canAdvance()) {
                    lockDelayTime = 0;
                    inLockDelay = true;
                    state = STATE_LOCK_DELAY;
                }
                if (descent > 0) {
                    if (softDrop || forceDrop) {
                        notifyListeners(EVENT_SOFT_DROP, descent);
                    }
                    board.playSound(1);
                }
                forceDrop = false;
                break;
            }
            case STATE_LOCK_DELAY: {
                /*
                 * Lock delay
                 */
                lockDelayTime += delta;
                if (pieceController.canAdvance()) {
                    state = STATE_ACTIVE;
                    dropProgress = 0;
                } else if (lockMovesLeft <= 0 || lockDelayTime >= LevelTables.slowFallSpeed(sessionState.bet.count)) {
                    /*
                     * When the piece landed
                     */
                    int pieceBottom = pieceController.slotValue();
                    notifyListeners(EVENT_PIECE_LOCKED, pieceController.current().land());
                    if (board.getTopFilledRow() >= 16) {
                        notifyListeners(EVENT_STACK_HIGH, 1);
                    }
                    pendingLines = pieceController.current().getBaseKind();
                    if (pieceBottom >= 20) {
                        limitReached = true;
                    }
                    pieceController.setSlot(-1, 0);
                    state = 3;
                }
                break;
            }
            case 3:
                state = 4;
                break;
            case 4:
                state = 5;
                break;
            case 5:
                state = clearFullRows(delta);
                break;
            case 6:
                state = accumulateTime(delta);
                break;
            case 8:
                state = evaluateEnd(totalTime, delta);
                break;
            case 7:
                lockTimer += delta;
                if (lockTimer >= 500) {
                    lockTimer = 0;
                    state = 6;
                }
                board.playSound(2);
                break;
            case 9:
                board.playSound(4);
                state = STATE_WAITING;
                break;
            case STATE_WAITING:
                board.playSound(5);
                state = STATE_WAITING;
                break;
            case STATE_EXIT:
                state = STATE_IDLE;
                break;
            default:
                break;
        }
        onTimeAdvanced(delta);
    }

    public void onTimeAdvanced(int delta) {
    }

    public int clearFullRows(int delta) {
        Grid grid = board;
        boolean[] flags = clearedRows;
        int count = 0;
        for (int row = 0; row < 20; row++) {
            if (BoardRules.checkCells(grid, row, 1)) {
                int col = 0;
                for (; col < grid.width; col++) {
                    if (grid.getCell(col, row) != null) {
                        grid.clearCell(col, row);
                    }
                }
                flags[row] = true;
                count++;
            } else {
                flags[row] = false;
            }
        }
        notifyListeners(EVENT_LINES_CLEARED, count);
        if (count > 0) {
            boolean allClear = true;
            int row = 0;
            for (; row < board.height; row++) {
                int col = 0;
                for (; col < board.width; col++) {
                    if (board.getCell(col, row) != null) {
                        allClear = false;
                        break;
                    }
                }
                if (!allClear) {
                    break;
                }
            }
            if (allClear) {
                notifyListeners(EVENT_ALL_CLEAR, count);
            }
        }
        return count > 0 ? 6 : 8;
    }

    public int accumulateTime(int delta) {
        tickAccumulator += delta;

        int result = 6;
        if (tickAccumulator >= 100L) {
            tickAccumulator = (tickAccumulator - 100L);
            if (lineChecker.accepts(board)) {
                tickAccumulator = 0L;
                result = 5;
                if (board.getTopFilledRow() < 16) {
                    notifyListeners(EVENT_STACK_HIGH, 0);
                }
            }
            board.playSound(3);
        }
        return result;
    }

    public int evaluateEnd(int totalTime, int delta) {
        indicator.ticking = true;
        if (sessionState.spin()) {
            notifyListeners(EVENT_SPIN, 0);
        }
        if (sessionState.bet.count > 15) {
            notifyListeners(EVENT_LEVEL_HIGH, 0);
        }
        return sessionState.machine.hasPendingWin() || aborted ? STATE_EXIT : 0;
    }

    public void reset() {
        state = STATE_WAITING;
        pieceController.setSlot(-1, 0);
        indicator.ticking = true;
        indicator.elapsed = -1;
        sessionState.bet.count = 1;
        sessionState.display.resetStats();
        sessionState.stats.score = 0;
        sessionState.stats.lines = 0;
        sessionState.stats.tetrises = 0;
        sessionState.stats.singles = 0;
        sessionState.stats.doubles = 0;
        sessionState.stats.triples = 0;
        sessionState.stats.bonusClears = 0;
        sessionState.stats.hardDrops = 0;
        sessionState.stats.finishedCount = 0;
        sessionState.streak.score = 0;
        sessionState.streak.state = 0;
        sessionState.streak.flag = 0;
        sessionState.display.stats.counts = new int[5];
        sessionState.machine.charge(sessionState.bet);
        sequencer = null;
        Random rng = new Random();
        int seed = (int) rng.nextLong();
        randomSeed.seed = seed;
        PieceBag source = new PieceBag(randomSeed);
        PieceSequencer buffered = new PieceSequencer(source);
        buffered.setGain(this.gameType);
        sequencer = buffered;
        dropProgress = 0;
        limitReached = false;
        aborted = false;
        lowestRow = board.height;
        inLockDelay = false;
        lockMovesLeft = 0;
        lockDelayTime = 0;
        tickAccumulator = 0L;
        queueIndex = 0;
    }

    private int trySpawn(int value, int[] offset) {
        int queuedId = value / 8 > 0 ? nextPieces[queueIndex] : 0;
        pieceController.setSlot(value, queuedId);
        int pieceKind = value % 8;
        value = 11;
        int[] coords = LevelTables.levelRange(pieceKind);
        int[] position = new int[]{coords[0], coords[1]};
        position[0] += offset[0];
        position[1] += offset[1];
        if (!limitReached && pieceController.current().fitsAt(position, 0)) {
            int label = -1;
            switch (pieceKind) {
                case 0:
                    label = 0;
                    break;
                case 1:
                    label = 1;
                    break;
                case 2:
                    label = 2;
                    break;
                case 3:
                    label = 3;
                    break;
                case 4:
                    label = 4;
                    break;
                case 5:
                    label = 5;
                    break;
                case 6:
                    label = 6;
                    break;
                default:
                    break;
            }
            Cell marker = new Cell();
            marker.label = label;
            marker.group = 0;
            pieceController.current().begin(position, marker);
            pieceController.checkSlot(2, 1);
            dropProgress = 0;
            lockDelayTime = 0;
            lockMovesLeft = LOCK_MOVES;
            inLockDelay = false;
            lowestRow = pieceController.slotValue();
            value = STATE_ACTIVE;
            board.playSound(6);
        } else {
            board.playSound(7);
        }
        return value;
    }

    private int fallInterval() {
        return LevelTables.fallSpeed(sessionState.bet.count) / (softDrop ? SOFT_DROP_FACTOR : 1);
    }

    public final void resumeFromPending() {
        int stateToRestore = 0;
        if (pendingState != STATE_IDLE) {
            stateToRestore = pendingState;
            pendingState = STATE_IDLE;
        }
        state = stateToRestore;
        board.playSound(8);
    }

    private void hardDrop() {
        if (state != STATE_ACTIVE && state != STATE_LOCK_DELAY) {
            return;
        }
        int hardDistance = pieceController.countSteps();
        int pieceBottom = pieceController.slotValue();
        notifyListeners(EVENT_PIECE_LOCKED, pieceController.current().land());
        if (board.getTopFilledRow() >= 16) {
            notifyListeners(EVENT_STACK_HIGH, 1);
        }
        if (pieceBottom >= 20) {
            limitReached = true;
        }
        pendingLines = pieceController.current().getBaseKind();
        pieceController.setSlot(-1, 0);
        state = 3;
        if (hardDistance > 0) {
            notifyListeners(EVENT_HARD_DROP, hardDistance);
            board.playSound(1);
        }
    }

    public void load(DataInputStream in) throws IOException {
        if (in == null) {
            return;
        }
        state = in.readByte();
        pendingState = state;
        state = STATE_WAITING;

        board.width = readBounded(in, board.grid.length);
        board.height = readBounded(in, board.grid.length > 0 ? board.grid[0].length : 0);
        for (int row = 0; row < board.height; row++) {
            for (int col = 0; col < board.width; col++) {
                if (in.readBoolean()) {
                    Cell cell = new Cell();
                    cell.label = in.readByte();
                    cell.group = in.readByte();
                    cell.kind = in.readByte();
                    cell.colorIndex = in.readShort();
                    board.grid[col][row] = cell;
                } else {
                    board.grid[col][row] = null;
                }
            }
        }

        while (!sequencer.buffer.isEmpty()) {
            sequencer.buffer.pop();
        }
        int queueSize = readBounded(in, Integer.MAX_VALUE);
        int[] items = new int[queueSize];
        for (int i = 0; i < items.length; i++) {
            items[i] = -1;
        }
        int count = 0;
        while (!sequencer.buffer.isEmpty()) {
            count++;
            items[count] = sequencer.buffer.pop();
        }
        sequencer.buffer.head = 1;
        sequencer.buffer.tail = count;
        sequencer.buffer.count = count;
        sequencer.buffer.capacity = queueSize;
        sequencer.buffer.buf = items;
        for (int i = 0; i < queueSize; i++) {
            sequencer.buffer.push((int) in.readLong());
        }
        for (int i = 0; i < 7; i++) {
            sequencer.source.bag[i] = (int) in.readLong();
        }
        sequencer.source.drawn = (int) in.readLong();

        indicator.elapsed = in.readByte();
        indicator.ticking = in.readBoolean();

        pieceController.index = in.readByte();
        if (RingCursor.isValidKey(pieceController.index)) {
            int[] position = new int[2];
            position[0] = (int) in.readLong();
            position[1] = (int) in.readLong();
            byte label = in.readByte();
            byte group = in.readByte();
            Cell marker = new Cell();
            marker.label = label;
            marker.group = group;
            pieceController.current().begin(position, marker);
        }

        randomSeed.seed = (int) in.readLong();

        sessionState.bet.count = in.readByte();
        sessionState.display.stats.kind = in.readByte();
        sessionState.display.stats.variant = in.readByte();
        sessionState.display.stats.wilds = (int) in.readLong();
        sessionState.display.stats.scatters = (int) in.readLong();
        sessionState.display.stats.bonus = in.readBoolean();
        sessionState.stats.score = (int) in.readLong();
        sessionState.stats.lines = (int) in.readLong();
        sessionState.stats.tetrises = (int) in.readLong();
        sessionState.stats.singles = (int) in.readLong();
        sessionState.stats.doubles = (int) in.readLong();
        sessionState.stats.triples = (int) in.readLong();
        sessionState.stats.bonusClears = (int) in.readLong();
        sessionState.stats.hardDrops = (int) in.readLong();
        sessionState.stats.finishedCount = (int) in.readLong();
        sessionState.streak.state = in.readByte();
        sessionState.streak.score = in.readByte();
        sessionState.streak.flag = in.readShort();
        sessionState.machine.readState(in);

        dropProgress = (int) in.readLong();
        lowestRow = (int) in.readLong();
        inLockDelay = in.readBoolean();
        lockMovesLeft = (int) in.readLong();
        lockDelayTime = (int) in.readLong();
        tickAccumulator = in.readLong();
    }

    private static int readBounded(DataInputStream in, int max) throws IOException {
        long value = in.readLong();
        if (value < 0 || value > max) {
            throw new IOException("Invalid saved state value: " + value);
        }
        return (int) value;
    }

    public void save(DataOutputStream out) throws IOException {
        out.writeByte((byte) state);

        out.writeLong(board.width);
        out.writeLong(board.height);
        for (int row = 0; row < board.height; row++) {
            for (int col = 0; col < board.width; col++) {
                out.writeBoolean(board.grid[col][row] != null);
                if (board.grid[col][row] != null) {
                    Cell cell = board.grid[col][row];
                    out.writeByte((byte) cell.label);
                    out.writeByte((byte) cell.group);
                    out.writeByte((byte) cell.kind);
                    out.writeShort(cell.colorIndex);
                }
            }
        }

        out.writeLong(sequencer.buffer.count);
        RingCursor iterator = new RingCursor(sequencer.buffer);
        while (iterator.hasNext()) {
            out.writeLong(iterator.next());
        }
        for (int i = 0; i < 7; i++) {
            out.writeLong(sequencer.source.bag[i]);
        }
        out.writeLong(sequencer.source.drawn);

        out.writeByte((byte) indicator.elapsed);
        out.writeBoolean(indicator.ticking);

        out.writeByte((byte) pieceController.index);
        if (RingCursor.isValidKey(pieceController.index)) {
            Piece piece = pieceController.current();
            out.writeLong(piece.cellX(0));
            out.writeLong(piece.cellY(0));
            out.writeByte((byte) (piece.context != null ? piece.context.label : 0));
            out.writeByte((byte) (piece.context != null ? piece.context.group : 0));
        }

        out.writeLong(randomSeed.seed);

        out.writeByte((byte) sessionState.bet.count);
        out.writeByte((byte) sessionState.display.stats.kind);
        out.writeByte((byte) sessionState.display.stats.variant);
        out.writeLong(sessionState.display.stats.wilds);
        out.writeLong(sessionState.display.stats.scatters);
        out.writeBoolean(sessionState.display.stats.bonus);
        out.writeLong(sessionState.stats.score);
        out.writeLong(sessionState.stats.lines);
        out.writeLong(sessionState.stats.tetrises);
        out.writeLong(sessionState.stats.singles);
        out.writeLong(sessionState.stats.doubles);
        out.writeLong(sessionState.stats.triples);
        out.writeLong(sessionState.stats.bonusClears);
        out.writeLong(sessionState.stats.hardDrops);
        out.writeLong(sessionState.stats.finishedCount);
        out.writeByte((byte) sessionState.streak.state);
        out.writeByte((byte) sessionState.streak.score);
        out.writeShort(sessionState.streak.flag);
        sessionState.machine.writeState(out);

        out.writeLong(dropProgress);
        out.writeLong(lowestRow);
        out.writeBoolean(inLockDelay);
        out.writeLong(lockMovesLeft);
        out.writeLong(lockDelayTime);
        out.writeLong((int) tickAccumulator);
    }

}

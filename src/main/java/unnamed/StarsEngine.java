/*
 * Runs the Stars mode. The board's lowest row indices are filled from a level map a few rows at a
 * time, and clearing those map rows adds countdown time. scrollRows moves every row up by a count
 * and writes unread map rows into the lowest indices. refillMapRows keeps up to three map rows on
 * the board. clearFullRows is called repeatedly; it either clears full rows or advances a pending
 * power-up effect, spreading the effect over many calls with effectStarted and effectTimer.
 * accumulateTime drives gravity and the cleared-row display. levelMap and timer must be assigned
 * before setSeed or any timed call.
 */
package unnamed;

import java.util.Random;
import java.util.Stack;

public final class StarsEngine extends GameEngine
{
    /**
     * timer starts null and must be assigned before onCommandHandled, onTimeAdvanced, or any
     * refill that clears map rows.
     */
    public StarsEngine()             
    {
        timer = null; 
        mapRowsRead = 0; // 已从关卡地图读入的行数
        mapRowsOnBoard = 0; // 记录当前游戏画布中存在的方块内容的行数（已被加载的行数）
        clearedMapRows = 0; // 本次被清空的已加载行数
        clearedRowsTimer = 0L; // 清空已加载行后的计时
        stepCount = 0; // 阶段 2 已执行的步数
        effectStarted = false; // 当前效果是否开始
        for(int i = 0; i < 3; i++)
            powerupKinds[i] = 0;
    }

    public final void onCommandHandled(int command)
    {
        if(command == 0)
            timer.start();
    }

    public final void onTimeAdvanced(int time)
    {
        // The countdown pauses while a power-up effect is running.
        if(!effectStarted)
            timer.tick(time);
    }

    public final void setSeed(int seed)
    {
        // The seed is set before the sequencer is filled so the first pieces come from it. The
        // first map rows come in next, and refillMapRows settles the counts.
        randomSeed.seed = seed;
        sequencer.fill();
        scrollRows(3); // 进入游戏时的初始行数为 3
        refillMapRows();
        resumeFromPending();
    }

    public final void reset()
    {
        super.reset();
        // Only map counters and the effect flag are reset here; map rows come in again only
        // through setSeed.
        mapRowsRead = 0;
        mapRowsOnBoard = 0;
        clearedMapRows = 0;
        clearedRowsTimer = 0L;
        effectStarted = false;
    }

    /**
     * Either advances the pending power-up or clears full rows. It returns 5 only while an effect
     * is unfinished, and 6 or 8 in the other cases shown below.
     */
    public final int clearFullRows(int time)
    {
        // Power-up 2 moves every marked cell one row index lower per step of more than 150 units,
        // for powerupStrengths[powerupIndex] steps. The first call only starts it.
        if(pendingPowerup == 2)
        {
            if(!effectStarted)
            {
                effectStarted = true;
                effectTimer = 0L;
                return 5;
            }
            effectTimer += time;
            if(effectTimer > 150L)
            {
                // Rows are scanned from index 0 upward, so a cell moved to j-1 is not met again in
                // the same pass and moves at most one row per step.
                for(int j = 0; j < board.height; j++)
                {
                    for(int i = 0; i < board.width; i++)
                    {
                        Cell cell;
                        if((cell = board.getCell(i, j)) != null && cell.marked)
                        {
                            if(j > 0)
                            {
                                Cell above;
                                if((above = board.getCell(i, j - 1)) != null)
                                {
                                    // Removing a kind-1 cell of height 6 or more reports event 13
                                    // with height-6, and every removed cell reports event 19 with
                                    // 1.
                                    if(above.kind == 1 && above.height >= 6)
                                        notifyListeners(13, above.height - 6);
                                    board.clearCell(i, j - 1);
                                    notifyListeners(19, 1);
                                }
                                Tile.moveTile(board, i, j, i, j - 1);
                            }
                            cell.timestamp = 0L;
                        }
                    }
                }
                stepCount++;
                // Leftover time carries over: 170 triggers a step and keeps 20.
                effectTimer %= 150L;
                if(stepCount >= powerupStrengths[powerupIndex])
                {
                    pendingPowerup = 0;
                    nextPowerup();
                    effectStarted = false;
                    effectTimer = 0L;
                    stepCount = 0;
                    return 6;
                }
                return 5;
            }
            return 6;
        }
        int linesCleared;
        int scoreIncrements[] = new int[5];
        for(int j = 0; j < 5; j++)
            scoreIncrements[j] = 0;

        linesCleared = 0;
        if(!effectStarted)
        {
            // Full rows are cleared only while no effect runs. Per-index counts 0..4 come back in
            // scoreIncrements, and each unit is reported as its own event 13.
            linesCleared = GridUtils.clearRows(board, 20, 1, super.clearedRows, scoreIncrements);
            notifyListeners(11, linesCleared);
            for(int i = 0; i < 5; i++)
            {
                while(scoreIncrements[i]-- > 0)
                    notifyListeners(13, i);
            }

            refillMapRows();
        }
        // Pending power-ups other than 2 run only on a call that cleared no rows.
        if(linesCleared == 0)
        {
            if(pendingPowerup == 3) // 落下方块
            {
                if(!effectStarted)
                {
                    // Each column gets a kind-2 block at row 20 whose count is how many cells it
                    // may destroy; its score field holds its current row. fallingBlocks has 10
                    // slots, so the board must be at most 10 wide.
                    for(int col = 0; col < board.width; col++)
                    {
                        fallingBlocks[col] = new Cell();
                        fallingBlocks[col].kind = 2;
                        fallingBlocks[col].label = 7;
                        fallingBlocks[col].count = powerupStrengths[powerupIndex];
                        fallingBlocks[col].score = 20;
                        board.setCell(fallingBlocks[col], col, 20);
                        fallHeight = 20;
                    }

                    effectStarted = true;
                    effectTimer = 0L;
                } else
                {
                    effectTimer += time;
                    if(effectTimer >= LevelTables.fallSpeed(8))
                    {
                        int moved = 0;
                        for(int col = 0; col < board.width; col++)
                            if(fallHeight > 0 && fallingBlocks[col].score > 0)
                            {
                                // An occupied cell at the next lower row is destroyed while count
                                // lasts; once count is 0 the column is skipped and the block
                                // stays. At strength 2 it breaks two cells and rests on the third.
                                if(board.getCell(col, fallingBlocks[col].score - 1) != null)
                                {
                                    if(fallingBlocks[col].count <= 0)
                                        continue;
                                    int row = fallingBlocks[col].score - 1;
                                    fallingBlocks[col].count--;
                                    if(board.getCell(col, row).kind == 1 && board.getCell(col, row).height >= 6)
                                        notifyListeners(13, board.getCell(col, row).height - 6);
                                    board.clearCell(col, row);
                                    notifyListeners(19, 1);
                                }
                                Tile.moveTile(board, col, fallingBlocks[col].score, col, fallingBlocks[col].score - 1);
                                fallingBlocks[col].score--;
                                moved++;
                            }

                        // fallHeight limits the effect to 20 steps, and it ends on the first step
                        // in which no block moved.
                        fallHeight--;
                        effectTimer %= LevelTables.fallSpeed(8);
                        if(moved == 0)
                        {
                            pendingPowerup = 0;
                            nextPowerup();
                            effectStarted = false;
                            effectTimer = 0L;
                            // The blocks are removed. Map rows that now pass checkCells are
                            // dropped, with one new map row scrolled in for each, and
                            // refillMapRows tops up the rest.
                            for(int col = 0; col < board.width; col++)
                            {
                                board.clearCell(col, fallingBlocks[col].score);
                                fallingBlocks[col] = null;
                            }

                            for(int row = 0; row < mapRowsOnBoard; row++)
                                if(BoardRules.checkCells(board, row, 2))
                                {
                                    mapRowsOnBoard--;
                                    row += scrollRows(1);
                                }

                            refillMapRows();
                            return 6;
                        }
                    }
                }
                return 5;
            }
            
            if(pendingPowerup == 4)
            {
                int rowIncrements[] = new int[5];
                for(int j = 0; j < 5; j++)
                    rowIncrements[j] = 0;

                // Power-up 4 passes its strength where the normal clear passes 20. Each cleared
                // row below mapRowsOnBoard adds 10000 to the countdown unless aborted.
                int rowsCleared = GridUtils.clearRows(board, powerupStrengths[powerupIndex], 4, super.clearedRows, rowIncrements);
                notifyListeners(19, rowsCleared);
                for(int j = 0; j < 5; j++)
                {
                    for(int k1 = rowIncrements[j]; k1-- > 0;)
                        notifyListeners(13, j);

                }

                clearedMapRows = 0;
                for(int i = 0; i < mapRowsOnBoard; i++)
                    if(super.clearedRows[i])
                    {
                        clearedMapRows++;
                        if(!aborted)
                            timer.addTime(10000L);
                    }

                pendingPowerup = 0;
                nextPowerup();
                refillMapRows();
                return 6;
            }
            
            if(pendingPowerup == 1) // 随机去除方块
            {
                Random random = new Random();
                Stack stack = new Stack();
                Board localBoard;
                // Power-up 1 requires board to be a Board. It collects the indices of non-empty
                // groups and dissolves max(1, groups*strength/100) of them, picked at random
                // without repeats: 7 groups at strength 30 dissolve 2.
                int capacity = (localBoard = (Board)board).capacity;
                int groupCount = 0;
                for(int i = 0; i < capacity; i++)
                    if(!localBoard.groups[i].isEmpty())
                    {
                        groupCount++;
                        stack.push(new Integer(i));
                    }

                if(groupCount > 0)
                {
                    int removeCount = Math.max(1, (groupCount * powerupStrengths[powerupIndex]) / 100);
                    for(int i = 0; i < removeCount; i++)
                    {
                        // groupCount drops after the modulo, so each pick falls within the entries
                        // still on the stack.
                        int pick = Math.abs(random.nextInt() % groupCount--);
                        localBoard.dissolveGroup(((Integer)stack.elementAt(pick)).shortValue());
                        stack.removeElementAt(pick);
                    }
                }

                pendingPowerup = 0;
                nextPowerup();
                return 6;
            }
            
            if(pendingPowerup == 5) // 随机重设部分已加载方块的 height
            {
                Random random = new Random();
                Stack stack = new Stack();
                int candidates = 0;
                for(int row = 0; row < mapRowsOnBoard; row++)
                {
                    for(int col = 0; col < board.width; col++)
                    {
                        Cell cell;
                        if((cell = board.getCell(col, row)) != null && cell.kind == 1)
                        {
                            candidates++;
                            int pos[];
                            (pos = new int[2])[0] = col;
                            pos[1] = row;
                            stack.push(pos);
                        }
                    }

                }

                if(candidates > 0)
                {
                    // Same scheme as power-up 1, applied to kind-1 cells in map rows, and each
                    // pick gets height 2 to 6: 9 candidates at strength 50 change 4.
                    int changeCount = Math.max(1, (candidates * powerupStrengths[powerupIndex]) / 100);
                    for(int k = 0; k < changeCount; k++)
                    {
                        int pick = Math.abs(random.nextInt() % candidates--);
                        int extra = Math.abs(random.nextInt() % 5);
                        int picked[] = (int[])stack.elementAt(pick);
                        stack.removeElementAt(pick);
                        board.getCell(picked[0], picked[1]).height = extra + 2;
                    }

                }
                // No early return here; this path reaches the final test and returns 8.
                pendingPowerup = 0;
                nextPowerup();
                
            } else
            
            if(pendingPowerup == 6) // 按比例清除从 startRow 起的所有方块
            {
                // Power-up 6 takes two calls. The first reports event 8 with 1 and returns 5. The
                // next clears every cell from startRow up: top row 12 at strength 25 gives
                // 12*75/100 = 9.
                if(effectStarted)
                {
                    int startRow = (board.getTopFilledRow() * (100 - powerupStrengths[powerupIndex])) / 100;
                    int removedCount = 0;
                    for(int row = startRow; row < board.height; row++)
                    {
                        for(int col = 0; col < board.width; col++)
                        {
                            if(board.getCell(col, row) == null)
                                continue;
                            if(board.getCell(col, row).kind == 1 && board.getCell(col, row).height >= 6)
                                notifyListeners(13, board.getCell(col, row).height - 6);
                            board.clearCell(col, row);
                            removedCount++;
                        }

                    }

                    notifyListeners(19, removedCount);
                    notifyListeners(8, 0);
                    effectStarted = false;
                    pendingPowerup = 0;
                    nextPowerup();
                    refillMapRows();
                    return 6;
                }
                notifyListeners(8, 1);
                effectStarted = true;
                return 5;
            }
        }
        if(linesCleared > 0)
            return 6;
        else
            return 8;
    }

    public final int accumulateTime(int time)
    {
        // Gravity steps once 100 units have built up. The accumulator resets only when fallStep
        // returns true and no cleared-row display runs; otherwise the step is retried on every
        // later call.
        int retCode = 6;
        tickAccumulator += time;
        if(tickAccumulator >= 100L)
        {
            if(gravity.fallStep(board) && clearedMapRows == 0)
            {
                if(board.getTopFilledRow() < 16)
                    notifyListeners(6, 0);
                tickAccumulator = 0L;
                retCode = 5;
            }
            board.emitPhase(3);
        }
        if(clearedMapRows > 0)
        {
            clearedRowsTimer += time;
            if(clearedRowsTimer <= 500L)
            {
                // For 500 units, event 10 carries a fixed-point value falling linearly to 0. It
                // starts from the cleared map rows, capped by unread map rows, so 2 rows at 250
                // units give 1.0.
                notifyListeners(10, 
                        GameApp.fixedMul(GameApp.fixedDiv((int)GameApp.toFixed(500L - clearedRowsTimer), GameApp.toFixed(500)), 
                        GameApp.toFixed(Math.min(clearedMapRows, getRowsLeft() - mapRowsOnBoard))));
            } else
            {
                if(board.getTopFilledRow() < 16)
                    notifyListeners(6, 0);
                // When the display ends, the gravity accumulator restarts and 5 is returned.
                tickAccumulator = 0L;
                clearedRowsTimer = 0L;
                clearedMapRows = 0;
                notifyListeners(10, 0);
                retCode = 5;
            }
        }
        return retCode;
    }

    public final int evaluateEnd(int totalTime, int delta)
    {
        int result = super.evaluateEnd(totalTime, delta);
        if(scoreKeeper.goal.isReached())
        {
            // 80 points per whole second left: remaining 37500 gives 37*80 = 2960.
            timeBonus = (Math.abs(timer.remaining) / 1000) * 80;
            scoreKeeper.stats.score += timeBonus;
        }
        return result;
    }

    public final int getRowsLeft()
    {
        // Map rows on the board plus the map rows not yet read.
        return mapRowsOnBoard + (levelMap.rowCount - mapRowsRead);
    }

    private void refillMapRows()
    {
        int remaining = 0;
        // Rows passing checkCells(board, row, 2) stop counting as map rows, and scrolling refills
        // to three while the map lasts. With 3 on the board and 1 passing: 1 cleared, 1 scrolled
        // in, 10000 added.
        for(int row = 0; row < mapRowsOnBoard; row++)
            if(!BoardRules.checkCells(board, row, 2))
                remaining++;

        clearedMapRows = mapRowsOnBoard - remaining;
        mapRowsOnBoard = remaining;
        scrollRows(3 - mapRowsOnBoard);
        if(clearedMapRows > 0)
        {
            timer.addTime(10000 * clearedMapRows);
            notifyListeners(10, GameApp.toFixed(Math.min(clearedMapRows, getRowsLeft() - mapRowsOnBoard)));
        }
    }

    private int scrollRows(int count)
    {
        // Capped by unread map rows, so once the map is used up nothing happens; the return value
        // is how many rows came in.
        if(mapRowsRead + count > levelMap.rowCount)
            count = levelMap.rowCount - mapRowsRead;
        if(count <= 0)
            return 0;

        // Rows move up by count starting from the highest index, so no row is overwritten before
        // it moves. Map rows then fill indices count-1 down to 0, each new read one index lower.
        // Every non-zero map value becomes a kind-1 cell with that value as its height.
        for(int i = board.height - 1; i >= count; i--)
        {
            for(int j = 0; j < board.width; j++)
                Tile.moveTile(board, j, i - count, j, i);
        }

        for(int i = count - 1; i >= 0; i--)
        {
            for(int j = 0; j < board.width; j++)
            {
                int shade;
                if((shade = levelMap.cells[j][mapRowsRead]) != 0)
                {
                    Cell cell = new Cell();
                    cell.kind = 1;
                    cell.height = shade;
                    cell.label = 8;
                    board.setCell(cell, j, i);
                }
            }

            mapRowsOnBoard++;
            mapRowsRead++;
        }

        return count;
    }

    public final LevelMap getLevelMap()
    {
        return levelMap;
    }

    /**
     * Must be set before setSeed; scrollRows reads its rowCount and cells[column][row].
     */
    protected LevelMap levelMap;
    /**
     * Rows 0 to mapRowsOnBoard-1 are treated as map rows by refillMapRows and by power-ups 3, 4
     * and 5.
     */
    public int mapRowsOnBoard;
    /**
     * Non-zero while the cleared-row display in accumulateTime runs, which also holds back the
     * gravity reset there.
     */
    private int clearedMapRows;
    private int mapRowsRead;
    private long clearedRowsTimer;
    private int stepCount;
    /**
     * One falling block per column during power-up 3, null otherwise.
     */
    private Cell fallingBlocks[] = new Cell[10];
    private int fallHeight;
    public CountdownTimer timer;
    public int timeBonus;
    private boolean effectStarted;
    private long effectTimer;
}

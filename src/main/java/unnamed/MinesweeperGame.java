package unnamed;

import java.util.Random;
import java.util.Stack;

public final class MinesweeperGame extends GameEngine
{
    public MinesweeperGame()             
    {
        scoreCounter = null; 
        rowOffset = 0; // 已从关卡地图读入的行数
        filledRows = 0; // 记录当前游戏画布中存在的方块内容的行数（已被加载的行数）
        newlyLocked = 0; // 本次被清空的已加载行数
        bonusTimer = 0L; // 清空已加载行后的计时
        stepCount = 0; // 阶段 2 已执行的步数
        phaseStarted = false; // 当前效果是否开始
        for(int i = 0; i < 3; i++)
            nextPieces[i] = 0;
    }

    public final void onCommandHandled(int command)
    {
        if(command == 0)
            scoreCounter.start();
    }

    public final void onTimeAdvanced(int time)
    {
        if(!phaseStarted)
            scoreCounter.tick(time);
    }

    public final void setSeed(int seed)
    {
        randomSeed.seed = seed;
        sequencer.fill();
        scrollRows(3); // 进入游戏时的初始行数为 3
        settleBlocks();
        resumeFromPending();
    }

    public final void reset()
    {
        super.reset();
        rowOffset = 0;
        filledRows = 0;
        newlyLocked = 0;
        bonusTimer = 0L;
        phaseStarted = false;
    }

    public final int clearFullRows(int time)
    {
        if(pendingLines == 2)
        {
            if(!phaseStarted)
            {
                phaseStarted = true;
                phaseTimer = 0L;
                return 5;
            }
            phaseTimer += time;
            if(phaseTimer > 150L)
            {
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
                phaseTimer %= 150L;
                if(stepCount >= nextPieceExtras[queueIndex])
                {
                    pendingLines = 0;
                    advanceQueue();
                    phaseStarted = false;
                    phaseTimer = 0L;
                    stepCount = 0;
                    return 6;
                }
                return 5;
            }
            return 6;
        }
        int clearedRows;
        int scoreIncrements[] = new int[5];
        for(int j = 0; j < 5; j++)
            scoreIncrements[j] = 0;

        clearedRows = 0;
        if(!phaseStarted)
        {
            clearedRows = GridUtils.clearRows(board, 20, 1, super.clearedRows, scoreIncrements);
            notifyListeners(11, clearedRows);
            for(int i = 0; i < 5; i++)
            {
                while(scoreIncrements[i]-- > 0)
                    notifyListeners(13, i);
            }

            settleBlocks();
        }
        if(clearedRows == 0)
        {
            if(pendingLines == 3) // 落下方块
            {
                if(!phaseStarted)
                {
                    for(int i1 = 0; i1 < board.width; i1++)
                    {
                        fallingBlocks[i1] = new Cell();
                        fallingBlocks[i1].kind = 2;
                        fallingBlocks[i1].label = 7;
                        fallingBlocks[i1].count = nextPieceExtras[queueIndex];
                        fallingBlocks[i1].score = 20;
                        board.setCell(fallingBlocks[i1], i1, 20);
                        fallHeight = 20;
                    }

                    phaseStarted = true;
                    phaseTimer = 0L;
                } else
                {
                    phaseTimer += time;
                    if(phaseTimer >= LevelTables.fallSpeed(8))
                    {
                        int moved = 0;
                        for(int i1 = 0; i1 < board.width; i1++)
                            if(fallHeight > 0 && fallingBlocks[i1].score > 0)
                            {
                                if(board.getCell(i1, fallingBlocks[i1].score - 1) != null)
                                {
                                    if(fallingBlocks[i1].count <= 0)
                                        continue;
                                    int row = fallingBlocks[i1].score - 1;
                                    fallingBlocks[i1].count--;
                                    if(board.getCell(i1, row).kind == 1 && board.getCell(i1, row).height >= 6)
                                        notifyListeners(13, board.getCell(i1, row).height - 6);
                                    board.clearCell(i1, row);
                                    notifyListeners(19, 1);
                                }
                                Tile.moveTile(board, i1, fallingBlocks[i1].score, i1, fallingBlocks[i1].score - 1);
                                fallingBlocks[i1].score--;
                                moved++;
                            }

                        fallHeight--;
                        phaseTimer %= LevelTables.fallSpeed(8);
                        if(moved == 0)
                        {
                            pendingLines = 0;
                            advanceQueue();
                            phaseStarted = false;
                            phaseTimer = 0L;
                            for(int i1 = 0; i1 < board.width; i1++)
                            {
                                board.clearCell(i1, fallingBlocks[i1].score);
                                fallingBlocks[i1] = null;
                            }

                            for(int i1 = 0; i1 < filledRows; i1++)
                                if(BoardRules.checkCells(board, i1, 2))
                                {
                                    filledRows--;
                                    i1 += scrollRows(1);
                                }

                            settleBlocks();
                            return 6;
                        }
                    }
                }
                return 5;
            }
            
            if(pendingLines == 4)
            {
                int rowIncrements[] = new int[5];
                for(int j = 0; j < 5; j++)
                    rowIncrements[j] = 0;

                int rowsCleared = GridUtils.clearRows(board, nextPieceExtras[queueIndex], 4, super.clearedRows, rowIncrements);
                notifyListeners(19, rowsCleared);
                for(int j = 0; j < 5; j++)
                {
                    for(int k1 = rowIncrements[j]; k1-- > 0;)
                        notifyListeners(13, j);

                }

                newlyLocked = 0;
                for(int i = 0; i < filledRows; i++)
                    if(super.clearedRows[i])
                    {
                        newlyLocked++;
                        if(!aborted)
                            scoreCounter.consume(10000L);
                    }

                pendingLines = 0;
                advanceQueue();
                settleBlocks();
                return 6;
            }
            
            if(pendingLines == 1) // 随机去除方块
            {
                Random random = new Random();
                Stack stack = new Stack();
                Board localBoard;
                int l = (localBoard = (Board)board).capacity;
                int k = 0;
                for(int i = 0; i < l; i++)
                    if(!localBoard.pool[(short)i].isEmpty())
                    {
                        k++;
                        stack.push(new Integer(i));
                    }

                if(k > 0)
                {
                    int removeCount = Math.max(1, (k * nextPieceExtras[queueIndex]) / 100);
                    for(int i = 0; i < removeCount; i++)
                    {
                        int pick = Math.abs(random.nextInt() % k--);
                        localBoard.dissolveGroup(((Integer)stack.elementAt(pick)).shortValue());
                        stack.removeElementAt(pick);
                    }
                }

                pendingLines = 0;
                advanceQueue();
                return 6;
            }
            
            if(pendingLines == 5) // 随机重设部分已加载方块的 height
            {
                Random random = new Random();
                Stack stack = new Stack();
                int candidates = 0;
                for(int k = 0; k < filledRows; k++)
                {
                    for(int j2 = 0; j2 < board.width; j2++)
                    {
                        Cell cell;
                        if((cell = board.getCell(j2, k)) != null && cell.kind == 1)
                        {
                            candidates++;
                            int pos[];
                            (pos = new int[2])[0] = j2;
                            pos[1] = k;
                            stack.push(pos);
                        }
                    }

                }

                if(candidates > 0)
                {
                    int changeCount = Math.max(1, (candidates * nextPieceExtras[queueIndex]) / 100);
                    for(int k = 0; k < changeCount; k++)
                    {
                        int pick = Math.abs(random.nextInt() % candidates--);
                        int extra = Math.abs(random.nextInt() % 5);
                        int picked[] = (int[])stack.elementAt(pick);
                        stack.removeElementAt(pick);
                        board.getCell(picked[0], picked[1]).height = extra + 2;
                    }

                }
                pendingLines = 0;
                advanceQueue();
                
            } else
            
            if(pendingLines == 6) // 按比例清除从 startRow 起的所有方块
            {
                if(phaseStarted)
                {
                    int startRow = (board.getTopFilledRow() * (100 - nextPieceExtras[queueIndex])) / 100;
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
                    phaseStarted = false;
                    pendingLines = 0;
                    advanceQueue();
                    settleBlocks();
                    return 6;
                }
                notifyListeners(8, 1);
                phaseStarted = true;
                return 5;
            }
        }
        if(clearedRows > 0)
            return 6;
        else
            return 8;
    }

    public final int accumulateTime(int time)
    {
        int retCode = 6;
        tickAccumulator += time;
        if(tickAccumulator >= 100L)
        {
            if(lineChecker.accepts(board) && newlyLocked == 0)
            {
                if(board.getTopFilledRow() < 16)
                    notifyListeners(6, 0);
                tickAccumulator = 0L;
                retCode = 5;
            }
            board.playSound(3);
        }
        if(newlyLocked > 0)
        {
            bonusTimer += time;
            if(bonusTimer <= 500L)
            {
                notifyListeners(10, 
                        (int)Assets.fixedAdd(Assets.fixedDiv((int)Assets.toFixed(500L - bonusTimer), Assets.toFixed(500)), 
                        Assets.toFixed(Math.min(newlyLocked, getGravity() - filledRows))));
            } else
            {
                if(board.getTopFilledRow() < 16)
                    notifyListeners(6, 0);
                tickAccumulator = 0L;
                bonusTimer = 0L;
                newlyLocked = 0;
                notifyListeners(10, 0);
                retCode = 5;
            }
        }
        return retCode;
    }

    public final int evaluateEnd(int reason, int score)
    {
        int result = super.evaluateEnd(reason, score);
        if(sessionState.machine.hasPendingWin())
        {
            bonusScore = (Math.abs(scoreCounter.remaining) / 1000) * 80;
            sessionState.stats.score += bonusScore;
        }
        return result;
    }

    public final int getGravity()
    {
        return filledRows + (levelMap.total - rowOffset);
    }

    private void settleBlocks()
    {
        int removed = 0;
        for(int row = 0; row < filledRows; row++)
            if(!BoardRules.checkCells(board, row, 2))
                removed++;

        newlyLocked = filledRows - removed;
        filledRows = removed;
        scrollRows(3 - filledRows);
        if(newlyLocked > 0)
        {
            scoreCounter.consume(10000 * newlyLocked);
            notifyListeners(10, Assets.toFixed(Math.min(newlyLocked, getGravity() - filledRows)));
        }
    }

    private int scrollRows(int count)
    {
        if(rowOffset + count > levelMap.total)
            count = levelMap.total - rowOffset;
        if(count <= 0)
            return 0;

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
                if((shade = levelMap.cells[j][rowOffset]) != 0)
                {
                    Cell cell = new Cell();
                    cell.kind = 1;
                    cell.height = shade;
                    cell.label = 8;
                    board.setCell(cell, j, i);
                }
            }

            filledRows++;
            rowOffset++;
        }

        return count;
    }

    public final Grid2 getLevelMap()
    {
        return levelMap;
    }

    protected Grid2 levelMap;
    public int filledRows;
    private int newlyLocked;
    private int rowOffset;
    private long bonusTimer;
    private int stepCount;
    private Cell fallingBlocks[] = new Cell[10];
    private int fallHeight;
    public CountdownTimer scoreCounter;
    public int bonusScore;
    private boolean phaseStarted;
    private long phaseTimer;
}

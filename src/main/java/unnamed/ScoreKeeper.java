package unnamed;

public final class ScoreKeeper implements Listener {

    private PhaseListener[] listeners = new PhaseListener[3];
    public Goal machine;
    public Counter bet = new Counter();
    public LockTracker display = new LockTracker();
    public Counters stats = new Counters();
    public ClearStreak streak = new ClearStreak();

    public ScoreKeeper() {
        for (int i = 0; i < this.listeners.length; i++) {
            this.listeners[i] = null;
        }
    }

    public static ScoreKeeper create(Goal goal) {
        ScoreKeeper controller = new ScoreKeeper();
        controller.machine = goal;
        return controller;
    }

    public final int getCredits() {
        return this.machine.getProgress();
    }

    public final int getPayout() {
        return this.machine.getTarget();
    }

    public final boolean spin() {
        boolean goalReached = false;
        Result lock = this.display.stats;
        int level = this.bet.count;
        int total = 0;
        if (lock.bonus) {
            total += lock.wilds << 1;
        }
        if (lock.scatters > 0) total += lock.scatters;
        if (lock.bonusSpins > 0) total += lock.bonusSpins * 5;
        boolean linesCleared = lock.kind == 1 || lock.kind == 2 || lock.kind == 3 || lock.kind == 4;
        if (linesCleared) {
            streak.score = streak.score == 0 ? 1 : 2;
            if (streak.score == 2) {
                streak.combo++;
                total += streak.combo * 50;
            }
        } else {
            streak.score = 0;
            streak.combo = 0;
        }
        if (lock.tier > 0) {
            switch (lock.tier) {
                case 1: total += 800; break;
                case 2: total += 1200; break;
                case 3: total += 1800; break;
                case 4: total += 2000; break;
                default: break;
            }
        }
        if (lock.kind == 4) {
            streak.advance();
            total += level * 800;
        } else if (lock.kind == 3) {
            if (lock.variant == 0) {
                streak.advance();
                total += level * 1600;
            } else {
                streak.state = 0;
                total += level * 500;
            }
        } else if (lock.kind == 2) {
            if (lock.variant == 0) {
                streak.advance();
                total += level * 1200;
            } else {
                streak.state = 0;
                total += level * 300;
            }
        } else if (lock.kind == 1) {
            if (lock.variant == 0) {
                streak.advance();
                total += level * 800;
            } else if (lock.variant == 1) {
                streak.advance();
                total += level * 200;
            } else {
                streak.state = 0;
                total += level * 100;
            }
        } else {
            if (lock.variant == 1) {
                streak.state = streak.state == 0 ? 0 : 1;
                total += level * 100;
            } else if (lock.variant == 0) {
                streak.state = streak.state == 0 ? 0 : 1;
                total += level * 400;
            }
        }
        // a finished streak adds half of the round's total on top
        if (streak.isBackToBack()) {
            total += total >> 1;
        }
        this.machine.addLock(lock, streak.isBackToBack(), streak.combo);
        this.notifyListener(0);
        if (this.machine.isReached()) {
            goalReached = true;
            if (!this.machine.finishLevel(this.bet)) {
                this.machine.startLevel(this.bet);
                this.notifyListener(2);
            }
        }
        boolean backToBack = streak.isBackToBack();
        stats.score += total;
        stats.lines += lock.kind;
        stats.hardDrops = lock.bonus ? stats.hardDrops + 1 : stats.hardDrops;
        stats.backToBackLocks = backToBack ? stats.backToBackLocks + 1 : stats.backToBackLocks;
        if (lock.kind > 0 && backToBack) stats.backToBackClears++;
        switch (lock.kind) {
            case 1: stats.singles++; break;
            case 2: stats.doubles++; break;
            case 3: stats.triples++; break;
            case 4: stats.tetrises++; break;
            default: break;
        }
        this.notifyListener(1);
        this.display.resetStats();
        return goalReached;
    }

    public final void onSimpleEvent(int type) {
        this.onEvent(type, 0);
    }

    private void notifyListener(int index) {
        if (this.listeners[index] != null) {
            this.listeners[index].setPhase(0);
        }
    }

    public final void onEvent(int type, int value) {
        this.display.onEvent(type, value);
    }

    public final void setBet(int level) {
        this.bet.count = level;
        this.machine.startLevel(this.bet);
    }
}

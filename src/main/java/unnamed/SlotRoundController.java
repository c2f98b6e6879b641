package unnamed;

public final class SlotRoundController implements Listener {

    private Component[] listeners = new Component[3];
    public Record machine;
    public Counter bet = new Counter();
    public StatsTracker display = new StatsTracker();
    public Counters stats = new Counters();
    public Toggle streak = new Toggle();

    public SlotRoundController() {
        for (int i = 0; i < this.listeners.length; i++) {
            this.listeners[i] = null;
        }
    }

    public static SlotRoundController create(Record machine) {
        SlotRoundController controller = new SlotRoundController();
        controller.machine = machine;
        return controller;
    }

    public final int getCredits() {
        return this.machine.getCredits();
    }

    public final int getPayout() {
        return this.machine.getPayout();
    }

    public final boolean spin() {
        boolean bonusAvailable = false;
        Result eval = this.display.stats;
        Toggle streak = this.streak;
        int baseWin = this.bet.count;
        int total = 0;
        if (eval.bonus) {
            total += eval.wilds << 1;
        }
        if (eval.scatters > 0) total += eval.scatters;
        if (eval.bonusSpins > 0) total += eval.bonusSpins * 5;
        boolean anyWin = eval.kind == 1 || eval.kind == 2 || eval.kind == 3 || eval.kind == 4;
        if (anyWin) {
            streak.score = streak.score == 0 ? 1 : 2;
            if (streak.score == 2) {
                streak.flag++;
                total += streak.flag * 50;
            }
        } else {
            streak.score = 0;
            streak.flag = 0;
        }
        if (eval.tier > 0) {
            switch (eval.tier) {
                case 1: total += 800; break;
                case 2: total += 1200; break;
                case 3: total += 1800; break;
                case 4: total += 2000; break;
                default: break;
            }
        }
        if (eval.kind == 4) {
            streak.advance();
            total += baseWin * 800;
        } else if (eval.kind == 3) {
            if (eval.variant == 0) {
                streak.advance();
                total += baseWin * 1600;
            } else {
                streak.state = 0;
                total += baseWin * 500;
            }
        } else if (eval.kind == 2) {
            if (eval.variant == 0) {
                streak.advance();
                total += baseWin * 1200;
            } else {
                streak.state = 0;
                total += baseWin * 300;
            }
        } else if (eval.kind == 1) {
            if (eval.variant == 0) {
                streak.advance();
                total += baseWin * 800;
            } else if (eval.variant == 1) {
                streak.advance();
                total += baseWin * 200;
            } else {
                streak.state = 0;
                total += baseWin * 100;
            }
        } else {
            if (eval.variant == 1) {
                streak.state = streak.state == 0 ? 0 : 1;
                total += baseWin * 100;
            } else if (eval.variant == 0) {
                streak.state = streak.state == 0 ? 0 : 1;
                total += baseWin * 400;
            }
        }
        // a finished streak adds half of the round's total on top
        if (streak.isFinished()) {
            total += total >> 1;
        }
        this.machine.record(eval, streak.isFinished(), streak.flag);
        this.notifyListener(0);
        if (this.machine.hasPendingWin()) {
            bonusAvailable = true;
            if (!this.machine.canCharge(this.bet)) {
                this.machine.charge(this.bet);
                this.notifyListener(2);
            }
        }
        Counters stats = this.stats;
        boolean scatterAwarded = streak.isFinished();
        int win = total;
        stats.score += win;
        stats.lines += eval.kind;
        stats.hardDrops = eval.bonus ? stats.hardDrops + 1 : stats.hardDrops;
        stats.finishedCount = scatterAwarded ? stats.finishedCount + 1 : stats.finishedCount;
        if (eval.kind > 0 && scatterAwarded) stats.bonusClears++;
        switch (eval.kind) {
            case 1: stats.singles++; break;
            case 2: stats.doubles++; break;
            case 3: stats.triples++; break;
            case 4: stats.tetrises++; break;
            default: break;
        }
        this.notifyListener(1);
        this.display.resetStats();
        return bonusAvailable;
    }

    public final void onSimpleEvent(int scatterThreshold) {
        this.onEvent(scatterThreshold, 0);
    }

    private void notifyListener(int component_index) {
        if (this.listeners[component_index] != null) {
            this.listeners[component_index].setPhase(0);
        }
    }

    public final void onEvent(int bet_amount, int is_bonus) {
        this.display.onEvent(bet_amount, is_bonus);
    }

    public final void setBet(int amount) {
        this.bet.count = amount;
        this.machine.charge(this.bet);
    }
}

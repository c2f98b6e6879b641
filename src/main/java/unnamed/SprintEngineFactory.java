/*
 * Assembles a SprintEngine of game type 0. The board comes from the config's field flag, and the
 * gravity rule from its ruleId, sized to that board. Pieces come from a bag built on the engine's
 * own randomSeed holder. A CountdownTimer and a ScoreKeeper with a SprintGoal complete it. The
 * keeper is both an engine listener and its scoreKeeper, so scoring receives engine events.
 */
package unnamed;

public final class SprintEngineFactory extends EngineFactory {
	public final EventSink createEngine(Config config) {
		SprintEngine engine;
		(engine = new SprintEngine()).setGameType(0);

		Grid grid = Piece.createField(config.getFieldFlag());
		engine.board = grid;
		engine.pieceController = new PieceController(grid);

		GravityRule rule = RuleSpec.createRule(config.ruleId, grid.width, grid.height);
		engine.gravity.setRule(rule);

		// The bag gets the engine's randomSeed object itself rather than a copied number.
		PieceBag codec = new PieceBag(engine.randomSeed);
		PieceSequencer source = new PieceSequencer(codec);
		source.setGameType(0);

		engine.sequencer = source;
		engine.holdSlot = new HoldSlot();

		// create the generator
		CountdownTimer timer = new CountdownTimer(engine);
		timer.tickEvent = 9;
		timer.interval = 1000;
		timer.clearThreshold(0);
		timer.setBaseDelay(0);
		timer.timeoutEvent = -1;
		engine.timer = timer;

		// create round controller
		ScoreKeeper roundController = ScoreKeeper.create(new SprintGoal());
		engine.addListener(roundController);
		engine.scoreKeeper = roundController;

		return engine;
	}
}

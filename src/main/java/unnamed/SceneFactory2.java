package unnamed;

public final class SceneFactory2 extends LevelDecoderBase {
	public final EventSink createScene(Config config) {
		ViewController engine;
		(engine = new ViewController()).setLevel(0);

		Grid grid = Piece.createField(config.getFieldFlag());
		engine.board = grid;
		engine.pieceController = new PieceQueue(grid);

		Rule rule = RuleSpec.createRule(config.ruleId, grid.width, grid.height);
		engine.lineChecker.setModel(rule);

		ChannelCodec codec = new ChannelCodec(engine.randomSeed);
		BufferedSource source = new BufferedSource(codec);
		source.setGain(0);

		engine.sequencer = source;
		engine.indicator = new Clock();

		// create the generator
		CountdownTimer timer = new CountdownTimer(engine);
		timer.secondaryKey = 9;
		timer.interval = 1000;
		timer.clearThreshold(0);
		timer.setBaseDelay(0);
		timer.primaryKey = -1;
		engine.view = timer;

		// create round controller
		SlotRoundController roundController = SlotRoundController.create(new BonusCounter());
		engine.addListener(roundController);
		engine.sessionState = roundController;

		return engine;
	}
}

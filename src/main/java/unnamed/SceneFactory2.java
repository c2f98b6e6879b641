package unnamed;

public final class SceneFactory2 extends LevelDecoderBase {
	public final EventSink createScene(Config config) {
		ViewController controller;
		(controller = new ViewController()).setLevel(0);

		Grid grid = Piece.createField(config.getFieldFlag());
		controller.board = grid;
		controller.pieceController = new PieceQueue(grid);

		Rule rule = RuleSpec.createRule(config.ruleId, grid.width, grid.height);
		controller.lineChecker.setModel(rule);

		ChannelCodec codec = new ChannelCodec(controller.randomSeed);
		BufferedSource source = new BufferedSource(codec);
		source.setGain(0);
		BufferedSource bufferedSource = source;

		controller.sequencer = bufferedSource;
		controller.indicator = new Clock();

		// create the generator
		CountdownTimer timer = new CountdownTimer(controller);
		timer.secondaryKey = 9;
		timer.interval = 1000;
		timer.clearThreshold(0);
		timer.setBaseDelay(0);
		timer.primaryKey = -1;
		controller.view = timer;

		// create round controller
		SlotRoundController roundController = SlotRoundController.create(new BonusCounter());
		controller.addListener(roundController);
		controller.sessionState = roundController;

		return controller;
	}
}

package unnamed;

public final class SceneFactory2 extends LevelDecoderBase {
	public final BaseComponent buildScene(Config config) {
		ViewController controller;
		(controller = new ViewController()).init(0);

		Grid grid = Piece.createField(config.getFieldFlag());
		controller.grid = grid;
		controller.queue = new PieceQueue(grid);

		Rule rule = RuleSpec.createRule(config.ruleId, grid.width, grid.height);
		controller.rules.add(rule);

		ChannelCodec codec = new ChannelCodec(controller.channel);
		BufferedSource source = new BufferedSource(codec);
		source.setGain(0);
		BufferedSource bufferedSource = source;

		controller.source = bufferedSource;
		controller.clock = new Clock();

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
		controller.attach(roundController);
		controller.round = roundController;

		return controller;
	}
}

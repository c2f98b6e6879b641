package unnamed;

/**
 * Builds the main game scene: a game engine with its board, piece queue,
 * line rule, codec, indicator and round controller.
 */
public final class SceneFactory extends LevelDecoderBase
{

	@Override
	public final EventSink createScene(Config config)
	{
       GameEngine engine = new SaveState();
      
       engine.setLevel( config.gameType );
       
       // Load the board for the level
      Grid board = Piece.createField( config.getFieldFlag() );
       
      engine.board = board;    

      // set up our piece controller
      engine.pieceController = new PieceQueue( board );

       // Create the line rule from the level's limit id and the board size
       Rule rule = RuleSpec.createRule(config.ruleId, board.width, board.height );
       engine.lineChecker.setModel( rule );

       // Create the codec over the engine's seed
       SeededRandom random = new SeededRandom(engine.randomSeed);
       ChannelCodec codec = new ChannelCodec(random);
       engine.sequencer = new BufferedSource( codec );
       engine.sequencer.setGain( 1 );
      
       // Create the indicator
       engine.indicator = new Clock();
      
      // Create the round controller and register it as a listener
      SlotRoundController roundController = SlotRoundController.create( new ScoreCounter() );
      
      engine.addListener(roundController);
      engine.sessionState = roundController;
      
      return engine;
	}

}

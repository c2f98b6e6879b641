package unnamed;

/**
 * Builds the main game scene: a game engine with its board, piece queue,
 * line rule, codec, hold slot and round controller.
 */
public final class MarathonEngineFactory extends EngineFactory
{

	@Override
	public final EventSink createEngine(Config config)
	{
       GameEngine engine = new MarathonEngine();
      
       engine.setGameType( config.gameType );
       
       // Load the board for the level
      Grid board = Piece.createField( config.getFieldFlag() );
       
      engine.board = board;    

      // set up our piece controller
      engine.pieceController = new PieceController( board );

       // Create the line rule from the level's limit id and the board size
       GravityRule rule = RuleSpec.createRule(config.ruleId, board.width, board.height );
       // The rule takes the board's size, so the board must be built first.
       engine.gravity.setRule( rule );

       // Create the codec over the engine's seed
       SeededRandom random = new SeededRandom(engine.randomSeed);
       // The codec's generator is built from engine.randomSeed as it stands when the engine is
       // created.
       PieceBag codec = new PieceBag(random);
       engine.sequencer = new PieceSequencer( codec );
       engine.sequencer.setGameType( 1 );
      
       // Create the hold slot
       engine.holdSlot = new HoldSlot();
      
      // Create the round controller and register it as a listener
      ScoreKeeper roundController = ScoreKeeper.create( new MarathonGoal() );
      
      // The keeper both listens for engine events and is stored as scoreKeeper.
      engine.addListener(roundController);
      engine.scoreKeeper = roundController;
      
      return engine;
	}

}

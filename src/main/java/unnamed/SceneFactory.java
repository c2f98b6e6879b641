package unnamed;

/**
 * Builds the main game scene: a game engine with its board, piece queue,
 * line rule, codec, indicator and round controller.
 */
public final class SceneFactory extends LevelDecoderBase
{

	@Override
	public final EventSink createScene(Config lvlConfig)
	{
       GameEngine gc = new SaveState();
      
       gc.setLevel( lvlConfig.gameType );
       
       // Load the board for the level
      Grid board = Piece.createField( lvlConfig.getFieldFlag() );
       
      gc.board = board;    

      // set up our piece controller
      gc.pieceController = new PieceQueue( board );

       // Create the line rule from the level's limit id and the board size
       Rule line = RuleSpec.createRule(lvlConfig.ruleId, board.width, board.height );
       gc.lineChecker.setModel( line );

       // Create the codec over the engine's seed
       SeededRandom random = new SeededRandom(gc.randomSeed);
       ChannelCodec sequencer = new ChannelCodec(random);
       gc.sequencer = new BufferedSource( sequencer );
       gc.sequencer.setGain( 1 );
      
       // Create the indicator
       gc.indicator = new Clock();
      
      // Create the round controller and register it as a listener
      SlotRoundController roundController = SlotRoundController.create( new ScoreCounter() );
      
      gc.addListener(roundController);
      gc.sessionState = roundController;
      
      return gc;
	}

}

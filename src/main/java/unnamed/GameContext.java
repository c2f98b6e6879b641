package unnamed;

public final class GameContext {
	public GameState state;
	public GameMidlet midlet;
	public TouchState input;
	public Registry registry;
	public DisplayList displayList;
	public Node sound;
	public Tile stateA;
	public Tile stateB;
	public Tile stateC;
	
}

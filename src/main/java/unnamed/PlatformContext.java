package unnamed;

public final class PlatformContext {
	public Application state;
	public GameMidlet midlet;
	public TouchState input;
	public Registry registry;
	public DisplayList displayList;
	public AudioNode sound;
	public Tile stateA;
	public Tile stateB;
	public Tile stateC;
	
}

package unnamed;

/**
 * GameView.java
 * Interface that extends AssetNames and Transforms.
 */
public interface GameView extends AssetNames, Transforms {
}

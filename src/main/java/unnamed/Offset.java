package unnamed;

final class Offset {
	int x, y;

}

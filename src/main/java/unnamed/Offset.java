package unnamed;

final class Offset {
	int count, frame;

}

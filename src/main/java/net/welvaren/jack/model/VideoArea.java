package net.welvaren.jack.model;

/**
 * A button's area on the video view, in view pixels.
 */
public class VideoArea {

	public int x;
	public int y;
	public int width;
	public int height;

	public VideoArea(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Left and top edges are inside, right and bottom edges outside.
	 */
	public boolean contain(int posX, int posY) {
		// Half-open, so two areas sharing an edge never both contain a point: x 10 with width 5
		// covers 10 to 14.
		return posX >= x && posX < x + width && posY >= y && posY < y + height;
	}

	public float getCenterX() {
		return x + width / 2f;
	}

	public float getCenterY() {
		return y + height / 2f;
	}
}

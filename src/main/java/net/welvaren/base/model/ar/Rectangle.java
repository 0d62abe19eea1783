package net.welvaren.base.model.ar;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import net.welvaren.base.util.ImageUtil;

/**
 * A textured rectangle.
 */
public class Rectangle {

	/**
	 * Anchor of the rectangle, shared with the owning GeoObject.
	 */
	private VirtualPosition	virtualPosition;

	// Buffers to be passed to gl*Pointer() functions
	// must be direct, i.e., they must be placed on the
	// native heap where the garbage collector cannot
	// move them.
	//
	// Buffers with multi-byte datatypes (e.g., short, int, float)
	// must have their byte order set to native order
	private FloatBuffer			vertexBuffer;
	private FloatBuffer			textureBuffer;
	private FloatBuffer			colorBuffer;

	/**
	 * Holds a single GL texture name, filled in by loadGLTexture.
	 */
	private int[]						textures	= new int[1];

	private boolean					needRotate = false;

	private MatrixGrabber matrixGrabber;
	
	public Rectangle(VirtualPosition virtualPosition) {
		this.virtualPosition = virtualPosition;
		matrixGrabber = new MatrixGrabber();

		setPosition(virtualPosition);

		// Colors

		// for transparency/alpha: 0 = fully transparent - 1 = fully visible
		float[] colors = VirtualColor.WHITE.getColorArray();

		// Four bytes per float.
		ByteBuffer cbb = ByteBuffer.allocateDirect(colors.length * 4);
		cbb.order(ByteOrder.nativeOrder());
		colorBuffer = cbb.asFloatBuffer();
		colorBuffer.put(colors);
		((Buffer) colorBuffer).position(0);

		// buffer holding the texture coordinates
		float texture[] = { 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, };

		// initialize byte buffer for texture coordinates
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(texture.length * 4);
		// use the device hardware's native byte order
		byteBuffer.order(ByteOrder.nativeOrder());

		// create a floating point buffer from the ByteBuffer
		textureBuffer = byteBuffer.asFloatBuffer();
		// add the coordinates to the FloatBuffer
		textureBuffer.put(texture);
		// set the buffer to read the first coordinate
		((Buffer) textureBuffer).position(0);
	}

	public void setPosition(VirtualPosition virtualPosition) {
		// Edge length in world units, which are metres on the X/Y plane.
		final int side = 15;

		float x = (float) virtualPosition.getX();
		float y = (float) virtualPosition.getY();
		float z = (float) virtualPosition.getZ();

		this.virtualPosition.setX(virtualPosition.getX());
		this.virtualPosition.setY(virtualPosition.getY());
		this.virtualPosition.setZ(virtualPosition.getZ());

		// Four corners in triangle-strip order of a square in the X/Z plane, upright and facing
		// along Y.
		float[] vertices = { x, y, z, x, y, side + z, side + x, y, z, side + x, y, side + z };

		// Allocated once; later calls overwrite the same 12 floats.
		if (vertexBuffer == null) {
			ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
			byteBuffer.order(ByteOrder.nativeOrder());
			vertexBuffer = byteBuffer.asFloatBuffer();
		}

		vertexBuffer.put(vertices);
		((Buffer) vertexBuffer).position(0);
	}

	public void loadGLTexture(GL10 gl, Bitmap bitmap) {

		gl.glGenTextures(1, textures, 0);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);

		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

		// The bitmap is recycled after upload, so it cannot be uploaded again for a new context.
		ImageUtil.recycleBitmap(bitmap);
	}

	/**
	 * This function draws our square on screen.
	 * 
	 * @param gl
	 */
	public void draw(GL10 gl) {

		// clockwise winding
		if (virtualPosition.getY() > 0) {
			gl.glFrontFace(GL10.GL_CW);
		} else {
			// counter-clockwise winding
			gl.glFrontFace(GL10.GL_CCW);
		}

		// bind the previously generated texture
		gl.glActiveTexture(textures[0]);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);

		// Point to our buffers
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);

		// Objects within 50 units north or south of the camera.
		needRotate = virtualPosition.getY() > -50 && virtualPosition.getY() < 50;
		
		if (needRotate) {
			// Draw the vertices as triangle strip
			gl.glPushMatrix();

			// The vertices hold the absolute position, so the rotation turns them about it.
			gl.glTranslatef((float) virtualPosition.getX(), (float) virtualPosition.getY(), (float) virtualPosition.getZ());
			
			if (virtualPosition.getX() < 0) {
				gl.glRotatef(-90, 0, 0, 1);
			} else {
				gl.glRotatef(90, 0, 0, 1);
			}
			
			gl.glTranslatef(-(float) virtualPosition.getX(), -(float) virtualPosition.getY(), -(float) virtualPosition.getZ());
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			gl.glPopMatrix();
			
		} else {
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}

	}
	
	private void billboardBegin(GL10 gl){
		gl.glPushMatrix();
		
		matrixGrabber.getCurrentModelView(gl);
		final float[] mModelView = matrixGrabber.mModelView;
		gl.glLoadMatrixf(FloatBuffer.wrap(mModelView));
	}
	private void billboardEnd(GL10 gl){
		gl.glPopMatrix();
	}
}

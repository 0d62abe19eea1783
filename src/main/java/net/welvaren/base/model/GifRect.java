/*
 * Plays an animated GIF from a raw resource with Movie, drawn at the translation held in the
 * element's matrix. startAnim makes the animation loop from the first draw after the call, while a
 * stopped GifRect shows the frame at the end of the duration.
 */
package net.welvaren.base.model;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

import java.io.InputStream;

import net.welvaren.base.gui.view.CustomView;

public class GifRect extends BitmapRect
{
    private Movie movie;
    private boolean animStarted = false;
    private long movieStart;

    public GifRect(CustomView parent, int res_gif_id)
    {
        super(parent);

        this.setCheckActualRectContainPos(true);

        InputStream inputStream = parent.getContext().getResources().openRawResource(res_gif_id);
        this.movie = Movie.decodeStream(inputStream);
        // The natural bounds are the GIF's own pixel size.
        this.origi = new RectF(0, 0, this.movie.width(), this.movie.height());
		// The whole custom view is switched to a software layer so that Movie drawing is rendered.
		this.customView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

	public int getDuration()
	{
		return this.movie.duration();
	}

    public void startAnim()
    {
        this.animStarted = true;
    }

    public void stopAnim()
    {
        this.animStarted = false;
        // Clearing the start time makes the next startAnim play from the beginning.
        this.movieStart = 0;
    }

    @Override
    public void drawFunc(Canvas canvas)
    {
        long now = SystemClock.uptimeMillis();

		// take the draw position from the translation part of the matrix
		float[] values = new float[9];
		this.matrix.getValues(values);

		float dx = values[Matrix.MTRANS_X];
		float dy = values[Matrix.MTRANS_Y];

        if(this.animStarted && this.movieStart == 0)
        {
            // The start time is recorded on the first draw after startAnim, not in startAnim
            // itself.
            this.movieStart = now;
        }

        // Elapsed time wraps at the duration to loop the animation; a GIF reporting duration 0
        // stays at time 0.
        int playTime = movie.duration() > 0 ? (int)((now - this.movieStart) % movie.duration()) : 0;

        this.movie.setTime(this.animStarted ? playTime : this.movie.duration());

		// Only translation is used, so scale and rotation in the matrix do not affect the GIF.
		this.movie.draw(canvas, dx, dy);
    }
}

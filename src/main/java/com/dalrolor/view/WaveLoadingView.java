/*
 * Progress view that fills a rectangle upward from the bottom in proportion to progress, then
 * draws the percentage text centred over it.
 */
package com.dalrolor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress view: the lower percent of the view is filled as a level, with "NN%" in the middle.
 */
public class WaveLoadingView extends View {

	private final Paint level = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Expected to be 0..100. Other values are drawn as given, so the fill can extend past the
	 * view.
	 */
	private int progress;

	public WaveLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		level.setColor(Color.rgb(33, 150, 243));
		text.setColor(Color.BLACK);
		text.setTextAlign(Paint.Align.CENTER);
		text.setTextSize(48 * getResources().getDisplayMetrics().density);
	}

	public void setProgressValue(int percent) {
		progress = percent;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth(), h = getHeight();
		// The top edge is h minus progress percent of h; for example, h = 400 and progress = 25
		// fill from 300 to 400.
		canvas.drawRect(0, h - h * progress / 100f, w, h, level);
		// Places the text so the midpoint between its ascent and descent falls at h/2.
		canvas.drawText(progress + "%", w / 2f, (h - text.ascent() - text.descent()) / 2f, text);
	}
}

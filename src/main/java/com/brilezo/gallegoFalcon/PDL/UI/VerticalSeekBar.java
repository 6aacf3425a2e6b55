/*
 * Turns the seek bar upright: measuring and size changes swap width and height, drawing is rotated
 * a quarter turn, and touches set progress from the vertical position, with the top as the
 * maximum. Progress changes from touch or from setProgress go through one internal path that
 * reports to the listener kept here, because the overridden setter never hands it to the base
 * class.
 */
package com.brilezo.gallegoFalcon.PDL.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * SeekBar vertical: rota el dibujo e intercambia ancho y alto.
 */
public class VerticalSeekBar extends AppCompatSeekBar
{
	private OnSeekBarChangeListener changeListener;
	
	public VerticalSeekBar(Context context)
	{
		super(context);
	}
	
	public VerticalSeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * The size change is applied again after every call, even when progress is unchanged, so the
	 * base class gets the swapped size again.
	 */
	private void setProgressInternal(int progress, boolean fromUser)
	{
		// The listener fires only when the progress actually changes.
		if(progress != getProgress())
		{
			super.setProgress(progress);
			if(changeListener != null)
				changeListener.onProgressChanged(this, progress, fromUser);
		}
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
	
	@Override
	protected final void onDraw(Canvas c)
	{
		// Rotating by -90 degrees and then shifting by the view height brings the horizontal bar's
		// drawing back inside the upright view.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}
	
	/*
	 * Mide con ancho y alto intercambiados
	 */
	@Override
	protected final synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec)
	{
		// The base measures with the specs swapped, and the result is swapped back, so a tall view
		// holds a long horizontal bar inside.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}
	
	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(h, w, oldh, oldw);
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		if(!isEnabled())
			return false;
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// The top maps to max and the bottom to 0: with max 100, height 400 and y 100,
				// progress is 100 - 25 = 75.
				setProgressInternal(getMax()
						- (int)(getMax() * event.getY() / getHeight()), true);
				if(changeListener != null)
					changeListener.onStartTrackingTouch(this);
				break;
			case MotionEvent.ACTION_UP:
				setProgressInternal(getMax()
						- (int)(getMax() * event.getY() / getHeight()), true);
				if(changeListener != null)
					changeListener.onStopTrackingTouch(this);
				break;
			case MotionEvent.ACTION_MOVE:
				setProgressInternal(getMax()
						- (int)(getMax() * event.getY() / getHeight()), true);
				break;
			// Cancel ends tracking without changing progress.
			case MotionEvent.ACTION_CANCEL:
				if(changeListener != null)
					changeListener.onStopTrackingTouch(this);
				break;
		}
		// While enabled, every event is consumed, including actions not listed above.
		return true;
	}
	
	@Override
	public final void setOnSeekBarChangeListener(OnSeekBarChangeListener l)
	{
		changeListener = l;
	}
	
	@Override
	public final void setProgress(int progress)
	{
		setProgressInternal(progress, false);
	}
}

package com.brilezo.gallegoFalcon.PDL.UI;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brilezo.gallegoFalcon.PDLNormalES.R;

import java.util.HashMap;

/**
 * Tappable view that cycles through up to two images declared as attributes, showing the current
 * one in a single child ImageView.
 */
public class Switch extends FrameLayout
{
	private static final Bitmap.Config pixelConfig = Bitmap.Config.ARGB_8888;
	/**
	 * Both caches are static and keyed by resource id, so every Switch shares them. A drawable
	 * stays in drawableCache until it is turned into a bitmap.
	 */
	private static final HashMap<Integer, Drawable> drawableCache = new HashMap<Integer, Drawable>();
	private final static HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();
	private ImageView imageView;
	int actual = 0;
	/**
	 * Number of states loaded, from 0 to 2. Clicks and setActual wrap actual back to 0 once it
	 * reaches this value.
	 */
	int count = 0;
	private boolean byWidth = false;
	private final int[] resourceIds;
	
	/**
	 * The style and paint arguments are ignored; this behaves like the two-argument constructor.
	 */
	public Switch(Context context, AttributeSet attrs, int defStyle, int defStyleRes, Paint paint)
	{
		this(context, attrs);
	}
	
	public Switch(Context context, AttributeSet attrs, int defStyle, Paint paint)
	{
		this(context, attrs);
	}
	
	public Switch(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.Switch, 0, 0);
		// Slots 0 and 1 hold the resource ids of the first and second state. A slot left at 0
		// means that state was not loaded.
		resourceIds = new int[2];
		
		/*
		 * Load the drawables in the described order. The loadState function
		 * returns true if the drawable has been successfully loaded.
		 * Therefore the control will try to load the second drawable, keeping
		 * the count, if and only if the first one has been loaded.
		 */
		if(loadState(ta, 0, R.styleable.Switch_firstState))
		{
			count++;
			if(loadState(ta, 1, R.styleable.Switch_secondState))
				count++;
		}
		
		// byWidth picks which measure spec sets both dimensions. It defaults to true, which uses
		// the width spec.
		byWidth = ta.getBoolean(R.styleable.Switch_byWidth, true);
		ta.recycle();
		
		getViewTreeObserver().addOnGlobalLayoutListener(
				new GlobalLayoutListener(this));
		
		init();
	}
	
	/**
	 * Transforma el drawable a mapa de bits, escalado al tamaño de la vista.
	 * 
	 * @param drawable
	 *            - Drawable a convertir.
	 * @return Bitmap - El bitmap convertido. Null si el drawable es nulo.
	 */
	private Bitmap toBitmap(Drawable drawable)
	{
		Bitmap bmp = null;
		if(drawable != null)
		{
			if(drawable instanceof BitmapDrawable)
				bmp = ((BitmapDrawable)drawable).getBitmap();
			else
			{
				try
				{
					// A ColorDrawable has no intrinsic size, so a 2x2 bitmap is enough here. It is
					// scaled up to the view size below.
					if(drawable instanceof ColorDrawable)
						bmp = Bitmap.createBitmap(2, 2, pixelConfig);
					else
						bmp = Bitmap.createBitmap(
								drawable.getIntrinsicWidth(),
								drawable.getIntrinsicHeight(), pixelConfig);
					Canvas canvas = new Canvas(bmp);
					drawable.setBounds(0, 0, canvas.getWidth(),
							canvas.getHeight());
					drawable.draw(canvas);
				} catch(OutOfMemoryError e)
				{
					/*
					 * Ya estábamos al límite y viene un error de memoria:
					 * se devuelve null.
					 */
					return null;
				}
			}
		}
		
		// Every result is scaled, including the BitmapDrawable's own bitmap. A zero view width or
		// height makes createScaledBitmap throw, which moveToBitmapCache catches.
		if(bmp != null)
			bmp = Bitmap.createScaledBitmap(bmp, getWidth(), getHeight(), false);
		
		return bmp;
	}
	
	private void init()
	{
		actual = 0;
		imageView = new ImageView(getContext());
		addView(imageView);
		
		setOnClickListener(new SwitchClickListener(this));
		updateImage();
	}
	
	/**
	 * Transforma un drawable en mapa de bits y lo almacena en
	 * <code>bitmapCache</code>. <br>
	 * Borra a su vez el drawable convertido.
	 * 
	 * @param index
	 *            - Índice del drawable, según <code>resourceIds</code>
	 */
	synchronized void moveToBitmapCache(int index)
	{
		try
		{
			Drawable d = drawableCache.get(resourceIds[index]);
			if(d != null)
			{
				Bitmap b = toBitmap(d);
				if(b != null)
				{
					bitmapCache.put(resourceIds[index], b);
					// The drawable is dropped only after a bitmap was made, so a failed conversion
					// can be tried again later.
					drawableCache.remove(resourceIds[index]);
				}
			}
		} catch(Throwable cause)
		{
			Log.e("PDL_SWITCH", "IMAGE " + index, cause);
		}
	}
	
	/**
	 * Carga el drawable (debe ser no null) a través del índice del recurso dado
	 * en 'actual'. Almacena el resourceId en lugar 'actual' en la matriz
	 * resourceIds.
	 * 
	 * @param ta
	 *            - TypedArray del constructor
	 * @param actual
	 *            - Índice donde almacenar el ID
	 * @param stateDrawable
	 *            - ID del drawable del estado
	 * @return Un flag indicando si el recurso ha sido o no cargado.
	 */
	private synchronized boolean loadState(TypedArray ta, int actual,
			int stateDrawable)
	{
		if(ta.hasValue(stateDrawable))
		{
			try
			{
				int id = ta.getResourceId(stateDrawable, 0);
				if(id != 0)
				{
					// The id is recorded even when another Switch already cached the image, which
					// is how instances share it.
					resourceIds[actual] = id;
					if(!(drawableCache.containsKey(id) || bitmapCache.containsKey(id)))
					{
						Drawable d = ta.getDrawable(stateDrawable);
						/*
						 * El flag se queda como estaba, si por cualquier razón
						 * el drawable es inválido.
						 */
						if(d != null)
							drawableCache.put(id, d);
					}
				}
				else
					return false;
				return true;
			} catch(Throwable cause)
			{
				Log.e("PDL_SWITCH", "DRAWABLE " + actual + " " + stateDrawable,
						cause);
			}
		}
		return false;
	}
	
	/**
	 * Refleja el estado a través del imageView.
	 */
	final void updateImage()
	{
		// Shows nothing while this state's id has no bitmap yet, for example while it is still
		// only in drawableCache.
		imageView.setImageBitmap(bitmapCache.get(resourceIds[actual]));
	}
	
	public int getActual()
	{
		return actual;
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Passing the same spec twice makes the view square: a 100 px width spec gives 100 x 100.
		if(byWidth)
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		else
			super.onMeasure(heightMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Modifica el índice y actualiza el dibujable mostrado. Silenciosamente
	 * ignorado si el valor es el mismo que está activo.
	 * 
	 * @param actual
	 *            - Índice del drawable activo
	 */
	public void setActual(int actual)
	{
		if(this.actual != actual)
		{
			this.actual = actual;
			// Values at or past count fall back to 0. With count 2, setActual(5) shows state 0.
			if(this.actual >= count)
				this.actual = 0;
			Log.d("PDL_SWITCH", "switch value: " + this.actual + " / " + count);
			updateImage();
		}
	}
}

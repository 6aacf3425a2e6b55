package com.brilezo.gallegoFalcon.PDL;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brilezo.gallegoFalcon.PDL.activity.ImageActivity;
import com.brilezo.gallegoFalcon.PDL.util.ImageUtils;
import com.brilezo.gallegoFalcon.PDLNormalES.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Area for drawing. Handle the surface, the touch events and the bitmap that represents the screen.
 */
public class Whiteboard extends SurfaceView implements SurfaceHolder.Callback {

    /** The paint used to draw lines. */
    private final Paint paint;
    /** The bitmap the user is viewing. */
    private Bitmap bitmap;
    /** The canvas that draw in the bitmap. */
    private Canvas canvas;
    /**
     * White fill that blanks the bitmap. It is also the background of new and resized bitmaps.
     */
    private final Paint clearPaint;
    /**
     * Stroke width in pixels, applied to each segment as it is drawn.
     */
    private int strokeSize = 1;
    /** The main activity that has this canvas. */
    private ImageActivity mainActivity;
    /** The width of the surface. */
    private int surfaceWidth = -1;
    /** The height of the surface. */
    private int surfaceHeight = -1;
    /**
     * Last position for each pointer id. Only ids 0 to 4 are tracked, and onTouchEvent skips ids
     * of 5 or more.
     */
    private final TouchPoint[] touchPoints = new TouchPoint[5];
    /** The color to use. */
    private int color;
    /** True if the app is in fill mode. Default is <code>false</code>. */
    private boolean fillMode = false;

    /** True if the activity provides the initial image instead of the backup. */
    private boolean startImage;

    /**
     * Create the paints and register for the surface callbacks.
     *
     * @param context
     *         Application {@link Context}.
     * @param attrs
     *         The view attributes.
     * @param defStyleAttr
     *         The default style attribute.
     */
    public Whiteboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        color = Color.BLACK;
        paint = new Paint();
        paint.setColor(color);
        paint.setDither(false); // Avoid dithering for exact color selection
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Anti-aliasing is off so line edges hold only the exact paint color. The flood fill
        // matches pixels by exact value and would stop at blended edge pixels.
        paint.setAntiAlias(false);

        clearPaint = new Paint();
        clearPaint.setColor(Color.WHITE);
        clearPaint.setStyle(Paint.Style.FILL);

        // surfaceCreated enables onDraw and surfaceChanged loads the backup; both depend on this
        // registration.
        getHolder().addCallback(this);
    }

    /**
     * Create the paints and register for the surface callbacks.
     *
     * @param context
     *         Application {@link Context}.
     * @param attrs
     *         The view attributes.
     */
    public Whiteboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Create the paints and register for the surface callbacks.
     *
     * @param context
     *         Application {@link Context}.
     */
    public Whiteboard(Context context) {
        this(context, null);
    }

    /**
     * Create a bitmap of the given size.
     *
     * @param width
     *         The width of the bitmap.
     * @param height
     *         The height of the bitmap.
     * @return The new bitmap, or <code>null</code> if it could not be created.
     */
    private Bitmap createBitmap(
            final int width,
            final int height) {

        Log.d("PDL_PIZARRA", "BITMAP " + width + " " + height);

        try {
            // ARGB_8888 uses four bytes per pixel, so a 1080 x 1920 view needs about 8.3 MB.
            // Throwable is caught, so an OutOfMemoryError yields null.
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (Throwable e) {
            Log.e("PDL_PIZARRA", "CREATING BITMAP " + width + " " + height, e);
        }

        return null;
    }

    /**
     * Draw a line in the bitmap.
     *
     * @param lastPoint
     *         The last point in the line.
     * @param currentX
     *         The current X coordinate.
     * @param currentY
     *         The current Y coordinate.
     */
    private void drawSegment(final TouchPoint lastPoint, final int currentX, final int currentY) {
        // The width is set per segment, so setSize affects the next segment. Segments are dropped
        // until a canvas exists.
        paint.setStrokeWidth(strokeSize);
        if (canvas != null) {
            canvas.drawLine(lastPoint.getX(), lastPoint.getY(), currentX, currentY, paint);
        }
    }

    /**
     * Define the bitmap that is drawn in the canvas.
     *
     * @param newBitmap
     *         The bitmap.
     */
    private void setBitmap(final Bitmap newBitmap) {
        // A null newBitmap leaves bitmap null, so refreshBitmap builds a blank white one once the
        // view has a size. The old canvas is dropped either way.
        bitmap = null;
        if (newBitmap != null) {
            bitmap = newBitmap;
        }
        canvas = null;

        refreshBitmap();
    }

    /** Clear the whiteboard by painting it white. */
    public void clear() {

        Log.d("PDL_PIZARRA", "CLEAN");

        if (canvas != null) {
            // This covers only the view area. It does nothing until a canvas exists, though redraw
            // still runs.
            canvas.drawRect(0, 0, getWidth(), getHeight(), clearPaint);
        }

        redraw();
    }

    /**
     * Load a new image into the whiteboard.
     *
     * @param resolver
     *         Use {@link ContentResolver}.
     * @param uri
     *         URI of the image.
     */
    public void loadImageFromUri(final ContentResolver resolver, final String uri) {

        try {
            // Detect the image width and height without decoding its pixels
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are allocated. The stream is consumed, so a second one is opened for the real
            // decode.
            InputStream boundsStream = resolver.openInputStream(Uri.parse(uri));
            BitmapFactory.decodeStream(boundsStream, null, decodeOptions);
            boundsStream.close();
            // Set the image size
            decodeOptions.inSampleSize = ImageUtils.calculateSampleSize(decodeOptions, getWidth(), getHeight());

            // Decode the bitmap
            decodeOptions.inJustDecodeBounds = false;

            // Set the new bitmap in the canvas
            InputStream imageStream = resolver.openInputStream(Uri.parse(uri));
            setBitmap(BitmapFactory.decodeStream(imageStream, null, decodeOptions));
            imageStream.close();
        } catch (Throwable e) {
            Log.e("PDL_PIZARRA", "SETTING IMAGE FROM LOCATION " + uri, e);
        }
    }

    /**
     * If the height or the width of the canvas has changed, create a new mutable bitmap that fits the entire screen and
     * load the current bitmap into it.
     */
    public void refreshBitmap() {

        // Ignore while the view has no size
        if (getWidth() != 0 && getHeight() != 0) {

            // If the bitmap is still nonexistent, create a new one with the width and height of the surface
            if (bitmap == null) {
                Log.d("PDL_PIZARRA", "NEW_BITMAP");

                bitmap = createBitmap(getWidth(), getHeight());
                canvas = new Canvas(bitmap);
                // Blank white, so unpainted areas match what clear() produces.
                canvas.drawRect(0, 0, getWidth(), getHeight(), clearPaint);

            }
            // If the size of the bitmap is different than the size of the surface,
            // or the bitmap can't be drawn on, replace it
            else if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight() || !bitmap.isMutable()) {
                Log.d("PDL_PIZARRA", "SIZE " + bitmap.getWidth() + ">" + getWidth() + " " + bitmap.getHeight() + ">" + getHeight());

                // Decoded images are immutable, and Canvas rejects immutable bitmaps, so a loaded
                // image is copied onto a new mutable bitmap the size of the view.
                Bitmap newBitmap = createBitmap(getWidth(), getHeight());
                Canvas newCanvas = new Canvas(newBitmap);
                newCanvas.drawRect(0, 0, newBitmap.getWidth(), newBitmap.getHeight(), clearPaint);
                // Centers the old image using integer division. Example: 800 x 600 into 1080 x
                // 1920 draws at (140, 660). A larger image gets negative offsets and is cropped
                // about equally on both sides.
                newCanvas.drawBitmap(bitmap, (getWidth() - bitmap.getWidth()) / 2, (getHeight() - bitmap.getHeight()) / 2, null);

                // Change the bitmap
                bitmap = newBitmap;
                canvas = newCanvas;
            }

            // Invalidates even when the bitmap was kept as is.
            redraw();
        }
    }

    /** Read the file with the current backup. */
    protected void loadBackup() {

        try {
            // Open the image backup
            FileInputStream fis = mainActivity.openFileInput("image.png");
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            fis.close();
            // The whole file is read into memory, then setImage scales it and refits it to the
            // view.
            setImage(outputStream.toByteArray());
            outputStream.close();
        } catch (FileNotFoundException ex) {
            // Having no file is the normal state before the first backup, so this is only a debug
            // log.
            Log.d("PDL_PIZARRA", "NO BACKUP FILE");
        }
        catch (Throwable e) {
            Log.e("PDL_PIZARRA", "LOAD BACKUP", e);
        }
    }

    /**
     * Draw again the whole canvas. Don't forget to refresh the bitmap first.
     *
     * @see #refreshBitmap()
     */
    protected void redraw() {
        // Only schedules onDraw, which runs later and only after surfaceCreated has called
        // setWillNotDraw(false).
        invalidate();
    }

    /** Create an image file with a backup of the current canvas. Only done while the view is not in portrait. */
    public void saveBackup() {

        // Portrait views are never backed up, but a square view is, so the file only ever holds a
        // landscape or square image.
        if (getWidth() < getHeight()) {
            return;
        }

        // PNG is lossless, so the quality value 80 is ignored. The file name is fixed, so each
        // backup replaces the last.
        // Open the image backup
        try (FileOutputStream fos = mainActivity.openFileOutput("image.png", Context.MODE_PRIVATE)) {

            // Write the image; the try closes the stream
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
            Log.d("PDL_PIZARRA", "BACKUP SAVED");
        } catch (Throwable e) {
            // A null bitmap, before any refresh, ends up here as a NullPointerException.
            Log.e("PDL_PIZARRA", "SAVE BACKUP", e);
        }
    }

    /** Create an image file with the current canvas inside the album folder of External Storage. */
    public void saveToGallery() {
        // If the external storage is writable
        if (ImageUtils.isExternalStorageMounted()) {
            // Get the album dir
            File albumFolder = ImageUtils.getPicturesDirectory(mainActivity.getString(R.string.albumName));

            // If is available
            if (albumFolder != null) {
                // Millisecond timestamps keep file names distinct unless two saves land in the
                // same millisecond.
                File imageFile = new File(albumFolder, "LW" + System.currentTimeMillis() + ".png");

                // Try to write the file
                try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
                    fos.close();
                    ImageUtils.scanFile(mainActivity, imageFile);
                    // Show the results
                    mainActivity.showSaveResult(true);
                    // Success returns early, so the failure report below is reached only on the
                    // other paths.
                    return;
                }
                catch (Throwable e) {
                    Log.e("PDL_PIZARRA", "WRITING IMAGE: " + e.getMessage(), e);
                }
            }
        } else {
            // External storage is not writable
            Log.d("PDL_PIZARRA", "EXTERNAL STORAGE NO WRITEBLE");
        }

        // Show the results
        mainActivity.showSaveResult(false);
    }

    /**
     * Returns the bitmap the user is viewing.
     *
     * @return The bitmap the user is viewing.
     */
    public Bitmap getBitmap() {
        // This is the live bitmap, not a copy. Changes to it show on the next draw, and a fill or
        // resize may replace it.
        return bitmap;
    }

    /** To draw the current bitmap. It's executed every time is necessary a redraw. */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap != null) {
            // Drawn unscaled at the origin; refreshBitmap keeps it the same size as the view.
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {

        // Masking drops the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP keep
        // their own values and fall into the last branch below.
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        final int pointerCount = ev.getPointerCount();

        // Handle every tracked pointer with valid coordinates
        for (int i = 0; i < pointerCount; i++) {

            final int pId = ev.getPointerId(i);
            // Ids of 5 or more are ignored; they would overflow touchPoints.
            if (pId < touchPoints.length) {
                int x = (int) ev.getX(i);
                final int y = (int) ev.getY(i);
                // Negative coordinates are skipped, but coordinates past the right or bottom edge
                // are not.
                if (x < 0 || y < 0) {
                    continue;
                }
                if (fillMode) {
                    // Only the first finger down starts a fill.
                    if (action == MotionEvent.ACTION_DOWN) {
                        Log.d("PDL_PIZARRA", "FILL " + x + " " + y);
                        // Show the mask
                        mainActivity.setMaskVisible(true);
                        // Start the task
                        new FloodFillTask().execute(x, y, 0, 0);
                    }
                }
                // Draw the lines
                else {
                    if (action == MotionEvent.ACTION_DOWN) {
                        touchPoints[pId] = new TouchPoint(x, y);
                    } else if (action == MotionEvent.ACTION_MOVE) {
                        if (touchPoints[pId] != null) {
                            drawSegment(touchPoints[pId], x, y);
                        }
                        // Only the latest sample is used. Historical points batched in the event
                        // are ignored, so fast strokes become straight chords.
                        touchPoints[pId] = new TouchPoint(x, y);
                    } else if (action == MotionEvent.ACTION_UP) {
                        if (touchPoints[pId] != null) {
                            // A single tap still draws a dot
                            if (x == touchPoints[pId].getX() && y == touchPoints[pId].getY()) {
                                // Makes the segment one pixel long. Example: a tap at (40, 40)
                                // draws from (40, 40) to (41, 40).
                                x += 1;
                            }
                            drawSegment(touchPoints[pId], x, y);
                        }
                        touchPoints[pId] = null;
                    } else if (action == MotionEvent.ACTION_CANCEL) {
                        touchPoints[pId] = null;
                    } else {
                        // ACTION_POINTER_DOWN and ACTION_POINTER_UP also land here and reset every
                        // pointer in the event. Each stroke then resumes without joining its
                        // previous point.
                        touchPoints[pId] = null;
                    }
                }
            }
        }

        // Draw the view
        invalidate();

        // Returning true keeps MOVE and UP events coming after DOWN.
        return true; // indicate event was handled
    }

    /**
     * Set the drawing color, used for lines and fills.
     *
     * @param color
     *         The color to use.
     */
    public void setColor(final int color) {
        // A fill reads this field when its task runs.
        this.color = color;
        paint.setColor(color);
    }

    /**
     * Enable or disable the fill mode.
     *
     * @param isFill
     *         True if the user wants the fill feature, or False if the user wants the line drawing feature.
     */
    public void setFill(final boolean isFill) {
        fillMode = isFill;
    }

    /**
     * Set a new image from a byte array.
     *
     * @param imageBytes
     *         The background image as a byte array.
     */
    public void setImage(final byte[] imageBytes) {
        // Detect the image width and height without decoding its pixels
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, decodeOptions);
        // Set the image size
        decodeOptions.inSampleSize = ImageUtils.calculateSampleSize(decodeOptions, getWidth(), getHeight());

        // Decode the bitmap
        decodeOptions.inJustDecodeBounds = false;

        // Set the new bitmap in the canvas
        setBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, decodeOptions));
    }

    /**
     * Set the main activity of this view.
     *
     * @param activity
     *         The parent activity that will use this view.
     */
    public void setMain(final ImageActivity activity) {
        mainActivity = activity;
    }

    /**
     * Define the width of the next line.
     *
     * @param size
     *         The new size of the line.
     */
    public void setSize(final int size) {
        // Not validated; Android draws a width of 0 as a one-pixel hairline.
        strokeSize = size;
    }

    /**
     * Set whether the next surface change lets the activity provide the image instead of loading the backup.
     *
     * @param start
     *         True to let the activity provide the image.
     */
    public void setStartImage(final boolean start) {
        // Consumed by the next surfaceChanged, which then clears it.
        startImage = start;
    }

    /**
     * Remember the new size, load the image and refresh the bitmap.
     *
     * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
     */
    @Override
    public void surfaceChanged(final SurfaceHolder surfaceHolder, final int format, final int newWidth, final int newHeight) {

        Log.d("PDL_PIZARRA", "RESIZE " + newWidth + " x " + newHeight);

        // Remember the new size
        if (surfaceHeight != newHeight || surfaceWidth != newWidth) {
            surfaceHeight = newHeight;
            surfaceWidth = newWidth;
        }

        // Load the current backup unless the activity provides the start image
        if (startImage) {
            // Cleared first, so only one surface change skips the backup. Every later change, such
            // as a rotation, reloads image.png and replaces the current drawing with the last
            // saved backup.
            startImage = false;
            mainActivity.ensureReadAccess();
        } else {
            loadBackup();
        }

        // Refresh the bitmap and the canvas
        refreshBitmap();
    }

    /**
     * Configure the surface when it's created.
     *
     * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
     */
    @Override
    public void surfaceCreated(final SurfaceHolder holder) {

        Log.d("PDL_PIZARRA", "CREATED");

        // SurfaceView skips onDraw by default; without this the bitmap is never shown.
        setWillNotDraw(false);

        refreshBitmap();
    }

    /**
     * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
     */
    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {

        Log.d("PDL_PIZARRA", "DESTROYED");
    }

    /**
     * Fills the touched area with the current color in the background.
     */
    private class FloodFillTask extends AsyncTask<Integer, Integer, Integer> {

        // start position
        private int x;

        private int y;

        /**
         * Fill the selected area with the new color.
         *
         * @param bitmap Bitmap to fill.
         * @param node Node with the area.
         * @param targetColor Color for the area
         */
        private void floodFill(final Bitmap bitmap, Point node, final int targetColor) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // A fill with the color already at the seed returns at once. Without this check,
            // recolored pixels would still equal target and the loop would never end.
            int target = bitmap.getPixel(node.x, node.y);
            if (target == targetColor) {
                return;
            }

            Queue<Point> queue = new LinkedList<Point>();

            // Scanline fill: walk left to the start of the run of target pixels, recolor
            // rightward, and queue one seed per run found in the rows above and below. A seed that
            // was recolored before being polled yields an empty run. Colors must match exactly,
            // alpha included.
            do {
                int x = node.x;
                int y = node.y;
                while (x > 0 && bitmap.getPixel(x - 1, y) == target) {
                    x--;
                }

                boolean spanUp = false;
                boolean spanDown = false;

                while (x < width && bitmap.getPixel(x, y) == target) {
                    bitmap.setPixel(x, y, targetColor);

                    // spanUp marks that the current run above already has a seed. Example: filling
                    // x=2..6 on row 3, where row 2 holds target at 2..3 and 5..6, queues only
                    // (2,2) and (5,2).
                    if (!spanUp && y > 0 && bitmap.getPixel(x, y - 1) == target) {
                        queue.add(new Point(x, y - 1));
                        spanUp = true;
                    } else if (spanUp && y > 0 && bitmap.getPixel(x, y - 1) != target) {
                        spanUp = false;
                    }

                    if (!spanDown && y < height - 1 && bitmap.getPixel(x, y + 1) == target) {
                        queue.add(new Point(x, y + 1));
                        spanDown = true;
                    } else if (spanDown && y < height - 1 && bitmap.getPixel(x, y + 1) != target) {
                        spanDown = false;
                    }
                    x++;
                }

            } while ((node = queue.poll()) != null);
        }

        @Override
        protected Integer doInBackground(final Integer... point) {

            // Only the first two of the four arguments are read.
            this.x = point[0];
            this.y = point[1];

            try {

                // Copy the bitmap
                Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                Canvas newCanvas = new Canvas(newBitmap);

                floodFill(newBitmap, new Point(x, y), color);

                // Assign the new copy
                bitmap = newBitmap;
                canvas = newCanvas;

            } catch (Throwable e) {
                Log.e("PDL_PIZARRA", "ERROR FILLING", e);
            }

            return 100;
        }

        @Override
        protected void onCancelled(final Integer result) {

            // Hide the mask
            mainActivity.setMaskVisible(false);
        }

        @Override
        protected void onPostExecute(final Integer result) {

            // Hide the mask after the work is completed
            mainActivity.setMaskVisible(false);

            // Show the filled bitmap
            redraw();

            Log.d("PDL_PIZARRA", "FILLED");
        }

    }

}

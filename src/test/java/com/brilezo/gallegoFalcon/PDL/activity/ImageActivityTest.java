/*
 * Drives the whole drawing screen through Device. Each test starts ImageActivity and gives the
 * board its surface. It then sends MotionEvents to the board or clicks the tools, and reads pixels
 * back from the board's bitmap. The fill's AsyncTask work runs on the calling thread, so only its
 * end waits on the main looper; this lets a test see the mask in between. Saving, backing up and
 * opening an image are checked through the shadowed storage, media scanner, toasts, configuration
 * qualifiers and content resolver.
 */
package com.brilezo.gallegoFalcon.PDL.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.brilezo.gallegoFalcon.PDL.Device;
import com.brilezo.gallegoFalcon.PDL.UI.Switch;
import com.brilezo.gallegoFalcon.PDL.Whiteboard;
import com.brilezo.gallegoFalcon.PDLNormalES.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    /**
     * The colours of swatches 1 and 3, as the swatch and fill tests read them back.
     */
    private static final int RED = 0xFFD32F2F;
    private static final int BLUE = 0xFF1976D2;
    private ActivityController<ImageActivity> controller;
    private ImageActivity activity;
    private Whiteboard board;

    @Before
    public void runFillsInPlace() {
        // The fill's background work runs at once; its end is posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Leaves controller, activity and board pointing at the newest start; each later start
     * replaces them.
     */
    private void start(Intent intent) throws InterruptedException {
        controller = Device.start(intent);
        activity = controller.get();
        board = activity.findViewById(R.id.board);
        Device.showSurface(board);
        Device.settle();
    }

    /** A touch event with one pointer per (x, y) pair, pointer ids from 0. */
    private void touch(int action, int... xy) {
        // Integer division drops a trailing lone value.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time, event time, meta and button states, device, edge flags, source and flags are
        // all 0, and precision is 1; only the action, pointers and coordinates matter here.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void stroke(int fromX, int fromY, int toX, int toY) {
        // A single move carries the pointer from start to end, and the up repeats the end point.
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    private int pixel(int x, int y) {
        return board.getBitmap().getPixel(x, y);
    }

    private void pickSwatch(int index) {
        ((ViewGroup) activity.findViewById(R.id.swatches)).getChildAt(index).performClick();
    }

    @Test
    public void startShowsWhiteBoardWithToolsAndHiddenMask() throws Exception {
        start(null);

        for (int id : new int[]{R.id.board, R.id.mode, R.id.swatches, R.id.size, R.id.clear, R.id.save}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.mask).getVisibility());
        Bitmap bitmap = board.getBitmap();
        assertEquals(board.getWidth(), bitmap.getWidth());
        assertEquals(board.getHeight(), bitmap.getHeight());
        assertEquals(Color.WHITE, bitmap.getPixel(0, 0));
        assertEquals(Color.WHITE, bitmap.getPixel(bitmap.getWidth() - 1, bitmap.getHeight() - 1));
    }

    @Test
    public void fingersPaintLinesAndDotsSkippingNegativeCoordinates() throws Exception {
        start(null);

        stroke(10, 10, 60, 10);
        // The line is black with no swatch picked, which is the board's starting colour.
        assertEquals(Color.BLACK, pixel(35, 10));

        // Two fingers: the second finger's arrival restarts both strokes.
        touch(MotionEvent.ACTION_DOWN, 10, 100);
        // Pointer index 1 goes into the action's pointer-index bits, marking the second finger as
        // the one that went down.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 100, 10, 150);
        touch(MotionEvent.ACTION_MOVE, 60, 100, 60, 150);
        touch(MotionEvent.ACTION_MOVE, 110, 100, 110, 150);
        assertEquals(Color.BLACK, pixel(85, 100));
        assertEquals(Color.BLACK, pixel(85, 150));
        // (35, 100) stays white: after the second finger arrives, the move from 10 to 60 only sets
        // new start points, and painting begins with the move from 60 to 110.
        assertEquals(Color.WHITE, pixel(35, 100));

        stroke(200, 300, 200, 300);
        // A stroke that does not move still leaves a dot.
        assertEquals(Color.BLACK, pixel(200, 300));

        touch(MotionEvent.ACTION_DOWN, 40, 250);
        touch(MotionEvent.ACTION_MOVE, -20, 250);
        // The move to x −20 is skipped, so no line from 40 runs through x 20.
        assertEquals(Color.WHITE, pixel(20, 250));
    }

    @Test
    public void swatchSetsTheStrokeColour() throws Exception {
        start(null);

        pickSwatch(1);
        stroke(10, 10, 60, 10);

        assertEquals(RED, pixel(35, 10));
    }

    @Test
    public void seekBarTouchSetsTheStrokeWidth() throws Exception {
        start(null);
        SeekBar size = activity.findViewById(R.id.size);

        // A touch halfway down the vertical bar sets progress to max/2; the stroke that follows
        // uses that width.
        size.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, size.getHeight() / 2f, 0));
        stroke(20, 200, 120, 200);

        assertEquals(size.getMax() / 2, size.getProgress());
        int painted = 0;
        for (int y = 150; y < 250; y++) {
            if (pixel(70, y) == Color.BLACK) {
                painted++;
            }
        }
        // The black run in column 70 across the horizontal stroke equals the progress, so progress
        // is the stroke width in pixels; for example, progress 50 paints a 50-pixel band around y
        // 200.
        assertEquals(size.getProgress(), painted);
    }

    @Test
    public void fillFloodsTheTouchedAreaBehindTheMask() throws Exception {
        start(null);
        // A black line at x 100 from top to bottom splits the board into a left region and a right
        // region.
        stroke(100, 0, 100, board.getHeight() - 1);
        Switch mode = activity.findViewById(R.id.mode);
        mode.performClick();
        assertEquals(1, mode.getActual());
        pickSwatch(3);

        touch(MotionEvent.ACTION_DOWN, 50, 50);
        // The mask shows at once on the fill touch, before any main looper work runs.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mask).getVisibility());
        shadowOf(board).clearWasInvalidated();
        // Idling runs the fill's posted end, which must invalidate the board and hide the mask
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(board).wasInvalidated());

        assertEquals(View.GONE, activity.findViewById(R.id.mask).getVisibility());
        assertEquals(BLUE, pixel(50, 50));
        // The flood reaches the far bottom-left corner of the left region, but it neither crosses
        // the line nor recolours it.
        assertEquals(BLUE, pixel(0, board.getHeight() - 1));
        assertEquals(Color.BLACK, pixel(100, 50));
        assertEquals(Color.WHITE, pixel(150, 50));

        Bitmap before = board.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        shadowOf(Looper.getMainLooper()).idle();
        // A second fill at the same point with the same colour leaves every pixel unchanged.
        assertTrue(before.sameAs(board.getBitmap()));
    }

    @Test
    public void clearTurnsTheBoardWhite() throws Exception {
        start(null);
        stroke(10, 10, 60, 10);

        activity.findViewById(R.id.clear).performClick();
        // Settling first lets any background or posted part of the clear finish before the pixel
        // is read.
        Device.settle();

        assertEquals(Color.WHITE, pixel(35, 10));
    }

    @Test
    public void saveWritesToTheAlbumOrTellsItFailed() throws Exception {
        // Marks shared storage as mounted so that the save has somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        start(null);
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.albumName));

        activity.findViewById(R.id.save).performClick();
        Device.settle();

        File[] saved = album.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        // The saved path was handed to the media scanner, and the latest toast reports success.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        activity.findViewById(R.id.save).performClick();
        Device.settle();

        // With storage unmounted, no second file appears and the toast reports failure.
        assertEquals(1, album.listFiles().length);
        assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingInLandscapeBacksUpAndTheNextSurfaceRestoresIt() throws Exception {
        start(null);
        stroke(10, 10, 60, 10);
        controller.pause();
        Device.settle();
        File backup = new File(activity.getFilesDir(), "image.png");
        // In portrait, no backup file is written on pause.
        assertFalse(backup.exists());

        // Qualifiers persist for the rest of the test, so this start and the next one both run in
        // landscape.
        RuntimeEnvironment.setQualifiers("+land");
        start(null);
        stroke(10, 10, 60, 10);
        controller.pause();
        Device.settle();
        assertTrue(backup.exists());

        start(null);
        // The third start restores the backed-up stroke from image.png, while untouched pixels
        // stay white.
        assertEquals(Color.BLACK, pixel(35, 10));
        assertEquals(Color.WHITE, pixel(35, 40));
    }

    @Test
    public void openedImageIsShownCentredOnceReadingIsAllowed() throws Exception {
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        // A 40×30 red PNG, which the content resolver serves at this URI once it is registered.
        Uri uri = Uri.parse("content://images/red.png");

        start(new Intent(Intent.ACTION_VIEW, uri));

        // Starting with data asks for READ_MEDIA_IMAGES, so the test runs at API 33 or later, and
        // nothing is drawn until the permission is granted.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(Color.WHITE, pixel(board.getWidth() / 2, board.getHeight() / 2));

        shadowOf(activity.getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Code 1 matches READ_REQUEST, so the activity retries ensureReadAccess and now loads the
        // image.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Device.settle();

        // The image keeps its size and is centred using integer division; for example, a
        // 481-pixel-wide board gives left = (481 − 40) / 2 = 220.
        int left = (board.getWidth() - 40) / 2;
        int top = (board.getHeight() - 30) / 2;
        assertEquals(RED, pixel(left, top));
        assertEquals(RED, pixel(left + 39, top + 29));
        assertEquals(Color.WHITE, pixel(left - 1, top));
        // One pixel past each edge is white, showing that the image has no scaling and no extra
        // offset.
        assertEquals(Color.WHITE, pixel(left + 40, top + 29));
    }
}

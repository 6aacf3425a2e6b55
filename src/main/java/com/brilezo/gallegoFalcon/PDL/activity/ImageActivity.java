/*
 * Sets up the drawing screen around a Whiteboard. The size bar, mode switch, colour swatches and
 * the clear and save buttons each forward their value straight to the board, which also gets this
 * activity through setMain. The activity starts the consent update and backs the board up on every
 * pause. It offers public calls for the mask, the save toast and reading an opened image; of these
 * it only calls ensureReadAccess itself, after a granted permission. onCreate only flags an opened
 * image to the board.
 */
package com.brilezo.gallegoFalcon.PDL.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.brilezo.gallegoFalcon.PDL.UI.Switch;
import com.brilezo.gallegoFalcon.PDL.UI.VerticalSeekBar;
import com.brilezo.gallegoFalcon.PDL.Whiteboard;
import com.brilezo.gallegoFalcon.PDL.consent.ConsentCallback;
import com.brilezo.gallegoFalcon.PDL.consent.ConsentManager;
import com.brilezo.gallegoFalcon.PDLNormalES.R;

/**
 * The drawing screen: the board, its tools, and a mask that takes touches while a fill runs.
 */
public class ImageActivity extends Activity implements ConsentCallback {

    /**
     * Request code for the image read permission; onRequestPermissionsResult ignores any other
     * code.
     */
    private static final int READ_REQUEST = 1;
    private Whiteboard board;
    private View mask;
    private ConsentManager consentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        board = findViewById(R.id.board);
        mask = findViewById(R.id.mask);
        board.setMain(this);
        // An image opened with the app replaces the backup.
        if (getIntent().getData() != null) {
            board.setStartImage(true);
        }

        VerticalSeekBar size = findViewById(R.id.size);
        size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                board.setSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The listener only fires on a change, so the bar's starting progress is pushed to the
        // board here.
        board.setSize(size.getProgress());

        final Switch mode = findViewById(R.id.mode);
        mode.setOnClickListener(v -> {
            // Switch wraps past its last state (ControlsTest sets 2 and reads back 0), so clicks
            // alternate 0, 1, 0, and state 1 means fill.
            mode.setActual(mode.getActual() + 1);
            board.setFill(mode.getActual() == 1);
        });

        ViewGroup swatches = findViewById(R.id.swatches);
        for (int i = 0; i < swatches.getChildCount(); i++) {
            // Each swatch's colour is read from its background at click time, so every child of
            // swatches must have a ColorDrawable background or the cast throws ClassCastException.
            swatches.getChildAt(i).setOnClickListener(v -> board.setColor(((ColorDrawable) v.getBackground()).getColor()));
        }
        findViewById(R.id.clear).setOnClickListener(v -> board.clear());
        findViewById(R.id.save).setOnClickListener(v -> board.saveToGallery());

        consentManager = ConsentManager.getInstance(this);
        // The callback is set before the request so that the request's end can reach
        // onConsentFinished.
        consentManager.setCallback(this);
        consentManager.requestConsentUpdate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        board.saveBackup();
    }

    @Override
    public void onConsentFinished() {
        // Only logs; ConsentManagerTest counts the entries under this tag to see how often consent
        // finished.
        Log.d("PDL_IMAGE", "NON PERSONALIZED " + consentManager.isNonPersonalized());
    }

    /**
     * Show or hide the mask that takes touches while a fill runs.
     *
     * @param visible
     *         True to show it.
     */
    public void setMaskVisible(final boolean visible) {
        mask.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Tell the user whether the drawing was saved to the album. May be called on any thread.
     *
     * @param saved
     *         True if it was saved.
     */
    public void showSaveResult(final boolean saved) {
        // Toasts need the main thread, so the message is posted there whatever thread calls.
        runOnUiThread(() -> Toast.makeText(this, saved ? R.string.saved : R.string.save_failed, Toast.LENGTH_LONG).show());
    }

    /** Load the intent's image once the app may read images, asking for that first when needed. */
    public void ensureReadAccess() {
        // From API 33 (TIRAMISU) images need READ_MEDIA_IMAGES; earlier versions use
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        // Below API 23 permissions are granted at install, so the image loads at once; the intent
        // must carry data here, since getData() is dereferenced.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            board.loadImageFromUri(getContentResolver(), getIntent().getData().toString());
        } else {
            requestPermissions(new String[]{permission}, READ_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On a grant this calls ensureReadAccess again, which now passes the check and loads the
        // image. A denial or an empty result, as when the request is cancelled, loads nothing.
        if (requestCode == READ_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ensureReadAccess();
        }
    }
}

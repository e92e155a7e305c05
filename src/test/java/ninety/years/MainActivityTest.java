/*
 * Checks MainActivity under Robolectric: a start with no saved date opens a date picker,
 * confirming it stores year, month and day in the "ninety.years" preferences, and a start with
 * those preferences set draws without a dialog. The drawing is read back from imageView1's bitmap
 * by sampling one pixel per cell, so counts such as 3650 / 7 = 521 tie the grid to days elapsed. A
 * shadow AdView records each call the activity makes to its ad, so the lifecycle order can be
 * asserted. saveBirth, daysAgo and filledCells are reused by the widget test.
 */
package ninety.years;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Counts the cells of a 52-column grid whose pixel at (offset, offset) is filled red. */
    static int filledCells(Bitmap bitmap, int cell, int offset) {
        // With cell 10 and offset 4 the samples fall at (4,4), (14,4), (24,4) and so on, one pixel
        // inside each cell; the widget test passes cell 2 and offset 0.
        int filled = 0;
        for (int y = offset; y < bitmap.getHeight(); y += cell) {
            for (int x = offset; x < bitmap.getWidth(); x += cell) {
                int pixel = bitmap.getPixel(x, y);
                // Red minus green above 100 counts both solid red (255 - 0 = 255) and the lighter
                // (255,55,55) fill (200), while white, black and grey give 0.
                if (Color.red(pixel) - Color.green(pixel) > 100) {
                    filled++;
                }
            }
        }
        return filled;
    }

    static Calendar daysAgo(int days) {
        Calendar date = Calendar.getInstance();
        // A negative argument moves forward, so daysAgo(-365) gives a date a year ahead.
        date.add(Calendar.DAY_OF_YEAR, -days);
        return date;
    }

    static void saveBirth(Calendar date) {
        Context context = RuntimeEnvironment.getApplication();
        // These are the keys and zero-based Calendar months MainActivity reads; commit writes
        // synchronously, so an activity created right after sees the date.
        context.getSharedPreferences("ninety.years", Context.MODE_PRIVATE).edit()
                .putInt("year", date.get(Calendar.YEAR))
                .putInt("month", date.get(Calendar.MONTH))
                .putInt("day", date.get(Calendar.DAY_OF_MONTH))
                .commit();
    }

    private static Bitmap shown(MainActivity activity) {
        ImageView image = activity.findViewById(R.id.imageView1);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static MainActivity pick(Calendar date) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The dialog is only there when no date is saved; otherwise the latest dialog is null and
        // updateDate throws.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH));
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        return activity;
    }

    @Test
    public void firstStartWritesPromptAndOpensPickerTwentyYearsBack() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Calendar today = Calendar.getInstance();
        // The picker opens on today's month and day, twenty years back.
        assertEquals(today.get(Calendar.YEAR) - 20, dialog.getDatePicker().getYear());
        assertEquals(today.get(Calendar.MONTH), dialog.getDatePicker().getMonth());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), dialog.getDatePicker().getDayOfMonth());
        Bitmap prompt = shown(activity);
        int written = 0;
        // Only the top 60 rows are scanned, for exactly white pixels, which is where the prompt is
        // expected.
        for (int y = 0; y < 60; y++) {
            for (int x = 0; x < prompt.getWidth(); x++) {
                if (prompt.getPixel(x, y) == Color.WHITE) {
                    written++;
                }
            }
        }
        assertTrue(written > 0);
    }

    @Test
    public void pickingDateSavesItAndFillsOneCellPerWeekLived() {
        Calendar birth = daysAgo(3650);
        MainActivity activity = pick(birth);

        SharedPreferences saved = activity.getSharedPreferences("ninety.years", Context.MODE_PRIVATE);
        assertEquals(birth.get(Calendar.YEAR), saved.getInt("year", -1));
        assertEquals(birth.get(Calendar.MONTH), saved.getInt("month", -1));
        assertEquals(birth.get(Calendar.DAY_OF_MONTH), saved.getInt("day", -1));
        // 3650 days are 521 full weeks (3650 / 7 = 521.4), so the week in progress is not filled.
        assertEquals(3650 / 7, filledCells(shown(activity), 10, 4));
    }

    @Test
    public void laterStartDrawsSavedDateWithoutDialog() {
        saveBirth(daysAgo(703));

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // Robolectric starts each test with no dialogs, so null means this start opened none.
        assertNull(ShadowDialog.getLatestDialog());
        // 703 / 7 = 100 cells.
        assertEquals(703 / 7, filledCells(shown(activity), 10, 4));
    }

    @Test
    public void rowsBefore18FillTranslucentAndFutureFillsNothing() {
        // Rows are years of 52 weeks: y = 174 samples row 17, (174 - 4) / 10, drawn (255,55,55),
        // and y = 184 samples row 18, drawn solid red.
        Bitmap grid = shown(pick(daysAgo(40 * 365)));
        assertEquals(Color.argb(255, 255, 55, 55), grid.getPixel(4, 174));
        assertEquals(Color.RED, grid.getPixel(4, 184));

        // The date now saved lies a year ahead, and the new activity reads it without a dialog and
        // fills 0 cells.
        saveBirth(daysAgo(-365));
        assertEquals(0, filledCells(shown(Robolectric.setupActivity(MainActivity.class)), 10, 4));
    }

    /** Records what MainActivity asks of its AdView. */
    @Implements(AdView.class)
    public static class RecordingAdView extends ShadowView {
        /**
         * Static, so it collects calls from every AdView instance and keeps them across tests
         * until cleared.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        public void setAdListener(AdListener listener) {
            // Stores the listener's class name, for example "ToastAdListener", instead of the call
            // name.
            calls.add(listener.getClass().getSimpleName());
        }

        @Implementation
        public void loadAd(AdRequest request) {
            calls.add("loadAd");
        }

        @Implementation
        public void pause() {
            calls.add("pause");
        }

        @Implementation
        public void resume() {
            calls.add("resume");
        }

        @Implementation
        public void destroy() {
            calls.add("destroy");
        }
    }

    /**
     * instrumentedPackages makes Robolectric instrument the ad classes, which it needs before the
     * shadow can replace their methods.
     */
    @Test
    @Config(shadows = RecordingAdView.class, instrumentedPackages = "com.google.android.gms.ads")
    public void adViewGetsListenerAndFollowsActivity() {
        RecordingAdView.calls.clear();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        // setup's resume accounts for the first "resume", stop records nothing, and
        // "ToastAdListener" and "loadAd" come from setup before any of this.
        controller.pause().resume().pause().stop().destroy();

        assertEquals(List.of("ToastAdListener", "loadAd", "resume", "pause", "resume", "pause", "destroy"),
                RecordingAdView.calls);
    }
}

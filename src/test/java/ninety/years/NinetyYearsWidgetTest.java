/*
 * Checks the widget path: an APPWIDGET_UPDATE broadcast makes NinetyYearsWidget start
 * UpdateService, and the service, built by hand from that intent, yields RemoteViews that are
 * applied to a FrameLayout so imageView1's bitmap can be read. The grid is sampled with
 * MainActivityTest.filledCells at 2-pixel cells and offset 0, and dates come from
 * MainActivityTest.saveBirth, so the preference keys are the activity's.
 */
package ninety.years;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NinetyYearsWidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Returns the service that the widget started last, once the broadcasts sent are delivered. */
    private Intent startedService() {
        // Broadcasts are delivered on the main looper, so without idling no service would be
        // started yet and the next line would find none.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService takes the intent off Robolectric's queue, so a later call only
        // sees a newer start.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NinetyYearsWidget.UpdateService.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Runs UpdateService and shows the image of the views it builds. */
    private ImageView widgetImage(Intent started) throws Exception {
        NinetyYearsWidget.UpdateService service =
                Robolectric.buildService(NinetyYearsWidget.UpdateService.class, started).create().get();
        // A null intent is accepted here, and the image then depends only on the saved
        // preferences.
        return service.buildUpdatePixodrom(service).apply(app, new FrameLayout(app)).findViewById(R.id.imageView1);
    }

    @Test
    public void updateBroadcastStartsServiceThatDrawsWeeksLived() throws Exception {
        MainActivityTest.saveBirth(MainActivityTest.daysAgo(3650));

        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {1}));

        ImageView image = widgetImage(startedService());
        // 3650 days give 521 full weeks.
        assertEquals(3650 / 7, MainActivityTest.filledCells(((BitmapDrawable) image.getDrawable()).getBitmap(), 2, 0));
    }

    @Test
    public void noSavedDateFillsNoWeeks() throws Exception {
        ImageView image = widgetImage(null);
        assertEquals(0, MainActivityTest.filledCells(((BitmapDrawable) image.getDrawable()).getBitmap(), 2, 0));
    }

    @Test
    public void tapOnImageStartsServiceAgain() throws Exception {
        // A tap on the applied image has to start UpdateService again; startedService idles the
        // looper and checks the component.
        widgetImage(null).performClick();

        startedService();
    }
}

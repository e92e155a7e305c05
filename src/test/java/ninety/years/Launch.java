/*
 * Renders the two screens to PNG files instead of asserting on them. MainActivity is started, and
 * when -Dbirth is given and a DatePickerDialog is showing, that date is set and confirmed. Then a
 * widget is created through the shadow AppWidgetManager, which leads to a started UpdateService.
 * The service is run with that intent, and its RemoteViews are applied to a bare FrameLayout so
 * imageView1's bitmap can be read like the activity's.
 */
package ninety.years;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in Robolectric, its host: MainActivity, with -Dbirth=YYYY-MM-DD picked in its
 * date dialog, then the widget added as a home screen would; writes what both show to PNGs.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        String birth = System.getProperty("birth");
        // The instanceof test also covers a null latest dialog, so the property is ignored when no
        // date picker was opened.
        if (birth != null && ShadowDialog.getLatestDialog() instanceof DatePickerDialog) {
            String[] date = birth.split("-");
            DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months count from zero, so "1990-05-17" becomes updateDate(1990, 4, 17);
            // a value without three numeric dash-separated parts throws here.
            dialog.updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
            // Calling onClick with the positive button runs the date-set handling as a tap on OK
            // would.
            dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
        write(activity.findViewById(R.id.imageView1), "main.png");

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(NinetyYearsWidget.class, R.layout.statistics);
        // The intent the widget queued is passed in, with flags 0 and start id 1, so
        // onStartCommand sees what a real start would give it.
        NinetyYearsWidget.UpdateService service = Robolectric.buildService(NinetyYearsWidget.UpdateService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        // The FrameLayout serves only as the parent that RemoteViews.apply inflates into.
        write(service.buildUpdatePixodrom(service).apply(app, new FrameLayout(app)).findViewById(R.id.imageView1),
                "widget.png");
    }

    private static void write(ImageView image, String name) throws IOException {
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder is missing.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            ((BitmapDrawable) image.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}

/*
 * Home-screen widget that renders the same 52-by-90 week grid as MainActivity, at two pixels per
 * cell. A system widget update or a tap on the widget image starts UpdateService. Taps work
 * because each build attaches a broadcast PendingIntent with the reload action, and onReceive
 * turns that broadcast back into a service start. The service reads the birth date MainActivity
 * saved, draws a 104×180 bitmap, pushes it to every instance of this provider and stops itself.
 * Exceptions during the build are printed and swallowed, and in that case no update is sent.
 */
package ninety.years;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.ParseException;
import java.util.Calendar;

public class NinetyYearsWidget extends AppWidgetProvider {
	/**
	 * Action of the broadcast sent when the widget image is tapped; onReceive compares the
	 * incoming action against it.
	 */
	public static String ACTION_WIDGET_RELOAD = "reload";
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Intent i = new Intent(context, UpdateService.class);
		context.startService(i);
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (ACTION_WIDGET_RELOAD.equals(action)) {
			Intent i = new Intent(context, UpdateService.class);
			context.startService(i);
		}
		// The superclass dispatches standard widget broadcasts, such as updates, to onUpdate; the
		// reload action is not one of them, so it is handled above.
		super.onReceive(context, intent);
	}
	public static class UpdateService extends Service {
		@Override
		public void onStart(Intent intent, int startId) {
			// Every exception is caught, so stopSelf with this startId is reached whether or not
			// the build throws.
			try {
				RemoteViews updateViews = buildUpdatePixodrom(this);
				AppWidgetManager appWidgetManager = AppWidgetManager
						.getInstance(this);
				ComponentName thisWidget = new ComponentName(this,
						NinetyYearsWidget.class);
				// Updating by ComponentName replaces the views of every placed instance of this
				// provider at once.
				appWidgetManager.updateAppWidget(thisWidget, updateViews);
			} catch (KeyManagementException e) {
				e.printStackTrace();
			} catch (UnrecoverableKeyException e) {
				e.printStackTrace();
			} catch (KeyStoreException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (CertificateException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			stopSelf(startId);
		}
		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		@SuppressLint("NewApi")
		public RemoteViews buildUpdatePixodrom(Context context)
				throws ParseException, KeyStoreException,
				NoSuchAlgorithmException, CertificateException, IOException,
				KeyManagementException, UnrecoverableKeyException, Exception {
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.statistics);

			// Targets this provider explicitly, so the tap broadcast comes back to onReceive.
			Intent active = new Intent(context, NinetyYearsWidget.class);
			active.setAction(ACTION_WIDGET_RELOAD);
			PendingIntent actionPendingIntent = PendingIntent.getBroadcast(
					context, 0, active, 0);
			views.setOnClickPendingIntent(R.id.imageView1,
					actionPendingIntent);

			{
			  // Reads the service's own package-named preferences, the same file MainActivity
			  // writes.
			  SharedPreferences sPref = getSharedPreferences(this.getPackageName(),Context.MODE_PRIVATE);
			  int pYear = sPref.getInt("year", -1);
			  int pMonth = sPref.getInt("month", -1);
			  int pDay = sPref.getInt("day", -1);
				// 104 is 52 columns × 2 px and 180 is 90 rows × 2 px.
				Bitmap bitmap = Bitmap.createBitmap(104, 180, Bitmap.Config.ARGB_8888);
			    Canvas canvas = new Canvas(bitmap);
				Paint p1 = new Paint();
				p1.setAntiAlias(true);
				p1.setColor(Color.WHITE);
				p1.setStyle(Paint.Style.FILL);
				canvas.drawRect(0, 0, 520, 900, p1);
					   
			    Paint p21 = new Paint();
			    p21.setAntiAlias(true);
			    p21.setStyle(Paint.Style.FILL_AND_STROKE);
			    p21.setColor(Color.RED);

			    Paint p22 = new Paint();
			    p22.setAntiAlias(true);
			    p22.setStyle(Paint.Style.FILL_AND_STROKE);
			    p22.setColor(Color.RED);
			    p22.setAlpha(200);

			    Paint p31 = new Paint();
			    p31.setAntiAlias(true);
			    p31.setStyle(Paint.Style.STROKE);
			    p31.setColor(Color.DKGRAY);

			    Paint p32 = new Paint();
			    p32.setAntiAlias(true);
			    p32.setStyle(Paint.Style.STROKE);
			    p32.setColor(Color.GRAY);
			    
			    // Cells start every 2 px, and each rect spans only from i*2 to i*2+1, which leaves
			    // a gap between cells.
			    double cellX=2;
			    Calendar thatDay = Calendar.getInstance();
			    thatDay.set(Calendar.DAY_OF_MONTH,pDay);
			    thatDay.set(Calendar.MONTH,pMonth);
			    thatDay.set(Calendar.YEAR, pYear);
			    Calendar today=Calendar.getInstance();
			    long diff = today.getTimeInMillis() - thatDay.getTimeInMillis(); 
			    // Whole weeks since the saved date, truncated; about 20 years gives 1043 weeks.
			    int weeks = (int)(diff /1000L/3600/24/7);
			    // With no date saved yet no week is filled, as MainActivity draws none until one is picked.
			    if (pYear<1 || pMonth<0 || pDay<0) {
			    	weeks=0;
			    }

			    // Counts cells row by row, so the first `weeks` cells are filled, as in
			    // MainActivity.
			    int k=0;
			    for(int j=0;j<90;j++){
			    	Rect rr;
			    	Paint p11,p2;
			    	// Same colour scheme as MainActivity: translucent red for the first 18 rows,
			    	// solid red after, and a lighter gray outline for unfilled cells past row 50.
			    	if (j<18) {
			    		p11=p22;
			    	}
			    	else{
			    		p11=p21;
			    	}
			    	if (j>50) {
			    		p2=p32;
			    	}
			    	else{
			    		p2=p31;
			    	}
			    	for(int i=0;i<52;i++){
			    		rr = new Rect((int)(i*(cellX)), (int)(j*(cellX)), (int)(i*(cellX)+1), (int)(j*(cellX)+1));
			    		if (k<weeks) {
			    			canvas.drawRect(rr, p11);
				    	}
			    		else {	
			    	    	canvas.drawRect(rr, p2);
			        	}	
			    	    k++;
			    	}
			    }
				views.setImageViewBitmap(R.id.imageView1, bitmap);
			}
			return views;
		}
	}
}

/*
 * Shows a grid of 90 rows by 52 cells, one cell per week of a 90-year span, with the weeks since a
 * saved birth date filled in red. On create it reads year, month and day from the package-named
 * SharedPreferences. When all three are valid it draws at once; otherwise it writes a heading and
 * opens a date picker preset to twenty years before today. Confirming the picker goes through the
 * listener, which stores the date and redraws. All drawing goes to one 520×900 bitmap held in the
 * canvas and image fields, so onCreate must create them before any draw.
 */
package ninety.years;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.DatePicker;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

public class MainActivity extends Activity {
	
	/**
	 * Chosen birth date, with a zero-based month as Calendar and DatePicker use it; after loading,
	 * -1 in any field means no date was saved.
	 */
	private int pYear,pMonth,pDay;	

	static final int DATE_DIALOG_ID = 0;
    private String dateStr = "DD/MM/YYYY";

	private DatePickerDialog.OnDateSetListener pDateSetListener = 
					new DatePickerDialog.OnDateSetListener() {
					 // Runs when the user confirms the picker: copies the date into the fields,
					 // then persists it and redraws.
					 public void onDateSet(DatePicker view, int year, 
								int monthOfYear, int dayOfMonth) {
								pYear = year; 	
								pMonth = monthOfYear;		   
								pDay = dayOfMonth;
								updateDisplay();
								saveDateAndDraw();
			 }
	};
    private void updateDisplay() {
            // Adds one to the zero-based month, so 5 March 1990 (month 2) gives "3/5/1990 " with a
            // trailing space.
            dateStr=(pMonth+1) + "/" +
                    pDay + "/" +
                    pYear + " ";
    }
    private void saveDateAndDraw() {
    	  // Writes the same file and keys that onCreate and the widget read back; commit is
    	  // synchronous, so the values are stored before DrawCalendar runs.
    	  SharedPreferences sPref = getSharedPreferences(this.getPackageName(),Context.MODE_PRIVATE);
    	  SharedPreferences.Editor ed = sPref.edit();
    	  ed.putInt("year", pYear);
    	  ed.putInt("month", pMonth);
    	  ed.putInt("day", pDay);
    	  ed.commit();
    	  DrawCalendar();
    }
 
    @Override
    protected Dialog onCreateDialog(int id) {
            
    	Dialog dialog = null;
    	{
    		// Only DATE_DIALOG_ID yields a dialog, which opens on whatever pYear, pMonth and pDay
    		// hold; any other id returns null.
    		switch (id) {
            case DATE_DIALOG_ID:
                    dialog = new DatePickerDialog(this,pDateSetListener,pYear, pMonth, pDay);
            }
    	}
    	return dialog;
    }
    
	private Canvas canvas;
	private Bitmap bitmap;
	private ImageView image;
		
	private AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
		     StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		     StrictMode.setThreadPolicy(policy);
		}
		

	    // 520 is ten times the 52 columns and 900 is ten times the 90 rows, so DrawCalendar's cell
	    // size of w/52 = 10 fills the bitmap exactly.
	    bitmap = Bitmap.createBitmap(520, 900,Bitmap.Config.ARGB_8888);
	    canvas = new Canvas(bitmap);
	    	
	    image = findViewById(R.id.imageView1);
	    
	    mAdView = findViewById(R.id.ad);
	    mAdView.setAdListener(new ToastAdListener(this));
		mAdView.loadAd(new AdRequest.Builder().build());

		  // Reading from SharedPreferences
		  SharedPreferences sPref = getSharedPreferences(this.getPackageName(),Context.MODE_PRIVATE);
		  // The -1 defaults mark a missing value, and the check below rejects them.
		  pYear = sPref.getInt("year", -1);
		  pMonth = sPref.getInt("month", -1);
		  pDay = sPref.getInt("day", -1);

	    if (pYear>=1 && pMonth>=0 && pDay>=0){
	    	   DrawCalendar();
	    }
	    else {
		    int w=canvas.getWidth(),h=canvas.getHeight();
			  Paint p = new Paint();
		      p.setAntiAlias(true);
		      p.setStyle(Paint.Style.FILL_AND_STROKE);
		      p.setColor(Color.WHITE);
		      // With w = 520 the text is 52 px high; it is centred horizontally and its baseline
		      // sits at h/20 = 45.
		      p.setTextSize(w/10);
		      String str="Ваш День рождения";
		      int xw=(int)p.measureText(str);
		      canvas.drawText(str, w/2-xw/2, h/20 , p);
		      image.setImageBitmap(bitmap);

			   // Presets the picker to today's month and day twenty years back; nothing is saved
			   // until the user confirms.
			   pYear  = Calendar.getInstance().get(Calendar.YEAR)-20;
			   pMonth = Calendar.getInstance().get(Calendar.MONTH);
			   pDay   = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			   updateDisplay();
		       showDialog(DATE_DIALOG_ID);
		       	    }
	}
	void DrawCalendar(){
	    int w=canvas.getWidth(),h=canvas.getHeight();
	    Paint p = new Paint();
	    p.setAntiAlias(true);
	    p.setStyle(Paint.Style.FILL_AND_STROKE);
	    p.setColor(Color.WHITE);
	    p.setTextSize(w/20);
	    String str="Loading...";
	    int xw=(int)p.measureText(str);
	    canvas.drawText(str, w/2-xw/2, h*3/5, p);
	    canvas.drawRect(0,0,w,h,p);
	    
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
	    
	    // The integer division happens before widening, so w = 520 gives exactly 10.0.
	    double cellX=w/52;
	    Calendar thatDay = Calendar.getInstance();
	    thatDay.set(Calendar.DAY_OF_MONTH,pDay);
	    thatDay.set(Calendar.MONTH,pMonth);
	    thatDay.set(Calendar.YEAR, pYear);
	    Calendar today=Calendar.getInstance();
	    long diff = today.getTimeInMillis() - thatDay.getTimeInMillis(); 
	    // Whole weeks lived, truncated; about 20 years (7305 days) gives 1043 weeks.
	    int weeks = (int)(diff /1000L/3600/24/7);

	    // k counts cells in row-major order, so the first `weeks` cells are filled; 1043 fills 20
	    // full rows and 3 cells of row 21.
	    int k=0;
	    for(int j=0;j<90;j++){
	    	Rect r;
	    	Paint p1,p2;
	    	// The first 18 rows use translucent red (alpha 200) and later rows use solid red;
	    	// unfilled rows after 50 get a lighter gray outline than earlier ones.
	    	if (j<18) {
	    		p1=p22;
	    	}
	    	else{
	    		p1=p21;
	    	}
	    	if (j>50) {
	    		p2=p32;
	    	}
	    	else{
	    		p2=p31;
	    	}
	    	for(int i=0;i<52;i++){
	    		// Subtracting 1 from the right and bottom edges leaves a one-pixel gap between
	    		// neighbouring cells.
	    		r = new Rect((int)(i*(cellX)), (int)(j*(cellX)), (int)(i*(cellX)+cellX-1), (int)(j*(cellX)+cellX-1));
	    		if (k<weeks) {
	    			canvas.drawRect(r, p1);
		    	}
	    		else {	
	    	    	canvas.drawRect(r, p2);
	        	}	
	    	    k++;
	    	}
	    }
    	image.setImageBitmap(bitmap);

	}
	/** Called when leaving the activity */
	  @Override
	  protected void onPause() {
	    // The ad view is paused before the activity and resumed after it, so it runs only while
	    // the activity is in the foreground.
	    mAdView.pause();
	    super.onPause();
	  }
	
	  /** Called when returning to the activity */
	  @Override
	  protected void onResume() {
	    super.onResume();
	    mAdView.resume();
	  }

	/** Called before the activity is destroyed */
	  @Override
	  protected void onDestroy() {
	    // Releases the ad view before the activity is torn down.
	    mAdView.destroy();
	    super.onDestroy();
	  }
}

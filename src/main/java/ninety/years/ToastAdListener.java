package ninety.years;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

/**
 * Ad callbacks for MainActivity; every handler is empty, so ads loading, failing or being clicked
 * change nothing in the app.
 */
public class ToastAdListener extends AdListener {
	  private Context mContext;

	  public ToastAdListener (Context context) {
	    mContext = context;
	  }

	  @Override
	  public void onAdLoaded() {
	    // Code to be executed when an ad finishes loading.
	  }

	  @Override
	  public void onAdFailedToLoad(int errorCode) {
	    // Load failures are ignored.
	  }

	  @Override
	  public void onAdOpened() {
	    // Code to be executed when the ad is displayed.
	  }

	  @Override
	  public void onAdClosed() {
	    // Code to be executed when the user is about to return
	    // to the app after tapping on an ad.
	  }

	  @Override
	  public void onAdLeftApplication() {
	    // Code to be executed when the user has left the app.
	  }
	}

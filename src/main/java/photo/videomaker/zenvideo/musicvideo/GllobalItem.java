package photo.videomaker.zenvideo.musicvideo;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * State shared by the screens: the slideshow preview's place and the interstitial ad.
 */
public class GllobalItem {

    /**
     * Index of the picture the slideshow preview shows, so a paused preview resumes there.
     */
    public static int CountValue = 0;

    public static InterstitialAd mInterstitialAd;

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Starts loading a new interstitial; callers show it later only if it has loaded.
     */
    public static void admobInterstitialAds(Activity activity) {
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
}

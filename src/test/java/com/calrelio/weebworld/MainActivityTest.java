/*
 * Robolectric tests of MainActivity: its layout, its two ways to open the live-wallpaper chooser,
 * and when it shows an interstitial. Robolectric shadows capture activities started for a result
 * and feed results back. ShadowLog counts the lines logged under "Ads", the tag the stub
 * InterstitialAd writes when show is called.
 */
package com.calrelio.weebworld;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import app.game.GameRenderer;
import app.game.InterstitialListener;
import app.render.TouchGLSurfaceView;
import com.google.android.gms.ads.InterstitialAd;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithButtonAndGameScreen() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertNotNull(activity.findViewById(R.id.chooseWallpaper));
        // The game screen sits under the view with id 1003: child 1 is a TextView reading
        // "checking coins", id 1039 is a spinner starting at "Shooter", and child 3 is the touch
        // GL view.
        ViewGroup root = activity.findViewById(1003);
        assertNotNull(root.findViewById(314));
        assertEquals("checking coins", ((TextView) root.getChildAt(1)).getText().toString());
        Spinner spinner = root.findViewById(1039);
        assertEquals("Shooter", spinner.getSelectedItem());
        TouchGLSurfaceView glView = (TouchGLSurfaceView) root.getChildAt(3);
        // The renderer is reached through GLSurfaceView's private mRenderer field, since there is
        // no public getter.
        java.lang.reflect.Field renderer = GLSurfaceView.class.getDeclaredField("mRenderer");
        renderer.setAccessible(true);
        assertTrue(renderer.get(glView) instanceof GameRenderer);
    }

    @Test
    public void buttonOpensChooserAndOnlyItsSuccessCloses() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.chooseWallpaper).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, started.intent.getAction());
        assertEquals(123, started.requestCode);
        // The button's request uses code 123; a canceled result leaves the activity open and only
        // RESULT_OK finishes it.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuItemOpensChooserWithoutClosing() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertNotNull(activity.getActionBar());
        RoboMenu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals(1, menu.size());
        assertTrue(activity.onOptionsItemSelected(menu.getItem(0)));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, started.intent.getAction());
        // The menu's request uses code 0, and even RESULT_OK leaves the activity open.
        assertEquals(0, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void interstitialShowsOnlyOnceLoaded() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Start-up logs exactly one line under "Ads".
        assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
        // loadAd is never called on this fresh ad, so its stub delegate's ad stays null; the
        // listener's onAdLoaded must not show it, so the count stays at 1.
        MainActivity.interstitialAd = new InterstitialAd(activity);
        new InterstitialListener(activity).onAdLoaded();
        assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
    }
}

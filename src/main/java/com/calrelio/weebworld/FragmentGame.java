/*
 * Builds the game screen in code as a ConstraintLayout holding a banner ad at the bottom, a coins
 * text label, a game-choice spinner and an OpenGL ES 2 surface view. The surface view draws
 * through a GameRenderer that is built with the same view and an AudioManager. Touches go to a
 * TouchHandler that shares that view and renderer, and taps go to a GameCallback that holds this
 * fragment. The public view and renderer fields are null until onCreateView has run.
 */
package com.calrelio.weebworld;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import app.audio.AudioManager;
import app.game.GameCallback;
import app.game.GameRenderer;
import app.render.TouchGLSurfaceView;
import app.render.TouchHandler;

public class FragmentGame extends Fragment {

    public TouchGLSurfaceView glView;
    public GameRenderer renderer;

    public TextView coinsLabel;
    public Spinner gameSpinner;
    public ConstraintLayout rootLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Context c = getContext();
        // The Mobile Ads SDK is initialized with the fragment's context before the banner below
        // sends its first ad request.
        MobileAds.initialize(c);

        //ads
        AdView bannerAd = new AdView(c);

        bannerAd.setAdSize(AdSize.BANNER);
        bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        bannerAd.setId(314);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);

        // 1003 is the id given to rootLayout below, so these constraints refer to the parent.
        ConstraintLayout.LayoutParams bannerParams = new ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // Pinning both the left and right edges to the parent centres the banner horizontally, and
        // bottomToBottom places it against the bottom edge.
        bannerParams.rightToRight = 1003;
        bannerParams.leftToLeft = 1003;
        bannerParams.bottomToBottom = 1003;
        bannerAd.setLayoutParams(bannerParams);

        // ConstraintLayout keeps constraints as plain integer ids and matches them to views only
        // at layout time. The banner's constraints can therefore be set before this id is
        // assigned.
        rootLayout = new ConstraintLayout(c);
        rootLayout.setId(1003);
        rootLayout.addView(bannerAd);

        //coins label
        coinsLabel = new TextView(c);
        coinsLabel.setText("checking coins");

        ConstraintLayout.LayoutParams coinsLabelParams = new ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        coinsLabelParams.leftToRight = 1034;
        coinsLabelParams.bottomToBottom = 1034;

        coinsLabel.setLayoutParams(coinsLabelParams);
        rootLayout.addView(coinsLabel);

        //spinner
        String[] items = new String[]{"Shooter"};
        // The adapter has a single entry, so the spinner shows "Shooter" and position 0 is the
        // only selection it can report.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(c, android.R.layout.simple_spinner_item, items);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        gameSpinner = new Spinner(c);
        gameSpinner.setAdapter(adapter);
        gameSpinner.setId(1039);

        gameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ConstraintLayout.LayoutParams spinnerParams = new ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        spinnerParams.rightToRight = 1003;
        spinnerParams.leftToLeft = 1003;
        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        // Multiplies 20 by the screen density and truncates the result to an int. At density 2.75
        // this gives 55 px, and at density 1.5 it gives 30 px.
        int marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
        spinnerParams.setMargins(0,marginTop,0,0);
        // Together with the top margin, topToTop places the spinner 20dp below the parent's top
        // edge, and the left/right pair centres it.
        spinnerParams.topToTop = 1003;

        gameSpinner.setLayoutParams(spinnerParams);
        rootLayout.addView(gameSpinner);

        //game
        glView = new TouchGLSurfaceView(getContext());
        // The renderer receives glView itself, and the touch handler below receives the same view
        // and renderer, so input and drawing act on one shared pair.
        renderer = new GameRenderer(getContext(), glView, new AudioManager(getContext()));

        // GLSurfaceView requires the client version to be set before setRenderer. setRenderer
        // starts the render thread, so it comes only after the renderer exists.
        glView.setEGLContextClientVersion(2);
        // Keeps the EGL context, and with it the loaded textures and shaders, across onPause where
        // the device allows it, so they need not be rebuilt on resume.
        glView.setPreserveEGLContextOnPause(true);
        glView.setRenderer(renderer);
        glView.setOnTouchListener(new TouchHandler(glView, renderer));
        glView.setOnTap(new GameCallback(this));
        rootLayout.addView(glView);

        return rootLayout;
    }

    @Override
    public void S() {
        mCalled = true;
    }

    @Override
    public void X() {
        mCalled = true;
    }
}

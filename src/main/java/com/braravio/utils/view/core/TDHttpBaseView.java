/*
 * Overlay frame that inflates base_loading_view and switches between three layers: a full loading
 * screen, a fading progress banner with text, and a tappable error screen. Fade animations are
 * built once and reused, and their listeners set a layer to GONE when its fade-out ends. The
 * loading layer fades out at most once until it is reset, tracked by isFaded. Tapping the error
 * view calls the retry listener and brings the loading layer back. In the layout editor no child
 * views are looked up, so the show and hide methods rely on running inside the app.
 */
package com.braravio.utils.view.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braravio.trainingday.R;

public class TDHttpBaseView extends FrameLayout implements View.OnClickListener {

    FrameLayout loadingView;
    RelativeLayout refreshView;
    RelativeLayout exceptionView;
    /**
     * Set once the loading layer starts fading, and blocks repeat fades until resetLoadingLayout
     * clears it.
     */
    boolean isFaded;
    OnRetryException onRetryExceptionListener;
    ImageView exceptionImage;
    TextView exceptionText;
    TextView progressText;
    AlphaAnimation refreshFadeOut = new AlphaAnimation(1.0f, 0.0f);
    AlphaAnimation refreshFadeIn = new AlphaAnimation(0.0f, 1.0f);

    public TDHttpBaseView(Context context) {
        super(context);
        init(context);
    }

    public TDHttpBaseView(final Context setContext, final AttributeSet attrs) {
        super(setContext, attrs);
        init(setContext);
    }

    private void init(final Context setContext) {
        LayoutInflater.from(setContext).inflate(R.layout.base_loading_view, this);
        // Skipped in the layout editor, so the preview runs no view lookups or animation setup.
        if (!this.isInEditMode()) {// 如果不是在布局编辑器中的话
            initializeLoadingLayout();
            initializeProgressLayout();
            initializeExceptionLayout();
            setVisibility(VISIBLE);
        }
    }

    private void initializeProgressLayout() {
        refreshFadeOut.setDuration(300);
        refreshFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                refreshView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                refreshView.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        refreshFadeIn.setDuration(300);
        refreshFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                refreshView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The lookups come after the listeners are built; the listeners read refreshView only when
        // an animation runs, and by then the field is assigned.
        refreshView = (RelativeLayout) findViewById(R.id.layout_base_refreshing);
        refreshView.setVisibility(GONE);
        progressText = (TextView) findViewById(R.id.text_progress);
    }

    public void showProgressView() {
        progressText.setText(R.string.progress_loading);
        refreshView.setVisibility(VISIBLE);
        refreshView.startAnimation(refreshFadeIn);
    }

    public void hideProgressView() {
        // Skipping when already GONE avoids a fade-out whose start listener would briefly make the
        // banner visible again.
        if (refreshView.getVisibility() != GONE) {
            refreshView.startAnimation(refreshFadeOut);
        }
    }

    public void refreshProgressView(final String setString) {
        progressText.setText(setString);
    }

    AlphaAnimation loadingFadeOut = new AlphaAnimation(1.0f, 0.0f);

    protected void initializeLoadingLayout() {
        loadingFadeOut.setDuration(300);
        loadingFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                loadingView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                loadingView.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        loadingView = (FrameLayout) findViewById(R.id.layout_base_loading);
        loadingView.setVisibility(VISIBLE);
    }

    public void fadeOutLoadingLayout() {
        // The guard turns repeated calls, such as from showExceptionView after a fade has already
        // begun, into a no-op.
        if (!isFaded) {
            isFaded = true;
            loadingView.startAnimation(loadingFadeOut);
        }
    }

    protected void resetLoadingLayout() {
        isFaded = false;
        // Visibility is forced after the animation is cleared, so the layer ends up shown wherever
        // the fade had stopped.
        loadingView.clearAnimation();
        loadingView.setVisibility(VISIBLE);
    }

    protected void initializeExceptionLayout() {
        exceptionView = (RelativeLayout) findViewById(R.id.layout_base_exception);
        exceptionView.setOnClickListener(this);
        exceptionImage = (ImageView) findViewById(R.id.img_exception);
        exceptionText = (TextView) findViewById(R.id.text_exception);
    }

    public void showExceptionView(int setResId, String setTitle) {
        exceptionView.setVisibility(VISIBLE);
        // Showing an error also removes the full loading screen, fading it only if it has not
        // faded already.
        fadeOutLoadingLayout();
        // -1 means no image: the image slot becomes INVISIBLE, which keeps its space, rather than
        // GONE.
        if (setResId != -1) {
            exceptionImage.setVisibility(VISIBLE);
            exceptionImage.setImageResource(setResId);
        } else {
            exceptionImage.setVisibility(INVISIBLE);
        }
        exceptionText.setText(setTitle);
    }

    public void setExceptionClickListener(final OnRetryException setListener) {
        this.onRetryExceptionListener = setListener;
    }

    public void hideExceptionView() {
        exceptionView.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_base_exception) {
            if (onRetryExceptionListener != null) {
                onRetryExceptionListener.onRetryException();
                // The loading layer is shown again after the retry is requested; the error view
                // stays visible until hideExceptionView is called.
                resetLoadingLayout();
            }
        }
    }

    public boolean isShowing() {
        // True if any of the three layers is visible; a layer that is still fading out counts,
        // since GONE is only set when its fade ends.
        return exceptionView.getVisibility() == VISIBLE || loadingView.getVisibility() == VISIBLE || refreshView.getVisibility() == VISIBLE;
    }
}

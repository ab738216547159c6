// Stand-in for the second ad SDK's banner view: an empty view that loads and shows nothing.
package net.daum.adam.publisher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.daum.adam.publisher.impl.AdError;

public class AdView extends View {
	public enum AnimationType { FLIP_HORIZONTAL }

	public interface OnAdClickedListener {
		void OnAdClicked();
	}

	public interface OnAdFailedListener {
		void OnAdFailed(AdError error, String message);
	}

	public interface OnAdLoadedListener {
		void OnAdLoaded();
	}

	public interface OnAdWillLoadListener {
		void OnAdWillLoad(String url);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each setter here drops its argument, so no listener ever runs; the SDK's view keeps the
	 * listeners and settings and uses them.
	 */
	public void setOnAdClickedListener(OnAdClickedListener listener) {
	}

	public void setOnAdFailedListener(OnAdFailedListener listener) {
	}

	public void setOnAdLoadedListener(OnAdLoadedListener listener) {
	}

	public void setOnAdWillLoadListener(OnAdWillLoadListener listener) {
	}

	public void setClientId(String clientId) {
	}

	public void setRequestInterval(int seconds) {
	}

	public void setAdCache(boolean cache) {
	}

	public void setAnimationType(AnimationType type) {
	}
}

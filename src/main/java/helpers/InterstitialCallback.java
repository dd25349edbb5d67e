package helpers;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.ixritro.dualphotoblender.FeedbackActivity;

public final class InterstitialCallback extends FullScreenContentCallback {

	public final FeedbackActivity activity;

	public InterstitialCallback(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAdDismissedFullScreenContent() {
		// The back press that showed the ad ends the screen once the ad is closed.
		activity.finish();
	}
}

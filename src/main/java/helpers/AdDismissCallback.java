package helpers;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.ixritro.dualphotoblender.UploadActivity;

public final class AdDismissCallback extends FullScreenContentCallback {

	public final UploadActivity activity;

	public AdDismissCallback(UploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAdDismissedFullScreenContent() {
		// The back press that showed the ad ends the screen once the ad is closed.
		activity.finish();
	}
}

/*
 * Moves GreetingActivity forward to the next greeting in the shared URL list, redraws it and plays
 * the right-to-left page animation.
 */
package helpers;

import android.view.View;
import android.view.animation.AnimationUtils;

import app.ui.AppConstant;
import app.ui.ErrorReportTask;

import com.ixritro.dualphotoblender.GreetingActivity;
import com.ixritro.dualphotoblender.R;

import java.util.Collections;
import java.util.List;

public final class NextClickListener implements View.OnClickListener {

	public final GreetingActivity activity;

	public NextClickListener(GreetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// The same move as a left swipe: forward, wrapping to 0 with a reshuffle after the last.
		try {
			List<String> urls = AppConstant.Companion.getGreetingUrls();
			// With five URLs, index 3 becomes 4. At index 4 the index goes back to 0 and the list
			// is shuffled in place, so the next pass shows a new order.
			if (activity.getImageIndex() < urls.size() - 1) {
				activity.setImageIndex(activity.getImageIndex() + 1);
			} else {
				activity.setImageIndex(0);
				Collections.shuffle(urls);
			}
			// showGreeting reads the new index, so the index has to be updated before this call.
			activity.showGreeting();
			activity.findViewById(R.id.page).startAnimation(AnimationUtils.loadAnimation(activity, R.anim.right_to_left));
		}
		catch (Exception e) {
			new ErrorReportTask().execute(new String[]{"GreetingActivity - nextClick", e.getLocalizedMessage()});
		}
	}
}

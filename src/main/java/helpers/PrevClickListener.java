/*
 * Steps GreetingActivity back to the previous greeting, redraws it and plays the left-to-right
 * page animation.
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

public final class PrevClickListener implements View.OnClickListener {

	public final GreetingActivity activity;
	public final int index;

	public PrevClickListener(GreetingActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public final void onClick(View view) {
		// The same move as a right swipe: back, wrapping to the last index with a reshuffle at 0.
		try {
			List<String> urls = AppConstant.Companion.getGreetingUrls();
			// With five URLs, index 2 becomes 1. At index 0 the index jumps to 4 and the shared
			// list is shuffled in place, so the greeting shown comes from the new order.
			if (activity.getImageIndex() > 0) {
				activity.setImageIndex(activity.getImageIndex() - 1);
			} else {
				activity.setImageIndex(urls.size() - 1);
				Collections.shuffle(urls);
			}
			// showGreeting reads the new index, so it runs after the index update.
			activity.showGreeting();
			activity.findViewById(R.id.page).startAnimation(AnimationUtils.loadAnimation(activity, R.anim.left_to_right));
		}
		catch (Exception e) {
			new ErrorReportTask().execute(new String[]{"GreetingActivity - prevClick", e.getLocalizedMessage()});
		}
	}
}

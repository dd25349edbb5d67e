package helpers;

import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.AppConstant;
import app.ui.ErrorReportTask;
import app.ui.FeedbackTask;

import com.ixritro.dualphotoblender.FeedbackActivity;
import com.ixritro.dualphotoblender.R;

public final class ActivityClickListener implements View.OnClickListener {

	public final FeedbackActivity activity;
	public final int index;

	public ActivityClickListener(FeedbackActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public final void onClick(View view) {
		// The same checks as CommentActivity's submit: a valid email, at least two characters of
		// feedback, a network; every tap ends in one toast.
		try {
			activity.feedbackTitle = ((EditText) activity.findViewById(R.id.emailedit)).getText().toString().trim();
			activity.feedbackBody = ((EditText) activity.findViewById(R.id.feedbackedit)).getText().toString().trim();
			String message;
			if (Patterns.EMAIL_ADDRESS.matcher(activity.feedbackTitle).matches()) {
				if (activity.feedbackBody.length() > 1) {
					if (new AppConstant().isNetworkAvailable(activity)) {
						// Sent as name, email, feedback; this screen has no name, so it goes empty.
						new FeedbackTask().execute(new String[]{"", activity.feedbackTitle, activity.feedbackBody});
						((TextView) activity.findViewById(R.id.display)).setText(activity.feedbackBody);
						message = "Thank You.";
					} else {
						message = "Please on Mobile Data/WiFi.";
					}
				} else {
					message = "Please enter Feedback.";
				}
			} else {
				message = "Please enter valid email.";
			}
			Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
		}
		catch (Exception e) {
			new ErrorReportTask().execute(new String[]{"FeedbackActivity - submitClick", e.getLocalizedMessage()});
		}
	}
}

/*
 * Collects an email address and feedback text from a form, checks them, and passes them with the
 * subject to FeedbackTask when a network check passes. A toast reports the outcome. The activity
 * also loads a banner ad. Any exception thrown during setup is caught and ignored.
 */
package com.ixritro.dualphotoblender

import android.os.Bundle
import android.util.Patterns
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.ui.AppConstant
import app.ui.FeedbackTask
import app.ui.ViewIds
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class CommentActivity : AppCompatActivity() {
    /**
     * Sent as the first task argument, but nothing in this class assigns it.
     */
    var subject: String = ""
    var email: String = ""
    var feedback: String = ""

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        try {
            setContentView(R.layout.activity_comment)
            findViewById<Button>(ViewIds.submit).setOnClickListener {
                val view = findViewById<EditText>(ViewIds.emailedit)
                email = view.text.toString().trim()
                val view2 = findViewById<EditText>(ViewIds.feedbackedit)
                feedback = view2.text.toString().trim()
                val str: String
                // The checks run in order (email, then feedback length, then network), and the
                // first one that fails picks the message.
                if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    // After trimming, a single character such as "k" is rejected, so at least two
                    // characters are required.
                    if (feedback.length > 1) {
                        // Only send the feedback when a network connection is available
                        if (AppConstant().isNetworkAvailable(this)) {
                            val feedbackTask = FeedbackTask()
                            val strArr = arrayOf(subject, email, feedback)
                            // The task receives the values as subject, email, feedback, in that
                            // order.
                            feedbackTask.execute(*strArr)
                            val view3 = findViewById<TextView>(ViewIds.display)
                            view3.text = feedback
                            str = "Thank You."
                        } else {
                            str = "Please on Mobile Data/WiFi."
                        }
                    } else {
                        str = "Please enter Feedback."
                    }
                } else {
                    str = "Please enter valid email."
                }
                // Each click shows exactly one toast, using whichever branch assigned str.
                Toast.makeText(this, str, Toast.LENGTH_LONG).show()
            }
            findViewById<AdView>(ViewIds.adView).loadAd(AdRequest.Builder().build())
        } catch (e: Exception) {
        }
    }
}

/*
 * Moves RiddleActivity's currentIndex within the bounds of AppConstant.questions and calls
 * showQuestion after each change. Share sends the question text plus a store link built from
 * packageName. Reveal shows the answer and hides its button. An index outside 0 to 3 does nothing,
 * and failures are reported with the index in the tag.
 */
package common

import android.content.Intent
import android.view.View
import app.ui.AppConstant
import app.ui.ErrorReportTask
import com.ixritro.dualphotoblender.RiddleActivity

/**
 * One listener for RiddleActivity's buttons, selected by index: 0 previous, 1 next, 2 share,
 * 3 show answer.
 */
class ButtonClickListener(@JvmField val riddle: RiddleActivity, @JvmField val index: Int) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        try {
            when (index) {
                0 -> {
                    // At the first riddle, previous does nothing.
                    if (riddle.currentIndex > 0) {
                        riddle.currentIndex -= 1
                        riddle.showQuestion()
                    }
                }
                1 -> {
                    // With 5 questions the last index is 4; 4 < 4 is false, so next stops there.
                    // An empty list gives -1, so next never moves.
                    if (riddle.currentIndex < AppConstant.questions.size - 1) {
                        riddle.currentIndex += 1
                        riddle.showQuestion()
                    }
                }
                2 -> {
                    val share = Intent(Intent.ACTION_SEND)
                    share.type = "text/plain"
                    share.putExtra(
                        Intent.EXTRA_TEXT,
                        riddle.question.text.toString() +
                                "\n\nhttps://play.google.com/store/apps/details?id=" + riddle.packageName + "\n"
                    )
                    riddle.startActivity(Intent.createChooser(share, "Send to..."))
                }
                3 -> {
                    // Reveal only changes visibility; it does not touch currentIndex.
                    riddle.answer.visibility = View.VISIBLE
                    riddle.ansBtn.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            ErrorReportTask().execute("RiddleActivity - buttonClick $index", e.localizedMessage)
        }
    }
}

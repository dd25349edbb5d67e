package common

import helpers.OnSwipeTouchListener
import com.ixritro.dualphotoblender.RiddleActivity

/**
 * Swipes on RiddleActivity's page: left shows the next riddle, right the previous one, as the
 * buttons do.
 */
class PageTouchListener(@JvmField val riddle: RiddleActivity) : OnSwipeTouchListener(riddle) {

    override fun onSwipeLeft() {
        ButtonClickListener(riddle, 1).onClick(riddle.page)
    }

    override fun onSwipeRight() {
        ButtonClickListener(riddle, 0).onClick(riddle.page)
    }
}

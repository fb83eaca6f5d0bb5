package com.renrero.app.ui.nav

import com.renrero.app.ui.CoachViewModel

/** Callback that deletes the photos of one training day. */
internal class PhotosDayDeleter(private val vm: CoachViewModel) {
    /**
     * Passes the day straight to the view model without checking it.
     */
    operator fun invoke(day: Long) {
        vm.deletePhotosDay(day)
    }
}

package com.renrero.app

import android.app.Application
import com.renrero.app.data.repo.CoachRepository

/** The Application: owns the one CoachRepository of the process. */
class RenreRoApp : Application() {
    /** Created on first use, once the files dir can be read. */
    val repository: CoachRepository by lazy { CoachRepository(this) }
}

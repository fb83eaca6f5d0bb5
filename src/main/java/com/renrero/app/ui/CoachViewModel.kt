/*
 * Exposes the repository's coaching state to the UI and turns user actions into repository calls,
 * each run as a coroutine in viewModelScope. On creation it loads the repository once and only
 * then sets ready to true, so the UI can wait on ready before trusting state. Profile saves share
 * one debounced job, while the other actions each launch their own coroutine and return its Job.
 */
package com.renrero.app.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.renrero.app.RenreRoApp
import com.renrero.app.data.model.CoachState
import com.renrero.app.data.model.FormReport
import com.renrero.app.data.model.UserProfile
import com.renrero.app.data.repo.CoachRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class CoachViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Throws ClassCastException unless the Application is RenreRoApp.
     */
    private val repo: CoachRepository = (application as RenreRoApp).repository

    private val _ready = MutableStateFlow(false)
    val ready: StateFlow<Boolean> = _ready.asStateFlow()

    /**
     * Collected eagerly from creation, so the value is a default CoachState() until repo.state
     * first emits.
     */
    val state: StateFlow<CoachState> = repo.state
        .stateIn(viewModelScope, SharingStarted.Eagerly, CoachState())

    private var saveJob: Job? = null

    init {
        viewModelScope.launch {
            // ready becomes true only after load returns normally.
            repo.load()
            _ready.value = true
        }
    }

    /** Debounced profile save: a newer call cancels the pending one. */
    fun saveProfile(profile: UserProfile) {
        saveJob?.cancel()
        saveJob = viewModelScope.launch {
            // Two calls 20 ms apart: the first is cancelled during its delay, so only the second
            // profile reaches the repository.
            delay(50)
            repo.saveProfile(profile)
        }
    }
    /**
     * Each action launches separately, so two calls can run concurrently and this class fixes no
     * completion order between them.
     */
    fun start(id: String) = viewModelScope.launch { repo.startSession(id) }
    fun finish(id: String) = viewModelScope.launch { repo.finishSession(id) }
    fun rebuild() = viewModelScope.launch { repo.rebuildFromProfile() }
    fun refresh() = viewModelScope.launch { repo.refreshSkips() }
    fun logTechnique(formKey: String, report: FormReport, photoPath: String? = null) =
        viewModelScope.launch { repo.recordTechnique(formKey, report, photoPath) }

    fun deletePhotosDay(epochDay: Long) =
        viewModelScope.launch { repo.deletePhotosDay(epochDay) }
    fun deletePhotosRange(fromEpoch: Long, toEpoch: Long) =
        viewModelScope.launch { repo.deletePhotosRange(fromEpoch, toEpoch) }
    fun deleteAllPhotos() = viewModelScope.launch { repo.deleteAllPhotos() }
}

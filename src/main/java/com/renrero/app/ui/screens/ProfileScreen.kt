package com.renrero.app.ui.screens

import androidx.compose.runtime.Composable
import com.renrero.app.data.model.UserProfile

@Composable
fun ProfileScreen(profile: UserProfile?, onChange: (UserProfile) -> Unit) {
    // Reuses the onboarding form without its button; profile may be null.
    OnboardingScreen(profile, onChange, showContinue = false)
}

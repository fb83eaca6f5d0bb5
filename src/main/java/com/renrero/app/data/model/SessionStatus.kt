/*
 * Lists the four states a session can take.
 */
package com.renrero.app.data.model

enum class SessionStatus { UPCOMING, IN_PROGRESS, DONE, SKIPPED }

package com.renrero.app.data.engine

/** What an exercise needs: nothing but the body, a gym, or horizontal and parallel bars. */
enum class Gear { BODY, GYM, BARS }

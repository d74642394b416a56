package com.ralnorio.ui.card

import com.ralnorio.UniversalViewModel

class CheckCardViewModel : UniversalViewModel<CheckCardResult>()

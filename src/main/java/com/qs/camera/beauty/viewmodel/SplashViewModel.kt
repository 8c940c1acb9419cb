/*
 * Extends BaseViewModel with no members, and the SplashRepository argument is not kept.
 */
package com.qs.camera.beauty.viewmodel

import app.repository.SplashRepository
import com.qs.camera.beauty.viewmodel.base.BaseViewModel

class SplashViewModel(wmSplashRepository: SplashRepository) : BaseViewModel() {
}

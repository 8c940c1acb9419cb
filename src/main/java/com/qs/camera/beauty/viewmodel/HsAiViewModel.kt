/*
 * Extends BaseViewModel with no members, and the constructor's repository is not stored.
 */
package com.qs.camera.beauty.viewmodel

import app.repository.HsAiRepository
import com.qs.camera.beauty.viewmodel.base.BaseViewModel

class HsAiViewModel(hsRepository: HsAiRepository) : BaseViewModel() {
}

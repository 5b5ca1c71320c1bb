/*
 * Refreshes the view model's state whenever a tips string arrives that is neither null nor empty.
 */
package com.calvario.view

import android.text.TextUtils

import androidx.lifecycle.Observer

import com.galronor.sports.core.CrosswordViewModel

class TipsObserver(val viewModel: CrosswordViewModel): Observer<String> {
    override fun onChanged(tips: String?) {
        if(!TextUtils.isEmpty(tips)){
            viewModel.refreshState()
        }
    }
}

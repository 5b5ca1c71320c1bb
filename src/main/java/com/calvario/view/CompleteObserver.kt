/*
 * Refreshes the crossword view model's state whenever a non-null add-chance result arrives,
 * ignoring null emissions entirely.
 */
package com.calvario.view

import androidx.lifecycle.Observer

import com.galronor.sports.core.AddChanceResult
import com.galronor.sports.core.CrosswordViewModel

class CompleteObserver(val viewModel: CrosswordViewModel) : Observer<AddChanceResult> {
    override fun onChanged(result: AddChanceResult?) {
        if(result != null){
            viewModel.refreshState()
        }
    }
}

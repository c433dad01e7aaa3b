/*
 * Re-emits the source's values only after debounceMs passes with no newer value, using one
 * main-thread coroutine per value; the source is observed only while this LiveData is active.
 */
package app.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Debounces LiveData without [android.os.Handler]s or Rx-Java.
 */
class DebounceLiveData<Source>(
        private val source: LiveData<Source>,
        private val debounceMs: Long
) : LiveData<Source>(), CoroutineScope {

    private var job: Job? = null
    private val scope = SupervisorJob()
    private val observer = Observer<Source> { value ->
        job?.cancel()

        // Each value cancels the pending job, so for values 100 ms apart with debounceMs 300 only
        // the last is set.
        job = launch {
            delay(debounceMs)
            this@DebounceLiveData.value = value
        }
    }

    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + scope

    override fun onActive() {
        source.observeForever(observer)
    }

    override fun onInactive() {
        job?.cancel()
        source.removeObserver(observer)
    }

}

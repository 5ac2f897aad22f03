package co.tallato.base

import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A view model gets its own IO scope and main scope from the app graph, and clearing it stops both.
 */
@RunWith(RobolectricTestRunner::class)
class BaseViewModelTest {

    @Test
    fun viewModelGetsSeparateIoAndMainScopes() {
        val viewModel = object : BaseViewModel() {}

        assertSame(Dispatchers.IO, viewModel.ioScope.coroutineContext[ContinuationInterceptor])
        assertSame(Dispatchers.Main, viewModel.uiScope.coroutineContext[ContinuationInterceptor])
        assertNotSame(viewModel.ioScope, object : BaseViewModel() {}.ioScope)

        viewModel.onCleared()
        assertFalse(viewModel.ioScope.isActive || viewModel.uiScope.isActive)
    }
}

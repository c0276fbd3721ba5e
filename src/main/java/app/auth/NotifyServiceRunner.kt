package app.auth

import bd.notify.app.NotifyService
import kotlinx.coroutines.CoroutineScope

/** Coroutine body launched for [NotifyService]: runs the service's suspending feed poll. */
internal fun notifyServiceRunner(service: NotifyService): suspend CoroutineScope.() -> Unit = {
    NotifyService.pollFeed(service)
}

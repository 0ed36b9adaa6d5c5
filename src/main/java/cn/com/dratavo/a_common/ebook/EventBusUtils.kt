/*
 * Routes e-book events over one LiveBus channel named by KEY_MOCK_EBOOK_BUS. post sends any object
 * on it, and observable and observeEBookEvent subscribe to the same key with CommonFactoryEvent as
 * the type.
 */
package cn.com.dratavo.a_common.ebook

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.ebook.eventbus.CommonFactoryEvent

import com.jeremyliao.liveeventbus.core.Observable

/**
 * EventBusUtils
 */
object EventBusUtils {
    /**
     * This is a var, so assigning it moves every later post and subscription to the new key.
     */
    var KEY_MOCK_EBOOK_BUS = "mock.ebook.event.bus"

    fun post(event: Any) {
        LiveBus.get().postEvent(KEY_MOCK_EBOOK_BUS, event)
    }

    val observable: Observable<CommonFactoryEvent>
        get() = LiveBus.get().subscribe(KEY_MOCK_EBOOK_BUS, CommonFactoryEvent::class.java)

    fun observeEBookEvent(owner: LifecycleOwner, observer: Observer<CommonFactoryEvent>) {
        LiveBus.get().subscribe(KEY_MOCK_EBOOK_BUS, CommonFactoryEvent::class.java).observe(owner, observer)
    }
}

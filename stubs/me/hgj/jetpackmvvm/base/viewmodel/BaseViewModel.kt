// Stand-in for JetpackMvvm (me.hgj.jetpackmvvm): the view model base, whose loadingChange asks the screen for its loading dialog.
package me.hgj.jetpackmvvm.base.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

open class BaseViewModel : ViewModel() {

    val loadingChange = UiLoadingChange()

    /**
     * MutableLiveData replays its last value to new observers; the library's one-shot
     * EventLiveData does not.
     */
    class UiLoadingChange {
        /** Posted with the message to show. */
        val showDialog = MutableLiveData<String>()
        /** Posted (with false) to hide the dialog. */
        val dismissDialog = MutableLiveData<Boolean>()
    }
}

/** The view model class a screen names in its generic superclass (walks up until one is found). */
@Suppress("UNCHECKED_CAST")
fun <VM : BaseViewModel> getVmClazz(screen: Any): Class<VM> {
    var type: Type? = screen.javaClass.genericSuperclass
    while (type != null) {
        val raw = (if (type is ParameterizedType) type.rawType else type) as? Class<*> ?: break
        if (type is ParameterizedType) {
            for (arg in type.actualTypeArguments) {
                val cls = (if (arg is ParameterizedType) arg.rawType else arg) as? Class<*>
                if (cls != null && BaseViewModel::class.java.isAssignableFrom(cls)) return cls as Class<VM>
            }
        }
        type = raw.genericSuperclass
    }
    throw IllegalStateException("${screen.javaClass.name} names no BaseViewModel type")
}

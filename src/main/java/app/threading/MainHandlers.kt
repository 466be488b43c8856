package app.threading

import android.annotation.SuppressLint
import android.os.Build
import android.os.Handler
import android.os.Looper

@SuppressLint("PrivateApi")
object MainHandlers {
    /**
     * Built once when the object initialises. Any failure while creating the handler leaves this
     * null instead of throwing.
     */
    private val createAsyncHandler: BaseHandlerWrapper? = runCatching {
        return@runCatching HandlerWrapper(createHandler(Looper.getMainLooper(), async = true))
    }.getOrNull()

    /**
     * Creates a handler for the looper. An async handler comes from Handler.createAsync on API 28+
     * and from the hidden async constructor on older versions.
     */
    fun createHandler(looper: Looper, async: Boolean): Handler {
        // Non-async requests and pre-API-16 devices get a plain handler.
        if (!async || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return Handler(looper)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Found by reflection. Only the older path below catches NoSuchMethodException.
            return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                    .invoke(null, looper) as Handler
        }

        try {
            return Handler::class.java.getDeclaredConstructor(
                    Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
                .newInstance(looper, null, true)
        } catch (ignored: NoSuchMethodException) {
            // Hidden constructor absent. Fall back to normal Handler.
            return Handler(looper)
        }
    }
}

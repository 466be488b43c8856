/*
 * Builds one process-wide CardRepository on first use, from a RemoteDataSource and a
 * LocalDataSource configured with SdkConfig.
 */
package app.cards

import android.content.Context
import cards.CardRepository
import com.moengage.core.SdkConfig
import local.LocalDataSource
import remote.RemoteDataSource

object CardRepositoryHolder {
    private var cardRepository: CardRepository? = null

    fun getCardRepository(context: Context): CardRepository {
        // Double-checked locking: only the first call locks and builds, so the context passed on
        // that call is the only one used.
        if (cardRepository == null) {
            synchronized(CardRepositoryHolder::class.java) {
                if (cardRepository == null) {
                    val remoteDataSource = RemoteDataSource()
                    val sdkConfig = SdkConfig.getConfig()
                    val localDS = LocalDataSource(context, sdkConfig)

                    cardRepository = CardRepository(remoteDataSource, localDS)
                }
            }
        }
        return cardRepository!!
    }
}

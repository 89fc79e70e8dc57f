package app.sam

import ld.e_2
import ye.b_2
import ye.n_2
import ze.l0_2

/**
 * Keeps the given resolvers and a value built by storageManager.h().
 */
class SamWithReceiverRegistry(
    storageManager: n_2,
    samWithReceiverResolvers: Iterable<Any>
) : SamRegistry {
    private val items: Iterable<Any> = samWithReceiverResolvers
    private val resolvers: b_2<e_2, l0_2> = storageManager.h()
}

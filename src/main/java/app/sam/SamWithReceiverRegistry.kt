/*
 * Implements SamConversionResolver by holding an untyped set of resolvers and a cache keyed by
 * ClassDescriptor whose SimpleType values may be null.
 */
package app.sam

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.sam.SamConversionResolver
import kotlin.reflect.jvm.internal.impl.storage.CacheWithNullableValues
import kotlin.reflect.jvm.internal.impl.storage.StorageManager
import kotlin.reflect.jvm.internal.impl.types.SimpleType

/**
 * Keeps the given resolvers and a cache built by storageManager.createCacheWithNullableValues().
 */
class SamWithReceiverRegistry(
    storageManager: StorageManager,
    samWithReceiverResolvers: Iterable<Any>
) : SamConversionResolver {
    /**
     * Typed as Iterable<Any>, so nothing here constrains what each entry is.
     */
    private val samWithReceiverResolvers: Iterable<Any> = samWithReceiverResolvers
    /**
     * Values may be null, so a descriptor can be cached as mapping to no SimpleType.
     */
    private val functionTypesForSamInterfaces: CacheWithNullableValues<ClassDescriptor, SimpleType> = storageManager.createCacheWithNullableValues()
}

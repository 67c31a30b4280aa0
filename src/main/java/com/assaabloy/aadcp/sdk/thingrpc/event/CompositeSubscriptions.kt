/*
 * Groups subscriptions so they can be cancelled together. Once cancelled, the group stays closed
 * and cancels anything added later. A volatile flag allows lock-free reads, while changes happen
 * under the instance lock.
 */
package com.assaabloy.aadcp.sdk.thingrpc.event

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class CompositeSubscriptions(vararg subscriptions: Subscription) : Subscription {
    @Volatile private var unsubscribed: Boolean = false
    private val resources = Collections.newSetFromMap(ConcurrentHashMap<Subscription, Boolean>())

    init {
        resources.addAll(subscriptions)
    }

    /**
     * Every child is tried even if earlier ones throw. Errors are collected and the set is
     * cleared. Only the first error is rethrown, after the lock is released.
     */
    override fun unsubscribe() {
        val errors = mutableListOf<Throwable>()
        synchronized(this) {
            unsubscribed = true
            resources.forEach {
                try {
                    it.unsubscribe()
                } catch (e: Throwable) {
                    errors.add(e)
                }
            }
            resources.clear()
        }
        errors.firstOrNull()?.also {
            throw it
        }
    }

    fun isUnsubscribed(): Boolean {
        return unsubscribed
    }

    /**
     * Checks the flag before and again inside the lock. Once the group is closed, the argument is
     * unsubscribed at once and false is returned.
     */
    fun add(subscription: Subscription): Boolean {
        if (!unsubscribed) {
            synchronized(this) {
                if (!unsubscribed) {
                    resources.add(subscription)
                    return true
                }
            }
        }
        subscription.unsubscribe()
        return false
    }

    /**
     * Removes the subscription without unsubscribing it. Returns false after the group is closed.
     */
    fun delete(subscription: Subscription): Boolean {
        if (unsubscribed) {
            return false
        }
        synchronized(this) {
            if (!unsubscribed) {
                return resources.remove(subscription)
            }
        }
        return false
    }

    fun size(): Int {
        if (unsubscribed) {
            return 0
        }
        return resources.size
    }
}

/*
 * Builds a Subscription from a lambda and lets a subscription join a CompositeSubscriptions group.
 */
package com.assaabloy.aadcp.sdk.thingrpc.event

fun subscription(block: () -> Unit) =
    object : Subscription {
        override fun unsubscribe() {
            block()
        }
    }

fun Subscription.addSubscriptionTo(subscriptions: CompositeSubscriptions) {
    subscriptions.add(this)
}

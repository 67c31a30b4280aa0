/*
 * Reasons a lock operation can fail authorization: missing access or rejected login.
 */
package com.alraria.mobilesdk.core.service

enum class LockOperationAuthorizationFailureReason {

  NoPermission,
  LockLoginFailure
}

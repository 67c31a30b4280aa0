package com.alraria.platform.client.model

/**
 * Answer to an accepted audit trail; callers read nothing from it.
 */
class AuditTrailResponse

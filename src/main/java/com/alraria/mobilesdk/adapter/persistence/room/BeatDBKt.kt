/*
 * Collects every migration that buildDatabase registers, covering each step from version 3 up to
 * the current version 18.
 */
package com.alraria.mobilesdk.adapter.persistence.room

val ALL_MIGRATIONS = arrayOf(
    MIGRATION_3_4,
    MIGRATION_4_5,
    MIGRATION_5_6,
    MIGRATION_6_7,
    MIGRATION_7_8,
    MIGRATION_8_9,
    MIGRATION_9_10,
    MIGRATION_10_11,
    MIGRATION_11_12,
    MIGRATION_12_13,
    MIGRATION_13_14,
    MIGRATION_14_15_FOR_MULTITENANCY,
    MIGRATION_15_16_FOR_MULTITENANCY,
    MIGRATION_16_17_FOR_MULTITENANCY,
    MIGRATION_17_18
)

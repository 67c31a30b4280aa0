/*
 * Implements AccessDao over a RoomDatabase by running SQL on a connection supplied by
 * performBlocking, which blocks the calling thread until the work finishes. The two writes, insert
 * and deleteAllBySystemId, run inside a write transaction, while the four loads run read-only
 * without one. Each read prepares one statement and binds its arguments in placeholder order. It
 * then resolves column positions by name, steps through the rows and builds each AccessEntity
 * field by field. Every statement is closed in a finally block, so an exception while binding or
 * reading still releases it; the class holds no state besides the database handle and the insert
 * adapter.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("ktlint:standard:function-naming")
internal class AccessDao_Impl(
    __db: RoomDatabase,
) : AccessDao {
    /**
     * Database handle used by every method; each call gets its connection through performBlocking
     * instead of keeping one open.
     */
    private val __db: RoomDatabase

    init {
        this.__db = __db
    }

    /**
     * Used only by insert: createQuery supplies the INSERT text and bind fills in one entity's
     * values, applied to each element of the list passed to insert.
     */
    private val __insertAdapterOfAccessEntity: EntityInsertAdapter<AccessEntity> =
        object : EntityInsertAdapter<AccessEntity>() {
            // nullif(?, 0) turns an accessId of 0 into NULL, so SQLite assigns a fresh rowid. For
            // example, an entity with the default accessId 0 gets a new id, while accessId 7 is
            // stored as 7. OR ABORT makes a duplicate accessId fail with a constraint error
            // instead of replacing the existing row.
            protected override fun createQuery(): String =
                "INSERT OR ABORT INTO `Access` (`accessId`,`permissionId`,`lockId`,`lockSerialNumber`,`systemId`,`systemName`,`lockName`,`publicKey`,`delegation`,`start`,`end`,`permissions`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

            // Binds the twelve values in the same order as the column list in createQuery;
            // reordering one side without the other would store values in the wrong columns.
            protected override fun bind(
                statement: SQLiteStatement,
                entity: AccessEntity,
            ) {
                // accessId is widened to Long for SQLite's integer binding; a value of 0 here is
                // what nullif in the query replaces with NULL.
                statement.bindLong(1, entity.accessId.toLong())
                statement.bindText(2, entity.permissionId)
                statement.bindText(3, entity.lockId)
                statement.bindText(4, entity.lockSerialNumber)
                statement.bindText(5, entity.systemId)
                statement.bindText(6, entity.systemName)
                statement.bindText(7, entity.lockName)
                statement.bindText(8, entity.publicKey)
                statement.bindText(9, entity.delegation)
                statement.bindText(10, entity.start)
                statement.bindText(11, entity.end)
                statement.bindText(12, entity.permissions)
            }
        }

    /**
     * Writes the whole list in one transaction. If any row aborts, for instance on a duplicate
     * accessId, the exception propagates and none of that call's rows are committed. An empty list
     * runs the transaction and inserts nothing.
     */
    override fun insert(accessEntities: List<AccessEntity>) {
        performBlocking(
            db = __db,
            isReadOnly = false,
            inTransaction = true,
        ) { _connection ->
            __insertAdapterOfAccessEntity.insert(_connection, accessEntities)
        }
    }

    /**
     * Removes every row for the given systemId inside a write transaction; if no row matches, the
     * statement still succeeds and nothing changes.
     */
    override fun deleteAllBySystemId(systemId: String) {
        performBlocking(
            db = __db,
            isReadOnly = false,
            inTransaction = true,
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM Access WHERE systemId = ?")
            try {
                var _argIndex = 1
                _stmt.bindText(_argIndex, systemId)
                // A single step executes the DELETE; it yields no rows, so its return value is not
                // checked.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns all rows whose systemId equals the argument exactly, in whatever order SQLite yields
     * them because the query has no ORDER BY; an unknown systemId gives an empty list.
     */
    override fun loadBySystemId(systemId: String): List<AccessEntity> =
        performBlocking(
            db = __db,
            isReadOnly = true,
            inTransaction = false,
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM Access WHERE systemId = ?")
            try {
                var _argIndex = 1
                _stmt.bindText(_argIndex, systemId)
                // Column positions are looked up by name once, before stepping, and reused for
                // every row; if the result lacks any of these columns the call throws before
                // reading data.
                val _columnIndexOfAccessId: Int = getColumnIndexOrThrow(_stmt, "accessId")
                val _columnIndexOfPermissionId: Int = getColumnIndexOrThrow(_stmt, "permissionId")
                val _columnIndexOfLockId: Int = getColumnIndexOrThrow(_stmt, "lockId")
                val _columnIndexOfLockSerialNumber: Int =
                    getColumnIndexOrThrow(_stmt, "lockSerialNumber")
                val _columnIndexOfSystemId: Int = getColumnIndexOrThrow(_stmt, "systemId")
                val _columnIndexOfSystemName: Int = getColumnIndexOrThrow(_stmt, "systemName")
                val _columnIndexOfLockName: Int = getColumnIndexOrThrow(_stmt, "lockName")
                val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
                val _columnIndexOfDelegation: Int = getColumnIndexOrThrow(_stmt, "delegation")
                val _columnIndexOfStart: Int = getColumnIndexOrThrow(_stmt, "start")
                val _columnIndexOfEnd: Int = getColumnIndexOrThrow(_stmt, "end")
                val _columnIndexOfPermissions: Int = getColumnIndexOrThrow(_stmt, "permissions")
                // Gets one entity per row while step() advances; step() returns false after the
                // last row, which ends the loop.
                val _result: MutableList<AccessEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: AccessEntity
                    val _tmpAccessId: Int
                    // accessId is read as Long and narrowed to Int to match the entity's field
                    // type.
                    _tmpAccessId = _stmt.getLong(_columnIndexOfAccessId).toInt()
                    val _tmpPermissionId: String
                    _tmpPermissionId = _stmt.getText(_columnIndexOfPermissionId)
                    val _tmpLockId: String
                    _tmpLockId = _stmt.getText(_columnIndexOfLockId)
                    val _tmpLockSerialNumber: String
                    _tmpLockSerialNumber = _stmt.getText(_columnIndexOfLockSerialNumber)
                    val _tmpSystemId: String
                    _tmpSystemId = _stmt.getText(_columnIndexOfSystemId)
                    val _tmpSystemName: String
                    _tmpSystemName = _stmt.getText(_columnIndexOfSystemName)
                    val _tmpLockName: String
                    _tmpLockName = _stmt.getText(_columnIndexOfLockName)
                    val _tmpPublicKey: String
                    _tmpPublicKey = _stmt.getText(_columnIndexOfPublicKey)
                    val _tmpDelegation: String
                    _tmpDelegation = _stmt.getText(_columnIndexOfDelegation)
                    val _tmpStart: String
                    _tmpStart = _stmt.getText(_columnIndexOfStart)
                    val _tmpEnd: String
                    _tmpEnd = _stmt.getText(_columnIndexOfEnd)
                    val _tmpPermissions: String
                    _tmpPermissions = _stmt.getText(_columnIndexOfPermissions)
                    _item =
                        AccessEntity(
                            accessId = _tmpAccessId,
                            permissionId = _tmpPermissionId,
                            lockId = _tmpLockId,
                            lockSerialNumber = _tmpLockSerialNumber,
                            systemId = _tmpSystemId,
                            systemName = _tmpSystemName,
                            lockName = _tmpLockName,
                            publicKey = _tmpPublicKey,
                            delegation = _tmpDelegation,
                            start = _tmpStart,
                            end = _tmpEnd,
                            permissions = _tmpPermissions,
                        )
                    _result.add(_item)
                }
                // This list is the lambda's value, which performBlocking hands back as the
                // method's result.
                _result
            } finally {
                // Closing in finally releases the prepared statement whether the loop completes or
                // a read throws.
                _stmt.close()
            }
        }

    /**
     * Same row mapping as loadBySystemId, filtered instead by an exact lockId match; every row for
     * that lock is returned.
     */
    override fun loadByLockId(lockId: String): List<AccessEntity> =
        performBlocking(
            db = __db,
            isReadOnly = true,
            inTransaction = false,
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM Access WHERE lockId = ?")
            try {
                var _argIndex = 1
                _stmt.bindText(_argIndex, lockId)
                val _columnIndexOfAccessId: Int = getColumnIndexOrThrow(_stmt, "accessId")
                val _columnIndexOfPermissionId: Int = getColumnIndexOrThrow(_stmt, "permissionId")
                val _columnIndexOfLockId: Int = getColumnIndexOrThrow(_stmt, "lockId")
                val _columnIndexOfLockSerialNumber: Int =
                    getColumnIndexOrThrow(_stmt, "lockSerialNumber")
                val _columnIndexOfSystemId: Int = getColumnIndexOrThrow(_stmt, "systemId")
                val _columnIndexOfSystemName: Int = getColumnIndexOrThrow(_stmt, "systemName")
                val _columnIndexOfLockName: Int = getColumnIndexOrThrow(_stmt, "lockName")
                val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
                val _columnIndexOfDelegation: Int = getColumnIndexOrThrow(_stmt, "delegation")
                val _columnIndexOfStart: Int = getColumnIndexOrThrow(_stmt, "start")
                val _columnIndexOfEnd: Int = getColumnIndexOrThrow(_stmt, "end")
                val _columnIndexOfPermissions: Int = getColumnIndexOrThrow(_stmt, "permissions")
                val _result: MutableList<AccessEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: AccessEntity
                    val _tmpAccessId: Int
                    _tmpAccessId = _stmt.getLong(_columnIndexOfAccessId).toInt()
                    val _tmpPermissionId: String
                    _tmpPermissionId = _stmt.getText(_columnIndexOfPermissionId)
                    val _tmpLockId: String
                    _tmpLockId = _stmt.getText(_columnIndexOfLockId)
                    val _tmpLockSerialNumber: String
                    _tmpLockSerialNumber = _stmt.getText(_columnIndexOfLockSerialNumber)
                    val _tmpSystemId: String
                    _tmpSystemId = _stmt.getText(_columnIndexOfSystemId)
                    val _tmpSystemName: String
                    _tmpSystemName = _stmt.getText(_columnIndexOfSystemName)
                    val _tmpLockName: String
                    _tmpLockName = _stmt.getText(_columnIndexOfLockName)
                    val _tmpPublicKey: String
                    _tmpPublicKey = _stmt.getText(_columnIndexOfPublicKey)
                    val _tmpDelegation: String
                    _tmpDelegation = _stmt.getText(_columnIndexOfDelegation)
                    val _tmpStart: String
                    _tmpStart = _stmt.getText(_columnIndexOfStart)
                    val _tmpEnd: String
                    _tmpEnd = _stmt.getText(_columnIndexOfEnd)
                    val _tmpPermissions: String
                    _tmpPermissions = _stmt.getText(_columnIndexOfPermissions)
                    _item =
                        AccessEntity(
                            accessId = _tmpAccessId,
                            permissionId = _tmpPermissionId,
                            lockId = _tmpLockId,
                            lockSerialNumber = _tmpLockSerialNumber,
                            systemId = _tmpSystemId,
                            systemName = _tmpSystemName,
                            lockName = _tmpLockName,
                            publicKey = _tmpPublicKey,
                            delegation = _tmpDelegation,
                            start = _tmpStart,
                            end = _tmpEnd,
                            permissions = _tmpPermissions,
                        )
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }

    /**
     * Prefix search on the stored hex public key: the argument is joined with '%' so only keys
     * that start with it match. For example, the argument 0a1b2c3d matches a key 0a1b2c3dff... but
     * not ff0a1b2c3d... SQLite LIKE ignores ASCII case, so upper-case hex digits in the argument
     * still match the lower-case keys that Hex.toHexString stores. An empty argument matches every
     * row, and any '%' or '_' inside it also acts as a wildcard.
     */
    override fun loadByPublicKeyBytes(firstFourBytes: String): List<AccessEntity> =
        performBlocking(
            db = __db,
            isReadOnly = true,
            inTransaction = false,
        ) { _connection ->
            val _stmt: SQLiteStatement =
                _connection.prepare("SELECT * FROM Access WHERE publicKey LIKE ? || '%'")
            try {
                var _argIndex = 1
                // The argument is bound as plain text; it acts as a pattern only through the
                // concatenation in the SQL.
                _stmt.bindText(_argIndex, firstFourBytes)
                val _columnIndexOfAccessId: Int = getColumnIndexOrThrow(_stmt, "accessId")
                val _columnIndexOfPermissionId: Int = getColumnIndexOrThrow(_stmt, "permissionId")
                val _columnIndexOfLockId: Int = getColumnIndexOrThrow(_stmt, "lockId")
                val _columnIndexOfLockSerialNumber: Int =
                    getColumnIndexOrThrow(_stmt, "lockSerialNumber")
                val _columnIndexOfSystemId: Int = getColumnIndexOrThrow(_stmt, "systemId")
                val _columnIndexOfSystemName: Int = getColumnIndexOrThrow(_stmt, "systemName")
                val _columnIndexOfLockName: Int = getColumnIndexOrThrow(_stmt, "lockName")
                val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
                val _columnIndexOfDelegation: Int = getColumnIndexOrThrow(_stmt, "delegation")
                val _columnIndexOfStart: Int = getColumnIndexOrThrow(_stmt, "start")
                val _columnIndexOfEnd: Int = getColumnIndexOrThrow(_stmt, "end")
                val _columnIndexOfPermissions: Int = getColumnIndexOrThrow(_stmt, "permissions")
                val _result: MutableList<AccessEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: AccessEntity
                    val _tmpAccessId: Int
                    _tmpAccessId = _stmt.getLong(_columnIndexOfAccessId).toInt()
                    val _tmpPermissionId: String
                    _tmpPermissionId = _stmt.getText(_columnIndexOfPermissionId)
                    val _tmpLockId: String
                    _tmpLockId = _stmt.getText(_columnIndexOfLockId)
                    val _tmpLockSerialNumber: String
                    _tmpLockSerialNumber = _stmt.getText(_columnIndexOfLockSerialNumber)
                    val _tmpSystemId: String
                    _tmpSystemId = _stmt.getText(_columnIndexOfSystemId)
                    val _tmpSystemName: String
                    _tmpSystemName = _stmt.getText(_columnIndexOfSystemName)
                    val _tmpLockName: String
                    _tmpLockName = _stmt.getText(_columnIndexOfLockName)
                    val _tmpPublicKey: String
                    _tmpPublicKey = _stmt.getText(_columnIndexOfPublicKey)
                    val _tmpDelegation: String
                    _tmpDelegation = _stmt.getText(_columnIndexOfDelegation)
                    val _tmpStart: String
                    _tmpStart = _stmt.getText(_columnIndexOfStart)
                    val _tmpEnd: String
                    _tmpEnd = _stmt.getText(_columnIndexOfEnd)
                    val _tmpPermissions: String
                    _tmpPermissions = _stmt.getText(_columnIndexOfPermissions)
                    _item =
                        AccessEntity(
                            accessId = _tmpAccessId,
                            permissionId = _tmpPermissionId,
                            lockId = _tmpLockId,
                            lockSerialNumber = _tmpLockSerialNumber,
                            systemId = _tmpSystemId,
                            systemName = _tmpSystemName,
                            lockName = _tmpLockName,
                            publicKey = _tmpPublicKey,
                            delegation = _tmpDelegation,
                            start = _tmpStart,
                            end = _tmpEnd,
                            permissions = _tmpPermissions,
                        )
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }

    /**
     * Returns at most one row that starts with the key prefix, contains the permission text and is
     * valid at now, or null when none qualifies. When several rows qualify, ORDER BY end DESC
     * compares end as stored text, not the datetime() form used in the filter, and LIMIT 1 keeps
     * the first.
     */
    override fun loadValidAccessByPublicKeyBytesAndPermission(
        firstFourBytes: String,
        permission: String,
        now: String,
    ): AccessEntity? =
        performBlocking(
            db = __db,
            isReadOnly = true,
            inTransaction = false,
        ) { _connection ->
            val _stmt: SQLiteStatement =
                _connection.prepare(
                    "SELECT * FROM Access WHERE publicKey LIKE ? || '%' AND permissions LIKE '%' || ? || '%' AND datetime(?) BETWEEN datetime(start) AND datetime(end) ORDER BY end DESC LIMIT 1",
                )
            try {
                var _argIndex = 1
                // Arguments are bound in placeholder order: key prefix first, then permission,
                // then now; swapping the indexes would compare the wrong values.
                _stmt.bindText(_argIndex, firstFourBytes)
                _argIndex = 2
                // permissions LIKE '%' || ? || '%' checks whether the comma-separated permissions
                // text contains this value anywhere. For example, open matches a row storing
                // open,close.
                _stmt.bindText(_argIndex, permission)
                _argIndex = 3
                // BETWEEN includes both bounds, so a now equal to start or end counts as valid.
                // datetime() returns NULL for text it cannot parse, so such rows, or an unparsable
                // now, never match.
                _stmt.bindText(_argIndex, now)
                val _columnIndexOfAccessId: Int = getColumnIndexOrThrow(_stmt, "accessId")
                val _columnIndexOfPermissionId: Int = getColumnIndexOrThrow(_stmt, "permissionId")
                val _columnIndexOfLockId: Int = getColumnIndexOrThrow(_stmt, "lockId")
                val _columnIndexOfLockSerialNumber: Int =
                    getColumnIndexOrThrow(_stmt, "lockSerialNumber")
                val _columnIndexOfSystemId: Int = getColumnIndexOrThrow(_stmt, "systemId")
                val _columnIndexOfSystemName: Int = getColumnIndexOrThrow(_stmt, "systemName")
                val _columnIndexOfLockName: Int = getColumnIndexOrThrow(_stmt, "lockName")
                val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
                val _columnIndexOfDelegation: Int = getColumnIndexOrThrow(_stmt, "delegation")
                val _columnIndexOfStart: Int = getColumnIndexOrThrow(_stmt, "start")
                val _columnIndexOfEnd: Int = getColumnIndexOrThrow(_stmt, "end")
                val _columnIndexOfPermissions: Int = getColumnIndexOrThrow(_stmt, "permissions")
                // Only the first row is read because the query returns at most one; if step()
                // returns false, nothing was valid and the result stays null.
                val _result: AccessEntity?
                if (_stmt.step()) {
                    val _tmpAccessId: Int
                    _tmpAccessId = _stmt.getLong(_columnIndexOfAccessId).toInt()
                    val _tmpPermissionId: String
                    _tmpPermissionId = _stmt.getText(_columnIndexOfPermissionId)
                    val _tmpLockId: String
                    _tmpLockId = _stmt.getText(_columnIndexOfLockId)
                    val _tmpLockSerialNumber: String
                    _tmpLockSerialNumber = _stmt.getText(_columnIndexOfLockSerialNumber)
                    val _tmpSystemId: String
                    _tmpSystemId = _stmt.getText(_columnIndexOfSystemId)
                    val _tmpSystemName: String
                    _tmpSystemName = _stmt.getText(_columnIndexOfSystemName)
                    val _tmpLockName: String
                    _tmpLockName = _stmt.getText(_columnIndexOfLockName)
                    val _tmpPublicKey: String
                    _tmpPublicKey = _stmt.getText(_columnIndexOfPublicKey)
                    val _tmpDelegation: String
                    _tmpDelegation = _stmt.getText(_columnIndexOfDelegation)
                    val _tmpStart: String
                    _tmpStart = _stmt.getText(_columnIndexOfStart)
                    val _tmpEnd: String
                    _tmpEnd = _stmt.getText(_columnIndexOfEnd)
                    val _tmpPermissions: String
                    _tmpPermissions = _stmt.getText(_columnIndexOfPermissions)
                    _result =
                        AccessEntity(
                            accessId = _tmpAccessId,
                            permissionId = _tmpPermissionId,
                            lockId = _tmpLockId,
                            lockSerialNumber = _tmpLockSerialNumber,
                            systemId = _tmpSystemId,
                            systemName = _tmpSystemName,
                            lockName = _tmpLockName,
                            publicKey = _tmpPublicKey,
                            delegation = _tmpDelegation,
                            start = _tmpStart,
                            end = _tmpEnd,
                            permissions = _tmpPermissions,
                        )
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }

    /**
     * No type converters are required because every AccessEntity column is stored directly as Int
     * or String.
     */
    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
